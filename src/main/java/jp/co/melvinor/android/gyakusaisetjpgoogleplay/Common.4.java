package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.media.MediaPlayer;

//
// 共通クラス
//
public class Common implements MediaPlayer.OnCompletionListener
{
// デバッグ
	public static boolean DEBUG_MODE			= false;
	/**
	 * Debug flags are public, static and not final, so any class may switch them at run time. All
	 * start off.
	 */
	public static boolean DEBUG_MODE2			= false;
	
	public static boolean DEBUG_MONO_OFF		= false;
	public static boolean DEBUG_MONO_OFF2		= false;
	
	// ログタグ
	public static final String TAG_I			= "g_saiban";
	
	public static boolean CHANGED_ANI_PROC		= true;
	public static int DISPLAY_SCALE_FIXED		= 0;
	public static boolean CHECK_PURCHES			= true;

// システム
	protected static final int STREAM_ACCESS_FILE   = 0;
	protected static final int STREAM_ACCESS_DATA   = 1;
	
	protected static byte screenOrientation;
	/**
	 * Colors are 24-bit 0xRRGGBB values with no alpha byte.
	 */
	protected static final int colorBLACK       = 0x000000;
	protected static final int colorGBROWN		= 0x602020;
	protected static final int colorWHITE       = 0xFFFFFF;
	protected static final int colorRED         = 0xFF0000;
	protected static final int colorBLUE        = 0x0000FF;
	protected static final int colorGRAY     	= 0x808080;
	protected static final int colorGWHITE   	= 0xF0F0F0;
	protected static final int colorGREEN     	= 0x00F000; 
	protected static final int colorGGREEN     	= 0x000000;
	protected static final int colorGRED     	= 0xF07038;
	protected static final int colorGWATER   	= 0x68C0F0;
	protected static final int colorDARK		= 0x141414;
	protected static final int colorYELLOW		= 0xFFFF00;
	protected static final int colorDARKGRAY	= 0x383838;
	protected static final int colorGREEN2		= 0x339933;
	protected static final int colorBROWN		= 0x5E1818;
	
	// 設定画面用カラー
	protected static final int WIN_COLOR_NONE  	= 0xffffffff;
	/**
	 * These are plain 0xRRGGBB values with the top byte zero. WIN_COLOR_NONE is -1 as an int, so
	 * it never equals any of them.
	 */
	protected static final int WIN_COLOR_A1 	= 0x601818;		// 濃
	protected static final int WIN_COLOR_A2		= 0x886060;		// ↓
	protected static final int WIN_COLOR_A3		= 0xB09088;		// 中→薄
	protected static final int WIN_COLOR_A4		= 0x100808;		// 黒(実質黒と同じ)
	protected static final int WIN_COLOR_B1		= 0x280000;
	protected static final int WIN_COLOR_B2		= 0xFFFFFF;
	protected static final int WIN_COLOR_B3		= 0xFFFFFF;

	protected static final int WIN_COLOR_C1		= 0x283078;
	protected static final int WIN_COLOR_C2		= 0x000070;
	
	protected static final int WIN_COLOR_D1		= 0xFFFFFF;
	protected static final int WIN_COLOR_D2		= 0x481018;
	protected static final int WIN_COLOR_D3		= 0x906870;
	protected static final int WIN_COLOR_D4		= 0xD8C0C0;

	protected static final int WIN_COLOR_E1		= 0x989898;
	protected static final int WIN_COLOR_E2		= 0x202020;
	protected static final int WIN_COLOR_E3		= 0x484848;
	protected static final int WIN_COLOR_E4		= 0x707070;

	protected static final int WIN_COLOR_F1		= 0x660000;
	protected static final int WIN_COLOR_F2		= 0xCCCCCC;
	protected static final int WIN_COLOR_F3		= 0x666666;
	protected static final int WIN_COLOR_F4		= 0x330000;
	
	protected static final int WIN_COLOR_G1		= 0x7B7B7B;
	
	protected static final int WIN_COLOR_H1		= 0xE4A05F;
	protected static final int WIN_COLOR_H2		= 0x605E5E;	
	protected static final int WIN_COLOR_H3		= 0xECECEC;

	// ウィンドウカラーの種別
	protected static final int WIN_COLOR_GROUND			= 2;
	/**
	 * Window color kinds start at 2, not 0.
	 */
	protected static final int WIN_COLOR_FRAME_OUT		= 3;
	protected static final int WIN_COLOR_FRAME_CENTER	= 4;
	protected static final int WIN_COLOR_FRAME_IN		= 5;


	//汎用ステート
	protected static int gs_no;
	protected static int gs_no_bak;

	// フレーム周期
	protected static int frameMS;
	
	// 各ステータス
	protected static final int STATE_SYSTEM_INIT				= 0;
	/**
	 * All state codes share one number space and must stay unique. They are declared neither in
	 * numeric order nor without gaps: STATE_SYSTEM_END (41) follows 42, and STATE_SETTING_GAME
	 * (31) sits at the end. A new state needs a value checked against the whole list.
	 */
	protected static final int SUB_APP							= 1;
	protected static final int STATE_SUB_TITLE					= 106;
	protected static final int STATE_IGIARI_01					= 107;
	protected static final int STATE_IGIARI_02					= 108;
	protected static final int STATE_IGIARI_03					= 109;
	protected static final int STATE_IGIARI_LOOG				= 110;
	protected static final int STATE_IGIARI_TITLE				= 111;
	protected static final int STATE_IGIARI_04					= 112;
	protected static final int STATE_IGIARI_LAUNCH				= 113;
	
	protected static final int STATE_DL_FIRST_DL_DATA			= 4;
	protected static final int STATE_NONE_MEMBER				= 6;
	protected static final int STATE_TITLE						= 7;
	protected static final int STATE_INSUFFICIENT_POINT			= 13;
	protected static final int STATE_OUT_PREIOD					= 14;
	protected static final int STATE_DL_PART_DATA				= 18;
	protected static final int STATE_SETTING_TITLE				= 19;
	protected static final int STATE_LAUNCH_APP					= 20;
	protected static final int STATE_LAUNCH_APP_ERR				= 21;
	protected static final int STATE_WARNING_LAUNCH_APP			= 22;
	protected static final int STATE_GAME						= 23;
	protected static final int STATE_SELECT_CONTINUE_TYPE		= 27;
	protected static final int STATE_SELECT_PLAY_EPISODE		= 28;
	protected static final int STATE_SELECT_PLAY_PART			= 29;
	protected static final int STATE_SAVE_COMPLETE				= 34;
	protected static final int STATE_NONE_PART_ERR				= 35;
	protected static final int STATE_INFO_APP_VERSION_UP		= 37;
	protected static final int STATE_WARNING_SUB_APP_LAUNCH		= 39;

// サブアプリ用
 	protected static final int STATE_SUB_APP_LAUNCH_ERR			= 42;
	protected static final int STATE_SYSTEM_END					= 41;

	protected static final int STATE_LOAD_PART_DATA				= 46;
	protected static final int STATE_SERVER_SAVE_CLEAR_DATA		= 45;
	
	protected static final int STATE_REGIST_CP_SERVER           = 56;
	protected static final int STATE_DISPLAY_QRCODE             = 55;
	protected static final int STATE_LAUNCH_APP_ERR2			= 54;
	// web
	protected static final int STATE_GET_HTML_DATA				= 57;
	protected static final int STATE_HTML_VIEW					= 58;
	protected static final int STATE_HTML_COMM					= 59;
	protected static final int STATE_HTML_COMM2					= 60;
	protected static final int STATE_HTML_COMM_ERROR			= 61;
	protected static final int STATE_HTML_COMM_ABORT			= 62;
	protected static final int STATE_HTML_APPLI_END				= 63;
	protected static final int STATE_HTML_START					= 64;
	protected static final int STATE_HTML_CHECK_KAKIN_BUY		= 65;
	protected static final int STATE_HTML_CHECK_KAKIN_USER		= 66;
	protected static final int STATE_HTML_KAKIN_BUY				= 67;
	protected static final int STATE_HTML_CHECK_RETRY			= 68;
	protected static final int STATE_HTML_BUY_RETRY				= 69;
	protected static final int STATE_HTML_CP_REGIST_ERROR		= 70;
	protected static final int STATE_HTML_CHECK_KAKIN_USER_CBWAIT = 72;
	protected static final int STATE_HTML_KAKIN_BUY_CBWAIT		= 73;
	protected static final int STATE_HTML_CHECK_KAKIN_BUY_CBWAIT = 71;
	protected static final int STATE_HTML_BUY_CHECK_RETRY		= 74;

	protected static final int STATE_SERVER_ERR					= 77;
	protected static final int STATE_LAUNCH_APP_ERRMEM			= 79;

	protected static final int STATE_LOGO						= 81;
	protected static final int STATE_GET_KAKIN_DAT				= 82;
	protected static final int STATE_KAKIN_BUY_USER				= 85;

	protected static final int STATE_REGIST_CP_ERROR			= 101;
	
	protected static final int STATE_WEBTO_PRODUCT				= 89;
	protected static final int STATE_NET_FAILED					= 83;
	protected static final int STATE_HTML_NET_FAILED			= 80;
	
	protected static final int STATE_PARTLOAD_CHECK				= 123;
	
	protected static final int STATE_SETTING_GAME				= 31;
	
	// 言語タイプ
	protected static int gs_type;
	/**
	 * Language ids for gs_type, 0 to 3.
	 */
	public static final int TYPE_JP	= 0;	// 日本語
	public static final int TYPE_EN	= 1;	// 英語
	public static final int TYPE_CN	= 2;	// 中国語
	public static final int TYPE_KO	= 3;	// 韓国語
	
	public static int _IGIARI								= 0;
	
	
	public static final int TYPE_EN_ADD					= 0;
	public static final int STYLISH_STR					= 0;
	
	protected static int snd_soundLength;
	
	// システムメッセージ
	protected static final int SYSTEM_MSG_YES				= 0;
	/**
	 * YES and NO are indexes 0 and 1. SYSTEM_MSG_NUM is their count and bounds any array indexed
	 * by them.
	 */
	protected static final int SYSTEM_MSG_NO				= 1;
	protected static final int SYSTEM_MSG_NUM				= 2;
	
	protected static final int SYSTEM_SELECT_YES			= 0;
	protected static final int SYSTEM_SELECT_NO				= 1;
	protected static final int SYSTEM_SELECT_END			= 2;
	
	protected static final int SYSTEM_TITLE_CONNECTION		= 0;
	protected static final int SYSTEM_TITLE_CONNECTION_ERR	= 1;
	protected static final int SYSTEM_TITLE_NON_MEMBER		= 2;
	protected static final int SYSTEM_TITLE_CHECK			= 3;
	protected static final int SYSTEM_TITLE_INSUFFICIENT_POINT	= 4;
	protected static final int SYSTEM_TITLE_INFORMATION		= 5;
	protected static final int SYSTEM_TITLE_LAUNCH_ERR		= 6;
	protected static final int SYSTEM_TITLE_CAUTIONS		= 7;
	protected static final int SYSTEM_TITLE_SETTING			= 8;
	protected static final int SYSTEM_TITLE_RECORD			= 9;
	protected static final int SYSTEM_TITLE_SUSPEND			= 10;
	protected static final int SYSTEM_TITLE_SAVE			= 11;
	/**
	 * This is a y position, not a title index. Its value 8 equals SYSTEM_TITLE_SETTING, so the two
	 * cannot be told apart by value.
	 */
	protected static final int SYSTEM_TITLE_POS_Y			= 8;
	
	/**
	 * Taken together, all SYSTEM_SELECT_ values run from 0 to 21 without gaps. The SOUND, VIB and
	 * COMMES pairs further down fill 3 to 8, so a new entry should take 22.
	 */
	protected static final int SYSTEM_SELECT_SUSPEND		= 9;
	protected static final int SYSTEM_SELECT_SAVE			= 10;
	protected static final int SYSTEM_SELECT_RESTART		= 11;
	protected static final int SYSTEM_SELECT_FIRST_START	= 12;
	protected static final int SYSTEM_SELECT_PART_RE_DL		= 13;
	protected static final int SYSTEM_SELECT_PART			= 14;
	protected static final int SYSTEM_SELECT_CONTINUE		= 15;
	protected static final int SYSTEM_SELECT_SETTING		= 16;
	protected static final int SYSTEM_SELECT_SERVER_SAVE	= 17;

	
	protected static final int SYSTEM_SELECT_TRIAL_START	= 18;
	protected static final int SYSTEM_SELECT_TRIAL_WEB		= 19;
	protected static final int SYSTEM_SELECT_TRIAL_BUY		= 20;
	protected static final int SYSTEM_SELECT_TRIAL_INTRODUCE= 21;
	
	protected static final int SYSTEM_MESSAGE_POS_Y			= 30;
	
	protected static final int SYSTEM_WINDOW_POS_X			= 45;
	protected static final int SYSTEM_WINDOW_POS_Y			= 5;
	
	protected static final int SYSTEM_SELECT_COMMES_ON		= 7;
	protected static final int SYSTEM_SELECT_COMMES_OFF		= 8;
	
	protected static final int SYSTEM_SELECT_VIB_ON			= 5;
	protected static final int SYSTEM_SELECT_VIB_OFF		= 6;
	
	protected static final int SYSTEM_SELECT_SOUND_ON		= 3;
	protected static final int SYSTEM_SELECT_SOUND_OFF		= 4;

	protected static final int SYSTEM_DRAW_INFO_SELECT_MENU	= 1;
	protected static final int SYSTEM_DRAW_INFO_END			= 6;
	protected static final int SYSTEM_DRAW_INFO_TITLE		= 0;
	
	protected static final int SYSTEM_DRAW_INFO_TYPE			= 0;
	protected static final int SYSTEM_DRAW_INFO_TYPE_WINDOW		= 1;
	protected static final int SYSTEM_DRAW_INFO_TYPE_END		= 2;
	
	
	// ウィンドウ情報
	protected static final int WIN_WIDTH					= 0;	// 幅の添字
	/**
	 * Indexes 0 and 1 of a width/height pair.
	 */
	protected static final int WIN_HEIGHT					= 1;	// 高さの添字
	
	/**
	 * Window type ids are unique across this block but declared out of order. From 0 to 27, only
	 * 14 is not taken.
	 */
	protected static final int WIN_TYPE_NOTE				= 0;
	/**
	 * Names ending in _WIDTH, _HEIGHT or _SIZE are pixel sizes, not window type ids. Their values
	 * can collide with ids, e.g. WIN_TYPE_TAG_HEIGHT (10) equals WIN_TYPE_ITEM.
	 */
	protected static final int WIN_TYPE_NOTE_WIDTH			= 190;
	protected static final int WIN_TYPE_NOTE_HEIGHT			= 60;
	
	protected static final int WIN_TYPE_NAME	 			= 13;
	protected static final int WIN_TYPE_SETTING				= 15;
	protected static final int WIN_TYPE_SMALL				= 16;
	
	protected static final int WIN_TYPE_MES					= 1;
	protected static final int WIN_TYPE_MES_WIDTH			= 240;
	protected static final int WIN_TYPE_MES_HEIGHT			= 48;
	
	protected static final int WIN_TYPE_SYSTEM				= 3;					// システム
	/**
	 * Tied to the message window width, so changing WIN_TYPE_MES_WIDTH also changes this.
	 */
	protected static final int WIN_TYPE_SYSTEM_WIDTH		= WIN_TYPE_MES_WIDTH;
	protected static final int WIN_TYPE_SYSTEM_HEIGHT		= 78;
	protected static final int WIN_TYPE_SYSTEM_SMALL_WIDTH	= 240;
	protected static final int WIN_TYPE_SYSTEM_SMALL_HEIGHT	= 80;
	protected static final int WIN_TYPE_SYSTEM_MIDDLE_WIDTH	= 240;
	protected static final int WIN_TYPE_SYSTEM_MIDDLE_HEIGHT= 100;
	protected static final int WIN_TYPE_SYSTEM_LARGE_WIDTH	= 240;					// システム大
	protected static final int WIN_TYPE_SYSTEM_LARGE_HEIGHT	= 154;	
	
	protected static final int WIN_TYPE_TAG					= 2;
	protected static final int WIN_TYPE_TAG_WIDTH			= 42;
	protected static final int WIN_TYPE_TAG_HEIGHT			= 10;
	
	protected static final int WIN_TYPE_LIFEGAUGE			= 8;
	protected static final int WIN_TYPE_LIFEGAUGE_WIDTH		= 84;
	protected static final int WIN_TYPE_LIFEGAUGE_HEIGHT	= 14;
	
	protected static final int WIN_TYPE_TITLE_BTN_L_ON		= 22;
	protected static final int WIN_TYPE_TITLE_BTN_L_OFF		= 23;
	protected static final int WIN_TYPE_TITLE_BTN_S_ON		= 24;
	protected static final int WIN_TYPE_TITLE_BTN_S_OFF		= 25;
	protected static final int WIN_TYPE_TITLE_BTN_LL_ON		= 26;
	protected static final int WIN_TYPE_TITLE_BTN_LL_OFF	= 27;
	
	protected static final int WIN_TYPE_SELECT_SHORT_ON		= 6;
	protected static final int WIN_TYPE_SELECT_SHORT_OFF	= 7;
	protected static final int WIN_TYPE_SELECT_LONG_ON		= 4;
	protected static final int WIN_TYPE_SELECT_LONG_OFF		= 5;
	protected static final int WIN_TYPE_SELECT_LONG2_ON		= 20;
	protected static final int WIN_TYPE_SELECT_LONG2_OFF	= 21;
	
	protected static final int WIN_TYPE_PROGRESSBAR_WIDTH	= 148;
	protected static final int WIN_TYPE_PROGRESSBAR_HEIGHT	= 14;
	
	protected static final int WIN_TYPE_ITEM				= 10;//小ウィンドウ1
	protected static final int WIN_TYPE_ITEM2				= 19;//小ウィンドウ2
	protected static final int WIN_TYPE_ITEM_DEFAULT_SIZE	= 70;
	
	protected static final int WIN_TYPE_RECODE				= 9;
	
	protected static final int WIN_TYPE_TANTEI_MENU_WIDTH	= 60;
	protected static final int WIN_TYPE_TANTEI_MENU_HEIGHT	= 32;
	
	protected static final int WIN_TYPE_TANTEI_MENU_ON		= 11;
	protected static final int WIN_TYPE_TANTEI_MENU_OFF		= 12;
	
	protected static final int WIN_SIZE_MINIMUM				= 6;

	protected static final int WIN_TYPE_SELECT_LONG_WIDTH	= 130;
	protected static final int WIN_TYPE_SELECT_LONG_HEIGHT	= 18;

	protected static final int WIN_TYPE_SELECT_SHORT_WIDTH	= 100;
	protected static final int WIN_TYPE_SELECT_SHORT_HEIGHT	= 18;

	protected static final int WIN_TYPE_SELECT_ON			= 17;
	protected static final int WIN_TYPE_SELECT_OFF			= 18;
	
	// ウィンドウ種別
	protected static final int WINDOW_TYPE_SMALL			= 0;
	protected static final int WINDOW_TYPE_MSG				= 1;
	protected static final int WINDOW_TYPE_NONE				= 2;
	
	// ウィンドウ描画タイプ
	protected static final int WINDOW_DRAW_TYPE_NORMAL				= 0;
	/**
	 * Draw types run 0 to 12, then 14; 13 is not assigned.
	 */
	protected static final int WINDOW_DRAW_TYPE_SIDE				= 1;
	protected static final int WINDOW_DRAW_TYPE_LENGTHWISE_TWO		= 2;
	protected static final int WINDOW_DRAW_TYPE_SETTING_MENU_TWO	= 3;
	protected static final int WINDOW_DRAW_TYPE_SETTING_MENU_FOUR	= 4;
	protected static final int WINDOW_DRAW_TYPE_EPISODE_SELECT		= 5;
	protected static final int WINDOW_DRAW_TYPE_PART_SELECT			= 6;
	protected static final int WINDOW_DRAW_TYPE_PROGRESSBAR			= 7;
	protected static final int WINDOW_DRAW_TYPE_TITLE_MENU			= 8;
	protected static final int WINDOW_DRAW_TYPE_CONTINUE_MENU		= 9;
	protected static final int WINDOW_DRAW_TYPE_NONE				= 10;
	protected static final int WINDOW_DRAW_TYPE_WARNFIRST			= 11;
	protected static final int WINDOW_DRAW_TYPE_NET_FAILED_MENU	= 12;
	protected static final int WINDOW_DRAW_TYPE_SETTING_MENU_OPT_T	= 14;
	
	// ファイル
	static final String SUB_CONFIG_FILE		 = "subconfig.dat";
	static final String png_name	 			 = "igiari.png";
	static byte snd_setting_flag;
	
	/**
	 * Every offset below must stay under this size, and the highest, 6, is the last byte. Offset 4
	 * has no named field here.
	 */
	static final int SUB_CONFIG_SIZE			= 7;			// バイト数
	static final int SUB_FONT_SIZE				= 0;			// フォントサイズ
	static final int SUB_ORIENTATION_FLAG		= 1;			// 回転フラグ
	static final int SUB_LANGUAGE				= 2;			// 使用言語
	static final int SUB_TWITTER				= 3;			// TWITTER
	static final int SUB_SOUND_SE				= 5;			// SEオプション
	static final int SUB_POPOPOP_SOUND			= 6;
	
	// タイトルメニュー
	protected static final int TITLE_START						= 0;
	protected static final int TITLE_CONTINUE					= 1;
	protected static final int TITLE_IGIARI						= 2;
	protected static final int TITLE_SETTIMG					= 3;
	protected static final int TITLE_SERVER_SAVE				= 93;
	protected static final int TITLE_CONNECT_WEB				= 94;
	/**
	 * Counts only TITLE_START to TITLE_SETTIMG (0 to 3). TITLE_SERVER_SAVE (93) and
	 * TITLE_CONNECT_WEB (94) lie outside that range, so a loop from 0 to TITLE_NUM - 1 never
	 * reaches them.
	 */
	protected static final int TITLE_NUM						= 4;
	
	// バイブ
	protected static final int VIBRATION_OFF		= 0;
	protected static final int VIBRATION_ON			= 1;
	
	/**
	 * These run opposite to VIBRATION_OFF and VIBRATION_ON just above, where ON is 1 and here it
	 * is 0. A value from one set must never be stored in, or compared against, the other.
	 */
	protected static final int VIB_STATE_ON			= 0;
	protected static final int VIB_STATE_OFF		= 1;	
	/**
	 * Count of the VIB_STATE_ values, usable as an array length.
	 */
	protected static final int VIB_STATE_NUM		= 2;
	
	// セッティング
	protected static final int TITLE_SETTING_SOUND		 = 0;
	protected static final int TITLE_SETTING_VIBRATION	 = 1;
	protected static final int TITLE_SETTING_COMMES		 = 2;
	/**
	 * Count of the three TITLE_SETTING_ entries, 0 to 2.
	 */
	protected static final int TITLE_SETTING_NUM		 = 3;
	
	// お試し版
	protected static final int TITLE_TRIAL_START			= 0;
	protected static final int TITLE_TRIAL_WEB			    = 1;
	protected static final int TITLE_TRIAL_BUY				= 2;
	protected static final int TITLE_TRIAL_INTRODUCE		= 3;
	protected static final int TITLE_TRIAL_SETTING			= 4;
	/**
	 * Count of TITLE_TRIAL_START to TITLE_TRIAL_SETTING, 0 to 4.
	 */
	protected static final int TITLE_TRIAL_NUM				= 5;

	// 詳細設定画面
	protected static final int W_SETTING_SOUND			= 0;
	/**
	 * Screens sit 10 apart, leaving room between them; W_SETTING_RECORD_LOAD takes 21, next to
	 * W_SETTING_RECORD.
	 */
	protected static final int W_SETTING_VIBRATION		= 10;
	protected static final int W_SETTING_RECORD			= 20;
	protected static final int W_SETTING_RECORD_LOAD	= 21;
	protected static final int W_SETTING_ACHIEVEMENT = 30;
	protected static final int W_SETTING_FONT			= 40;
	protected static final int W_SETTING_ORIENTATION	= 50;
	protected static final int W_SETTING_DISPLAY		= 60;
	protected static final int W_SETTING_TWITTER		= 70;
	protected static final int W_SETTING_STORE			= 80;
	
	// トラック状態
	protected static final int TRACK_STAT_IDLE			= 0;
	/**
	 * Track states run 0 to 4. TRACK_STAT_IDLE is 0, the default of an int field that is never
	 * assigned.
	 */
	protected static final int TRACK_STAT_READY			= 1;
	protected static final int TRACK_STAT_PREPLAY		= 2;
	protected static final int TRACK_STAT_PLAY			= 3;		// 再生中
	protected static final int TRACK_STAT_PRESTOP		= 4;
	
	protected static final int SUBTITLE_IMAGE_MAX	= 8;

	protected static final int TMP_IMAGE_MAX		= 5;
	
	protected static final int TABLE_ADD = 300;
}
