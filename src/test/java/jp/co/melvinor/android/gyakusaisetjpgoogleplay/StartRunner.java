package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dorbetra.lmclientlibrary.android.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.licence.LicenceServerStandIn;

import stubs.twitter.TwitterStandIn;

/**
 * The start: Robolectric is the host. This runner does the host's part and no more: it starts
 * AppMain, fires the surface's creation, lets the game thread run and plays the steps given in
 * the system property start.steps (README). Activities that the app starts are followed and
 * driven as Android would. After each step the game's frame, and the window of an activity on
 * top, are written under target/start/. The licence library talks to the licence server
 * stand-in, which this runner starts.
 * <p>
 * Run with: mvn -B test -Pstart -Dsteps="..." (not one of the tests of the test command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

	private final GameDriver game = new GameDriver();

	/** The activities started by the app, on top of the game. */
	private Screens screens;

	private final File out = new File("target/start");

	private int stepNo;

	@Test
	public void run() throws Exception {
		String steps = System.getProperty("start.steps", "").trim();
		// the pictures of this run only
		File[] old = out.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		// The licence server stand-in, and the setting (LM.END_POINT_URL) that points the library at it.
		LicenceServerStandIn licenceServer = new LicenceServerStandIn(0);
		System.setProperty("lm.endpoint", licenceServer.endpoint());
		System.out.println("licence server stand-in at " + licenceServer.endpoint());
		TwitterStandIn twitter = game.startTwitter();
		game.start();
		screens = new Screens(game.controller.get());
		report("start");
		for (String step : steps.split("\\s+")) {
			if (!step.isEmpty()) {
				play(step);
				report(step);
			}
		}
		game.stop();
		licenceServer.stop();
		// what the Twitter stand-in received
		for (int i = 0; i < twitter.statuses.size(); i++) {
			System.out.println("tweet " + i + ": " + twitter.statuses.get(i).text);
			if (twitter.statuses.get(i).media != null) {
				Files.write(new File(out, "tweet" + i + ".png").toPath(), twitter.statuses.get(i).media);
			}
		}
		game.stopTwitter();
	}

	private void play(String step) {
		String arg = step.indexOf(':') < 0 ? "" : step.substring(step.indexOf(':') + 1);
		String cmd = step.indexOf(':') < 0 ? step : step.substring(0, step.indexOf(':'));
		switch (cmd) {
		case "tap": {
			String[] xy = arg.split(",");
			game.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
			break;
		}
		case "button":
			game.tapButton(buttonId(arg));
			break;
		case "wait":
			game.waitFrames(Integer.parseInt(arg));
			break;
		case "part":
			// a part's loader, started from its own state: the licence check before it refuses
			GameDriver.main().playPartIndex = Integer.parseInt(arg);
			GameDriver.main().changeState(Common.STATE_LOAD_PART_DATA);
			game.waitFor(() -> GameDriver.main().state != Common.STATE_LOAD_PART_DATA);
			break;
		case "debug":
			Common.DEBUG_MODE = true;
			break;
		case "menu": {
			// group/item of the options menu of the activity on top, e.g. 1/1 for the licence information
			String[] gi = arg.split("/");
			screens.menu(Integer.parseInt(gi[0]), Integer.parseInt(gi[1]));
			break;
		}
		case "back":
			screens.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			screens.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			break;
		case "dialog": {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
				Button b = d.getButton(which);
				if (b != null && arg.contentEquals(b.getText())) {
					b.performClick();
				}
			}
			break;
		}
		case "type":
			screens.type(arg.replace('_', ' '));
			break;
		case "click":
			screens.click(arg.replace('_', ' '));
			break;
		default:
			throw new IllegalArgumentException("unknown step " + step);
		}
		game.idle();
		screens.follow();
		game.waitFrames(2);
	}

	private static int buttonId(String name) {
		try {
			return Common.class.getDeclaredField("BUTTONTYPE_" + name).getInt(null);
		} catch (Exception e) {
			return Integer.parseInt(name);
		}
	}

	private void report(String step) {
		String name = String.format("%02d-%s", stepNo++, step.replaceAll("[^A-Za-z0-9]+", "_"));
		Main main = GameDriver.main();
		System.out.println("step " + name + ": state " + (main == null ? "-" : main.state) + " screen "
				+ (main == null ? "-" : main.getScreenPhase()));
		if (GCanvas.getOffScreen() != null) {
			GameDriver.savePng(GameDriver.frame(), new File(out, name + ".png"));
		}
		Activity top = screens.top();
		if (top != game.controller.get()) {
			View root = top.getWindow().getDecorView();
			System.out.println("  on top: " + top.getClass().getSimpleName() + "\n" + screens.texts());
			if (root.getWidth() > 0 && root.getHeight() > 0) {
				Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bmp));
				GameDriver.savePng(bmp, new File(out, name + "-" + top.getClass().getSimpleName() + ".png"));
			}
		}
	}
}
