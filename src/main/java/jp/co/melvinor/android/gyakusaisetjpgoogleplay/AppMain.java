/*
 * Runs the landscape game activity: it sets up the window, screen size and license manager, then
 * hands drawing, keys and game state to one static GCanvas. onResume builds or reuses that canvas
 * under s_lock. It starts the canvas at once or, while the keyguard is up, polls with KeyguardTask
 * until the keyguard clears; onPause cancels that poll, suspends sound and destroys the surface.
 * Back presses are trapped for a confirm dialog, and appEnd then forwards a back key to the
 * canvas. Static wrappers call native pixel filters, and onActivityResult stores returned text in
 * the static textField slots.
 */
package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.dorbetra.lmclientlibrary.android.EnforcementManager;
import com.dorbetra.lmclientlibrary.android.ManageLicenseActivity;
import com.system.CpAndroid;

import java.util.Timer;
import java.util.TimerTask;

/**
 * メインクラス<br>
 * ・main/UIスレッドも兼用<br>
 *
 */
public class AppMain extends Activity implements GCanvas.ThreadListener {

	/** Main Canvas */
	private GCanvas m_canvas;

	/** キーガードのチェック */
	private KeyguardManager m_key_mgr;

	/** キーガードのタイマー */
	private Timer m_keyguard_timer;

	/** 画面サイズ幅 */
	public int s_screen_width;
	
	/** 画面サイズ高さ*/
	public int s_screen_height;


	/** native */
	static {
		// The library loads when the class initialises, before any of the native methods below can
		// be called; if it cannot be found, class initialisation fails.
		System.loadLibrary("Monochrome");
	}

	public native String stringFromJNI();

	public static native void jnisetMonochrome(int[] pixels,int w, int h);

	public static native void jniredMonochrome(int[] pixels,int w, int h);

	public static native void jnisetSepiaMonochrome(int[] pixels, int w, int h);
	
	public static native void jnisetnegaPosi(int[] pixels, int w, int h);
	
	public static native void jnisetAlpha(int[] pixels, int w, int h);
	
	/**
	 * 電話帳参照で受け取ったテキスト
	 */
	public static String[] textField = new String[2];

	public static String[] tmp_textField = new String[2];

	public static int textFieldNo;

	public static boolean purchesFlg = false;

	/** LM */
	public static LM lm = null;

	public static boolean backFlg = false;
	
	public static String IMSI;

	/** Lock */
	private static final Object s_lock = new Object();

	/** GCanvas */
	public static GCanvas s_canvas;
	
	/**
	 * インスタンス生成時に呼び出される<p>
	 */

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// Published first so that other code reaching the activity through CpAndroid sees this
		// instance before the canvas exists.
		CpAndroid.m_activity = this;

		// 画面を横表示に固定
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// タイトル非表示化
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		//MMFのボリューム調整
		setVolumeControlStream(AudioManager.STREAM_MUSIC);


		// スクリーンオン状態維持
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// KeyguardManager取得
		m_key_mgr = (KeyguardManager)this.getSystemService(Activity.KEYGUARD_SERVICE);

		// The two values are swapped when needed so that width is always the longer side, matching
		// the fixed landscape orientation; for example 480x800 becomes 800x480 even if the display
		// still reports portrait.
		s_screen_width = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		s_screen_height = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		if(s_screen_width < s_screen_height) {
			int tmp = s_screen_width;
			s_screen_width = s_screen_height;
			s_screen_height = tmp;
		}

		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		//IMSI取得
		IMSI = telManager.getSubscriberId();

		lm = new LM();

		backFlg = false;

		// The manager is set up here so that getManager in onMenuItemSelected returns this
		// configured instance when the info item is chosen.
		EnforcementManager.initManager(this, "YOUR_DORBETRA_SKU", "YOUR_DORBETRA_HASH_KEY", LM.END_POINT_URL);
		EnforcementManager manager = EnforcementManager.getManager();
		manager.setDevMode(LM.ENABLE_DEV);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu is cleared and rebuilt each time it opens, so items are never added twice.
		super.onPrepareOptionsMenu(menu);
		menu.clear();

		menu.add(Menu.FIRST, 1, 1, getResources().getString(R.string.menu_man)).setIcon(android.R.drawable.ic_menu_info_details);
		if (Common.DEBUG_MODE)
		{
			menu.add(Menu.FIRST, 2, 1, getResources().getString(R.string.menu_deb_man)).setIcon(android.R.drawable.ic_menu_info_details);
			// The debug items use group 2 so they never collide with the group Menu.FIRST items,
			// which onMenuItemSelected tells apart by group id.
			menu.add(2, 0, 1, "FPS_Normal").setIcon(android.R.drawable.ic_menu_info_details);
			menu.add(2, 1, 1, "FPS_5").setIcon(android.R.drawable.ic_menu_info_details);
			menu.add(2, 2, 1, "FPS_30").setIcon(android.R.drawable.ic_menu_info_details);
			menu.add(2, 3, 1, "FPS_60").setIcon(android.R.drawable.ic_menu_info_details);
			menu.add(2, 4, 1, "デバッグアニメーション").setIcon(android.R.drawable.ic_menu_info_details);
		}
		return true;
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		// Handle item selection
		DBGPRINT("item.getGroupId()=" + item.getGroupId() + ":item.getItemId()=" + item.getItemId());
		// Group Menu.FIRST holds the license info item (1) and the license management screen (2);
		// group 2 holds the debug FPS choices, where 0 restores normal speed, and item 4 flips the
		// debug animation flag.
		if (item.getGroupId() == Menu.FIRST)
		{
			switch (item.getItemId())
			{
			case 1:
				EnforcementManager manager = EnforcementManager.getManager();
				manager.initServerFlow("SHOWINFORMATION");
				break;
			case 2:
				Intent demoIntent = new Intent(this, ManageLicenseActivity.class);
				startActivity(demoIntent);
				break;
			}
		}
		else if (item.getGroupId() == 2)
		{
			switch (item.getItemId())
			{
			case 0: GCanvas.DEBUG_FPS = 0; break;
			case 1: GCanvas.DEBUG_FPS = 5; break;
			case 2: GCanvas.DEBUG_FPS = 30; break;
			case 3: GCanvas.DEBUG_FPS = 60; break;
			case 4:
				if (Main.debuganime)
				{
					Main.debuganime = false;
				}
				else
				{
					Main.debuganime = true;
				}
				break;
			}
		}
		return true;
	}

	/**
	 * アクティビティがバックグラウンドに行った時にGameの動作を停止<p>
	 */
	@Override
	protected void onPause(){
		DBGPRINT("onPause");
		super.onPause();

		// アクティブ停止判定
		CpAndroid.m_is_app_active = false;

		// サウンドシステム一時停止
		GCanvas.m_rsm_flg = true;
		// m_rsm_flg is set before sound is suspended, while app activity is already marked false,
		// so the canvas side sees the paused state first.
		GCanvas.suspendSnd();

		// KeyGuardチェックタイマーが生きていたら停止させる
		synchronized (s_lock) {
			// s_lock is shared with onResume and KeyguardTask, which runs on the Timer thread, so
			// the timer is cancelled and cleared atomically and a pending poll cannot start the
			// game after the pause.
			if(m_keyguard_timer != null) {
				m_keyguard_timer.cancel();
				m_keyguard_timer = null;
			}
		}

		// アプリ一時停止
		m_canvas.onAppDestroyed();

		// サーフェスを破棄
		m_canvas.destroySurface();

		// m_canvas was assigned in onResume, which always runs before onPause in the activity
		// lifecycle.
		System.gc();
	}

	/**
	 * 指定ミリ秒待機する
	 */
	public synchronized void sleep(long wait_time_msec){
		try {
			// Waits on this activity's monitor; an interrupt just ends the wait early without
			// rethrowing.
			wait(wait_time_msec);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Activityに戻ってきたら呼び出される<p>
	 * キーガードの有無で処理を分ける
	 */
	@Override
	protected void onResume() {
		super.onResume();

		DBGPRINT("call onResume");

		synchronized (s_lock) {
			// canvas生成
			if(s_canvas == null) {
				// s_canvas is static, so a recreated activity reuses the running canvas; it is
				// only rebuilt after onEnd has cleared it.
				s_canvas = new GCanvas(s_screen_width, s_screen_height);
			}

			// バイブレーション停止
			try {
			Common.VibSystem.cancel();
			}catch(Exception e) {}

			// タッチクリアー
			GCanvas.touchClear();

			// ボタンライトの削除
			Main.clearBtnLight();

			m_canvas = s_canvas;

			// 終了済み、またはMain未生成ならスレッドリスナーを設定
			if((GCanvas.m_terminate_app == true || GCanvas.main == null))
			{
				GCanvas.m_terminate_app = false;

				m_canvas.setThreadListener(this);
			}

			// キーガードがあるかどうかを判定
			if(m_key_mgr.inKeyguardRestrictedInputMode() == true) {
				//キーガードがあるのでGameを起動させないようにタイマーを仕掛ける
				m_keyguard_timer = new Timer();
				// First check after 500 ms, then every 2000 ms, until KeyguardTask sees the
				// keyguard gone and starts the canvas.
				m_keyguard_timer.schedule(new KeyguardTask(), 500, 2000);
			} else {
				// アプリ起動
				m_canvas.setAppStart(true);
			}

			// サーフェスの生成
			m_canvas.createSurface();

			// サウンドは再起動チェック
			GCanvas.resumeSnd();

			// アクティブ判定
			CpAndroid.m_is_app_active = true;
		}
	}

	/**
	 * onCreateDialog 拡張
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		// No dialogs are created by id; the exit confirmation in dispatchKeyEvent is built
		// directly.
		return null;
	}

	/**
	 * Preparing a Dialog to be Shown
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * onWindowAttributesChanged 拡張
	 */
	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
	}

	/**
	 * onWindowFocusChanged 拡張
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * onContentChanged 拡張
	 */
	@Override
	public void onContentChanged()
	{
		super.onContentChanged();
	}

	/**
	 * backキーでGameが終了するのを阻止している箇所<p>
	 * 本当に終了しますか？的なダイアログを出します<p>
	 * @param event : キーイベント
	 * @return ダイアログ表示
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		switch (event.getAction()){
		case KeyEvent.ACTION_DOWN:
			switch(event.getKeyCode()){
			// Back is consumed on key down by showing the confirm dialog, and on key up below, so
			// the system never finishes the activity itself; only Yes leads to appEnd.
			case KeyEvent.KEYCODE_BACK://強制終了防止用
				// 終了確認
				{

					new AlertDialog.Builder(this)
					.setTitle("終了確認")
					.setMessage("アプリを終了します\nよろしいですか？")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							appEnd();
						}
					})
					.setNeutralButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// 何もしない
						}
					})
					.show();

					return true;
				}
			default:
				// Other keys go to the canvas and are still passed on to super.dispatchKeyEvent
				// after the switch.
				m_canvas.keyPressed(event.getKeyCode());
			}

			break;
		case KeyEvent.ACTION_UP:
			switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_BACK://強制終了防止用
				return true;
			default:
				m_canvas.keyReleased(event.getKeyCode());
				break;
			}

			break;
		}
		return super.dispatchKeyEvent(event);
	}


	/**
	 * ゲームが終了する
	 */
	public void onEnd(){
		DBGPRINT("onEnd");

		// スレッド終了
		if(GCanvas.m_terminate_app == true)
		{
			try {
				// キャンバス終了
				s_canvas = null;
				m_canvas.onDestroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * ゲームの終了
	 */
	public void appEnd(){
		DBGPRINT("appEnd");
		// Ending is routed through the game's own back handling instead of finishing the activity
		// here, and the listener is registered so the canvas can report back through onEnd.
		m_canvas.keyPressed(KeyEvent.KEYCODE_BACK);

		m_canvas.setThreadListener(this);
	}

	/** キーガード解除を監視するタスク */
	private class KeyguardTask extends TimerTask {

		@Override
		public void run() {
			// The keyguard is checked before taking the lock, and the timer is rechecked inside it
			// because onPause may already have cancelled and cleared it.
			if(m_key_mgr.inKeyguardRestrictedInputMode() == false) {
				synchronized (s_lock) {
					if(m_keyguard_timer != null) {
						// キーガードが解除されたらタイマーを止める
						m_keyguard_timer.cancel();
						m_keyguard_timer = null;

						// アプリ復帰動作を行う
						m_canvas.setAppStart(true);
						// キーガード解除のコールバック
						m_canvas.onActivate();
					}
				}
			}
		}
	}

	/** DBG */
	void DBGPRINT(String m){
	}


	public static void app_setMonochrome(int[] pixels, int w, int h){
		// Each filter wrapper requests a collection before handing the w by h pixel array to
		// native code, which works on the array in place.
		System.gc();
		jnisetMonochrome(pixels, w, h);
	}

	public static void app_setSepiaMonochrome(int[] pixels, int w, int h){
		System.gc();
		jnisetSepiaMonochrome(pixels, w, h);
	}

	public static void app_redMonochrome(int[] pixels, int w, int h){
		System.gc();
		jniredMonochrome(pixels, w, h);
	}

	public static void app_setnegaPosi(int[] pixels, int w, int h){
		System.gc();
		jnisetnegaPosi(pixels, w, h);
	}

	public static void app_setAlpha(int[] pixels, int w, int h){
		System.gc();
		jnisetAlpha(pixels, w, h);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Activity()を識別
		if (requestCode == 1)
		{
			// 選択した時
			if (resultCode == 1)
			{
				Bundle bData = data.getExtras();
				String text = bData.getString("gameAppGyakusai");

				textField[textFieldNo] = text;

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
