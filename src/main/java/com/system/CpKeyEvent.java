/*
 * Named integer key codes that the rest of the code compares against raw key values. The digit,
 * letter, arrow and media groups are each numbered without gaps, so a key can be found by offset
 * from the first code of its group. The punctuation, modifier and system keys are separate values
 * with no arithmetic relation between them.
 */
package com.system;

public interface CpKeyEvent {
	//================================================================
	// Field
	//================================================================
	//----------------------------------------------------------------
	// キーコード
	//----------------------------------------------------------------
	// ビルトインキー
	public static final int KEY_0					= 7;
	/**
	 * The digits run from 7 to 16 without gaps, so the code for digit n is KEY_0 + n. For example,
	 * digit 9 gives 7 + 9 = 16, which is KEY_9.
	 */
	public static final int KEY_1					= 8;
	public static final int KEY_2					= 9;
	public static final int KEY_3					= 10;
	public static final int KEY_4					= 11;
	public static final int KEY_5					= 12;
	public static final int KEY_6					= 13;
	public static final int KEY_7					= 14;
	public static final int KEY_8					= 15;
	public static final int KEY_9					= 16;
	/**
	 * The letters run from 29 to 54 without gaps, so the code for letter c is KEY_A + (c - 'A').
	 * For example, 'H' gives 29 + 7 = 36, which is KEY_H.
	 */
	public static final int KEY_A					= 29;
	public static final int KEY_B					= 30;
	public static final int KEY_C					= 31;
	public static final int KEY_D					= 32;
	public static final int KEY_E					= 33;
	public static final int KEY_F					= 34;
	public static final int KEY_G					= 35;
	public static final int KEY_H					= 36;
	public static final int KEY_I					= 37;
	public static final int KEY_J					= 38;
	public static final int KEY_K					= 39;
	public static final int KEY_L					= 40;
	public static final int KEY_M					= 41;
	public static final int KEY_N					= 42;
	public static final int KEY_O					= 43;
	public static final int KEY_P					= 44;
	public static final int KEY_Q					= 45;
	public static final int KEY_R					= 46;
	public static final int KEY_S					= 47;
	public static final int KEY_T					= 48;
	public static final int KEY_U					= 49;
	public static final int KEY_V					= 50;
	public static final int KEY_W					= 51;
	public static final int KEY_X					= 52;
	public static final int KEY_Y					= 53;
	public static final int KEY_Z					= 54;
	/**
	 * From here on the codes are not in a contiguous range. Value 58 is skipped between KEY_ALT
	 * and KEY_LSHIFT, so these keys must be matched one by one rather than by offset.
	 */
	public static final int KEY_COMMA				= 55;	// ,
	public static final int KEY_PERIOD				= 56;	// .
	public static final int KEY_ALT					= 57;	// Left Alt
	public static final int KEY_LSHIFT				= 59;	// Left Shift
	public static final int KEY_RSHIFT				= 60;	// Right Shift
	public static final int KEY_DEL					= 67;	// Delete
	/**
	 * KEY_SLASH (76) is listed before KEY_MINUS (69) and KEY_ENTER (66), so the order of
	 * declaration says nothing about the numeric order.
	 */
	public static final int KEY_SLASH				= 76;	// /
	public static final int KEY_MINUS				= 69;	// -
	public static final int KEY_FOCUS				= 80;	// Focus
	public static final int KEY_ENTER				= 66;	// Enter
	// 上下左右&特殊キー
	public static final int KEY_UP					= 19;	// Up
	/**
	 * Up, Down, Left, Right and Select are 19 to 23 in a row, so a direction check can be a single
	 * range test such as 19 <= code <= 22.
	 */
	public static final int KEY_DOWN				= 20;	// Down
	public static final int KEY_LEFT				= 21;	// Left
	public static final int KEY_RIGHT				= 22;	// Right
	public static final int KEY_SELECT				= 23;	// Center (Select)
	/**
	 * Home and Back have the lowest values of all the constants declared here.
	 */
	public static final int KEY_HOME				= 3;	// Home
	public static final int KEY_BACK				= 4;	// Back
	public static final int KEY_VOLUME_UP			= 24;	// Volume(+)
	public static final int KEY_VOLUME_DOWN			= 25;	// Volume(-)
	public static final int KEY_CAMERA				= 27;	// Camera
	public static final int KEY_MENU				= 82;	// Menu
	public static final int KEY_SEARCH				= 84;	// Search
	public static final int KEY_SPACE				= 62;	// Space
	// メディアキー
	public static final int KEY_MEDIA_PLAY_PAUSE	= 85;
	/**
	 * The media keys are 85 to 91 in a row, starting from the play/pause key on the line above.
	 */
	public static final int KEY_MEDIA_STOP			= 86;
	public static final int KEY_MEDIA_NEXT			= 87;
	public static final int KEY_MEDIA_PREVIOUS		= 88;
	public static final int KEY_MEDIA_REWIND		= 89;
	public static final int KEY_MEDIA_FAST_FORWARD	= 90;
	public static final int KEY_MUTE				= 91;
}
