package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.twitter.TwitterStandIn;

/**
 * The start: Robolectric is the host. This runner does the host's part and no more: it starts
 * AppMain, fires the surface's creation, lets the game thread run and plays the steps given in
 * the system property start.steps (README). Activities that the app starts are followed and
 * driven as Android would. After each step the game's frame, and the window of an activity on
 * top, are written under target/start/.
 * <p>
 * Run with: mvn -B test -Pstart -Dsteps="..." (not one of the tests of the test command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

	private final GameDriver game = new GameDriver();

	/** Activities started by the app, on top of the game, last one on top. */
	private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	private final File out = new File("target/start");

	private int stepNo;

	@Test
	public void run() throws Exception {
		String steps = System.getProperty("start.steps", "").trim();
		TwitterStandIn twitter = game.startTwitter();
		game.start();
		report("start");
		for (String step : steps.split("\\s+")) {
			if (!step.isEmpty()) {
				play(step);
				report(step);
			}
		}
		game.stop();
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
			// group/item of the options menu, e.g. 1/1 for the licence information
			String[] gi = arg.split("/");
			RoboMenu menu = new RoboMenu(RuntimeEnvironment.getApplication());
			Activity activity = game.controller.get();
			activity.onPrepareOptionsMenu(menu);
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				if (item.getGroupId() == Integer.parseInt(gi[0]) && item.getItemId() == Integer.parseInt(gi[1])) {
					activity.onMenuItemSelected(0, item);
				}
			}
			break;
		}
		case "back":
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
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
		case "type": {
			EditText edit = find(top().getWindow().getDecorView(), EditText.class, null);
			edit.setText(arg.replace('_', ' '));
			break;
		}
		case "click":
			find(top().getWindow().getDecorView(), TextView.class, arg.replace('_', ' ')).performClick();
			break;
		default:
			throw new IllegalArgumentException("unknown step " + step);
		}
		game.idle();
		follow();
		game.waitFrames(2);
	}

	private static int buttonId(String name) {
		try {
			return Common.class.getDeclaredField("BUTTONTYPE_" + name).getInt(null);
		} catch (Exception e) {
			return Integer.parseInt(name);
		}
	}

	/** Starts what the app asked Android to start, and hands back the results of what ended. */
	private void follow() {
		boolean changed = true;
		while (changed) {
			changed = false;
			Intent next = shadowOf(top()).getNextStartedActivity();
			if (next == null) {
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (next != null && next.getComponent() != null) {
				try {
					Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					started.add(Robolectric.buildActivity(cls, next).setup());
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
				changed = true;
			}
			for (int i = started.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> c = started.get(i);
				if (c.get().isFinishing()) {
					started.remove(i);
					Activity below = i == 0 ? game.controller.get() : started.get(i - 1).get();
					Intent result = shadowOf(c.get()).getResultIntent();
					shadowOf(below).receiveResult(c.getIntent(), shadowOf(c.get()).getResultCode(), result);
					c.pause().stop().destroy();
					changed = true;
				}
			}
			game.idle();
		}
	}

	private Activity top() {
		return started.isEmpty() ? game.controller.get() : started.get(started.size() - 1).get();
	}

	private static <T extends View> T find(View v, Class<T> type, String text) {
		if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(v instanceof Button ? "  [" : "  ").append(((TextView) v).getText()).append(v instanceof Button ? "]\n" : "\n");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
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
		if (!started.isEmpty()) {
			View root = top().getWindow().getDecorView();
			StringBuilder sb = new StringBuilder();
			texts(root, sb);
			System.out.println("  on top: " + top().getClass().getSimpleName() + "\n" + sb);
			if (root.getWidth() > 0 && root.getHeight() > 0) {
				Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bmp));
				GameDriver.savePng(bmp, new File(out, name + "-" + top().getClass().getSimpleName() + ".png"));
			}
		}
	}
}
