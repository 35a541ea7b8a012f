/*
 * Plain holder of four short fields x, y, w and h.
 */
package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

public class sRect{
	short x, y, w, h;
}
