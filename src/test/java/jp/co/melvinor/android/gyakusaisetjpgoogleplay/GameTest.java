/*
 * Drives the game under Robolectric through a GameDriver, from the logo to the title and on into
 * the settings. It checks the screen phase, the licence manager that the game sets up, the
 * vibration flag saved to config.out, the orientation switch, the debug options menu and the
 * achievement list. The static helpers must run in order: toTitle first, then toSetting, which
 * needs the title state, then tapBar, which needs a settings row selected. ObjectionComposerTest
 * also calls toSetting and tapBar.
 */
package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;

import com.dorbetra.lmclientlibrary.android.EnforcementManager;
import com.system.CpStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.InputStream;

/** The game from its start: logo, title, settings and achievements. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * JUnit makes a new instance for each test, so each test has its own driver.
	 */
	private final GameDriver game = new GameDriver();

	@After
	public void tearDown() {
		// Runs after every test, whether it passed or failed.
		game.stop();
	}

	/** Starts the game and taps from the logo to the title. */
	static void toTitle(GameDriver game) {
		game.start();
		game.waitState(Common.STATE_LOGO);
		game.tap(120, 80);
		game.waitState(Common.STATE_TITLE);
	}

	/** From the title into the settings, with the given row of the rotating menu selected. */
	static void toSetting(GameDriver game, int row) {
		// The title menu rows are 22 pixels tall and start at y 68, and adding 11 taps the middle
		// of a row; for a row index of 3 the tap lands at y 68 + 66 + 11 = 145.
		game.tap(120, 68 + Common.TITLE_SETTIMG * 22 + 11);
		game.waitState(Common.STATE_SETTING_TITLE);
		for (int i = 0; i < row; i++) {
			game.tapButton(Common.BUTTONTYPE_T_ARROW_D);
			// A down-arrow tap starts a roll, so each next tap waits until menu_roll_proc is back
			// to 0.
			game.waitFor(() -> GameDriver.main().menu_roll_proc == 0);
		}
		assertEquals(row, GameDriver.main().selectNumber);
	}

	/** Taps the left (0) or right (1) button of the selected settings bar. */
	static void tapBar(GameDriver game, int side) {
		// The left button is at x 126 and the right at x 166; y is 97 when
		// Main.checkOrientation(0) is true and 137 otherwise.
		game.tap(50 + (side == 0 ? 76 : 116), Main.checkOrientation(0) ? 97 : 137);
	}

	@Test
	public void startReachesTheTitle() {
		toTitle(game);
		assertEquals(Common.SCREEN_TITLE, GameDriver.main().getScreenPhase());
		assertEquals("はじめから", GameDriver.main().strSelectMenu[Common.SYSTEM_SELECT_FIRST_START]);
	}

	@Test
	public void licenceManagerIsInitialisedByAppMain() {
		game.start();
		EnforcementManager manager = EnforcementManager.getManager();
		assertSame(RuntimeEnvironment.getApplication(), manager.getApplicationContext());
		assertNotNull(manager.getManagerDirectory().getRightsManager());
		assertFalse(manager.hasLicense());
	}

	@Test
	public void vibrationOffIsSavedAndReadBackAtTheNextStart() throws Exception {
		toTitle(game);
		toSetting(game, 2);
		tapBar(game, 1);
		game.waitFor(() -> !GameDriver.main().isVibEnable());
		// The fourth byte of config.out is read as the vibration flag, which is 0 once the flag is
		// off.
		byte[] config = new byte[4];
		try (InputStream in = new CpStorage("config.out").openInputStreamSD()) {
			assertEquals(4, in.read(config));
		}
		assertEquals(0, config[3]);

		// Turning the flag on and off again writes the file anew, so the value seen after the
		// restart comes from this latest save.
		tapBar(game, 0);
		game.waitFor(() -> GameDriver.main().isVibEnable());
		tapBar(game, 1);
		game.restart();
		game.waitFrames(2);
		assertFalse(GameDriver.main().isVibEnable());
	}

	@Test
	public void orientationSwitchChangesModeAndTouchLayout() {
		toTitle(game);
		toSetting(game, 4);
		// Keeps the BACK button's y before the switch so it can be compared with the y after it.
		sRect back = GameDriver.main().buttonTouchRect[Common.BUTTONTYPE_BACK];
		int landscapeY = back.y;
		tapBar(game, 0);
		game.waitFor(() -> Main.orientationMode == 1);
		assertNotEquals(landscapeY, GameDriver.main().buttonTouchRect[Common.BUTTONTYPE_BACK].y);
		// the buttons now answer on the second screen
		game.tapButton(Common.BUTTONTYPE_BACK);
		game.waitState(Common.STATE_TITLE);
	}

	@Test
	public void debugMenuItemsSetTheFrameRateAndBackKeyEndsTheGame() {
		toTitle(game);
		// DEBUG_MODE is static, so the finally block resets it and GCanvas.DEBUG_FPS even if the
		// wait fails.
		Common.DEBUG_MODE = true;
		try {
			RoboMenu menu = new RoboMenu(RuntimeEnvironment.getApplication());
			AppMain activity = game.controller.get();
			activity.onPrepareOptionsMenu(menu);
			// Selecting item index 3 of the prepared menu is expected to bring framesPerSecond to
			// 5.
			activity.onMenuItemSelected(0, menu.getItem(3));
			game.waitFor(() -> Common.framesPerSecond == 5);
		} finally {
			Common.DEBUG_MODE = false;
			GCanvas.DEBUG_FPS = 0;
		}
		// Stopping here, not in tearDown, lets the test check finished and the released
		// off-screen; tearDown then calls stop a second time.
		game.stop();
		assertTrue(game.finished);
		assertNull(GCanvas.getOffScreen());
	}

	@Test
	public void achievementListOpensFromTheSettingsAndBackReturns() {
		toTitle(game);
		toSetting(game, 7);
		game.tap(120, 97);
		game.waitState(Common.STATE_ACHIEVE_LIST);
		assertEquals(Common.SCREEN_ACHIEVE_LIST, GameDriver.main().getScreenPhase());
		game.tapButton(Common.BUTTONTYPE_BACK);
		game.waitState(Common.STATE_SETTING_TITLE);
		// Returning from the list leaves row 7 of the settings selected.
		assertEquals(7, GameDriver.main().selectNumber);
		game.tapButton(Common.BUTTONTYPE_BACK);
		game.waitState(Common.STATE_TITLE);
	}
}
