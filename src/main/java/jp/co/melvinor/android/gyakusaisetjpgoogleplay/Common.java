package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.media.MediaPlayer;

/**
 * Shared constant table that also acts as a MediaPlayer completion listener. Being protected, the
 * constants are visible to subclasses and to classes in this package.
 */
public class Common implements MediaPlayer.OnCompletionListener{
	// アプ制御関連
	protected static final int     AP_NULL                    = 0;
	/**
	 * AP_NULL, 0 on the line above, is the default of an int field. A state field that is never
	 * assigned reads as AP_NULL.
	 */
	protected static final int     AP_INIT                    = 1;
	protected static final int     AP_SET_INIT                = 2;
	protected static final int     AP_SET                     = 3;
	protected static final int     AP_PLAY_INIT               = 4;
	protected static final int     AP_PLAY_WAIT               = 5;
	protected static final int     AP_PLAY                    = 6;

	/**
	 * These results reuse 0 and 1, which are also AP_NULL and AP_INIT. Only the name, not the
	 * number, tells a state from a result.
	 */
	protected static final int     AP_PROC_END                = 0;
	protected static final int     AP_PROC_CONTINUE           = 1;

	// 課金関連
	protected static final int     ACCOUNTING_GS1             = 0;
	/**
	 * ACCOUNTING_ALL is 3, one past GS1 to GS3 at 0 to 2. An array indexed by all four values
	 * needs length 4.
	 */
	protected static final int     ACCOUNTING_GS2             = 1;
	protected static final int     ACCOUNTING_GS3             = 2;
	protected static final int     ACCOUNTING_ALL             = 3;

	// 実績関連
	protected static final int     ACHIEVE_1_1_CLEAR          = 0;
	/**
	 * Ids 0 to 13 are consecutive in 1_1 to 3_5 name order. After that the ids are sparse: 14 to
	 * 17, 19 to 29 and others have no name here. Code cannot assume every number up to
	 * ACHIEVE_COMPLETE has a constant.
	 */
	protected static final int     ACHIEVE_1_2_CLEAR          = 1;
	protected static final int     ACHIEVE_1_3_CLEAR          = 2;
	protected static final int     ACHIEVE_1_4_CLEAR          = 3;
	protected static final int     ACHIEVE_1_5_CLEAR          = 4;
	protected static final int     ACHIEVE_2_1_CLEAR          = 5;
	protected static final int     ACHIEVE_2_2_CLEAR          = 6;
	protected static final int     ACHIEVE_2_3_CLEAR          = 7;
	protected static final int     ACHIEVE_2_4_CLEAR          = 8;
	protected static final int     ACHIEVE_3_1_CLEAR          = 9;
	protected static final int     ACHIEVE_3_2_CLEAR          = 10;
	protected static final int     ACHIEVE_3_3_CLEAR          = 11;
	protected static final int     ACHIEVE_3_4_CLEAR          = 12;
	protected static final int     ACHIEVE_3_5_CLEAR          = 13;
	protected static final int     ACHIEVE_SECRET_WEAPON      = 18;
	protected static final int     ACHIEVE_OBACHAN_TRACE      = 30;
	protected static final int     ACHIEVE_FRENCH             = 31;
	protected static final int     ACHIEVE_NEWCOMER_MITSURUGI = 33;
	protected static final int     ACHIEVE_YAHARI             = 35;
	protected static final int     ACHIEVE_HELLOW_GS          = 42;
	protected static final int     ACHIEVE_KYATATU            = 44;
	protected static final int     ACHIEVE_TONOSAMANIA        = 45;
	protected static final int     ACHIEVE_LUNCHBOX           = 46;
	protected static final int     ACHIEVE_AUCHI              = 47;
	protected static final int     ACHIEVE_KURAIN             = 48;
	/**
	 * ACHIEVE_COMPLETE, 49, is the highest achievement id and lies just under the first
	 * ACHIEVE_PATH_ value, 50. A new id of 50 or more would land on the ACHIEVE_PATH_ numbers.
	 */
	protected static final int     ACHIEVE_COMPLETE           = 49;

	protected static final String  ACHIEVE_FILE               = "achieve.data";
	/**
	 * 120 is ACHIEVE_PATH_YAHARI (110) plus 10, the step between the ACHIEVE_PATH_ values. Adding
	 * another path value or changing this size means keeping that relation in mind.
	 */
	protected static final int     ACHIEVE_FILESIZE           = 120;

	/**
	 * Each _FLAG value has its low n bits all set and equals (1 << n) - 1. The n values are FRENCH
	 * 25, LUNCHBOX 20, NEWCOMER 10, KYATATU 5, OBACHAN 4, WEAPON 3 and YAHARI 2. ANDing an int
	 * with one of them keeps exactly those n bits. n cannot exceed 31 and still fit a positive
	 * int.
	 */
	protected static final int     ACHIEVE_FRENCH_FLAG        = 33554431;
	protected static final int     ACHIEVE_KYATATU_FLAG       = 31;
	protected static final int     ACHIEVE_LUNCHBOX_FLAG      = 1048575;
	protected static final int     ACHIEVE_NEWCOMER_FLAG      = 1023;
	protected static final int     ACHIEVE_OBACHAN_FLAG       = 15;
	protected static final int     ACHIEVE_WEAPON_FLAG        = 7;
	protected static final int     ACHIEVE_YAHARI_FLAG        = 3;

	/**
	 * The ACHIEVE_PATH_ values step by 10 from 50 to 110. None of them falls within ten of
	 * another, and the last run ends exactly at ACHIEVE_FILESIZE.
	 */
	protected static final int     ACHIEVE_PATH_LUNCHBOX      = 50;
	protected static final int     ACHIEVE_PATH_WEAPON        = 60;
	protected static final int     ACHIEVE_PATH_OBACHAN       = 70;
	protected static final int     ACHIEVE_PATH_FRENCH        = 80;
	protected static final int     ACHIEVE_PATH_NEWCOMER      = 90;
	protected static final int     ACHIEVE_PATH_KYATATU       = 100;
	protected static final int     ACHIEVE_PATH_YAHARI        = 110;

	// 追加画像関連
	protected static final int     ADD_TITLE                  = 0;
	protected static final int     ADD_DYING_ARC              = 1;
	protected static final int     ADD_3D_KNOB_H              = 2;
	protected static final int     ADD_3D_KNOB_V              = 3;
	protected static final int     ADD_3D_VOL                 = 4;
	protected static final int     ADD_TUBO_PART              = 5;
	protected static final int     ADD_TUBO_INBG              = 6;
	protected static final int     ADD_TUBO_NAME              = 7;
	protected static final int     ADD_CHECK_BOX              = 8;
	/**
	 * ADD_IMG_MAX, 9, is the count of ADD_ ids 0 to 8 and works as an array length. A new image id
	 * would take 9, and this constant would move to 10.
	 */
	protected static final int     ADD_IMG_MAX                = 9;

	/**
	 * The full grid spans 15 × 9 = 135 by 15 × 10 = 150, which is 225 cells.
	 */
	protected static final int     ALUMI_W                    = 9;
	protected static final int     ALUMI_H                    = 10;
	protected static final int     ALUMI_W_CNT                = 15;
	protected static final int     ALUMI_H_CNT                = 15;

	/**
	 * 1 and 2 are separate bits, so both effects can be ORed into 3 without overlap.
	 */
	protected static final int     ANIME_EX_EFFECT_FLUSH      = 1;
	protected static final int     ANIME_EX_EFFECT_QUAKE      = 2;

	/**
	 * The three index values 0 to 2 all fall below APP_RIGHT_VERSION_NUM, which is 4.
	 */
	protected static final int     APP_RIGHT_VERSION_MAJOR    = 0;
	protected static final int     APP_RIGHT_VERSION_MINOR    = 1;
	protected static final int     APP_RIGHT_VERSION_REVISION = 2;
	protected static final int     APP_RIGHT_VERSION_NUM      = 4;

	// 矢印方向
	protected static final int     ARROW_UP                   = 0;
	/**
	 * ARROW_UP on the line above is 0, so the four directions are 0 to 3 and fit a four-element
	 * array.
	 */
	protected static final int     ARROW_DOWN                 = 1;
	protected static final int     ARROW_LEFT                 = 2;
	protected static final int     ARROW_RIGHT                = 3;

	// オーディオ関連
	protected static final int     AUDIO_ID_UNKNOWN           = 0;
	/**
	 * AUDIO_ID_UNKNOWN, 0, is also the int default, so an unset id reads as unknown. The test ids
	 * follow at 1 to 6.
	 */
	protected static final int     AUDIO_ID_TEST1             = 1;
	protected static final int     AUDIO_ID_TEST2             = 2;
	protected static final int     AUDIO_ID_TEST3             = 3;
	protected static final int     AUDIO_ID_TEST4             = 4;
	protected static final int     AUDIO_ID_TEST5             = 5;
	protected static final int     AUDIO_ID_TEST6             = 6;
	/**
	 * With 256 as the bound, valid ids are 0 to 255.
	 */
	protected static final int     AUDIO_ID_MAX               = 256;
	/**
	 * AUDIO_SET and AUDIO_INIT, 100 and 200, fall inside the 0 to 255 id range numerically, while
	 * AUDIO_STOPPING, 300, does not. The name, not the number, tells these apart from ids.
	 */
	protected static final int     AUDIO_SET                  = 100;
	protected static final int     AUDIO_INIT                 = 200;
	protected static final int     AUDIO_STOPPING             = 300;

	// 背景関連
	protected static final int     BGD_BG000                  = 0;
	/**
	 * From BGD_BG000 through BGD_BG070, each value equals the hex number in the name. For example,
	 * BG00A is 10 and BG070 is 112.
	 */
	protected static final int     BGD_BG001                  = 1;
	protected static final int     BGD_BG002                  = 2;
	protected static final int     BGD_BG003                  = 3;
	protected static final int     BGD_BG004                  = 4;
	protected static final int     BGD_BG005                  = 5;
	protected static final int     BGD_BG006                  = 6;
	protected static final int     BGD_BG007                  = 7;
	protected static final int     BGD_BG008                  = 8;
	protected static final int     BGD_BG009                  = 9;
	protected static final int     BGD_BG00A                  = 10;
	protected static final int     BGD_BG00B                  = 11;
	protected static final int     BGD_BG00C                  = 12;
	protected static final int     BGD_BG00D                  = 13;
	protected static final int     BGD_BG00E                  = 14;
	protected static final int     BGD_BG00F                  = 15;
	protected static final int     BGD_BG010                  = 16;
	protected static final int     BGD_BG011                  = 17;
	protected static final int     BGD_BG012                  = 18;
	protected static final int     BGD_BG013                  = 19;
	protected static final int     BGD_BG014                  = 20;
	protected static final int     BGD_BG015                  = 21;
	protected static final int     BGD_BG016                  = 22;
	protected static final int     BGD_BG017                  = 23;
	protected static final int     BGD_BG018                  = 24;
	protected static final int     BGD_BG019                  = 25;
	protected static final int     BGD_BG01A                  = 26;
	protected static final int     BGD_BG01B                  = 27;
	protected static final int     BGD_BG01C                  = 28;
	protected static final int     BGD_BG01D                  = 29;
	protected static final int     BGD_BG01E                  = 30;
	protected static final int     BGD_BG01F                  = 31;
	protected static final int     BGD_BG020                  = 32;
	protected static final int     BGD_BG021                  = 33;
	protected static final int     BGD_BG022                  = 34;
	protected static final int     BGD_BG023                  = 35;
	protected static final int     BGD_BG024                  = 36;
	protected static final int     BGD_BG025                  = 37;
	protected static final int     BGD_BG026                  = 38;
	protected static final int     BGD_BG027                  = 39;
	protected static final int     BGD_BG028                  = 40;
	protected static final int     BGD_BG029                  = 41;
	protected static final int     BGD_BG02A                  = 42;
	protected static final int     BGD_BG02B                  = 43;
	protected static final int     BGD_BG02C                  = 44;
	protected static final int     BGD_BG02D                  = 45;
	protected static final int     BGD_BG02E                  = 46;
	protected static final int     BGD_BG02F                  = 47;
	protected static final int     BGD_BG030                  = 48;
	protected static final int     BGD_BG031                  = 49;
	protected static final int     BGD_BG032                  = 50;
	protected static final int     BGD_BG033                  = 51;
	protected static final int     BGD_BG034                  = 52;
	protected static final int     BGD_BG035                  = 53;
	protected static final int     BGD_BG036                  = 54;
	protected static final int     BGD_BG037                  = 55;
	protected static final int     BGD_BG038                  = 56;
	protected static final int     BGD_BG039                  = 57;
	protected static final int     BGD_BG03A                  = 58;
	protected static final int     BGD_BG03B                  = 59;
	protected static final int     BGD_BG03C                  = 60;
	protected static final int     BGD_BG03D                  = 61;
	protected static final int     BGD_BG03E                  = 62;
	protected static final int     BGD_BG03F                  = 63;
	protected static final int     BGD_BG040                  = 64;
	protected static final int     BGD_BG041                  = 65;
	protected static final int     BGD_BG042                  = 66;
	protected static final int     BGD_BG043                  = 67;
	protected static final int     BGD_BG044                  = 68;
	protected static final int     BGD_BG045                  = 69;
	protected static final int     BGD_BG046                  = 70;
	protected static final int     BGD_BG047                  = 71;
	protected static final int     BGD_BG048                  = 72;
	protected static final int     BGD_BG049                  = 73;
	protected static final int     BGD_BG04A                  = 74;
	protected static final int     BGD_BG04B                  = 75;
	protected static final int     BGD_BG04C                  = 76;
	protected static final int     BGD_BG04D                  = 77;
	protected static final int     BGD_BG04E                  = 78;
	protected static final int     BGD_BG04F                  = 79;
	protected static final int     BGD_BG050                  = 80;
	protected static final int     BGD_BG051                  = 81;
	protected static final int     BGD_BG052                  = 82;
	protected static final int     BGD_BG053                  = 83;
	protected static final int     BGD_BG054                  = 84;
	protected static final int     BGD_BG055                  = 85;
	protected static final int     BGD_BG056                  = 86;
	protected static final int     BGD_BG057                  = 87;
	protected static final int     BGD_BG058                  = 88;
	protected static final int     BGD_BG059                  = 89;
	protected static final int     BGD_BG05A                  = 90;
	protected static final int     BGD_BG05B                  = 91;
	protected static final int     BGD_BG05C                  = 92;
	protected static final int     BGD_BG05D                  = 93;
	protected static final int     BGD_BG05E                  = 94;
	protected static final int     BGD_BG05F                  = 95;
	protected static final int     BGD_BG060                  = 96;
	protected static final int     BGD_BG061                  = 97;
	protected static final int     BGD_BG062                  = 98;
	protected static final int     BGD_BG063                  = 99;
	protected static final int     BGD_BG064                 = 100;
	protected static final int     BGD_BG065                 = 101;
	protected static final int     BGD_BG066                 = 102;
	protected static final int     BGD_BG067                 = 103;
	protected static final int     BGD_BG068                 = 104;
	protected static final int     BGD_BG069                 = 105;
	protected static final int     BGD_BG06A                 = 106;
	protected static final int     BGD_BG06B                 = 107;
	protected static final int     BGD_BG06C                 = 108;
	protected static final int     BGD_BG06D                 = 109;
	protected static final int     BGD_BG06E                 = 110;
	protected static final int     BGD_BG06F                 = 111;
	protected static final int     BGD_BG070                 = 112;
	/**
	 * From here on the name's hex and the value no longer match. BG072 is 113, not 114, and later
	 * entries are not in value order: BG09C is 179 while BG0A1 is 128. Across all BGD_ entries the
	 * values 0 to 242 each appear exactly once, so look up a value rather than derive it from the
	 * name. The next free value is 243.
	 */
	protected static final int     BGD_BG072                 = 113;
	protected static final int     BGD_BG073                 = 114;
	protected static final int     BGD_BG074                 = 115;
	protected static final int     BGD_BG075                 = 116;
	protected static final int     BGD_BG076                 = 117;
	protected static final int     BGD_BG077                 = 118;
	protected static final int     BGD_BG084                 = 119;
	protected static final int     BGD_BG085                 = 120;
	protected static final int     BGD_BG086                 = 121;
	protected static final int     BGD_BG087                 = 122;
	protected static final int     BGD_BG088                 = 123;
	protected static final int     BGD_BG089                 = 124;
	protected static final int     BGD_BG08A                 = 125;
	protected static final int     BGD_BG08B                 = 126;
	protected static final int     BGD_BG08C                 = 127;
	protected static final int     BGD_BG09C                 = 179;
	protected static final int     BGD_BG09D                 = 180;
	protected static final int     BGD_BG0A1                 = 128;
	protected static final int     BGD_BG0A2                 = 129;
	protected static final int     BGD_BG0A3                 = 130;
	protected static final int     BGD_BG0A4                 = 131;
	protected static final int     BGD_BG0A9                 = 132;
	protected static final int     BGD_BG0AA                 = 133;
	protected static final int     BGD_BG0AB                 = 134;
	protected static final int     BGD_BG0AC                 = 135;
	protected static final int     BGD_BG0AD                 = 136;
	protected static final int     BGD_BG0AE                 = 137;
	protected static final int     BGD_BG0B2                 = 139;
	protected static final int     BGD_BG0B3                 = 181;
	protected static final int     BGD_BG0B4                 = 182;
	protected static final int     BGD_BG0B5                 = 183;
	protected static final int     BGD_BG0B6                 = 184;
	protected static final int     BGD_BG0B7                 = 185;
	protected static final int     BGD_BG0B8                 = 186;
	protected static final int     BGD_BG0B9                 = 187;
	protected static final int     BGD_BG0BA                 = 188;
	protected static final int     BGD_BG0BB                 = 189;
	protected static final int     BGD_BG0BC                 = 190;
	protected static final int     BGD_BG0BD                 = 191;
	protected static final int     BGD_BG0BE                 = 140;
	protected static final int     BGD_BG0BF                 = 141;
	protected static final int     BGD_BG0C0                 = 197;
	protected static final int     BGD_BG0C1                 = 198;
	protected static final int     BGD_BG0C2                 = 211;
	protected static final int     BGD_BG0C3                 = 199;
	protected static final int     BGD_BG0C5                 = 142;
	protected static final int     BGD_BG0C6                 = 143;
	protected static final int     BGD_BG0C7                 = 144;
	protected static final int     BGD_BG0C8                 = 145;
	protected static final int     BGD_BG0C9                 = 146;
	protected static final int     BGD_BG0CA                 = 147;
	protected static final int     BGD_BG0CB                 = 148;
	protected static final int     BGD_BG0CC                 = 149;
	protected static final int     BGD_BG0CD                 = 150;
	protected static final int     BGD_BG0CE                 = 151;
	protected static final int     BGD_BG0CF                 = 152;
	protected static final int     BGD_BG0D4                 = 153;
	protected static final int     BGD_BG0D5                 = 154;
	protected static final int     BGD_BG0D6                 = 155;
	protected static final int     BGD_BG0D7                 = 156;
	protected static final int     BGD_BG0D8                 = 157;
	protected static final int     BGD_BG0DA                 = 158;
	protected static final int     BGD_BG0DB                 = 159;
	protected static final int     BGD_BG0DC                 = 200;
	protected static final int     BGD_BG0E0                 = 160;
	protected static final int     BGD_BG0E1                 = 212;
	protected static final int     BGD_BG0E3                 = 161;
	protected static final int     BGD_BG0E4                 = 162;
	protected static final int     BGD_BG0E5                 = 163;
	protected static final int     BGD_BG0E6                 = 164;
	protected static final int     BGD_BG0E7                 = 165;
	protected static final int     BGD_BG0E8                 = 166;
	protected static final int     BGD_BG0E9                 = 167;
	protected static final int     BGD_BG0EA                 = 168;
	protected static final int     BGD_BG0EB                 = 169;
	protected static final int     BGD_BG0EC                 = 170;
	protected static final int     BGD_BG0ED                 = 171;
	protected static final int     BGD_BG0EE                 = 172;
	protected static final int     BGD_BG0EF                 = 173;
	protected static final int     BGD_BG0F0                 = 174;
	protected static final int     BGD_BG0F1                 = 175;
	protected static final int     BGD_BG0F2                 = 176;
	protected static final int     BGD_BG0F3                 = 177;
	protected static final int     BGD_BG0F4                 = 178;
	protected static final int     BGD_BG0FA                 = 201;
	protected static final int     BGD_BG100                 = 192;
	protected static final int     BGD_BG101                 = 193;
	protected static final int     BGD_BG102                 = 202;
	protected static final int     BGD_BG103                 = 194;
	protected static final int     BGD_BG104                 = 195;
	protected static final int     BGD_BG105                 = 196;
	protected static final int     BGD_BG106                 = 203;
	protected static final int     BGD_BG107                 = 204;
	protected static final int     BGD_BG108                 = 230;
	protected static final int     BGD_BG109                 = 205;
	protected static final int     BGD_BG10A                 = 223;
	protected static final int     BGD_BG10B                 = 224;
	protected static final int     BGD_BG10C                 = 225;
	protected static final int     BGD_BG10D                 = 221;
	protected static final int     BGD_BG10E                 = 206;
	protected static final int     BGD_BG10F                 = 207;
	protected static final int     BGD_BG110                 = 208;
	protected static final int     BGD_BG111                 = 209;
	protected static final int     BGD_BG112                 = 210;
	protected static final int     BGD_BG114                 = 213;
	protected static final int     BGD_BG115                 = 214;
	protected static final int     BGD_BG116                 = 215;
	protected static final int     BGD_BG117                 = 216;
	protected static final int     BGD_BG121                 = 240;
	protected static final int     BGD_BG122                 = 222;
	protected static final int     BGD_BG123                 = 217;
	protected static final int     BGD_BG124                 = 218;
	protected static final int     BGD_BG125                 = 219;
	protected static final int     BGD_BG126                 = 226;
	protected static final int     BGD_BG127                 = 227;
	protected static final int     BGD_BG128                 = 228;
	protected static final int     BGD_BG128F                = 229;
	protected static final int     BGD_BG134                 = 235;
	protected static final int     BGD_BG135                 = 231;
	protected static final int     BGD_BG139                 = 232;
	protected static final int     BGD_BG13A                 = 233;
	protected static final int     BGD_BG13B                 = 234;
	protected static final int     BGD_BG13C                 = 236;
	protected static final int     BGD_BG13D                 = 237;
	protected static final int     BGD_BG13E                 = 238;
	protected static final int     BGD_BG13F                 = 239;
	protected static final int     BGD_BG140                 = 242;
	/**
	 * BG384, 138, fills the gap between BG0AE at 137 and BG0B2 at 139.
	 */
	protected static final int     BGD_BG384                 = 138;
	protected static final int     BGD_BGFFE                 = 241;
	protected static final int     BGD_BGFFF                 = 220;
	/**
	 * BGD_BLACK, 255, is the largest BGD_ value. Every BGD_ value therefore stays below bit 15,
	 * which BG_SET_REVERSE uses, and ORing that flag on keeps the index recoverable: 16 | 32768 is
	 * 32784, and 32784 & ~32768 gives 16 back.
	 */
	protected static final int     BGD_BLACK                 = 255;

	/**
	 * These reuse numbers that the BGD_ list also uses; for example, 16 is BGD_BG010 as well. A
	 * bare value does not tell which list it came from.
	 */
	protected static final int     BGD2_BG105                = 16;
	protected static final int     BGD2_BG208                = 25;
	protected static final int     BGD2_BG308                = 61;
	protected static final int     BGD2_BG30A                = 67;
	protected static final int     BGD2_BG31B                = 84;
	protected static final int     BGD2_BG409                = 119;
	protected static final int     BGD2_BG40A                = 120;
	protected static final int     BGD2_BG40B                = 121;

	/**
	 * The same holds for BGD3_: 49 is also BGD_BG031, and 141 is also BGD_BG0BF.
	 */
	protected static final int     BGD3_BG100                = 49;
	protected static final int     BGD3_BG101                = 50;
	protected static final int     BGD3_BG102                = 51;
	protected static final int     BGD3_BG53A                = 129;
	protected static final int     BGD3_BG53B                = 130;
	protected static final int     BGD3_BG53C                = 131;
	protected static final int     BGD3_BG53F                = 134;
	protected static final int     BGD3_BG545                = 141;
	protected static final int     BGD3_BG545B               = 148;
	protected static final int     BGD3_BG214_2              = 163;
	protected static final int     BGD3_MONITOR              = 164;
	/**
	 * The six REFLECT values run 165 to 170 straight after BGD3_MONITOR at 164. REFLECTn therefore
	 * equals BGD3_BG5_REFLECT1 + n - 1.
	 */
	protected static final int     BGD3_BG5_REFLECT1         = 165;
	protected static final int     BGD3_BG5_REFLECT2         = 166;
	protected static final int     BGD3_BG5_REFLECT3         = 167;
	protected static final int     BGD3_BG5_REFLECT4         = 168;
	protected static final int     BGD3_BG5_REFLECT5         = 169;
	protected static final int     BGD3_BG5_REFLECT6         = 170;

	// View背景関連
	protected static final int     BG_SET_REVERSE             = (0x1 << 15);// リバース

	// ボタン画像関連
	protected static final int     BUTTONIMAGE_NONE           = -1;
	/**
	 * BUTTONIMAGE_NONE, -1 on the line above, is below every real id. Using it as an array index
	 * throws ArrayIndexOutOfBoundsException, so test for it before indexing.
	 */
	protected static final int     BUTTONIMAGE_ACTION         = 0;
	protected static final int     BUTTONIMAGE_BACK           = 1;
	protected static final int     BUTTONIMAGE_OPTION         = 2;
	protected static final int     BUTTONIMAGE_PERSON         = 3;
	protected static final int     BUTTONIMAGE_EVIDENCE       = 4;
	protected static final int     BUTTONIMAGE_NOTE           = 5;
	protected static final int     BUTTONIMAGE_ARROW          = 6;
	protected static final int     BUTTONIMAGE_ARROW_S        = 7;
	protected static final int     BUTTONIMAGE_ARROW2         = 8;
	protected static final int     BUTTONIMAGE_SELECT         = 9;
	protected static final int     BUTTONIMAGE_SLIDE          = 10;
	protected static final int     BUTTONIMAGE_TOPSCALE       = 11;
	protected static final int     BUTTONIMAGE_BASE           = 12;
	protected static final int     BUTTONIMAGE_YES_NO         = 13;
	protected static final int     BUTTONIMAGE_BACKTITLE      = 14;
	protected static final int     BUTTONIMAGE_TUKITUKE       = 15;
	protected static final int     BUTTONIMAGE_VIDEO          = 16;
	protected static final int     BUTTONIMAGE_PSYLOCK        = 17;
	protected static final int     BUTTONIMAGE_SAFE           = 18;
	/**
	 * 19 and 23 have no name in this list.
	 */
	protected static final int     BUTTONIMAGE_TUBO_TSUKITUKE = 20;
	protected static final int     BUTTONIMAGE_TUBO_ARROW     = 21;
	protected static final int     BUTTONIMAGE_TUBO_MAKE      = 22;
	protected static final int     BUTTONIMAGE_CREDIT         = 24;
	protected static final int     BUTTONIMAGE_T_ARROW        = 25;
	/**
	 * BUTTONIMAGE_MAX, 26, is one past BUTTONIMAGE_T_ARROW at 25. An array of this length covers
	 * every id, including the unnamed slots 19 and 23.
	 */
	protected static final int     BUTTONIMAGE_MAX            = 26;

	/**
	 * 255 and 256 lie above every BUTTONIMAGE_ value, whose top is BUTTONIMAGE_MAX at 26.
	 */
	protected static final int     BUTTONFILL_START           = 255;
	protected static final int     BUTTONFILL_WHITE           = 256;
}
