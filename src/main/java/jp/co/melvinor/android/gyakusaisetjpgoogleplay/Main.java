package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import com.system.CpGraphics;
import com.system.CpStorage;

import java.io.OutputStream;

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
		case STATE_APP_NET_FAILED_RETRY:
			procNetFailed();
			break;
		case STATE_TITLE:
			procTitle(init);
			break;
		case STATE_SETTING_TITLE:
			procSetting();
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
		changeState(STATE_DL_FIRST_DL_DATA);
		changeScreen(SCREEN_FIRST_DL);
		systemDrawType[0] = WINDOW_DRAW_TYPE_PROGRESSBAR;
		systemDrawType[1] = WINDOW_TYPE_SMALL;
		system_title_num = SYSTEM_TITLE_CONNECTION;
		strSystemDrawInfoMsg = strSystemMess[MSG_DOWNLOAD];
		progressMax = 100;
		progress = 0;
		download = null;
		downloadIndex = 0;
		isDrawMenuBgOffScreen = true;
		clearMenuBg();
	}

	/**
	 * Steps httpConnect for a part of each frame, so the progress bar moves.
	 */
	private void procFirstDownload() {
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
						// the downloaded title images
						createTitleImage();
						goTitle();
						return;
					}
				}
			} while (System.currentTimeMillis() < end);
		} catch (Exception e) {
			download = null;
			changeState(STATE_APP_NET_FAILED_RETRY);
			changeScreen(SCREEN_APP_NET_FAILED_RETRY);
			systemDrawType[0] = WINDOW_DRAW_TYPE_LENGTHWISE_TWO;
			systemDrawType[1] = WINDOW_TYPE_SMALL;
			system_title_num = SYSTEM_TITLE_CONNECTION_ERR;
			strSystemDrawInfoMsg = strSystemMess[MSG_NET_FAILED];
			strSystemDrawInfo[1] = strSelectMenu[SYSTEM_SELECT_YES];
			strSystemDrawInfo[2] = strSelectMenu[SYSTEM_SELECT_NO];
			selectNumber = -1;
			isDrawMenuBgOffScreen = true;
			clearMenuBg();
		}
	}

	/**
	 * 背景を消す: before the menu background (common image 0) is downloaded,
	 * updateMenuBgOffScreen draws the next message over the last one.
	 */
	private void clearMenuBg() {
		CpGraphics g = menuBgOffScreen.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 240, 240, true);
	}

	/**
	 * 通信エラー: yes starts the queue again, no goes on to the title without the files.
	 */
	private void procNetFailed() {
		int row = tappedRow(2, 104);
		if (row == SYSTEM_SELECT_YES) {
			goFirstDownload();
		} else if (row == SYSTEM_SELECT_NO) {
			goTitle();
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
		changeState(STATE_TITLE);
		changeScreen(SCREEN_TITLE);
		systemDrawType[0] = WINDOW_DRAW_TYPE_NORMAL;
		systemDrawType[1] = WINDOW_TYPE_NONE;
		system_title_num = -1;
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
		case TITLE_SETTIMG:
			goSetting();
			break;
		}
	}

	/*******************************************************
	 * 設定(回転メニュー)
	 *******************************************************/
	private void goSetting() {
		settingFrom = 0;
		openMenu(STATE_SETTING_TITLE, SCREEN_SETTING_TITLE, SYSTEM_TITLE_SETTING, MSG_SETTING);
		selectNumber = backFromAchieve;
	}

	private void openMenu(int st, int scr, int title, int msg) {
		changeState(st);
		changeScreen(scr);
		systemDrawType[0] = WINDOW_DRAW_TYPE_SETTING_MENU_FOUR;
		systemDrawType[1] = WINDOW_TYPE_SMALL;
		system_title_num = title;
		strSystemDrawInfoMsg = strSystemMess[msg];
		selectNumber = 0;
		menu_roll_proc = 0;
		isDrawMenuBgOffScreen = true;
	}

	/** 設定の項目の並び(updateMenuBgOffScreen と同じ) */
	private int[] settingMenuId() {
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
			goTitle();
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
		try {
			OutputStream out = new CpStorage(SETTING_SAVE2).openOutputStreamSD();
			out.write(buf);
			out.close();
		} catch (Exception e) {
		}
	}

	/*******************************************************
	 * 実績一覧
	 *******************************************************/
	private void procAchieve() {
		rollMenu(ACHIEVE_LIST_MAX);
		if (tappedButton(BUTTONTYPE_BACK)) {
			goSetting();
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
		default:
			if (menuBgOffScreen != null) {
				updateMenuBgOffScreen();
				g.drawImage(menuBgOffScreen, 0, 0, false);
			}
			drawSystemWindow(g);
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
