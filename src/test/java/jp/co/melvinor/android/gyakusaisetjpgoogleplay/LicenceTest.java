/*
 * Tests the licence jobs of the game's options menu. Each test starts the game, checks that the
 * manager got its endpoint from the lm.endpoint property, and repoints the manager at a
 * LicenceServerStandIn. Screens opens menu items by group and item, reports the activity on top
 * and its texts, and clicks buttons. The tests check that activity, its text and the requests the
 * server records. A notification store is filled and emptied through the same manager.
 */
package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ContextMenu;
import android.widget.AdapterView;

import com.dorbetra.lmclientlibrary.android.EnforcementManager;
import com.dorbetra.lmclientlibrary.android.FormActivity;
import com.dorbetra.lmclientlibrary.android.ManageLicenseActivity;
import com.dorbetra.lmclientlibrary.android.NotificationsActivity;
import com.dorbetra.lmclientlibrary.android.Screens;
import com.dorbetra.lmclientlibrary.android.actions.NotificationAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.nio.charset.StandardCharsets;

import stubs.licence.LicenceServerStandIn;
import unnamed.NotificationStore;
import unnamed.XmlUtil;

/** The licence jobs of the game's options menu, against the licence server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

	/**
	 * One driver per test instance, stopped in tearDown.
	 */
	private final GameDriver game = new GameDriver();
	/**
	 * Records each request it gets in requests, and the tests read it in order.
	 */
	private LicenceServerStandIn server;
	/**
	 * Follows the activities started on top of the game's activity.
	 */
	private Screens screens;

	@Before
	public void setUp() throws Exception {
		server = new LicenceServerStandIn(0);
		game.start();
		EnforcementManager manager = EnforcementManager.getManager();
		// AppMain gives the library LM.END_POINT_URL, which the setting lm.endpoint (pom) gives
		assertEquals(System.getProperty("lm.endpoint"), manager.getEndPointUrl().toString());
		// Only the endpoint changes; the distribution id and password are kept, so later licence
		// calls go to the recorded server.
		manager.configure(manager.getDistributionId(), manager.getDistributionPassword(), server.endpoint());
		screens = new Screens(game.controller.get());
	}

	@After
	public void tearDown() {
		Common.DEBUG_MODE = false;
		game.stop();
		// The server is stopped after the game, so any licence call made while the game stops can
		// still reach it.
		server.stop();
	}

	@Test
	public void licenceInformationShowsTheRefusalAndEndsIt() {
		// Group 1, item 1 opens the licence information form.
		screens.menu(1, 1);
		assertTrue(screens.top() instanceof FormActivity);
		assertTrue(screens.texts(), screens.texts().contains("Your licence was refused."));
		// The first recorded request must be the SHOWINFORMATION flow, sent with a client context.
		assertTrue(server.requests.get(0).startsWith("POST /core/cl/flowDispatcher.do?action=SHOWINFORMATION clientContext="));
		screens.click(LicenceServerStandIn.END_BUTTON);
		// After END the game's own activity is on top again.
		assertSame(game.controller.get(), screens.top());
		game.waitFrames(5);
	}

	@Test
	public void licenceScreenManagesTheLicenceAndShowsNotifications() throws Exception {
		// Turned on before the licence screen opens; tearDown turns it off.
		Common.DEBUG_MODE = true;
		screens.menu(1, 2);
		assertTrue(screens.top() instanceof ManageLicenseActivity);
		// With no licence installed, the licence code shows as a dash.
		assertTrue(screens.texts(), screens.texts().contains("Environment\n  127.0.0.1\n  License Code\n  -"));

		// Manage License: the licence conversation, refused
		screens.menu(0, 0);
		assertTrue(server.requests.get(0).startsWith("POST /core/cl/flowDispatcher.do?action=manage "));
		screens.click(LicenceServerStandIn.END_BUTTON);
		assertTrue(screens.top() instanceof ManageLicenseActivity);

		// Notifications: none, then a stored one listed, read and deleted
		NotificationStore store = EnforcementManager.getManager().getManagerDirectory().getNotificationsManager();
		// Starts from an empty store, so the first listing must say there are none.
		assertTrue(store.clearAll());
		screens.menu(0, 13);
		assertTrue(screens.texts().contains("There are no notifications."));
		// The list is finished and followed, so the licence screen is on top before the menu is
		// opened again.
		screens.top().finish();
		screens.follow();
		String xml = "<notification><type>persistent</type><message>Licence refused</message><postingTime>1000</postingTime></notification>";
		// The notification is parsed from XML with the library's parser, as one from the server
		// would be.
		NotificationAction notification = (NotificationAction) XmlUtil.parseBytes(xml.getBytes(StandardCharsets.UTF_8), new NotificationAction.NotificationParser());
		assertTrue(store.addNotification(notification));
		assertTrue(store.hasUnread());
		screens.menu(0, 13);
		NotificationsActivity list = (NotificationsActivity) screens.top();
		// Waits until the list shows the message and opening it has marked it read.
		screens.waitFor(() -> screens.texts().contains("Licence refused") && !store.hasUnread());
		// Item 11 is chosen from the context menu. The override supplies AdapterContextMenuInfo
		// for position 0 of the list view, which this item otherwise lacks.
		list.onContextItemSelected(new RoboMenuItem(11) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(list.getListView(), 0, 0);
			}
		});
		// The delete must empty both the store and the list's adapter.
		assertTrue(store.getNotifications().isEmpty());
		assertEquals(0, list.getListAdapter().getCount());
	}
}
