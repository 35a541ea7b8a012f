package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.app.Activity;
import android.content.Intent;

import com.dorbetra.lmclientlibrary.android.EnforcementManager;
import com.system.CpAndroid;
import com.system.CpGraphics;
import com.system.CpImage;
import com.system.CpStorage;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ゲーム本体<br>
 * GCanvas creates one Main on the game thread and calls proc() and draw() once a frame. Main
 * drives Common's own parts: the loaders, the state and screen numbers, the system window and
 * the rotating menu that updateMenuBgOffScreen draws, the touch buttons and the sound service.
 * Everything is laid out in Common's logical 240x160 (landscape) coordinates, three pixels each.
 */
public class Main extends Common {

	/** 画面の向き 0:横 1:縦(２画面) 2:縦(全画面) */
	static int orientationMode;

	/** ２画面目のY座標 */
	static int screen2_y;

	/** アニメーションデバッグ(オプションメニュー) */
	static boolean debuganime;

	/** 記録メニューの文字列: [0] 各記録のボタン, [1][2] 記録の見出し, [4] 戻るボタン */
	static String[] RECODE = { "決定", "記録１", "記録２", "", "戻る" };

	// main_resource の strSystemMess の番号
	private static final int MSG_SETTING = 0;
	private static final int MSG_ACHIEVE = 1;
	private static final int MSG_DOWNLOAD = 2;
	private static final int MSG_NET_FAILED = 3;
	private static final int MSG_PURCHASE = 4;
	private static final int MSG_LOADING = 5;
	private static final int MSG_RECORD_LOAD = 6;
	private static final int MSG_RECORD_SAVE = 7;
	private static final int MSG_NO_RECORD = 8;
	private static final int MSG_SAVED = 9;
	private static final int MSG_IG_PHRASE = 10;
	private static final int MSG_IG_CHARA = 11;
	private static final int MSG_IG_TEXT = 12;
	private static final int MSG_TWEETED = 13;
	private static final int MSG_TWEET_FAILED = 14;
	private static final int MSG_TWEET_REFUSED = 15;

	/** 異議ありの文言の位置(SCREEN_IGIARI_03 の strSystemDrawInfo[1..3]) */
	private static final int IG_PHRASE_X = 65;
	private static final int IG_PHRASE_STEP = 45;
	private static final int IG_PHRASE_Y = 52;

	/** 異議ありのキャラクターの数(SCREEN_IGIARI_01 の回転メニュー) */
	private static final int IG_CHARA_MAX = 5;

	/** ボタンの幅: the select window of this width is drawn unscaled (drawSelectWindow) */
	private static final int IG_BUTTON_W = 100;

	/** ID と名前の画面の決定ボタン */
	private static final int IG_DECIDE_X = 70;
	private static final int IG_DECIDE_Y = 70;
	private static final String IG_DECIDE = "決定";

	/** 合成画像の画面のボタン(ツイート) */
	private static final int IG_TWEET_X = 130;
	private static final int IG_TWEET_Y = 136;

	/** 文字入力(SubActivity)の要求コード */
	private static final int REQUEST_TEXT = 1;

	/** initPartData の最後の手順 */
	private static final int PART_LOAD_STEP_END = 35;

	/** 選択中のエピソードのパネル(WINDOW_DRAW_TYPE_PART_SELECT の中央) */
	private static final int PANEL_X = 47;
	private static final int PANEL_W = 145;
	private static final int PANEL_H = 118;

	/** パート選択の行 */
	private static final int PART_MENU_Y = 30;
	private static final int PART_MENU_STEP = 26;

	/** 記録: 記録 i は saveData(1-i).date を表示する(updateMenuBgOffScreen) */
	private static final int RECORD_SLOTS = 2;

	/** ダウンロードに1フレームで使う時間(ms) */
	private static final int DL_FRAME_MS = 30;

	/** ゲームのフレームレート */
	private static final int GAME_FPS = 30;

	/** タイトルの項目: TITLE_START から TITLE_SETTIMG の順 */
	private static final int TITLE_MENU_X = 55;
	private static final int TITLE_MENU_Y = 68;
	private static final int TITLE_MENU_STEP = 22;

	/** 回転メニューで選択中の項目(140x30)の位置 */
	private static final int MENU_BAR_X = 50;

	/** display-size file "setting": byte 9 holds DISPLAY_SCALE_FIXED */
	private static final int SETTING_SIZE = 10;

	/** アプリ状態 AP_* */
	private int apState = AP_INIT;

	/** ダウンロード中のファイル */
	private httpConnect download;
	/** 次にダウンロードする downLoadFileName の番号 */
	private int downloadIndex;
	/** 通信エラーの再試行で戻るダウンロードの状態 */
	private int retryState;

	/** 購入確認の後に戻る状態 */
	private int purchaseReturnState;

	/** 記録メニュー: セーブするか、呼び出す状態 */
	private boolean recordSave;
	private int recordReturnState;

	/** 設定メニューの戻り先 */
	private int settingReturnState;

	/** 異議あり: 入力した ID と名前、合成した画像 */
	private String[] igText = new String[2];
	private CpImage igImage;
	/** 文字入力を待っている textField の番号、または -1 */
	private int waitingText = -1;

	/** タップ(離した位置、論理座標) */
	private boolean tapped;
	private int tapX;
	private int tapY;

	/** 押している位置 */
	private boolean touching;
	private int touchX;
	private int touchY;

	/** ２画面目の論理座標(縦画面のボタン用) */
	private int tapX2;
	private int tapY2;
	private int touchX2;
	private int touchY2;

	static boolean checkOrientation(int o) {
		return orientationMode == o;
	}

	static void setOrientation(int o) {
		orientationMode = o;
	}

	static void setSecondScreenY(int y) {
		screen2_y = y;
	}

	static int getSecondScreenY() {
		return screen2_y;
	}

	/**
	 * ボタンの点灯を消す. buttonState is static, so this works before any Main exists.
	 */
	static void clearBtnLight() {
		for (int i = 0; i < BUTTONTYPE_MAX; i++) {
			buttonState[i][1] = 0;
		}
	}

	/*******************************************************
	 * 1フレームの処理
	 *******************************************************/
	void proc() {
		readTouch();
		switch (apState) {
		case AP_INIT:
			initGame();
			apState = AP_PLAY;
			break;
		case AP_PLAY:
			changeFps(GAME_FPS);
			procState();
			snd_soundPhone();
			snd_procPriority();
			procNotifyAchieve();
			delayAchieve();
			procDeleteUncertainImage();
			break;
		}
		frameCounter++;
	}

	/**
	 * 起動時の読み込み: resources and the first data of both modes, then the saved sound level
	 * and vibration.
	 */
	private void initGame() {
		loadResourceData(MAIN_APP);
		loadFirstDLData(MAIN_APP);
		loadResourceData(SUB_APP);
		loadFirstDLData(SUB_APP);
		// DataReload copies the mode's strings only when the mode differs from the last one.
		app_mode_bak = -1;
		isEpsode_num = -1;
		system_title_num = -1;

		if (beginReadFromScratchPad(0, 2)) {
			int level = readByte();
			int vib = readByte();
			endRead();
			snd_setEnable(level);
			setVibEnable(vib != 0);
		} else {
			setVibEnable(launchArgVibe);
		}

		changeState(STATE_LOGO);
		changeScreen(SCREEN_LOGO);
	}

	private void procState() {
		boolean init = isStateChange;
		isStateChange = false;
		switch (state) {
		case STATE_LOGO:
			procLogo();
			break;
		case STATE_DL_FIRST_DL_DATA:
			procFirstDownload();
			break;
		case STATE_DL_PART_DATA:
			procPartDownload();
			break;
		case STATE_APP_NET_FAILED_RETRY:
			procNetFailed();
			break;
		case STATE_TITLE:
			procTitle(init);
			break;
		case STATE_SETTING_TITLE:
		case STATE_SETTING_GAME:
			procSetting();
			break;
		case STATE_SELECT_PLAY_EPISODE:
			procEpisodeSelect();
			break;
		case STATE_CHECK_KAKIN_BUY:
			procPurchaseQuestion();
			break;
		case STATE_SELECT_PLAY_PART:
			procPartSelect();
			break;
		case STATE_LOAD_PART_DATA:
			procLoadPart(init);
			break;
		case STATE_GAME:
			procGamePart();
			break;
		case STATE_SELECT_CONTINUE_TYPE:
			procRecord();
			break;
		case STATE_IGIARI_03:
			procIgPhrase();
			break;
		case STATE_IGIARI_01:
			procIgChara();
			break;
		case STATE_IGIARI_02:
			procIgText();
			break;
		case STATE_IGIARI_04:
			procIgPicture();
			break;
		case STATE_ACHIEVE_LIST:
			procAchieve();
			break;
		}
	}

	/*******************************************************
	 * ロゴ
	 *******************************************************/
	private void procLogo() {
		ig_logoWaitCnt++;
		if (ig_logoWaitCnt >= LOGO_WAIT_MAX || tapped) {
			goFirstDownload();
		}
	}

	/*******************************************************
	 * 初回ダウンロード
	 *******************************************************/
	/**
	 * Queues the common files that are missing or fail their CRC (checkCommonImage) and
	 * downloads them from DL_DOMAIN, or goes on to the title when none is queued.
	 */
	private void goFirstDownload() {
		// DataReload copies the main mode's strings and creates the menu background.
		app_mode = MAIN_APP;
		DataReload();
		downLoadFileName_count = 0;
		checkCommonImage();
		if (downLoadFileName_count == 0) {
			goTitle();
			return;
		}
		goDownload(STATE_DL_FIRST_DL_DATA, SCREEN_FIRST_DL);
	}

	private void procFirstDownload() {
		if (procDownload()) {
			// the downloaded title images
			createTitleImage();
			goTitle();
		}
	}

	/** The download screen for the queue in downLoadFileName. */
	private void goDownload(int st, int scr) {
		openScreen(st, scr, WINDOW_DRAW_TYPE_PROGRESSBAR, WINDOW_TYPE_SMALL, SYSTEM_TITLE_CONNECTION, MSG_DOWNLOAD);
		progressMax = 100;
		progress = 0;
		download = null;
		downloadIndex = 0;
	}

	/**
	 * Steps httpConnect for a part of each frame, so the progress bar moves. A failure shows the
	 * connection error.
	 * @return true when every queued file is stored
	 */
	private boolean procDownload() {
		long end = System.currentTimeMillis() + DL_FRAME_MS;
		try {
			do {
				if (download == null) {
					String name = downLoadFileName[downloadIndex];
					download = new httpConnect(DL_DOMAIN + name, name, true);
				}
				download.run();
				if (download.isCompleted()) {
					download = null;
					downloadIndex++;
					progress = downloadIndex * 100 / downLoadFileName_count;
					if (downloadIndex >= downLoadFileName_count) {
						downLoadFileName_count = 0;
						return true;
					}
				}
			} while (System.currentTimeMillis() < end);
		} catch (Exception e) {
			download = null;
			retryState = state;
			showQuestion(STATE_APP_NET_FAILED_RETRY, SCREEN_APP_NET_FAILED_RETRY, SYSTEM_TITLE_CONNECTION_ERR,
					MSG_NET_FAILED, strSelectMenu[SYSTEM_SELECT_YES]);
		}
		return false;
	}

	/**
	 * はい/いいえ の確認: the system window with two rows (WINDOW_DRAW_TYPE_LENGTHWISE_TWO).
	 */
	private void showQuestion(int st, int scr, int title, int msg, String yes) {
		openScreen(st, scr, WINDOW_DRAW_TYPE_LENGTHWISE_TWO, WINDOW_TYPE_SMALL, title, msg);
		strSystemDrawInfo[1] = yes;
		strSystemDrawInfo[2] = strSelectMenu[SYSTEM_SELECT_NO];
		selectNumber = -1;
	}

	/**
	 * 背景を消す: without the menu background (common image 0, before it is downloaded),
	 * updateMenuBgOffScreen would draw the next window over the last one.
	 */
	private void clearMenuBg() {
		CpGraphics g = menuBgOffScreen.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 240, 240, true);
	}

	/**
	 * 通信エラー: yes starts the queue again; no goes on without the files (to the title, or
	 * back to the part select).
	 */
	private void procNetFailed() {
		int row = tappedRow(2, 104);
		if (row == SYSTEM_SELECT_YES) {
			if (retryState == STATE_DL_PART_DATA) {
				goDownload(STATE_DL_PART_DATA, SCREEN_PART_DL);
			} else {
				goFirstDownload();
			}
		} else if (row == SYSTEM_SELECT_NO) {
			if (retryState == STATE_DL_PART_DATA) {
				releaseGamePart();
				goPartSelect();
			} else {
				goTitle();
			}
		}
	}

	/**
	 * 縦に並んだ選択肢(WINDOW_DRAW_TYPE_LENGTHWISE_TWO など): 130x22 windows 32 apart.
	 * @return the tapped row, or -1
	 */
	private int tappedRow(int rows, int top) {
		if (touching) {
			selectNumber = -1;
			for (int i = 0; i < rows; i++) {
				if (hit(touchX, touchY, 45, top + i * 32, 130, 22)) {
					selectNumber = i;
				}
			}
		}
		if (tapped) {
			for (int i = 0; i < rows; i++) {
				if (hit(tapX, tapY, 45, top + i * 32, 130, 22)) {
					return i;
				}
			}
		}
		return -1;
	}

	/*******************************************************
	 * タイトル
	 *******************************************************/
	private void goTitle() {
		// STATE_TITLE switches to the main mode; DataReload then loads the title images.
		openScreen(STATE_TITLE, SCREEN_TITLE, WINDOW_DRAW_TYPE_NORMAL, WINDOW_TYPE_NONE, -1, -1);
		selectNumber = -1;
	}

	private void procTitle(boolean init) {
		if (init) {
			snd_playBgm(0);
		}
		selectNumber = -1;
		for (int i = 0; i < TITLE_NUM; i++) {
			if (touching && hit(touchX, touchY, TITLE_MENU_X, titleMenuY(i), 130, 22)) {
				selectNumber = i;
			}
		}
		if (!tapped) {
			return;
		}
		for (int i = 0; i < TITLE_NUM; i++) {
			if (hit(tapX, tapY, TITLE_MENU_X, titleMenuY(i), 130, 22)) {
				selectTitle(i);
				return;
			}
		}
	}

	private int titleMenuY(int i) {
		return TITLE_MENU_Y + i * TITLE_MENU_STEP;
	}

	private void selectTitle(int entry) {
		switch (entry) {
		case TITLE_START:
			if (EpisodeNum > 0) {
				selectEpisode = 0;
				goEpisodeSelect();
			}
			break;
		case TITLE_CONTINUE:
			if (savedataCheck()) {
				goRecord(false, STATE_TITLE);
			}
			break;
		case TITLE_IGIARI:
			goIgPhrase();
			break;
		case TITLE_SETTIMG:
			goSetting(STATE_TITLE);
			break;
		}
	}

	/*******************************************************
	 * 設定(回転メニュー)
	 *******************************************************/
	/**
	 * @param from STATE_TITLE, or STATE_GAME for the settings of a part (with save, without the
	 *        display size)
	 */
	private void goSetting(int from) {
		settingReturnState = from;
		settingFrom = from == STATE_GAME ? 1 : 0;
		if (settingFrom == 1) {
			openMenu(STATE_SETTING_GAME, SCREEN_SETTING_GAME, SYSTEM_TITLE_SETTING, MSG_SETTING);
		} else {
			openMenu(STATE_SETTING_TITLE, SCREEN_SETTING_TITLE, SYSTEM_TITLE_SETTING, MSG_SETTING);
		}
		selectNumber = backFromAchieve;
	}

	private void openMenu(int st, int scr, int title, int msg) {
		openScreen(st, scr, WINDOW_DRAW_TYPE_SETTING_MENU_FOUR, WINDOW_TYPE_SMALL, title, msg);
		selectNumber = 0;
		menu_roll_proc = 0;
	}

	/**
	 * 画面の切り替え: the state and screen, the kinds of the system window (systemDrawType), its
	 * title and message (-1: none); the menu background is drawn again.
	 */
	private void openScreen(int st, int scr, int drawType, int windowType, int title, int msg) {
		changeState(st);
		changeScreen(scr);
		systemDrawType[0] = drawType;
		systemDrawType[1] = windowType;
		system_title_num = title;
		strSystemDrawInfoMsg = msg < 0 ? null : strSystemMess[msg];
		isDrawMenuBgOffScreen = true;
	}

	/** 設定の項目の並び(updateMenuBgOffScreen と同じ; from a part without the display size) */
	private int[] settingMenuId() {
		if (settingFrom == 1) {
			int[] id = { W_SETTING_RECORD, W_SETTING_SOUND, W_SETTING_VIBRATION, W_SETTING_FONT,
					W_SETTING_ORIENTATION, W_SETTING_STORE, W_SETTING_ACHIEVEMENT, W_SETTING_TWITTER };
			return id;
		}
		int[] id = { W_SETTING_RECORD, W_SETTING_SOUND, W_SETTING_VIBRATION, W_SETTING_FONT,
				W_SETTING_ORIENTATION, W_SETTING_DISPLAY, W_SETTING_STORE, W_SETTING_ACHIEVEMENT,
				W_SETTING_TWITTER };
		return id;
	}

	private void procSetting() {
		int selected = rollMenu(settingMenuId().length);
		if (selected < 0) {
			return;
		}
		if (tappedButton(BUTTONTYPE_BACK)) {
			backFromAchieve = 0;
			if (settingReturnState == STATE_GAME) {
				goGamePart();
			} else {
				goTitle();
			}
			return;
		}
		int id = settingMenuId()[selected];
		int side = barSide(id == W_SETTING_SOUND || id == W_SETTING_ACHIEVEMENT || id == W_SETTING_STORE);
		if (side < 0) {
			return;
		}
		int left = side == 0 ? 1 : 0;
		switch (id) {
		case W_SETTING_SOUND:
			{
				// The bar has one button: it switches the sound off and on again.
				snd_setEnable(snd_getEnable() == 0 ? 10 : 0);
				if (snd_getEnable() == 0) {
					snd_stopAllSound(-1);
				} else {
					snd_playBgm(0);
				}
				writeSoundVibeConfig();
			}
			break;
		case W_SETTING_VIBRATION:
			setVibEnable(side == 0);
			writeSoundVibeConfig();
			vibrate(6);
			break;
		case W_SETTING_FONT:
			font_size_flag = (byte) (1 - left);
			setSubConfig(SUB_FONT_SIZE, font_size_flag);
			break;
		case W_SETTING_ORIENTATION:
			setScreenOrientation(left);
			break;
		case W_SETTING_DISPLAY:
			DISPLAY_SCALE_FIXED = 1 - left;
			writeDisplayScaleFixedSave();
			break;
		case W_SETTING_TWITTER:
			twitter_opt_flag = (byte) (1 - left);
			setSubConfig(SUB_TWITTER, twitter_opt_flag);
			break;
		case W_SETTING_ACHIEVEMENT:
			backFromAchieve = selectNumber;
			openMenu(STATE_ACHIEVE_LIST, SCREEN_ACHIEVE_LIST, -1, MSG_ACHIEVE);
			return;
		case W_SETTING_RECORD:
			// Save on the left, load on the right; from the title only load shows.
			if (side == 0 && settingFrom == 0) {
				break;
			}
			backFromAchieve = selectNumber;
			goRecord(side == 0, state);
			return;
		case W_SETTING_STORE:
			startLicenceFlow();
			return;
		}
		isDrawMenuBgOffScreen = true;
	}

	/**
	 * 画面の向きを切り替える: the same steps as the constructor, then saved in subconfig.dat.
	 */
	private void setScreenOrientation(int o) {
		screenOrientation = (byte) o;
		if (o == 0) {
			setOrientation(0);
			setTouchButton(0);
			disposebuttonImage();
		} else {
			setOrientation(1);
			setSecondScreenY(130);
			setTouchButton(1);
		}
		setSubConfig(SUB_ORIENTATION_FLAG, o);
	}

	/**
	 * 画面サイズの保存: the file "setting" that readDisplayScaleFixedSave reads, byte 9.
	 */
	private void writeDisplayScaleFixedSave() {
		byte[] buf = new byte[SETTING_SIZE];
		buf[9] = (byte) DISPLAY_SCALE_FIXED;
		OutputStream out = null;
		try {
			out = new CpStorage(SETTING_SAVE2).openOutputStreamSD();
			out.write(buf);
		} catch (Exception e) {
		} finally {
			closeQuietly(out);
		}
	}

	private void closeQuietly(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}

	/*******************************************************
	 * エピソード選択
	 *******************************************************/
	private void goEpisodeSelect() {
		openScreen(STATE_SELECT_PLAY_EPISODE, SCREEN_SELECT_PLAY_EPISODE, WINDOW_DRAW_TYPE_PART_SELECT, WINDOW_TYPE_NONE, -1, -1);
	}

	private void procEpisodeSelect() {
		onDrawButton(BUTTONTYPE_T_ARROW_L);
		onDrawButton(BUTTONTYPE_T_ARROW_R);
		onDrawButton(BUTTONTYPE_BACK);
		if (tappedButton(BUTTONTYPE_BACK)) {
			goTitle();
		} else if (tappedButton(BUTTONTYPE_T_ARROW_L)) {
			selectEpisode = (selectEpisode + EpisodeNum - 1) % EpisodeNum;
			isDrawMenuBgOffScreen = true;
		} else if (tappedButton(BUTTONTYPE_T_ARROW_R)) {
			selectEpisode = (selectEpisode + 1) % EpisodeNum;
			isDrawMenuBgOffScreen = true;
		} else if (tapped && hit(tapX, tapY, PANEL_X, 0, PANEL_W, PANEL_H)) {
			if (checkEpisode(selectEpisode, STATE_SELECT_PLAY_EPISODE)) {
				goPartSelect();
			}
		}
	}

	/**
	 * 購入チェック: asks the licence library whether the episode may be played and records the
	 * answer in LM.purches; without the licence the purchase question shows.
	 * @param back the state to go back to after the question
	 */
	private boolean checkEpisode(int episode, int back) {
		int permission = LM.PERMISSION_PLAY_EPISODE_1 + episode;
		boolean granted = EnforcementManager.getManager().isUsageGranted(permission).isPermissionGranted();
		LM.purches[permission] = granted;
		LM.purchesChkFlg = true;
		if (!granted) {
			purchesCheckDialog = episode + 1;
			purchaseReturnState = back;
			showQuestion(STATE_CHECK_KAKIN_BUY, SCREEN_CHECK_KAKIN_BUY, SYSTEM_TITLE_CHECK, MSG_PURCHASE, OPTION_STRING[16]);
		}
		return granted;
	}

	/**
	 * 購入の確認: yes runs the licence library's licence flow; either way the game goes back.
	 */
	private void procPurchaseQuestion() {
		int row = tappedRow(2, 104);
		if (row < 0) {
			return;
		}
		if (row == SYSTEM_SELECT_YES) {
			startLicenceFlow();
		}
		purchesCheckDialog = 0;
		if (purchaseReturnState == STATE_SELECT_CONTINUE_TYPE) {
			goRecord(false, recordReturnState);
		} else {
			goEpisodeSelect();
		}
	}

	/** ライセンスの購入(ライブラリの画面) */
	private void startLicenceFlow() {
		CpAndroid.m_activity.runOnUiThread(new Runnable() {
			public void run() {
				EnforcementManager.getManager().manageLicense();
			}
		});
	}

	/*******************************************************
	 * パート選択
	 *******************************************************/
	private void goPartSelect() {
		// STATE_SELECT_PLAY_PART switches back to the main mode.
		openScreen(STATE_SELECT_PLAY_PART, SCREEN_SELECT_PLAY_PART, WINDOW_DRAW_TYPE_PART_SELECT, WINDOW_TYPE_NONE, -1, -1);
		selectNumber = -1;
	}

	private void procPartSelect() {
		onDrawButton(BUTTONTYPE_BACK);
		if (tappedButton(BUTTONTYPE_BACK)) {
			goEpisodeSelect();
			return;
		}
		selectNumber = -1;
		for (int i = 0; i < numPartInEpisode[selectEpisode]; i++) {
			if (touching && hit(touchX, touchY, TITLE_MENU_X, PART_MENU_Y + i * PART_MENU_STEP, 130, 22)) {
				selectNumber = i;
			}
			if (tapped && hit(tapX, tapY, TITLE_MENU_X, PART_MENU_Y + i * PART_MENU_STEP, 130, 22)) {
				goLoadPart(partIndexHead[selectEpisode] + i);
				return;
			}
		}
	}

	/*******************************************************
	 * パートの読み込み
	 *******************************************************/
	/**
	 * Loads a part (playPartIndex) with initPartData step by step under the progress bar. Only
	 * the episode select and the records start it, after the licence check.
	 */
	private void goLoadPart(int partIndex) {
		playPartIndex = partIndex;
		changeState(STATE_LOAD_PART_DATA);
	}

	private void procLoadPart(boolean init) {
		if (init) {
			selectEpisode = getPartInfo(playPartIndex, 2);
			changeScreen(SCREEN_PART_LOAD);
			systemDrawType[0] = WINDOW_DRAW_TYPE_PROGRESSBAR;
			systemDrawType[1] = WINDOW_TYPE_SMALL;
			system_title_num = SYSTEM_TITLE_INFORMATION;
			strSystemDrawInfoMsg = strSystemMess[MSG_LOADING];
			progressMax = 100;
			progress = 0;
			isDrawMenuBgOffScreen = true;
		}
		if (!initPartData(subState)) {
			releaseGamePart();
			goPartSelect();
			return;
		}
		progress = subState * 100 / PART_LOAD_STEP_END;
		subState++;
		if (subState > PART_LOAD_STEP_END) {
			// step 27 queued the part's images that are not on the storage yet
			if (downLoadFileName_count > 0) {
				goDownload(STATE_DL_PART_DATA, SCREEN_PART_DL);
			} else {
				goGamePart();
			}
		}
	}

	private void procPartDownload() {
		if (procDownload()) {
			goGamePart();
		}
	}

	/*******************************************************
	 * パートのゲーム画面
	 *******************************************************/
	/**
	 * There is no scenario interpreter: the loaded part shows its first background, the option
	 * button opens the settings (with save) and back releases the part.
	 */
	private void goGamePart() {
		if (partBgImage == null && partImageDataCnt > 0) {
			partBgImageNo = 0;
			partBgImage = createImage(getCommonImageEnd() + partBgImageNo);
		}
		openScreen(STATE_GAME, SCREEN_GAME, WINDOW_DRAW_TYPE_NORMAL, WINDOW_TYPE_NONE, -1, -1);
	}

	private void procGamePart() {
		onDrawButton(BUTTONTYPE_BACK);
		onDrawButton(BUTTONTYPE_OPTION);
		if (tappedButton(BUTTONTYPE_BACK)) {
			releaseGamePart();
			goPartSelect();
		} else if (tappedButton(BUTTONTYPE_OPTION)) {
			backFromAchieve = 0;
			goSetting(STATE_GAME);
		}
	}

	/** パートを解放する */
	private void releaseGamePart() {
		if (partBgImage != null) {
			disposeImage(getCommonImageEnd() + partBgImageNo);
			partBgImage = null;
			partBgImageNo = -1;
		}
		releasePartData();
		disposeAllPartAnime();
		partImageDataCnt = 0;
		downLoadFileName_count = 0;
	}

	/*******************************************************
	 * 記録(セーブ・ロード)
	 *******************************************************/
	/**
	 * The record menu with its two slots (WINDOW_DRAW_TYPE_CONTINUE_MENU).
	 * @param save true to save the current part, false to continue from a slot
	 * @param from the state to go back to
	 */
	private void goRecord(boolean save, int from) {
		recordSave = save;
		recordReturnState = from;
		openScreen(STATE_SELECT_CONTINUE_TYPE, SCREEN_CONTINUE_SELECT, WINDOW_DRAW_TYPE_CONTINUE_MENU, WINDOW_TYPE_SMALL,
				save ? SYSTEM_TITLE_SAVE : SYSTEM_TITLE_RECORD, save ? MSG_RECORD_SAVE : MSG_RECORD_LOAD);
		touchNum = -1;
	}

	private void procRecord() {
		touchNum = -1;
		for (int i = 0; i <= RECORD_SLOTS; i++) {
			sRect r = commonTouchRange[i];
			if (touching && hit(touchX, touchY, r.x, r.y, r.w, r.h)) {
				touchNum = i;
			}
			if (tapped && hit(tapX, tapY, r.x, r.y, r.w, r.h)) {
				if (i == RECORD_SLOTS) {
					if (recordReturnState == STATE_TITLE) {
						goTitle();
					} else {
						goSetting(recordReturnState == STATE_SETTING_GAME ? STATE_GAME : STATE_TITLE);
					}
				} else if (recordSave) {
					saveRecord(1 - i);
				} else {
					loadRecord(1 - i);
				}
				return;
			}
		}
	}

	/**
	 * セーブ: the part's index (writeSavedPartIndex) and the slot's caption, the part's name and
	 * the date, in saveDataN.date as the record menu reads it.
	 */
	private void saveRecord(int no) {
		writeSavedPartIndex(no, playPartIndex, gs_no);
		String caption = getPartName(playPartIndex) + " "
				+ new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN).format(new Date());
		byte[] buf = new byte[128];
		byte[] text = caption.getBytes();
		System.arraycopy(text, 0, buf, 0, Math.min(text.length, 120));
		OutputStream out = null;
		try {
			out = new CpStorage("saveData" + no + ".date").openOutputStreamSD();
			out.write(buf);
			out.close();
			out = null;
			strSystemDrawInfoMsg = strSystemMess[MSG_SAVED];
		} catch (Exception e) {
		} finally {
			closeQuietly(out);
		}
		isDrawMenuBgOffScreen = true;
	}

	/** つづきから: the saved part, after the same licence check as the episode select. */
	private void loadRecord(int no) {
		if (!checkFile("saveData" + no + ".date")) {
			strSystemDrawInfoMsg = strSystemMess[MSG_NO_RECORD];
			isDrawMenuBgOffScreen = true;
			return;
		}
		int saved = readSavedPartIndex(no);
		SetEpDataTbl(saved >> 8 & 0xff);
		playPartIndex = saved & 0xff;
		if (checkEpisode(getPartInfo(playPartIndex, 2), STATE_SELECT_CONTINUE_TYPE)) {
			goLoadPart(playPartIndex);
		}
	}

	/*******************************************************
	 * 異議あり: 文言、キャラクター、ID と名前、合成画像とツイート
	 *******************************************************/
	private void goIgPhrase() {
		openScreen(STATE_IGIARI_03, SCREEN_IGIARI_03, WINDOW_DRAW_TYPE_NORMAL, WINDOW_TYPE_SMALL, -1, MSG_IG_PHRASE);
		for (int i = 0; i < IG_str.length; i++) {
			strSystemDrawInfo[i + 1] = IG_str[i];
		}
	}

	private void procIgPhrase() {
		onDrawButton(BUTTONTYPE_BACK);
		if (tappedButton(BUTTONTYPE_BACK)) {
			goTitle();
			return;
		}
		int y = checkOrientation(0) ? IG_PHRASE_Y : IG_PHRASE_Y - 15;
		for (int i = 0; i < IG_str.length; i++) {
			if (tapped && hit(tapX, tapY, IG_PHRASE_X + i * IG_PHRASE_STEP - 4, y, IG_PHRASE_STEP, 18)) {
				IG_selectFukidashi = i;
				openMenu(STATE_IGIARI_01, SCREEN_IGIARI_01, -1, MSG_IG_CHARA);
				selectNumber = IG_selectChar;
				return;
			}
		}
	}

	/** キャラクター: the rotating bars of the objection screen. */
	private void procIgChara() {
		if (rollMenu(IG_CHARA_MAX) < 0) {
			return;
		}
		if (tappedButton(BUTTONTYPE_BACK)) {
			goIgPhrase();
		} else if (tapped && hit(tapX, tapY, MENU_BAR_X, checkOrientation(0) ? 82 : 122, 140, 30)) {
			IG_selectChar = selectNumber;
			goIgText();
		}
	}

	private void goIgText() {
		openScreen(STATE_IGIARI_02, SCREEN_IGIARI_02, WINDOW_DRAW_TYPE_LENGTHWISE_TWO, WINDOW_TYPE_SMALL, -1, MSG_IG_TEXT);
		setIgTextRows();
		selectNumber = -1;
	}

	private void setIgTextRows() {
		strSystemDrawInfo[1] = "ID：" + (igText[0] == null ? "" : igText[0]);
		strSystemDrawInfo[2] = "名前：" + (igText[1] == null ? "" : igText[1]);
		isDrawMenuBgOffScreen = true;
	}

	/** ID と名前: each row opens the text entry activity; the decide button composes the picture. */
	private void procIgText() {
		if (waitingText >= 0) {
			String text = receiveText();
			if (text != null) {
				igText[waitingText] = text;
				waitingText = -1;
				setIgTextRows();
			}
			return;
		}
		onDrawButton(BUTTONTYPE_BACK);
		if (tappedButton(BUTTONTYPE_BACK)) {
			openMenu(STATE_IGIARI_01, SCREEN_IGIARI_01, -1, MSG_IG_CHARA);
			selectNumber = IG_selectChar;
			return;
		}
		int row = tappedRow(2, 104);
		if (row >= 0) {
			requestText(row);
		} else if (tapped && hit(tapX, tapY, IG_DECIDE_X, IG_DECIDE_Y, IG_BUTTON_W, 22)) {
			igImage = CompositionImg.Composition(IG_selectFukidashi, igText[0], igText[1], storageDirectory(),
					png_name, IG_selectChar);
			openScreen(STATE_IGIARI_04, SCREEN_IGIARI_04, WINDOW_DRAW_TYPE_NORMAL, WINDOW_TYPE_NONE, -1, -1);
		}
	}

	/** 合成画像: back returns to the texts; with the Twitter setting on it can be tweeted. */
	private void procIgPicture() {
		if (waitingText >= 0) {
			String text = receiveText();
			if (text == null) {
				return;
			}
			Tweet.tweet_state[waitingText] = text;
			if (waitingText == 0) {
				requestText(1);
				strSystemDrawInfoMsg = IG_tweetUserInfo[1];
				return;
			}
			waitingText = -1;
			Tweet.getAccessToken();
			if (!Tweet.checkExistToken()) {
				Tweet.deleteStatus();
				strSystemDrawInfoMsg = strSystemMess[MSG_TWEET_REFUSED];
				return;
			}
			tweetPicture();
			return;
		}
		onDrawButton(BUTTONTYPE_BACK);
		if (tappedButton(BUTTONTYPE_BACK)) {
			if (igImage != null) {
				igImage.dispose();
				igImage = null;
			}
			goIgText();
		} else if (twitter_opt_flag == 0 && tapped && hit(tapX, tapY, IG_TWEET_X, IG_TWEET_Y, IG_BUTTON_W, 22)) {
			Tweet.loadTokenInit();
			if (Tweet.checkExistToken()) {
				tweetPicture();
			} else {
				// the account first: user name, then password
				requestText(0);
				strSystemDrawInfoMsg = IG_tweetUserInfo[0];
			}
		}
	}

	private void tweetPicture() {
		String text = IG_tweetStr[0] + IG_str[IG_selectFukidashi] + IG_tweetStr[1] + tweetHash;
		boolean sent = Tweet.tweetWithPic(text, storageDirectory() + png_name);
		strSystemDrawInfoMsg = strSystemMess[sent ? MSG_TWEETED : MSG_TWEET_FAILED];
	}

	/** 保存先: the game's folder on the storage, where CpStorage keeps its files. */
	private String storageDirectory() {
		try {
			return new CpStorage(png_name).openFileStreamSD().getParent() + "/";
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 文字入力: starts the text entry activity; the text arrives in AppMain.textField.
	 */
	private void requestText(int no) {
		waitingText = no;
		AppMain.textField[no] = null;
		AppMain.textFieldNo = no;
		final Activity activity = CpAndroid.m_activity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.startActivityForResult(new Intent(activity, SubActivity.class), REQUEST_TEXT);
			}
		});
	}

	/**
	 * @return the typed text, or null while waiting; a tap on the game (the entry was
	 *         cancelled) stops the waiting
	 */
	private String receiveText() {
		String text = AppMain.textField[waitingText];
		if (text == null && tapped) {
			waitingText = -1;
			strSystemDrawInfoMsg = null;
		}
		return text;
	}

	/*******************************************************
	 * 実績一覧
	 *******************************************************/
	private void procAchieve() {
		rollMenu(ACHIEVE_LIST_MAX);
		if (tappedButton(BUTTONTYPE_BACK)) {
			goSetting(settingReturnState);
		}
	}

	/**
	 * 回転メニューの操作: the up and down arrows roll the bars, the back button is shown.
	 * @return the selected item, or -1 while the menu is rolling
	 */
	private int rollMenu(int max) {
		onDrawButton(BUTTONTYPE_T_ARROW_U);
		onDrawButton(BUTTONTYPE_T_ARROW_D);
		onDrawButton(BUTTONTYPE_BACK);
		if (menu_roll_proc != 0) {
			// Each frame moves the bars a third of the way; at 3 the next item is in the middle.
			menu_roll_proc += menu_roll_proc > 0 ? 1 : -1;
			if (menu_roll_proc >= 3) {
				selectNumber = (selectNumber + max - 1) % max;
				menu_roll_proc = 0;
			} else if (menu_roll_proc <= -3) {
				selectNumber = (selectNumber + 1) % max;
				menu_roll_proc = 0;
			}
			isDrawMenuBgOffScreen = true;
			return -1;
		}
		if (tappedButton(BUTTONTYPE_T_ARROW_U)) {
			menu_roll_proc = 1;
			isDrawMenuBgOffScreen = true;
			return -1;
		}
		if (tappedButton(BUTTONTYPE_T_ARROW_D)) {
			menu_roll_proc = -1;
			isDrawMenuBgOffScreen = true;
			return -1;
		}
		return selectNumber;
	}

	/**
	 * 選択中の項目のどこをタップしたか, as drawMenuBar lays out its buttons.
	 * @param single the bar has one button in its middle
	 * @return 0 left button, 1 right button, 2 the single button, -1 none
	 */
	private int barSide(boolean single) {
		if (!tapped) {
			return -1;
		}
		int y = checkOrientation(0) ? 82 : 122;
		if (tapY < y || tapY >= y + 30) {
			return -1;
		}
		int x = tapX - MENU_BAR_X;
		if (single) {
			return x >= 70 && x < 122 ? 2 : -1;
		}
		if (x >= 60 && x < 92) {
			return 0;
		}
		if (x >= 100 && x < 132) {
			return 1;
		}
		return -1;
	}

	/*******************************************************
	 * 入力
	 *******************************************************/
	/**
	 * GCanvas のタッチ状態を論理座標にする. Touch positions are display pixels less the offsets;
	 * in the portrait modes the game screen is drawn turned by 270 degrees.
	 */
	private void readTouch() {
		tapped = GCanvas.m_releaseFlg;
		touching = GCanvas.m_touchFlg;
		if (tapped) {
			int[] p = toLogical(GCanvas.m_releaseX, GCanvas.m_releaseY, false);
			tapX = p[0];
			tapY = p[1];
			p = toLogical(GCanvas.m_releaseX, GCanvas.m_releaseY, true);
			tapX2 = p[0];
			tapY2 = p[1];
		}
		if (touching) {
			int[] p = toLogical(GCanvas.m_moveX, GCanvas.m_moveY, false);
			touchX = p[0];
			touchY = p[1];
			p = toLogical(GCanvas.m_moveX, GCanvas.m_moveY, true);
			touchX2 = p[0];
			touchY2 = p[1];
		}
		for (int i = 0; i < BUTTONTYPE_MAX; i++) {
			if (buttonState[i][2] >= 0 && buttonState[i][2] <= 255) {
				buttonState[i][1] = touching && inButton(i, touchX2, touchY2) ? 1 : 0;
			}
		}
	}

	/**
	 * @param second true for the screen that holds the touch buttons (the second screen in
	 *        portrait, unless it is at 240)
	 */
	private int[] toLogical(int x, int y, boolean second) {
		float s = GCanvas.touch_Scale;
		if (checkOrientation(0)) {
			return new int[] { (int) (x / (s * 3)), (int) (y / (s * 3)) };
		}
		float scale;
		int shiftX = 0;
		int shiftY = 0;
		int size;
		if (second && getSecondScreenY() != 240) {
			scale = s;
			shiftX = (int) (getSecondScreenY() * 3 * s);
			size = 480;
		} else if (checkOrientation(1)) {
			scale = 0.67f * s;
			size = GCanvas.DISP_W;
		} else {
			scale = s;
			shiftY = (int) (-120 * s);
			size = GCanvas.DISP_W;
		}
		// drawScaleRotImage turns by 270 degrees about the top-left corner and moves the image
		// down by its scaled width: image x runs up the display, image y to the right.
		int w = (int) (size * scale);
		int px = shiftY + w - y;
		int py = x - shiftX;
		return new int[] { (int) (px / (scale * 3)), (int) (py / (scale * 3)) };
	}

	private boolean hit(int x, int y, int rx, int ry, int rw, int rh) {
		return x >= rx && x < rx + rw && y >= ry && y < ry + rh;
	}

	private boolean inButton(int id, int x, int y) {
		sRect r = buttonTouchRect[id];
		return hit(x, y, r.x, r.y, r.w, r.h);
	}

	/** 表示中のボタンが押されたか */
	private boolean tappedButton(int id) {
		return tapped && inButton(id, tapX2, tapY2);
	}

	/*******************************************************
	 * 描画
	 *******************************************************/
	void draw(CpGraphics g, int screen) {
		g.setColor(0);
		g.fillRect(0, 0, GCanvas.DISP_W, GCanvas.DISP_H, false);
		switch (screen) {
		case SCREEN_LOGO:
			g.drawImage(LogoImage, 0, 0, false);
			break;
		case SCREEN_TITLE:
			drawTitle(g);
			break;
		case SCREEN_GAME:
			g.drawImage(partBgImage, 0, 0, false);
			break;
		case SCREEN_IGIARI_04:
			drawIgPicture(g);
			break;
		default:
			if (menuBgOffScreen != null) {
				if (isDrawMenuBgOffScreen && commonImageDibP_base[app_mode][0] == null) {
					clearMenuBg();
				}
				updateMenuBgOffScreen();
				g.drawImage(menuBgOffScreen, 0, 0, false);
			}
			drawSystemWindow(g);
			if (screen == SCREEN_SELECT_PLAY_EPISODE) {
				drawEpisodeSelect(g);
			} else if (screen == SCREEN_SELECT_PLAY_PART) {
				drawPartSelect(g);
			} else if (screen == SCREEN_IGIARI_02) {
				drawSelectWindow(g, IG_DECIDE_X, IG_DECIDE_Y, IG_BUTTON_W, 22, 0);
				drawBoldString(g, IG_DECIDE, IG_DECIDE_X + IG_BUTTON_W / 2, IG_DECIDE_Y + 12, 0xffffff, 0x000000);
			}
			break;
		}
		drawTouchButton(g);
		drawNotifyAchieve(g);
	}

	private void drawTitle(CpGraphics g) {
		g.drawImage(TitleImage[gs_no], 0, 0, false);
		String[] label = { strSelectMenu[SYSTEM_SELECT_FIRST_START], strSelectMenu[SYSTEM_SELECT_CONTINUE],
				IG_str[0], strSelectMenu[SYSTEM_SELECT_SETTING] };
		for (int i = 0; i < TITLE_NUM; i++) {
			int type = selectNumber == i ? 1 : 0;
			if (i == TITLE_CONTINUE && !savedataCheck()) {
				type = 2;
			}
			drawSelectWindow(g, TITLE_MENU_X, titleMenuY(i), 130, 22, type);
			drawBoldString(g, label[i], titleMenuY(i) + 12, 0xffffff, 0x000000);
		}
	}

	/** The composed picture, the tweet button and the last message. */
	private void drawIgPicture(CpGraphics g) {
		if (igImage != null) {
			g.drawImage(igImage, (GCanvas.DISP_W - igImage.getWidth()) / 2, (480 - igImage.getHeight()) / 2, false);
		}
		if (twitter_opt_flag == 0) {
			drawSelectWindow(g, IG_TWEET_X, IG_TWEET_Y, IG_BUTTON_W, 22, 0);
			drawBoldString(g, OPTION_STRING[13], IG_TWEET_X + IG_BUTTON_W / 2, IG_TWEET_Y + 12, 0xffffff, 0x000000);
		}
		if (strSystemDrawInfoMsg != null) {
			drawBoldString(g, strSystemDrawInfoMsg, 8, 0xffffff, 0x000000);
		}
	}

	/** The selected episode's panel over the dimmed ones, and its name. */
	private void drawEpisodeSelect(CpGraphics g) {
		if (subTitle_image[selectEpisode] != null) {
			g.drawScaleImage(subTitle_image[selectEpisode], PANEL_X + (PANEL_W >> 1), 0, 0.74F, 1);
		}
		drawBoldString(g, strEpisodeName[selectEpisode], PANEL_H + 6, 0xffffff, 0x000000);
	}

	/** The episode's name and its parts. */
	private void drawPartSelect(CpGraphics g) {
		drawBoldString(g, strEpisodeName[selectEpisode], 8, 0xffffff, 0x000000);
		for (int i = 0; i < numPartInEpisode[selectEpisode]; i++) {
			int y = PART_MENU_Y + i * PART_MENU_STEP;
			drawSelectWindow(g, TITLE_MENU_X, y, 130, 22, selectNumber == i ? 1 : 0);
			drawBoldString(g, getPartName(partIndexHead[selectEpisode] + i), y + 12, 0xffffff, 0x000000);
		}
	}

	/**
	 * 復帰時: clears the lit buttons and redraws the menu background.
	 */
	void resumeNaviStat() {
		clearBtnLight();
		isDrawMenuBgOffScreen = true;
	}

	/**
	 * 終了処理: stops the sound and frees what the game loaded.
	 */
	void releaseGame() {
		snd_stopAllSound(-1);
		releasePartData();
		disposeAllPartAnime();
		disposeAllImage(true);
		releaseCommonData();
	}
}
