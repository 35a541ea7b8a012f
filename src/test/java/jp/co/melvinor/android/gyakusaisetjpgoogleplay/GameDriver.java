package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import stubs.data.DataServerStandIn;
import stubs.twitter.TwitterStandIn;

/**
 * Does the host's part for the tests and the start runner: starts the game's data server
 * (stand-in) and points the JVM's HTTP proxy at it, starts AppMain through Robolectric, fires
 * the surface's creation (Robolectric's fake surface never does), lets the game thread run, and
 * taps through the surface view as a finger would.
 */
class GameDriver {

	ActivityController<AppMain> controller;

	/** Whether the exit dialog's Yes finished the activity at the last stop. */
	boolean finished;

	private DataServerStandIn server;

	/**
	 * The game's data server, started on a free port at the first call. httpConnect asks
	 * DL_DOMAIN through HttpURLConnection, which the proxy setting sends to the stand-in.
	 */
	DataServerStandIn server() {
		if (server == null) {
			try {
				server = new DataServerStandIn(DataServerStandIn.FILES, 0);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		return server;
	}

	/** The Twitter stand-in while one runs (startTwitter). */
	private TwitterStandIn twitter;
	private SSLSocketFactory httpsDefault;

	/**
	 * Starts the Twitter stand-in and points twitter4j at it through its system properties; https
	 * connections trust the stand-in's certificate through the JVM's trust-store settings.
	 */
	TwitterStandIn startTwitter() throws Exception {
		twitter = new TwitterStandIn(0, new File("target/twitter-standin.p12"));
		System.setProperty("twitter4j.restBaseURL", twitter.url() + "1.1/");
		System.setProperty("twitter4j.oauth.accessTokenURL", twitter.url() + "oauth/access_token");
		// twitter4j would also take http.proxyHost, the data server's setting, as its own proxy
		System.setProperty("twitter4j.http.proxyHost", "");
		System.setProperty("twitter4j.http.retryCount", "0");
		System.setProperty("twitter4j.http.connectionTimeout", "5000");
		System.setProperty("twitter4j.http.readTimeout", "10000");
		System.setProperty("javax.net.ssl.trustStore", twitter.keystore.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", TwitterStandIn.KEYSTORE_PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		// Robolectric's provider (Conscrypt) ignores those settings, and the JVM's default factory
		// may exist already: the JVM's own trust manager reads them afresh.
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		tmf.init((KeyStore) null);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, tmf.getTrustManagers(), null);
		httpsDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		return twitter;
	}

	void stopTwitter() {
		if (twitter != null) {
			twitter.stop();
			HttpsURLConnection.setDefaultSSLSocketFactory(httpsDefault);
			twitter = null;
		}
	}

	/** Pauses and resumes the activity as Android does when the player leaves and comes back. */
	void pauseAndResume() {
		controller.pause();
		idle();
		sleep(200);
		controller.resume();
		idle();
		fireSurfaceCreated();
		waitFrames(2);
	}

	private static void fireSurfaceCreated() {
		SurfaceView view = AppMain.s_canvas.m_view;
		SurfaceHolder holder = view.getHolder();
		for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder);
		}
	}

	/** Starts AppMain and its game thread, and waits for the first frames. */
	GameDriver start() {
		server();
		// The host plays every sound file the game hands to MediaPlayer as a one-second sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// GCanvas.main outlives an ended game; the new start builds a new Main
		final Main previous = main();
		controller = Robolectric.buildActivity(AppMain.class).setup();
		idle();
		fireSurfaceCreated();
		waitFor(() -> main() != null && main() != previous && main().getScreenPhase() != 0);
		return this;
	}

	/**
	 * Ends the game the player's way: the back key, then Yes in the exit dialog. The activity
	 * then finishes and the game thread frees the game.
	 */
	void stop() {
		if (controller == null) {
			stopServer();
			return;
		}
		AppMain activity = controller.get();
		if (!activity.isFinishing()) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			idle();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
		finished = activity.isFinishing();
		controller.pause().stop().destroy();
		waitFor(() -> GCanvas.getOffScreen() == null);
		controller = null;
		stopServer();
	}

	private void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** Ends the game and starts it again on the same storage. */
	GameDriver restart() {
		stop();
		return start();
	}

	/**
	 * Types the text into the text entry activity that the game started for a result (request
	 * code 1) and presses OK; the result goes back to AppMain as Android would hand it back.
	 */
	void enterText(String text) {
		waitFor(() -> shadowOf(controller.get()).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
		if (started.requestCode != 1) {
			throw new AssertionError("request code " + started.requestCode);
		}
		ActivityController<? extends Activity> entry;
		try {
			entry = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
					.asSubclass(Activity.class), started.intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		((EditText) entry.get().findViewById(R.id.textSub)).setText(text);
		entry.get().findViewById(R.id.buttonOk).performClick();
		Intent result = shadowOf(entry.get()).getResultIntent();
		shadowOf(controller.get()).receiveResult(started.intent, shadowOf(entry.get()).getResultCode(), result);
		entry.pause().stop().destroy();
		waitFrames(3);
	}

	static Main main() {
		return GCanvas.main;
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the game thread run until the condition holds (10 s at most). */
	void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the game did not reach the expected state: state "
						+ (main() == null ? "-" : main().state + " screen " + main().getScreenPhase()));
			}
			idle();
			sleep(5);
		}
	}

	/** Waits n frames of the game thread. */
	void waitFrames(int n) {
		final int target = GCanvas.m_iFrameCount + n;
		waitFor(() -> GCanvas.m_iFrameCount >= target);
	}

	/** Waits until the game is in the given state. */
	void waitState(int state) {
		waitFor(() -> main() != null && main().state == state);
	}

	/** Taps the game screen at a logical point (240x160 in landscape). */
	void tap(int lx, int ly) {
		int[] p = toDisplay(lx, ly, false);
		touch(p[0], p[1]);
	}

	/** Taps the middle of a touch button of Common's table. */
	void tapButton(int id) {
		sRect r = main().buttonTouchRect[id];
		int[] p = toDisplay(r.x + r.w / 2, r.y + r.h / 2, true);
		touch(p[0], p[1]);
	}

	private void touch(int x, int y) {
		SurfaceView view = AppMain.s_canvas.m_view;
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		view.dispatchTouchEvent(down);
		waitFrames(2);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(up);
		waitFrames(3);
		down.recycle();
		up.recycle();
	}

	/** The inverse of Main's touch mapping: logical point to display pixels. */
	private int[] toDisplay(int lx, int ly, boolean second) {
		float s = GCanvas.touch_Scale;
		int ox = GCanvas.touch_offset;
		int oy = GCanvas.touch_offsetY;
		if (Main.checkOrientation(0)) {
			return new int[] { (int) ((lx * 3 + 1) * s) + ox, (int) ((ly * 3 + 1) * s) + oy };
		}
		float scale;
		int shiftX = 0;
		int shiftY = 0;
		int size;
		if (second && Main.getSecondScreenY() != 240) {
			scale = s;
			shiftX = (int) (Main.getSecondScreenY() * 3 * s);
			size = 480;
		} else if (Main.checkOrientation(1)) {
			scale = 0.67f * s;
			size = GCanvas.DISP_W;
		} else {
			scale = s;
			shiftY = (int) (-120 * s);
			size = GCanvas.DISP_W;
		}
		int w = (int) (size * scale);
		int px = (int) ((lx * 3 + 1) * scale);
		int py = (int) ((ly * 3 + 1) * scale);
		return new int[] { py + shiftX + ox, shiftY + w - px + oy };
	}

	/**
	 * A copy of the game's frame (GCanvas's offscreen image), taken between two frames of the
	 * game thread so that it is never half drawn.
	 */
	static Bitmap frame() {
		for (int tries = 0; tries < 20; tries++) {
			int count = GCanvas.m_iFrameCount;
			long end = System.currentTimeMillis() + 200;
			while (GCanvas.m_iFrameCount == count && System.currentTimeMillis() < end) {
				sleep(1);
			}
			sleep(10);
			int drawn = GCanvas.m_iFrameCount;
			Bitmap copy = GCanvas.getOffScreen().m_bmp.copy(Bitmap.Config.ARGB_8888, false);
			if (GCanvas.m_iFrameCount == drawn) {
				return copy;
			}
		}
		return GCanvas.getOffScreen().m_bmp.copy(Bitmap.Config.ARGB_8888, false);
	}

	static void savePng(Bitmap bmp, File file) {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
