package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorbetra.lmclientlibrary.android.WithStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The background sync that initManager starts, against the licence server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends WithStandIn {

    @Test
    public void serverTimeIsTakenAndNoMessagesAreFetchedWithoutALicence() throws Exception {
        ManagerHub hub = manager.getManagerDirectory();
        long before = System.currentTimeMillis();
        hub.getFileManager().deleteEntry("server_time");
        // a clock of its own: the manager's clock may still wait on a request of an earlier test
        new ServerClock().requestServerTime();
        screens.waitFor(() -> hub.getFileManager().hasEntry("server_time"));
        assertTrue(server.requests.toString(), server.requests.get(0).startsWith("GET /core/cl/rs/time/now"));
        assertTrue(Long.parseLong(hub.getFileManager().readString("server_time")) >= before - 1000);

        // the messages timer that initManager started fetches nothing while no licence is installed
        hub.getMessagesManager().fetchIfDue();
        Thread.sleep(200);
        assertFalse(server.requests.toString(), server.requests.toString().contains("messages"));
    }
}
