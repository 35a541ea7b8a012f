package jp.co.melvinor.android.gyakusaisetjpgoogleplay;
import android.media.MediaPlayer;
import android.os.Vibrator;
import com.system.CpImage;

/**
 * Implementing MediaPlayer.OnCompletionListener obliges this class to provide
 * onCompletion(MediaPlayer). A player this object is set on calls that method when playback
 * reaches the end of its source.
 */
public class Common implements MediaPlayer.OnCompletionListener
{
	/**
	 * DL_DOMAIN and MOVIE_URL are blank finals. Every constructor must assign each of them exactly
	 * once, and they cannot change afterwards.
	 */
	public final String DL_DOMAIN;
	public final String MOVIE_URL;

	static final String[][]					commonImageFile			=	{{
																			 "etc_gif_00.png"										//0
																			,"etc_gif_01.png"										//1
																			,"etc_gif_02.png"										//2
																			,"etc_gif_03.png"										//3
																			,"etc_gif_04.png"										//4
																			,"0.png"												//5
																			,"1.png"												//6
																			,"2.png"												//7
																			,"3.png"												//8
																			,"4.png"												//9
																			,"5.png"												//10
																			,"6.png"												//11
																			,"7.png"												//12
																			,"8.png"												//13
																			,"9.png"												//14
																			,"10.png"												//15
																			,"11.png"												//16
																			,"12.png"												//17
																			,"13.png"												//18
																			,"14.png"												//19
																			,"15.png"												//20
																			,"16.png"												//21
																			,"17.png"												//22
																			,"18.png"												//23
																			,"19.png"												//24
																			
																		},
																		{
																			 "0.png"												//0
																			,"1.png"												//1
																			,"2.png"												//2
																			,"3.png"												//3
																			,"4.png"												//4
																			,"5.png"												//5
																			,"6.png"												//6
																			,"7.png"												//7
																			,"8.png"												//8
																			,"9.png"												//9
																			,"10.png"												//10
																			,"11.png"												//11
																			,"12.png"												//12
																			,"13.png"												//13
																			,"14.png"												//14
																			,"15.png"												//15
																			,"16.png"												//16
																			,"17.png"												//17
																			,"18.png"												//18
																			,"19.png"												//19
																			,"20.png"												//20
																			,"21.png"												//21
																			,"22.png"												//22
																			,"36.png"												//23
																			,"37.png"												//24
																		},
																		{
																			 "PL0400.png"											//0
																			,"0.png"												//1
																			,"1.png"												//2
																			,"2.png"												//3
																			,"3.png"												//4
																			,"4.png"												//5
																			,"5.png"												//6
																			,"6.png"												//7
																			,"7.png"												//8
																			,"8.png"												//9
																			,"9.png"												//10
																			,"10.png"												//11
																			,"11.png"												//12
																			,"12.png"												//13
																			,"13.png"												//14
																			,"14.png"												//15
																			,"15.png"												//16
																			,"16.png"												//17
																			,"17.png"												//18
																			,"18.png"												//19
																			,"19.png"												//20
																		},
																		{
																			// BGM・効果音ファイル
																			 "bgm000.ogg"
																			,"bgm001.ogg"
																			,"bgm001lp.ogg"
																			,"bgm002.ogg"
																			,"bgm002lp.ogg"
																			,"bgm003.ogg"
																			,"bgm003lp.ogg"
																			,"bgm004.ogg"
																			,"bgm004lp.ogg"
																			,"bgm005.ogg"
																			,"bgm005lp.ogg"
																			,"bgm006.ogg"
																			,"bgm007.ogg"
																			,"bgm007lp.ogg"
																			,"bgm008.ogg"
																			,"bgm008lp.ogg"
																			,"bgm010.ogg"
																			,"bgm010lp.ogg"
																			,"bgm011.ogg"
																			,"bgm012.ogg"
																			,"bgm012lp.ogg"
																			,"bgm013.ogg"
																			,"bgm013lp.ogg"
																			,"bgm014.ogg"
																			,"bgm015.ogg"
																			,"bgm016.ogg"
																			,"bgm017.ogg"
																			,"bgm018.ogg"
																			,"bgm018lp.ogg"
																			,"bgm019.ogg"
																			,"bgm019lp.ogg"
																			,"bgm020.ogg"
																			,"bgm020lp.ogg"
																			,"bgm021.ogg"
																			,"bgm021lp.ogg"
																			,"bgm022.ogg"
																			,"bgm022lp.ogg"
																			,"bgm023.ogg"
																			,"bgm024.ogg"
																			,"bgm025.ogg"
																			,"bgm026.ogg"
																			,"bgm027.ogg"
																			,"bgm028.ogg"
																			,"bgm029.ogg"
																			,"bgm029lp.ogg"
																			,"bgm030.ogg"
																			,"bgm031.ogg"
																			,"bgm032.ogg"
																			,"bgm033.ogg"
																			,"bgm035.ogg"
																			,"bgm051.ogg"
																			,"bgm052.ogg"
																			,"bgm053.ogg"
																			,"bgm053lp.ogg"
																			,"bgm054.ogg"
																			,"bgm055.ogg"
																			,"bgm057.ogg"
																			,"bgm057lp.ogg"
																			,"bgm058.ogg"
																			,"bgm059.ogg"
																			,"bgm061.ogg"
																			,"bgm062.ogg"
																			,"bgm063.ogg"
																			,"bgm064.ogg"
																			,"bgm064lp.ogg"
																			,"bgm065.ogg"
																			,"bgm067.ogg"
																			,"bgm067lp.ogg"
																			,"bgm068.ogg"
																			,"bgm069.ogg"
																			,"bgm070.ogg"
																			,"bgm070lp.ogg"
																			,"bgm071.ogg"
																			,"bgm071lp.ogg"
																			,"bgm072.ogg"
																			,"bgm073.ogg"
																			,"bgm074.ogg"
																			,"bgm074lp.ogg"
																			,"bgm075.ogg"
																			,"bgm075lp.ogg"
																			,"bgm076.ogg"
																			,"bgm076lp.ogg"
																			,"bgm077.ogg"
																			,"bgm077lp.ogg"
																			,"bgm078.ogg"
																			,"bgm083.ogg"
																			,"bgm083lp.ogg"
																			,"bgm084.ogg"
																			,"bgm085.ogg"
																			,"bgm085lp.ogg"
																			,"bgm086.ogg"
																			,"bgm086lp.ogg"
																			,"bgm087.ogg"
																			,"bgm087lp.ogg"
																			,"bgm088.ogg"
																			,"bgm089.ogg"
																			,"bgm090.ogg"
																			,"bgm091.ogg"
																			,"bgm091lp.ogg"
																			,"bgm092.ogg"
																			,"bgm092lp.ogg"
																			,"bgm100.ogg"
																			,"bgm101.ogg"
																			,"bgm102.ogg"
																			,"bgm103.ogg"
																			,"bgm104.ogg"
																			,"bgm105.ogg"
																			,"bgm106.ogg"
																			,"bgm106lp.ogg"
																			,"bgm107.ogg"
																			,"bgm107lp.ogg"
																			,"bgm108.ogg"
																			,"bgm108lp.ogg"
																			,"bgm109.ogg"
																			,"bgm109lp.ogg"
																			,"bgm110.ogg"
																			,"bgm110lp.ogg"
																			,"bgm111.ogg"
																			,"bgm111lp.ogg"
																			,"bgm112.ogg"
																			,"bgm112lp.ogg"
																			,"bgm113.ogg"
																			,"bgm113lp.ogg"
																			,"bgm114.ogg"
																			,"bgm115.ogg"
																			,"bgm115lp.ogg"
																			,"bgm116.ogg"
																			,"bgm116lp.ogg"
																			,"bgm117.ogg"
																			,"bgm117lp.ogg"
																			,"bgm118.ogg"
																			,"bgm119.ogg"
																			,"bgm120.ogg"
																			,"bgm121.ogg"
																			,"bgm121lp.ogg"
																			,"bgm122.ogg"
																			,"bgm123.ogg"
																			,"bgm123lp.ogg"
																			,"bgm124.ogg"
																			,"bgm124lp.ogg"
																			,"bgm125.ogg"
																			,"bgm125lp.ogg"
																			,"bgm126.ogg"
																			,"bgm126lp.ogg"
																			,"bgm128.ogg"
																			,"bgm129.ogg"
																			,"bgm130.ogg"
																			,"bgm132.ogg"
																			,"bgm133.ogg"
																			,"bgm134.ogg"
																			,"bgm135.ogg"
																			,"bgm136.ogg"
																			,"bgm137.ogg"
																			,"bgm137lp.ogg"
																			,"bgm138.ogg"
																			,"bgm139.ogg"
																			,"bgm150.ogg"
																			,"bgm150lp.ogg"
																			,"bgm151.ogg"
																			,"bgm151lp.ogg"
																			,"bgm152.ogg"
																			,"bgm153.ogg"
																			,"bgm153lp.ogg"
																			,"bgm154.ogg"
																			,"bgm155.ogg"
																			,"bgm155lp.ogg"
																			,"bgm156.ogg"
																			,"se000.ogg"
																			,"se001.ogg"
																			,"se002.ogg"
																			,"se003.ogg"
																			,"se005.ogg"
																			,"se007.ogg"
																			,"se009.ogg"
																			,"se00a.ogg"
																			,"se00c.ogg"
																			,"se00d.ogg"
																			,"se00e.ogg"
																			,"se00f.ogg"
																			,"se010.ogg"
																			,"se011.ogg"
																			,"se013.ogg"
																			,"se015.ogg"
																			,"se016.ogg"
																			,"se017.ogg"
																			,"se019.ogg"
																			,"se01a.ogg"
																			,"se01c.ogg"
																			,"se01d.ogg"
																			,"se01e.ogg"
																			,"se01f.ogg"
																			,"se020.ogg"
																			,"se021.ogg"
																			,"se022.ogg"
																			,"se023.ogg"
																			,"se024.ogg"
																			,"se025.ogg"
																			,"se026.ogg"
																			,"se027.ogg"
																			,"se028.ogg"
																			,"se029.ogg"
																			,"se02c.ogg"
																			,"se02d.ogg"
																			,"se030.ogg"
																			,"se031.ogg"
																			,"se032.ogg"
																			,"se033.ogg"
																			,"se034.ogg"
																			,"se035.ogg"
																			,"se036.ogg"
																			,"se037.ogg"
																			,"se038.ogg"
																			,"se039.ogg"
																			,"se03a.ogg"
																			,"se03b.ogg"
																			,"se03c.ogg"
																			,"se03d.ogg"
																			,"se03e.ogg"
																			,"se03f.ogg"
																			,"se040.ogg"
																			,"se040_2.ogg"
																			,"se041.ogg"
																			,"se042.ogg"
																			,"se043.ogg"
																			,"se044.ogg"
																			,"se045.ogg"
																			,"se046.ogg"
																			,"se048.ogg"
																			,"se049.ogg"
																			,"se04a.ogg"
																			,"se04b.ogg"
																			,"se04c.ogg"
																			,"se04d.ogg"
																			,"se04f.ogg"
																			,"se050.ogg"
																			,"se051.ogg"
																			,"se053.ogg"
																			,"se054.ogg"
																			,"se055.ogg"
																			,"se05b.ogg"
																			,"se05f.ogg"
																			,"se060.ogg"
																			,"se061.ogg"
																			,"se062.ogg"
																			,"se062_1.ogg"
																			,"se067.ogg"
																			,"se068.ogg"
																			,"se069.ogg"
																			,"se06c.ogg"
																			,"se06e.ogg"
																			,"se070.ogg"
																			,"se071.ogg"
																			,"se072.ogg"
																			,"se073.ogg"
																			,"se073b.ogg"
																			,"se080.ogg"
																			,"se082.ogg"
																			,"se082_2.ogg"
																			,"se086.ogg"
																			,"se088.ogg"
																			,"se089.ogg"
																			,"se08a.ogg"
																			,"se08d.ogg"
																			,"se095.ogg"
																			,"se096.ogg"
																			,"se097.ogg"
																			,"se098.ogg"
																			,"se09a.ogg"
																			,"se09b.ogg"
																			,"se09c.ogg"
																			,"se09d.ogg"
																			,"se09e.ogg"
																			,"se09f.ogg"
																			,"se0a0.ogg"
																			,"se0a1.ogg"
																			,"se0a2.ogg"
																			,"se0a3.ogg"
																			,"se0a4.ogg"
																			,"se0a5.ogg"
																			,"se0a6.ogg"
																			,"se0a7.ogg"
																			,"se0a8.ogg"
																			,"se0a9.ogg"
																			,"se0aa.ogg"
																			,"se0ac.ogg"
																			,"se0ad.ogg"
																			,"se0b0.ogg"
																			,"se0b1.ogg"
																			,"se0b2.ogg"
																			,"se0b3.ogg"
																			,"se0b4.ogg"
																			,"se0b5.ogg"
																			,"se0b6.ogg"
																			,"se0b7.ogg"
																			,"se0b8.ogg"
																			,"se0bb.ogg"
																			,"se0bc.ogg"
																			,"se0bd.ogg"
																			,"se0be.ogg"
																			,"se0bf.ogg"
																			,"se0c0.ogg"
																			,"se0c1.ogg"
																			,"se0c2.ogg"
																			,"se0c3.ogg"
																			,"se0c5.ogg"
																			,"se0c6.ogg"
																			,"se0c7.ogg"
																			,"se0c8.ogg"
																			,"se0c9.ogg"
																			,"se0ca.ogg"
																			,"se0cb.ogg"
																			,"se0cc.ogg"
																			,"se0cd.ogg"
																			,"se0cf.ogg"
																			,"se0d0.ogg"
																			,"se0d1.ogg"
																			,"se0d2.ogg"
																			,"se0d3.ogg"
																			,"se0d4.ogg"
																			,"se0d5.ogg"
																			,"se0d6.ogg"
																			,"se0d8.ogg"
																			,"se0d9.ogg"
																			,"se0da.ogg"
																			,"se0db.ogg"
																			,"se0dc.ogg"
																			,"se0dd.ogg"
																			,"se0de.ogg"
																			,"se0df.ogg"
																			,"se0e0.ogg"
																			,"se0e1.ogg"
																			,"se0e2.ogg"
																			,"se0e3.ogg"
																			,"se0e4.ogg"
																			,"se0e6.ogg"
																			,"se0e7.ogg"
																			,"se0e8.ogg"
																			,"se0e9.ogg"
																			,"se0eb.ogg"
																			,"se0ec.ogg"
																			,"se0ed.ogg"
																			,"se0ee.ogg"
																			,"se0ef.ogg"
																			,"se0f0.ogg"
																			,"se0f1.ogg"
																			,"se0f2.ogg"
																			,"se0f3.ogg"
																			,"se0f4.ogg"
																			,"se0f5.ogg"
																			,"se0f6.ogg"
																			,"se0f7.ogg"
																			,"se0f8.ogg"
																		}
																		};

	/**
	 * Fifty values read by position: fourteen 10s, twenty-three 20s, six 30s, one 20, five 30s and
	 * one 50, totalling 1000. Changing, adding or removing an entry changes that total and shifts
	 * or breaks the position of every later value. Being public static final fixes only the array
	 * reference, so any class can still overwrite an element.
	 */
	public static final int[]				ACHIEVE_POINT			=	{
																			 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10
																			,20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20
																			,30, 30, 30, 30, 30, 30
																			,20
																			,30, 30, 30, 30, 30
																			,50
																		};

	/**
	 * OPTION_STRING, GS_NAMES and soundFileName are static blank finals. A static initializer must
	 * assign each exactly once, and their elements stay writable after that.
	 */
	static final String[] OPTION_STRING;

	static final String[] GS_NAMES;

	static final String[] soundFileName;


												/**
												 * Static, so one vibrator reference is shared by
												 * every Common instance. Assigning it through any
												 * instance replaces it for all of them.
												 */
												public static Vibrator	VibSystem;			// システムバイブレータ
												public boolean			_SOUND_ON;			// サウンドの再生を許可
												public boolean			CHECK_IMSI;			// IMSIが有効か判定する場合に使用
												public boolean		DBG_PRINT;			// デバッグ情報出力
												public boolean		DBG_PRINT2;
												public boolean		DBG_PRINT3;
												public boolean 		ANI_CHECK_FLG;
												/**
												 * Blank finals: each constructor must assign
												 * PART_VER_DATA and SAVE_PART_VER exactly once.
												 */
												public final String	PART_VER_DATA;
												public final String	SAVE_PART_VER;
												protected String[]	CNT;
												public String		VER_INFO;

	protected boolean enableVibration;	// TRUEの場合バイブレーションが動作

/**
 * Blank final ints that each constructor must set exactly once. If a method called during
 * construction reads one before its assignment, it sees 0.
 */
public final int SERIFU_HOSEI_EN;
public final int TUBO_POSY_TATE;

public final int FLICK_MOVE_AMOUNT;

protected      boolean isWindowState;

//画像関係

protected static CpImage[]		backMonoImage			=	new CpImage[128];

protected CpImage[] 		Tubo;

protected CpImage				GsSubTitleImage;
protected CpImage				ItemImage;
protected CpImage				LumiImage;
protected CpImage				simonPowder;
protected boolean				simonCheckFlg;
protected CpImage[]				TitleImage;
protected CpImage[]				GsSubTitle;

protected IAN[]		partAnime;

protected boolean			partLoad_flag;	//パートロードがあったか判定

protected int settingFrom;

		httpConnect ig_httpdata;

		protected int IG_selectChar;
		protected int IG_selectFukidashi;

    	boolean creditOn;		// クレジット稼働中

boolean ig_taiken;		// 体験版モードかどうか

	/**
	 * buttonState and dlData are static, so their contents are shared by all instances. They
	 * outlive any single Common object for as long as the class stays loaded.
	 */
	protected static int[][]		buttonState;
	public static byte[]			dlData;
	/**
	 * titleImageList, gameSettingImageList and windowFormat are static blank finals too. They are
	 * set once in a static initializer and shared by all instances, and only the references are
	 * fixed, not the contents.
	 */
	static final int[]				titleImageList;
	static final int[]				gameSettingImageList;
	static final int[][]			windowFormat;

	protected int					AlumiImage;
	protected int					AlumiImage2;
	protected int					DetectFinger;
	protected int					ERROR;
	protected DrawInfo				ExceptionStringInfo;
	protected DrawInfo				FadeBack2Info;
	protected DrawInfo				FadeBackInfo;
	protected DrawInfo				NewWindowInfo;
	protected DrawInfo				RotationBgImageInfo;
	protected boolean				SoundInit;
	protected int					SoundLoopNo;
	protected DrawInfo				TagOffscreenInfo;
	protected DrawInfo				TuboInsImageInfo;
	protected DrawInfo				ZoomImageBackInfo;
	protected int					animExEffectStatus;
	protected int					animeCharCnt;
	protected boolean				animedelete;
	protected int					any_sndDelCnt;
	protected int					auto_item_no;
	protected byte					bengo_id;
	protected int					bloodImage;
	byte[]							buffSave;
	public boolean					clear_flag;
	protected int					clipH;
	protected int					clipW;
	protected int					clipX;
	protected int					clipY;
	protected int					cmnExtSize;
	protected int					comId;
	public int						comImgCnt;
	public int						comImg_i;
	public int						comImg_j;
	/**
	 * Reference counts stored as bytes hold only -128 to 127. A count incremented past 127 wraps
	 * to -128, so a check for zero or above would then misread it. The same limit applies to
	 * partImageRefCount, partAnimeRefCount and the two RefCount_base tables.
	 */
	protected byte[]				commonAnimeRefCount;
	protected byte[]				commonImageRefCount;
	protected int					continueType;
	protected int					delete_touch_cnt;
	protected int					dlDataCountNum;
	protected int					dlPartIndex;
	protected int					dueDay;
	protected int					dueMonth;
	protected int					dueYear;
	protected int					extractIndex;
	protected short[][]				finderArea;
	protected short[]				finderMessage;
	protected byte					gs_wait_count;
	protected byte					ic_cnt;
	protected byte					ic_data_tblRow;
	protected short[][]				imageHeaderTable;
	protected int					inspect_cancel;
	protected boolean				isCharXX;
	protected boolean				isDispConfComm;
	protected int					isEpsode_num;
	protected int					item_obj_lock;
	protected int					lastScreen;
	protected int					lastState;
	protected int					launchAppState;
	protected boolean				launchArgComMess;
	protected int					luminolImage;
	protected int					md_lock;
	protected DrawInfo				menuBgOffScreenInfo;
	protected int					menu_roll_proc;
	protected byte					mosaicFlg;
	protected byte					next_lock;
	protected int					nowPoint;
	protected byte					orientaton_fix;
	protected byte					p_set_cnt;
	protected int					pa_cnt;
	protected int					pa_no;
	protected int					partAnimeDataCnt;
	protected int					partImageDataCnt;
	protected int					pbi2_no;
	protected int					playPartIndex;
	protected int					playW62Trial;
	protected int					pricePoint;
	protected int					progress;
	protected int					randSeedVal;
	protected byte					ret_title;
	protected byte					rt_cnt;
	protected byte					rt_tblRow;
	protected int					ryuchi_bgno;
	protected int					ryuchi_in;
	protected int					ryuchi_op_w;
	protected byte					sce_init;
	protected int					screen;
	protected int					scriptLabelCnt;
	protected int					selectEpisode;
	protected int					selectGameSetting;
	protected int					selectNumber;
	protected int					selectPart;
	protected int					settingSndVol;
	protected byte					slno;
	protected int					state;
	protected String				strSystemDrawInfoMsg;
	protected int					streamAccessType;
	protected int					streamDataPos;
	protected int					system_title_num;
	protected int					touchNum;
	protected byte					trial;
	protected byte[]				tubo_pos;
	protected short[]				tubo_pos2;
	protected int					viblationCount;
	protected byte					visble_load;
	protected boolean				visble_viblat;
	protected int					windowLines;
	/**
	 * These final fields have no initializer, so each constructor must give every one of them a
	 * value exactly once.
	 */
	public final String				PACKAGE_NAME;
	public final String				ANDROID_URL;
	public final String				DL_DOMAIN_TEST;
	/**
	 * Only the reference is final; the array's elements can still change after construction.
	 */
	public final int[]				_taglist;
	public final int				MESS_FONT_SPACE;
	public final int				FONT_SIZE_S;
	protected String[]				strPartName1;
	protected String[]				strPartName2;
	protected String[]				countstr;
	protected String[]				gs_name;
	protected CpImage[]				SettingBgPal;
	protected byte[]				gs_tbl;
	protected byte[]				partInfoData;
	protected short[][]				partInfoData2;
	protected byte[]				partInfoData2Length;
	protected byte[]				gs_offset;
	protected short[]				PartInfoTbl;
	protected short[]				PartInfoTbl2;
	protected boolean[][]			isEpisodeClear_base;
	protected boolean[][]			isPartClear_base;
	protected byte[][]				numPartInEpisode_base;
	protected byte[][]				partIndexHead_base;
	protected String[][]			strEpisodeName_base;
	protected String[][]			strWindowTitle_base;
	protected String[][]			strSelectMenu_base;
	protected String[][]			strSystemMess_base;
	protected String[][]			softLabel_base;
	protected int[]					EpisodeNum_base;
	protected short[][][]			partId;
	protected int[]					JyoumenImage;
	protected int[]					Ending;
	protected int[]					OpImage;
	protected byte[]				movie_anm;
	protected byte[]				player_se;
	protected byte[]				UpCutBgNo;
	protected byte[]				set_no;
	protected int[]					appRightVersion;
	protected int[]					serverClearPartData;
	protected String[]				strSystemDrawInfo;
	protected int[]					systemDrawType;
	protected CpImage[]				buttonImage;
	protected sRect[]				buttonImageRect;
	protected sRect[]				buttonTouchRect;
	protected sRect[]				commonTouchRange;
	protected byte[]				savec_Flag;
	protected CpImage[]				subTitle_image;
	protected byte[]				AccountingData;
	protected int[]					ExplMapImage;
	protected CpImage[]				mosaicImage;
	protected DrawInfo[]			mosaicImageInfo;
	protected int[]					FilmImage;
	protected int[]					CashBoxImage;
	/**
	 * The IMG_IG_ values are blank final ints. Each must be assigned exactly once in every
	 * constructor and stays fixed for the life of the object.
	 */
	protected final int				IMG_IG_DECIDE;
	protected final int				IMG_IG_BTN_SEL0;
	protected final int				IMG_IG_BTN_SEL1;
	protected final int				IMG_IG_BTN_SEL2;
	protected final int				IMG_IG_COMPOSITION;
	protected final int				IMG_IG_CHECKBOX;
	protected final int				IMG_IG_DIALOG_WINDOW;
	protected final int				IMG_IG_DIALOG_BTN;
	protected final int				IMG_IG_COPY;
	protected final int				IMG_IG_TITLE;
	protected final int				IMG_IG_TITLE_LOGO;
	protected final int				IMG_IG_PREVIEW;
	protected final int				IMG_IG_POSTER;
	protected final int				IMG_IG_SEL_BTN;
	protected final int				IMG_IG_DL_BAR;
	protected final int				IMG_IG_MAX;
	protected CpImage[]				ig_addImg;
	int								taikenHttpState;
	int								IG_dbgCnt;
	byte							ig_titleBGM;
	boolean[]						allDL;
	protected int					allDLflg;
	protected int					tmpPlayPartIndexForAllDL;
	protected int					opReadFlg;
	protected int[]					allDLno;
	protected int					allDLcnt;
	protected int					nowDLcnt;
	protected int					allDL_selEp;
	protected String[]				DL_allPartName;
	protected int[]					DL_allPartID;
	protected CpImage[]				effectPalette;
	protected CpImage[]				effectPalette2;
	protected int[]					effectPaletteNo;
	protected int[]					effectPalette2No;
	protected int					createdImageNo;
	protected int					createdImageType;
	protected int[]					CollateFinger;
	protected CpImage[]				StatusImage;
	protected DrawInfo[]			StatusImageInfo;
	protected byte[][]				commonImageRefCount_base;
	protected byte[][]				commonAnimeRefCount_base;
	protected byte[][][]			commonAnimeData_base;
	protected String[][]			commonImageData_base;
	protected CpImage[][]			commonImageDibP_base;
	protected CpImage[][]			commonImageBmpP_base;
	protected IAN[][]				commonAnime_base;
	protected CpImage[]				commonAdding;
	protected CpImage[]				partImageDibP;
	protected CpImage[]				partImageBmpP;
	protected byte[]				partImageRefCount;
	protected byte[]				partAnimeRefCount;
	protected String[]				partImageData;
	protected byte[][]				partAnimeData;
	protected byte[][][]			snd_memory;
	protected int[][]				snd_memory_len;
	protected byte[][]				snd_trkCnt;
	protected int[]					COMMON_BGM_MAX;
	protected int[]					COMMON_SE_MAX;
	protected int[][]				snd_pri;
	protected int[][]				snd_initPri;
	protected boolean[][]			snd_isLoop;
	protected boolean[]				snd_isPlay;
	protected boolean[]				snd_isStop;
	protected int[]					snd_DelCnt;
	protected int[]					snd_comBgmMax;
	protected int[]					snd_comSeMax;
	protected int[]					snd_apPlaySound;
	protected int[]					snd_apPriority;
	protected int[]					snd_apRequestSound;
	protected int[]					snd_apUseTrack;
	protected int[]					snd_apStartTime;
	protected int					orientationChangeCnt;
	protected int[]					sc_data;
	protected CpImage[]				spotLightTexture;
	protected int[]					clipStack;
	protected byte[]				urlBuff;
	protected byte[]				cmnExtBuff;
	protected int[]					AchievementDelay;
	protected byte[][]				AnsFingerTbl;
	protected byte[][][]			fingerChkPos;
	protected short[][][]			bloodPos;

}
