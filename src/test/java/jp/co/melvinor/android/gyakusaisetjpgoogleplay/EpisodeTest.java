package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorbetra.lmclientlibrary.android.EnforcementManager;
import com.dorbetra.lmclientlibrary.android.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.licence.LicenceServerStandIn;

/** Episodes and parts: the licence check per episode, part loading, and the records. */
@RunWith(RobolectricTestRunner.class)
public class EpisodeTest {

	private final GameDriver game = new GameDriver();

	@After
	public void tearDown() {
		game.stop();
	}

	/** The part's loader, started from its own state: the licence check before it refuses. */
	private void loadPart(int partIndex) {
		Main main = GameDriver.main();
		main.playPartIndex = partIndex;
		main.changeState(Common.STATE_LOAD_PART_DATA);
		game.waitState(Common.STATE_GAME);
	}

	@Test
	public void episodeWithoutLicenceStaysClosed() throws Exception {
		LicenceServerStandIn server = new LicenceServerStandIn(0);
		try {
			GameTest.toTitle(game);
			EnforcementManager manager = EnforcementManager.getManager();
			manager.configure(manager.getDistributionId(), manager.getDistributionPassword(), server.endpoint());
			game.tap(120, 68 + 11);
			game.waitState(Common.STATE_SELECT_PLAY_EPISODE);
			game.tap(120, 60);
			game.waitState(Common.STATE_CHECK_KAKIN_BUY);
			assertFalse(LM.purches[LM.PERMISSION_PLAY_EPISODE_1]);
			assertEquals(1, GameDriver.main().purchesCheckDialog);

			// yes: the library's licence flow, which the stand-in refuses; the episode stays closed
			game.tap(110, 115);
			game.waitState(Common.STATE_SELECT_PLAY_EPISODE);
			Screens screens = new Screens(game.controller.get());
			screens.follow();
			assertTrue(screens.texts(), screens.texts().contains("Your licence was refused."));
			assertTrue(server.requests.get(0).startsWith("POST /core/cl/flowDispatcher.do?action=manage "));
			screens.click(LicenceServerStandIn.END_BUTTON);
			assertSame(game.controller.get(), screens.top());
			assertFalse(LM.purches[LM.PERMISSION_PLAY_EPISODE_1]);
		} finally {
			server.stop();
		}
	}

	@Test
	public void partLoadsThroughEveryStepAndShowsItsBackground() {
		GameTest.toTitle(game);
		loadPart(0);
		Main main = GameDriver.main();
		assertEquals(0x1020, main.getPartInfo(0, 0));
		assertEquals("bg1020.png", main.partImageData[0]);
		assertNotNull(main.scenarioHeader);
		assertEquals(720, main.partBgImage.getWidth());

		// back releases the part and returns to the part select
		game.tapButton(Common.BUTTONTYPE_BACK);
		game.waitState(Common.STATE_SELECT_PLAY_PART);
		assertEquals(null, main.partBgImage);
	}

	@Test
	public void savedPartIsContinuedAfterARestart() {
		GameTest.toTitle(game);
		loadPart(1);
		// option -> settings of the part, records row (selected first), save -> slot 1
		game.tapButton(Common.BUTTONTYPE_OPTION);
		game.waitState(Common.STATE_SETTING_GAME);
		GameTest.tapBar(game, 0);
		game.waitState(Common.STATE_SELECT_CONTINUE_TYPE);
		game.tap(60, 110);
		game.waitFor(() -> GameDriver.main().checkFile("saveData1.date"));

		game.restart();
		game.tap(120, 80);
		game.waitState(Common.STATE_TITLE);
		game.tap(120, 68 + 22 + 11);
		game.waitState(Common.STATE_SELECT_CONTINUE_TYPE);
		game.tap(60, 110);
		// continue asks for the episode's licence first
		game.waitState(Common.STATE_CHECK_KAKIN_BUY);
		Main main = GameDriver.main();
		assertEquals(1, main.purchesCheckDialog);
		main.changeState(Common.STATE_LOAD_PART_DATA);
		game.waitState(Common.STATE_GAME);
		assertEquals(0x1030, main.getPartInfo(main.playPartIndex, 0));
	}
}
