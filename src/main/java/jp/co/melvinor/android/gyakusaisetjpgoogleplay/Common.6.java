package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.media.MediaPlayer;
import android.os.Vibrator;
import com.system.CpGraphics;
import com.system.CpImage;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Random;

/**
 * As a MediaPlayer.OnCompletionListener, an instance can be registered with a MediaPlayer to
 * receive its onCompletion call when playback of a source reaches the end.
 */
public class Common implements MediaPlayer.OnCompletionListener {
	/**
	 * Being static, one 65-by-3 table is shared by every instance and subclass. It starts as all
	 * zeros, and a change made through one object is seen by all of them.
	 */
	protected static int[][] buttonState = new int[65][3];
	/**
	 * TYPE_TITLE, TYPE_GAME and LOGO_WAIT_MAX are blank finals, so every constructor must assign
	 * each exactly once before it returns, and nothing can change them afterwards. The same rule
	 * binds mail_tweet_url, DOWNLOADFILENAME_MAX, ACHIEVE_POINT_MAX, ACHIEVE_LIST_MAX,
	 * APPEAR_ACHIEVE_MAX, WAIT_ACHIEVE_DRAW_MAX and both DIALOG_BUTTON values.
	 */
	protected final int TYPE_TITLE;
	protected final int TYPE_GAME;
	protected final int LOGO_WAIT_MAX;

	/**
	 * Each label's index is its position, given by the trailing comment from 0 to 26. Adding or
	 * removing an entry renumbers everything after it.
	 */
	static final String[] OPTION_STRING = { "オプション", // 0
			"サウンド", // 1
			"振動", // 2
			"記録", // 3
			"実績", // 4
			"フォント", // 5
			"ON", // 6
			"OFF", // 7
			"セーブ", // 8
			"ロード", // 9
			"大", // 10
			"小", // 11
			"実績を見る", // 12
			"Twitter", // 13
			"画面の向き", // 14
			"購入", // 15
			"購入画面へ", // 16
			"アカウント入力へ", // 17
			"縦", // 18
			"横", // 19
			"画面サイズ", // 20
			"拡大", // 21
			"等倍", // 22
			"設定", // 23
			"ＢＧＭ", // 24
			"ＳＥ", // 25
			"セリフ音" // 26
	};

	/**
	 * Shared by every instance and starts as ten zero bytes.
	 */
	public static byte[] dlData = new byte[10];

	/**
	 * final fixes only the array reference. Its elements, like those of the other static final
	 * tables here, can still be overwritten at run time.
	 */
	static final int[] titleImageList = { 0, 1, 5 };

	static final int[] gameSettingImageList = { 0 };

	/**
	 * Names carry no extension and run in ascending character order, with digits before letters,
	 * so se009 comes before se00a and bgm001 before bgm001lp. Any insertion or removal moves every
	 * later entry to a new position, so a name added to the sequence shifts every index after it.
	 */
	static final String[] soundFileName = { "bgm000", "bgm001", "bgm001lp", "bgm002", "bgm002lp", "bgm003", "bgm003lp",
			"bgm004", "bgm004lp", "bgm005", "bgm005lp", "bgm006",
			"bgm007", "bgm007lp", "bgm008", "bgm008lp", "bgm010", "bgm010lp", "bgm011", "bgm012", "bgm012lp", "bgm013",
			"bgm013lp", "bgm014", "bgm015", "bgm016", "bgm017",
			"bgm018", "bgm018lp", "bgm019", "bgm019lp", "bgm020", "bgm020lp", "bgm021", "bgm021lp", "bgm022",
			"bgm022lp", "bgm023", "bgm024", "bgm025", "bgm026",
			"bgm027", "bgm028", "bgm029", "bgm029lp", "bgm030", "bgm031", "bgm032", "bgm033", "bgm035", "bgm051",
			"bgm052", "bgm053", "bgm053lp", "bgm054", "bgm055",
			"bgm057", "bgm057lp", "bgm058", "bgm059", "bgm061", "bgm062", "bgm063", "bgm064", "bgm064lp", "bgm065",
			"bgm067", "bgm067lp", "bgm068", "bgm069", "bgm070",
			"bgm070lp", "bgm071", "bgm071lp", "bgm072", "bgm073", "bgm074", "bgm074lp", "bgm075", "bgm075lp", "bgm076",
			"bgm076lp", "bgm077", "bgm077lp", "bgm078",
			"bgm083", "bgm083lp", "bgm084", "bgm085", "bgm085lp", "bgm086", "bgm086lp", "bgm087", "bgm087lp", "bgm088",
			"bgm089", "bgm090", "bgm091", "bgm091lp", "bgm092",
			"bgm092lp", "bgm100", "bgm101", "bgm102", "bgm103", "bgm104", "bgm105", "bgm106", "bgm106lp", "bgm107",
			"bgm107lp", "bgm108", "bgm108lp", "bgm109",
			"bgm109lp", "bgm110", "bgm110lp", "bgm111", "bgm111lp", "bgm112", "bgm112lp", "bgm113", "bgm113lp",
			"bgm114", "bgm115", "bgm115lp", "bgm116", "bgm116lp",
			"bgm117", "bgm117lp", "bgm118", "bgm119", "bgm120", "bgm121", "bgm121lp", "bgm122", "bgm123", "bgm123lp",
			"bgm124", "bgm124lp", "bgm125", "bgm125lp",
			"bgm126", "bgm126lp", "bgm128", "bgm129", "bgm130", "bgm132", "bgm133", "bgm134", "bgm135", "bgm136",
			"bgm137", "bgm137lp", "bgm138",
			"bgm139", "bgm150", "bgm150lp", "bgm151", "bgm151lp", "bgm152", "bgm153", "bgm153lp", "bgm154", "bgm155",
			"bgm155lp", "bgm156",
			"main_common",
			"main_resource",
			"part1020",
			"part1030",
			"part1040",
			"part1050",
			"part1120",
			"part1130",
			"part1140",
			"part1220",
			"part1230",
			"part1250",
			"se000",
			"se001",
			"se002",
			"se003",
			"se005",
			"se007",
			"se009",
			"se00a",
			"se00c",
			"se00d",
			"se00e",
			"se00f",
			"se010",
			"se011",
			"se013",
			"se015",
			"se016",
			"se017",
			"se019",
			"se01a",
			"se01c",
			"se01d",
			"se01e",
			"se01f",
			"se020",
			"se021",
			"se022",
			"se023",
			"se024",
			"se025",
			"se026",
			"se027",
			"se028",
			"se029",
			"se02c",
			"se02d",
			"se030",
			"se031",
			"se032",
			"se033",
			"se034",
			"se035",
			"se036",
			"se037",
			"se038",
			"se039",
			"se03a",
			"se03b",
			"se03c",
			"se03d",
			"se03e",
			"se03f",
			"se040",
			"se040_2",
			"se041",
			"se042",
			"se043",
			"se044",
			"se045",
			"se046",
			"se048",
			"se049",
			"se04a",
			"se04b",
			"se04c",
			"se04d",
			"se04f",
			"se050",
			"se051",
			"se053",
			"se054",
			"se055",
			"se05b",
			"se05f",
			"se060",
			"se061",
			"se062",
			"se062_1",
			"se067",
			"se068",
			"se069",
			"se06c",
			"se06e",
			"se070",
			"se071",
			"se072",
			"se073",
			"se073b",
			"se080",
			"se082",
			"se082_2",
			"se086",
			"se088",
			"se089",
			"se08a",
			"se08d",
			"se095",
			"se096",
			"se097",
			"se098",
			"se09a",
			"se09b",
			"se09c",
			"se09d",
			"se09e",
			"se09f",
			"se0a0",
			"se0a1",
			"se0a2",
			"se0a3",
			"se0a4",
			"se0a5",
			"se0a6",
			"se0a7",
			"se0a8",
			"se0a9",
			"se0aa",
			"se0ac",
			"se0ad",
			"se0b0",
			"se0b1",
			"se0b2",
			"se0b3",
			"se0b4",
			"se0b5",
			"se0b6",
			"se0b7",
			"se0b8",
			"se0bb",
			"se0bc",
			"se0bd",
			"se0be",
			"se0bf",
			"se0c0",
			"se0c1",
			"se0c2",
			"se0c3",
			"se0c5",
			"se0c6",
			"se0c7",
			"se0c8",
			"se0c9",
			"se0ca",
			"se0cb",
			"se0cc",
			"se0cd",
			"se0cf",
			"se0d0",
			"se0d1",
			"se0d2",
			"se0d3",
			"se0d4",
			"se0d5",
			"se0d6",
			"se0d8",
			"se0d9",
			"se0da",
			"se0db",
			"se0dc",
			"se0dd",
			"se0de",
			"se0df",
			"se0e0",
			"se0e1",
			"se0e2",
			"se0e3",
			"se0e4",
			"se0e6",
			"se0e7",
			"se0e8",
			"se0e9",
			"se0eb",
			"se0ec",
			"se0ed",
			"se0ee",
			"se0ef",
			"se0f0",
			"se0f1",
			"se0f2",
			"se0f3",
			"se0f4",
			"se0f5",
			"se0f6",
			"se0f7",
			"se0f8",
			"sub_common", "sub_resource", "zzzfemale", "zzzmale" };

	/**
	 * Three entries, indexed 0 to 2.
	 */
	static final String[] GS_NAMES = { "逆転裁判", "逆転裁判２", "逆転裁判３" };

	// Androidバイブ用クラス
	public static Vibrator VibSystem = null;

	protected short[][][] bloodImagePos;

	protected short BloodMessTbl[];

	protected short ZoomBgTbl[][];

	protected int moveAmount;

	protected int ig_logoWaitCnt;

	protected String[] IG_str;
	protected String[] IG_mailStr;
	protected final String mail_tweet_url;
	protected String[] IG_tweetStr;
	protected String[] IG_tweetUserInfo;
	protected String[] creditStr;
	protected String tweetHash;

	public final int DOWNLOADFILENAME_MAX;
	public String[] downLoadFileName;
	public int downLoadFileName_count;

	protected boolean IG_dialogFlg;
	protected int IG_dialogType;
	protected int IG_partNum;
	protected int IG_tmpOrientation;
	protected int IG_launchNo;
	protected int IG_posterScale;

	protected String achieveFileName;
	protected final int ACHIEVE_POINT_MAX;
	protected final int ACHIEVE_LIST_MAX;
	protected boolean[] achieve;
	protected int backFromAchieve;
	protected int UNLOCK_QUE_MAX;
	protected int[] achieveUnlock;
	protected int achieve_drawCnt;
	protected int unlockS;
	protected int unlockE;
	protected final int APPEAR_ACHIEVE_MAX;
	protected final int WAIT_ACHIEVE_DRAW_MAX;

	protected Object achieveName;

	protected int dlDelCnt;
	protected boolean dialogFlg;
	protected final int DIALOG_BUTTON0;
	protected final int DIALOG_BUTTON1;
	protected int dlDelState;
	protected int delPartNo;
	protected Map new_ver_map;
	protected Map ver_map;
	protected int updatePartNo;

	/**
	 * With no initializer, this stays null until some code assigns a Random to it.
	 */
	private Random m_random;

	public InputStream inst;
	/**
	 * Both streams are public and start as null until assigned.
	 */
	public DataInputStream spin;

	UncertainImage[] tmpImage;

	public int purchesCheckDialog;

	int readOffset;
	public int loopFile;
	public String loopFile2;
	public boolean loopSound;
	public boolean anySoundFlag;
	public boolean loopSoundCheck;
	/**
	 * Being a byte, this counter wraps from 127 to -128 if it is incremented past its range.
	 */
	public byte loopSoundCheck_cnt;
	public int setSoundID;
	int openMode;
	int saveOffset;

	protected byte create_gray;
	protected boolean isMainLoop;
	protected boolean isDrawMenuBgOffScreen;
	protected int progressMax;
	protected boolean setReDownLoadMenu;
	protected boolean isPartReDownLoad;
	protected boolean isExceptionPartReDownLoad;

	protected int launchArgSound;
	protected boolean launchArgVibe;
	protected int launchArgLaunchState;
	protected int launchArgPart1;
	protected int launchArgPart2;
	protected int launchArgContinueType;
	protected int subState;
	protected int frameCounter;
	protected boolean isStateChange;
	protected boolean isScreenInit;
	protected int vibrationState;
	protected int vibrationTime;
	protected int timeCount;
	protected int onTime;
	protected int offTime;
	protected int fps;
	protected int lastGameProcTime;
	protected int frameTime;
	protected int arrowPos;
	protected int arrowMoveDir;
	protected int keyWaitCounter;
	protected int originX;
	protected int originY;
	protected int clipStackTop;
	protected int snd_resBgmMax;
	protected int snd_resSeMax;
	protected int snd_partBgmMax;
	protected int snd_partSeMax;
	protected int snd_bgmLength;
	protected int snd_seLength;
	protected int snd_resLength;
	protected int snd_comLength;
	protected int snd_partLength;
	protected int snd_suspendBgmCount;
	protected int snd_suspendLoopSeCount;
	protected int snd_currentBgm;
	protected int snd_currentBgmTime;
	protected boolean snd_isBgmPaused;
	protected int snd_currentLoopSe;
	protected int snd_currentSeTrack;
	protected int snd_enableSound;
	protected int launchIndex;
	protected int EpisodeNum;
	protected int EpisodeNumMax;
	protected int ep_cnt;

	protected short bgmFadeFlag;
	protected int bgmFade;

	protected byte launch_flag;
	protected int pit_cnt;
	protected byte cw_on;
	protected byte mj_cnt;
	protected byte cur_flag;
	protected byte cur_innt;
	protected byte app_mode;
	protected byte app_mode_bak;
	protected byte op_part;
	protected byte opk_draw;
	protected byte opk_draw_bak;

	protected byte game_clear;
	protected boolean AccountingInit;
	protected CpImage[] commonImageDibP;
	protected CpImage[] commonImageBmpP;
	protected IAN[] commonAnime;
	protected String[] commonImageData;
	protected byte[][] commonAnimeData;
	protected int itemStart_bak;
	protected int itemStart_ep;
	protected int PartNum;
	protected int dl_slot;
	protected String GS_name;
	protected byte gsn_on;
	protected int gs_loop;
	protected int playGS;
	protected int gs_select;
	protected int gs_select_max;
	protected int gs_scr_lock;
	protected int gs_scr_pos;
	protected int gs_scr_pos2;
	protected int gs_scr_pos_add;
	protected CpImage SelectBGImage;
	protected CpImage LogoImage;

	protected byte[][] partData;
	protected byte[][] extractData;
	CpGraphics gClip;
	protected CpImage partBgImage;
	protected CpImage partBgImage2;
	protected int partBgImageNo;
	protected int partBgImage2No;
	protected CpImage menuBgOffScreen;
	protected byte[] pStreamData;

	protected short[][] scenarioHeader;
	protected String[] softLabel;
	protected String[] strWindowTitle;
	protected String[] strSelectMenu;
	protected String[] strSystemMess;
	protected String[] strEpisodeName;
	protected String[] strEpisodeName2;
	protected byte[] numPartInEpisode;
	protected byte[] partIndexHead;
	protected boolean[] isEpisodeClear;
	protected boolean[] isPartClear;
	protected String[] stringArray;
	protected short[][] animeTable;
	protected short[][] soundHeader;
	protected short[][] itemTable;
	protected short[][] objectTable;
	protected short[][] bgTable;
	protected int[][] mujunCheckData;
	protected byte[][] TagNameTbl;
	protected short[][] itemIdMap;
	protected short[][] objectIdMap;
	protected short[][] soundIdMap;
	protected short[][] playerIdMap;
	protected short[][] bgIdMap;
	protected boolean[][] animeIsLoop;
	protected byte[][] animeType;
	protected byte[][] animeSequenceNo;
	protected short[] animeCharAnimCntTbl;
	protected int[] scriptLabel;
	protected byte[] script;
	protected short[][] showData;
	protected short[][][] inspectDataArea;
	protected short[][] inspectDataMessage;
	protected short[][] mapInitData;
	protected short[] mapInitBg;
	protected String[] placeName;
	protected short[][] talkDataTable;
	protected String[] strTalkDataTitle;
	protected short[][][] pointToDataPoint;
	protected short[][] pointToDataMessage;
	protected CpImage FontImage;
	protected CpImage TagOffscreen;
	protected CpImage NewWindow;
	protected CpImage CharFadeImage;
	protected CpImage TuboInsImage;
	protected CpImage SystemWindowImag;
	protected CpImage windowFlameImage;
	protected CpImage FadeBack;
	protected CpImage FadeBack2;
	protected CpImage ZoomImageBack;
	protected CpImage RotationBgImage;
	protected CpImage luminolImageFade;
	protected int f_fade;
	protected CpImage fImageFade;
	protected byte setting_flag;
	protected int TuboFinger;
	protected int PctImageNo;
	protected int DBimage;
	protected int TuboMaster;
	protected CpImage ExceptionString;
	protected boolean DateaileMode;
	protected byte[][] ic_data_tbl;
	protected byte[][] rt_tbl;
	protected int destStackCnt;
	protected boolean isDrawWinMessage;
	protected boolean createBmpTry;
	protected byte font_size_flag;
	protected byte twitter_opt_flag;
	protected int snd_enableSE;
	protected byte popopo_enable;
	protected int delayAchieveCnt;
	protected int sound_Wait;

	/**
	 * Each row holds six ints and is picked by its position, which the trailing comments number 0
	 * to 27. In rows 1, 11 and 12, 0xFFFFFFFF is the int -1 with its top byte set, while 0xFFFFFF
	 * leaves the top byte zero, so the two literals are different values. Rows that repeat others,
	 * such as 13 to 16, still hold their own slot, and removing one would shift every later index.
	 */
	static final int[][] windowFormat = { { 190, 60, 0x601818, 0x886060, 0xB09088, 0x100808 }, // 0
			{ 240, 48, 0x280000, 0xFFFFFF, 0xFFFFFFFF, 0xFFFFFF }, // 1
			{ 42, 10, 0x283078, 0xFFFFFF, 0xFFFFFF, 0x70 }, // 2
			{ 240, 78, 0x601818, 0x886060, 0xB09088, 0x100808 }, // 3
			{ 130, 18, 0xFFFFFF, 0x481018, 0x906870, 0xD8C0C0 }, // 4
			{ 130, 18, 0x989898, 0x202020, 0x484848, 0x707070 }, // 5
			{ 100, 18, 0xFFFFFF, 0x481018, 0x906870, 0xD8C0C0 }, // 6
			{ 100, 18, 0x989898, 0x202020, 0x484848, 0x707070 }, // 7
			{ 84, 14, 0x660000, 0xCCCCCC, 0x666666, 0x330000 }, // 8
			{ 148, 14, 0x660000, 0xCCCCCC, 0x666666, 0x330000 }, // 9
			{ 70, 70, 0x7B7B7B, 0x886060, 0xD8C0C0, 0x280000 }, // 10
			{ 60, 32, 0xE4A05F, 0x605E5E, 0xFFFFFFFF, 0xECECEC }, // 11
			{ 60, 32, 0x601818, 0x605E5E, 0xFFFFFFFF, 0xECECEC }, // 12
			{ 240, 48, 0x000000, 0x886060, 0xD8C0C0, 0x280000 }, // 13
			{ 240, 48, 0x000000, 0x886060, 0xD8C0C0, 0x280000 }, // 14
			{ 240, 48, 0x000000, 0x886060, 0xD8C0C0, 0x280000 }, // 15
			{ 240, 48, 0x000000, 0x886060, 0xD8C0C0, 0x280000 }, // 16
			{ 100, 18, 0xFFFFFF, 0x481018, 0x906870, 0xD8C0C0 }, // 17
			{ 100, 18, 0x989898, 0x202020, 0x484848, 0x707070 }, // 18
			{ 100, 18, 0xFFFFFF, 0x481018, 0x906870, 0xD8C0C0 }, // 19
			{ 100, 18, 0x989898, 0x202020, 0x484848, 0x707070 }, // 20
			{ 100, 18, 0xFFFFFF, 0x481018, 0x906870, 0xD8C0C0 }, // 21
			{ 130, 18, 0x989898, 0x202020, 0x484848, 0x707070 }, // 22
			{ 130, 18, 0xFFFFFF, 0x481018, 0x906870, 0xD8C0C0 }, // 23
			{ 130, 18, 0x989898, 0x202020, 0x484848, 0x707070 }, // 24
			{ 130, 18, 0xFFFFFF, 0x481018, 0x906870, 0xD8C0C0 }, // 25
			{ 130, 18, 0x989898, 0x202020, 0x484848, 0x707070 }, // 26
			{ 130, 18, 0xFFFFFF, 0x481018, 0x906870, 0xD8C0C0 }, // 27
	};

}
