package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.media.MediaPlayer;
import android.os.Vibrator;

import com.system.CpAndroid;
import com.system.CpImage;
import com.system.CpStorage;
import java.io.OutputStream;
import java.util.Random;

/**
 * Holds game-wide state in fixed-size tables. The constructor allocates them, reads or creates
 * subconfig.dat and applies the saved orientation, so it needs a live activity.
 */
public class Common implements MediaPlayer.OnCompletionListener {

/**********************************************************************************************
	変数など
**********************************************************************************************/

	protected static int frameMS;

	/**
	 * Static, so every Common instance shares it, and each constructor resets it to 0.
	 */
	protected static int gs_no;
	protected static int gs_no_bak;

	/**
	 * Static. 0 selects Main.setOrientation(0) and any other value selects 1. Stored as byte 1 of
	 * subconfig.dat.
	 */
	protected static byte screenOrientation;		// 画面の向き

	protected static int snd_soundLength;

	public static Vibrator VibSystem;

	public final String PACKAGE_NAME = "Android/data/jp.co.melvinor.android.gyakusaisetjpgoogleplay/";

	//サウンドを切りたい時に使用
	public boolean _SOUND_ON = true;

	public final String DL_DOMAIN = "http://downloads.example/data/";

	public boolean CHECK_IMSI = false;

	public boolean DBG_PRINT = false,
				   DBG_PRINT2 = false,
				   DBG_PRINT3 = false;

	//アニメ確認用
	public boolean ANI_CHECK_FLG = false;

	//パーツバージョンデータ
	public final String PART_VER_DATA = "partinfo.csv";

	//保存用パーツバージョンデータ
	public final String SAVE_PART_VER = "part_ver.dat";

	//バージョン情報
	public String VER_INFO = "2012/11/26 12:00";

	public final int SERIFU_HOSEI_EN = 0;

	public final int TUBO_POSY_TATE = -30;

	//フリック移動時の目標座標移動量
	public final int FLICK_MOVE_AMOUNT = 60;

	public final String MOVIE_URL = "http://movie.example/";

	public final String ANDROID_URL = "http://game.example/jump/gt123_jp";

	//テスト用DL_DOMAIN
	public final String DL_DOMAIN_TEST = "http://test.example/ad/test/";

	public final int _taglist[] = {6343370, 15970050, 1598060, 1601130, 1603320, 1631230, 13176090, 1317620, 1424150, 1310010,
								   142590, 16663440, 1829270, 1834210, 1935020, 1998220, 20310650, 152420, 1744050, 18077040, 185790,
								   2136200, 1637040, 1701040, 176790, 1946150, 2064710, 206160, 2061720, 207070, 21140090, 2226990,
								   2234940, 167150, 168350, 211160, 23970650, 193040, 2496980, 2515950, 244550, 251150890, 2614990,
								   215106040, 215106670, 2565940, 2691920, 250699590, 2661540, 246170, 286410, 2884380, 3115950, 2807260,
								   31066790, 3216210, 3222320, 34372150, 34140330, 3503910, 3526890, 3529930, 3613210, 3542450, 37251010,
								   40150950, 40401050, 4097130, 4136210, 4020610, 4050910, 42095220, 42102110, 431060890, 431430200,
								   4414340, 4494050, 4127350, 447494590, 45094910, 463990, 4596990, 4607020, 4632910, 4636950, 409920,
								   474210, 4734950, 431600, 4422150, 4959550, 5121290, 5126140, 5197960, 5234930, 554320, 511090};

	public final int MESS_FONT_SPACE = 4;
	public final int FONT_SIZE_S = 25;

	protected String CNT[] = new String[8];

	protected String strPartName1[] = new String[3];

	protected String strPartName2[] = new String[7];

	protected String countstr[] = new String[4];

	protected String gs_name[] = new String[4];

	// タイトル画像
	protected CpImage	SettingBgPal[]
			= new CpImage[3+1];

	protected byte gs_tbl[]
			= new byte[3+1];

	protected CpImage	TitleImage[]
			= new CpImage[3+1];

	protected CpImage	GsSubTitle[]
			= new CpImage[2+1];

	protected CpImage simonPowder = null;

	protected boolean simonCheckFlg = false;

	protected byte	partInfoData[]
			= new byte[6600];

	protected short partInfoData2[][] = new short[4][];

	protected byte	partInfoData2Length[] = new byte[4];

	protected byte	gs_offset[]
			= new byte[3+1];

	protected short PartInfoTbl[] = new short[100];

	protected short PartInfoTbl2[] = new short[100];

	protected boolean isEpisodeClear_base[][] = new boolean[4][];
	protected boolean isPartClear_base[][] = new boolean[4][];
	protected byte numPartInEpisode_base[][] = new byte[4][];
	protected byte partIndexHead_base[][] = new byte[4][];

	protected String strEpisodeName_base[][] = new String[4][];
	protected String strWindowTitle_base[][] = new String[2][];
	protected String strSelectMenu_base[][] = new String[2][];
	protected String strSystemMess_base[][] = new String[2][];
	protected String softLabel_base[][] = new String[2][];

	protected int EpisodeNum_base[] = new int[4];

	protected short partId[][][] = new short[4][][];

	protected CpImage Tubo[] = null;

	protected int JyoumenImage[] = new int[3];
	protected int Ending[] = new int[7];
	protected int OpImage[] = new int[20];
	protected byte movie_anm[] = new byte[2];
	protected byte player_se[] = new byte[3];
	protected byte UpCutBgNo[] = new byte[2];

	protected byte set_no[] = new byte[1+1];

	protected int appRightVersion[] = new int[4];
	protected int serverClearPartData[] = new int[4];
	protected String strSystemDrawInfo[] = new String[6];
	protected int systemDrawType[] = new int[2];

	protected CpImage buttonImage[] = new CpImage[26];
	protected sRect buttonImageRect[] = new sRect[65];
	protected sRect buttonTouchRect[] = new sRect[65];
	protected sRect commonTouchRange[] = new sRect[20];

	protected byte savec_Flag[] = new byte[2];
	protected CpImage subTitle_image[] = new CpImage[8];
	protected byte AccountingData[] = new byte[3];
	protected int ExplMapImage[] = new int[4];
	protected CpImage mosaicImage[] = new CpImage[2];
	protected DrawInfo mosaicImageInfo[] = new DrawInfo[2];
	protected int FilmImage[] = new int[10];

	protected int CashBoxImage[] = new int[2];

	// 特番シナリオ
	protected final int IMG_IG_DECIDE = 0;
	protected final int IMG_IG_BTN_SEL0 = 1;
	protected final int IMG_IG_BTN_SEL1 = 2;
	protected final int IMG_IG_BTN_SEL2 = 3;
	protected final int IMG_IG_COMPOSITION = 4;
	protected final int IMG_IG_CHECKBOX = 5;
	protected final int IMG_IG_DIALOG_WINDOW = 6;
	protected final int IMG_IG_DIALOG_BTN = 7;
	protected final int IMG_IG_COPY = 8;
	protected final int IMG_IG_TITLE = 9;
	protected final int IMG_IG_TITLE_LOGO = 10;
	protected final int IMG_IG_PREVIEW = 11;
	protected final int IMG_IG_POSTER = 12;
	protected final int IMG_IG_SEL_BTN = 13;
	protected final int IMG_IG_DL_BAR = 14;
	protected final int IMG_IG_MAX = 15;
	/**
	 * One slot per IMG_IG_ index, 0 through 14. A new index must stay below IMG_IG_MAX, which
	 * sizes this array.
	 */
	protected CpImage ig_addImg[] = new CpImage[IMG_IG_MAX];
	protected int settingFrom = 0;
	httpConnect ig_httpdata = null;
	int taikenHttpState = 0;
	int IG_dbgCnt = 0;
	boolean creditOn = false;
	byte ig_titleBGM = 0;
	boolean ig_taiken = false;

	//全DL[ファイル取得]用
	boolean allDL[] = new boolean[5];
	protected int allDLflg = 0;
	protected int tmpPlayPartIndexForAllDL = -1;
	protected int opReadFlg = 0;
	protected int[] allDLno = new int[3];
	protected int allDLcnt = 0;
	protected int nowDLcnt = 0;
	protected int allDL_selEp = -1;
	protected String DL_allPartName[] = new String[16];
	protected int DL_allPartID[] = new int[16];

	protected CpImage effectPalette[] = new CpImage[2];
	protected CpImage effectPalette2[] = new CpImage[2];
	protected int effectPaletteNo[] = new int[2];
	protected int effectPalette2No[] = new int[2];
	protected int createdImageNo = -1;
	protected int createdImageType = -1;

	protected int CollateFinger[] = new int[8];

	protected CpImage StatusImage[] = new CpImage[2];
	protected DrawInfo StatusImageInfo[] = new DrawInfo[2];

	protected byte commonImageRefCount_base[][] = new byte[2][];
	protected byte commonAnimeRefCount_base[][] = new byte[2][];
	protected byte commonAnimeData_base[][][] = new byte[2][][];

	protected IAN	partAnime[] = new IAN[32];

	/**
	 * Order matters here. Arrays are allocated first, then initButton and initMem run. After that
	 * come the settings file, the orientation, and the display-scale read.
	 */
	Common() {
		commonImageData_base = new String[2][];
		commonImageDibP_base = new CpImage[2][];
		commonImageBmpP_base = new CpImage[2][];
		commonAnime_base = new IAN[2][];
		commonAdding = new CpImage[9];
		partImageDibP = new CpImage[140];
		partImageBmpP = new CpImage[140];
		partImageRefCount = new byte[140];
		partAnimeRefCount = new byte[32];
		partImageData = new String[140];
		partAnimeData = new byte[32][];
		snd_memory = new byte[2][150][];
		snd_memory_len = new int[2][150];
		snd_trkCnt = new byte[2][75];
		COMMON_BGM_MAX = new int[2];
		COMMON_SE_MAX = new int[2];
		snd_pri = new int[2][75];
		snd_initPri = new int[2][75];
		snd_isLoop = new boolean[2][75];
		snd_isPlay = new boolean[75];
		snd_isStop = new boolean[75];
		snd_DelCnt = new int[75];
		snd_comBgmMax = new int[2];
		snd_comSeMax = new int[2];
		snd_apPlaySound = new int[4];
		snd_apPriority = new int[4];
		snd_apRequestSound = new int[4];
		snd_apUseTrack = new int[4];
		snd_apStartTime = new int[4];
		orientationChangeCnt = 0;
		sc_data = new int[64];
		spotLightTexture = new CpImage[2];
		// 4 * 15 = 60 ints. clipStackTop starts at 0 below.
		clipStack = new int[4 * 15];
		urlBuff = new byte[256];
		// 16 * 256 + 256 = 4352 bytes.
		cmnExtBuff = new byte[16 * 256 + 256];
		AchievementDelay = new int[10];
		AnsFingerTbl = new byte[3][2];
		fingerChkPos = new byte[3][7][2];
		bloodPos = new short[5][3][2];
		bloodImagePos = new short[5][3][4];
		BloodMessTbl = new short[8];
		ZoomBgTbl = new short[10][4];
		TYPE_TITLE = 0;
		TYPE_GAME = 1;
		moveAmount = 0;
		ig_logoWaitCnt = 0;
		LOGO_WAIT_MAX = 30;
		IG_str = new String[]{"異議あり！", "待った！", "くらえ！"};
		// The two pieces surround one inserted word. The first ends with 「 and the second begins
		// with the matching 」. IG_tweetStr below follows the same pattern.
		IG_mailStr = new String[]{"このメールは私の「",
				"」な気持ちを形にしたものです。\n☆キミも「異議あり！」してみる？\n"};
		mail_tweet_url = "http://game.example/jump/ip_gthd_jp";
		IG_tweetStr = new String[]{"このつぶやきは私の「",
				"」な気持ちを形にしたものです。 ☆キミも「異議あり！」してみる？ "};
		IG_tweetUserInfo = new String[]{"ユーザー名入力", "パスワード入力"};
		creditStr = new String[]{"credit", "DynaFontは", "DynaComware Taiwan Inc.", "の登録商標です。"};
		// Begins with an ideographic space (U+3000), so the hashtag is set apart from any text
		// placed before it.
		tweetHash = "\u3000#gyaku10";
		IG_dialogFlg = false;
		IG_dialogType = -1;
		IG_partNum = 3;
		IG_tmpOrientation = -1;
		IG_launchNo = -1;
		IG_posterScale = 100;
		achieveFileName = "achieve.dat";
		ACHIEVE_POINT_MAX = 1000;
		ACHIEVE_LIST_MAX = 50;
		// The hard-coded 50 equals ACHIEVE_LIST_MAX set just above, so change both together.
		achieve = new boolean[50];
		backFromAchieve = 0;
		// UNLOCK_QUE_MAX has to be assigned before achieveUnlock is allocated from it, or the int
		// default 0 would give an empty array. unlockS and unlockE both start at 0.
		UNLOCK_QUE_MAX = 10;
		achieveUnlock = new int[UNLOCK_QUE_MAX];
		achieve_drawCnt = 0;
		unlockS = 0;
		unlockE = 0;
		APPEAR_ACHIEVE_MAX = 30;
		WAIT_ACHIEVE_DRAW_MAX = 60;
		achieveName = R.string.achieve00;
		dlDelCnt = 0;
		dialogFlg = false;
		DIALOG_BUTTON0 = 18;
		DIALOG_BUTTON1 = 19;
		dlDelState = -1;
		delPartNo = 0;
		new_ver_map = null;
		ver_map = null;
		updatePartNo = -1;
		m_random = new Random();
		inst = null;
		spin = null;
		tmpImage = new UncertainImage[5];
		DOWNLOADFILENAME_MAX = 450;
		// The hard-coded 450 equals DOWNLOADFILENAME_MAX set just above, so keep them in step.
		downLoadFileName = new String[450];
		downLoadFileName_count = 0;
		purchesCheckDialog = 0;
		readOffset = 0;
		loopFile = -1;
		loopFile2 = "";
		loopSound = false;
		anySoundFlag = false;
		loopSoundCheck = false;
		loopSoundCheck_cnt = 0;
		setSoundID = -1;
		openMode = 0;
		saveOffset = 0;
		// Needs CpAndroid.m_activity set before any Common is built, or this line throws
		// NullPointerException. VibSystem is static, so the value from the latest instance is
		// shared by all.
		VibSystem = (Vibrator) CpAndroid.m_activity.getSystemService("vibrator");
		create_gray = 0;
		isMainLoop = true;
		isDrawMenuBgOffScreen = false;
		progressMax = 1;
		setReDownLoadMenu = false;
		isPartReDownLoad = false;
		isExceptionPartReDownLoad = false;
		// 0x01|0x02 = 3, the same value snd_enableSound gets below.
		launchArgSound = 0x01|0x02;
		launchArgVibe = true;
		launchArgLaunchState = 0;
		launchArgPart1 = -1;
		launchArgPart2 = -1;
		launchArgContinueType = 0;
		subState = 0;
		frameCounter = 0;
		isStateChange = true;
		isScreenInit = false;
		vibrationState = 0;
		vibrationTime = 0;
		timeCount = 0;
		onTime = 1;
		offTime = 0;
		fps = 30;
		frameMS = 15;
		lastGameProcTime = 0;
		frameTime = 0;
		arrowPos = 0;
		arrowMoveDir = 0;
		keyWaitCounter = 0;
		originX = 0;
		originY = 0;
		clipStackTop = 0;
		snd_resBgmMax = 0;
		snd_resSeMax = 0;
		snd_partBgmMax = 0;
		snd_partSeMax = 0;
		snd_soundLength = 0;
		snd_bgmLength = 0;
		snd_seLength = 0;
		snd_resLength = 0;
		snd_comLength = 0;
		snd_partLength = 0;
		snd_suspendBgmCount = 0;
		snd_suspendLoopSeCount = 0;
		snd_currentBgm = -1;
		snd_currentBgmTime = 0;
		snd_isBgmPaused = false;
		snd_currentLoopSe = -1;
		snd_currentSeTrack = 0;
		snd_enableSound = 3;
		launchIndex = -1;
		// Per common set: set 0 has 5 BGM and 24 SE (29 sounds), and set 1 has 1 BGM and 20 SE (21
		// sounds).
		COMMON_BGM_MAX[0] = 5;
		COMMON_SE_MAX[0] = 24;
		COMMON_BGM_MAX[1] = 1;
		COMMON_SE_MAX[1] = 20;
		snd_comBgmMax[0] = snd_comSeMax[0] = snd_comBgmMax[1] = snd_comSeMax[1] = 0;
		EpisodeNum_base[0] = EpisodeNum_base[1] = EpisodeNum_base[2] = EpisodeNum_base[3] = 0;
		EpisodeNum = 0;
		EpisodeNumMax = 0;
		ep_cnt = 0;
		bgmFadeFlag = 0;
		bgmFade = 0;
		launch_flag = 0;
		gs_offset[0] = gs_offset[1] = gs_offset[2] = gs_offset[3] = 0;
		pit_cnt = 0;
		cw_on = 0;
		mj_cnt = 0;
		cur_flag = 0;
		cur_innt = 0;
		app_mode = 0;
		app_mode_bak = 0;
		op_part = 0;
		opk_draw = 0;
		opk_draw_bak = 0;
		game_clear = 0;
		AccountingInit = false;

		// 共通リソース領域の確保
		commonImageDibP_base[0] = new CpImage[40];
		commonImageDibP_base[1] = new CpImage[25];
		commonImageBmpP_base[0] = new CpImage[40];
		commonImageBmpP_base[1] = new CpImage[25];
		commonImageRefCount_base[0] = new byte[40];
		commonImageRefCount_base[1] = new byte[25];
		commonImageData_base[0] = new String[40];
		commonImageData_base[1] = new String[25];
		commonAnime_base[0] = new IAN[2];
		commonAnime_base[1] = new IAN[1];
		commonAnimeRefCount_base[0] = new byte[2];
		commonAnimeRefCount_base[1] = new byte[1];
		commonAnimeData_base[0] = new byte[2][];
		commonAnimeData_base[1] = new byte[1][];
		commonImageDibP = null;
		commonImageBmpP = null;
		commonAnime = null;
		commonImageData = null;
		commonAnimeData = null;
		// These lengths must match the arrays allocated above (40 and 25 images, 2 and 1 animes).
		// A larger value here throws ArrayIndexOutOfBoundsException in the loops below.
		int[] res_image_size = {40, 25};
		int[] res_anime_size = {2, 1};
		int i;
		for (int j = 0; j < 2; j++) {
			for (i = 0; i < res_image_size[j]; i++) {
				commonImageDibP_base[j][i] = null;
				commonImageBmpP_base[j][i] = null;
			}
			for (i = 0; i < res_anime_size[j]; i++) {
				commonAnime_base[j][i] = null;
			}
		}
		itemStart_bak = 65535;
		itemStart_ep = 0;
		PartNum = 0;
		dl_slot = 0;
		partInfoData[0] = partInfoData[1] = -1;
		GS_name = null;
		gsn_on = 0;
		gs_loop = 0;
		playGS = 0;
		gs_select = 0;
		gs_select_max = 0;
		gs_tbl[0] = gs_tbl[1] = gs_tbl[2] = gs_tbl[3] = 0;
		gs_scr_lock = 0;
		gs_scr_pos = 0;
		gs_scr_pos2 = 0;
		gs_scr_pos_add = 0;
		TitleImage[0] = TitleImage[1] = TitleImage[2] = TitleImage[3] = null;
		SelectBGImage = null;
		LogoImage = null;
		SettingBgPal[0] = SettingBgPal[1] = SettingBgPal[2] = SettingBgPal[3] = null;
		gs_no = 0;
		gs_no_bak = 0;
		partData = null;
		extractData = null;
		gClip = null;
		partBgImage = null;
		partBgImage2 = null;
		partBgImageNo = -1;
		partBgImage2No = -1;
		menuBgOffScreen = null;
		pStreamData = null;
		for (i = 0; i < 140; i++) {
			partImageDibP[i] = null;
			partImageBmpP[i] = null;
			partImageData[i] = null;
		}
		for (i = 0; i < 32; i++) {
			partAnime[i] = null;
			partAnimeData[i] = null;
		}
		for (i = 0; i < 150; i++) {
			snd_memory[0][i] = null;
			snd_memory[1][i] = null;
		}
		scenarioHeader = null;
		softLabel = null;
		strWindowTitle = null;
		strSelectMenu = null;
		strSystemMess = null;
		strEpisodeName = null;
		strEpisodeName2 = null;
		strEpisodeName_base[0] = strEpisodeName_base[1] = strEpisodeName_base[2] = strEpisodeName_base[3] = null;
		strWindowTitle_base[0] = strWindowTitle_base[1] = null;
		strSelectMenu_base[0] = strSelectMenu_base[1] = null;
		strSystemMess_base[0] = strSystemMess_base[1] = null;
		softLabel_base[0] = softLabel_base[1] = null;
		partInfoData2[0] = partInfoData2[1] = partInfoData2[2] = partInfoData2[3] = null;
		numPartInEpisode = null;
		partIndexHead = null;
		isEpisodeClear = null;
		isPartClear = null;
		for (i = 0; i < 4; i++) {
			numPartInEpisode_base[i] = null;
			partIndexHead_base[i] = null;
			isEpisodeClear_base[i] = null;
			partInfoData2[i] = null;
			partId[i] = null;
			strEpisodeName_base[i] = null;
			isPartClear_base[i] = null;
			EpisodeNum_base[i] = 0;
		}
		stringArray = null;
		animeTable = null;
		soundHeader = null;
		itemTable = null;
		objectTable = null;
		bgTable = null;
		mujunCheckData = null;
		TagNameTbl = null;
		itemIdMap = null;
		objectIdMap = null;
		soundIdMap = null;
		playerIdMap = null;
		bgIdMap = null;
		animeIsLoop = null;
		animeType = null;
		animeSequenceNo = null;
		animeCharAnimCntTbl = null;
		scriptLabel = null;
		script = null;
		showData = null;
		inspectDataArea = null;
		inspectDataMessage = null;
		mapInitData = null;
		mapInitBg = null;
		placeName = null;
		talkDataTable = null;
		strTalkDataTitle = null;
		pointToDataPoint = null;
		pointToDataMessage = null;
		FontImage = null;
		TagOffscreen = null;
		NewWindow = null;
		CharFadeImage = null;
		TuboInsImage = null;
		SystemWindowImag = null;
		windowFlameImage = null;
		for (i = 0; i < 8; i++) {
			subTitle_image[i] = null;
		}
		FadeBack = null;
		FadeBack2 = null;
		ZoomImageBack = null;
		RotationBgImage = null;
		luminolImageFade = null;
		f_fade = 0;
		fImageFade = null;

		// 画像番号は未使用(-1)で初期化
		for (i = 0; i < 20; i++) {
			OpImage[i] = -1;
		}
		for (i = 0; i < 10; i++) {
			FilmImage[i] = -1;
		}
		for (i = 0; i < 2; i++) {
			CashBoxImage[i] = -1;
		}
		for (i = 0; i < 4; i++) {
			ExplMapImage[i] = -1;
		}
		for (i = 0; i < 3; i++) {
			JyoumenImage[i] = -1;
		}
		for (i = 0; i < 8; i++) {
			CollateFinger[i] = -1;
		}
		for (i = 0; i < 7; i++) {
			Ending[i] = -1;
		}
		for (i = 0; i < 10; i++) {}
		for (i = 0; i < 65; i++) {
			buttonImageRect[i] = new sRect();
		}
		for (i = 0; i < 65; i++) {
			buttonTouchRect[i] = new sRect();
		}
		for (i = 0; i < 20; i++) {
			commonTouchRange[i] = new sRect();
		}
		setting_flag = 0;
		TuboFinger = -1;
		PctImageNo = -1;
		DBimage = -1;
		TuboMaster = -1;
		ExceptionString = null;
		DateaileMode = false;
		ic_data_tbl = null;
		rt_tbl = null;
		spotLightTexture[0] = spotLightTexture[1] = null;
		destStackCnt = 0;
		for (i = 0; i < 26; i++) {
			buttonImage[i] = null;
		}
		// By this point all 65 buttonImageRect and buttonTouchRect entries and all 20
		// commonTouchRange entries are non-null sRect objects, while all 26 buttonImage slots are
		// null.
		initButton();
		for (i = 0; i < 9; i++) {
			commonAdding[i] = null;
		}
		for (i = 0; i < 75; i++) {
			snd_DelCnt[i] = 0;
		}
		initMem();
		isDrawWinMessage = false;
		createBmpTry = false;

		// サブ設定ファイルが無ければ初期値で作成、あれば読み込む
		if (!checkFile("subconfig.dat")) {
			font_size_flag = 0;
			screenOrientation = 0;
			twitter_opt_flag = 0;
			snd_enableSE = 5;
			popopo_enable = 1;
			// subconfig.dat is 7 bytes. A zero buffer with bytes 5 and 6 set writes exactly the
			// defaults assigned just above, so reading the file back later gives the same values
			// as this first run.
			byte[] buf = new byte[7];
			buf[5] = 5;
			buf[6] = 1;
			// Any exception from opening, writing or closing is swallowed, so the in-memory
			// defaults above still apply for this run even when the file was not written.
			try {
				OutputStream out = new CpStorage("subconfig.dat").openOutputStreamSD();
				out.write(buf);
				out.close();
			} catch (Exception e) {}
		} else {
			// Byte layout of subconfig.dat as read here: 0 font_size_flag, 1 screenOrientation, 3
			// twitter_opt_flag, 5 snd_enableSE, 6 popopo_enable. Bytes 2 and 4 are not read by
			// this constructor.
			byte[] buf = new byte[7];
			beginReadFromResource("subconfig.dat");
			read(buf);
			font_size_flag = buf[0];
			screenOrientation = buf[1];
			twitter_opt_flag = buf[3];
			snd_enableSE = buf[5];
			popopo_enable = buf[6];
		}
		// Only 0 takes this branch. Any other stored byte selects orientation 1 with the second
		// screen at Y 130. Button images are disposed only for orientation 0.
		if (screenOrientation == 0) {
			Main.setOrientation(0);
			setTouchButton(0);
			disposebuttonImage();
		} else {
			Main.setOrientation(1);
			Main.setSecondScreenY(130);
			setTouchButton(1);
		}
		for (i = 0; i < 10; i++) {
			AchievementDelay[i] = 255;
		}
		delayAchieveCnt = 0;
		for (i = 0; i < 5; i++) {
			tmpImage[i] = new UncertainImage();
		}
		sound_Wait = 10;
		readDisplayScaleFixedSave();
		DBGPRINT("call Common() fixed読み込んだ");
		initAchieveAry();
	}
}
