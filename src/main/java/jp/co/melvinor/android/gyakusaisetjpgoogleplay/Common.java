package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;
import com.system.CpAndroid;
import com.system.CpGraphics;
import com.system.CpImage;
import com.system.CpSoundPlayer;
import com.system.CpStorage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Shared constant table that also acts as a MediaPlayer completion listener. Being protected, the
 * constants are visible to subclasses and to classes in this package.
 */
public class Common implements MediaPlayer.OnCompletionListener {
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

	/**
	 * Holds the shared constants; subclasses see them through inheritance because almost all are
	 * protected. Values are indices or ids matched elsewhere, so changing one changes what it matches.
	 */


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
 protected static final int   CLIP_STACK_LENGTH     = 60;
 protected static final int	 COMMON_BGM_POS        = 0;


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

	/**
	 * Holds the shared constant tables. Every constant is static, so it is read without an instance.
	 */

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

	//
	// 共通クラス
	//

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
	
	protected static byte screenOrientation;	// 画面の向き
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
	protected static int gs_no_bak;

	// フレーム周期
	protected static int framesPerSecond;
	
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
	
	protected static int snd_soundLength;	// サウンド数
	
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

	protected boolean enableVibration;	// TRUEの場合バイブレーションが動作

protected      boolean isWindowState;

//画像関係

protected static CpImage[]		backMonoImage			=	new CpImage[128];

protected CpImage				GsSubTitleImage;
protected CpImage				ItemImage;
protected CpImage				LumiImage;

protected boolean			partLoad_flag;	//パートロードがあったか判定

		protected int IG_selectChar;
		protected int IG_selectFukidashi;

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
	byte[]							buffSave;	//セーブデータバッファ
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
	protected int					isEpsode_num;	// エピソード番号
	protected int					item_obj_lock;
	protected int					lastScreen;
	protected int					lastState;
	protected int					launchAppState;
	protected boolean				launchArgComMess;
	protected int					luminolImage;
	protected int					md_lock;
	protected DrawInfo				menuBgOffScreenInfo;
	protected int					menu_roll_proc;	// メニュー回転の進行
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
	protected int					screen;	// 画面状態
	protected int					scriptLabelCnt;
	protected int					selectEpisode;
	protected int					selectGameSetting;
	protected int					selectNumber;	// 選択アイテムカーソル
	protected int					selectPart;
	protected int					settingSndVol;
	protected byte					slno;
	protected int					state;	// 画面処理
	protected String				strSystemDrawInfoMsg;	// メニュー上部にシステムが表示するメッセージ
	protected int					streamAccessType;
	protected int					streamDataPos;
	protected int					system_title_num;	// システムバーのメッセージ
	protected int					touchNum;
	protected byte					trial;
	protected byte[]				tubo_pos;
	protected short[]				tubo_pos2;
	protected int					viblationCount;
	protected byte					visble_load;
	protected boolean				visble_viblat;
	protected int					windowLines;	//特殊ウィンドウを出すときの表示ライン数
	protected String[][]			commonImageData_base;
	protected CpImage[][]			commonImageDibP_base;
	protected CpImage[][]			commonImageBmpP_base;
	protected IAN[][]				commonAnime_base;
	protected CpImage[]				commonAdding;
	protected CpImage[]				partImageDibP;	//パーツ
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
	protected boolean[]				snd_isPlay;	// 再生要求
	protected boolean[]				snd_isStop;	// 停止要求
	protected int[]					snd_DelCnt;
	protected int[]					snd_comBgmMax;
	protected int[]					snd_comSeMax;
	protected int[]					snd_apPlaySound;	//0:BGM　/　1:ボイス　残り:SE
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

	/**
	 * As a MediaPlayer.OnCompletionListener, an instance can be registered with a MediaPlayer to
	 * receive its onCompletion call when playback of a source reaches the end.
	 */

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
	public static Vibrator VibSystem = null;	// システムバイブレータ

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
	protected boolean isDrawMenuBgOffScreen;	// メニュー背景のオフスクリーンへの書き込みが必要か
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
	protected int snd_partBgmMax;	//最大数
	protected int snd_partSeMax;	//最大数
	protected int snd_bgmLength;
	protected int snd_seLength;
	protected int snd_resLength;
	protected int snd_comLength;
	protected int snd_partLength;
	protected int snd_suspendBgmCount;
	protected int snd_suspendLoopSeCount;
	protected int snd_currentBgm;	// 現在のBGM
	protected int snd_currentBgmTime;
	protected boolean snd_isBgmPaused;
	protected int snd_currentLoopSe;
	protected int snd_currentSeTrack;	// 現在のトラック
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
	protected String GS_name;	// 章の名前
	protected byte gsn_on;	// GS_nameの色を変えるかのフラグ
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
	protected CpImage menuBgOffScreen;	// メニュー背景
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
	protected CpImage SystemWindowImag;	//システムウィンドウ
	protected CpImage windowFlameImage;	//ウィンドウフレーム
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
	protected boolean isDrawWinMessage;	// メッセージ位置を高くするかのフラグ
	protected boolean createBmpTry;
	protected byte font_size_flag;
	protected byte twitter_opt_flag;
	protected int snd_enableSE;	// SE音Volume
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

	public final String PACKAGE_NAME = "Android/data/jp.co.melvinor.android.gyakusaisetjpgoogleplay/";

	//サウンドを切りたい時に使用
	public boolean _SOUND_ON = true;	// サウンドの再生を許可

	public final String DL_DOMAIN = "http://downloads.example/data/";

	public boolean CHECK_IMSI = false;	// IMSIが有効か判定する場合に使用

	public boolean DBG_PRINT = false,
				   DBG_PRINT2 = false,
				   DBG_PRINT3 = false;	// デバッグ情報出力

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
	protected sRect commonTouchRange[] = new sRect[20];	// タッチ範囲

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
	protected int settingFrom = 0;	// 設定を開いた元
	httpConnect ig_httpdata = null;
	int taikenHttpState = 0;
	int IG_dbgCnt = 0;
	boolean creditOn = false;	// クレジット稼働中
	byte ig_titleBGM = 0;
	boolean ig_taiken = false;	// 体験版モードかどうか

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
		framesPerSecond = 15;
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
		pbi2_no = luminolImage = bloodImage = AlumiImage = AlumiImage2 = DetectFinger = -1;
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

	/*******************************************************
	 * Initialize System									*
	 ********************************************************/

    protected void initMem(){

        // Unused point slots are padded with -1.
        short bloodPos_bak[][][] ={
                new short[][]{ new short[]{ 178,72 },new short[]{ 261,123 },new short[]{ -1,-1 },},//0
                new short[][]{ new short[]{ 118,133 },new short[]{ -1,-1 },new short[]{ -1,-1 },},//1
                new short[][]{ new short[]{ 33,45 },new short[]{ -1,-1 },new short[]{ -1,-1 },},//2
                new short[][]{ new short[]{ 74,58 },new short[]{ 316,60 },new short[]{ 336,112 },},//3
                new short[][]{ new short[]{ 4,137 },new short[]{ -1,-1 },new short[]{ -1,-1 },},//4
        };
        
        short bloodImagePos_bak[][][] ={
                new short[][]{ new short[]{ 0,0,9,8 },new short[]{ 9,0,17,7 },new short[]{ -1,-1,-1,-1 },},//0
                new short[][]{ new short[]{ 5,16,11,5 },new short[]{ -1,-1,-1,-1 },new short[]{ -1,-1,-1,-1 },},//1
                new short[][]{ new short[]{ 5,21,8,5 },new short[]{ -1,-1,-1,-1 },new short[]{ -1,-1,-1,-1 },},//2
                new short[][]{ new short[]{ 16,16,9,13 },new short[]{ 0,16,5,10 },new short[]{ 0,8,27,5 },},//3
                new short[][]{ new short[]{ 0,29,47,13 },new short[]{ -1,-1,-1,-1 },new short[]{ -1,-1,-1,-1 },},//4
        };
        
        short BloodMessTbl_bak[] ={
                151,293,348,291,281,282,283,0,
        };
        
        char AnsFingerTbl_bak[][]= {
        	new char[] { 1,7,},
        	new char[] { 0,2,},
            new char[] { 2,0,},
        };
        
        // The cast to byte below turns values above 127 negative. For example, 185 becomes -71, so
        // readers must mask with 0xff to get the original value.
        char fingerChkPos_bak[][][]={
        	new char[][] { new char[] {0,0,},  new char[] {48,116,},  new char[] {72,86,},  new char[] {90,32,},  new char[] {114,26,},  new char[] {138,32,},  new char[] {156,62,},},
        	new char[][] { new char[] {105,31,},  new char[] {85,49,},},
        	new char[][] { new char[] {185,58,},  new char[] {158,27,},  new char[] {119,14,},  new char[] {78,32,},  new char[] {62,104,},},
        };
        
        // Values with the top bit set need the (short) cast because 0x8073 is outside short range.
        // It is stored as a negative short.
        short ZoomBgTbl_bak[][]={
        	        {132,133,134,(short)0x8073,},
        	        {135,136,137,0x0073,},
        	        {172,173,176,0x0072,},
        	        {168,169,179,0x0076,},
        	        {146,147,129,0x0075,},
        	        {194,195,196,(short)0x8075,},
        	        {170,171,180,(short)0x8075,},
        	        {174,175,177,0x0074,},
        	        {144,145,128,0x0075,},
        	        {223,224,225,(short)0x8074,},
        	};
        
        
        int i = 0;
        int j = 0;
        int k = 0;
        
        for( i = 0; i < bloodPos_bak.length; i++ ){
            for( j = 0; j < bloodPos_bak[ i ].length; j++ ){
                for( k = 0; k < bloodPos_bak[ i ][ j ].length; k++ ){
                    bloodPos[ i ][ j ][ k ] = bloodPos_bak[ i ][ j ][ k ];
                }
            }
        }
        
        for( i = 0; i < bloodImagePos_bak.length; i++ ){
            for( j = 0; j < bloodImagePos_bak[ i ].length; j++ ){
                for( k = 0; k < bloodImagePos_bak[ i ][ j ].length; k++ ){
                    bloodImagePos[ i ][ j ][ k ] = bloodImagePos_bak[ i ][ j ][ k ];
                }
             }
        }
        
        for( i = 0; i < BloodMessTbl_bak.length; i++ ){
        	BloodMessTbl[ i ] = BloodMessTbl_bak[ i ];
        }
        
        for( i = 0; i < AnsFingerTbl_bak.length; i++ ){
         for( j = 0; j < AnsFingerTbl_bak[ i ].length; j++ ){
        	 AnsFingerTbl[ i ][ j ] = (byte)AnsFingerTbl_bak[ i ][ j ];
          }  
         }
        
        for( i = 0; i < fingerChkPos_bak.length; i++ ){
        	 for( j = 0; j < fingerChkPos_bak[ i ].length; j++ ){
        		 for( k = 0; k < fingerChkPos_bak[ i ][ j ].length; k++ ){
        			 fingerChkPos[ i ][ j ][ k ] = (byte)fingerChkPos_bak[ i ][ j ][ k ];	 
        		 }
             }
           }
        
        for( i = 0; i < ZoomBgTbl_bak.length; i++ ){
        	 for( j = 0; j < ZoomBgTbl_bak[ i ].length; j++ ){
        		 ZoomBgTbl[ i ][ j ] = ZoomBgTbl_bak[ i ][ j ];
        	 }
           }

        /********************************
         * 変数初期化                               *
         *********************************/
        clear_flag = false;

        // Index 0 holds two spaces, so it has the same width as the full-width digits.
        CNT[0] = "  ";
        CNT[1] = "１";
        CNT[2] = "２";
        CNT[3] = "３";
        CNT[4] = "４";
        CNT[5] = "５";
        CNT[6] = "６";
        CNT[7] = "７";

        strPartName1[0] = "法廷";
        strPartName1[1] = "探偵";
        strPartName1[2] = "探偵";
        strPartName2[0] = "前編";
        strPartName2[1] = "中編";
        strPartName2[2] = "後編";
        strPartName2[3] = "前編１";
        strPartName2[4] = "後編１";
        strPartName2[5] = "前編２";
        strPartName2[6] = "後編２";

        countstr[0] = "第一回　";
        countstr[1] = "第二回　";
        countstr[2] = "第三回　";
        countstr[3] = "第四回　";
        
        gs_name[0] = "逆転裁判 蘇る逆転";
        gs_name[1] = "逆転裁判２";
        gs_name[2] = "逆転裁判３";
        gs_name[3] = "逆転裁判外伝";

    }
    
    
    /*******************************************************
     * Make_Systemメソッド群								*
     ********************************************************/

    protected void changeState(int _state)
    {
        // Entering a state always resets the frame counter and sub-state and raises isStateChange,
        // even when the state is the same as before.
        lastState = state;
        state = _state;
        frameCounter = 0;
        subState = 0;
        isStateChange = true;

        switch(state)
        {
        // States 7 and 29 force the main mode. The reload then runs only if the previous mode was
        // not main.
        case 7:
        case 29:
            // main mode
            app_mode = 0;
            DataReload();
            break;
        }
    }

    protected void changeScreen(int _screen)
    {
        lastScreen = screen;
        screen = _screen;
        // Signals that the new screen must be initialized. The previous screen is kept in
        // lastScreen.
        isScreenInit = true;
    }

    protected int getScreenPhase()
    {
        return screen;
    }

    
    /*******************************************************
	 * Load Resourceメソッド群								*
	 *******************************************************/
    protected void DataReload(){

        // Nothing reloads unless the mode differs from the one last loaded. app_mode_bak is
        // updated only after the sound setup, near the end.
        if( app_mode != app_mode_bak ){
            strWindowTitle = strWindowTitle_base[ app_mode ];
            strSelectMenu = strSelectMenu_base[ app_mode ];
            strSystemMess = strSystemMess_base[ app_mode ];
            softLabel = softLabel_base[ app_mode ];

            // パート分のサウンドを解放
            int pos = 0;
            // The part sound slots from PART_POS_BASE(m) * 2 up to 149 are freed in both banks, so
            // snd_memory[0] and snd_memory[1] must each hold at least 150 slots.
            for( int m = 0;m < 2; m++ ){
            	pos = PART_POS_BASE( m ) * 2;
            	for( int sp = pos;sp < 150; sp++) {
            		snd_memory[m][sp] = null;
                }
            }

            snd_partBgmMax = 0;
            snd_partSeMax = 0;
            // The common counts are saved and then cleared. snd_initManager first runs with only
            // the BGM count restored and SE at zero, then runs again with both restored.
            // Reordering these lines changes what each call sees.
            int sbm = snd_comBgmMax[app_mode], ssm = snd_comSeMax[app_mode];
            snd_comBgmMax[app_mode] = snd_comSeMax[app_mode] = 0;
            snd_comBgmMax[app_mode] = sbm;
            snd_initManager(app_mode);
            snd_comSeMax[app_mode] = ssm;
            snd_initManager(app_mode);
            app_mode_bak = app_mode;
            createTitleImage();
        }

    }


    /*******************************************************
	 * 	初回データ読み込み								*
	 *	サウンドを読み込む								*
	 *******************************************************/
    protected boolean loadFirstDLData(int mode)
    {
        byte dat[][];
        int data_cnt = 0;

        /**********************************
         * 共通初回リソースデータ読み込み	*
         **********************************/
        if( mode == 1 )
        {
        	beginReadFromResource(R.raw.sub_common);
        }
        else
        {
        	beginReadFromResource(R.raw.main_common);
        }
        dat = readBinFixerData();
        endRead();

        byte lExtractData[][]; //一時格納先
        int i;

        /**********************************
         * 共通画像データ読み込み			*
         **********************************/
        if( mode == 0 )
        {
            // アニメデータを格納する
            beginReadFromByteArray(dat[data_cnt]);
            data_cnt++;
            lExtractData = readBinFixerData();
            endRead();

            // Mode 0 only. Other modes have no common anime or image entries here.
            if( lExtractData.length > 0 ){
                for( i = 0; i < lExtractData.length; i++ ){
                    // Slot 0 is filled by loadResourceData, so the entries here start at slot 1.
                    commonAnimeData_base[mode][ i + 1 ] = lExtractData[ i ];
                }
            }
            
            if( lExtractData != null ){
            	lExtractData = null;
            	System.gc();
            }

            beginReadFromByteArray(dat[data_cnt]);
            data_cnt++;
            lExtractData = readBinFixerData();
            endRead();

            if( lExtractData.length > 0 ){
                for( i = 0; i < lExtractData.length; i++ ){
                    // Names from this file start at slot 20, after the names from the resource
                    // file.
                    commonImageData_base[mode][ i + 20 ] = new String( lExtractData[ i ] );
                }
            }

            if( lExtractData != null ){
            	lExtractData = null;
            	System.gc();
            }

        }

        /**********************************
         * BGM/SE-ポインタ格納			*
         **********************************/
        // 共通BGMを格納する
        beginReadFromByteArray(dat[data_cnt]);
        data_cnt++;
        lExtractData = readBinFixerData();
        endRead();
        
        // The count is recorded even when it is zero. DataReload restores these values later.
        snd_comBgmMax[mode] = lExtractData.length;
        if( lExtractData.length > 0 ) snd_setSound( mode, 2, lExtractData, lExtractData.length);
        if( lExtractData != null ){
        	lExtractData = null;
        	System.gc();
        }

        // 共通SEを格納する
        beginReadFromByteArray(dat[data_cnt]);
        data_cnt++;
        lExtractData = readBinFixerData();
        endRead();
        snd_comSeMax[mode] = lExtractData.length;
        if( lExtractData.length > 0 ) snd_setSound( mode, 3, lExtractData, lExtractData.length);
        if( lExtractData != null ){
        	lExtractData = null;
        	System.gc();
        }

        /**********************************
         * バッファ解放					*
         **********************************/
        dat = null;
        System.gc();
        return true;
    }

    /*******************************************************
	 * 起動時リソース読み込み								*
	 *******************************************************/
    protected boolean loadResourceData(int mode){

        if( mode == 1 )
        { beginReadFromResource(R.raw.sub_resource); }
        else
    	{ beginReadFromResource(R.raw.main_resource); }

        byte[][] resource_read = readBinFixerData();
        endRead();

        // An empty resource file is the only failure reported. Every other path returns true.
        if( resource_read.length == 0 ) return false;
        byte[][] lExtractData;

        switch( mode )
        {
        case 0:
            {
                // 画像アニメ情報格納
                beginReadFromByteArray( resource_read[0] );
                lExtractData = readBinFixerData();
                endRead();

                // This loop runs exactly once, for i == mode.
                for( int i = mode; i < mode+1; i++ )
                    commonAnimeData_base[i][0] = lExtractData[0];

                // Entry 0 is the anime data and the last 8 entries are not stored. Entries 1 to
                // length-9 become image names 0 to length-10.
                for( int i = 1; i < lExtractData.length - 8; i++){
                    commonImageData_base[ mode ][ i - 1 ] = new String( lExtractData[ i ] );
                }

                TitleImage[0] = CpImage.createImage(R.drawable.title1);
                TitleImage[1] = CpImage.createImage(R.drawable.title2);
                TitleImage[2] = CpImage.createImage(R.drawable.title3);

                SelectBGImage = CpImage.createImage( R.drawable.n0 );

                LogoImage = CpImage.createImage( R.drawable.logo );

                GsSubTitle[0] = CpImage.createImage(R.drawable.sub00);
                GsSubTitle[1] = CpImage.createImage(R.drawable.sub01);
                GsSubTitle[2] = CpImage.createImage(R.drawable.sub02);

                // Resource sound counts start at zero because this file holds no sounds.
                snd_resBgmMax = 0;
                snd_resSeMax = 0;
            }

            if( lExtractData != null ){
            	lExtractData = null;
            	System.gc();
            }

            // 汎用文字列配列を格納する
            beginReadFromByteArray(resource_read[2]);
            lExtractData = readBinFixerData();
            endRead();

            // softkeyラベル
            beginReadFromByteArray(lExtractData[0]);
            softLabel_base[mode] = readStringArray();
            endRead();
            
            // 選択メニュー文字列配列
            beginReadFromByteArray(lExtractData[1]);
            strSelectMenu_base[ mode ] = readStringArray();
            endRead();

            // ウィンドウタイトル文字列
            beginReadFromByteArray(lExtractData[2]);
            strWindowTitle_base[ mode ] = readStringArray();
            endRead();
            
            // システムメッセージ
            beginReadFromByteArray(lExtractData[3]);
            strSystemMess_base[ mode ] = readStringArray();
            endRead();

            if( lExtractData != null ){
            	lExtractData = null;
            	System.gc();
            }

            // 以上、汎用文字配列参照先格納

            // 格納が終わったらすぐに解放する
            beginReadFromByteArray(resource_read[3]);
            lExtractData = readBinFixerData();
            endRead();

            for( int i = 0; i < lExtractData.length; i++ ){
                switch( i ){
                case 0:
                    // 2バイトずつ(下位, 上位)の順で格納されている
                    for( int j = 0; j < 64; j++ ){
                        // Only the low byte is masked, so the high byte keeps its sign. Bytes
                        // {0xFF, 0x01} give 0x01FF = 511, while {0x00, 0xFF} give -256. Entry 0
                        // must hold at least 128 bytes.
                        sc_data[ j ] = ((lExtractData[ i ][ (j * 2) + 1 ] << 8) | (lExtractData[ i ][ (j * 2) ] & 0xff));
                    }
                    break;
                }

                // Each entry is dropped as soon as it is consumed. Only entry 0 is decoded.
                if( lExtractData[i] != null ){ lExtractData[i] = null; System.gc();

                }

            }
            if( lExtractData != null ){
            	lExtractData = null;
            	System.gc();
            }

            beginReadFromByteArray(resource_read[4]);
            lExtractData = readBinFixerData();
            endRead();

            int en_cnt = 0;

            for( int i = 0; i < lExtractData.length; i++ ){
                //resource_read[4]の２以降をエピソードデータとする
                if( i > 1 ){

                    // Each episode owns a 66-byte record in partInfoData: two header bytes, then
                    // up to 64 bytes of data. The first EpisodeNumMax entries fill the headers and
                    // later entries fill the data, wrapping by episode. With EpisodeNumMax = 3 and
                    // en_cnt = 4, the data goes to 1 * 66 + 2 = 68, which is episode 1's record. A
                    // zero EpisodeNumMax makes this modulo throw.
                    int len = en_cnt % EpisodeNumMax * 66 + 2;
                    
                    if( (i-2) >= EpisodeNumMax ){
                    	// A data entry longer than 64 bytes runs into the next episode's header.
                    	// partInfoData must hold at least EpisodeNumMax * 66 bytes.
                    	System.arraycopy( lExtractData[i], 0, partInfoData, len, lExtractData[i].length );
                    } else {
                    		partInfoData[ en_cnt * 66 ] = lExtractData[ i ][0];
                            partInfoData[ en_cnt * 66 + 1 ] = lExtractData[ i ][1];
                    }
                    en_cnt++;

                }else switch( i ){
                case 0:
                    // Entry 0 must be read before any episode entry, because the loop above
                    // depends on it. Masking makes the count unsigned, from 0 to 255.
                    EpisodeNumMax = lExtractData[ i ][ 0 ] & 0xff;
                    break;
                case 1:
                    beginReadFromByteArray(lExtractData[i]);
                    strEpisodeName2 = readStringArray();
                    endRead();

                    break;
                
                }
                
                if( lExtractData[i] != null ){ lExtractData[i] = null; System.gc();
                }
            }


            if( lExtractData != null ){
            	lExtractData = null;
            	System.gc();
            }

            // This runs after partInfoData and strEpisodeName2 are filled.
            UpdatePartInfo();
            break;

        default:
            // 副のbinファイル読み込み
            beginReadFromByteArray( resource_read[0] );
            lExtractData = readBinFixerData();
            endRead();

            if( lExtractData.length > 0 ){
                for( int i = 0; i < lExtractData.length; i++ ){
                    // The sub mode has no anime entry, so its image names start at slot 0.
                    commonImageData_base[ mode ][ i ] = new String( lExtractData[ i ] );
                }
            }

            if( lExtractData != null ){
            	lExtractData = null;
            	System.gc();
            }

            // 汎用文字列配列を格納する
            beginReadFromByteArray(resource_read[2]);
            lExtractData = readBinFixerData();
            endRead();

            // softkeyラベル
            beginReadFromByteArray(lExtractData[0]);
            softLabel_base[mode] = readStringArray();
            endRead();

            // 選択メニュー文字列配列
            beginReadFromByteArray(lExtractData[1]);
            strSelectMenu_base[ mode ] = readStringArray();
            endRead();

            // ウィンドウタイトル文字列
            beginReadFromByteArray(lExtractData[2]);
            strWindowTitle_base[ mode ] = readStringArray();
            endRead();

            // システムメッセージ
            beginReadFromByteArray(lExtractData[3]);
            strSystemMess_base[ mode ] = readStringArray();
            endRead();

            if( lExtractData != null ){
            	lExtractData = null;
            	System.gc();
            }
            break;

        }

        // メモリ解放
        resource_read = null;
        
        System.gc();

        return true;
    }
    
    protected void setWindowState(boolean isState)
    {
    	isWindowState = isState;
    }


	
	protected void UpdatePartInfo()
	{
		if ( EpisodeNumMax == 0 )	return;		
		
		// Everything is cleared first so a set with no episodes is left null with a count of 0.
		numPartInEpisode = null;
		partIndexHead = null;
		isEpisodeClear = null;
		isPartClear = null;
		for ( int i=0; i<4; i++ )
		{
			numPartInEpisode_base[i] = null;
			partIndexHead_base[i] = null;
			partId[i] = null;
			isEpisodeClear_base[i] = null;
			isPartClear_base[i] = null;
			strEpisodeName_base[i] = null;
			partInfoData2[i] = null;
			EpisodeNum_base[i] = 0;
		}
		pit_cnt = 0;
		int pit_cnt2 = 0;
		
		byte all_ep_cnt = 0;
		
		// each episode record is 66 bytes: [0] high nibble = game set, [1] part count, then 4 bytes per part
		for ( int i=0; i<4; i++ )
		{
			// Counts the episodes of lower game sets. getPartInfo adds this to a set-local episode
			// index to find the record, so records must be stored grouped in ascending set order.
			gs_offset[i] = all_ep_cnt;
			
			for ( int j=0; j<EpisodeNumMax; j++ )
			{
				if ( (partInfoData[j*66]>>4) == i )	EpisodeNum_base[i]++;
			}
			if ( EpisodeNum_base[i] != 0 )
			{
				strEpisodeName_base[i] = new String[EpisodeNum_base[i]];
				for ( int j=0,local_cnt=0; j<EpisodeNumMax; j++ )
				{
					if ( (partInfoData[j*66]>>4) == i )
					{
						strEpisodeName_base[i][local_cnt] = strEpisodeName2[j];
						local_cnt++;
						all_ep_cnt++;
					}
				}
				
				isEpisodeClear_base[i] = new boolean[EpisodeNum_base[i]];
				
				numPartInEpisode_base[i] = new byte[EpisodeNum_base[i]];
				partIndexHead_base[i] = new byte[EpisodeNum_base[i]];
				partId[i] = new short[EpisodeNum_base[i]][];
				for ( int k=0; k<EpisodeNum_base[i]; k++ )
				{
					// Sixteen slots match the record size: 2 header bytes plus 16 parts of 4 bytes
					// makes 66.
					partId[i][k] = new short[16];
				}
				{
					int all_pt_cnt = 0;
					int all_pt_cnt_bak = all_pt_cnt;
					for ( int j=0,local_cnt=0; j<EpisodeNumMax; j++ )
					{
						if ( (partInfoData[j*66]>>4) == i )
						{
							numPartInEpisode_base[i][local_cnt] = partInfoData[j*66+1];
							for ( int k=0; k<numPartInEpisode_base[i][local_cnt]; k++ )
							{
								// Bytes 0-1 of a part entry form a big-endian id. Masking with
								// 0xFF stops sign extension, so bytes 0x11, 0x41 give 4417.
								partId[i][local_cnt][k] = (short)( ((partInfoData[j*66+2+k*4]&0xFF)*256) |
																	(partInfoData[j*66+2+k*4+1]&0xFF) );
								// PartInfoTbl and PartInfoTbl2 run across all sets in set order;
								// pit_cnt ends as the total part count.
								PartInfoTbl[pit_cnt++] = partId[i][local_cnt][k];
								all_pt_cnt++;
							}
							
							// Index of this episode's first part within the set; with part counts
							// 3 and 4 the heads are 0 and 3.
							partIndexHead_base[i][local_cnt] = (byte)all_pt_cnt_bak;
							all_pt_cnt_bak = all_pt_cnt;
								
							isEpisodeClear_base[i][local_cnt] = false;
							
							local_cnt++;
						}
					}
					partInfoData2[i] = new short[all_pt_cnt];
					
					isPartClear_base[i] = new boolean[all_pt_cnt];
					for ( int k=0; k<isPartClear_base[i].length; k++ ){isPartClear_base[i][k] = false;}

					for ( int k=0,local_cnt2=0; k<EpisodeNumMax; k++ )
					{
						if ( (partInfoData[k*66]>>4) == i )
						{
							for ( int l=0; l<partInfoData[k*66+1]; l++ )
							{
								// Bytes 2-3 of each part entry, read in the same order as the ids
								// so both tables line up by part index.
								partInfoData2[i][local_cnt2] = (short)( ((partInfoData[k*66+2+l*4+2]&0xFF)*256) |
																		(partInfoData[k*66+2+l*4+3]&0xFF) );
								PartInfoTbl2[pit_cnt2++] = partInfoData2[i][local_cnt2];
								local_cnt2++;
							}
						}
					}
				}
				
			}
		}
		
		strEpisodeName = null;
		
		// Set 0 becomes current after every rebuild.
		SetEpDataTbl( 0 );
	}
	
	protected void SetEpDataTbl( int no )
	{
		DBGPRINT3("SetEpDataTbl no=" + no);
		// no must be 0 to 3; the working arrays become aliases of that set's tables.
		isEpisodeClear = isEpisodeClear_base[no];
		isPartClear = isPartClear_base[no];
		numPartInEpisode = numPartInEpisode_base[no];
		partIndexHead = partIndexHead_base[no];
		EpisodeNum = EpisodeNum_base[no];
		strEpisodeName = strEpisodeName_base[no];
		gs_no = no;
		gs_no_bak = no;
		// Set 0 gives type 0; any other set gives type 2.
		gs_type = (byte)no;
		if ( gs_type != 0 )	 gs_type = 2;
		
	}
	

	protected boolean createTitleImage()
	{
		System.gc();


		for (int i=0; i < titleImageList.length; i++)
		{
			createImage( titleImageList[i] );
		}
		if ( menuBgOffScreen == null )
		{
			// Made once and kept across calls.
			menuBgOffScreen = CpImage.createImage(720, 720);
		}

		return true;
	}
	protected void initCreatedImageCheck()
	{
		createdImageNo= -1;
		createdImageType=-1;
	}
	
	/**
	 * Drops the slot loaded by the last createImage and clears the record; only that one slot is
	 * tracked.
	 */
	protected void createdImageCheck()
	{
		if(createdImageNo >= 0)
		{
			if(createdImageType == 0)
			{
				commonImageDibP[createdImageNo] = null;
				DBGPRINT("commonImageDibP[createdImageNo] set null");
				initCreatedImageCheck();
				System.gc();
			}
			else if(createdImageType == 1)
			{
				// The bmp slot is cleared only when it is the same object as the dib, leaving a
				// separately made bmp in place.
				if ( partImageBmpP[createdImageNo] == partImageDibP[createdImageNo] &&
					 partImageBmpP[createdImageNo] != null )
				{
					DBGPRINT("partImageBmpP[createdImageNo] set null");
					partImageBmpP[createdImageNo] = null;
				}
				partImageDibP[createdImageNo] = null;
				DBGPRINT("partImageDibP[createdImageNo] set null");
				initCreatedImageCheck();
				System.gc();
			}		
		}
	}

	protected CpImage createImage(int _id)
	{
		CpImage ret = null;
		int w = 0;
		int h = 0;
		
		initCreatedImageCheck();

		// ids at or past the common range are part images, except a few that stay in the common set
		if ((_id >= getCommonImageEnd())
			&& !((_id == 338 || _id == 339) && app_mode == 0)
			&& !((_id == 323 || _id == 324) && app_mode == 1))
		{
			// The part slot is relative to the common end, so id 40 in mode 0 is part slot 2.
			// Slots at or past partImageDataCnt return null and leave no pending record.
			int _n =_id - getCommonImageEnd();


			if(partImageDataCnt> _n)
			{
				if( partImageDibP[_n] == null )
				{
					byte[] ret_b = createImageFile( partImageData[_n], 0 );
					if (ret_b != null)
					{
						if ( create_gray != 0 ){IAN.gray_scale( ret_b, 0 );}
						// The first 16 bytes of the loaded file are not image data and are
						// skipped.
						partImageDibP[_n] = CpImage.createImage( ret_b, 16, ret_b.length - 16 );
						ret_b = null;
					}

					if ( w == 64 && h == 64 )
					{
						if ( partImageBmpP[_n] == null )	partImageBmpP[_n] = partImageDibP[_n];
					}
					else if ( getPartInfo( playPartIndex, 0 ) == 4417 )
					{
						partImageBmpP[_n] = partImageDibP[_n];
					}
					

					// The count is reset on load, so it reads 1 after this call.
					partImageRefCount[_n] = (byte)0;
				}
				else if ( partImageDibP[_n].m_bmp == null )
				{
					byte[] ret_b = createImageFile( partImageData[_n], 0 );
					if (ret_b != null)
					{
						if ( create_gray != 0 ){IAN.gray_scale( ret_b, 0 );}
						partImageDibP[_n] = CpImage.createImage( ret_b, 16, ret_b.length - 16 );
						ret_b = null;
					}

					if ( w == 64 && h == 64 )
					{
						if ( partImageBmpP[_n] == null )	partImageBmpP[_n] = partImageDibP[_n];
					}
					else if ( getPartInfo( playPartIndex, 0 ) == 4417 )
					{
						partImageBmpP[_n] = partImageDibP[_n];
					}
					
					partImageRefCount[_n] = (byte)0;
				}
				// Records this slot so createdImageCheck can drop it again.
				createdImageNo = _n;
				createdImageType = 1;
				ret = partImageDibP[_n];
				partImageRefCount[_n]++;
			}
		}
		else
		{
			// Rebound on every call so a change of app_mode takes effect.
			commonImageDibP = commonImageDibP_base[app_mode];
			commonImageBmpP = commonImageBmpP_base[app_mode];
			commonImageData = commonImageData_base[app_mode];
			commonImageRefCount = commonImageRefCount_base[app_mode];
			
			int _n =_id;
			
			if(_n > 300)
			{
				_n -=300;
			}

			if(commonImageDibP[_n] == null)
			{
				byte[] ret_b;
				if ( app_mode == 1 )	ret_b = createImageFile(commonImageData[_n], 3);
				else
				{
					// Mode 0 loads slots below 20 with kind 2 and the rest with kind 4; mode 1
					// always uses kind 3.
					if ( _n < 20 )	ret_b = createImageFile(commonImageData[_n], 2);
					else			ret_b = createImageFile(commonImageData[_n], 4);
				}
				if (ret_b != null)
				{
					if ( create_gray != 0 ){IAN.gray_scale( ret_b, 0 );}
					commonImageDibP[_n] = CpImage.createImage( ret_b, 16, ret_b.length - 16 );
					ret_b = null;
				}

				if ( w == 64 && h == 64 )
				{
					if ( commonImageBmpP[_n] == null )	commonImageBmpP[_n] = commonImageDibP[_n];
				}

				commonImageRefCount[_n] = (byte)0;
			}
			else if(commonImageDibP[_n].m_bmp == null)
			{
				byte[] ret_b;
				if ( app_mode == 1 )	ret_b = createImageFile(commonImageData[_n], 3);
				else
				{
					if ( _n < 20 )	ret_b = createImageFile(commonImageData[_n], 2);
					else			ret_b = createImageFile(commonImageData[_n], 4);
				}
				if (ret_b != null)
				{
					if ( create_gray != 0 ){IAN.gray_scale( ret_b, 0 );}
					commonImageDibP[_n] = CpImage.createImage( ret_b, 16, ret_b.length - 16 );
					ret_b = null;
				}
				
				if ( w == 64 && h == 64 )
				{
					if ( commonImageBmpP[_n] == null )	commonImageBmpP[_n] = commonImageDibP[_n];
				}

				commonImageRefCount[_n] = (byte)0;
			}
			
			createdImageNo = _n;
			createdImageType = 0;
			ret = commonImageDibP[_n];
			commonImageRefCount[_n]++;
		}
		return ret;
	}
		
	/**
	 * index counts parts across the current set. Type 0 gives the part id, 1 the low nibble of
	 * entry byte 2, and 2 the episode index. Returns -1 when there are no episodes, when index is
	 * past the last part, or when type is unknown.
	 */
	protected int getPartInfo( int index, int type )
	{
		int ret = -1;
		int pa = 0;

		if ( EpisodeNum == 0 )	return ret;

		int head = 0;

		for ( int i=0; i<EpisodeNum; i++ )
		{
			head += numPartInEpisode[i];
		}

		if ( head <= index )	return ret;

		head = 0;
		int ep = 0;

		for ( ep=0; ep<EpisodeNum; ep++ )
		{
			head += numPartInEpisode[ ep ];
			if ( head > index )
			{
				// With part counts 3 and 4, index 5 lands in episode 1 at part 2.
				pa = index - partIndexHead[ ep ];
				break;
			}
		}

		switch( type )
		{
			case 0:
				ep += gs_offset[gs_no];
				ret = ( ((partInfoData[ep*66+2+pa*4]&0xFF)*256) | (partInfoData[ep*66+2+pa*4+1]&0xFF) );
			break;
			case 1:
				ep += gs_offset[gs_no];
				ret = ( partInfoData[ep*66+2+pa*4+2] & 0xf );
			break;
			case 2:
				ret = ep;
			break;
		}
		return ret;
	}

	protected int getCommonImageEnd()
	{
		if ( app_mode == 0 )
		{
			return 38;
		}
		else
		{
			return 23;
		}
	}
	public boolean beginReadFromResource(String fname)
	{
		try
		{
			// Any open stream is closed first; readOffset is reset only for byte arrays.
			endRead();
			inst = new DataInputStream(new CpStorage(fname).openInputStreamSD());
			spin = new DataInputStream(inst);
		} catch (Exception ex) { return false; }
		
		return true;
	}
	
	public boolean beginReadFromResource(int id)
	{
		try
		{
			endRead();
			inst = new DataInputStream(CpAndroid.m_activity.getResources().openRawResource(id));
			spin = new DataInputStream(inst);
		} catch (Exception ex) { return false; }
		return true;
	}
	
	public boolean beginReadFromByteArray(byte[] dat)
	{
		try
		{
			endRead();
			inst = new ByteArrayInputStream(dat);
			spin = new DataInputStream(inst);
			readOffset = 0;
		} catch (Exception ex) { return false; }
		
		return true;
	}

	/**
	 * Read helpers return 0 on failure, so a zero value cannot be told from an error.
	 */
	public int readUnsignedByte()
	{
		int ret = 0;

		try
		{
			ret = spin.readUnsignedByte();
			readOffset += 1;
		} catch (Exception ex) { return 0; }
		
		return ret;
	}

	public boolean read(byte[] dat)
	{
		try
		{
			int count = 0;
			// One read call may return fewer bytes, so it repeats until the buffer is full.
			while(count != dat.length && count != -1)
			{
				int n = spin.read( dat, count, dat.length - count);
				if (n < 0) return false;
				count += n;
			}
			
			
			readOffset += dat.length;
		}
		catch(Exception ex)
		{
			return false;
		}
		
		return true;
	}

	public int getSize(String fname)
	{
		FileInputStream fis = null;
		int size = 0;
		try
		{
			endRead();
			fis = (FileInputStream)new CpStorage(fname).openInputStreamSD();
			// available() is taken as the file size, with 0 on any failure. The current read
			// stream is closed as well.
			size = fis.available();
			fis.close();
			fis = null;
		} catch (Exception ex) { }
		
		return size;
	}
	
	public void seek(int offset)
	{
		try
		{
			// readOffset advances by the requested count whatever skipBytes actually skips.
			spin.skipBytes(offset);
			readOffset += offset;
		}
		catch(Exception ex)
		{
		}
	}
	
	public int readByte()
	{
		int ret = 0;

		try
		{
			ret = spin.readByte();
			readOffset += 1;
		} catch (Exception ex) { return 0; }
		
		return ret;
	}

	public int readShort()
	{
		int ret = 0;

		try
		{
			ret = spin.readShort();
			readOffset += 2;
		}
		catch(Exception ex)
		{
		}
		
		return ret;
	}

	public int readInt()
	{
		int ret = 0;

		try
		{
			ret = spin.readInt();
			readOffset += 4;
		}
		catch(Exception ex)
		{
		}
		
		return ret;
	}
	
	public long readLong()
	{
		long ret = 0;
		
		try
		{
			ret = spin.readLong();
			readOffset += 8;
		}
		catch(Exception ex)
		{
		}
		
		return ret;
	}
	
	/**
	 * A big-endian 16-bit length, then that many Shift_JIS bytes. A length of 0 gives "" and a
	 * decoding failure gives null.
	 */
	protected String readString()
	{
		int len = readShort();

		String ret = null;

		if (len == 0)
		{
			ret = "";
		}
		else
		{
			byte[] bytes = new byte[len];
			read(bytes);

			try
			{
				ret = new String(bytes, "SJIS");
			}
			catch(Exception ex)
			{
			}
		}

		return ret;
	}

	public byte[][] readByteArray()
	{
		int x_size, y_size;

		// Counts are signed bytes, so up to 127 rows and 127 columns.
		y_size = readByte();
		byte result[][] = new byte[y_size][];

		for(int y=0; y<y_size; y++)
		{
			x_size = readByte();
			result[y] = new byte[x_size];
			for(int x=0; x<x_size; x++)
			{
				result[y][x] = (byte)readByte();
			}
		}

		return result;
	}

	/**
	 * Stops at the first failed read; earlier elements stay filled.
	 */
	public boolean readShortArray(short[] _array, int _length)
	{
		for(int i=0; i<_length; i++)
		{
			try
			{
				_array[i] = spin.readShort();
				readOffset += 2;
			}
			catch(Exception ex)
			{
				return false;
			}
		}
		
		return true;
	}

	public short[] readShortArray1()
	{
		int x_size;

		x_size = readShort();
		short result[] = new short[x_size];

		for(int x=0; x<x_size; x++)
		{
			result[x] = (short)readShort();
		}

		return result;
	}

	public short[][] readShortArray2()
	{
		int x_size, y_size;

		y_size = readShort();
		short result[][] = new short[y_size][];

		for(int y=0; y<y_size; y++)
		{
			x_size = readShort();
			result[y] = new short[x_size];
			for(int x=0; x<x_size; x++)
			{
				result[y][x] = (short)readShort();
			}
		}

		return result;
	}

	public short[][][] readShortArray3()
	{
		int x_size, y_size, z_size;

		z_size = readShort();
		short result[][][] = new short[z_size][][];

		for(int z=0; z<z_size; z++)
		{
			y_size = readShort();
			result[z] = new short[y_size][];
			for(int y=0; y<y_size; y++)
			{
				x_size = readShort();
				result[z][y] = new short[x_size];
				for(int x=0; x<x_size; x++)
				{
					result[z][y][x] = (short)readShort();
				}
			}
		}

		return result;
	}

	protected final short[][] readShortTable()
	{
		final short[][] ret;

		// Column count comes before row count, then one type byte per column.
		final int colNum = readShort();
		final int rowNum = readShort();
		ret = new short[rowNum][colNum];
		{
			final int[] types = new int[colNum];

			for (int col=0; col<colNum; col++)
			{
				types[col] = readUnsignedByte();
			}

			for (int row=0; row<rowNum; row++)
			{
				for (int col=0; col<colNum; col++)
				{
					// Types are 2 for a signed byte, 3 and 5 for an unsigned byte, and 4 for a
					// short. Any other type returns null with the stream left mid-table.
					if (types[col] == 2)
					{
						ret[row][col] = (short)readByte();
					}
					else
					if (types[col] == 3)
					{
						ret[row][col] = (short)readUnsignedByte();
					}
					else
					if (types[col] == 4)
					{
						ret[row][col] = (short)readShort();
					}
					else
					if (types[col] == 5)
					{
						ret[row][col] = (short)readUnsignedByte();
					}
					else
					{
						return null;
					}
				}
			}
		}

		return ret;
	}

	public boolean readIntArray(int[] _array, int _length)
	{
		for(int i=0; i<_length; i++)
		{
			try
			{
				_array[i] = spin.readInt();
				readOffset += 4;
			}
			catch(Exception ex)
			{
				return false;
			}
		}
		
		return true;
	}

	protected final String[] readStringArray()
	{
		// Layout is one ignored short, the count, one ignored byte, then the strings. A negative
		// count reads nothing more and gives an empty array.
		readShort();

		int arrayNum = readShort();

		String[] ret;

		if (arrayNum < 0)
		{
			ret = new String[0];
		}
		else
		{
			ret = new String[arrayNum];

			readUnsignedByte();

			for (int i=0; i<ret.length; i++)
			{
				ret[i] = readString();
			}
		}

		return ret;
	}

	/**
	 * A short count, that many int sizes, then each block of bytes in turn.
	 */
	public byte[][] readBinFixerData()
	{
		int[] sizes = readBinFixerSizes();

		byte[][] ret = new byte[sizes.length][];

		for (int i=0; i<sizes.length; i++)
		{
			ret[i] = new byte[sizes[i]];
			read(ret[i]);
		}

		return ret;
	}

	public int[] readBinFixerSizes()
	{
		int listNum = readShort();
		final int[] ret = new int[listNum];

		for (int i=0; i<listNum; i++)
		{
			ret[i] = readInt();
		}

		return ret;
	}
	
    public boolean endRead()
    {
    	try
    	{
	    	if ( inst != null )
	    	{
	    		inst.close();
	    	}
	    	if ( spin != null )
	    	{
	    		spin.close();
	    	}
    	}
    	catch(Exception e)
    	{
    		return false;
    	}
    	finally
    	{
    		// Both fields are nulled even if close fails.
    		spin = null;
    		inst = null;
    	}
		return true;
    }
	/**
	 * Returns the data read from the entry named zipFile, or null if no entry has that name or
	 * anything throws. If several entries match, the last one read wins. spin is left pointing at
	 * the zip stream, which is closed before returning.
	 */
	private byte[][] unZip(byte[] data,String zipFile){
		byte[][] rtnData = null;
		try{
			ZipInputStream zipData =new ZipInputStream(new ByteArrayInputStream(data));
			ZipEntry entry;
			while((entry = zipData.getNextEntry()) != null) {
				if(entry.getName().equals(zipFile)) {
					spin = new DataInputStream(zipData);
					rtnData = readBinFixerData();
				}
				zipData.closeEntry();
			}
			zipData.close();
		}catch (Exception e) {}
		return rtnData;
	}
	protected void drawWindow(CpGraphics _g,int _x,int _y,int _type){
		if(windowFormat.length>=_type){
			int width = windowFormat[_type][0];
			int height = windowFormat[_type][1];
			if(_type == 3 && windowLines>2 && windowLines<=8){
				// A type 3 window grows 19 pixels for each line past 2, for 3 to 8 lines. For 5
				// lines the height grows by 57.
				height = height + (windowLines -2)*19;
			}
			drawWindow(_g,_x,_y,width,height,_type,true);
		}
	}
	protected boolean drawWindow(CpGraphics _g,int _x,int _y,int _w,int _h,int _type,boolean _ground){
		boolean rtn = false;
		// Returns false without drawing when either size is under 6. The 6 by 6 frame corners of
		// type 10 need at least that.
		if(windowFormat.length>=_type && _w>=6 && _h>=6){
			int x = _x,y = _y,width = _w,height = _h;
			int fgColor = windowFormat[_type][2];
			int fColor = windowFormat[_type][3];
			int bgColor = windowFormat[_type][4];
			int lColor = windowFormat[_type][5];
			// 右と下の座標
			int right= (x + width);
			int buttom = (y + height);
			switch (_type) {
			case 0:	// ウィンドウ
            case 3:	
            	if(SystemWindowImag==null){
					SystemWindowImag = CpImage.createImage(R.drawable.sys_window);
				}
            	if(_w>=110){
            		// 100 is mapped first, so the resulting 65 is not caught by the 70 check. Only
            		// _h changes here; the local height is left as passed.
            		if(_h == 100){
            			_h = 65;
            		}
            		if(_h == 70){
            			_h = 35;
            		}
	            	if(_h<=62){
						int wL = _w/2;
						int wR = _w-wL;
						int hU = _h/2;
						int hD = _h-hU;
						_g.drawImage2(SystemWindowImag, x, y, 0, 0, wL, hU, true);
						// Each right half is cut at 110-wR so it ends at the sprite's right edge,
						// keeping both corners intact. For _w 150: wL 75, wR 75, right half taken
						// from x 35.
						_g.drawImage2(SystemWindowImag, x+wL, y, 110-wR, 0, wR, hU, true);
						_g.drawImage2(SystemWindowImag, x, y+hU, 0, 35-hD, wL, hD, true);
						_g.drawImage2(SystemWindowImag, x+wL, y+hU, 110-wR, 35-hD, wR, hD, true);
	            	}else{
	            		// 中央部分を繰り返して高さを補間する
	            		int heightHokan = 31;
	            		// The middle is tiled from 31-pixel strips and the caps absorb the rest:
	            		// loop = _h/31 - 1 and hokanSize = _h - loop*31, so the caps share between
	            		// 31 and 61 pixels. For _h 65 that is one strip, 34 cap pixels, 17 on top
	            		// and 17 below.
	            		int loop = (_h/heightHokan)+1-2;
	            		int hokanSize = _h-(loop*heightHokan); 
	            		int wL = _w/2;
						int wR = _w-wL;
						int hU = hokanSize/2;
						int hD = hokanSize-hU;
						_g.drawImage2(SystemWindowImag, x, y, 0, 0, wL, hU, true);
						_g.drawImage2(SystemWindowImag, x+wL, y, 110-wR, 0, wR, hU, true);
						for(int i=0;i<loop;i++){
							// Strips are copied from y 2 of the sprite, below the top border rows.
							_g.drawImage2(SystemWindowImag, x, y+hU+(i*heightHokan), 0, 2, wL, heightHokan, true);
							_g.drawImage2(SystemWindowImag, x+wL, y+hU+(i*heightHokan), 110-wR, 2, wR, heightHokan, true);
						}
						_g.drawImage2(SystemWindowImag, x, y+hU+(loop*heightHokan), 0, 35-hD, wL, hD, true);
						_g.drawImage2(SystemWindowImag, x+wL, y+hU+(loop*heightHokan), 110-wR, 35-hD, wR, hD, true);
	            	}
            	}else{
            		// Narrower than 110 pixels, the sprite is drawn whole at its own size and _h
            		// is ignored.
            		_g.drawImage(SystemWindowImag, x, y, true);
            		break;
            	}
            	
            	break;
			case 1:
				drawMessageWindow(_g,x,y,width,height,0);
				break;
			case 4:
				drawSelectWindow(_g, x, y, 130, 22, 1);
				break;
			case 5:
				drawSelectWindow(_g, x, y, 130, 22, 0);
				break;
			case 2:
				drawNameWindow(_g,x,y,width,height);
				break;
			case 6:
				setButtonImage(9);
				// Only a width of exactly 100 gives the 100-wide select window; any other width
				// gives 90.
				if(_w!=100){
					drawSelectWindow(_g, x, y, 90, 22, 1);
				}else{
					drawSelectWindow(_g, x, y, 100, 22, 1);
				}
				break;
			case 7:
				setButtonImage(9);
				if(_w!= 100){
					drawSelectWindow(_g, x, y, 90, 22, 0);
				}else{
					drawSelectWindow(_g, x, y, 100, 22, 0);
				}
				break;
			case 8://ゲージ
				// The gauge image is loaded and disposed on every call rather than kept.
				CpImage gageImage = CpImage.createImage(R.drawable.gage);
				_g.drawImage(gageImage, x, y, true);
				gageImage.dispose();
				break;
			case 9:
				if (_ground) {
					// グラウンドを塗り潰す
					_g.setColor(0x783000);
					_g.fillRect(x + 2, y + 2, width - 4, height - 4, true);
					// OUT LINE
					_g.setColor(0x712800);
					_g.drawRect(x + 2, y + 2, width - 4,
								  height - 4, true);
					// 上ライン
					_g.setColor(0xA27959);
					_g.fillRect(x + 2, y + 2, width - 4, 1, true);
				}
				_g.setColor(0x414141);
				_g.drawRect(x + 1, y + 1, width - 2,
						  height - 2, true);
				_g.setColor(0xFFFFFF);
				_g.drawRect(x, y, width, height, true);
				break;
			case 10:	// フレーム
				if (_ground) {
					_g.setColor(fgColor);
					_g.fillRect(x + 2, y + 2, width - 4, height - 4, true);
				}
				// 縁取り
				_g.setColor(0x9A9A9A);
				_g.fillRect(x + 3, y + 1, width - 6, 1, true);
				_g.fillRect(x + 3, y + height - 1, width - 6, 1, true);
				_g.fillRect(x + 1, y + 3, 1, height - 4, true);
				_g.fillRect(x + width - 1, y + 3, 1, height - 6, true);
				_g.setColor(0xECEBE9);
				_g.fillRect(x + 3, y, width - 6, 1, true);
				_g.fillRect(x + 3, y + height - 2, width - 6, 1, true);
				_g.fillRect(x, y + 3, 1, height - 6, true);
				_g.fillRect(x + width - 2, y + 3, 1, height - 6, true);
				
				if(windowFlameImage == null){
					windowFlameImage = CpImage.createImage(R.drawable.window_flame);
				}
				// window_flame holds four 6 by 6 corner tiles in a 2 by 2 grid.
				_g.drawImage2(windowFlameImage, x, y, 0, 0, 6, 6, true);
				_g.drawImage2(windowFlameImage, x + width - 6, y, 6, 0, 6, 6, true);
				_g.drawImage2(windowFlameImage, x, y + height - 6, 0, 6, 6, 6, true);
				_g.drawImage2(windowFlameImage, x + width - 6, y + height - 6, 6, 6, 6, 6, true);
				break;
			case 11:
			case 12:	// ウィンドフレーム
				// グラウンドを塗り潰す
				_g.setColor(fgColor);
				_g.fillRect(x + 1, y, width - 3, height - 2, true);
				if (_type == 11) {
					_g.setColor(0x601818);
				}
				_g.setColor(fColor);
				_g.drawLine(right - 1, y, right - 1, buttom - 3, true);
				_g.drawLine(x + 2, buttom - 1, right - 3, buttom - 1, true);
				_g.drawLine(right - 4, buttom - 2, right - 2, buttom - 2, true);
				_g.setPixel(x, buttom - 3, true);
				_g.setPixel(x + 1, buttom - 2, true);
				_g.setPixel(right - 2, buttom - 3, true);
				_g.setColor(lColor);
				_g.drawLine(x, y, x, buttom - 4, true);
				_g.drawLine(right - 2, y, right - 2, buttom - 4, true);
				_g.drawLine(x + 2, buttom - 2, right - 4, buttom - 2, true);
				_g.setPixel(x + 1, buttom - 3, true);
				_g.setPixel(right - 3, buttom - 3, true);
				break;
			case 13:	// ウィンドウ
				if (_ground) {
					// グラウンドを塗り潰す
					_g.setColor(0x3C3C3C);
					_g.fillRect(x, y, width, height, true);
				}
				// 縁取り
				//グリッド線
				_g.setColor(0x595959);
				for(int i=1;i<=3;i++){
					_g.fillRect(x, y+(4*i), width, 1, true);
				}
				_g.setColor(0xFFFFFF);
				_g.drawRect(x, y, width, height, true);
				break;

			case 15:
				_g.setColor(0x977945);
				_g.fillRect(x, y, width, height, true);
				_g.setColor(0x000001);
				_g.drawRect(x, y, width, height, true);
				_g.setColor(0xFFFFFF);
				_g.fillRect(x, y, width, 1, true);
				_g.fillRect(x, y, 1, height, true);
				break;

			case 16:
				setButtonImage(9);
				_g.drawImage2(buttonImage[9], x, y, 0, 0, 50, 10, true);
				_g.drawImage2(buttonImage[9], x+40, y, 100, 0, 30, 10, true);
				_g.drawImage2(buttonImage[9], x, y+5, 0, 10, 50, 8, true);
				_g.drawImage2(buttonImage[9], x+40, y+5, 100, 10, 30, 8, true);
				break;
				
			case 17:
				setButtonImage(9);
				int wL = _w/2;
				int wR = _w-wL;
				// Same half split as the system window, on a 130-wide button sheet. Type 17 uses
				// the row at y 18 and type 18 the row at y 0.
				_g.drawImage2(buttonImage[9], x, y, 0, 18, wL, 18, true);
				_g.drawImage2(buttonImage[9], x+wL, y, 130-wR, 18, wR, 18, true);
				break;
				
			case 18:
				setButtonImage(9);
				wL = _w/2;
				wR = _w-wL;
				_g.drawImage2(buttonImage[9], x, y, 0, 0, wL, 18, true);
				_g.drawImage2(buttonImage[9], x+wL, y, 130-wR, 0, wR, 18, true);
				break;
				
			case 20:
				setButtonImage(9);
				_g.drawImage2(buttonImage[9], x, y, 0, 18, 170, 18, true);
				break;
				
			case 21:
				setButtonImage(9);
				_g.drawImage2(buttonImage[9], x, y, 0, 0, 170, 18, true);
				break;
				
			case 22:
				_g.drawImage2(ig_addImg[13],x, y, 0, 18, 130, 18, true);
				break;
				
			case 23:
				_g.drawImage2(ig_addImg[13],x, y, 0, 0, 130, 18, true);
				break;
				
			case 24:
				_g.drawImage2(ig_addImg[13],x, y, 90, 18, 0, 18, 130, 18, true);
				break;	
				
			case 25:
				_g.drawImage2(ig_addImg[13],x, y, 90, 18, 0, 0, 130, 18, true);
				break;		
				
			case 26:
				_g.drawImage2(ig_addImg[13],x, y, 200, 18, 0, 18, 130, 18, true);
				break;	

			case 27:
				_g.drawImage2(ig_addImg[13],x, y, 200, 18, 0, 0, 130, 18, true);
				break;						
			}
			rtn = true;
		}
		return rtn;
	}



	/**
	 * 縁取り付き文字列描画
	 */
	protected void drawBoldString(CpGraphics _g, String _str, int _posY, int _fontColor, int _frameColor) {
		if(_str != null){
			// Fixed x of 120 for the short form; drawString is told to centre, going by its flags.
			final int x = 120;			
			drawBoldString(_g, _str, x, _posY, _fontColor, _frameColor);
		}
	}
	protected void drawBoldString(CpGraphics _g, String _str, int _posX, int _posY, int _fontColor, int _frameColor) {
		if(_str != null){
			// The eight one-pixel offsets in the frame colour come first, so the centre copy in
			// the font colour lands on top as a 1-pixel outline.
			_g.setColor(_frameColor);
			_g.drawString(_str, _posX + 1, _posY, true, true);
			_g.drawString(_str, _posX - 1, _posY, true, true);
			_g.drawString(_str, _posX, _posY + 1, true, true);
			_g.drawString(_str, _posX, _posY - 1, true, true);
			_g.drawString(_str, _posX + 1, _posY + 1, true, true);
			_g.drawString(_str, _posX + 1, _posY - 1, true, true);
			_g.drawString(_str, _posX - 1, _posY + 1, true, true);
			_g.drawString(_str, _posX - 1, _posY - 1, true, true);
			_g.setColor(_fontColor);
			_g.drawString(_str, _posX, _posY, true, true);
		}
	}
	
	protected void setButtonImage(int aID){
		int[] buttonFile = {
				R.drawable.action,
				R.drawable.back,
				R.drawable.option,
				R.drawable.person,
				R.drawable.evidence,
				R.drawable.score,
				R.drawable.arrow_lr,
				R.drawable.arrow_lr2,
				R.drawable.conversation_arrow,
				R.drawable.conversation,
				R.drawable.slide,
				R.drawable.scaling,
				R.drawable.setting_button,
				R.drawable.yes_no,
				R.drawable.backtitle,
				R.drawable.tsukitsuke,
				R.drawable.video,
				R.drawable.psylock,
				R.drawable.safe,	
				R.drawable.rot0,
				R.drawable.tubotukituke,
				R.drawable.tubo_arror,
				R.drawable.tubo_make,
				R.drawable.zrot1,
				R.drawable.credit_button,
				R.drawable.title_arrow//25
		};
		
		// Images are loaded on first use and cached. buttonImage must already hold at least aID+1
		// slots; buttonFile has 26 entries, 0 to 25.
		if(buttonImage[aID] == null){
			buttonImage[aID] = CpImage.createImage(buttonFile[aID]);
		}
	}
	protected void cleanButton(){
		// buttonState needs at least 65 rows of 3 ints. Columns 0 and 1 are cleared to 0 and
		// column 2 to -1.
		for(int i=0;i<65;i++){
			buttonState[i][0] = 0;
			buttonState[i][2] = -1;
			buttonState[i][1] = 0;
		}
	}
	protected void initButton(){
		cleanButton();		
		buttonState[1][2] = 1;
		buttonState[2][2] = 2;
		buttonState[3][2] = 5;
		buttonState[4][2] = 8;
		buttonState[5][2] = 8;
		buttonState[6][2] = 8;
		buttonState[7][2] = 6;
		buttonState[8][2] = 6;
		buttonState[9][2] = 0;
		buttonState[10][2] = 0;
		buttonState[11][2] = 0;
		buttonState[12][2] = 0;
		buttonState[13][2] = 0;
		buttonState[14][2] = 0;
		buttonState[15][2] = 0;
		buttonState[16][2] = 0;
		buttonState[17][2] = 3;
		buttonState[18][2] = 4;
		buttonState[20][2] = 10;
		buttonState[19][2] = 10;
		buttonState[21][2] = 13;
		buttonState[22][2] = 13;
		buttonState[23][2] = 14;
		buttonState[24][2] = 16;
		buttonState[25][2] = 16;
		buttonState[43][2] = 16;
		buttonState[44][2] = 16;
		buttonState[26][2] = 17;
		buttonState[27][2] = 17;
		buttonState[29][2] = 19;
		buttonState[28][2] = 19;
		buttonState[30][2] = 20;
		buttonState[31][2] = 19;
		buttonState[32][2] = 19;
		buttonState[33][2] = 21;
		buttonState[34][2] = 21;
		buttonState[35][2] = 22;
		buttonState[36][2] = 24;
		buttonState[37][2] = 25;
		buttonState[38][2] = 25;
		buttonState[39][2] = 25;
		buttonState[40][2] = 25;
		buttonState[41][2] = 25;
		buttonState[42][2] = 25;
		buttonState[42][2] = 25;
		int l;
		// Rows 45 to 55 get type 18 and rows 56 to 63 get 0x100. Rows 0 and 64 keep -1 from
		// cleanButton.
		for(l=0;l<11;l++){
			buttonState[l+45][2] = 18;
		}		
		for(l=0;l<8;l++){
			buttonState[l+56][2] = 0x100;
		}	
		
		// Orientation 1 is checked before 2; any other orientation uses touch layout 0.
		if(Main.checkOrientation(1)){
			setTouchButton(1);
		}else if(Main.checkOrientation(2)){
			setTouchButton(2);
		}else{
			setTouchButton(0);
		}
	} 	
	/**
	 * セーブ用バッファに数値をセットする。
	 * @param _data ｂｙｔｅ値
	 * @return 正常動作：ｔｒｕｅ
	 */
	public boolean write(byte []_data){
		boolean rtn = false;
		try{
			// On overflow the bytes already copied stay written and the offset stays advanced; the
			// method then returns false.
			for(int i=0;i<_data.length;i++){
				buffSave[saveOffset] = _data[i];
				saveOffset++;
			}
			rtn = true;
		}catch (Exception e) {}
		return rtn;
	}
	public boolean writeByte(int _data){
		boolean rtn = false;
		try{
			buffSave[saveOffset] = (byte)_data;
			saveOffset++;
			rtn = true;
		}catch (Exception e) {}
		return rtn;
	}
	public boolean writeInt(int _data){
		boolean rtn = false;
		try{
			// Big-endian, high byte first. A store past the end throws before saveOffset moves, so
			// the offset is unchanged on failure.
			buffSave[saveOffset] = (byte)((_data>>24)&0x000000FF);
			buffSave[saveOffset+1] = (byte)((_data>>16)&0x000000FF);
			buffSave[saveOffset+2] = (byte)((_data>>8)&0x000000FF);
			buffSave[saveOffset+3] = (byte)(_data&0x000000FF);
			saveOffset +=4;
			rtn = true;
		}catch (Exception e) {}
		return rtn;
	}
	public boolean writeShort(int _data){
		boolean rtn = false;
		try{
			// Big-endian: 0x1234 is stored as 0x12 then 0x34.
			buffSave[saveOffset+0] = (byte)((_data>>8)&0x000000FF);
			buffSave[saveOffset+1] = (byte)((_data)&0x000000FF);
			saveOffset +=2;
			rtn = true;
		}catch (Exception e) {}
		return rtn;
	}
	
	public boolean writeLong(long _data){
		boolean rtn = false;
		try{
			buffSave[saveOffset] = (byte)((_data>>56)&0x00000000000000FFL);
			buffSave[saveOffset+1] = (byte)((_data>>48)&0x00000000000000FFL);
			buffSave[saveOffset+2] = (byte)((_data>>40)&0x00000000000000FFL);
			buffSave[saveOffset+3] = (byte)((_data>>32)&0x00000000000000FFL);
			buffSave[saveOffset+4] = (byte)((_data>>24)&0x00000000000000FFL);
			buffSave[saveOffset+5] = (byte)((_data>>16)&0x00000000000000FFL);
			buffSave[saveOffset+6] = (byte)((_data>>8)&0x00000000000000FFL);
			buffSave[saveOffset+7] = (byte)((_data)&0x00000000000000FFL);			
			saveOffset +=8;
			rtn = true;
		}catch (Exception e) {}
		return rtn;
	}
	public boolean writeIntArray(int []_array,int _length){
		boolean rtn = false;
		for(int i=0;i<_length;i++){
			try{
				// Returns false only if reading _array throws, such as with null or _length past
				// its end.
				writeInt(_array[i]);
			}catch (Exception e) {return rtn;}
		}
		return true;
	}	
	public boolean writeShortArray(short []_array,int _length){
		boolean rtn = false;
		for(int i=0;i<_length;i++){
			try{
				writeShort(_array[i]);
			}catch (Exception e) {return rtn;}
		}
		return true;
	} 
	public boolean endWrite(){
		boolean rtn = false;
		try{
			OutputStream saveFile=null;
			// Mode 0 writes config.out, 1 save.out, 2 save_auto.out. Any other mode leaves
			// saveFile null and the call returns false.
			switch (openMode) {
			case 0:
				saveFile = (new CpStorage("config.out")).openOutputStreamSD();
				break;
			case 1:
				saveFile = (new CpStorage("save.out")).openOutputStreamSD();
				break;
			case 2:
				saveFile = (new CpStorage("save_auto.out")).openOutputStreamSD();
				break;
			}
			// The whole buffer is written, whatever saveOffset has reached.
			saveFile.write(buffSave);
			saveFile.close();
			rtn = true;
		}catch (Exception e) {}
		return rtn;
	}

	/** タッチ座標からボタンを定義する */
	protected void setTouchButton(int Orientation) {
		// Image rectangles are set first on every call because the touch rectangles below take
		// their width and height from them. Running this block each time also restores the entries
		// that the 1/2 branch overwrites when the layout switches back to 0.
		SETRECT(buttonImageRect[1], 0, 0, 30, 15);
		SETRECT(buttonImageRect[2], 0, 0, 30, 20);
		SETRECT(buttonImageRect[3], 0, 0, 30, 20);
		SETRECT(buttonImageRect[4], 0, 0, 30, 25);
		SETRECT(buttonImageRect[5], 30, 0, 30, 25);
		SETRECT(buttonImageRect[6], 30, 0, 30, 25);
		SETRECT(buttonImageRect[7], 0, 0, 15, 60);
		SETRECT(buttonImageRect[8], 15, 0, 15, 60);
		SETRECT(buttonImageRect[9], 0, 0, 30, 30);
		SETRECT(buttonImageRect[10], 0, 0, 30, 30);
		SETRECT(buttonImageRect[11], 30, 0, 30, 30);
		SETRECT(buttonImageRect[12], 60, 0, 30, 30);
		SETRECT(buttonImageRect[14], 90, 0, 30, 30);
		SETRECT(buttonImageRect[15], 90, 0, 30, 30);
		SETRECT(buttonImageRect[16], 90, 0, 30, 30);
		SETRECT(buttonImageRect[20], 30, 0, 30, 15);
		SETRECT(buttonImageRect[19], 0, 0, 30, 15);
		SETRECT(buttonImageRect[21], 0, 0, 30, 30);
		SETRECT(buttonImageRect[22], 30, 0, 30, 30);
		SETRECT(buttonImageRect[13], 120, 0, 30, 30);
		SETRECT(buttonImageRect[17], 0, 0, 30, 15);
		SETRECT(buttonImageRect[18], 0, 0, 30, 15);
		SETRECT(buttonImageRect[23], 0, 0, 30, 15);
		SETRECT(buttonImageRect[24], 0, 0, 30, 15);
		SETRECT(buttonImageRect[25], 30, 0, 30, 15);
		SETRECT(buttonImageRect[43], 90, 0, 30, 15);
		SETRECT(buttonImageRect[44], 60, 0, 30, 15);
		SETRECT(buttonImageRect[26], 0, 0, 30, 20);
		SETRECT(buttonImageRect[27], 30, 0, 30, 20);
		SETRECT(buttonImageRect[28], 0, 0, 22, 18);
		SETRECT(buttonImageRect[29], 22, 0, 22, 18);
		SETRECT(buttonImageRect[30], 0, 0, 27, 35);
		SETRECT(buttonImageRect[31], 0, 0, 22, 18);
		SETRECT(buttonImageRect[32], 22, 0, 22, 18);
		SETRECT(buttonImageRect[33], 0, 0, 27, 16);
		SETRECT(buttonImageRect[34], 27, 0, 27, 16);
		SETRECT(buttonImageRect[35], 0, 0, 27, 35);
		SETRECT(buttonImageRect[37], 0, 0, 18, 18);
		SETRECT(buttonImageRect[38], 18, 0, 18, 18);
		SETRECT(buttonImageRect[39], 0, 36, 18, 18);
		SETRECT(buttonImageRect[40], 18, 36, 18, 18);
		SETRECT(buttonImageRect[41], 0, 36, 18, 18);
		SETRECT(buttonImageRect[42], 18, 36, 18, 18);
		SETRECT(buttonImageRect[36], 0, 0, 22, 10);
		SETRECT(buttonImageRect[57], 0, 0, 27, 35);

		// 14x14 cells laid side by side in one image strip
		for (int i = 0; i < 10; i++) {
			// Indices 45..54 step 14px along the strip. For example, i = 9 gives x = 126, and the
			// next cell, index 55, starts at 140 with width 30.
			SETRECT(buttonImageRect[i + 45], i * 14, 0, 14, 14);
		}
		SETRECT(buttonImageRect[55], 140, 0, 30, 14);
		// 240x160 screen layout
		if (Orientation == 0) {
			// This branch and the 1/2 branch write different values here (6/19 versus 7/23). Each
			// branch must set them so that switching layouts does not leave the other layout's
			// value behind.
			buttonState[7][2] = 6;
			buttonState[8][2] = 6;
			buttonState[31][2] = 19;
			buttonState[32][2] = 19;
			SETRECT(buttonTouchRect[1], 0, 160 - buttonImageRect[1].h, buttonImageRect[1].w, buttonImageRect[1].h);
			SETRECT(buttonTouchRect[2], 240 - buttonImageRect[2].w, 0, buttonImageRect[2].w, buttonImageRect[2].h);
			SETRECT(buttonTouchRect[3], 0, 0, buttonImageRect[3].w, buttonImageRect[3].h);
			SETRECT(buttonTouchRect[4], 5, 126, buttonImageRect[4].w, buttonImageRect[4].h);
			SETRECT(buttonTouchRect[5], 240 - buttonImageRect[5].w - 5, 126, buttonImageRect[5].w, buttonImageRect[5].h);
			SETRECT(buttonTouchRect[6], 240 - buttonImageRect[5].w - 5, 126, buttonImageRect[5].w, buttonImageRect[5].h);
			SETRECT(buttonTouchRect[7], 5, 55, buttonImageRect[7].w, buttonImageRect[7].h);
			SETRECT(buttonTouchRect[8], 240 - buttonImageRect[8].w - 5, 55, buttonImageRect[8].w, buttonImageRect[8].h);
			SETRECT(buttonTouchRect[9], 0, 0, buttonImageRect[9].w, buttonImageRect[9].h);
			SETRECT(buttonTouchRect[10], 38, 145 - buttonImageRect[9].h, buttonImageRect[9].w, buttonImageRect[9].h);
			SETRECT(buttonTouchRect[11], 83, 145 - buttonImageRect[11].h, buttonImageRect[11].w, buttonImageRect[11].h);
			SETRECT(buttonTouchRect[12], 128, 145 - buttonImageRect[12].h, buttonImageRect[12].w, buttonImageRect[12].h);
			SETRECT(buttonTouchRect[13], 5, 80, buttonImageRect[13].w, buttonImageRect[13].h);
			SETRECT(buttonTouchRect[14], 240 - buttonImageRect[14].w - 5, 80, buttonImageRect[14].w,
					buttonImageRect[14].h);
			SETRECT(buttonTouchRect[15], 240 - buttonImageRect[14].w, 0, buttonImageRect[15].w, buttonImageRect[15].h);
			SETRECT(buttonTouchRect[16], 173, 145 - buttonImageRect[14].h, buttonImageRect[15].w, buttonImageRect[15].h);
			SETRECT(buttonTouchRect[20], (240 - buttonImageRect[20].w) / 2, 160 - buttonImageRect[20].h,
					buttonImageRect[20].w, buttonImageRect[20].h);
			SETRECT(buttonTouchRect[19], (240 - buttonImageRect[19].w) / 2, 160 - buttonImageRect[19].h,
					buttonImageRect[19].w, buttonImageRect[19].h);
			SETRECT(buttonTouchRect[17], 240 - buttonImageRect[17].w, 160 - buttonImageRect[17].h,
					buttonImageRect[17].w, buttonImageRect[17].h);
			SETRECT(buttonTouchRect[18], 240 - buttonImageRect[18].w, 160 - buttonImageRect[18].h,
					buttonImageRect[18].w, buttonImageRect[18].h);
			SETRECT(buttonTouchRect[21], 60, 95, buttonImageRect[21].w, buttonImageRect[21].h);
			SETRECT(buttonTouchRect[22], 240 - buttonImageRect[22].w - 60, 95, buttonImageRect[22].w,
					buttonImageRect[22].h);
			SETRECT(buttonTouchRect[23], 240 - buttonImageRect[23].w, 160 - buttonImageRect[23].h,
					buttonImageRect[23].w, buttonImageRect[23].h);
			SETRECT(buttonTouchRect[24], 200 - buttonImageRect[24].w, 160 - buttonImageRect[24].h,
					buttonImageRect[24].w, buttonImageRect[24].h);
			SETRECT(buttonTouchRect[25], 40, 160 - buttonImageRect[25].h, buttonImageRect[25].w, buttonImageRect[25].h);
			SETRECT(buttonTouchRect[44], 105, 160 - buttonImageRect[44].h, buttonImageRect[44].w, buttonImageRect[44].h);
			SETRECT(buttonTouchRect[43], 105, 160 - buttonImageRect[43].h, buttonImageRect[43].w, buttonImageRect[43].h);
			SETRECT(buttonTouchRect[26], 0, 0, buttonImageRect[26].w, buttonImageRect[26].h);
			SETRECT(buttonTouchRect[27], 240 - buttonImageRect[27].w, 0, buttonImageRect[27].w, buttonImageRect[27].h);
			SETRECT(buttonTouchRect[28], 120, 22, buttonImageRect[28].w, buttonImageRect[28].h);
			SETRECT(buttonTouchRect[29], 198, 22, buttonImageRect[29].w, buttonImageRect[29].h);
			SETRECT(buttonTouchRect[30], 94, 63, buttonImageRect[30].w, buttonImageRect[30].h);
			SETRECT(buttonTouchRect[31], 131, 13, buttonImageRect[31].w, buttonImageRect[31].h);
			SETRECT(buttonTouchRect[32], 208, 13, buttonImageRect[32].w, buttonImageRect[32].h);
			SETRECT(buttonTouchRect[33], 128, 138, buttonImageRect[33].w, buttonImageRect[33].h);
			SETRECT(buttonTouchRect[34], 209, 138, buttonImageRect[34].w, buttonImageRect[34].h);
			SETRECT(buttonTouchRect[35], 106, 63, buttonImageRect[35].w, buttonImageRect[35].h);
			SETRECT(buttonTouchRect[37], 10, 71, buttonImageRect[37].w, buttonImageRect[37].h);
			SETRECT(buttonTouchRect[38], 172, 71, buttonImageRect[38].w, buttonImageRect[38].h);
			SETRECT(buttonTouchRect[39], 20, 60, buttonImageRect[39].w, buttonImageRect[39].h);
			SETRECT(buttonTouchRect[41], 208, 60, buttonImageRect[39].w, buttonImageRect[39].h);
			SETRECT(buttonTouchRect[40], 20, 103, buttonImageRect[39].w, buttonImageRect[39].h);
			SETRECT(buttonTouchRect[42], 208, 103, buttonImageRect[40].w, buttonImageRect[40].h);
			SETRECT(buttonTouchRect[36], 240 - buttonImageRect[36].w, 0, buttonImageRect[36].w, buttonImageRect[36].h);

			// 3-column grid of 16px cells
			for (int i = 0; i < 11; i++) {
				// This runs to 11, so it also places index 55, the wider cell. For example, i = 4
				// gives x = 1*16 + 97 = 113 and y = 1*16 + 62 = 78, and i = 10 lands in column 1
				// of row 3.
				SETRECT(buttonTouchRect[i + 45], i % 3 * 16 + 97, i / 3 * 16 + 62, buttonImageRect[i + 45].w,
						buttonImageRect[i + 45].h);
			}
			// 4x2 grid of 30x30 buttons
			for (int i = 0; i < 8; i++) {
				// The low two bits pick the column and i >> 2 picks the row. For example, i = 5
				// gives x = 1*40 + 45 = 85 and y = 1*38 + 41 = 79. Index 57 is placed here, not
				// from its own image size.
				SETRECT(buttonTouchRect[i + 56], (i & 3) * 40 + 45, (i >> 2) * 38 + 41, 30, 30);
			}
			return;
		}
		// 160-wide layout whose height depends on the second screen position
		if (Orientation == 1 || Orientation == 2) {
			// A second screen Y of 120 leaves offsetY = 120. At exactly 240 the subtraction would
			// give 0, so the full height of 240 is used instead and the layout is shifted 40px
			// right.
			int offsetY = 240 - Main.getSecondScreenY();
			int offsetX = 0;
			if (Main.getSecondScreenY() == 240) {
				offsetY = 240;
				offsetX = 40;
			}
			// Integer division. offsetY 240 gives 85 and offsetY 120 gives 25, so offsetY below 70
			// makes this negative.
			final int act_y = (offsetY - 70) / 2;
			buttonState[7][2] = 7;
			buttonState[8][2] = 7;
			// These image sizes are replaced before any touch rectangle below reads them, so this
			// must stay ahead of the SETRECT calls for 7, 8 and 30–35.
			SETRECT(buttonImageRect[7], 0, 0, 10, 40);
			SETRECT(buttonImageRect[8], 10, 0, 10, 40);
			SETRECT(buttonImageRect[30], 27, 0, 27, 15);
			buttonState[31][2] = 23;
			buttonState[32][2] = 23;
			SETRECT(buttonImageRect[31], 18, 0, 18, 22);
			SETRECT(buttonImageRect[32], 36, 0, 18, 22);
			SETRECT(buttonImageRect[33], 0, 32, 13, 51);
			SETRECT(buttonImageRect[34], 13, 32, 13, 51);
			SETRECT(buttonImageRect[35], 27, 0, 29, 22);
			SETRECT(buttonTouchRect[1], offsetX, offsetY - buttonImageRect[1].h, buttonImageRect[1].w,
					buttonImageRect[1].h);
			SETRECT(buttonTouchRect[2], 160 - buttonImageRect[2].w, 0, buttonImageRect[2].w, buttonImageRect[2].h);
			SETRECT(buttonTouchRect[3], 0, 0, buttonImageRect[3].w, buttonImageRect[3].h);
			SETRECT(buttonTouchRect[4], 40, offsetY - buttonImageRect[4].h - 5, buttonImageRect[4].w,
					buttonImageRect[4].h);
			SETRECT(buttonTouchRect[5], 160 - buttonImageRect[5].w - 40, offsetY - buttonImageRect[5].h - 5,
					buttonImageRect[5].w, buttonImageRect[5].h);
			SETRECT(buttonTouchRect[6], (160 - buttonImageRect[5].w) / 2, offsetY - buttonImageRect[4].h - 5,
					buttonImageRect[5].w, buttonImageRect[5].h);
			SETRECT(buttonTouchRect[7], 3, 42, buttonImageRect[7].w, buttonImageRect[7].h);
			SETRECT(buttonTouchRect[8], 160 - buttonImageRect[8].w - 3, 42, buttonImageRect[8].w, buttonImageRect[8].h);
			SETRECT(buttonTouchRect[9], 0, 0, buttonImageRect[9].w, buttonImageRect[9].h);
			SETRECT(buttonTouchRect[10], 40, act_y, buttonImageRect[9].w, buttonImageRect[9].h);
			SETRECT(buttonTouchRect[11], 160 - buttonImageRect[11].w - 40, act_y,
					buttonImageRect[11].w, buttonImageRect[11].h);
			SETRECT(buttonTouchRect[12], 40, act_y + 40,
					buttonImageRect[12].w, buttonImageRect[12].h);
			SETRECT(buttonTouchRect[13], 40, offsetY / 2 - buttonImageRect[13].h,
					buttonImageRect[13].w, buttonImageRect[13].h);
			SETRECT(buttonTouchRect[14], 160 - buttonImageRect[14].w - 40, offsetY / 2 - buttonImageRect[14].h,
					buttonImageRect[14].w, buttonImageRect[14].h);
			SETRECT(buttonTouchRect[15], 160 - buttonImageRect[14].w, 0, buttonImageRect[15].w, buttonImageRect[15].h);
			SETRECT(buttonTouchRect[16], 160 - buttonImageRect[16].w - 40, act_y + 40, buttonImageRect[15].w,
					buttonImageRect[15].h);
			SETRECT(buttonTouchRect[17], 160 - buttonImageRect[17].w, offsetY - buttonImageRect[17].h,
					buttonImageRect[17].w, buttonImageRect[17].h);
			SETRECT(buttonTouchRect[18], 160 - buttonImageRect[18].w, offsetY - buttonImageRect[18].h,
					buttonImageRect[18].w, buttonImageRect[18].h);
			SETRECT(buttonTouchRect[20], (160 - buttonImageRect[20].w) / 2, offsetY - buttonImageRect[20].h,
					buttonImageRect[20].w, buttonImageRect[20].h);
			SETRECT(buttonTouchRect[19], (160 - buttonImageRect[19].w) / 2, offsetY - buttonImageRect[19].h,
					buttonImageRect[19].w, buttonImageRect[19].h);
			SETRECT(buttonTouchRect[21], 60, 95, buttonImageRect[21].w, buttonImageRect[21].h);
			SETRECT(buttonTouchRect[22], 240 - buttonImageRect[22].w - 60, 95, buttonImageRect[22].w,
					buttonImageRect[22].h);
			SETRECT(buttonTouchRect[23], offsetX + 160 - buttonImageRect[23].w, offsetY - buttonImageRect[23].h,
					buttonImageRect[23].w, buttonImageRect[23].h);
			SETRECT(buttonTouchRect[24], 150 - buttonImageRect[24].w, offsetY - buttonImageRect[24].h - 18,
					buttonImageRect[24].w, buttonImageRect[24].h);
			SETRECT(buttonTouchRect[25], 10, offsetY - buttonImageRect[25].h - 18, buttonImageRect[25].w,
					buttonImageRect[25].h);
			SETRECT(buttonTouchRect[44], 65, offsetY - buttonImageRect[44].h - 18, buttonImageRect[44].w,
					buttonImageRect[44].h);
			SETRECT(buttonTouchRect[43], 65, offsetY - buttonImageRect[43].h - 18, buttonImageRect[43].w,
					buttonImageRect[43].h);
			SETRECT(buttonTouchRect[26], 0, 0, buttonImageRect[26].w, buttonImageRect[26].h);
			SETRECT(buttonTouchRect[27], 160 - buttonImageRect[27].w, 0, buttonImageRect[27].w, buttonImageRect[27].h);
			SETRECT(buttonTouchRect[30], 66, 0, buttonImageRect[30].w, buttonImageRect[30].h);
			SETRECT(buttonTouchRect[31], 120, 30, buttonImageRect[31].w, buttonImageRect[31].h);
			SETRECT(buttonTouchRect[32], 120, 90, buttonImageRect[32].w, buttonImageRect[32].h);
			SETRECT(buttonTouchRect[33], 2, 45, buttonImageRect[33].w, buttonImageRect[33].h);
			SETRECT(buttonTouchRect[34], 160 - buttonImageRect[34].w - 2, 45, buttonImageRect[34].w,
					buttonImageRect[34].h);
			SETRECT(buttonTouchRect[35], 65, 0, buttonImageRect[35].w, buttonImageRect[35].h);
			SETRECT(buttonTouchRect[37], 40, 111, buttonImageRect[37].w, buttonImageRect[37].h);
			SETRECT(buttonTouchRect[38], 182, 111, buttonImageRect[38].w, buttonImageRect[38].h);
			SETRECT(buttonTouchRect[39], 100, 210, buttonImageRect[39].w, buttonImageRect[39].h);
			SETRECT(buttonTouchRect[40], 128, 210, buttonImageRect[40].w, buttonImageRect[40].h);
			SETRECT(buttonTouchRect[36], 200 - buttonImageRect[36].w, 240 - buttonImageRect[36].h,
					buttonImageRect[36].w, buttonImageRect[36].h);

			// 3-column grid of 16px cells
			for (int i = 0; i < 11; i++) {
				SETRECT(buttonTouchRect[i + 45], i % 3 * 16 + 57, i / 3 * 16 + 22, buttonImageRect[i + 45].w,
						buttonImageRect[i + 45].h);
			}

			// 4x2 grid of 22x22 buttons
			for (int i = 0; i < 8; i++) {
				SETRECT(buttonTouchRect[i + 56], (i & 3) * 29 + 25, (i >> 2) * 27 + 40, 22, 22);
			}
			return;
		}
	}

	/**
	 * Writes into the passed object in place, so r must be non-null. Each value is cast to short,
	 * so only values within the short range are stored unchanged. All coordinates here are far
	 * inside it.
	 */
	protected void SETRECT(sRect r, int _x, int _y, int _w, int _h) {
		r.x = (short) _x;
		r.y = (short) _y;
		r.w = (short) _w;
		r.h = (short) _h;
	}

	/**
	 * This only acts when type is 0, layout 0 is not active and layout 1 is active. It then moves
	 * to layout 2 and returns true; in every other case nothing changes and it returns false.
	 */
	protected boolean checkScreen(int type) {
		boolean ret = false;
		if (!Main.checkOrientation(0) && type == 0) {
			if (Main.checkOrientation(1)) {
				Main.setOrientation(2);
				// This must precede setTouchButton, which reads the second screen Y. A value of
				// 240 selects the full-height, 40px-offset placement. Layouts 1 and 2 share one
				// branch there.
				Main.setSecondScreenY(240);
				setTouchButton(1);
				disposebuttonImage();
				ret = true;
			}
		}
		return ret;
	}

	protected boolean savedataCheck() {
		// True if either of the two save slot files is found, and the second is checked only when
		// the first is not.
		return checkFile("saveData0.date") || checkFile("saveData1.date");
	}
	public int screen_dummy_unused_guard;

	/**
	 * メニュー背景をオフスクリーンに描画
	 */
	protected void updateMenuBgOffScreen()
	{
		int apb = 0;
		// app_mode selects the image set, so it must be a valid first index into both base arrays
		// before anything below uses commonImageDibP.
		commonImageDibP = commonImageDibP_base[app_mode];
		commonImageBmpP = commonImageBmpP_base[app_mode];
		if (isDrawMenuBgOffScreen && menuBgOffScreen != null)
		{
			DBGPRINT3("実行:updateMenuBgOffScreen");
			CpGraphics g = menuBgOffScreen.getGraphics();
			if (screen == 76)
			{
				g.setColor(0);
				g.fillRect(0, 0, 240, 240, true);
				isDrawMenuBgOffScreen = false;
			}
			else
			{
				if (commonImageDibP[0] != null)
				{
					g.setColor(0);
					g.fillRect(0, 0, 240, 240, true);
				}
				// 背景を左右反転して並べる
				g.drawImage(commonImageDibP[0], 0, 0, true);
				g.setFlipMode(1);
				// The mirrored copy is drawn at x 120, so a 120-wide background fills the 240-wide
				// screen as a symmetric pair.
				g.drawImage(commonImageDibP[0], 120, 0, true);
				g.setFlipMode(0);
				// Windows and menus are drawn only while ig_addImg[11] is null, and only this
				// branch clears isDrawMenuBgOffScreen, so with that image present the flag stays
				// set.
				if (ig_addImg[11] == null)
				{
					int windowType = systemDrawType[1];
					int def = 0;
					switch (windowType)
					{
						case 0:
						{
							int posY = 5;
							int drawType = systemDrawType[0];
							switch (state)
							{
								case 12:
								case 15:
								case 18:
								case 26:
								case 28:
								case 29:
								case 30:
								case 46:
								case 49:
								case 123:
								{
									drawWindow(g, 45, posY, 150, 100, 3, false);
									break;
								}
								case 27:
								{
									drawWindow(g, 45, posY, 150, 60, 3, false);
									break;
								}
								case 107:
								case 108:
								{
									// def counts the short 40-high windows; the apb adjustments
									// below take effect only when def is nonzero.
									def++;
									drawWindow(g, 45, posY, 150, 40, 3, false);
									break;
								}
								case 109:
								{
									if (Main.checkOrientation(0))
									{
										drawWindow(g, 45, posY, 150, 80, 3, false);
										break;
									}
									drawWindow(g, 45, posY, 150, 101, 3, false);
									break;
								}
								default:
								{
									def++;
									drawWindow(g, 45, posY, 150, 40, 3, false);
									break;
								}
							}
							posY = 8;
							if (systemDrawType[0] == 4)
							{
								apb = 2;
							}
							if (systemDrawType[0] == 14 || systemDrawType[0] == 9)
							{
								apb = 2;
							}
							if (systemDrawType[0] == 10 || systemDrawType[0] == 1)
							{
								apb = 3;
							}
							if (def == 0)
							{
								apb = 0;
							}
							// Screen 96 draws its three info strings at x 65, 110 and 155, then
							// leaves case 0 early, skipping the title and episode name; the
							// GS_name and systemDrawType steps below still run.
							if (screen == 96)
							{
								int iOfsX = 65;
								if (!Main.checkOrientation(0))
								{
									setSize(33);
									drawSystemText(g, 45, posY, system_title_num);
									posY = 46;
								}
								else
								{
									posY = 61;
								}
								setSize(22);
								g.setColor(16776960);
								for (int infoIndex = 0; infoIndex < 3; infoIndex++)
								{
									g.drawString(strSystemDrawInfo[infoIndex + 1], iOfsX + infoIndex * 45, posY, true, false);
								}
								if (Main.checkOrientation(0))
								{
									posY = 2;
								}
								else
								{
									posY = 25;
								}
								setSize(18);
								drawSystemMessage(g, strSystemDrawInfoMsg, posY + 6);
								setSize(24);
								break;
							}
							// These screens force apb to 3 whatever def is, so the message starts
							// at 21 (17 on screen 101).
							if (screen == 94 || screen == 95 || screen == 101)
							{
								posY = 8;
								apb = 3;
							}
							DBGPRINT("system_title_num=" + system_title_num);
							setSize(22);
							if (system_title_num != -1)
							{
								drawSystemText(g, 45, posY, system_title_num);
							}
							setSize(24);
							// Each apb step lifts the message 3 px: apb 0 gives 30, 2 gives 24, 3
							// gives 21.
							posY = 30 - apb * 3;
							if (screen == 101)
							{
								posY -= 4;
							}
							int msgType = systemDrawType[0];
							// isDrawWinMessage is one-shot: drawSystemMessage clears it, so the 6
							// px lift applies only to the next message drawn.
							if (isDrawWinMessage && screen != 101)
							{
								posY -= 6;
							}
							setSize(18);
							if (screen == 36)
							{
								posY -= 8;
							}
							drawSystemMessage(g, strSystemDrawInfoMsg, posY + 6);
							// -1 means no episode name; any other value must index strEpisodeName.
							if (isEpsode_num != -1)
							{
								g.drawString(strEpisodeName[isEpsode_num], 120, posY + 8, true, true);
							}
							setSize(24);
							break;
						}
						case 1:
							drawWindow(g, 0, 188, 1);
							break;
						default:
							break;
					}
					if (GS_name != null)
					{
						// Makes the next drawSystemMessage call draw in yellow; that call resets
						// the flag, so only GS_name is coloured.
						gsn_on = 1;
						if (screen == 36)
						{
							apb -= 15;
						}
						else if (screen == 18)
						{
							apb += 2;
						}
						if (systemDrawType[0] == 9)
						{
							drawSystemMessage(g, GS_name, apb + 22);
						}
						else
						{
							drawSystemMessage(g, GS_name, apb + 28);
						}
					}
					switch (systemDrawType[0])
					{
						case 2:
						case 3:
						{
							int offsetPosY = 0;
							int menuMax;
							if (systemDrawType[0] == 3)
							{
								menuMax = 3;
							}
							else
							{
								menuMax = 2;
							}
							for (int i = 0; i < menuMax; i++)
							{
								drawWindow(g, 45, offsetPosY + 104, 5);
								offsetPosY += 32;
							}
							break;
						}
						case 4:
						case 14:
						{
							// Starts from 9 items. Vibration, the load item, settingFrom 1 and the
							// screen overrides each shrink the count, and the id list is shifted
							// to match.
							int menu_max = 9;
							if (visble_viblat)
							{
								menu_max = 8;
							}
							if (visble_load == 1)
							{
								menu_max--;
							}
							if (screen == 94)
							{
								menu_max = 5;
							}
							else if (screen == 101)
							{
								menu_max = 50;
							}
							int loop = 5;
							int [] menu_id = new int[9];
							menu_id[0] = 20;
							menu_id[2] = 10;
							menu_id[3] = 40;
							menu_id[4] = 50;
							menu_id[5] = 60;
							menu_id[6] = 80;
							menu_id[7] = 30;
							menu_id[8] = 70;
							int i;
							if (visble_viblat)
							{
								// Removes the entry at index 2 by shifting 3..8 down one; index 8
								// keeps its old value but lies past menu_max.
								for (i = 0; i < 6; i++)
								{
									menu_id[i + 2] = menu_id[i + 3];
								}
							}
							if (systemDrawType[0] == 14 && visble_load == 1)
							{
								for (i = 0; i < 8; i++)
								{
									menu_id[i] = menu_id[i + 1];
								}
							}
							if (screen != 101 && screen != 94 && settingFrom == 1)
							{
								// Drops the entry at 5 - (9 - menu_max). With menu_max 9 that
								// removes id 60 and moves 80, 30, 70 into 5..7.
								for (i = 0; i < 3; i++)
								{
									menu_id[5 - (9 - menu_max) + i] = menu_id[6 - (9 - menu_max) + i];
								}
								menu_max--;
							}
							// 描画順の選択位置からのずれ
							int [] drawpDefault = new int[5];
							// Negative offsets are stored as menu_max - k so the modulo below
							// stays non-negative. The unset last entry is 0, the selected item,
							// which is therefore drawn last and on top.
							drawpDefault[0] = menu_max - 2;
							drawpDefault[1] = 2;
							drawpDefault[2] = menu_max - 1;
							drawpDefault[3] = 1;
							int [] drawp = drawpDefault;
							// [0]:静止時 [1]:正方向回転 [2]:逆方向回転
							float [][] scalDefault = new float[3][];
							scalDefault[0] = new float[]{0.75F, 0.75F, 0.9F, 0.9F, 1.0F, 0.0F, 0.0F};
							scalDefault[1] = new float[]{0.9F, 0.6F, 1.0F, 0.75F, 0.9F, 0.0F, 0.0F};
							scalDefault[2] = new float[]{0.6F, 0.9F, 0.75F, 1.0F, 0.9F, 0.0F, 0.0F};
							int [][] posYDefault = new int[3][];
							int [] posYStill = new int[7];
							posYStill[0] = 50;
							posYStill[1] = 123;
							posYStill[2] = 62;
							posYStill[3] = 106;
							posYStill[4] = 82;
							posYDefault[0] = posYStill;
							int [] posYForward = new int[7];
							posYForward[0] = 62;
							posYForward[1] = 123;
							posYForward[2] = 82;
							posYForward[3] = 123;
							posYForward[4] = 106;
							posYDefault[1] = posYForward;
							int [] posYBackward = new int[7];
							posYBackward[0] = 50;
							posYBackward[1] = 106;
							posYBackward[2] = 50;
							posYBackward[3] = 82;
							posYBackward[4] = 62;
							posYDefault[2] = posYBackward;
							float [][] scal = scalDefault;
							int [][] PosY = posYDefault;
							// Wide orientation shows 7 bars instead of 5, so it needs its own
							// offsets, scales and heights. menu_max must be at least 3 here.
							if (!Main.checkOrientation(0))
							{
								int [] drawpWide = new int[7];
								drawpWide[0] = menu_max - 3;
								drawpWide[1] = 3;
								drawpWide[2] = menu_max - 2;
								drawpWide[3] = 2;
								drawpWide[4] = menu_max - 1;
								drawpWide[5] = 1;
								drawp = drawpWide;
								float [][] scalWide = new float[3][];
								scalWide[0] = new float[]{0.75F, 0.75F, 0.9F, 0.9F, 1.0F, 1.0F, 1.0F};
								scalWide[1] = new float[]{0.9F, 0.6F, 1.0F, 0.75F, 1.0F, 0.9F, 1.0F};
								scalWide[2] = new float[]{0.6F, 0.9F, 0.75F, 1.0F, 0.9F, 1.0F, 1.0F};
								int [][] posYWide = new int[3][];
								posYWide[0] = new int[]{52, 202, 64, 184, 82, 162, 122};
								posYWide[1] = new int[]{64, 202, 82, 202, 122, 184, 162};
								posYWide[2] = new int[]{52, 184, 52, 162, 64, 122, 82};
								loop = 7;
								scal = scalWide;
								PosY = posYWide;
							}
							CpImage pBmp = CpImage.createImage(420, 90);
							pBmp.getGraphics();
							for (i = 0; i < loop; i++)
							{
								CpGraphics g2 = pBmp.getGraphics();
								// Wraps around the list. With menu_max 9 and selectNumber 0,
								// offset 7 shows item 7. selectNumber must not be negative.
								int pas = (selectNumber + drawp[i]) % menu_max;
								if (screen == 94)
								{
									IG_drawIgiariBar(g2, pas);
								}
								else if (screen == 101)
								{
									drawAchieveList(g2, pas);
								}
								else
								{
									drawMenuBar(g2, menu_id[pas]);
									int menuId = menu_id[pas];
								}
								// 奥の項目ほど暗くする
								g2.setColor(0);
								// The two farthest bars get the darkest tint; the last, selected
								// bar gets none.
								if (i < 2)
								{
									g2.setAlpha(136);
									g2.fillRect(0, 0, 140, 30, true);
								}
								else if (i < loop - 1)
								{
									g2.setAlpha(85);
									g2.fillRect(0, 0, 140, 30, true);
								}
								int roll_prc = menu_roll_proc;
								int roll = 1;
								// The sign of menu_roll_proc picks the forward (row 1) or backward
								// (row 2) target; its magnitude over 3 is the blend factor.
								if (menu_roll_proc < 0)
								{
									roll_prc = -roll_prc;
									roll = 2;
								}
								// Example: still scale 0.75, forward target 0.9, roll_prc 1 gives
								// 0.75 + 0.15 / 3 = 0.8; position 50 toward 62 gives 54.
								float scl = scal[0][i] + (scal[roll][i] - scal[0][i]) * roll_prc / 3.0F;
								int posy = PosY[0][i] + (PosY[roll][i] - PosY[0][i]) * roll_prc / 3;
								// Centres the 140-wide bar: scale 0.75 gives x = (240 - 105) / 2 =
								// 67.
								g.drawScaleImage(pBmp, (int) (240.0F - 140.0F * scl) / 2, posy, scl, 0);
							}
							pBmp.dispose();
							break;
						}
						case 6:
						{
							int episode = selectEpisode;
							DBGPRINT3("WINDOW_DRAW_TYPE_PART_SELECT:episode=" + episode);
							int drawItemNum = 5;
							if (gs_no == 1)
							{
								drawItemNum--;
							}
							// pos holds previous, current and next (drawItemNum - 1, 0, 1)
							// relative to the selected episode, wrapping at drawItemNum.
							int [] pos = new int[3];
							pos[0] = drawItemNum - 1;
							pos[2] = 1;
							int w = 145;
							boolean right = true;
							if (!Main.checkOrientation(0))
							{
								right = false;
								w = 160;
							}
							// Shift binds looser than minus, so this is (240 - w) >> 1. With w 145
							// the three panels start at -98, 47 and 192.
							int bg_x = 240 - w >> 1;
							bg_x -= w;
							for (int i = 0; i < 3; i++)
							{
								int no = (pos[i] + episode) % drawItemNum;
								DBGPRINT3("no=" + no);
								// Subtitle images load on first use and stay cached in
								// subTitle_image.
								if (subTitle_image[no] == null)
								{
									if (gs_no == 0)
									{
										subTitle_image[no] = CpImage.createImage(Integer.valueOf(2130837630 + no));
									}
									else if (gs_no == 1)
									{
										subTitle_image[no] = CpImage.createImage(Integer.valueOf(2130837636 + no));
									}
									else if (gs_no == 2)
									{
										subTitle_image[no] = CpImage.createImage(Integer.valueOf(2130837641 + no));
									}
								}
								if (subTitle_image[no] != null)
								{
									if (right)
									{
										g.drawScaleImage(subTitle_image[no], bg_x + (w >> 1), 0, 0.74F, 1);
									}
									else
									{
										g.drawScaleImage(subTitle_image[no], bg_x + (w >> 1), 0, 1.0F, 1);
									}
								}
								bg_x += w;
							}
							g.setColor(6710354);
							g.setAlpha(191);
							g.fillRect(0, 0, 240, 240, true);
							// Restores full opacity so later drawing is not tinted.
							g.setAlpha(255);
							break;
						}
						case 7:
						{
							int windowHeight = (windowLines - 2) * 15 + 140;
							break;
						}
						case 9:
						{
							boolean right = true;
							if (!Main.checkOrientation(0))
							{
								right = false;
							}
							for (int i = 0; i < 2; i++)
							{
								int x;
								int y;
								if (right)
								{
									x = i * 120;
									y = 86;
								}
								else
								{
									x = 60;
									y = i * 54 + 86;
								}
								drawWindow(g, x + 5, y, 110, 24, 9, true);
								// commonTouchRange[0..2] are set here while drawing, so the touch
								// areas always match the drawn buttons.
								commonTouchRange[i].x = (short) (x + 10);
								commonTouchRange[i].y = (short) (y + 16);
								commonTouchRange[i].w = 100;
								commonTouchRange[i].h = 22;
								drawWindow(g, commonTouchRange[i].x, commonTouchRange[i].y, 100, 22, 7, true);
								drawWindow(g, x + 25, y - 13, 16);
								String str = Main.RECODE[0];
								g.setColor(12566465);
								// Drawing first in the light colour, offset by 1 px, gives the
								// dark text a drop shadow.
								g.drawString(str, x + 60 + 1, commonTouchRange[i].y + 10 + 1, true, true);
								g.setColor(8203779);
								g.drawString(str, x + 60, commonTouchRange[i].y + 10, true, true);
								str = Main.RECODE[i + 1];
								setSize(18);
								g.setColor(12566465);
								g.drawString(str, x + 60 + 1, y - 8 + 1, true, true);
								g.setColor(8203779);
								g.drawString(str, x + 60, y - 8, true, true);
								g.setColor(16777215);
								String saveInfo;
								if (i == 0)
								{
									// Slot 0 shows saveData1.date and slot 1 shows saveData0.date.
									if (!checkFile("saveData1.date"))
									{
										str = "セーブデータがありません";
										g.drawString(str, x + 60, y + 8, true, true);
										drawSelectWindow(g, commonTouchRange[i].x, commonTouchRange[i].y, 100, 22, 2);
										str = Main.RECODE[0];
										g.setColor(5975043);
										g.drawString(str, x + 60, commonTouchRange[i].y + 10, true, true);
									}
									else
									{
										byte [] Buf = new byte[128];
										beginReadFromResource("saveData1.date");
										read(Buf);
										endRead();
										// Bytes 120 to 122 are zeroed so they never reach the
										// displayed text. trim then strips the zero bytes and
										// padding at both ends.
										Buf[122] = 0;
										Buf[121] = 0;
										Buf[120] = 0;
										saveInfo = new String(Buf).trim();
										g.drawString(saveInfo, x + 60, y + 8, true, true);
									}
								}
								else if (!checkFile("saveData0.date"))
								{
									saveInfo = "セーブデータがありません";
									g.drawString(saveInfo, x + 60, y + 8, true, true);
									drawSelectWindow(g, commonTouchRange[i].x, commonTouchRange[i].y, 100, 22, 2);
									saveInfo = Main.RECODE[0];
									g.setColor(5975043);
									g.drawString(saveInfo, x + 60, commonTouchRange[i].y + 10, true, true);
								}
								else
								{
									byte [] Buf = new byte[128];
									beginReadFromResource("saveData0.date");
									read(Buf);
									endRead();
									Buf[122] = 0;
									Buf[121] = 0;
									Buf[120] = 0;
									saveInfo = new String(Buf).trim();
									g.drawString(saveInfo, x + 60, y + 8, true, true);
								}
								setSize(24);
							}
							int x;
							int y;
							if (right)
							{
								x = 70;
								y = 130;
							}
							else
							{
								x = 70;
								y = 190;
							}
							commonTouchRange[2].x = (short) x;
							commonTouchRange[2].y = (short) y;
							commonTouchRange[2].w = 100;
							commonTouchRange[2].h = 22;
							drawWindow(g, commonTouchRange[2].x, commonTouchRange[2].y, 100, 22, 7, true);
							String str = Main.RECODE[4];
							g.setColor(12566465);
							g.drawString(str, 121, commonTouchRange[2].y + 10 + 1, true, true);
							g.setColor(8203779);
							g.drawString(str, 120, commonTouchRange[2].y + 10, true, true);
							break;
						}
						case 11:
						{
							int offsetPosY = 0;
							for (int i = 0; i < 3; i++)
							{
								drawWindow(g, 45, offsetPosY + 124, 5);
								offsetPosY += 32;
							}
							break;
						}
						default:
							break;
					}
					isDrawMenuBgOffScreen = false;
				}
			}
		}
	}

	/**
	 * システムメッセージを描画（"%"で改行）
	 */
	protected void drawSystemMessage(CpGraphics g, String msg, int y)
	{
		if (msg != null)
		{
			// Lines break at each '%' and are spaced 6 px apart. A trailing '%' draws an empty
			// last line. A null msg draws nothing and leaves gsn_on and isDrawWinMessage as they
			// were.
			int baseY = y + 3;
			if (gsn_on == 1)
			{
				gsn_on = 0;
				g.setColor(16776960);
			}
			else
			{
				g.setColor(16777215);
			}
			int strCount = 0;
			int strOffset = 0;
			int dispOffset = 0;
			int strEnd = msg.length();
			g.getFont().getSize();
			if (isDrawWinMessage)
			{
				int lineHeight = g.getFont().getSize() + 1;
				isDrawWinMessage = false;
			}
			for (; strCount < strEnd; strCount++)
			{
				String dispMsg = msg.substring(strCount, strCount + 1);
				if (dispMsg.equals("%"))
				{
					dispMsg = msg.substring(strOffset, strCount);
					g.drawString(dispMsg, 120, baseY + dispOffset * 6, true, true);
					strOffset = strCount + 1;
					dispOffset++;
				}
			}
			String dispMsg = msg.substring(strOffset);
			g.drawString(dispMsg, 120, baseY + dispOffset * 6, true, true);
		}
	}

	/**
	 * サウンドの再生要求
	 */
	protected void snd_play(int sound)
	{
		// The index must be within 0..snd_soundLength-1 and either sound or SE must be enabled.
		// While auto_item_no is 200, only the current BGM may be requested.
		if ((snd_currentBgm == sound || auto_item_no != 200) && sound >= 0 && snd_soundLength > sound
				&& (snd_enableSound != 0 || snd_enableSE != 0))
		{
			// Setting one flag clears the other, so these two methods never leave a sound both
			// playing and stopping.
			snd_isPlay[sound] = true;
			snd_isStop[sound] = false;
		}
	}

	/**
	 * サウンドの停止要求
	 */
	protected void snd_stop(int sound)
	{
		// Not gated on the enable flags, so a stop still works after sound is turned off.
		if (sound >= 0 && snd_soundLength > sound)
		{
			snd_isStop[sound] = true;
			snd_isPlay[sound] = false;
		}
	}
	/**
	 * MediaPlayer calls this when a player with this listener finishes. It drives the handoff from
	 * an intro player to its loop player.
	 */
	public	void onCompletion(MediaPlayer mp)
	{
		
		snd_checkLoop();
	}
	
	/**
	 * Stores the sound names from pExtract into snd_memory[bno]. Types 0 to 2 always go to
	 * position 0, type 3 uses COMMON_SE_POS and types 4 and 5 use PART_POS_BASE. Nothing is stored
	 * when extCnt is 0 or less.
	 */
	protected void snd_setSound(int bno, int type, byte[][] pExtract, int extCnt)
	{
		if (extCnt > 0) {
			//擬似ローダー
			switch (type) {
			case 0:					//--- 共通領域
				snd_createSound(bno, 0, pExtract, extCnt);
				break;
			case 1:					//--- 共通領域
				snd_createSound(bno, 0, pExtract, extCnt);
				break;
			case 2:					//--- 共通領域
				snd_createSound(bno, 0, pExtract, extCnt);
				break;
			case 3:					//--- 共通領域
				snd_createSound(bno, COMMON_SE_POS(bno), pExtract, extCnt);
				break;
			case 4:
				snd_createSound(bno, PART_POS_BASE(bno), pExtract, extCnt);
				break;
			case 5:
				snd_createSound(bno, PART_POS_BASE(bno)+snd_partBgmMax, pExtract, extCnt);
				break;
			}
		}

		// && binds tighter than ||, so snd_initManager runs for bno 0 with any type, and for bno 1
		// only with type 4 or 5.
		if( bno == 0 || bno == 1 && type >= 4){
			snd_initManager(bno);
		}
	}
	protected void snd_createSound(int bno, int pos, byte[][] pExtract, int extCnt)
	{
		if (extCnt < 0) {
		} else {
			// Positions up to and including 256 are accepted.
			if (pos <= 256) {
				if (pExtract != null) {
					//サウンドメモリーを作る.
					for( int i = 0; i < extCnt; i++){
						int len = 0;
						// The stored name is the bytes before the first '.', so "bgm01.ogg" gives
						// "bgm01". With no '.' or a leading '.', len stays 0 and the slot is left
						// as it was.
						for( int j = 0; j < pExtract[i].length; j++){
							if( pExtract[i][j] == '.'){
								len = j;
								break;
							}
						}
						if( len > 0 ){
							// Names sit only in even slots, (pos+i)<<1; for example pos 3 and i 2
							// give slot 10. All lookups read requestNo<<1.
							snd_memory[bno][(pos+i)<<1] = new byte[len];
							for( int j = 0; j < len; j++)	snd_memory[bno][(pos+i)<<1][j] = pExtract[i][j];
						}
					}
				}
			}
		}
	}
	protected void snd_initTrack(int track, int sound)
	{
		snd_apRequestSound[track] = sound;
		snd_apPriority[track] = snd_pri[app_mode][sound];
		// The cast keeps the low 32 bits of the millisecond clock, so the value can be negative.
		snd_apStartTime[track] = (int)System.currentTimeMillis();
	}
	/**
	 * Clears the request and the playing sound but keeps snd_apPriority.
	 */
	protected void snd_initTrack(int track)
	{
		snd_apRequestSound[track] = -1;
		snd_apPlaySound[track] = -1;
		snd_apStartTime[track] = 0;
	}
	protected void	snd_requestAudioTrack(int sound)
	{
		int state = 0;
		if( !snd_isBgm(sound)){
			// SEはトラック2,3へ
			for( int track = 0; track < 2; track ++){
				// SE use only tracks 2 and 3, and snd_currentSeTrack (0 or 1) picks which is tried
				// first. Taking track 2 sets it to 1, so the next SE tries track 3 first.
				int curTrack = ((snd_currentSeTrack + track)%2)+2;
				if( snd_apPlaySound[curTrack] == sound){			// すでに鳴っている音はそのまま
					if( curTrack == 2)	snd_currentSeTrack = 1;
					else						snd_currentSeTrack = 0;
					snd_initTrack(curTrack, sound);
					return;
				}
			}
		}else{
			if( snd_apPlaySound[0] == sound){			// すでに鳴っている音はそのまま
				snd_initTrack(0, sound);
				return;
			}
		}
		if( !snd_isBgm(sound)){
			for( int track = 0; track < 2; track ++){
				int curTrack = ((snd_currentSeTrack + track)%2)+2;
				if( state != 2 && state != 3 ){
					if( curTrack == 2)	snd_currentSeTrack = 1;
					else						snd_currentSeTrack = 0;
					snd_initTrack(curTrack, sound);
					return;
				}
			}
			// 音の優先度の低いものと差し替え
			{
				// Replaces the lowest-priority SE track whose priority is at most the new sound's.
				// On a tie the first track checked wins. If no track qualifies, the request is
				// dropped.
				int lowPri = 0x00007fff;
				int selTrack = -1;
				for( int track = 0; track < 2; track ++){
					int curTrack = ((snd_currentSeTrack + track)%2)+2;
					if( snd_apPriority[curTrack] <= snd_pri[app_mode][sound]){
						if( snd_apPriority[curTrack] < lowPri){
							lowPri = snd_apPriority[curTrack];
							selTrack = curTrack;
						}
					}
				}
				if( selTrack != -1){
					if( selTrack == 2)	snd_currentSeTrack = 1;
					else						snd_currentSeTrack = 0;
					snd_initTrack(selTrack, sound);
				}
			}
		}else{
			snd_initTrack(0, sound);
		}
	}
	protected boolean snd_isLoopSe(int sound)
	{
		if( sound < 0)		return false;
		if( snd_isLoop[app_mode][sound] && !snd_isBgm(sound) )	return true;
		return false;
	}
	protected boolean snd_isBgm(int sound)
	{
		int id = 0;
		// A sound is BGM when it falls in one of three ranges. Example: resBgmMax 5, resLength 20,
		// comBgmMax 3, comLength 40, partBgmMax 4 give BGM ids 0-4, 20-22 and 60-63. Negative ids
		// are never BGM.
		if( sound < 0 || sound >= id + snd_resBgmMax ){
			id += snd_resLength;
			if( id > sound || sound >= id+snd_comBgmMax[app_mode] ){
				id += snd_comLength;
				if( id > sound || sound >= id+snd_partBgmMax ){
					return false;
				}
			}
		}
		return true;
	}
	protected void	snd_soundPhone()
	{
		int ct = 0;

		if( snd_enableSound == 0 && snd_enableSE == 0){
			return;
		}
		if( snd_soundLength <= 0)	return;
		// ＢＧＭはひとつだけ
		int requestBgm = -1;
		// Only the lowest-numbered requested BGM survives; the other BGM requests are cleared.
		for( ct = 0; ct < snd_soundLength; ct++){
			if( snd_isPlay[ct]  && snd_isBgm(ct) ){
				if( requestBgm == -1){
					requestBgm = ct;
				}else{
					snd_isPlay[ct] = false;
					continue;
				}
			}
		}
		if( requestBgm != -1){
			// ほかのＢＧＭがなっていたときは止める
			int bgmNo = snd_apPlaySound[0];
			if( bgmNo != requestBgm && bgmNo >= 0){
				snd_stop(bgmNo);
			}
		}
		// ＳＥはプライオリティ値の最も大きい物のみ残す
		int requestSeNum = -1;
		int requestSePri = -1;
		int[] backTrack = new int[]{-1,-1,-1,-1};
		// Only the highest-priority SE survives. On equal priority the lower id is kept, because
		// >= drops the later one.
		for( ct = 0; ct < snd_soundLength; ct++){
			if( snd_isPlay[ct]  && !(snd_isBgm(ct)) ){
				if( requestSeNum == -1){
					requestSeNum = ct;
					requestSePri = snd_pri[app_mode][ct];
				}else{
					if( requestSePri >= snd_pri[app_mode][ct]){
						snd_isPlay[ct] = false;
					}else{
						snd_isPlay[requestSeNum] = false;
						requestSeNum = ct;
						requestSePri = snd_pri[app_mode][ct];
					}
				}
			}
		}
		for( int ct2 = 0; ct2 < snd_soundLength; ct2++){
			if(snd_isStop[ct2] && GCanvas.AudioMan[ct2] != null ){
				if( GCanvas.AudioMan[ct2].isPlaying() ){
					GCanvas.AudioMan[ct2].stop();
					if( backTrack[0] == ct2 ){
						loopSound = false;
						loopFile = -1;
						loopSoundCheck = false;
						setSoundID = -1;
					}
				}
			}
		}
		//////////////////////////////////////////////////////////////
		//次の再生Play
		for( ct = 0; ct < snd_soundLength; ct++){
			if( snd_isPlay[ct] ){
				snd_requestAudioTrack(ct);
			}
		}
		// Track 1 is never serviced. A request is cleared while BGM or loop SE is suspended, or
		// when it is not the current BGM or loop SE.
		for( int track = 0; track < 4; track++){
			if( track == 1 )continue;
			int requestNo = snd_apRequestSound[track];
			//BGMは上書きしない
			if( snd_suspendBgmCount > 0 && snd_isBgm(requestNo) ){
				snd_initTrack(track);
			}
			if( snd_suspendLoopSeCount > 0 && snd_isLoopSe(requestNo)){
				snd_initTrack(track);
			}
			if( snd_currentBgm != requestNo && snd_isBgm(requestNo)){
				snd_initTrack(track);
			}
			if( snd_currentLoopSe != requestNo && snd_isLoopSe(requestNo)){
				snd_initTrack(track);
			}
		}

		for( int track = 0; track < 4; track++){
			if( track == 1 )continue;
			boolean addCnstFlg = false;
			int combatBgm = 0;
			int requestNo = snd_apRequestSound[track];
			if( snd_isBgm(requestNo)){
				addCnstFlg = true;
				combatBgm = 1;
			}else{
				if( track != 0 && track != 1 )	addCnstFlg = true;
			}
			if( addCnstFlg ){
				if( requestNo >= 0 ){
					snd_apPlaySound[track] = requestNo;
					// A sound that starts playing drops back to its initial priority, so later SE
					// can replace it.
					snd_apPriority[track] = snd_initPri[app_mode][requestNo];
					snd_apRequestSound[track] = -1;
					if( backTrack[track] != -1){
						if( GCanvas.AudioMan[backTrack[track]] != null ){
							GCanvas.AudioMan[backTrack[track]].stop();
						}
					}
					if( track == 0 ){
						// Only ids below 100 are loaded from files. Slots 127 and 128 are filled
						// by anyPlaySE and anyPlayBGM.
						if( requestNo < 100 ){//bgm
							if( snd_memory[app_mode][requestNo<<1] != null ){
								//loop音ファイルチェック
								if( backTrack[track] != -1){
									if( GCanvas.AudioMan[backTrack[track]] != null ){
										GCanvas.AudioMan[backTrack[track]].dispose();
										GCanvas.AudioMan[backTrack[track]] = null;
									}
								}
								String strSound = new String(snd_memory[app_mode][requestNo<<1]);
								DBGPRINT("サウンドセット:"+strSound+":bgm="+combatBgm);

								// Placeholder names load nothing. continue skips the rest of this
								// track, including play().
								if( strSound.equals("dammy")||strSound.equals("dummy"))continue;
								int addID = checkSoundID( strSound );
								String strSound1 = new String(strSound);
								// A file with the same name plus "lp" (e.g. "bgm01lp") is a
								// separate loop part. snd_checkLoop switches to it when the intro
								// completes.
								strSound = strSound+"lp";
								int addID2 = checkSoundID( strSound );
								DBGPRINT("addID="+addID+":"+addID2);
								if(addID >= 0){
									DBGPRINT("createSound bgm000+"+addID); 
									try{
										File snd = null;
										File in;
										in = new CpStorage("snd/"+strSound1).openFileStreamSD();
										if (_SOUND_ON) {
											snd = CpSoundPlayer.createTmpSound(in, strSound1);
											GCanvas.AudioMan[requestNo] = CpSoundPlayer.getCpSoundPlayer(snd);
											// The temp file is deleted as soon as the player has
											// been built from it.
											snd.delete();
										}
										

									}catch(Exception e){
										e.printStackTrace();
									}
								}
								if(addID2 >= 0){
									loopSound = true;
									loopFile2 = new String(strSound);
									loopSoundCheck = false;
									setSoundID = requestNo;
									if( GCanvas.AudioManLoop !=  null){
										GCanvas.AudioManLoop.dispose();
										GCanvas.AudioManLoop = null;
									}
									DBGPRINT("createSoundloop bgm000+"+addID2); 
									try{
										File snd = null;
										File in;
										in = new CpStorage("snd/"+strSound).openFileStreamSD();
										if (_SOUND_ON) {
											snd = CpSoundPlayer.createTmpSound(in, strSound);
											GCanvas.AudioManLoop = CpSoundPlayer.getCpSoundPlayer(snd);
											snd.delete();
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}else{
									loopSound = false;
									loopFile = -1;
									loopFile2 = "";
									loopSoundCheck = false;
									setSoundID = -1;
								}
								if (_SOUND_ON && GCanvas.AudioMan[requestNo] != null) {
									GCanvas.AudioMan[requestNo].setOnCompletionListener(this);
								}
							}
						}
					}else{
						if( requestNo < 100 ){
							if( snd_memory[app_mode][requestNo<<1] != null ){
								String strSound = new String(snd_memory[app_mode][requestNo<<1]);
								int addID = checkSoundID( strSound );
								if(addID >= 0){
									//効果音らしい
									if (_SOUND_ON) {
									if( GCanvas.AudioMan[requestNo] != null )
									{
										if( GCanvas.AudioMan[requestNo].isPlaying())
										{
											GCanvas.AudioMan[requestNo].dispose();
											GCanvas.AudioMan[requestNo] = null;
										}
									}
									if( GCanvas.AudioMan[requestNo] == null )
									{
										if( backTrack[track] != -1){
											if( GCanvas.AudioMan[backTrack[track]] == null )
											{
												GCanvas.AudioMan[backTrack[track]].dispose();
												GCanvas.AudioMan[backTrack[track]] = null;
											}
										}
										try{
											File in;
											File snd = null;
											in = new CpStorage("snd/"+strSound).openFileStreamSD();
											snd = CpSoundPlayer.createTmpSound(in, strSound);
											GCanvas.AudioMan[requestNo] = CpSoundPlayer.getCpSoundPlayer(snd);
											snd.delete();

										}catch(Exception e){
											e.printStackTrace();
										}
									}
									}
								}
							}
						}
					}
					if( GCanvas.AudioMan[requestNo] != null ){
						//音
						GCanvas.AudioMan[requestNo].m_type = 0;
						if( snd_isBgm(requestNo)){
							GCanvas.AudioMan[requestNo].m_type = 1;
						}
						if( snd_isLoop[app_mode][requestNo] ){
							//ループ音
							if( !(loopSound) ){
								int seTime = GCanvas.AudioMan[requestNo].getTime();
								GCanvas.AudioMan[requestNo].setLoopInfo(0,seTime);
								GCanvas.AudioMan[requestNo].setLooping(true);
							}else{
								GCanvas.AudioMan[requestNo].setLoopInfo(0,0);
								if( !snd_isBgm(requestNo) && snd_isLoop[app_mode][requestNo] ){
									GCanvas.AudioMan[requestNo].setLooping(true);
								}
							}
						}else{
							GCanvas.AudioMan[requestNo].setLoopInfo(0,0);
						}
						DBGPRINT("sound play 0");
						// Keeps a stopped player alive for 10 more calls before the cleanup pass
						// below disposes it.
						snd_DelCnt[requestNo] = 10;
						if( snd_isBgm(requestNo) ){
							GCanvas.AudioMan[requestNo].setVolume(snd_enableSound);
						}else{
							GCanvas.AudioMan[requestNo].setVolume(snd_enableSE);
						}
						//フェードインチェック
						if( bgmFadeFlag == 2 ){
							if( snd_isBgm(requestNo) ){
								GCanvas.AudioMan[requestNo].setVolume(0);
							}
						}
						GCanvas.AudioMan[requestNo].play();
					}
				}
			}
		}
		for ( int ct1 = 0; ct1 < snd_soundLength; ct1 ++){
			snd_isPlay[ct1] = false;
		}
		for ( int ct1 = 0; ct1 < snd_soundLength; ct1 ++){
			snd_isStop[ct1] = false;
		}
		for( ct = 0; ct < snd_soundLength; ct++){
			if( GCanvas.AudioMan[ct] != null ){
				if( GCanvas.AudioMan[ct].m_last_method != 0){
					if( !GCanvas.AudioMan[ct].isPlaying() ){
						//再生中じゃなければ消す
						if( snd_DelCnt[ct] <= 0 ){
							GCanvas.AudioMan[ct].dispose();
							GCanvas.AudioMan[ct] = null;
						}else{
							snd_DelCnt[ct]--;
						}
					}
				}
			}
		}
		// Slot 127 shares any_sndDelCnt with slot 128. Slot 128 itself is never disposed here.
		if( (GCanvas.AudioMan[127] != null) ){
			if( !GCanvas.AudioMan[127].isPlaying() ){
				//再生中じゃなければ消す
				if( any_sndDelCnt <= 0 ){
					GCanvas.AudioMan[127].dispose();
					GCanvas.AudioMan[127] = null;
				}else{
					any_sndDelCnt--;
				}
			}
		}
		return;
	}
	protected	void	snd_checkLoop()
	{
		
		// Runs once per intro: loopSoundCheck stays true after the swap. The intro player is
		// always disposed, but the loop player is put in its place only when state is 23 or
		// anySoundFlag is set.
		if( loopSound && _SOUND_ON){
			if (!loopSoundCheck) {
				if( setSoundID >= 0 ){
					//ループ開始
					if( GCanvas.AudioMan[setSoundID] != null ){
						try{ 
							GCanvas.AudioMan[setSoundID].procLoopSleep(sound_Wait);
							GCanvas.AudioMan[setSoundID].stop();
							GCanvas.AudioMan[setSoundID].dispose();
							GCanvas.AudioMan[setSoundID] = null;
						}catch(Exception e){
							if( GCanvas.AudioMan[setSoundID] != null ){
								GCanvas.AudioMan[setSoundID].dispose();
								GCanvas.AudioMan[setSoundID] = null;
							}
						}
					}
					if( state == 23 || anySoundFlag ){
						anySoundFlag = false;
						loopSoundCheck_cnt = 0; 
						GCanvas.AudioMan[setSoundID] = GCanvas.AudioManLoop;
						
						if( GCanvas.AudioMan[setSoundID] != null ){
							int seTime = GCanvas.AudioMan[setSoundID].getTime();
							DBGPRINT("sound play 1");
							GCanvas.AudioMan[setSoundID].setLoopInfo(0,seTime);
							GCanvas.AudioMan[setSoundID].setVolume(snd_enableSound);
							GCanvas.AudioMan[setSoundID].setLooping(true);
							GCanvas.AudioMan[setSoundID].play();
						}
						loopSoundCheck = true;
					}
				}
			}
		}
	}
	protected	void	anyPlaySE( Object addID )
	{
	int ctBgm = 127;

	try
		{
		if (_SOUND_ON) {
		GCanvas.AudioMan[ctBgm] = CpSoundPlayer.getCpSoundPlayer(addID);
		}
		if( GCanvas.AudioMan[ctBgm] != null ){
			DBGPRINT("sound play 2");
			GCanvas.AudioMan[ctBgm].setLoopInfo(0, 0);
			// A one-shot SE is disposed after one extra idle call.
			any_sndDelCnt = 1; 
			GCanvas.AudioMan[ctBgm].setVolume(snd_enableSE);
			
			GCanvas.AudioMan[ctBgm].play();	
		} 
		}catch( Exception e ){
			e.printStackTrace();
		}
	}
	protected	void	anyPlayBGM( Object addID , int loopID)
	{
	int ctBgm2 = 128;
	if (_SOUND_ON) {
	GCanvas.AudioMan[ctBgm2] = CpSoundPlayer.getCpSoundPlayer(addID);
	}
	// loopID -1 means there is no loop part, so the intro plays once.
	if( loopID != -1 ){
		loopSound = true;
		loopFile = loopID;
		loopSoundCheck = false;
		anySoundFlag = true;
		setSoundID = ctBgm2;
		if( GCanvas.AudioManLoop !=  null){
			GCanvas.AudioManLoop.dispose();
			GCanvas.AudioManLoop = null;
		}
		if (_SOUND_ON) {
			GCanvas.AudioManLoop = CpSoundPlayer.getCpSoundPlayer(loopFile);
		}
	
	}
	if( GCanvas.AudioMan[ctBgm2] != null ){
		DBGPRINT("sound play 3");
		int seTime = GCanvas.AudioMan[ctBgm2].getTime();
		GCanvas.AudioMan[ctBgm2].setLoopInfo(0, seTime);
		//loop開始
		if (_SOUND_ON) {
			GCanvas.AudioMan[ctBgm2].setOnCompletionListener(this);
		}
		any_sndDelCnt = 10;
		GCanvas.AudioMan[ctBgm2].setVolume(snd_enableSound);
		
		GCanvas.AudioMan[ctBgm2].play();
	} 
	}
	protected	void	anyPlayBGM( String addID , String loopID)
	{
	int ctBgm2 = 128;
	try
		{
		File snd = null;
		File in;
		in = new CpStorage("snd/"+addID).openFileStreamSD();
		if (_SOUND_ON) {
		snd = CpSoundPlayer.createTmpSound(in, addID); 
		GCanvas.AudioMan[ctBgm2] = CpSoundPlayer.getCpSoundPlayer(snd);
		snd.delete();
		}
	
		}catch(Exception e){
			e.printStackTrace();
		}
	// An empty loopID means no loop part.
	if( loopID != "" ){
		loopSound = true;
		loopFile2 = loopID;
		loopSoundCheck = false;
		anySoundFlag = true;
		setSoundID = ctBgm2;
		if( GCanvas.AudioManLoop !=  null){
			GCanvas.AudioManLoop.dispose();
			GCanvas.AudioManLoop = null;
		}
		try
		{
			File snd = null;
			File in = null;
			in = new CpStorage("snd/"+loopFile2).openFileStreamSD();
		if (_SOUND_ON) {
			snd = CpSoundPlayer.createTmpSound(in, loopFile2); 
			GCanvas.AudioManLoop = CpSoundPlayer.getCpSoundPlayer(snd);
			snd.delete();
		}
	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	// The intro's completion listener triggers snd_checkLoop, which replaces slot 128 with
	// AudioManLoop.
	if( GCanvas.AudioMan[ctBgm2] != null ){
		DBGPRINT("sound play 3");
		int seTime = GCanvas.AudioMan[ctBgm2].getTime();
		GCanvas.AudioMan[ctBgm2].setLoopInfo(0, seTime);
		//loop開始
		if (_SOUND_ON) {
			GCanvas.AudioMan[ctBgm2].setOnCompletionListener(this);
		}
		any_sndDelCnt = 10;
		GCanvas.AudioMan[ctBgm2].setVolume(snd_enableSound);
		
		GCanvas.AudioMan[ctBgm2].play();
	} 
	}

	void anyStopSound() {
		int sound = 128;
		// Slot 128 holds this sound. Stopping it resets its delay count.
		if (GCanvas.AudioMan[sound] != null) {
			GCanvas.AudioMan[sound].stop();
			any_sndDelCnt = 0;
		}
	}

	protected void snd_procPriority() {
		for (int i = 2; i < 4; i++) {
			// Only slots 2 and 3 decay, and only while between 1 and 50. Zero and larger values
			// are left unchanged.
			if (snd_apPriority[i] >= 1 && snd_apPriority[i] <= 50) {
				snd_apPriority[i]--;
			}
		}
	}

	protected int checkSoundID(String fileName) {
		int i;
		for (i = 0; i < soundFileName.length; i++) {
			// The match ignores case. An unknown name returns -1.
			if (fileName.equalsIgnoreCase(soundFileName[i])) {
				return i;
			}
		}
		i = -1;
		return i;
	}

	protected int COMMON_SE_POS(int a) {
		// SE entries follow the BGM entries, and part entries follow both. With 10 BGM and 20 SE,
		// SE starts at 10 and part entries at 30.
		return COMMON_BGM_MAX[a] + 0;
	}

	protected int PART_POS_BASE(int a) {
		return COMMON_SE_POS(a) + COMMON_SE_MAX[a];
	}

	protected void snd_initManager(int mode) {
		// Slot order is resident, common, then part. Within each block the BGM slots come before
		// the SE slots.
		snd_bgmLength = snd_resBgmMax + snd_comBgmMax[mode] + snd_partBgmMax;
		snd_seLength = snd_resSeMax + snd_comSeMax[mode] + snd_partSeMax;
		snd_soundLength = snd_bgmLength + snd_seLength;
		snd_resLength = snd_resBgmMax + snd_resSeMax;
		snd_comLength = snd_comBgmMax[mode] + snd_comSeMax[mode];
		snd_partLength = snd_partBgmMax + snd_partSeMax;
		int s = 0;
		int e = snd_resBgmMax;
		int i;
		// BGM slots of the resident, common and part blocks start at priority 50
		for (i = s; i < e; i++) {
			snd_pri[mode][i] = 50;
		}
		s += snd_resLength;
		e = snd_comBgmMax[mode] + s;
		for (i = s; i < e; i++) {
			snd_pri[mode][i] = 50;
		}
		s += snd_comLength;
		e = snd_partBgmMax + s;
		for (i = s; i < e; i++) {
			snd_pri[mode][i] = 50;
		}
		// Every slot of this mode is copied, including ones not set above, so the starting
		// priorities are kept.
		for (i = 0; i < snd_pri[mode].length; i++) {
			snd_initPri[mode][i] = snd_pri[mode][i];
		}
	}

	protected void snd_setEnable(int rate) {
		if (rate < 0) {
			rate = 0;
		}
		// The rate is clamped to 0..10, so 7 gives 0.7 of full volume.
		snd_enableSound = rate > 10 ? 10 : rate;
		float f = snd_enableSound / 10.0F;
		if (snd_enableSound == 0) {
			for (int i = 0; i < GCanvas.AudioMan.length; i++) {
				if (GCanvas.AudioMan[i] != null && !GCanvas.AudioMan[i].isPlaying()) {
					// At zero volume each call counts down an idle player's delay, and the player
					// is disposed once the count reaches 0.
					if (snd_DelCnt[i] <= 0) {
						GCanvas.AudioMan[i].dispose();
						GCanvas.AudioMan[i] = null;
					} else {
						snd_DelCnt[i]--;
					}
				}
			}
			return;
		}
	}

	protected String getPartName(int index) {
		String retStr = "";
		if (EpisodeNum != 0) {
			int head = 0;
			for (int i = 0; i < EpisodeNum; i++) {
				head += numPartInEpisode[i];
			}
			// Indexes at or past the total part count of all episodes give an empty name.
			if (head <= index) {
				return retStr;
			}
			// The high byte holds the day in its upper nibble (15 means the final day) and the
			// part kind in its lower nibble. The low byte is the subtitle index. For example,
			// 0x2105 gives day 2, kind 1, subtitle 5.
			int param = partInfoData2[gs_no][index] >> 8 & 0xff;
			String date;
			if (param >> 4 == 15) {
				date = "\u6700\u7d42\u65e5\u30fb";
			} else if (gs_no != 0) {
				date = "" + countstr[(param >> 4) - 1];
			} else {
				date = CNT[param >> 4] + "\u65e5\u76ee\u30fb";
			}
			if ((param & 0xf) == 3) {
				if ((partInfoData2[gs_no][index] & 0xff) != 254) {
					retStr = "\u30a8\u30f3\u30c7\u30a3\u30f3\u30b0";
				} else {
					retStr = "\u30b9\u30bf\u30c3\u30d5\u30ed\u30fc\u30eb";
				}
			} else if ((partInfoData2[gs_no][index] & 0xff) != 255 && (partInfoData2[gs_no][index] & 0xff) != 254) {
				retStr = new StringBuilder(String.valueOf(date)).append(strPartName1[param & 0xf]).append("\u30fb")
						.append(strPartName2[partInfoData2[gs_no][index] & 0xff]).toString();
			} else {
				retStr = new StringBuilder(String.valueOf(date)).append(strPartName1[param & 0xf]).toString();
			}
			return retStr;
		}
		return retStr;
	}

	protected boolean getFinalEpisode(int ep_num, int mode) {
		boolean ret = true;
		int retValue;
		if (EpisodeNum != 0) {
			int head = partIndexHead[ep_num];
			int i = ep_num + gs_offset[gs_no];
			// each episode record is 66 bytes: 2 header bytes, then 4 bytes per part
			for (int part = 0; part < (partInfoData[i * 66 + 1] & 0xff); part++) {
				if ((partInfoData[i * 66 + 2 + part * 4 + 2] & 0xf) == 3) {
					if (mode != 1) {
						// head is advanced only after the check, so head - 1 is the part just
						// before the first kind-3 part. Mode 1 additionally requires subtitle byte
						// 254. With no match, the result stays true.
						ret = isPartClear[head - 1];
						break;
					}
					if ((partInfoData[i * 66 + 2 + part * 4 + 3] & 0xff) == 254) {
						ret = isPartClear[head - 1];
						break;
					}
				}
				head++;
			}
			retValue = ret ? 1 : 0;
			return retValue != 0;
		}
		retValue = ret ? 1 : 0;
		return retValue != 0;
	}

	protected int getPartIndex(int _id) {
		int i = -1;
		for (int ep = 0; ep < EpisodeNum; ep++) {
			for (int j = 0; j < numPartInEpisode[ep]; j++) {
				// Ids are stored as shorts, so masking compares them as unsigned 16-bit values.
				if ((partId[gs_no][ep][j] & 0xffff) == _id) {
					return partIndexHead[ep] + j;
				}
			}
		}
		return i;
	}

	protected void drawSystemWindow(CpGraphics g) {
		switch (systemDrawType[0]) {
			case 1:
			case 2:
			case 9:
			case 11:
				drawSystemSelect(g, selectNumber);
				break;
			case 3:
			case 4:
			case 14:
				drawSystemSelect(g, selectNumber);
				break;
			case 7:
				// A raw 100 is treated as complete, so the bar fills. progressMax must be nonzero.
				if (progress == 100) {
					progress = progressMax;
				}
				DBGPRINT2("pogress=" + progress + ":progressMax=" + progressMax);
				drawProgressBar(g, 360, 240, 350, progress * 100 / progressMax);
				break;
			default:
				break;
		}
	}

	protected void drawSystemSelect(CpGraphics g, int select) {
		switch (systemDrawType[0]) {
			case 2:
			case 3:
				{
					int namePosX = 120;
					int namePosY = 116;
					int offsetPosY = 0;
					int menuMax;
					if (systemDrawType[0] == 3) {
						menuMax = 3;
					} else {
						menuMax = 2;
					}
					// Rows are 32 px apart, and entry 0 of strSystemDrawInfo is not drawn as a
					// row.
					for (int i = 0; i < menuMax; i++) {
						if (select == i) {
							drawWindow(g, 45, offsetPosY + 104, 4);
						}
						g.drawString(strSystemDrawInfo[i + 1], namePosX, namePosY + offsetPosY, true, true);
						offsetPosY += 32;
					}
					break;
				}
			case 9:
				// touchNum -1 means nothing is touched.
				if (touchNum != -1) {
					drawWindow(g, commonTouchRange[touchNum].x, commonTouchRange[touchNum].y, 100, 18, 6, true);
					String s = Main.RECODE[0];
					String str;
					if (touchNum == 2) {
						str = Main.RECODE[4];
					} else {
						str = Main.RECODE[0];
					}
					// shadow first, then the text one pixel up and left
					g.setColor(12566465);
					g.drawString(str, commonTouchRange[touchNum].x + 50 + 1, commonTouchRange[touchNum].y + 10 + 1,
							true, true);
					g.setColor(8203779);
					g.drawString(str, commonTouchRange[touchNum].x + 50, commonTouchRange[touchNum].y + 10, true, true);
				}
				break;
			case 11:
				{
					int namePosX = 120;
					int namePosY = 116;
					int offsetPosY = 0;
					for (int i = 0; i < 3; i++) {
						if (select == i) {
							drawWindow(g, 45, offsetPosY + 104 + 20, 4);
						}
						g.drawString(strSystemDrawInfo[i + 1], namePosX, namePosY + offsetPosY + 20, true, true);
						offsetPosY += 32;
					}
					break;
				}
			default:
				break;
		}
	}

	protected void drawProgressBar(CpGraphics g, int ber, int max) {
		if (max != 0) {
			int progX = 48;
			int progY = 2;
			int progW;
			if (ber >= max) {
				progW = 144;
			} else {
				// A full bar is 144 px wide. For example, 30 of 60 gives 72.
				progW = ber * 144 / max;
			}
			int lineW = progW + 47;
			// Each window line past the second moves the bar down 15 px. For example, 4 lines give
			// y = 2 + 30 + 46 = 78.
			progY += (windowLines - 2) * 15 + 46;
			g.setColor(47109);
			g.fillRect(progX, progY, progW, 10, true);
			if (progW > 0) {
				g.setColor(4381254);
				g.drawLine(progX, progY, lineW, progY, true);
				g.setColor(8715399);
				g.drawLine(progX, progY + 1, lineW, progY + 1, true);
				g.setColor(38916);
				g.drawLine(progX, progY + 8, lineW, progY + 8, true);
				g.setColor(28675);
				g.drawLine(progX, progY + 9, lineW, progY + 9, true);
			}
		}
	}

	protected void drawTouchButton(CpGraphics g) {
		if ((Main.checkOrientation(1) || Main.checkOrientation(2)) && Main.getSecondScreenY() != 240) {
			g = GCanvas.getGraphics2();
		}
		for (int i = 0; i < 65; i++) {
			// An image number above 255 marks a press-highlight overlay instead of a button image.
			if (255 < buttonState[i][2]) {
				if (buttonState[i][1] > 0) {
					g.setColor(16777215);
					g.setAlpha(85);
					g.fillRect(buttonTouchRect[i].x, buttonTouchRect[i].y, buttonTouchRect[i].w, buttonTouchRect[i].h,
							true);
					g.setAlpha(255);
					setButtonImage(15);
					if (buttonState[i][1] == 2 || buttonState[i][1] == 3) {
						int x = buttonTouchRect[i].x;
						int y = buttonTouchRect[i].y;
						int yy = 0;
						if (!Main.checkOrientation(0)) {
							x -= 3;
							yy = 7;
						}
						int y2 = 0;
						if (buttonState[i][1] == 3) {
							y2 = 30;
						}
						// Buttons below index 60 put the indicator above the rect; the others put
						// it below. Column 0 or 30 picks the sheet cell, and state 3 uses row 30.
						if (i - 56 < 4) {
							g.drawImage2(buttonImage[15], x, y - buttonTouchRect[i].h - yy, 0, y2, 30, 30, true);
						} else {
							g.drawImage2(buttonImage[15], x, y + buttonTouchRect[i].h, 30, y2, 30, 30, true);
						}
					}
				}
			} else if (buttonState[i][0] == 1) {
				int iNum = buttonState[i][2];
				int aH = buttonImageRect[i].y;
				setButtonImage(iNum);
				// pressed buttons use the lower half of the image
				if (buttonState[i][1] > 0) {
					aH = buttonImageRect[i].y + buttonImageRect[i].h;
				}
				int x = buttonTouchRect[i].x;
				int y = buttonTouchRect[i].y;
				if (iNum == 24 && screenOrientation == 2) {
					y = 0;
					// The pinned y is written back so the touch rect matches where the image is
					// drawn.
					buttonTouchRect[i].y = (short) y;
				}
				g.drawImage2(buttonImage[iNum], x, y, buttonImageRect[i].x, aH, buttonImageRect[i].w,
						buttonImageRect[i].h, true);
			}
			// The draw request is cleared every frame, so a button must be re-requested to stay
			// visible.
			buttonState[i][0] = 0;
		}
	}

	protected boolean beginReadFromScratchPad(int type, int address) {
		boolean result = false;
		if (type >= 0 && type <= 3) {
			switch (type) {
				case 0:
					try {
						// The previous stream is closed before reopening. A missing or unreadable
						// file makes the call return false without seeking.
						endRead();
						inst = new DataInputStream(new CpStorage("config.out").openInputStreamSD());
						spin = new DataInputStream(inst);
						break;
					} catch (Exception e) {
						return result;
					}
				case 1:
				case 3:
					{
						String filename;
						if (type == 1) {
							filename = "save.out";
						} else {
							filename = "save_auto.out";
						}
						try {
							endRead();
							inst = new DataInputStream(new CpStorage(filename).openInputStreamSD());
							spin = new DataInputStream(inst);
							readOffset = 0;
							break;
						} catch (Exception e) {
							return result;
						}
					}
				case 2:
					// Type 2 opens no file and only shifts the seek position by 4432.
					address += 4432;
					break;
				default:
					break;
			}
			seek(address);
			result = true;
		}
		return result;
	}

	protected boolean beginWriteToScratchPad(int type, int address) {
		boolean result = false;
		if (type >= 0 && type <= 3) {
			switch (type) {
				case 0:
					try {
						// The whole current file is read into buffSave before the offset is
						// recorded, so the rest of the file is at hand when a single field is
						// written.
						buffSave = new byte[80];
						beginReadFromScratchPad(type, 0);
						read(buffSave);
						endRead();
						openMode = 0;
						saveOffset = address;
						break;
					} catch (Exception e) {
						return result;
					}
				case 1:
					try {
						buffSave = new byte[4352];
						beginReadFromScratchPad(type, 0);
						read(buffSave);
						endRead();
						openMode = 1;
						saveOffset = address;
						break;
					} catch (Exception e) {
						return result;
					}
				case 2:
					{
						// Type 2 opens nothing and still reports success.
						int i = address + 4432;
						break;
					}
				case 3:
					try {
						buffSave = new byte[4352];
						beginReadFromScratchPad(type, 0);
						read(buffSave);
						endRead();
						openMode = 2;
						saveOffset = address;
						break;
					} catch (Exception e) {
						return result;
					}
				default:
					break;
			}
			result = true;
		}
		return result;
	}

	protected int snd_getEnable() {
		return snd_enableSound;
	}

	protected void writeSoundVibeConfig() {
		int i = 1;
		// Config bytes: 1 is the display flag, 2 the sound level, 3 vibration. Each write reopens
		// the file, and each step runs only if the previous open succeeded.
		if (beginWriteToScratchPad(0, 2)) {
			writeByte(snd_getEnable());
			endWrite();
			if (beginWriteToScratchPad(0, 3)) {
				writeByte(enableVibration ? 1 : 0);
				endWrite();
				if (beginWriteToScratchPad(0, 1)) {
					writeByte(!isDispConfComm ? 0 : i);
					endWrite();
				}
			}
		}
	}

	protected void writePartDataDLState(int addr, int _state) {
		// The download state for each part is one byte from config offset 26.
		if (beginWriteToScratchPad(0, addr + 26)) {
			writeByte(_state);
			endWrite();
		}
	}

	protected void writeSavedPartIndex(int addr, int _index, int _gsno) {
		// Saved part indexes are 2-byte values from offset 28, packed as gs_no in the high byte.
		// For example, gs_no 1 and index 5 give 0x0105 (261). The index must stay below 256 or it
		// spills into the gs_no byte.
		if (beginWriteToScratchPad(0, (addr << 1) + 28)) {
			int savedPartIndex = _gsno << 8 | _index;
			writeShort(savedPartIndex);
			endWrite();
		}
	}

	protected boolean disposeImage(int _id) {
		boolean result = false;
		if (_id >= 0) {
			int id;
			// Ids at or past the common-image end are part images. The exceptions are 338/339 in
			// app_mode 0 and 323/324 in app_mode 1, which stay in the common table.
			if (_id >= getCommonImageEnd() && (_id != 338 && _id != 339 || app_mode != 0)
					&& (_id != 323 && _id != 324 || app_mode != 1)) {
				id = _id - getCommonImageEnd();
				if (partImageDataCnt <= id) {
					return result;
				}
				partImageRefCount[id]--;
				// Releasing past zero is accepted only while the bitmap is still loaded. The count
				// is then clamped to 0 so the image gets disposed; otherwise it returns false.
				if (partImageRefCount[id] < 0) {
					if (partImageDibP[id] == null || partImageDibP[id].m_bmp == null) {
						return result;
					}
					partImageRefCount[id] = 0;
				}
				if (partImageRefCount[id] == 0) {
					if (partImageDibP[id] != null) {
						partImageDibP[id].dispose();
						// If disposing cleared the bitmap, the mono backing image it referenced is
						// also freed and its slot cleared.
						if (partImageDibP[id].m_bmp == null && partImageDibP[id].MonoNo > -1) {
							int monoNo = partImageDibP[id].MonoNo;
							if (backMonoImage[monoNo] != null) {
								backMonoImage[monoNo].dispose();
								backMonoImage[monoNo] = null;
							}
						}
						partImageDibP[id] = null;
					}
					if (partImageBmpP[id] != null) {
						partImageBmpP[id].dispose();
						if (partImageBmpP[id].m_bmp == null && partImageBmpP[id].MonoNo > -1) {
							int monoNo = partImageBmpP[id].MonoNo;
							if (backMonoImage[monoNo] != null) {
								backMonoImage[monoNo].dispose();
								backMonoImage[monoNo] = null;
							}
						}
						partImageBmpP[id] = null;
					}
				}
			} else {
				commonImageDibP = commonImageDibP_base[app_mode];
				commonImageBmpP = commonImageBmpP_base[app_mode];
				commonImageData = commonImageData_base[app_mode];
				commonImageRefCount = commonImageRefCount_base[app_mode];
				id = _id;
				// Common ids above 300 share the same table, so 338 maps to slot 38.
				if (id > 300) {
					id -= 300;
				}
				commonImageRefCount[id]--;
				if (commonImageRefCount[id] < 0) {
					if (commonImageDibP[id] == null || commonImageDibP[id].m_bmp == null) {
						return result;
					}
					commonImageRefCount[id] = 0;
				}
				if (commonImageRefCount[id] == 0) {
					if (commonImageDibP[id] != null) {
						commonImageDibP[id].dispose();
						if (commonImageDibP[id].m_bmp == null && commonImageDibP[id].MonoNo > -1) {
							int monoNo = commonImageDibP[id].MonoNo;
							if (backMonoImage[monoNo] != null) {
								backMonoImage[monoNo].dispose();
								backMonoImage[monoNo] = null;
							}
						}
						commonImageDibP[id] = null;
						// Both the working alias and the per-mode base array are cleared, so a
						// later reload sees an empty slot.
						commonImageDibP_base[app_mode][id] = null;
					}
					if (commonImageBmpP[id] != null) {
						commonImageBmpP[id].dispose();
						if (commonImageBmpP[id].m_bmp == null && commonImageBmpP[id].MonoNo > -1) {
							int monoNo = commonImageBmpP[id].MonoNo;
							if (backMonoImage[monoNo] != null) {
								backMonoImage[monoNo].dispose();
								backMonoImage[monoNo] = null;
							}
						}
						commonImageBmpP[id] = null;
						commonImageBmpP_base[app_mode][id] = null;
					}
				}
			}
			result = true;
		}
		return result;
	}
    protected void disposeItemDib(int _id)
    {
        if (_id < 0) return; // 有効な引数か
        // 338/339 (app_mode 0) と 323/324 (app_mode 1) は共通画像として扱う
        if ((_id >= getCommonImageEnd()) && !(((_id == 338) || (_id == 339)) && (app_mode == 0))
                && !(((_id == 323) || (_id == 324)) && (app_mode == 1))) {
	        // Part image ids start right after the common ones, so id = end + n is part slot n.
	        int disposeId = _id - getCommonImageEnd();
	        // A negative count or a missing bitmap means the slot is not loaded.
	        if ((partImageRefCount[disposeId] < 0) || (partImageDibP[disposeId] == null) || (partImageBmpP[disposeId] == null)) 
	            return; // 未ロードか
	        int w = partImageBmpP[disposeId].getWidth();
	        int h = partImageBmpP[disposeId].getHeight();
	        // Only 48x48 bitmaps are released here, unless the current part's info entry 0 equals
	        // 4417, in which case any size is released. Other images stay loaded.
	        if (((w == 48) && (h == 48)) || (getPartInfo(playPartIndex, 0) == 4417)) {
	            // disposeImage gets the original id, not the shifted slot index.
	            disposeImage(_id);
	        }
        } else {
            // Rebind the working arrays to the current mode's row before indexing, since the same
            // slot number is a different image in each mode.
            commonImageDibP = commonImageDibP_base[app_mode];
            commonImageBmpP = commonImageBmpP_base[app_mode];
            commonImageData = commonImageData_base[app_mode];
            commonImageRefCount = commonImageRefCount_base[app_mode];
            int disposeId = _id;
            // Ids above 300 are the aliases tested above. Plain common ids are used as they are.
            if (disposeId > 300) {
                disposeId = disposeId - 300;
            }
            if (commonImageDibP[disposeId] == null) return; // 未ロードか
            if (commonImageBmpP[disposeId] == null) return; // 未ロードか
            int w = commonImageBmpP[disposeId].getWidth();
            int h = commonImageBmpP[disposeId].getHeight();
            // Common images are released only when they are 48x48.
            if ((w == 48) && (h == 48)) {
                disposeImage(_id);
            }
        }
        return;
    }

    protected boolean disposeAnime(int _id)
    {
      // Ids from the mode's common-anime end up to 999 are part animations, and everything else is
      // common. In mode 0, ids 0 and 1 are common. In mode 1, every id below 1000 is a part
      // animation.
      if ((_id < 1000)&&(_id>=getCommonAnimeEnd())) {
        int id = _id - getCommonAnimeEnd();
        // The count is decremented before the check, so an extra call leaves it negative and
        // returns false.
        partAnimeRefCount[id]--;
        if (partAnimeRefCount[id] < 0){
            return false;
        }
        // The animation is disposed only when the count reaches exactly 0, so each load must be
        // matched by exactly one call.
        if (partAnimeRefCount[id] == 0 && partAnimeData[id] != null){
        	partAnime[id].dispose();
            partAnime[id] = null;
        }
        return true;
      } else {
        // Ids of 2000 and above address common slot id - 2000; for example, 2000 is slot 0.
        if (_id >= 2000) {
            _id = _id - 2000;
        }
        // Same rebinding to the current mode's row as for images.
        commonAnime = commonAnime_base[app_mode];
        commonAnimeData = commonAnimeData_base[app_mode];
        commonAnimeRefCount = commonAnimeRefCount_base[app_mode];
        commonAnimeRefCount[_id]--;
        if (commonAnimeRefCount[_id] < 0){
            return false;
        }
        if ((commonAnimeRefCount[_id] == 0) && (commonAnime[_id] != null)){
            commonAnime[_id].dispose();
            commonAnime[_id] = null;
        }
        return true;
      }
    }

    /**
     * Number of the lowest anime ids that belong to common animations: 2 in mode 0 and none in
     * mode 1. In mode 1 the common animation is therefore addressed only by ids of 1000 or more,
     * such as 2000.
     */
    protected int getCommonAnimeEnd() {
        int cae;
        if(app_mode == 0) {
            cae = 2;
        } else {
            cae = 0;
        }
        return cae;
    }
    /**
     * Releases per-screen images. CpImage fields are disposed and nulled. Int fields hold image
     * ids, with -1 meaning none; each is passed to disposeImage and reset to -1, so a second call
     * does nothing. Every array looped here must exist with at least the looped length.
     */
    protected void DeleteImage(){
       int i;

    for(i=0;i<9;i++){
      if (commonAdding[i] != null) { commonAdding[i].dispose(); commonAdding[i] = null; }
    }

    for(i=0;i<26;i++){
        if(buttonImage[i] != null) { buttonImage[i].dispose(); buttonImage[i] = null; }
    }

	if(ExceptionString != null) {
		ExceptionString.dispose();
		ExceptionString = null;
	}

    if(RotationBgImage!=null){ RotationBgImage.dispose(); RotationBgImage=null;}

    if(ZoomImageBack!=null){ ZoomImageBack.dispose(); ZoomImageBack=null;}
    if(FadeBack!=null){ FadeBack.dispose(); FadeBack=null;}
    if(FadeBack2!=null){ FadeBack2.dispose(); FadeBack2=null;}

    if(TuboInsImage!=null){ TuboInsImage.dispose(); TuboInsImage=null;}
    if(luminolImageFade != null){ luminolImageFade.dispose(); luminolImageFade = null; }
    if(fImageFade != null){ fImageFade.dispose(); fImageFade = null; }
    if(CharFadeImage != null){ CharFadeImage.dispose(); CharFadeImage = null; }

    if(NewWindow != null){ NewWindow.dispose(); NewWindow = null; }
    if(FontImage != null){ FontImage.dispose(); FontImage = null; }
    if(ItemImage != null){ ItemImage.dispose(); ItemImage = null; }
    for(i=0;i<7;i++) {
       if (Ending[i] != -1) {
           disposeImage(Ending[i]);
           Ending[i] = -1;
       }
    }
    if(PctImageNo != -1){
       disposeImage(PctImageNo);
       PctImageNo = -1;
    }
    if(TuboFinger != -1){
       disposeImage(TuboFinger);
       TuboFinger = -1;
    }
    for(i=0;i<3;i++) {
       if(JyoumenImage[i] != -1) {
          disposeImage(JyoumenImage[i]);
          JyoumenImage[i] = -1;
       }
    }
    for(i=0;i<20;i++) {
       if(OpImage[i] != -1) {
          disposeImage(OpImage[i]);
          OpImage[i] = -1;
       }
    }
    for(i=0;i<4;i++) {
       if(ExplMapImage[i] != -1) {
          disposeImage(ExplMapImage[i]);
          ExplMapImage[i] = -1;
       }
    }
    for(i=0;i<2;i++) {
        if( mosaicImage[i] != null ) {
            mosaicImage[i].dispose();
            mosaicImage[i] = null;
        }
    }
    for(i=0;i<2;i++) {
       if(CashBoxImage[i] != -1) {
          disposeImage(CashBoxImage[i]);
          CashBoxImage[i] = -1;
       }
    }
    for(i=0;i<10;i++) {
       if(FilmImage[i] != -1) {
          disposeImage(FilmImage[i]);
          FilmImage[i] = -1;
       }
    }
    for(i=0;i<8;i++) {  // 4つのselectに対して左右２つずつ
       if(CollateFinger[i] != -1) {
          disposeImage(CollateFinger[i]);
          CollateFinger[i] = -1;
       }
    }

    if(TagOffscreen!=null){ TagOffscreen.dispose(); TagOffscreen=null;}
    for(i=0;i<2;i++){
        if(StatusImage[i] != null){ StatusImage[i].dispose(); StatusImage[i]=null;}
    }
    for(i=0;i<2;i++) {
        if (spotLightTexture[i] != null) { spotLightTexture[i].dispose(); spotLightTexture[i] = null; }
    }

    if (pbi2_no != -1){
        disposeImage(pbi2_no);
        pbi2_no = -1;
    }
    if (DBimage != -1){
        disposeImage(DBimage);
        DBimage = -1;
    }
    if (luminolImage != -1){
        disposeImage(luminolImage);
        luminolImage = -1;
    }
    if (TuboMaster != -1){
        disposeImage(TuboMaster);
        TuboMaster = -1;
    }
    if (bloodImage != -1) {
        disposeImage(bloodImage);
        bloodImage = -1;
    }
    if (AlumiImage != -1) {
        disposeImage(AlumiImage);
        AlumiImage = -1;
    }
    if (AlumiImage2 != -1) {
        disposeImage(AlumiImage2);
        AlumiImage2 = -1;
    }
    if (DetectFinger != -1) {
        disposeImage(DetectFinger);
        DetectFinger = -1;
    }

    if(SystemWindowImag != null){ SystemWindowImag.dispose(); SystemWindowImag = null; }
    if(windowFlameImage != null){ windowFlameImage.dispose(); windowFlameImage=null; }

    for(i=0;i<8;i++){
        if(subTitle_image[i] != null){ subTitle_image[i].dispose(); subTitle_image[i] = null;}
    }
    }

    /**
     * Common images are released only when isForce is true, but part images are always released.
     * Counts are reset to 0, and the result is always true.
     */
    protected boolean disposeAllImage(boolean isForce)
    {
        // If a base table is null, the working array keeps whatever it last pointed to.
        if (commonImageDibP_base != null)commonImageDibP = commonImageDibP_base[app_mode];
        if (commonImageBmpP_base != null)commonImageBmpP = commonImageBmpP_base[app_mode];
        if (commonImageRefCount_base != null)commonImageRefCount = commonImageRefCount_base[app_mode];

        // Common image slots per mode: 40 in mode 0 and 25 in mode 1. app_mode must be 0 or 1.
        int[] res_image_size ={40,25};
              
        for (int i = 0; i < res_image_size[app_mode]; i++) {
            if (isForce == true) {
                if (commonImageDibP != null && commonImageDibP[i] != null) {
                    commonImageDibP[i].dispose();
                    commonImageDibP[i] = null;
                }
                if (commonImageBmpP != null && commonImageBmpP[i] != null) {
                    commonImageBmpP[i].dispose();
                    commonImageBmpP[i] = null;
                }
                if (commonImageRefCount != null) {
                    commonImageRefCount[i] = 0;
                }
            }
        }

        if (partImageRefCount != null) {
            for (int i = 0; i < partImageRefCount.length; i++) {
                if (partImageDibP != null && partImageDibP[i] != null) {
                    partImageDibP[i].dispose();
                    partImageDibP[i] = null;
                }
                if (partImageBmpP != null && partImageBmpP[i] != null) {
                    partImageBmpP[i].dispose();
                    partImageBmpP[i] = null;
                }
                if (partImageRefCount != null) {
                    partImageRefCount[i] = 0;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Requires partAnimeRefCount and partAnime to be non-null, with partAnime at least as long.
     * Counts go to 0 whether or not anything was loaded.
     */
    protected boolean disposeAllPartAnime()
    {
        for (int i = 0; i < partAnimeRefCount.length; i++) {
          if (partAnime[i] != null) {
          	partAnime[i].dispose();
            partAnime[i] = null;
          }
          partAnimeRefCount[i] = 0;
        }
    	return true;
    }

    /**
     * Drops references to the current part's tables so they can be collected. The partAnimeData
     * and partImageData arrays themselves are kept and only emptied, so they must be non-null.
     */
    protected void releasePartData()
    {
        partData = null;
        extractData = null;
		scenarioHeader = null;
        stringArray = null;
		imageHeaderTable=null;
		animeTable = null;
		if (animeIsLoop != null) {
			for (int i = 0; i < animeCharCnt; i++) {
				if (animeIsLoop[i] != null) animeIsLoop[i] = null;
			}
			animeIsLoop = null;
		}
		if (animeType != null) {
			for (int i = 0; i < animeCharCnt; i++) {
				if (animeType[i] != null) animeType[i] = null;
			}
			animeType = null;
		}
		if (animeSequenceNo != null) {
			for (int i = 0; i < animeCharCnt; i++) {
				if (animeSequenceNo[i] != null) animeSequenceNo[i] = null;
			}
			animeSequenceNo = null;
		}
		if (animeCharAnimCntTbl != null) animeCharAnimCntTbl = null;

		soundHeader = null;
		itemTable = null;
		objectTable=null;
		bgTable=null;
		mujunCheckData=null;
		TagNameTbl = null;
		itemIdMap = null;
		objectIdMap = null;
		soundIdMap = null;
		playerIdMap = null;
		bgIdMap = null;

		if (script != null) script = null;
		if (scriptLabel != null) scriptLabel = null;

		// 調べるパートが必要/不要なデータ
		if (app_mode == 1) {
			inspectDataMessage = null;
			inspectDataArea = null;
			mapInitData = null;
			mapInitBg = null;
			placeName = null;
			talkDataTable = null;
			strTalkDataTitle = null;
			showData = null;
		}

		pointToDataPoint = null;
		pointToDataMessage = null;

		ic_data_tbl = null;
        rt_tbl = null;

        finderArea = null;
        finderMessage = null;

        for(int i=0;i<partAnimeData.length;i++) {
        	if (partAnimeData[i] != null) partAnimeData[i] = null;
        }

        for(int i=0;i<partImageData.length;i++) {
        	if (partImageData[i] != null) partImageData[i] = null;
        }

        // パートデータを解放
        for (int i = PART_POS_BASE(app_mode) * 2; i < 150; i++) {
            // Slots below PART_POS_BASE(app_mode) * 2 are kept. Only the part's sounds from there
            // up to slot 149 are cleared, and only in the current mode's row.
            snd_memory[app_mode][i] = null;
        }
        // Reset the part sound counts so the next part starts empty.
        snd_partBgmMax = 0;
        snd_partSeMax = 0;
    }

    protected void disposebuttonImage(){
        for(int i=0;i<26;i++){
            if(buttonImage[i] != null) {
                buttonImage[i].dispose();
                buttonImage[i] = null;
            }
        }
    }

    /**
     * i must be 0 to 25; there is no range check.
     */
    protected void disposebuttonImage(int i){
        if(buttonImage[i] != null) {
            buttonImage[i].dispose();
            buttonImage[i] = null;
        }
    }

    /**
     * Releases common resources for both modes regardless of app_mode: 2/1 animations and 40/25
     * images. Afterwards the per-mode rows of the image and refcount tables are null, so they must
     * be rebuilt before disposeItemDib or disposeAnime index them again.
     */
    protected void releaseCommonData()
    {
        // リソースファイルを解放
        int[] res_image_size ={40,25};
        int[] res_anime_size ={2,1};
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < res_anime_size[j]; i++) {
                if (commonAnime_base != null && commonAnime_base[j] != null && commonAnime_base[j][i] != null) {
                    commonAnime_base[j][i].dispose();
                    commonAnime_base[j][i] = null;
                }
            }
            for (int i = 0; i < res_image_size[j]; i++) {
                if (commonImageDibP_base != null && commonImageDibP_base[j] != null && commonImageDibP_base[j][i] != null) {
                    commonImageDibP_base[j][i].dispose();
                    commonImageDibP_base[j][i] = null;
                }
                if (commonImageBmpP_base != null && commonImageBmpP_base[j] != null && commonImageBmpP_base[j][i] != null) {
                    commonImageBmpP_base[j][i].dispose();
                    commonImageBmpP_base[j][i] = null;
                }
            }
            // Rows of commonAnime_base and commonAnimeData_base are not nulled; only their
            // animation entries are disposed.
            if (commonImageDibP_base != null) commonImageDibP_base[j] = null;
            if (commonImageBmpP_base != null) commonImageBmpP_base[j] = null;
            if (commonImageData_base != null) commonImageData_base[j] = null;
            if (commonImageRefCount_base != null) commonImageRefCount_base[j] = null;
            if (commonAnimeRefCount_base != null) commonAnimeRefCount_base[j] = null;
        }

        //サウンド
        for (int i = 0; i < 150; i++) {
            if (snd_memory != null) {
                snd_memory[0][i] = null;
                snd_memory[1][i] = null;
            }
        }

        if(menuBgOffScreen!=null){ menuBgOffScreen.dispose(); menuBgOffScreen=null;}
        // partBgImageNo is reset only when an image was held.
        if(partBgImage != null){
            partBgImage.dispose(); partBgImage = null;
            partBgImageNo = -1;
        }
        DeleteImage();

		if(GsSubTitleImage!=null) { GsSubTitleImage.dispose(); GsSubTitleImage = null; }
        for(int i=0;i<3;i++) { if(GsSubTitle!=null && GsSubTitle[i]!=null) { GsSubTitle[i].dispose(); GsSubTitle[i]=null; } }

        // 各種png
        for(int i=0;i<4;i++) { if(TitleImage!=null && TitleImage[i]!=null) { TitleImage[i].dispose(); TitleImage[i]=null; } }
        if(SelectBGImage != null) { SelectBGImage.dispose(); SelectBGImage=null; }
        if(LogoImage != null) { LogoImage.dispose(); LogoImage=null; }

        if(strEpisodeName2!= null){
            for(int i=0;i<strEpisodeName2.length;i++){
                if(strEpisodeName2[i]!=null){
                    strEpisodeName2[i] = null;
                }
            }
        }
        if(strEpisodeName2!=null){
            strEpisodeName2 = null;
        }

        if(SettingBgPal != null){
            // Assumes SettingBgPal has at least 4 entries.
            for(int i=0;i<4;i++){
                if(SettingBgPal[i]!=null){
                    SettingBgPal[i].dispose();
                    SettingBgPal[i] = null;
                }
            }
        }

    }
	
	/**
	 * 現在の状態に対応するパートの読み込み及び初期化を行う。
	 */
	protected boolean initPartData(int sq) {
		// Each sq value is one loading step, from 0 up to 35. Steps 2 to 25 take the blocks of
		// extractData in stored order through extractIndex, so the order and skips here must match
		// the data layout. A false return means one read gave null. Unknown steps do nothing and
		// return true.
		switch (sq) {
		case 0:

			// ***************************
			// パート０を読み込む
			// ***************************
			// パート情報のセットと読み込み開始
			if (getPartInfo(playPartIndex, 1) != 1
					&& op_part == 0) {
				// app_mode is 1 when part info field 1 equals 1 or op_part is set. Otherwise it is
				// 0. It picks the snd_* row and decides whether steps 17 to 25 read the extra
				// tables.
				app_mode = 0;
			} else {
				app_mode = 1;
			}
			DataReload();

			// op_part is used once for this load only, then reset to 0.
			op_part = 0;

			int dat = getPartInfo(playPartIndex, 0);
			if (getPartInfo(playPartIndex, 1) == 2
					&& app_mode == 0) {
				// When field 1 is 2 in mode 0, the part one below is loaded, e.g. id 0x1021 (4129)
				// loads 0x1020 (4128).
				dat--;
			}

			// The id is written in lowercase hex without padding, e.g. 4128 gives "part1020.out".
			String partName = "part" + Integer.toHexString(dat) + ".out";
			mosaicFlg = 0;

			if (partName.equals("part1020.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1020.outを読み込む");
					// opReadFlg is one counter shared by all ten names below and is not reset
					// here. So with allDLflg set, only the first of these loads in a run uses the
					// bundled resource. Every later one reads the name ending in 1 instead.
					opReadFlg++;
					if (opReadFlg == 1) {
						beginReadFromResource(R.raw.part1020);
					} else {
						beginReadFromResource("part1021.out");
					}
				} else {
					beginReadFromResource(R.raw.part1020);
				}
			} else if (partName.equals("part1030.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1030.outを読み込む");
					opReadFlg++;
					if (opReadFlg == 1) {
						beginReadFromResource(R.raw.part1030);
					} else {
						beginReadFromResource("part1031.out");
					}
				} else {
					beginReadFromResource(R.raw.part1030);
				}
			} else if (partName.equals("part1040.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1040.outを読み込む");
					opReadFlg++;
					if (opReadFlg == 1) {
						beginReadFromResource(R.raw.part1040);
					} else {
						beginReadFromResource("part1041.out");
					}
				} else {
					beginReadFromResource(R.raw.part1040);
				}
			} else if (partName.equals("part1050.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1050.outを読み込む");
					opReadFlg++;
					if (opReadFlg == 1) {
						beginReadFromResource(R.raw.part1050);
					} else {
						beginReadFromResource("part1051.out");
					}
				} else {
					beginReadFromResource(R.raw.part1050);
				}
			} else if (partName.equals("part1120.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1120.outを読み込む");
					opReadFlg++;
					if (opReadFlg == 1) {
						beginReadFromResource(R.raw.part1120);
					} else {
						beginReadFromResource("part1121.out");
					}
				} else {
					beginReadFromResource(R.raw.part1120);
				}
			} else if (partName.equals("part1130.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1130.outを読み込む");
					opReadFlg++;
					if (opReadFlg == 1) {
						beginReadFromResource(R.raw.part1130);
					} else {
						beginReadFromResource("part1131.out");
					}
				} else {
					beginReadFromResource(R.raw.part1130);
				}
			} else if (partName.equals("part1140.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1140.outを読み込む");
					opReadFlg++;
					if (opReadFlg == 1) {
						beginReadFromResource(R.raw.part1140);
					} else {
						beginReadFromResource("part1141.out");
					}
				} else {
					beginReadFromResource(R.raw.part1140);
				}
			} else if (partName.equals("part1220.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1220.outを読み込む");
					opReadFlg++;
					if (opReadFlg == 1) {
						beginReadFromResource(R.raw.part1220);
					} else {
						beginReadFromResource("part1221.out");
					}
				} else {
					beginReadFromResource(R.raw.part1220);
				}
			} else if (partName.equals("part1230.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1230.outを読み込む");
					opReadFlg++;
					if (opReadFlg == 1) {
						// mosaicFlg is set only when the bundled part1230 is read. The
						// "part1231.out" path keeps the 0 set above.
						mosaicFlg = 1;
						beginReadFromResource(R.raw.part1230);
					} else {
						beginReadFromResource("part1231.out");
					}
				} else {
					mosaicFlg = 1;
					beginReadFromResource(R.raw.part1230);
				}
			} else if (partName.equals("part1250.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1250.outを読み込む");
					opReadFlg++;
					if (opReadFlg == 1) {
						beginReadFromResource(R.raw.part1250);
					} else {
						beginReadFromResource("part1251.out");
					}
				} else {
					beginReadFromResource(R.raw.part1250);
				}
			} else {
				// Any other part is read by file name.
				beginReadFromResource(partName);
			}

			// The part is split into blocks. Block 0 holds the compressed tables, block 1 the
			// animation data, block 2 the image names, block 3 the BGM and block 4 the SE. Steps 1
			// and 26 to 29 read them in that order.
			partData = readBinFixerData();
			if (partData == null) {
				return false;
			}
			endRead();
			break;
		case 1:

			// ***************************
			// 全体データの解凍
			// ***************************
			beginReadFromByteArray(partData[0]);
			// extractData holds every table of block 0. Step 2 onward takes them one at a time,
			// starting from index 0.
			extractData = readBinFixerData();
			if (extractData == null) {
				return false;
			}
			endRead();
			extractIndex = 0;
			break;
		case 2:
			// ***************************
			// スクリプトデータヘッダ読み込み
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			scenarioHeader = readShortTable();
			if (scenarioHeader == null) {
				return false;
			}
			endRead();

			// The parsed block is zeroed and dropped so it does not stay in memory next to its
			// parsed copy. The index then moves on, so the same slot is never read again.
			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;

			break;
		case 3:
			// ***************************
			// スクリプトデータファイル名読み込み
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			stringArray = readStringArray();
			if (stringArray == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;

			break;
		case 4:
			// ***************************
			// イメージデータテーブル読み込み
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			imageHeaderTable = readShortTable();
			if (imageHeaderTable == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;

			break;
		case 5:
			// ***************************
			// アニメテーブルデータ読み込み
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			animeTable = readShortTable();
			if (animeTable == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;

			// This runs only after animeTable has been set.
			createAnimeHeaderTable();

			break;
		case 6:

			// ***************************
			// サウンドデータテーブル読み込み
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			soundHeader = readShortTable();
			if (soundHeader == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;

			break;
		case 7:
			// ***************************
			// アイテムデータテーブル読み込み
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			itemTable = readShortTable();
			if (itemTable == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;

			break;
		case 8:

			// ***************************
			// 証拠品データテーブル読み込み
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			objectTable = readShortTable();
			if (objectTable == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;

			break;
		case 9:
			// ***************************
			// 背景データテーブル読み込み
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			bgTable = readShortTable();
			if (bgTable == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;
			break;
		case 10:

			// ***************************
			// タグ名用テーブル読み込み
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			TagNameTbl = readByteArray();
			if (TagNameTbl == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;
			break;
		case 11:

			// ***************************
			// 内部IDからITEMIDへの変換テーブル読み込み
			// 書式：テーブル
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			itemIdMap = readShortTable();
			if (itemIdMap == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;
			break;

		case 12:

			// ***************************
			// 内部IDからOBJECTIDへの変換テーブル読み込み
			// 書式：テーブル
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			objectIdMap = readShortTable();
			if (objectIdMap == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;
			break;

		case 13:

			// ***************************
			// 内部IDからSOUNDIDへの変換テーブル読み込み
			// 書式：テーブル
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			soundIdMap = readShortTable();
			if (soundIdMap == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;
			break;

		case 14:

			// ***************************
			// 内部IDからPLAYERIDへの変換テーブル読み込み
			// 書式：テーブル
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			playerIdMap = readShortTable();
			if (playerIdMap == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;
			break;

		case 15:

			// ***************************
			// 内部IDからBGIDへの変換テーブル読み込み
			// 書式：テーブル
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			bgIdMap = readShortTable();
			if (bgIdMap == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;
			break;
		case 16:

			// The script bytes are copied because this block is not cleared. It stays in
			// extractData until step 25 drops the whole array.
			script = new byte[extractData[extractIndex].length];
			for(int ii=0; ii<extractData[extractIndex].length; ii++){
				script[ii] = extractData[extractIndex][ii];
			}
			
			// ***************************
			// スクリプトデータゲット
			// 書式：テーブル
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			scriptLabel = readBinFixerSizes();
			if (scriptLabel == null) {
				return false;
			}
			// The number of labels equals the number of sizes read.
			scriptLabelCnt = scriptLabel.length;
			endRead();
			extractIndex++;
			break;
		case 17:

			// In mode 0 this step only builds the spotlight texture. That happens for part id 4417
			// (0x1141) when a block is left. Otherwise it reads nothing and does not move the
			// index.
			if (app_mode != 1) {
				if(getPartInfo(playPartIndex, 0) == 4417 
						&& extractData.length > extractIndex)
				{
					byte[] spotdata;

					spotdata = new byte[extractData[extractIndex].length];

					if (spotdata == null) {
						
						return false;
					}

					beginReadFromByteArray(extractData[extractIndex]);

					read(spotdata);

					endRead();

					// Both texture slots are cleared, but only slot 0 is filled again.
					// spotLightTexture needs at least two entries.
					for (int i = 0; i < 2; i++) {
						
						if (spotLightTexture[i] != null) {
							
							spotLightTexture[i] = null;
						}
					}

					// スポットライト画像を生成
					spotLightTexture[0] = CpImage.createImage(spotdata, 0, spotdata.length);
					
					if (extractData[extractIndex] != null) {
						
						for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
							
							extractData[extractIndex][i] = 0;
						}
						
						extractData[extractIndex] = null;
						
						System.gc();
					}

					extractIndex++;
					
				}
				break;
			}

			// ***************************
			// DETAILメッセージデータ
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			inspectDataMessage = readShortArray2();
			if (inspectDataMessage == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;
			break;
		case 18:

			// ***************************
			// DETAILエリアデータ
			// ***************************
			if (app_mode == 1) {
				beginReadFromByteArray(extractData[extractIndex]);
				inspectDataArea = readShortArray3();
				if (inspectDataArea == null) {
					return false;
				}
				endRead();

				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;
			}
			break;

		case 19:

			// ***************************
			// MAPIDINFOデータ
			// ***************************
			if (app_mode == 1) {
				beginReadFromByteArray(extractData[extractIndex]);
				
				// Tableを読み込み
				mapInitData = readShortArray2();
				if (mapInitData == null) {
					return false;
				}
				endRead();

				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;
			}
			break;
		case 20:

			// ***************************
			// MAPIDINFOの背景データ
			// ***************************
			if (app_mode == 1) {
				beginReadFromByteArray(extractData[extractIndex]);
				mapInitBg = readShortArray1();
				if (mapInitBg == null) {
					return false;
				}
				endRead();

				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;
			}
			break;
		case 21:

			// ***************************
			// マップの場所名の文字列データ
			// ***************************
			if (app_mode == 1) {
				beginReadFromByteArray(extractData[extractIndex]);
				placeName = readStringArray();
				if (placeName == null) {
					return false;
				}
				endRead();
				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;

			}
			break;
		case 22:

			// ***************************
			// 証言追加情報データ
			// ***************************
			if (app_mode == 1) {
				beginReadFromByteArray(extractData[extractIndex]);
				talkDataTable = readShortTable();
				if (talkDataTable == null) {
					return false;
				}
				endRead();

				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;
			}
			break;
		case 23:

			// ***************************
			// 証言タイトルデータ
			// ***************************
			if (app_mode == 1) {
				beginReadFromByteArray(extractData[extractIndex]);
				strTalkDataTitle = readStringArray();
				if (strTalkDataTitle == null) {
					return false;
				}
				endRead();
				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;

			}
			break;
		case 24:

			// ***************************
			// USEDATA表示データ
			// ***************************
			if (app_mode == 1) {
				beginReadFromByteArray(extractData[extractIndex]);
				showData = readShortTable();
				if (showData == null) {
					return false;
				}
				endRead();

				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;
			}
			break;
		case 25:

			// ***************************
			// ファインダーデータとポイントトゥーポイントデータ
			// ***************************
			if (app_mode == 1 && extractIndex < extractData.length) {
				beginReadFromByteArray(extractData[extractIndex]);
				finderArea = readShortArray2();
				if (finderArea == null) {
					return false;
				}
				endRead();

				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;

				beginReadFromByteArray(extractData[extractIndex]);
				finderMessage = readShortArray1();
				if (finderMessage == null) {
					return false;
				}
				endRead();

				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}

				extractIndex++;
			}

			// The point-to pair is read in either mode when a block is left. Its two blocks are
			// taken in order.
			if (extractIndex < extractData.length) {
				beginReadFromByteArray(extractData[extractIndex]);
				pointToDataPoint = readShortArray3();
				if (pointToDataPoint == null) {
					return false;
				}
				endRead();

				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;

				beginReadFromByteArray(extractData[extractIndex]);
				pointToDataMessage = readShortArray2();
				if (pointToDataMessage == null) {
					return false;
				}
				endRead();

				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;
			}

			// This is the last table step, so the rest of block 0 is dropped here. Steps 26 to 29
			// reuse the field for their own blocks.
			if (extractData != null) {
				extractData = null;
				System.gc();
			}
			break;

		case 26:// アニメパートの読み込み、解凍

			beginReadFromByteArray(partData[1]);
			partAnimeData = readBinFixerData();
			if (partAnimeData == null) {
				return false;
			}
			endRead();
			partAnimeDataCnt = partAnimeData.length;

			// ダウンロードファイル名の初期化
			for (int i = 0; i < 450; i++) {
				downLoadFileName[i] = "";
			}
			downLoadFileName_count = 0;

			// アニメデータの画像リソースファイルのチェック
			checkFileNameAnimData();

			if (extractData != null) {
				extractData = null;
				System.gc();
			}
			break;

		case 27:

			beginReadFromByteArray(partData[2]);
			extractData = readBinFixerData();
			if (extractData == null) {
				return false;
			}
			endRead();
			for (int i = 0; i < extractData.length; i++) {
				// Each block becomes one image name in the platform default charset and is queued
				// with createDownLoadFile. partImageData must be at least as long as this block
				// list.
				partImageData[i] = new String(extractData[i]);
				createDownLoadFile(partImageData[i], 0);
				if (partImageData[i] == null) {
					return false;
				}
			}
			partImageDataCnt = extractData.length;
			if (extractData != null) {
				extractData = null;
				System.gc();
			}

			break;

		case 28:

			// ***************************
			// BGMデータ読み込み
			// ***************************
			beginReadFromByteArray(partData[3]);
			extractData = readBinFixerData();
			if (extractData == null) {
				return false;
			}
			endRead();
			// The BGM count is stored even when it is 0. snd_setSound is called only when there is
			// at least one track. Kind 4 is BGM here and kind 5 is SE below.
			snd_partBgmMax = extractData.length;
			// BGMを設定
			if( (extractData.length > 0)){
				snd_setSound(app_mode,4,extractData,extractData.length);
			}
			extractData = null;
			System.gc();

			break;

		case 29:

			// ***************************
			// SEデータ読み込み
			// ***************************
			beginReadFromByteArray(partData[4]);
			extractData = readBinFixerData();
			if (extractData == null) {
				return false;
			}
			endRead();
			snd_partSeMax = extractData.length;
			// SEを設定
			if( (extractData.length > 0)){
				snd_setSound(app_mode,5,extractData,extractData.length);
			}
			// Only as many rows as both soundHeader and snd_soundLength allow are copied. For
			// example, 120 header rows with snd_soundLength 100 copy 100 rows. soundHeader comes
			// from step 6.
			int _soundMax = soundHeader.length >= snd_soundLength ? snd_soundLength: soundHeader.length;
			for(int i=0; i<_soundMax; i++){
				// Column 0 is the priority, column 1 the in-game priority, and any non-zero column
				// 2 marks a looping sound.
				snd_pri[app_mode][i]		= (int)soundHeader[i][0];
				snd_initPri[app_mode][i]	= (int)soundHeader[i][1];
				snd_isLoop[app_mode][i]		= (soundHeader[i][2] != 0 ? true : false);
			}
			 
			extractData = null;
			System.gc();

			break;
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
			//パート０～４のメモリを開放
			if (partData[sq - 30] != null) {
				
				// 読み込みが終わったらメモリを解放
				partData[sq - 30] = null;
				System.gc();
			}
			break;
		case 35:
			// After this, steps 1 and 26 to 34 cannot run again until step 0 reloads the part.
			partData = null;
			System.gc();
			
			//======================================================================
			// タイトルまで戻る場合、その前のパートがDETAILかのフラグ
			//======================================================================
			DateaileMode = false;
			// Index 99 is skipped. The flag is set only when gs_no is 0 and the current part id is
			// 4178 (0x1052) or more.
			if (playPartIndex != 99) {
				int id = getPartInfo(playPartIndex, 0);
				if (gs_no == 0 && id >= 4178) {
					DateaileMode = true;
				}
			}
			break;
		default:
			break;
		}
		// True also covers steps that read nothing in the current mode.
		return true;
	}
	
	protected IAN createAnime(int _id){
			int nMax;

			IAN anIRet=null;

			// Ids below 1000 and at or past getCommonAnimeEnd() are part animations, indexed from
			// that end; every other id is a common animation of the current app_mode.
			if(_id<1000 && _id>= getCommonAnimeEnd()) {
				int id=_id - getCommonAnimeEnd() ;
				if(partAnime[id]==null){
					try{
						if(app_mode==1){
							if(id==0){
								partAnime[id]= new IAN( this, partAnimeData[id], false);
							}else{
								partAnime[id]= new IAN( this, partAnimeData[id], true);
							}
						}else{
							partAnime[id]= new IAN( this, partAnimeData[id], true);
						}

					}catch(Exception e){
					}
					if(partAnime[id]==null){
						return null;
					}
					// A constructor exception is swallowed and leaves the slot null, so callers
					// must handle a null return. The count is reset only on first creation; every
					// call, including this one, then adds one reference.
					partAnimeRefCount[id] = 0;
				}
				
				if(!animedelete){
					partAnime[id].setDelete(false);
				}
				anIRet=partAnime[id];
				partAnimeRefCount[id]++;
			}else{
				int id=_id;
				// Ids from 2000 up address the same common slots: 2003 reuses slot 3.
				if(id>=2000)id-=2000;
				// The common arrays are rebound to the current app_mode's set on every call, so a
				// mode change takes effect here without reloading.
				commonAnime=commonAnime_base[app_mode];
				commonAnimeData=commonAnimeData_base[app_mode];
				commonAnimeRefCount=commonAnimeRefCount_base[app_mode];
				if(commonAnime[id]==null){
					// Common animation 0 is built with nMax 2 and all others with 4.
					if( id == 0 ){
						nMax = 2;
					}else{
						nMax = 4;
					}
					try{
						DBGPRINT2("commonAnime["+id+"]_1");
						commonAnime[id]= new IAN( this, commonAnimeData[id], true, nMax);
					}catch(Exception e){
					}
					if(commonAnime[id]==null){
						return null;
					}
					commonAnimeRefCount[id] = 0;
				}
				if(!animedelete){
					commonAnime[id].setDelete(false);
				}
				anIRet=commonAnime[id];
				commonAnimeRefCount[id]++;
			}
			return anIRet;
		}

	/**
	 * Groups consecutive rows of animeTable by column 0, so rows of one character must be
	 * contiguous. Character ids 0,0,1,1,1 give animeCharCnt 2 and counts {2,3}. An empty table
	 * gives zero characters.
	 */
	protected void createAnimeHeaderTable(){
		int nCnt = 0;
		int oldCharID = -1;

		for( int i = 0; i < animeTable.length; i++ ){
			if( animeTable[i][0] != oldCharID ){
				nCnt++;
				oldCharID = animeTable[i][0];
			}
		}

		animeCharCnt = nCnt;
		animeCharAnimCntTbl = new short[ animeCharCnt ];
		animeIsLoop = new boolean[ animeCharCnt ][];
		animeType = new byte[ animeCharCnt ][];
		animeSequenceNo = new byte[animeCharCnt][];

		nCnt = 0;
		int OK_Cnt = 0;
		oldCharID = 0;
		for( int i = 0; i < animeCharCnt; i++ ){
			for ( ; OK_Cnt < animeTable.length; OK_Cnt++ ){
				if( animeTable[OK_Cnt][0] != oldCharID ){
					oldCharID = animeTable[OK_Cnt][0];
					break;
				}
				nCnt ++;
			}
			animeCharAnimCntTbl[i] = (short) nCnt;
			animeIsLoop[i] = new boolean[nCnt];
			animeType[i] = new byte[nCnt];
			animeSequenceNo[i] = new byte[nCnt];
			nCnt = 0;
		}

		OK_Cnt = 0;
		for( int i = 0; i < animeCharCnt; i++ ){
			for( int j = 0; j < animeCharAnimCntTbl[i]; j++ ){
				// Column 3 nonzero marks a loop. Columns 1 and 2 are cut to byte.
				animeIsLoop[i][j] = ( animeTable[OK_Cnt][3] != 0 )? true : false;
				animeType[i][j] = (byte) animeTable[OK_Cnt][1];
				animeSequenceNo[i][j] = (byte) animeTable[OK_Cnt][2];
				OK_Cnt++;
			}
		}
	}

	protected void initClip( CpGraphics g ){
		clipStackTop = 0;
		clipX = clipY = clipW = clipH = -1;
		gClip = g;
	}
	protected void setClip( int x, int y, int w, int h ){
	}
	
	protected boolean disposeTitleImage() {
		DBGPRINT2("disposeTitleImage");
		int i;
		for ( i = 0; i<titleImageList.length; i++) {
			disposeImage(titleImageList[i]);
		}
		if ( menuBgOffScreen != null) {
			menuBgOffScreen.dispose();
			menuBgOffScreen = null;
		}
		return true;
	}
	protected void ianCustomEvent( CpGraphics g, int status, byte[] data, int crr, int nMax ){
		int nData;
		switch( status ){
		case 0:
			// Status 0 plays the first sound id mapped to the short read from data. Statuses 1 and
			// 2 set bits 0x01 and 0x02 of animExEffectStatus.
			if (data != null) {
				beginReadFromByteArray(data);
				nData = readShort();
				endRead();
				snd_play(soundIdMap[nData][0]);
			}
			return;
		case 1:
		case 2:
			if ( data != null ) {
				beginReadFromByteArray(data);
				nData = readShort();
				endRead();
				
				if ( status == 1 ) {
					animExEffectStatus |= ( 0x01 );
				}
				if ( status == 2 ) {
					animExEffectStatus |= ( 0x02 );
				}
				
			}
			return;
		default:
			return;
		}
	}
	
	protected CpImage getImageDib( int _id ){
		CpImage retVal = null;
		int id = _id;
		// 338/339 in mode 0 and 323/324 in mode 1 are taken from the common images
		if( _id >= getCommonImageEnd()
			&& !((_id == 338 || _id == 339) && app_mode==0)
			&& !((_id == 323 || _id == 324) && app_mode==1)){
			_id -= getCommonImageEnd();
			if(partImageDataCnt>_id){
				if(partImageDibP[_id]!=null){
					retVal = partImageDibP[_id];
				}else{
					// Part images are decoded once and cached. Any gray conversion runs on the raw
					// bytes before decoding, and the first 16 bytes are skipped.
					byte img[] = createImageFile( partImageData[_id], 0 );
					if(img!=null){
						if(create_gray!=0){
							IAN.gray_scale( img, 0 );
						}
						partImageDibP[_id]=CpImage.createImage(img,16,img.length-16);
						img = null;
						retVal = partImageDibP[_id];
					}
				}
			}
		}else{
			
			commonImageDibP=commonImageDibP_base[app_mode];
			commonImageBmpP=commonImageBmpP_base[app_mode];
			commonImageData=commonImageData_base[app_mode];
			commonImageRefCount=commonImageRefCount_base[app_mode];

			
			// Only ids above 300 are reduced: 338 maps to common slot 38, while 300 stays 300.
			// Common images are never loaded here; an unloaded slot gives null.
			if(id>300)id-=300;
			if( commonImageDibP[id] != null){
				retVal = commonImageDibP[id];
			}
		}

		return retVal;
	}
	
	protected void setLSoftLabel( int caption ){
		GCanvas.m_iSoftlabel1 = caption;
	}

	protected void setRSoftLabel( int caption ){
		GCanvas.m_iSoftlabel2 = caption;
	}

	// ソフトキーラベルを設定
	protected void setSoftLabel( int label1, int label2 ){
		GCanvas.m_iSoftlabel1 = label1;
		GCanvas.m_iSoftlabel2 = label2;
	}
	
	protected int randomPlusInt( int nMax ){
		// Clearing the sign bit keeps the result in 0..nMax-1. nMax 0 returns 0 instead of
		// dividing by zero.
		return (nMax==0)?0:((m_random.nextInt()& 0x7fffffff) % nMax);
	}
	
	protected int randomInt( int nMax ){
		// The remainder keeps the sign of nextInt(), so this can be negative: nMax 5 gives -4..4.
		return (nMax==0)?0:(m_random.nextInt() % nMax);
	}
	
	protected int randomPlusInt( ){
		return ((m_random.nextInt()& 0x7fffffff));
	}
	
	protected int randomInt( ){
		return (m_random.nextInt());
	}
		
	protected int getRandNextInt(){
		return m_random.nextInt();
	}
	
	// フレーム（FPS）の変更
	protected void changeFps( int fps ){
		// With a debug override, the requested rate is kept in tmpNowFPS and the override is used
		// instead.
		if(DEBUG_MODE && GCanvas.DEBUG_FPS>0){
			GCanvas.tmpNowFPS = fps;
			fps = GCanvas.DEBUG_FPS;
		}
		int msFrameRate;
		if (fps>0)
			msFrameRate=1000/fps;
		else msFrameRate=1000;
		if (msFrameRate < 50)
			msFrameRate = 50;
		
		framesPerSecond = fps;
	}
	/**
	 * Bounces between 0 and max and returns the position before the step. Each end repeats once:
	 * max 2 gives 0,1,2,2,1,0,0,1.
	 */
	protected int getArrowMovePos( int max ){
		int retPos;
		retPos = arrowPos;
	
		if( arrowMoveDir == 0 ){
			arrowPos++;
			if( arrowPos > max ){
				arrowPos = max;
				arrowMoveDir = 1;
			}
		}else{
			arrowPos--;
			if( arrowPos < 0 ){
				arrowPos = 0;
				arrowMoveDir = 0;
			}
		}
		return retPos;
	}
	
	// フレームタイム ( m_iFrameCount ) を取得
	protected int getFrameTime(){	return GCanvas.m_iFrameCount;	}
	
	protected int SCGet( int mode, int rot ){
		// Only the low 7 bits are used. Values 64..127 return the negated entry of the lower half:
		// mode 2, rot 5 gives 69 and so -sc_data[5]. A stored 32767 is returned as 32768.
		int snum = rot + mode*32;
		snum&=0x7f;
		int sret;
		if ( snum < 64 )
		{
			sret = sc_data[snum];
			if ( sret == 32767 )
				sret++;
		}
		else {
			sret = sc_data[snum & 0x3f];
			if ( sret == 32767 )
				sret++;
			sret=-sret;
		}
		return sret;
	}
	protected void snd_setAudioTrack(int sound){
		{
			int bgm_apT=0;
			if(snd_isBgm(sound))
			{
				if(bgm_apT == 1 || bgm_apT == 3)
				{
					snd_apPlaySound[0]=sound;
				}
			}
			else
			{
				for(int i=2;i< 4;i++)
				{
					if(bgm_apT == 1 || bgm_apT == 3)
					{
						snd_apPlaySound[i]=sound;
					}
				}
			}
		}
	}
	
	protected boolean snd_isPlaying(int currentBgm) {
		boolean rtn=false;
		for(int i=0;i<4;i++){
			// Track 1 holds the voice, so it is never checked as BGM.
			if( i != 1 ){
				int sound=snd_apPlaySound[i];
				if(sound==currentBgm){
					rtn=snd_isPlayingTrack(i);
					if(rtn)break;
				}
			}
		}
		return rtn;
	}
	
	protected boolean snd_isPlayingTrack(int track) {
		boolean rtn=false;
		return rtn;
	}
	
	protected boolean snd_pauseBgm() {
		snd_stop(snd_apPlaySound[0]);
		return false;
	}

	protected void snd_playBgm(int sound)
	{
		snd_currentBgm = sound;
		snd_isBgmPaused = false;
		snd_currentBgmTime = 0;
		// Only flags the sound when the index is in range, sound is enabled, and no player exists
		// or the existing one is idle. The current BGM is recorded in every case.
		if( sound >= 0 && snd_soundLength > sound && snd_enableSound != 0
			&& ( GCanvas.AudioMan[sound] == null || !GCanvas.AudioMan[sound].isPlaying() ) ){
			snd_isPlay[sound] = true;
			snd_isStop[sound] = false;
		}
	}
	protected boolean snd_restartBgm() {
		boolean rtn=false;
		if( snd_isBgmPaused ){
			snd_play( snd_currentBgm );
			rtn=true;
		}
		return rtn;
	}
	
	protected void snd_stopBgm(){
		snd_stop(snd_apPlaySound[0]);
	}
	
	protected void snd_resumeBgm(){
		// The count is clamped at 0, so extra resumes do nothing. Sound restarts only when the
		// last suspend is released.
		snd_suspendBgmCount--;
		if( snd_suspendBgmCount < 0 ){	snd_suspendBgmCount = 0;	}
		if(snd_suspendBgmCount==0){
			if(!snd_isBgmPaused){
				snd_play( snd_currentBgm );
			}
			if( snd_setting_flag>0 ){
				anyPlayBGM("bgm002","bgm002lp");
			}
		}
	}
	
	protected void snd_resumeLoopSe(){
		snd_suspendLoopSeCount--;
		if( snd_suspendLoopSeCount < 0 ){	
			snd_suspendLoopSeCount = 0; 
		}
		if(snd_suspendLoopSeCount==0){
			DBGPRINT("snd_currentLoopSe 再生:"+snd_currentLoopSe);
			snd_play( snd_currentLoopSe );
		}
	}

	protected boolean disposeGameSettingImage() {
		int i;
		for ( i = 0; i<gameSettingImageList.length; i++) {
			disposeImage(gameSettingImageList[i]);
		}
		if ( menuBgOffScreen != null) {
			menuBgOffScreen.dispose();
			menuBgOffScreen = null;
		}
		return true;
	}
	
	protected boolean createGameSettingImage(){
		int i;
		for ( i = 0; i<gameSettingImageList.length; i++) {
			createImage(gameSettingImageList[i]);
		}
		// The 720x720 off-screen image is created once and kept until disposeGameSettingImage or
		// disposeTitleImage. Returns false when it cannot be created.
		if ( menuBgOffScreen == null) {
			menuBgOffScreen = CpImage.createImage(720,720);
			if ( menuBgOffScreen == null) {
				return false;
			}
		}
		return true;
	}
	
	protected void snd_stopAllSound( int without ){
		for( int i = 0; i < snd_soundLength; i++ ){
			// An out-of-range value such as -1 stops every sound.
			if( i != without ) snd_stop( i );
		}
	}
	
	protected void setVibEnable( boolean _enable ){
		enableVibration = _enable;
	}
	protected boolean isVibEnable( ){
		return enableVibration;
	}

	protected void vibrate( int vib ){
		int vibMS = 50;
		if(enableVibration){
			// vib counts 60ths of a second: 30 gives 500 ms. Zero or less cancels. Any failure is
			// ignored.
			if(	vib<=0 ){
				try{
					VibSystem.cancel();
				} catch( Exception nul ){
				}
			}else if( vib > 0 ){
				try{
					VibSystem.vibrate(vib * 1000 / (60));
				} catch( Exception nul ){
					
				}
			}
		}
	}

	boolean keySelect( int _numSelect, int _line, boolean _isLoop, boolean _isPress ){
		return false;
	}

	protected void snd_suspendBgm() {
		// Nested suspends: only the first one stops sound, and each must be matched by one
		// snd_resumeBgm.
		if( snd_suspendBgmCount == 0 ){
			if( !snd_isBgmPaused ){
				snd_stop( snd_currentBgm );
			}
			if( snd_setting_flag>0 ){
				anyStopSound();
			}
		}
		snd_suspendBgmCount++;
	}
	
	
	protected void snd_suspendLoopSe() {
		// Same nesting rule as snd_suspendBgm: only the first suspend stops the looping SE.
		if( snd_suspendLoopSeCount == 0 ){

			snd_stop( snd_currentLoopSe );
		}
		snd_suspendLoopSeCount++;
	}
	

	protected int readPartDataDLState(int addr) {
		int handle = 0;
		// Reads one byte at addr+26 of scratch pad 0. Gives 0 when the read cannot begin.
		if (beginReadFromScratchPad(0, addr + 26)){
			handle = readByte();
			endRead();
		}
		return handle;
	}

	protected int readSavedPartIndex(int addr){
		int handle = 0;
		// Two-byte entries start at offset 28: addr 3 reads offset 34.
		if (beginReadFromScratchPad(0, (addr << 1) + 28)){
			handle = readShort();
			endRead();

		}
		return handle;
	}

	
	protected void drawMenuBar( CpGraphics g, int id ){
		drawWindow( g, 0, 0, 140, 29, 15, true );

		int backRect, optionRect;
		String title;
		backRect  = 0;
		optionRect = 0;
		title = "";
		setButtonImage( 12 );
		if( id == 21 )
		{
			g.drawImage2( buttonImage[12], 100, 5, 0, 0, 32, 20, true );
		}else if( id == 0 || id == 30 || id == 80 )
		{
			if ( id == 30 || id == 80 ||id == 0)
			{
				g.drawImage2( buttonImage[12], 90, 5, 0, 0, 32, 20, true );
				g.drawImage2( buttonImage[12], 70, 5, 0, 0, 28, 20, true );
			}
		}else
		{

			// backRect and optionRect select row 0 or 1 (y 0 or 20) of the button sheet, so
			// exactly one button shows the current setting as active.
			if( id == 10)
			{
				optionRect = 1;
				if( isVibEnable() ){
					optionRect = 0;
					backRect   = 1;
				}
			}else if( id == 40)//font
			{
				backRect = 1;
				if( font_size_flag > 0 )
				{
					optionRect = 1;
					backRect   = 0;
				}
			}else if( id == 50)//screen
			{
				backRect = 1;												
				if( screenOrientation == 0 )
				{
					optionRect = 1;
					backRect   = 0;
				}
			}else if( id == 60)
			{
				backRect = 1;
				if( DISPLAY_SCALE_FIXED == 1 )
				{
					optionRect = 1;
					backRect   = 0;
				}
			}else if( id == 70)//twitter
			{
				backRect = 1;
				if( twitter_opt_flag == 1 )
				{
					optionRect = 1;
					backRect   = 0;
				}
			}
			if( !(screen == 21 && id == 20 ) ){
				g.drawImage2( buttonImage[12], 60, 5, 0, backRect*20, 32, 20, true );
			}
			if( !( visble_load != 0 && id == 20 )  ){
				g.drawImage2( buttonImage[12], 100, 5, 0, optionRect*20, 32, 20, true );
			}
		}

		switch ( id ){
		default:
			break;
		case 0:
			title = OPTION_STRING[1];
			break;
		case 10:
			title = OPTION_STRING[2];
			break;
		case 20:
		case 21:
			title = OPTION_STRING[3];
			break;
		case 30:
			title = OPTION_STRING[4];
			break;
		case 40:
			title = OPTION_STRING[5];
			break;
		case 50:
			title = OPTION_STRING[14];
			break;
		case 60:
			title = OPTION_STRING[20];
			break;
		case 70:
			title = OPTION_STRING[13];
			break;
		case 80:
			title = OPTION_STRING[15];
			break;
		}
		// A black copy one pixel down and right gives the white title a shadow.
		g.setColor(0x000000);
		g.drawString( title, 35, 16, true, true );
		g.setColor(0xffffff);
		g.drawString( title, 34, 15, true, true );

		switch ( id ){
		default:
			break;
		case 0:
			title = OPTION_STRING[23];
			g.setColor(0xffffff);
			g.drawString( title, 96, 15, true, true );
			break;
		case 10:
		case 70:
			g.setColor(0xffffff);
			title = OPTION_STRING[6];
			g.drawString( title, 76, 15, true, true );
			title = OPTION_STRING[7];
			g.drawString( title, 116, 15, true, true );
			break;
		case 20:
			if( !( screen == 21 && id == 20 ) ){
			title = OPTION_STRING[8];
			g.setColor(0xffffff);
			g.drawString( title, 76, 15, true, true );
			}
			title = OPTION_STRING[9];
			if( visble_load == 0 ){
				g.drawString( title, 116, 15, true, true );
			}
			break;
		case 21:
			g.setColor(0xffffff);
			title = OPTION_STRING[9];
			g.drawString( title, 116, 15, true, true );
			break;
		case 30:
			title = OPTION_STRING[12];
			g.setColor(0xffffff);
			g.drawString( title, 96, 15, true, true );
			break;
		case 40:
			title = OPTION_STRING[10];
			g.setColor(0xffffff);
			g.drawString( title, 76, 15, true, true );
			title = OPTION_STRING[11];
			g.drawString( title, 116, 15, true, true );
			break;
		case 50:
			title = OPTION_STRING[18];
			g.setColor(0xffffff);
			g.drawString( title, 76, 15, true, true );
			title = OPTION_STRING[19];
			g.drawString( title, 116, 15, true, true );
			break;
		case 60:
			title = OPTION_STRING[21];
			g.setColor(0xffffff);
			g.drawString( title, 76, 15, true, true );
			title = OPTION_STRING[22];
			g.drawString( title, 116, 15, true, true );
			break;
		case 80:
			title = OPTION_STRING[16];
			g.setColor(0xffffff);
			g.drawString( title, 96, 15, true, true );
			break;
		}
	}

	protected boolean checkFile(String path){
		boolean flg=true;
		DataInputStream in = null;
		try {
		   // True only if the stream opens. Any exception gives false.
		   in=new DataInputStream(new CpStorage(path).openInputStreamSD());
			if(in!=null){
				in.close();
			}else{
				flg=false;
			}
		} catch (Exception e) {
			flg=false;
		}	
		return flg;
	}

	
	protected static int  gs_no		 = 0;


	
	
	/**
	 * Drops the last four characters of _id as an extension ("a.png" gives "a"). Mode picks the
	 * folder; gs_no 0 gives "gs1/bg/" for mode 0, and modes outside 0..4 use no folder. A blank or
	 * null id returns null.
	 */
	protected static byte[] createImageFile( String _id, int mode ) {
		byte[] data = null;
		byte[] archiveData = null;
		if (_id == null || _id.trim().equals("")) {
		} else {
			String id = _id.substring(0, _id.length() - 4);
			String str_gs = "";
			if (mode == 0) {
				str_gs = "gs" + (gs_no + 1) + "/bg/";
			} else if (mode == 1) {
				str_gs = "gs" + (gs_no + 1) + "/an/";
			} else if (mode == 2) {
				str_gs = "mainr/";
			} else if (mode == 3) {
				str_gs = "subr/";
			} else if (mode == 4) {
				str_gs = "mainc/";
			}

			
			try {
				DataInputStream is;
				if (_IGIARI==1) {
					AssetManager as = CpAndroid.m_activity.getResources().getAssets();
					InputStream b = as.open("down/" + str_gs + id);
					is = new DataInputStream(b);

				} else {
					is = new DataInputStream(new CpStorage(str_gs + id).openInputStreamSD());

				}
				
				if (is != null) {
					int length = is.available();
					archiveData = new byte[length];
					is.read(archiveData);
					is.close();
					return makeDecipherReadDiffData(archiveData);
				}
			} catch (Exception e) {
			}
			// on failure the raw (undeciphered) data read so far is returned
			data = archiveData;
		}

		return data;
	}

	
	protected void clearButton(){
		
		for ( int btn = 0; btn < 65; btn++) {

			buttonState[ btn ][ 0 ] = 0;
			buttonState[ btn ][ 1 ] = 0;

		}
		
		
	}


	protected int getAchieveFlag( int aFlag ){
		byte[] buf = new byte[ 60 * 2 ];
		
		// A missing file is created as 120 zero bytes, so every flag then reads 0. aFlag must be
		// 0..119.
		if ( !checkFile("achieve.data")) {
			try {
				OutputStream  os = new CpStorage("achieve.data").openOutputStreamSD();
				os.write(buf);
				os.close();
			} catch (Exception e) {
			}
		} else {
			try {
				beginReadFromResource("achieve.data");
				read(buf);
				endRead();
			} catch (Exception e) {
			}
		}
		
		return buf[aFlag];
	}
	
	protected void setAchieveFlag( int aFlag, int val ){
		byte[] buf = new byte[ 60 * 2 ];
		
		if (checkFile("achieve.data")) {
			try {
				beginReadFromResource("achieve.data");
				read(buf);
				endRead();
			} catch (Exception e) {
			}
		}
		// Read-modify-write of the whole 120-byte file; a missing file starts as zeros. The
		// notification below is queued even if the write fails.
		buf[aFlag] = (byte) val;
		
		try {
			OutputStream  os = new CpStorage("achieve.data").openOutputStreamSD();
			os.write(buf);
			os.close();
		} catch (Exception e) {
		}
		
		
		setNotifyAchieve(aFlag);
	}
	
	protected int getAchieveFlagSub( int aFlag ){
		byte[] buf = new byte[ 60 * 2 ];
		
		if ( !checkFile("achieve.data")) {
			try {
				OutputStream  os = new CpStorage("achieve.data").openOutputStreamSD();
				os.write(buf);
				os.close();
			} catch (Exception e) {
			}
		} else {
			try {
				beginReadFromResource("achieve.data");
				read(buf);
				endRead();
			} catch (Exception e) {
			}
		}
		
		// little-endian 32-bit value starting at aFlag
		int v = 0;
		// The masks strip the sign extension of negative bytes. For example, bytes E8 03 00 00 at
		// aFlag give 1000. aFlag+3 must stay below 120.
		v |= ((long)buf[aFlag+3] << 24) & 0xFF000000;
		v |= ((long)buf[aFlag+2] << 16) & 0x00FF0000;
		v |= ((long)buf[aFlag+1] << 8)  & 0x0000FF00;
		v |= ((long)buf[aFlag+0] << 0)  & 0x000000FF;

		return v;
		
	}
	
	protected void setAchieveFlagSub( int aFlag, int a ){
		byte[] buf = new byte[ 60 * 2 ];
		
		if (checkFile("achieve.data")) {
			try {
				beginReadFromResource("achieve.data");
				read(buf);
				endRead();
			} catch (Exception e) {
			}
		}
		// Same byte order as getAchieveFlagSub reads. Unlike setAchieveFlag, this queues no
		// notification.
		buf[aFlag+3] = (byte)((a >> 24) & 0xff);
		buf[aFlag+2] = (byte)((a >> 16) & 0xff);
		buf[aFlag+1] = (byte)((a >> 8) & 0xff);
		buf[aFlag+0] = (byte)((a >> 0) & 0xff);
		
		try {
			OutputStream  os = new CpStorage("achieve.data").openOutputStreamSD();
			os.write(buf);
			os.close();
		} catch (Exception e) {
		}
	}

	
	protected boolean reportAchieve( int achieve, float pas ){
		
		
		DBGPRINT3("achieve=" + achieve);
		
		delayAchieveCnt = 0;
		
		// queue the achievement in the first free slot (0xFF = empty)
		for (int i=0;i<10;i++) {
			if ( AchievementDelay[i] == 0xFF ) {
				AchievementDelay[i] = achieve;
				break;
			}
		}
		
		return true;
	}
	
	
	void delayAchieve() {
	    // Queued achievements are flushed once every 150 calls. Free slots must already hold 0xFF.
	    delayAchieveCnt = (delayAchieveCnt + 1) % 150;

	    if (delayAchieveCnt == 0) {
	            for (int i = 0; i < 10; i++) {
	            	
	            	if ( AchievementDelay[i] != 0xFF ) {
	            		if( reportAchieve( AchievementDelay[i], 100 ) ) {
	            			AchievementDelay[i] = 0xFF;
	            		}
	            	}
	            }            
	    }
	}
	
	
	void initAchieveAry() {
		// UNLOCK_QUE_MAX must be set before this. -1 marks a slot with nothing to show.
		achieveUnlock =  new int[UNLOCK_QUE_MAX];
		Arrays.fill(achieveUnlock,-1);
		
		achieve_drawCnt = 0;
		unlockS = unlockE = 0;
	}
	
	void setNotifyAchieve(int no) {
		int tmp = 0;
		// One slot is always left empty so that a full queue differs from an empty one (unlockS ==
		// unlockE). With UNLOCK_QUE_MAX 8, unlockS 0 and unlockE 7, the queue is full and the new
		// entry is dropped.
		if ( unlockS == 0 ) {
			tmp = UNLOCK_QUE_MAX;
		}else{
			tmp = unlockS;
		}
		
		// ring buffer full
		if( tmp-1 == unlockE ){
			return;
		}
		
		DBGPRINT2("setachieve:" + no);
		achieveUnlock[unlockE]=no;
		unlockE++;
		if(unlockE>=UNLOCK_QUE_MAX)unlockE=0;
	}
	
	void drawNotifyAchieve(CpGraphics g) {
		int winW,winH;
		winW = 150;
		winH = 20;
		int y=-winH;
		String str;
		
		y-=10;
		// The window starts at y -30, slides down during counts 1..29, rests at y 0 until 89, then
		// slides back up. achieveUnlock[unlockS] must be 0 or more while the count is positive.
		if( achieve_drawCnt > 0 ){
			if( achieve_drawCnt < 30 )
				y+=achieve_drawCnt;
			else if( achieve_drawCnt >= 90 )
				y+=30-(achieve_drawCnt-90);
			else
				y+=30;
			drawWindow(g,45,y,winW,winH,3,false);
			str = new String( CpAndroid.m_activity.getResources().getString(2131165258 + achieveUnlock[unlockS]) );
			setSize(20);
			g.setColor(0xffffff);
			y+=5;
			g.drawString(str,120,y, true, true);

			String str1 = new String("\u3092\u89e3\u9664\u3057\u307e\u3057\u305f");
			g.drawString(str1,120,y+8, true, true);

		}
	}

	void procNotifyAchieve() {
		if( achieve_drawCnt > 0 ){
			// The count goes 1, 3, 5, … and stops at 121, about 60 calls per notification. Only
			// then is the head slot freed and the next one started.
			achieve_drawCnt+=2;
			if( achieve_drawCnt > 120 ){
				achieveUnlock[unlockS] = -1;
				unlockS++;
				if(unlockS>=UNLOCK_QUE_MAX)unlockS=0;
				achieve_drawCnt = 0;
			}
		}
		
		if( unlockS != unlockE ) {
			if( achieve_drawCnt == 0 ) {
				DBGPRINT2("unlockS=" + unlockS + ":unlockE=" + unlockE); 
				
				if (achieveUnlock[unlockS] >= 0) {
					achieve_drawCnt = 1;
				}
			}
		}
	}
	
	protected void setSubConfig( int aFlag, int val ) {
		
		// subconfig.dat holds 7 bytes, so aFlag must be 0..6.
		byte[] buf = new byte[ 7 ];
		
		beginReadFromResource("subconfig.dat");
		
		read(buf);
		buf[aFlag] = (byte)val;		
		
		try {
			OutputStream  os = new CpStorage("subconfig.dat").openOutputStreamSD();
			os.write(buf);
			os.close();
		} catch (Exception e) {
		}
	}
	

	protected void onDrawButton( int aID ){
		buttonState[ aID ][ 0 ] = 1;
	}
	
	
	protected void IG_drawIgiariBar( CpGraphics g, int type ) {
		CpImage pBmp2 = CpImage.createImage(  Integer.valueOf( 2130837542 + type )  );
		g.drawImage(pBmp2, 0, 0, true);
	    pBmp2.dispose();
	}

	// draws str line by line, '%' marks a line break
	void drawStrKaigyou( CpGraphics g, String str, int x, int y, int col, boolean isDefaultSize, int CenterType ) {
		if (str == null) {
			return ;
		}
		// Lines are spaced by the font size, or one pixel more when isDrawWinMessage is set. That
		// flag is cleared here, so it affects one call only. For "A%B", B is drawn sh pixels below
		// A.
		y += 3;
		g.setColor( col );

		int i;
		int start = 0;
		int end = str.length();
		String tmpstr;
		int offset = 0;
		int dx = 0;
		boolean setCenter = false;
		int sh = g.getFont().getSize();

		if( CenterType == 1 ) {
			setCenter = true;
		}

		if( isDrawWinMessage ) {
			sh = g.getFont().getSize()+1;
			isDrawWinMessage = false;
		}
		for( i = start; i < end; i++) {
			tmpstr = str.substring(i, i+1);

			if( tmpstr.equals("%") ) {
				tmpstr = str.substring(start, i);
				// Type 2 shifts each line left by a third of its width; type 1 centres it.
				if( CenterType == 2 ) {
					dx = -(g.stringWidth( tmpstr ) / 3);
				}
				g.drawString( tmpstr, x+dx, y+(offset * sh), isDefaultSize, setCenter );
				offset++;
				start = i+1;
			}
		}

		tmpstr = str.substring(start);
		if( CenterType == 2 ) {
			dx = -(g.stringWidth( tmpstr ) / 3);
		}
		g.drawString( tmpstr, x+dx, y+(offset * sh), isDefaultSize, setCenter );
	}

	protected void drawAchieveList( CpGraphics g, int type ) {

		boolean flg = false;
		if ( getAchieveFlag(type) != 0) {
			flg = true;
		}

		CpImage pBmp2 = CpImage.createImage(  Integer.valueOf( R.drawable.achieve_board )  );
		int w = pBmp2.getWidth();
		// The board and medal images stack two states: the top half means unlocked or selected,
		// the bottom half locked or unselected.
		int h = pBmp2.getHeight() >> 1;

		if( flg ) {
			CpImage medal = CpImage.createImage(  Integer.valueOf( R.drawable.achieve_crown )  );
			int w2 = medal.getWidth();
			int h2 = medal.getHeight() >> 1;

			g.drawImage( pBmp2,
					0, 0,
					0, 0, w, h,
					true );
			if( selectNumber == type ) {
				g.drawImage( medal, (((h>>1) - (w2>>1)) / 3), (((h>>1) - (h2>>1)) / 3), 0, 0, w2, h2, true );
			} else {
				g.drawImage( medal, (((h>>1) - (w2>>1)) / 3), (((h>>1) - (h2>>1)) / 3), 0, h2, w2, h2, true );
			}
			medal.dispose();
		} else {
			g.drawImage( pBmp2,
					0, 0,
					0, h, w, h,
					true );
		}
		pBmp2.dispose();

		// Each achievement has two body strings: offset type*2 when locked and type*2+1 when
		// unlocked. Type 3 uses 6 and 7.
		int no = type<<1;
		int x = 75;
		int y = 10;
		int fontsize = 15;

		setSize( fontsize );

		int fontcol;
		if( flg ) {
			fontcol = 0xffffff;
		} else {
			fontcol = 0xcccccc;
		}
		g.setColor( fontcol );
		String str = new String( CpAndroid.m_activity.getResources().getString(2131165258 + type) );
		g.drawString( str, w>>1, y, false, true );
		if( flg ) {
			g.setColor( 0xffff00 );
			g.drawString( ACHIEVE_POINT[type] + "pt", (w>>1)+165, y, false, true );
			g.setColor( fontcol );
		}
		y+=fontsize;

		String str1;
		if( flg ) {
			str1 = new String( CpAndroid.m_activity.getResources().getString(2131165308 + no+1) );
		} else {
			str1 = new String( CpAndroid.m_activity.getResources().getString(2131165308 + no) );
		}
		DBGPRINT( "str_\u672c\u6587:" +str1 );
		drawStrKaigyou( g, str1, x, y, fontcol, false, 0 );
	}

	public void setSize(int size){
		GCanvas.font_Size=size;
		if(Main.checkOrientation(1)){
		}else if(Main.checkOrientation(2)){
		}
	}
	

	protected void drawSystemText( CpGraphics g, int x, int y, int type ){
		// Slot 0 is also used by drawProofWindow. num 0 marks system_moji as loaded, and any other
		// num forces a reload. delCount 10 keeps the image for 10 procDeleteUncertainImage calls
		// after its last use.
		if ( tmpImage[0].img != null ) {
			if ( tmpImage[0].num != 0 ) {
				tmpImage[0].img.dispose();
				tmpImage[0].img = null;
				
				tmpImage[0].img = CpImage.createImage(  Integer.valueOf( R.drawable.system_moji )  );
				tmpImage[0].num = 0;
				tmpImage[0].delCount = 10;
			}

		} else {
			tmpImage[0].img = CpImage.createImage(  Integer.valueOf( R.drawable.system_moji )  );
			tmpImage[0].num = 0;
			tmpImage[0].delCount = 10;
		}

		// Rows are 15 px high, so type 2 reads from source y 30.
		g.drawImage2(tmpImage[0].img,
				x, y,
				0, type * 15, 150, 15,
				true);
	}
	
	
	protected void drawArrow( CpGraphics g, int x, int y, int type ) {
		int pID[] = new int[] {
				R.drawable.title_arrow,
				R.drawable.title_arrow
		};

		int pn = 0;
		if (2 <= type) {
			pn = 1;
		}

		// Slot 1 is shared with drawArrow2 and drawMessageWindow; num tells which image it holds.
		if ( tmpImage[1].img != null ) {

			if ( tmpImage[1].num != 0 ) {
				tmpImage[1].img.dispose();
				tmpImage[1].img = null;

				tmpImage[1].img = CpImage.createImage(  Integer.valueOf( pID[ pn ] )  );
				tmpImage[1].num = 0;
				tmpImage[1].delCount = 10;
			}

		} else {
			tmpImage[1].img = CpImage.createImage(  Integer.valueOf( pID[ pn ] )  );
			tmpImage[1].num = 0;
			tmpImage[1].delCount = 10;
		}

		int w = 18, h = 18;

		if( pn == 1 ) {			
			// Types 2 and up use two 18 px columns starting at source y 36. Type 5 gives t 3, read
			// from (18, 54).
			int t = type-2;
			g.drawImage2(tmpImage[1].img,
					x, y,
					(t%2) * w,  (t/2)*(h) + 36, w, h,
					true);
		} else {
			
			g.drawImage2(tmpImage[1].img,
					x, y,
					(type * w), 0, w, h,
					true);
		}
	}



	protected void drawArrow2( CpGraphics g, int x, int y, int type, boolean toched ) {
		int pID[] = new int[2];

		pID[0] = R.drawable.title_arrow;
		pID[1] = R.drawable.detail_aroow_ud;

		int pn = 0;
		if (2 <= type) {
			pn = 1;
		}

		if ( tmpImage[1].img != null ) {

			if ( tmpImage[1].num != pn ) {
				tmpImage[1].img.dispose();
				tmpImage[1].img = null;

				tmpImage[1].img = CpImage.createImage(  Integer.valueOf( pID[ pn ] )  );
				tmpImage[1].num = pn;
				tmpImage[1].delCount = 10;
			}

		} else {
			tmpImage[1].img = CpImage.createImage(  Integer.valueOf( pID[ pn ] )  );
			tmpImage[1].num = pn;
			tmpImage[1].delCount = 10;
		}


		if( pn == 1 ) {
			int w = 5, h = 7;
			// Cells are 5x7 in two columns. Type 4 gives t 2, read from (0, 7).
			int t = type-2;
			g.drawImage2(tmpImage[1].img,
					x, y,
					(t%2) * w,  (t/2)*(h), w, h,
					true);
		} else {
			int w = 18, h = 18;

			// The touched state is the second 18 px row.
			if( toched ) {
				g.drawImage2(tmpImage[1].img,
						x, y,
						(type * w), h, w, h,
						true);
			} else {
				g.drawImage2(tmpImage[1].img,
						x, y,
						(type * w), 0, w, h,
						true);
			}
		}
	}

	protected void deleteUncertainImage( UncertainImage img ) {
		if ( img.img != null ) {
			img.img.dispose();
			img.img = null;
		}
		// num -1 matches no image, so the next draw reloads.
		img.num = -1;
		img.delCount = 0;
	}

	protected void procDeleteUncertainImage() {
		// tmpImage must hold at least 5 entries.
		for ( int i = 0; i < 5; i++ ) {
			if ( tmpImage[i].delCount <= 0 ) {
				deleteUncertainImage( tmpImage[i] );
			} else {
				tmpImage[i].delCount--;
			}
		}
	}
	
	
	protected void checkCommonImage() {
		for (int i = 0; i < commonImageFile.length; i++) {
			for (int ii=0;ii<commonImageFile[i].length;ii++) {
				// Row i of commonImageFile maps to mode i+2.
				createDownLoadFile(commonImageFile[i][ii],i+2);
			}
		}
	}
	
	
	protected void createDownLoadFile( String fileName, int mode ) {
		
	
		String str_gs = "";
		// Bundled assets never need downloading.
		if( _IGIARI==1 ) return;
		
		if (mode == 0) {
			str_gs = "gs" + (gs_no + 1) + "/bg/";
		} else if (mode == 1) {
			str_gs = "gs" + (gs_no + 1) + "/an/";
		} else if (mode == 2) {
			str_gs = "mainr/";
		} else if (mode == 3) {
			str_gs = "subr/";
		} else if (mode == 4) {
			str_gs = "mainc/";
		} else if (mode == 5) {
			str_gs = "snd/";
		}
		String id = str_gs + fileName.substring(0, fileName.length() - 4);

		boolean isOK = checkFile(id);
		
		DBGPRINT("down file=" + id);
		
		// A path is queued when the file is missing or commonFileCheck rejects it.
		// downLoadFileName must have room for every entry.
		if (isOK == false) {
			downLoadFileName[downLoadFileName_count] = id;
			downLoadFileName_count++;
		} else {
			if ( commonFileCheck(id) == false ) {
				downLoadFileName[downLoadFileName_count] = id;
				downLoadFileName_count++;
			}
		}
	}
	
	
	protected void checkFileNameAnimData() {
		for ( int i = 0; i < partAnimeDataCnt; i++ ) {
			beginReadFromByteArray( partAnimeData[i] );

			// skip the header
			readByte();
			readByte();
			readByte();
			readByte();

			int size = readByte();
			for ( int ii = 0; ii < size; ii++ ) {
				readByte();
			}

			int object_count = readByte();
			readByte();

			for( int i2 = 0; i2 < object_count; i2++ ) {
				readByte();
				int type = readByte();
				int job_id = readInt();

				// The payload is read for every type to keep the stream in step.
				byte[] buff = new byte[job_id];
				read( buff );



				if( type == 0 ) {
					String checkfileName = new String( buff );
					if ( checkfileName.indexOf(".png") != -1 ) {
						createDownLoadFile( checkfileName, 1 );
					}

					
					
					buff = null;
				}
			}
			endRead();

		}
		
	}

	protected int getPartEpisodeNum( int part, boolean isVal ) {
		if (isVal == false) {
			switch (gs_no) {
			}
		}
		// Always returns 0 as written.
		return 0;
	}

	
	protected void drawProofWindow(CpGraphics g, int x, int y, int _w, int _h, int type) {

		int tmpW;

		int filename = R.drawable.proofwindow;
		int pn = 1;
		int id = 0;
		setTmpImage( filename, id, pn );
		tmpImage[id].delCount = 10;

		// Scale is _w over a third of the image width, capped at 1. A 300 px image and _w 50 give
		// 0.5.
		tmpW = tmpImage[id].img.getWidth() / 3;

		float scale = _w;
		scale /= tmpW;
		if (1.0 < scale) {
			scale = 1.0f;
		}

		if (tmpImage[id].img != null) {
			// Type 0 draws both 50x50 cells; other types draw only the second.
			if (type == 0) {
				g.drawScaleImage( tmpImage[id].img, x, y, 0, 0, 50, 50, scale, 0);
				g.drawScaleImage( tmpImage[id].img, x, y, 0, 50, 50, 50, scale, 0);
			} else {
				g.drawScaleImage( tmpImage[id].img, x, y, 0, 50, 50, 50, scale, 0);
			}
		}
	}







	
	protected void drawMessageWindow(CpGraphics g, int x, int y, int _w, int _h, int type){

		int tmpW;
		
		int filename = R.drawable.message_window;
		int pn = 2;
		int id = 1;
		
		
		// Only an exact 130x18 size uses the small image. pn 3 keeps it apart from the large one
		// in slot 1.
		if ( _w == 130 && _h == 18 ) {
			filename = R.drawable.message_window_s;
			pn = 3;
		} else {
			filename = R.drawable.message_window;
			pn = 2;
		}
		
		
		setTmpImage( filename, id, pn );
		tmpImage[id].delCount = 10;
		
		tmpW = tmpImage[id].img.getWidth() / 3;
		
		float scale = _w;
		scale /= tmpW;
		
		if ( tmpImage[id].img != null ) {
			g.drawScaleImage( tmpImage[id].img, x, y, scale, 0 );
		}
		
	}

	
	
	protected void drawNameWindow(CpGraphics g, int x, int y, int _w, int _h ){

		int tmpW;
		int pn = 0;
		int id = 2;
		int filename = R.drawable.nametab;

		setTmpImage( filename, id, pn );
		tmpImage[id].delCount = 10;

		tmpW = tmpImage[id].img.getWidth() / 3;

		float scale = _w;
		scale /= tmpW;

		if (tmpImage[id].img != null) {
			g.drawImage(tmpImage[id].img, x, y, true);
		}
	}

	static byte snd_setting_flag = 0;

	//選択肢ウィンドウ
	protected void drawSelectWindow(CpGraphics g, int left, int top, int width, int height, int cg_type) {
		int j, flag = 0, sflag = 0;
		float scale;
		int image = 3;

		if (width == 90) {
			flag = 2;
			setTmpImage(R.drawable.select_window3, image, flag);
		} else if (width == 100) {
			flag = 1;
			setTmpImage(R.drawable.select_window2, image, flag);
		} else {
			flag = 0;
			sflag = 1;
			setTmpImage(R.drawable.select_window, image, flag);
		}
		tmpImage[image].delCount = 10;

		// The image holds three columns; each row is 22 pixels high and is chosen by cg_type.
		j = tmpImage[image].img.getWidth() / 3;
		scale = (float) width / (float) j;

		// 専用画像(幅90・100)は拡大しない
		if (sflag == 0) scale = 1;

		if (tmpImage[image].img != null) g.drawScaleImage(tmpImage[image].img, left, top, 0, cg_type * 22, j, 22, scale, 0);
	}

	/**
	 * The cached image is keyed by num, not by id, and is reloaded only when num changes.
	 */
	protected void setTmpImage(int id, int image, int num) {
		if (tmpImage[image].img != null) {
			if (tmpImage[image].num != num) {
				tmpImage[image].img.dispose();
				tmpImage[image].img = CpImage.createImage(Integer.valueOf(id));
				tmpImage[image].num = num;
			}
		} else {
			tmpImage[image].img = CpImage.createImage(Integer.valueOf(id));
			tmpImage[image].num = num;
		}
	}


	protected void DBGPRINT(String str) {
		if (DBG_PRINT)
			Log.i("g_saiban", str);
	}

	protected void DBGPRINT2(String str) {
		if (DBG_PRINT2)
			Log.i("g_saiban", str);
	}

	protected void DBGPRINT3(String str) {
		if (DBG_PRINT3)
			Log.i("g_saiban", str);
	}



	//プログレスバー
	public void drawProgressBar(CpGraphics g, int l_x, int l_y, int maxLength, int parsent) {
		boolean l_scale = false;
		if (ig_addImg[14] == null) ig_addImg[14] = CpImage.createImage(Integer.valueOf(R.drawable.dl_bar));
		int partNum;

		int left = 0;
		int center = 12;

		int leftWidth = 12;
		int centerWidth = 0;
		int centerCurWidth = 0;
		int rightWidth = 12;
		int partWidth = 12;

		//バーの全長をpixel単位で設定
		int barwidth = maxLength;

		// Rounds the length up to whole 12-pixel parts: 100 gives 9 parts, a 108-pixel bar, an
		// 84-pixel middle, and a start at l_x-54.
		partNum = barwidth / 12;//パーツ数
		if (barwidth % 12 != 0) partNum++;

		barwidth = partNum * 12;//バーの実際の長さを設定

		int l_drawX = l_x - (barwidth >> 1);

		centerWidth = barwidth - leftWidth - rightWidth;

		// Row 12 of the image holds the empty bar and row 0 the filled one. Columns 0, 12 and 24
		// are the left end, the middle and the right end.
		g.drawImage(ig_addImg[14], l_drawX, l_y, left, 12, leftWidth, partWidth, l_scale);
		g.drawImage(ig_addImg[14], l_drawX+leftWidth, l_y, centerWidth, 12, center, 12, partWidth, partWidth, l_scale);
		g.drawImage(ig_addImg[14], l_drawX+leftWidth+centerWidth, l_y, 24, 12, rightWidth, partWidth, l_scale);


		//バー描画（進み具合）
		if (parsent > 0) {
			// Values 96..99 are held at 95, so the right end is filled only at exactly 100.
			if (100 - 5 < parsent && parsent < 100) {
				parsent = 100 - 5;
			} else if (parsent > 100) {
				parsent = 100;
			}

			if (10 / 2 <= parsent) {
				g.drawImage(ig_addImg[14], l_drawX, l_y, 0, 0, leftWidth, partWidth, l_scale);
			}
			if (10 / 2 < parsent) {
				// At 50% with an 84-pixel middle this fills 40*84/90 = 37 pixels.
				centerCurWidth = (parsent - 10) * centerWidth / (100 - 10);
				g.drawImage(ig_addImg[14], l_drawX+leftWidth, l_y, centerCurWidth, 12, center, 0, partWidth, partWidth, l_scale);
			}
			if (parsent == 100) {
				g.drawImage(ig_addImg[14], l_drawX+leftWidth+centerWidth, l_y, 24, 0, rightWidth, partWidth, l_scale);
			}
		}
		// The image is loaded and released on every call.
		if (ig_addImg[14] != null) {
			ig_addImg[14].dispose();
			ig_addImg[14] = null;
		}
	}	


	//-----------------------------------------------------------
	//--ネットデータ取得
	//--------------------------------------------------------------
	 public byte[] http2data(String strData) throws Exception {
		byte[] c = new byte[1024];
		byte[] recData = null;
		int len = 0;
		URL url = null;
		HttpURLConnection con = null;
		InputStream is = null;
		ByteArrayOutputStream dos = null;
		
		try {
		     url = new URL(strData);
		     con = (HttpURLConnection)url.openConnection();
		     con.setRequestMethod("GET");
		     con.connect(); 
		     is = con.getInputStream();
			dos = new ByteArrayOutputStream();
					
			while (true) {
				len = is.read(c);
				if (len <= 0) break; 
				dos.write(c, 0, len);
			}
		     dos.close();
		     is.close();
		     con.disconnect();
			recData =  dos.toByteArray();
			 
		}catch(Exception e){
			try {
				if (con != null) con.disconnect();
				if (is != null) is.close();
				if (dos != null) dos.close();
			}catch(Exception e2){
			}
		}
		return recData ;
	}
	 
	/**
	 * Swaps the two halves in place and returns the same array. With an odd length the second half
	 * is the longer one, so 5 bytes [0,1,2,3,4] become [2,3,4,0,1].
	 */
	byte[] makeReadDiffData(byte[] data) {
		int len = data.length;
		int lena, lenb;
		byte[] tmp;
		lena = len >> 1;
		lenb = len - lena;

		DBGPRINT2( "makeReadDiffData size="+len+":sizeA="+lena+":sizeB="+lenb);
		if (len == lena + lenb) {
			tmp = new byte[lena];
			byte[] tmp2 = new byte[lenb];

			System.arraycopy(data, 0, tmp, 0, lena);
			System.arraycopy(data, lena, tmp2, 0, lenb);
			System.arraycopy(tmp2, 0, data, 0, lenb);
			System.arraycopy(tmp, 0, data, lenb, lena);
		} else data = null;
		return data;
	}
	/**
	 * Inverse of makeReadDiffData: the longer half is taken from the front, so [2,3,4,0,1] becomes
	 * [0,1,2,3,4] again. The input array is overwritten.
	 */
	static byte[] makeDecipherReadDiffData(byte[] data) {
		int len = data.length;
		int lena, lenb;
		byte[] tmp;
		lena = len >> 1;
		lenb = len - lena;

		if (len == lena + lenb) {
			tmp = new byte[lena];
			byte[] tmp2 = new byte[lenb];

			System.arraycopy(data, 0, tmp2, 0, lenb);
			System.arraycopy(data, lenb, tmp, 0, lena);
			System.arraycopy(tmp, 0, data, 0, lena);
			System.arraycopy(tmp2, 0, data, lena, lenb);
		} else data = null;
		return data;
	}

	public void readDisplayScaleFixedSave() {
		try{
			beginReadFromResource("setting");
			read(dlData);
			endRead();
			// Only 0 or 1 is accepted; any other value, or a read failure, keeps the current
			// setting.
			if (dlData[9] == 0 || dlData[9] == 1) {
				DISPLAY_SCALE_FIXED = dlData[9];
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	//音楽を一時停止
	static void suspendSnd() {
		int i;
		
		for(i=0; i<snd_soundLength; i++) {
			if (GCanvas.AudioMan[i] != null) {
				if(GCanvas.AudioMan[i].isPlaying()){
					 GCanvas.AudioMan[i].pause();
				}
			}
		}

		// Sound 128 is included only while snd_setting_flag is positive.
		if (snd_setting_flag > 0) {
			if (GCanvas.AudioMan[128] != null) {
				if(GCanvas.AudioMan[128].isPlaying()){
					 GCanvas.AudioMan[128].pause();
				}
			}
		}

		//127番のサウンドの特殊処理
		if (_IGIARI == 1) {
			if (GCanvas.AudioMan[127] != null) {
				if(GCanvas.AudioMan[127].isPlaying()){
					 GCanvas.AudioMan[127].pause();
				}
			}
		}
	}

	//音楽を再開
	static void resumeSnd() {
		int i;
		
		for(i=0; i<snd_soundLength; i++) {
			if (GCanvas.AudioMan[i] != null) {
				// Only paused sounds are restarted, so sounds that were stopped stay stopped.
				if(GCanvas.AudioMan[i].isPaused()){
					GCanvas.AudioMan[i].play();
				}
			}
		}

		if (snd_setting_flag > 0) {
			if (GCanvas.AudioMan[128] != null) {
				if(GCanvas.AudioMan[128].isPaused()){
					GCanvas.AudioMan[128].play();
				}
			}
		}

		//127番のサウンドの特殊処理
		if (_IGIARI == 1) {
			if (GCanvas.AudioMan[127] != null) {
				if(GCanvas.AudioMan[127].isPaused()){
					GCanvas.AudioMan[127].play();
				}
			}
		}
	}

	 /**
	  * Returns true when the file cannot be opened or a read error occurs; only a confirmed CRC
	  * mismatch returns false.
	  */
	 boolean commonFileCheck(String PATH){
		DataInputStream dis = null;
		byte[] tmpData = null;
		boolean crcRet = true;
		
		try{
			dis = new DataInputStream(new CpStorage(PATH).openInputStreamSD());
		}catch(Exception e){
			return true;
		}
			try{
				if(dis != null){
					tmpData = new byte[dis.available()];
					dis.read(tmpData);
					dis.close();
					// ".out" files are stored plain. Other files are half-swapped and restored
					// first, and outside "snd/" the first 16 bytes are excluded from the check.
					if (PATH.indexOf(".out") != -1) {
						crcRet = checkCRC(tmpData,  0, tmpData.length);
					} else {
						if (PATH.indexOf("snd/") != -1) {
							crcRet = checkCRC( makeDecipherReadDiffData(tmpData), 0, tmpData.length);
						} else {
							crcRet = checkCRC( makeDecipherReadDiffData(tmpData), 16, tmpData.length);
						}
					}

					// CRCが合わないファイルは削除する
					if (!crcRet) {
						deleteFile( PATH);
						return false;
					}
				}

				System.gc();
			}catch(Exception e){
			}
		return true;
	}

	 /**
	  * CRC値をチェック
	  * @param data チェックするデータ
	  * @param num チェック開始位置
	  * @param datLen データの長さ（末尾5バイトにCRC値を含む）
	  * @return true：CRC値が合っている<br> false：CRC値が合わない
	  */
	 boolean checkCRC(byte[] data, int num, int datLen) 
			 {
	
		byte[] readCRC = new byte[4];
		boolean ret = true;
		
		// Rejects input too short to hold the 5-byte trailer after the start offset, so the copies
		// below stay in bounds.
		if (data == null || num < 0 || datLen > data.length || datLen - num - 5 < 0) {
			return false;
		}
		
		int len = datLen - num - 5;
		byte[] crcCheckData = new byte[len];
		
		System.arraycopy(data, num, crcCheckData, 0, len);

		System.arraycopy(data, datLen - 5, readCRC, 0, 4);
		
		
			long t = (long)(readCRC[0]&0xff) << 24;
		
			t += (long)(readCRC[1]&0xff) << 16;
			
			t += (long)(readCRC[2]&0xff) << 8;

			t += (long)(readCRC[3]&0xff) << 0;

			CRC32 crc = new CRC32();
			crc.update(crcCheckData);
		long val = crc.getValue();
		int val1 = readCRC[0]&0xff;
		int val2 = readCRC[1]&0xff;
		int val3 = readCRC[2]&0xff;
		int val4 = readCRC[3]&0xff;
		int endChk =  data[datLen-1] &0xff;

		if (!(t == val) ) {
			ret = false;
		}
		return ret;
	} //checkCRC()

	protected boolean deleteFile(String _id) {
	try{
		return new CpStorage(_id).deleteFileSD();
	}catch(Exception e){
	}
		return false;
	}
}
