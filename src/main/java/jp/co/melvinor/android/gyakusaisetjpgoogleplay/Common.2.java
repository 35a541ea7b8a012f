package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.media.MediaPlayer;

/**
 * Holds the shared constants; subclasses see them through inheritance because almost all are
 * protected. Values are indices or ids matched elsewhere, so changing one changes what it matches.
 */
public class Common implements MediaPlayer.OnCompletionListener {

 /*--- 共通 ---*/
 protected static final int BUTTON_DRAW = 0;		    /*// ボタンのペイント変更フラグ	*/
 protected static final int BUTTON_TOUCH = 1;		/*// ボタンのペイント変更フラグ	*/
 public		 static final int	LANG_TYPE = 0;			/*// 言語種類								*/

 /*--- セーブデータタイプ ---*/
 protected static final int FILE_TYPE_CONFIG = 0;	/*// セーブデータタイプ：コンフィグ		*/
 protected static final int FILE_TYPE_SAVE = 1;	    /*// セーブデータタイプ：ゲームプレイ	*/
 protected static final int FILE_TYPE_PART = 2;	    /*// セーブデータタイプ：パート			*/
 protected static final int FILE_TYPE_AUTO_SAVE = 3;/*// セーブデータタイプ：オートセーブ		*/

 /*--- オプション ---*/
 protected static final int GAME_SETTING_SAVE			= 0;	/*// ロード/セーブ										*/
 protected static final int GAME_SETTING_SOUND			= 1;	/*// サウンド設定											*/
 protected static final int GAME_SETTING_VIBRATION		= 2;	/*// バイブレーション設定									*/
 /**
  * Settings values are positions, not unique ids. 3 is used by both COMMES and FONT, and 4 by both
  * SUSPEND and ORIENTATION, so a single switch cannot list both names of a pair as cases.
  */
 protected static final int GAME_SETTING_COMMES	        = 3;	/*// コメント速度設定										*/
 protected static final int GAME_SETTING_FONT			= 3;	/*// フォント設定											*/
 protected static final int GAME_SETTING_SUSPEND		= 4;	/*// 一時停止設定											*/

  protected static final int GAME_SETTING_ORIENTATION	= 4;	/*// 画面向き設定 */
  
 protected static final int GAME_SETTING_DISPLAY		= 5;	/*// 画面サイズ設定										*/
 protected static final int GAME_SETTING_STORE			= 6;	/*// ストア移行											*/
 protected static final int GAME_SETTING_ACHIEVEMENT	= 7;	/*// アチーブメントに移行									*/
 protected static final int GAME_SETTING_TWITTER		= 8;	/*// ツイッターでつぶやく									*/

 /**
  * One past the highest setting position (TWITTER is 8), so it works as a count or loop bound for
  * positions 0 to 8.
  */
 protected static final int GAME_SETTING_NUM			= 9;	/*//最大位置											 */

 /*--- オプション:ウィンドウ ---*/
 protected static final int EPISODE_SELECT_WINDOW_POS_X = 	40;		/*// エピソード選択：ウィンドウ位置(x)					*/
 protected static final int EPISODE_SELECT_WINDOW_POS_Y = 	20;		/*// エピソード選択：ウィンドウ位置(y)					*/
 protected static final int LENGTHWISE_SELECT_WINDOW_D_POS_Y = 	136;	/*// 縦画面エピソード選択：ウィンドウ位置(y)			*/

 protected static final int EPISODE_SELECT_WINDOW_OFFSET_X = 10;			/*// エピソード選択：ウィンドウオフセット(x)		*/
 protected static final int EPISODE_SELECT_WINDOW_OFFSET_Y = 32;			/*// エピソード選択：ウィンドウオフセット(y)		*/
 protected static final int EPISODE_SELECT_MES_WINDOW_POS_X =  0;		/*// エピソード選択：確認ウィンドウ位置(x)				*/
 protected static final int EPISODE_SELECT_MES_WINDOW_POS_Y = 188;		/*// エピソード選択：確認ウィンドウ位置(y)				*/

 /*--- 選択キー ---*/
 protected static final int KEY_SELECT_LINE_H= 0;	/*// キー選択(横)		*/
 protected static final int KEY_SELECT_LINE_V= 1;	/*// キー選択(縦)		*/

 /*--- ゲージ色 ---*/
 protected static final int GAUGE_HEAL_COLOR_A1		= (0xb8ff);
 protected static final int GAUGE_HEAL_COLOR_A2		= (0x42daff);
 protected static final int GAUGE_HEAL_COLOR_A3		= (0x84fcff);
 protected static final int GAUGE_HEAL_COLOR_A4		= (0x98ff);
 protected static final int GAUGE_HEAL_COLOR_A5		= (0x70ff);

 protected static final int GAUGE_COLOR_B1			= (0x21b005);
 protected static final int GAUGE_COLOR_B2			= (0x5ad13e);
 protected static final int GAUGE_COLOR_B3			= (0x94f377);
 protected static final int GAUGE_COLOR_B4			= (0x219004);
 protected static final int GAUGE_COLOR_B5			= (0x217003);

 /**
  * For sets A to C, each HEAL color keeps the red and green bytes of the matching GAUGE color and
  * sets blue to 0xff. For example, B1 0x21b005 becomes 0x21b0ff. Sets D to F differ in more bytes
  * than blue.
  */
 protected static final int GAUGE_HEAL_COLOR_B1		= (0x21b0ff);
 protected static final int GAUGE_HEAL_COLOR_B2		= (0x5ad1ff);
 protected static final int GAUGE_HEAL_COLOR_B3		= (0x94f3ff);
 protected static final int GAUGE_HEAL_COLOR_B4		= (0x2190ff);
 protected static final int GAUGE_HEAL_COLOR_B5		= (0x2170ff);

 protected static final int GAUGE_COLOR_C1			= (0x42b00d);
 protected static final int GAUGE_COLOR_C2			= (0x73c93e);
 protected static final int GAUGE_COLOR_C3			= (0x84fc87);
 protected static final int GAUGE_COLOR_C4			= (0x42900c);
 protected static final int GAUGE_COLOR_C5			= (0x42700b);

 protected static final int GAUGE_HEAL_COLOR_C1		= (0x42b0ff);
 protected static final int GAUGE_HEAL_COLOR_C2		= (0x73c9ff);
 protected static final int GAUGE_HEAL_COLOR_C3		= (0x84fcff);
 protected static final int GAUGE_HEAL_COLOR_C4		= (0x4290ff);
 protected static final int GAUGE_HEAL_COLOR_C5		= (0x4270ff);

 protected static final int GAUGE_COLOR_D1			= (0x6ba815);
 protected static final int GAUGE_COLOR_D2			= (0x8cc13e);
 protected static final int GAUGE_COLOR_D3			= (0xb5e25f);
 protected static final int GAUGE_COLOR_D4			= (0x6b9014);
 protected static final int GAUGE_COLOR_D5			= (0x6b7013);

 protected static final int GAUGE_HEAL_COLOR_D1		= (0x75b2ff);
 protected static final int GAUGE_HEAL_COLOR_D2		= (0x96cbff);
 protected static final int GAUGE_HEAL_COLOR_D3		= (0xbfecff);
 protected static final int GAUGE_HEAL_COLOR_D4		= (0x759aff);
 protected static final int GAUGE_HEAL_COLOR_D5		= (0x757aff);

 protected static final int GAUGE_COLOR_E1			= (0x8ca81d);
 protected static final int GAUGE_COLOR_E2			= (0xadc136);
 protected static final int GAUGE_COLOR_E3			= (0xc6da56);
 protected static final int GAUGE_COLOR_E4			= (0x8c901c);
 protected static final int GAUGE_COLOR_E5			= (0x8c781b);

 protected static final int GAUGE_HEAL_COLOR_E1		= (0x7fbcff);
 protected static final int GAUGE_HEAL_COLOR_E2		= (0xa0d5ff);
 protected static final int GAUGE_HEAL_COLOR_E3		= (0xc9e2ff);
 protected static final int GAUGE_HEAL_COLOR_E4		= (0x7fa4ff);
 protected static final int GAUGE_HEAL_COLOR_E5		= (0x7f7aff);

 protected static final int GAUGE_COLOR_F1			= (0xb5a125);
 protected static final int GAUGE_COLOR_F2			= (0xc6b935);
 protected static final int GAUGE_COLOR_F3			= (0xd6d246);
 protected static final int GAUGE_COLOR_F4			= (0xb59124);
 protected static final int GAUGE_COLOR_F5			= (0xb57923);

 protected static final int GAUGE_HEAL_COLOR_F1		= (0x89c6ff);
 protected static final int GAUGE_HEAL_COLOR_F2		= (0xaadfff);
 protected static final int GAUGE_HEAL_COLOR_F3		= (0xd3ecff);
 protected static final int GAUGE_HEAL_COLOR_F4		= (0x89aeff);
 protected static final int GAUGE_HEAL_COLOR_F5		= (0x8984ff);

 protected static final int GAUGE_COLOR_G1			= (0xd6a12d);
 protected static final int GAUGE_COLOR_G2			= (0xdeb135);
 protected static final int GAUGE_COLOR_G3			= (0xe7c93e);
 protected static final int GAUGE_COLOR_G4			= (0xd6912c);
 protected static final int GAUGE_COLOR_G5			= (0xd6792b);

 protected static final int GAUGE_COLOR_H1			= (0xffa135);
 protected static final int GAUGE_COLOR_H2			= (0xffb135);
 protected static final int GAUGE_COLOR_H3			= (0xffc136);

 protected static final int GAUGE_COLOR_H4			= (0xff9134);
 protected static final int GAUGE_COLOR_H5			= (0xff8134);

 /*--- パート ---*/
 protected static final String FILE_NAME_DATA = "datam.out";	   /*// データセーブ用ファイル				*/
 /**
  * Fixed byte sizes for the save and config files. 4352 is 17 * 256.
  */
 protected static final int FILE_SIZE_SAVE = 4352;			       /*// セーブファイルサイズ			*/
 protected static final int FILE_SIZE_CONFIG = 80;			       /*// 設定ファイルサイズ				*/
 /**
  * 2048 * 1024 * 5 = 10,485,760 bytes, i.e. five 2 MiB blocks. The product stays well inside int
  * range.
  */
 protected static final int FILE_SIZE_PART = 2048 * 1024 * 5;											 /*// パートファイル最大サイズ(2M*5)		*/
 /**
  * 1024 * 100 = 102,400 bytes.
  */
 protected static final int DATA_FILE_SIZE = 1024 * 100;													 /*// ダウンロード用データファイル(100k)*/

 protected static final int EP_MAX	   = 100;			   /*// エピソード最大数					*/

 /**
  * This is the only field that is not final. Being static, one value is shared by every instance,
  * so setting or clearing it affects all readers.
  */
 protected static int FILE_ERROR = 0;  /*// ファイルエラー発生フラグ			*/

 /*--- エピソード ---*/
 protected static final int EPISODE_1     = 0;				   /*// エピソード1				*/
 protected static final int EPISODE_2     = 1;				   /*// エピソード2				*/
 protected static final int EPISODE_3     = 2;				   /*// エピソード3				*/
 protected static final int EPISODE_4     = 3;				   /*// エピソード4				*/
 protected static final int EPISODE_5     = 4;				   /*// エピソード5				*/
 /**
  * Count of EPISODE_1 to EPISODE_5, whose indices run 0 to 4.
  */
 protected static final int EPISODE_NUM   = 5;				   /*// エピソード数						*/
 protected static final int EPISODE_NUM_MAX   = 50;				   /*// エピソード最大数						*/
 
 /*--- エンディングパートID ---*/
 protected static final int ENDING_PART_ID  = 47;
 protected static final int ENDING_PART_ID2 = 64;
 /**
  * The final part ids are one less than the ending ids: 46 and 63.
  */
 protected static final int FINAL_PART_ID   = (ENDING_PART_ID	 -1);
 protected static final int FINAL_PART_ID2  = (ENDING_PART_ID2 -1);

 /**
  * EPISODE_1 is 0, so these equal the indices of episodes 4 and 5 (3 and 4). They would shift if
  * EPISODE_1 stopped being 0.
  */
 protected static final int FINAL_EPISODE = (EPISODE_4-EPISODE_1); /*// ファイナルエピソード			*/
 protected static final int FINAL_EPISODE2= (EPISODE_5-EPISODE_1); /*// ファイナルエピソード			*/

 /*--- 強制終了 ---*/
 protected static final String LABEL_SOUND_STATE="soundState";				/*// サウンドのロード状態						*/
 protected static final String LABEL_VIB_STATE="vibState";					/*// バイブレーションの状態						*/
 protected static final String LABEL_PART_INDEX_1="partIndex1";				/*// 途中再開用パート目								*/
 protected static final String LABEL_PART_INDEX_2="partIndex2";				/*// 途中再開用パート目								*/
 protected static final String LABEL_CONTINUE_TYPE="continueType";			/*// 途中再開用コンティニュータイプ								*/
 protected static final String LABEL_LAUNCH_STATE="launchState";					/*// 途中再開用情報										*/
 protected static final String LABEL_RE_DOWNLOAD="reDownLoad";				/*// DL案内表示判断										*/
 protected static final int DEFAULT_VOLUME   = 100;							/*// ボリューム初期値										*/

 /*--- ゲームオーバー ---*/
 protected static final int CONTINUE_TYPE_CONTINUE		= 0;	/*// コンティニュータイプ：コンティニュー				*/
 protected static final int CONTINUE_TYPE_EPISODE		= 1;	/*// コンティニュータイプ：エピソード選択				*/
 protected static final int CONTINUE_TYPE_RE_DOWNLOAD	= 2;	/*// コンティニュータイプ：再ダウンロード				*/
 /**
  * 4 is outside the range 0 to CONTINUE_TYPE_NUM - 1. It must not be used as an index into
  * anything sized by CONTINUE_TYPE_NUM.
  */
 protected static final int CONTINUE_TYPE_AUTO_CONTINUE	= 4;	/*// コンティニュータイプ：中断																				*/
 protected static final int CONTINUE_TYPE_NUM			= 3;	/*// コンティニュータイプ数															*/

 /*--- コネクションstart ---*/
 protected static final int CONNECTION_COMPLETE_WAITE = 7;		/*// コネクション完了待ち時間													*/

 /*--- 起動状態 ---*/
 protected static final int LAUNCH_STATE_NONE	= 0;	/*// 起動状態：無し								*/
 protected static final int LAUNCH_STATE_NORMAL	= 1;	/*// 起動状態：通常									*/
 protected static final int LAUNCH_STATE_DL_1	= 2;	/*// 起動状態：DL_1									*/
 protected static final int LAUNCH_STATE_DL_2	= 3;	/*// 起動状態：DL_2									*/
 protected static final int LAUNCH_STATE_DL_3	= 4;	/*// 起動状態：DL_3									*/
 protected static final int LAUNCH_STATE_DL_4	= 5;	/*// 起動状態：DL_4									*/
 protected static final int LAUNCH_STATE_OP     = 6;      /*// 起動状態：OP                                  */
 /**
  * One past LAUNCH_STATE_OP, so states 0 to 6 fit an array of this length.
  */
 protected static final int LAUNCH_STATE_NUM	= 7;	/*// 起動状態最大値									*/

 // 異議ありバー数
 protected static final int IGIARI_BAR_NUM = 5;

 /*--- ファイルダウンロード状態 ---*/
 protected static final int FIRTS_DATA_DL_STATE_NONE		= -1;	/*// ファイルダウンロード状態：無し						*/
 protected static final int FIRTS_DATA_DL_STATE_START	=  0;	/*// ファイルダウンロード状態：開始						*/
 protected static final int FIRTS_DATA_DL_STATE_COMPLETE=  100;	/*// ファイルダウンロード状態：完了						*/

 /*--- コンティニュー状態 ---*/
 protected static final int CONTINUE_STATE_NONE	= 0;	/*// コンティニュー状態：無し											*/
 protected static final int CONTINUE_STATE_MAIN	= 1;	/*// コンティニュー状態：メイン											*/
 protected static final int CONTINUE_STATE_SUB	= 2;	/*// コンティニュー状態：サブ											*/
 /**
  * One past CONTINUE_STATE_SUB, so it works as a count for states 0 to 2.
  */
 protected static final int CONTINUE_STATE_NUM	= 3;	/*// コンティニュー状態最大値											*/

 /*--- ソフトラベル ---*/
 protected static final int IMG_SOFTLABELS	= 5001;
 protected static final int IMAGE_NUM		= 2;
 protected static final int LABEL_NULL		= -1;
 protected static final int LABEL_BLANK		= 0;
 protected static final int LABEL_END		= 1;
 protected static final int LABEL_MENU		= 2;
 protected static final int LABEL_FILE		= 3;
 protected static final int LABEL_BACK		= 4;
 protected static final int LABEL_PERSON	= 5;
 protected static final int LABEL_EVIDENCE	= 6;
 protected static final int LABEL_ABORT		= 7;
 protected static final int LABEL_ARROW		= 8;
 protected static final int LABEL_VIEW		= 9;
 protected static final int LABEL_REV2		= 10;
 protected static final int LABEL_PLAY2		= 11;
 protected static final int LABEL_DEL		= 12;
 protected static final int LABEL_CHANGE2	= 13;

 // 新ボタン番号
 protected static final int	BUTTONTYPE_NONE				= (0);
 protected static final int	BUTTONTYPE_BACK				= (1);
 protected static final int	BUTTONTYPE_OPTION			= (2);
 protected static final int	BUTTONTYPE_NOTE				= (3);
 protected static final int	BUTTONTYPE_MESSAGE_L		= (4);
 protected static final int	BUTTONTYPE_MESSAGE_R		= (5);
 protected static final int	BUTTONTYPE_MESSAGE_S		= (6);
 protected static final int	BUTTONTYPE_ARROW_L			= (7);
 protected static final int	BUTTONTYPE_ARROW_R			= (8);
 protected static final int	BUTTONTYPE_ACT_CHECK		= (9);
 protected static final int	BUTTONTYPE_ACT_CHECK_TANTEI = (10);
 protected static final int	BUTTONTYPE_ACT_MOVE			= (11);
 protected static final int	BUTTONTYPE_ACT_TALK			= (12);
 protected static final int	BUTTONTYPE_ACT_YUSHABURU	= (13);
 protected static final int	BUTTONTYPE_ACT_TSUKITUKE	= (14);
 protected static final int	BUTTONTYPE_ACT_TSUKITUKE2	= (15);
 protected static final int	BUTTONTYPE_ACT_TSUKITUKE_TANTEI=(16);
 protected static final int	BUTTONTYPE_EVIDENCE			= (18);
 protected static final int	BUTTONTYPE_PERSON			= (17);
 protected static final int	BUTTONTYPE_SLIDE_L			= (20);
 protected static final int	BUTTONTYPE_SLIDE_R			= (19);
 protected static final int	BUTTONTYPE_ZROT_L			= (28);
 protected static final int	BUTTONTYPE_ZROT_R			= (29);
 protected static final int	BUTTONTYPE_TUBO_TSUKITUKE	= (30);
 protected static final int	BUTTONTYPE_TUBO_ZROT_L		= (31);
 protected static final int	BUTTONTYPE_TUBO_ZROT_R		= (32);
 protected static final int	BUTTONTYPE_TUBO_ARROW_L		= (33);
 protected static final int	BUTTONTYPE_TUBO_ARROW_R		= (34);
 protected static final int	BUTTONTYPE_TUBO_MAKE		= (35);
 protected static final int	BUTTONTYPE_CREDIT			= (36);
 protected static final int	BUTTONTYPE_FAST_FORWARD		= (24);
 protected static final int	BUTTONTYPE_FAST_REWIND		= (25);
 protected static final int	BUTTONTYPE_PSYLOCK_BACK		= (26);
 protected static final int	BUTTONTYPE_PSYLOCK_TSUKITUKE= (27);
 protected static final int	BUTTONTYPE_V_PAUSE			= (44);
 protected static final int	BUTTONTYPE_V_PLAY			= (43);

 protected static final int	BUTTONTYPE_T_ARROW_L		= (37);
 protected static final int	BUTTONTYPE_T_ARROW_R		= (38);
 protected static final int	BUTTONTYPE_T_ARROW_U		= (39);
 protected static final int	BUTTONTYPE_T_ARROW_U2		= (41);
 protected static final int	BUTTONTYPE_T_ARROW_D		= (40);
 protected static final int	BUTTONTYPE_T_ARROW_D2		= (42);

 protected static final int	BUTTONTYPE_IG_DECIDE		= (57);

 protected static final int	BUTTONTYPE_YES				= (21);
 protected static final int	BUTTONTYPE_NO				= (22);
 protected static final int	BUTTONTYPE_BACKTITLE		= (23);
 protected static final int	BUTTONTYPE_NOTE_BOX			= (56);

 protected static final int	BUTTONTYPE_SAFEKEY0			= (54);
 protected static final int	BUTTONTYPE_SAFEKEY1			= (45);
 protected static final int	BUTTONTYPE_SAFEKEY2			= (46);
 protected static final int	BUTTONTYPE_SAFEKEY3			= (47);
 protected static final int	BUTTONTYPE_SAFEKEY4			= (48);
 protected static final int	BUTTONTYPE_SAFEKEY5			= (49);
 protected static final int	BUTTONTYPE_SAFEKEY6			= (50);
 protected static final int	BUTTONTYPE_SAFEKEY7			= (51);
 protected static final int	BUTTONTYPE_SAFEKEY8			= (52);
 protected static final int	BUTTONTYPE_SAFEKEY9			= (53);
 protected static final int	BUTTONTYPE_SAFEKEY_RET		= (55);

 /**
  * Aliases SAFEKEY1, so it is 45, not the highest value. SAFEKEY0 (54) and SAFEKEY_RET (55) lie
  * above it.
  */
 protected static final int	BUTTONTYPE_IMAGE_END		= (BUTTONTYPE_SAFEKEY1);
 protected static final int	BUTTONTYPE_NOTE_end			= (64);

 /**
  * One past BUTTONTYPE_NOTE_end (64). Every button type must stay below 65 to fit anything sized
  * by this value.
  */
 protected static final int	BUTTONTYPE_MAX				= (65);

 /**
  * BUTTONSTATE_DRAW and BUTTONSTATE_TOUCH are 1 and 2. BUTTON_DRAW and BUTTON_TOUCH above are 0
  * and 1, so the two sets cannot be swapped for each other.
  */
 protected static final int	BUTTONSTATE_NONE			= 0;
 protected static final int	BUTTONSTATE_DRAW			= 1;
 protected static final int	BUTTONSTATE_TOUCH			= 2;

 // ボタン画像
 protected static final int	BUTTONIMAGE_ZROT			= (19);
 protected static final int	BUTTONIMAGE_ZROT2			= (23);

 /*--- サウンドコマンド ---*/
 protected static final int   DEFAULT_SND_WAIT = 10;	 // ボリューム変更ウェイト


 /*--- ステータス ---*/
 protected static final int   CLIP_STACK_LENGTH     = ((int)60);
 protected static final int	 COMMON_BGM_POS        = ((int)0);


 /**
  * Same 0xRRGGBB form as the other gauge colors. 0xb805 is 0x00B805.
  */
 protected static final int GAUGE_COLOR_A1			= (0xb805);
 protected static final int GAUGE_COLOR_A2			= (0x42da46);
 protected static final int GAUGE_COLOR_A3			= (0x84fc87);
 protected static final int GAUGE_COLOR_A4			= (0x9804);
 protected static final int GAUGE_COLOR_A5			= (0x7003);

 /*--- DLリソースID ---*/
 protected static final int	COM_IMAGE_END_S						= (23);
 protected static final int	COM_IMAGE_END_M						= (38);
 protected static final int	COM_IAN_ETC_ANM_001_M				= (0);
 protected static final int	COM_IAN_ETC_ANM_001_S				= (2000);
 protected static final int	COM_ANIME_END_M						= (2);
 protected static final int	COM_ANIME_END_S						= (0);
 protected static final int	COM_IAN_SAIBANCHO1_1				= (1);
 protected static final int	COM_GIF_BG_014						= (22);
 protected static final int	COM_GIF_BG_013						= (35);
 protected static final int	COM_GIF_PSY_LOCK					= (324);
 protected static final int	COM_GIF_PSY_MENU					= (323);
 protected static final int	COM_GIF_ETC_013_M					= (1);
 protected static final int	COM_GIF_ETC_020						= (5);
 protected static final int	COM_GIF_0_IT_101_M					= (16);

 protected static final int	COM_GIF_M_NARUHODO_000				= (36);
 protected static final int	COM_GIF_M_SAIBANCHO_000				= (37);
 protected static final int	COM_GIF_ETC_047_M					= (21);
 protected static final int	COM_GIF_ETC_046_M					= (20);
 protected static final int	COM_GIF_ETC_021_M					= (6);
 protected static final int	COM_GIF_ETC_000_M					= (0);
 protected static final int	COM_GIF_ETC_049_M					= (12);
 protected static final int	COM_GIF_ETC_019_M					= (4);
 protected static final int	COM_GIF_ETC_035						= (6);
 protected static final int	COM_GIF_ETC_036						= (7);
 protected static final int	COM_GIF_ETC_037						= (8);
 protected static final int	COM_GIF_ETC_045						= (11);
 protected static final int	COM_GIF_ETC_048						= (11);
 protected static final int	COM_GIF_ETC_014_M					= (2);
 protected static final int	COM_GIF_0_IT_001_M					= (14);
 protected static final int	COM_GIF_ETC_023						= (8);
 protected static final int	COM_GIF_SAIBAN_TABLE1_M				= (338);
 protected static final int	COM_GIF_SAIBAN_TABLE2_M				= (339);

 /* gifファイル */
 protected static final int	COM_GIF_ETC_000_S				= (0);
 protected static final int	COM_GIF_ETC_013_S				= (1);
 protected static final int	COM_GIF_ETC_014_S				= (2);
 protected static final int	COM_GIF_ETC_015_S				= (3);
 protected static final int	COM_GIF_ETC_019_S				= (4);
 protected static final int	COM_GIF_ETC_021_S				= (5);
 protected static final int	COM_GIF_ETC_049_S				= (12);

 protected static final int	COM_GIF_0_IT_000_S				= (15);
 protected static final int	COM_GIF_0_IT_001_S				= (16);
 protected static final int	COM_GIF_0_IT_100_S				= (17);
 protected static final int	COM_GIF_0_IT_101_S				= (18);
 protected static final int	COM_GIF_0_IT_102_S				= (19);
 protected static final int	COM_GIF_0_IT_103_S				= (20);
 protected static final int	COM_GIF_0_IT_104_S				= (21);
 protected static final int	COM_GIF_ETC_046_S				= (9);
 protected static final int	COM_GIF_ETC_047_S				= (10);
 /**
  * Background ids 000 to 012 run consecutively from 22 to 34, while BG_015 and BG_016 sit at 13
  * and 14.
  */
 protected static final int	COM_GIF_BG_000					= (22);
 protected static final int	COM_GIF_BG_001					= (23);
 protected static final int	COM_GIF_BG_002					= (24);
 protected static final int	COM_GIF_BG_003					= (25);
 protected static final int	COM_GIF_BG_004					= (26);
 protected static final int	COM_GIF_BG_005					= (27);
 protected static final int	COM_GIF_BG_006					= (28);
 protected static final int	COM_GIF_BG_007					= (29);
 protected static final int	COM_GIF_BG_008					= (30);
 protected static final int	COM_GIF_BG_009					= (31);
 protected static final int	COM_GIF_BG_010					= (32);
 protected static final int	COM_GIF_BG_011					= (33);
 protected static final int	COM_GIF_BG_012					= (34);
 protected static final int	COM_GIF_BG_015					= (13);
 protected static final int	COM_GIF_BG_016					= (14);
 
 protected static final int	COM_GIF_0_IT_000_M					= (13);
 protected static final int	COM_GIF_SAIBAN_TABLE1_S				= (123);
 protected static final int	COM_GIF_SAIBAN_TABLE2_S				= (124);

 protected static final int	COM_GIF_0_IT_100_M					= (15);
 
 protected static final int	COM_GIF_0_IT_102_M					= (17);
 protected static final int	COM_GIF_ETC_022						= (7);
 protected static final int	COM_GIF_0_IT_103_M					= (18);
 protected static final int	COM_GIF_0_IT_104_M					= (19);
 protected static final int	COM_GIF_ETC_015_M					= (3);
 protected static final int	COM_GIF_ETC_024						= (9);
 protected static final int	COM_GIF_ETC_025						= (10);
 protected static final int	FIRST_IMAGE_SIZE_M				= (20);
 protected static final int	FIRST_IMAGE_SIZE_S				= (0);
 protected static final int	FIRST_ANIME_SIZE_M				= (1);
 protected static final int	FIRST_ANIME_SIZE_S				= (1);


}
