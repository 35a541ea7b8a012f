package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.media.MediaPlayer;

/**
 * Holds the shared constant tables. Every constant is static, so it is read without an instance.
 */
public class Common implements MediaPlayer.OnCompletionListener {
	protected static final int MAIN_APP = 0;
	// ゲーム画面関係
	public static final int NORMAL_DISPLAY_H = 480;
	/**
	 * Screen ids run without gaps from 0 to 101. A table indexed by screen id therefore needs 102
	 * entries, or 124 once SCREEN_PARTLOAD_CHECK (123) is included.
	 */
	protected static final int SCREEN_NONE = 0; // 画面表示なし
	protected static final int SCREEN_CLEAR = 1; // 画面表示クリア
	protected static final int SCREEN_INIT = 2; // 起動画面
	protected static final int SCREEN_TITLE = 3; // タイトル画面
	protected static final int SCREEN_CHECK_MEMBER = 4; // 会員確認画面
	protected static final int SCREEN_CONNECTION_ERR_NON = 5; // 接続エラー(メッセージなし)画面
	protected static final int SCREEN_CONNECTION_ERR_END = 6; // 接続エラー(メッセージあり)画面
	protected static final int SCREEN_NONE_MEMBER_NONE = 7; // 会員登録中未登録画面
	protected static final int SCREEN_NONE_MEMBER_END = 8; // 会員登録中完了画面
	protected static final int SCREEN_FIRST_DL = 9; // 初回DL画面
	protected static final int SCREEN_CHECK_PART_INFO_SERVER = 10; // パート情報DL・購入・視聴画面(購入前)
	protected static final int SCREEN_CHECK_PART_BUY_USER = 11; // パート情報DL・購入・視聴画面(購入ボタン)
	protected static final int SCREEN_PART_BUY_SERVER = 12; // パート情報DL・購入・視聴画面(購入時)
	protected static final int SCREEN_CHECK_PART_DL_USER = 13; // パート情報DL・購入・視聴画面(ダウンロードボタン)
	protected static final int SCREEN_CHECK_PART_DL_USER_BUY_AFTER = 14; // パート情報DL・購入・視聴画面(購入後のダウンロードボタン)
	protected static final int SCREEN_INSUFFICIENT_POINT = 15; // パート情報DL・購入・視聴画面(ポイント不足)
	protected static final int SCREEN_OUT_PREIOD = 16; // パート情報DL・購入・視聴画面(期限切れ)
	protected static final int SCREEN_PART_DL = 17; // パートDL
	protected static final int SCREEN_CONTINUE_SELECT = 18; // 続きから？
	protected static final int SCREEN_LAUNCH_APP_ERR = 19; // ゲーム起動時エラー
	protected static final int SCREEN_WARNING_LAUNCH_APP = 20; // ゲーム起動時注意喚起画面
	protected static final int SCREEN_SETTING_TITLE = 21; // 設定画面(タイトル画面)
	protected static final int SCREEN_LAUNCH_ERR_SUB = 22; // サブゲーム起動エラー画面
	protected static final int SCREEN_CHECK_LAUNCH_SUB = 23; // サブゲーム起動確認画面
	protected static final int SCREEN_SETTING_GAME = 24; // 設定画面（ゲーム中）
	protected static final int SCREEN_CHECK_SUSPEND = 25; // 確認画面
	protected static final int SCREEN_CHECK_SAVE = 26; // セーブ中画面
	protected static final int SCREEN_SAVE_COMPLETE = 27; // セーブ完了画面
	protected static final int SCREEN_CHECK_NEXT_PART_DL_USER = 28; // 次のパートDL画面
	protected static final int SCREEN_SELECT_PLAY_EPISODE = 29; // エピソード選択画面
	protected static final int SCREEN_SELECT_PLAY_PART = 30; // パート選択画面
	protected static final int SCREEN_CHECK_PART_INFO_USER = 31; // パート情報DL・購入・視聴画面
	protected static final int SCREEN_GAME = 32; // ゲーム画面
	protected static final int SCREEN_INFO_APP_VERSION_UP = 33; // アプリバージョンアップ画面
	protected static final int SCREEN_WARNING_SUB_APP_LAUNCH = 34;	//サブゲーム起動注意喚起画面
	protected static final int SCREEN_CHECK_LAUNCH_MAIN_APP = 35;	//メインゲーム起動確認画面
	protected static final int SCREEN_CHECK_ENDING_PART_DL_USER = 36;	//エンディング遷移後DL確認画面
	protected static final int SCREEN_CHECK_SERVER_SAVE = 37;	//サーバーセーブで上書きするかの選択画面
	protected static final int SCREEN_SERVER_SAVE_CLEAR_DATA = 38;	//サーバーセーブ認証のためのクリアデータダウンロード画面
	protected static final int SCREEN_PART_LOAD = 39;	//引継ぎロード画面
	protected static final int SCREEN_CONNECTION_ABORT_NON = 40; //接続エラー（中止）
	protected static final int SCREEN_CONNECTION_ABORT_END = 41; //接続エラー（中止・終了）
	protected static final int SCREEN_CONNECTION_TIMEOUT_NON = 42; //接続エラー（タイムアウト）
	protected static final int SCREEN_CONNECTION_TIMEOUT_END = 43; //接続エラー（タイムアウト・終了）
	protected static final int SCREEN_CONNECTION_SIZEWARN = 44; //特定サイズのトラフィックを超えて通信する場合の注意喚起
	protected static final int SCREEN_CONNECTION_WARN = 45; //トラフィックと端末チェック
	protected static final int SCREEN_CONNECTION_WARNFIRST = 46;	//トラフィックのチェックを必要とする場合の注意画面（初回）
	protected static final int SCREEN_APPLAUNCH_WAIT = 47;	//起動時のウェイトダイアログ画面
	protected static final int SCREEN_APPLAUNCH_WARN = 48;	//起動時の注意画面
	protected static final int SCREEN_LAUNCH_APP_ERR2 = 49;	// ゲーム起動時エラー2
	protected static final int SCREEN_DISPLAY_QRCODE = 50;	//QRコード表示画面
	protected static final int SCREEN_HTML_VIEW = 51;		//HTML表示画面
	protected static final int SCREEN_HTML_COMM = 52;		//通信中ダイアログその１（通信中です。しばらくお待ちください）
	protected static final int SCREEN_HTML_COMM2 = 53;		//通信中ダイアログその２（進捗表示あり）
	protected static final int SCREEN_HTML_COMM_ERROR = 54;	//通信エラー表示ダイアログ
	protected static final int SCREEN_HTML_COMM_ABORT = 55;	//通信中に中止するか否かの選択画面
	protected static final int SCREEN_HTML_APPLI_END = 56;	//アプリ終了
	protected static final int SCREEN_HTML_START = 57;		//HTMLダイアログ表示開始
	protected static final int SCREEN_HTML_CHECK_KAKIN_BUY = 58;	//課金パート購入確認
	protected static final int SCREEN_HTML_CHECK_KAKIN_USER = 59;	//課金パート購入者であるかの確認
	protected static final int SCREEN_HTML_KAKIN_BUY = 60;			//課金パートの購入
	protected static final int SCREEN_HTML_CHECK_RETRY = 61;		//購入前のキャンセルか否かのワーニング画面
	protected static final int SCREEN_HTML_BUY_RETRY = 62;			//サーバー登録後のキャンセルか否かのワーニング画面
	protected static final int SCREEN_HTML_CP_REGIST_ERROR = 63;	//CP側のサーバーへの登録失敗
	protected static final int SCREEN_HTML_CHECK_KAKIN_BUY_CBWAIT = 64;	//購入確認・コールバック待ちダイアログ
	protected static final int SCREEN_HTML_CHECK_KAKIN_USER_CBWAIT = 65;	//購入者確認・コールバック待ちダイアログ
	protected static final int SCREEN_HTML_KAKIN_BUY_CBWAIT = 66;	//課金パート購入・コールバック待ちダイアログ
	protected static final int SCREEN_HTML_BUY_CHECK_RETRY = 67;	//購入成功・まだサーバー登録されていない場合のダイアログ
	protected static final int SCREEN_CONNECT_WEB = 68;			//通信モード表示（接続中…）
	protected static final int SCREEN_BUY_PRODUCT = 69;	//購入アプリ起動画面
	protected static final int SCREEN_SERVER_ERR = 70;		//サーバー側処理エラー
	protected static final int SCREEN_BROWSER_LAUNCH_FAILED = 71;		//ブラウザの起動に失敗画面
	protected static final int SCREEN_LAUNCH_APP_ERRMEM = 72;	// メモリ関連エラー画面
	protected static final int SCREEN_HTML_COMM_ERROR2 = 73; 	//通信エラーその2
	protected static final int SCREEN_HTML_COMM_ERROR3 = 74;	//通信エラーその3
	protected static final int SCREEN_HTML_NET_FAILED = 75;		//ネットワーク接続失敗ダイアログ
	protected static final int SCREEN_LOGO = 76;		//ロゴ
	protected static final int SCREEN_GET_KAKIN_DAT = 77;		//課金データ取得画面
	protected static final int SCREEN_NET_FAILED = 78;			//サーバへの問い合わせに失敗画面
	protected static final int SCREEN_CHECK_KAKIN_BUY = 79;		//課金購入確認画面
	protected static final int SCREEN_KAKIN_BUY_USER = 80;		//課金購入者確認画面
	protected static final int SCREEN_CHECK_KAKIN_BUY_CB = 81;	//課金購入確認コールバック画面
	protected static final int SCREEN_CON_KAKIN_RETRY = 82;		//課金購入確認登録失敗　再チャレンジ画面
	protected static final int SCREEN_CON_KAKIN_ERR = 83;		//課金購入確認登録失敗　画面
	protected static final int SCREEN_CHECK_KAKIN_USER = 84;	//課金購入者判断画面
	protected static final int SCREEN_CHECK_KAKIN_USER_CB = 85;	//課金購入者判断コールバック画面
	protected static final int SCREEN_REGIST_CP_SERVER = 86;	//CPサーバ登録確認画面
	protected static final int SCREEN_REGIST_CP_ERROR = 87;		//CPサーバ登録確認エラー画面
	protected static final int SCREEN_CONNECT_TRIAL_END = 88;	//トライアル延長接続のエラー画面
	protected static final int SCREEN_CONNECTION_ERR_MT = 89;		//接続エラーその3(接続メッセージあり）画面
	protected static final int SCREEN_CONNECTION_ERR_MT_END = 90;	//接続エラーその3(接続メッセージ＋終了）画面
	protected static final int SCREEN_APP_NET_FAILED = 91;	//通信エラー
	protected static final int SCREEN_APP_NET_FAILED_RETRY = 92; 	//通信エラー（再送）
	protected static final int SCREEN_SUB_TITLE = 93;	//サブタイトル
	protected static final int SCREEN_IGIARI_01 = 94;
	protected static final int SCREEN_IGIARI_02 = 95;
	protected static final int SCREEN_IGIARI_03 = 96;
	protected static final int SCREEN_IGIARI_LOGO = 97;	// ロゴ
	protected static final int SCREEN_IGIARI_TITLE = 98;	// タイトル画面
	protected static final int SCREEN_IGIARI_04 = 99;
	protected static final int SCREEN_IGIARI_LAUNCH = 100;	// 起動
	protected static final int SCREEN_ACHIEVE_LIST = 101;	// 実績画面

	/**
	 * This breaks the consecutive run. Ids 102 to 122 are unused by the constants here.
	 */
	protected static final int SCREEN_PARTLOAD_CHECK = 123;	//引継ぎ：ロード時の確認
	
	// ゲーム状態
	protected static final int STATE_CHECK_MEMBER_MONTH = 1; // 会員状態(月) 確認
	/**
	 * State ids are neither consecutive nor in source order (38 comes before 36, 103 before 102).
	 * Compare them by equality only, never by range.
	 */
	protected static final int STATE_CHECK_MEMBER_SERVER = 2; // 会員状態(データ) サーバーに確認
	protected static final int STATE_CHECK_FIRST_DL_DATA = 3; // 初回DLデータ 確認
	protected static final int STATE_CONNECTION_ERR = 5; // 接続状態確認
	protected static final int STATE_CHECK_PART_DATA_APP = 15;
	protected static final int STATE_CHECK_PART_DATA_SAVE = 16;
	protected static final int STATE_CHECK_PART_DATA_EXCEPTION = 17;

	protected static final int STATE_CHECK_CLEAR_PART_TYPE = 24;	// クリア
	protected static final int STATE_CHECK_CLEAR_PART_FINAL = 25;	// 最終パートまでクリア

	protected static final int STATE_CHECK_NEXT_PART_DL_USER = 26;	// 次のパートDL ユーザー入力
	protected static final int STATE_CHECK_PART_INFO_USER = 30; // パート情報 ユーザー入力
	protected static final int STATE_CHECK_SAVE = 32; // セーブ ユーザー入力
	protected static final int STATE_CHECK_SUSPEND = 33; // サスペンド ユーザー入力
	protected static final int STATE_CHECK_APP_LAUNCH_SUB = 38;	//サブゲーム起動確認画面
	protected static final int STATE_CHECK_APP_VERSION = 36;	//アプリバージョンアップ画面
	protected static final int STATE_CHECK_LAUNCH_MAIN_APP = 40;	//メインゲーム起動確認画面
	protected static final int STATE_CHECK_ENDING_PART_DL_USER = 43;	//エンディング後のDL確認
	protected static final int STATE_CHECK_SERVER_SAVE = 44;	// サーバーセーブ確認
	protected static final int STATE_CONNECTION_ERR_MT = 103; // 接続エラー状態確認（接続メッセージあり）
	protected static final int STATE_CONNECT_TRIAL_END = 102; //接続中トライアル終了画面
	// 接続エラー・通信注意
	protected static final int STATE_CONNECTION_ABORT = 47;
	protected static final int STATE_CONNECTION_TIMEOUT = 48;
	protected static final int STATE_CONNECTION_SIZEWARN = 49;
	protected static final int STATE_CONNECTION_WARN = 50;
	protected static final int STATE_CONNECTION_WARNFIRST = 51;
	// アプリ制限確認
	protected static final int STATE_CHECK_LAUNCH_STATE = 8; // 起動状態確認
	protected static final int STATE_APPLAUNCH_WAIT = 52;	//起動待ち
	protected static final int STATE_APPLAUNCH_WARN = 53;	//起動時の注意
	// 回線認証
	protected static final int STATE_CHECK_AU_SERVER = 55;
	// インストール処理
	protected static final int STATE_CHECK_PART_INFO_SERVER = 9; // パート確認（サーバーに問い合わせ）
	protected static final int STATE_CHECK_PART_DL_USER = 12; // パートダウンロード ユーザー入力
	protected static final int STATE_CHECK_PART_BUY_USER = 10; // パートを購入する？ ユーザー入力
	protected static final int STATE_BUY_PART_SERVER = 11; // パートを購入する（サーバーに問い合わせ）

	// 課金処理
	protected static final int STATE_CHECK_KAKIN_USER = 90; // 購入者確認
	protected static final int STATE_CHECK_KAKIN_USER_CB = 100;	// 購入者確認:コールバック
	protected static final int STATE_CHECK_KAKIN_BUY = 84;	//	購入確認
	protected static final int STATE_CHECK_KAKIN_BUY_CB = 86;	//	購入確認:コールバック
	protected static final int STATE_CON_KAKIN_RETRY = 87;			//	購入確認・再チャレンジ画面
	protected static final int STATE_CON_KAKIN_ERR = 88;				//	購入確認・エラー画面
	// 通信エラー
	protected static final int STATE_APP_NET_FAILED = 104;	//通信エラー画面
	protected static final int STATE_APP_NET_FAILED_RETRY = 105;	//通信エラー画面（再送）
	// 表示ステータス
	protected static final int STATE_BUY_PRODUCT = 76;	// パート購入
	protected static final int STATE_CONNECT_WEB = 75;	// ＷＥＢ（HTTP)接続
	protected static final int STATE_BROWSER_LAUNCH_FAILED = 78;	//ブラウザの起動失敗
	protected static final int STATE_ACHIEVE_LIST = 114;	// 実績画面

	// エラー内容
	protected static final int SERVER_CONNECTION_ERR = 0; // 接続エラー
	/**
	 * A negative value keeps "still connecting" apart from every finished result, which are all 0
	 * or above.
	 */
	protected static final int SERVER_CONNECTING = -1; // 接続中
	protected static final int SERVER_NON_MEMBER = 1; // 未登録
	protected static final int SERVER_MEMBER = 2; // 登録会員
	/**
	 * This has the same value, 2, as SERVER_MEMBER. The two can't both be case labels in one
	 * switch, and a stored 2 can't tell them apart.
	 */
	protected static final int SERVER_PERMISSION_DL = 2;
	protected static final int SERVER_POSSIBLE_DL = 3;
	protected static final int SERVER_OUT_PERIOD = 4; // 会員期限切れ？
	protected static final int SERVER_INSUFFICIENT_POINT = 5; // ポイント不足
	protected static final int SERVER_SUCCESS = 6; // サーバー接続成功
	protected static final int SERVER_TRAFFIC_LIMIT_APP = 10;
	protected static final int SERVER_TRAFFIC_LIMIT_DEV = 11;
	/**
	 * Sits far above the other results, so a new result code below 99 won't collide with it.
	 */
	protected static final int SERVER_PARAM_ERR = 99;

	// セーブデータ名
	public static final String SETTING_SAVE2 = "setting";
	// 保持パート情報の分割
	protected static final int PART_INFO_LENGTH = 32;	//1パート分の長さ
	/**
	 * Start index of each episode's parts. For episodes 1 to 4, each head is the previous head
	 * plus that episode's part count: 0 + 1 = 1, 1 + 4 = 5, 5 + 6 = 11, 11 + 7 = 18.
	 */
	protected static final int PART_INDEX_HEAD_EPISODE_1 = 0;
	protected static final int PART_INDEX_HEAD_EPISODE_2 = 1;
	protected static final int PART_INDEX_HEAD_EPISODE_3 = 5;
	protected static final int PART_INDEX_HEAD_EPISODE_4 = 11;
	protected static final int PART_INDEX_HEAD_EPISODE_5 = 18;
	protected static final int PART_INDEX_HEAD_END = 19;

	protected static final int PART_INFO_ID = 0;
	protected static final int PART_INFO_TYPE = 1;
	protected static final int PART_INFO_EPISODE = 2;

	// パート種別
	protected static final int PART_TYPE_MAIN = 0;
	protected static final int PART_TYPE_SUB = 1;
	protected static final int PART_TYPE_EXCEPTION = 2;
	protected static final int PART_TYPE_FINAL = 3;

	/**
	 * Part counts per episode, paired with the PART_INDEX_HEAD_ values above. Change a count and
	 * the heads after it shift.
	 */
	protected static final int NUM_PART_IN_EPISODE_1 = 1;
	protected static final int NUM_PART_IN_EPISODE_2 = 4;
	protected static final int NUM_PART_IN_EPISODE_3 = 6;
	protected static final int NUM_PART_IN_EPISODE_4 = 7;
	protected static final int NUM_PART_IN_EPISODE_5 = 14;

	protected static final String OUT_COMMON2 = "sub_common.out";

	protected static final int PART_FIRST = 16;
	protected static final int PART_IMAGE_NUM = 140;
	protected static final int PART_ANIME_NUM = 32;

	/**
	 * -1 keeps "never downloaded" distinct from 0, "download started".
	 */
	protected static final int PART_DATA_DL_STATE_NONE = -1;	//パートデータ未DL
	protected static final int PART_DATA_DL_STATE_START = 0;	//パートデータDL開始
	protected static final int PART_DATA_DL_STATE_COMPLETE = 100;	//パートデータDL完了

	protected static final String OUT_COMMON = "main_common.out";

	/**
	 * Bounds, in milliseconds, for the frame wait.
	 */
	protected static final int MIN_WAIT_MS = 20;
	protected static final int MAX_WAIT_MS = 100;
	protected static final int SOUND_INTERVAL_TIME = 1;

	protected static final int RES_IMAGE_SIZE_S = 25;
	protected static final int RES_IMAGE_SIZE_M = 20;

	protected static final int RES_ANIME_SIZE_S = 0;
	protected static final int RES_ANIME_SIZE_M = 1;

	protected static final int MAX_IMAGE_DATA = 2;

	protected static final int PROGRESS_BAR_MAX = 144;
	protected static final int PROGRESS_POS_X = 46;
	protected static final int PROGRESS_POS_LARGE_Y = 200;
	protected static final int PROGRESS_POS_MIDDLE_Y = 160;
	protected static final int PROGRESS_POS_SMALL_Y = 140;

	protected static final int LENGTHWISE_SELECT_WINDOW_WIDTH = 150;
	protected static final int LENGTHWISE_SELECT_WINDOW_HEIGHT = 24;
	protected static final int LENGTHWISE_SELECT_WINDOW_POS_X = 45;
	protected static final int LENGTHWISE_SELECT_WINDOW_U_POS_Y = 104;

	/**
	 * The left and right windows mirror each other. The left spans 33 to 105 (33 + 72), the right
	 * spans 135 to 207 (135 + 72), and each sits 33 from its edge of a 240-wide area.
	 */
	protected static final int SIDE_SELECT_WINDOW_WIDTH = 72;
	protected static final int SIDE_SELECT_WINDOW_HEIGHT = 24;
	protected static final int SIDE_SELECT_WINDOW_L_POS_X = 33;
	protected static final int SIDE_SELECT_WINDOW_R_POS_X = 135;
	protected static final int SIDE_SELECT_WINDOW_LARGE_POS_Y = 192;
	protected static final int SIDE_SELECT_WINDOW_SMALL_POS_Y = 136;

	protected static final int PART_SELECT_WINDOW_POS_X = 25;
	protected static final int PART_SELECT_WINDOW_POS_Y = 20;

	// サウンドステータス
	protected static final int SOUND_STATE_ON = 0;
	protected static final int SOUND_STATE_OFF = 1;

	/**
	 * Count of the SOUND_STATE_ values above (ON = 0, OFF = 1), so it can size an array indexed by
	 * them.
	 */
	protected static final int SOUND_STATE_NUM = 2;
	/**
	 * MAX_SOUND_DATA is exactly twice this value: 2 × 75 = 150.
	 */
	protected static final int MAX_SOUND_STAT = 75;
	protected static final int MAX_SOUND_DATA = 150;
	protected static final int NUM_SOUND_TRACK = 4;

	// リソースデータのインデックス
	protected static final int RESOURCE_BGM_POS = 0;
	protected static final int RESOURCE_SE_POS = 0;
	protected static final int RESOURCE_BGM_MAX = 0;
	protected static final int RESOURCE_SE_MAX = 0;

	/**
	 * Not final, so this one static value is shared and writable by all code that reaches it.
	 */
	protected static int MEM_ERROR;

	/**
	 * Matches the two file names below, which carry the suffixes _0 and _1.
	 */
	protected static final int SERVER_CONNECTION_FIRST_DATA_NUM = 2;
	protected static final String SERVER_CONNECTION_FIRST_DATA_FILE_NAME_0 = "common_0.out";
	protected static final String SERVER_CONNECTION_FIRST_DATA_FILE_NAME_1 = "common_1.out";

	protected static final String SERVER_CONNECTION_APP_VERSION_FILE_NAME = "appVersion.txt";

	/**
	 * Equals the number of connection types 0 to 6. Types 7 to 10 lie outside this count.
	 */
	protected static final int SERVER_NUM = 7;

	protected static final int SERVER_CON_TYPE_MEMBER_CHECK = 0;
	protected static final int SERVER_CON_TYPE_FIRST_DATA_DL = 1;
	protected static final int SERVER_CON_TYPE_CHECK_PART_INFO = 2;
	protected static final int SERVER_CON_TYPE_PART_BUY = 3;
	protected static final int SERVER_CON_TYPE_PART_DL = 4;
	protected static final int SERVER_CON_TYPE_APP_VERSION = 5;
	protected static final int SERVER_CON_TYPE_CLEAR_DATA = 6;
	protected static final int SERVER_CON_TYPE_REGIST_MEMBER = 7;
	
	protected static final int SERVER_CON_TYPE_GET_HTML = 8;
	protected static final int SERVER_CON_TYPE_GET_KAKIN_DATA = 9;
	protected static final int SERVER_CON_TYPE_GET_TRAFFIC = 10;

	/**
	 * Upper limit used by the adding logic. Its unit isn't set here.
	 */
	protected static final int MAX_ADD = 10;

	protected static final int ROT_XX = 15;

	protected static final int ORIENTATION_RIGHT = 0;	
	protected static final int ORIENTATION_TOP = 1;	
	protected static final int ORIENTATION_TOP2 = 2;	

//	スケジュール管理
	protected static final int SP_RECHECK_DAY = 33;
	protected static final int SP_LAST_CHK_DAY  = 38;
	/**
	 * A separate slot from SP_LAST_CHK_MONTH (37), despite the similar name.
	 */
	protected static final int SP_LAST_CHECK_MONTH = 4;	//	月またぎチェック用

	/**
	 * 5 × 1024 × 1024 = 5242880. The M area starts at 0 with this size, so the S area begins right
	 * after it, at the same 5242880.
	 */
	protected static final int SP_PART_AREA_SIZE_M = 5*1024*1024;
	protected static final int SP_PART_AREA_SIZE_S = 5*1024*1024;
	protected static final int SP_SP_PART_AREA_M = 0;
	protected static final int SP_SP_PART_AREA_S = 5*1024*1024;

	
	protected static final int SP_CONFIG_AREA = 0;
	/**
	 * Size of the config area that starts at SP_CONFIG_AREA.
	 */
	protected static final int SP_CONFIG_AREA_SIZE = 80;

	protected static final int SP_FIRST_LAUNCH = 0;			// 初回起動フラグ

	protected static final int SP_ENABLE_SOUND = 2;			// サウンドの設定
	protected static final int SP_ENABLE_VIBE = 3;			// バイブレーションの設定

	protected static final int SP_CONTINUE_PART_STATE = 25;		// つづきからの状態

	protected static final int SP_PART_DOWNLAOD_STATE = 26;		// パート選択後のダウンロード状態

	protected static final int SP_PLAY_PART_INDEX = 24;			// 現在プレイしているPART INDEX

	protected static final int SP_SAVED_PART_INDEX = 28;		// 保存されたPART INDEX

	/**
	 * The cleared-part block starts at 8 and spans SP_CLEAR_PART_SIZE 16, giving 8 to 23. It ends
	 * where SP_PLAY_PART_INDEX (24) begins. SP_CLEAR_PART_CNT of 4 times 4 also gives 16.
	 */
	protected static final int SP_CLEAR_PART = 8;				// クリア済みパート
	protected static final int SP_CLEAR_PART_CNT = 4;
	protected static final int SP_CLEAR_PART_SIZE = 16;

	protected static final int SP_COMMON_AREA = 0;			// コモンデータ
	protected static final int SP_COMMON_AREA_SIZE = 0;

	protected static final int SP_IS_GAME_DATA_SAVED = 32;		// 保存データが存在するか否か

	protected static final int SP_DUMMY = 0;
	protected static final int SP_IS_CONFIRM_OK = 39;			// 確認の承認をしたか否か
	protected static final int SP_IS_FORCED_CONFIRM = 40;		// 強制的に承認画面に遷移するか否か
	/**
	 * Service provider (41), service code (45) and commodity code (49) sit 4 apart. The next slot
	 * after them is SP_LAST_CHK_HOUR (53).
	 */
	protected static final int SP_SERVICE_PROVIDER = 41;		//	サービスプロバイダ
	protected static final int SP_SERVICE_CODE = 45;		//	サービスコード
	protected static final int SP_CONFIRM_COMMUNICATE = 1;	//	通信時の確認を行ったか
	/**
	 * SP_NEXT has the same value, 60. Writing through either name touches the same slot.
	 */
	protected static final int SP_IS_BUY = 60;	//パート購入ステータス
	protected static final int SP_IS_TRIAL = 61;	//トライアル購入状況
	protected static final int SP_IS_TRIAL_LAUNCH = 62;	//トライアル起動可能判断
	/**
	 * The last single slot before the SP_TC_ block starts at 64.
	 */
	protected static final int SP_IS_TRIAL_CNT = 63;	//トライアル起動回数
	/**
	 * Year at 35 leaves a two-slot gap before the month at 37. Day follows at 38.
	 */
	protected static final int SP_LAST_CHK_YEAR = 35;		//	最終チェック年
	protected static final int SP_LAST_CHK_MONTH = 37;		//	最終チェック月

	/**
	 * The SP_TC_ values at 64, 68, 72 and 76 are 4 apart. SP_TC_CHK_TYPE at 80 and SP_TC_DL_ENABLE
	 * at 81 follow as single slots.
	 */
	protected static final int SP_TC_CHK_LAST_DAY = 64;
	protected static final int SP_TC_CHK_MAX_DAY = 72;
	protected static final int SP_TC_CHK_TYPE = 80;
	protected static final int SP_TC_DAYS_APP = 68;
	protected static final int SP_TC_DAYS_APP_MAX = 76;
	protected static final int SP_TC_DL_ENABLE = 81;

	protected static final int SP_NEXT = 60;
	/**
	 * Part to rewind to, stored at 56. SP_1ST_DL_DATA_VERSION follows at 58.
	 */
	protected static final int SP_SAVE_PART_ID = 56;	//巻き戻し先PART
	protected static final int SP_SAVE_AREA = 0;
	/**
	 * 4352 = 4096 + 256.
	 */
	protected static final int SP_SAVE_AREA_SIZE = 4352;

	protected static final int SP_1ST_DL_DATA_VERSION = 58;	// 初回DLデータのバージョン
	protected static final int SP_COMMODITY_CODE = 49;	//	商材コード
	protected static final int SP_LAST_CHK_HOUR = 53;	//最終起動時間
	protected static final int SP_LAST_CHK_MINUTE = 54;	//最終起動時間
	protected static final int SP_PLAY_GS = 55;

	protected static final int PA_MAX = 100;

	protected static final int PA_PARAM_MAX = 4;
	/**
	 * Four parameters of 16 each, plus 2: 4 × 16 + 2 = 66.
	 */
	protected static final int PA_PARAM_LEN = PA_PARAM_MAX * 16+2;

}
