package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.system.CpGraphics;
import com.system.CpSoundPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

/**
 * Common's drawing: the menu background is drawn again only when asked, and after a resume. Its
 * sound player: a resumed sound counts as playing.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonSlipsTest {

	private static final int MARK = 0xFFFF00FF;

	private final GameDriver game = new GameDriver();

	@After
	public void tearDown() {
		game.stop();
	}

	@Test
	public void menuBackgroundIsRedrawnOnlyWhenAskedAndAfterAResume() {
		GameTest.toTitle(game);
		GameTest.toSetting(game, 0);
		Main main = GameDriver.main();
		CpGraphics g = main.menuBgOffScreen.getGraphics();
		g.setColor(MARK & 0xFFFFFF);
		g.fillRect(0, 0, 1, 1, false);
		game.waitFrames(5);
		assertEquals(MARK, main.menuBgOffScreen.getPixel(0, 0));

		game.pauseAndResume();
		game.waitFrames(3);
		assertNotEquals(MARK, main.menuBgOffScreen.getPixel(0, 0));
	}

	@Test
	public void resumedSoundIsPlayingAndCanBePausedAgain() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		CpSoundPlayer sound = CpSoundPlayer.getCpSoundPlayer(File.createTempFile("sound", ".ogg"));
		sound.play();
		sound.pause();
		sound.resume();
		assertTrue(sound.isPlaying());
		sound.pause();
		assertTrue(sound.isPaused());
	}
}
