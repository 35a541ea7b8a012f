package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first data download of the common files from the game's data server (stand-in). */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private static final String[] FOLDER = { "mainr/", "subr/", "mainc/", "snd/" };

	private final GameDriver game = new GameDriver();

	@After
	public void tearDown() {
		game.stop();
	}

	/** Starts the game and taps the logo, which queues the missing files. */
	private void startDownload() {
		game.start();
		game.waitState(Common.STATE_LOGO);
		game.tap(120, 80);
	}

	/** The connection error screen with its message. */
	private void assertNetFailed() {
		game.waitState(Common.STATE_APP_NET_FAILED_RETRY);
		game.waitFrames(2);
		assertEquals(Common.SCREEN_APP_NET_FAILED_RETRY, GameDriver.main().getScreenPhase());
		assertTrue(GameDriver.main().strSystemDrawInfoMsg.contains("通信に失敗しました"));
	}

	@Test
	public void firstStartDownloadsEveryCommonFileAndTheSecondStartNone() {
		startDownload();
		game.waitState(Common.STATE_DL_FIRST_DL_DATA);
		assertEquals(Common.SCREEN_FIRST_DL, GameDriver.main().getScreenPhase());
		game.waitState(Common.STATE_TITLE);
		Main main = GameDriver.main();
		for (int i = 0; i < Common.commonImageFile.length; i++) {
			for (String file : Common.commonImageFile[i]) {
				String name = FOLDER[i] + file.substring(0, file.length() - 4);
				assertEquals(name, 1, game.server().requests(name));
				assertTrue(name, main.checkFile(name) && main.commonFileCheck(name));
			}
		}
		// the menu background, read back from its stored file
		assertEquals(360, main.commonImageDibP_base[Common.MAIN_APP][0].getWidth());

		game.restart();
		game.tap(120, 80);
		game.waitState(Common.STATE_TITLE);
		assertEquals(0, game.server().requests());
	}

	@Test
	public void fileThatStaysWrongIsReportedAndRetryStartsTheQueueAgain() {
		String name = "mainr/etc_gif_01";
		game.server().serveWrongCrc(name, true);
		startDownload();
		assertNetFailed();
		assertEquals(3, game.server().requests(name));
		assertFalse(GameDriver.main().checkFile(name));

		game.server().serveWrongCrc(name, false);
		game.tap(110, 115);
		game.waitState(Common.STATE_TITLE);
		assertEquals(4, game.server().requests(name));
		assertEquals(1, game.server().requests("mainr/etc_gif_00"));
	}

	@Test
	public void nameTheServerDoesNotHoldEndsInTheErrorMessage() {
		game.server().hide("subr/0");
		startDownload();
		assertNetFailed();
		assertEquals(1, game.server().requests("subr/0"));
	}
}
