/*
 * Tests the objection composer, reached from the title. The player picks a phrase and a character
 * and types two lines, and the game saves a picture. The tweet goes to a TwitterStandIn that the
 * driver starts. The saved PNG is compared pixel by pixel with one drawn here from the same
 * drawable and text. Other tests check the tweet text and media the server got, that a token from
 * an earlier run is reused after a restart, the failure and refusal messages, and that no tweet is
 * sent with the setting off. Each test starts the game itself, after setUp has started Twitter and
 * deleted the status.
 */
package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.system.CpStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.twitter.TwitterStandIn;

/** The objection composer from the title: phrase, character, the two typed lines, picture, tweet. */
@RunWith(RobolectricTestRunner.class)
public class ObjectionComposerTest {

	/** strSystemMess of main_resource: the tweet was sent, the account was refused */
	private static final int MSG_TWEETED = 13;
	/**
	 * Index in strSystemMess of the message shown when the tweet could not be sent.
	 */
	private static final int MSG_TWEET_FAILED = 14;
	private static final int MSG_TWEET_REFUSED = 15;

	private final GameDriver game = new GameDriver();
	private TwitterStandIn twitter;

	@Before
	public void setUp() throws Exception {
		// Twitter starts before the game, which each test starts itself.
		twitter = game.startTwitter();
		// a new process: no token in memory
		Tweet.deleteStatus();
	}

	@After
	public void tearDown() {
		game.stop();
		// Twitter is stopped after the game.
		game.stopTwitter();
	}

	/** From the logo to the title; a failed first download is declined with "いいえ". */
	private void toTitle() {
		game.waitState(Common.STATE_LOGO);
		game.tap(120, 80);
		// A failed first download leaves the game in the retry state instead of the title, so
		// either state ends the wait.
		game.waitFor(() -> GameDriver.main().state == Common.STATE_TITLE
				|| GameDriver.main().state == Common.STATE_APP_NET_FAILED_RETRY);
		if (GameDriver.main().state == Common.STATE_APP_NET_FAILED_RETRY) {
			game.tap(110, 147);
			game.waitState(Common.STATE_TITLE);
		}
	}

	/** From the title: a phrase, the character (rolled down n times), the two lines, the picture. */
	private void compose(int phrase, int chara, String id, String name) {
		// Uses the same row geometry as GameTest.toSetting: 22-pixel rows from y 68, tapped 11
		// pixels in.
		game.tap(120, 68 + Common.TITLE_IGIARI * 22 + 11);
		game.waitState(Common.STATE_IGIARI_03);
		// Phrase buttons are 45 pixels apart from x 65, and each tap lands 18 pixels in; phrase 1
		// is tapped at x 128.
		game.tap(65 + phrase * 45 + 18, 60);
		game.waitState(Common.STATE_IGIARI_01);
		for (int i = 0; i < chara; i++) {
			game.tapButton(Common.BUTTONTYPE_T_ARROW_D);
			game.waitFor(() -> GameDriver.main().menu_roll_proc == 0);
		}
		game.tap(120, 97);
		game.waitState(Common.STATE_IGIARI_02);
		// Each text field is tapped before its text is entered; the name field is at y 147, and
		// the tap at 120,81 confirms.
		game.tap(110, 115);
		game.enterText(id);
		game.tap(110, 147);
		game.enterText(name);
		game.tap(120, 81);
		game.waitState(Common.STATE_IGIARI_04);
	}

	private void tapTweet() {
		game.tap(190, 147);
	}

	private static File picture() throws Exception {
		return new CpStorage(Common.png_name).openFileStreamSD();
	}

	private static int[] pixels(Bitmap bmp) {
		int[] p = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(p, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		return p;
	}

	private static String message() {
		return GameDriver.main().strSystemDrawInfoMsg;
	}

	@Test
	public void composingWritesThePhraseAndTheTypedLines() throws Exception {
		game.start();
		toTitle();
		compose(1, 2, "ID:4649", "成歩堂");

		byte[] png = Files.readAllBytes(picture().toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
		// The character's drawable is taken as stop0 plus its index; 2 matches the character
		// chosen in compose.
		Bitmap expected = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.stop0 + 2)
				.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(expected);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(16);
		String[] lines = { "待った！", "ID:4649", "成歩堂" };
		for (int i = 0; i < 3; i++) {
			canvas.drawText(lines[i], 10, expected.getHeight() - 52 + i * 20, paint);
		}
		// An exact match, so any change in the font, size, colour or position of the text fails.
		assertArrayEquals(pixels(expected), pixels(saved));
	}

	@Test
	public void tweetWithATypedAccountReachesTheStandInItsTokenIsUsedAgainAfterARestartAndAFailureIsReported() throws Exception {
		game.start();
		toTitle();
		compose(0, 0, "ID:4649", "成歩堂");
		tapTweet();
		// The account name and password asked for by the tweet.
		game.enterText("naruhodo");
		game.enterText("igiari");
		game.waitFor(() -> GameDriver.main().strSystemMess[MSG_TWEETED].equals(message()));
		Main main = GameDriver.main();
		assertEquals(1, twitter.statuses.size());
		// The text is IG_tweetStr[0], the phrase's IG_str, IG_tweetStr[1] and tweetHash joined in
		// that order.
		assertEquals(main.IG_tweetStr[0] + main.IG_str[0] + main.IG_tweetStr[1] + main.tweetHash, twitter.statuses.get(0).text);
		assertArrayEquals(Files.readAllBytes(picture().toPath()), twitter.statuses.get(0).media);

		game.restart();
		// After the restart the status is deleted again, and the second tweet must still go out
		// with no activity started to ask for the account.
		Tweet.deleteStatus();
		toTitle();
		compose(2, 0, "ID:4649", "成歩堂");
		tapTweet();
		game.waitFor(() -> twitter.statuses.size() == 2);
		assertNull(shadowOf(game.controller.get()).getNextStartedActivityForResult());
		assertTrue(twitter.statuses.get(1).text.contains(main.IG_str[2]));

		// the server out of reach: the player is told that the tweet failed
		twitter.stop();
		tapTweet();
		game.waitFor(() -> GameDriver.main().strSystemMess[MSG_TWEET_FAILED].equals(message()));
		// With the server stopped, no third status arrives.
		assertEquals(2, twitter.statuses.size());
	}

	@Test
	public void wrongAccountEndsInTheRefusalAndNoSavedToken() {
		game.start();
		toTitle();
		compose(0, 0, "ID:4649", "成歩堂");
		tapTweet();
		game.enterText("naruhodo");
		// An empty password must end in the refusal message, with no tweet sent and no token saved
		// in the preferences.
		game.enterText("");
		game.waitFor(() -> GameDriver.main().strSystemMess[MSG_TWEET_REFUSED].equals(message()));
		assertTrue(twitter.statuses.isEmpty());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(Tweet.PREF_NAME, Context.MODE_PRIVATE)
				.contains(Tweet.SAVE_TOKEN));
	}

	@Test
	public void withTheTwitterFlagOffNoTweetIsSent() {
		game.start();
		toTitle();
		// Settings row 8, right button: turns the Twitter flag off before composing.
		GameTest.toSetting(game, 8);
		GameTest.tapBar(game, 1);
		game.tapButton(Common.BUTTONTYPE_BACK);
		game.waitState(Common.STATE_TITLE);
		compose(0, 0, "ID:4649", "成歩堂");
		tapTweet();
		// Gives the game five frames to act on the tap before checking that nothing was started or
		// sent.
		game.waitFrames(5);
		assertNull(shadowOf(game.controller.get()).getNextStartedActivityForResult());
		assertTrue(twitter.statuses.isEmpty());
	}
}
