/*
 * Holds one image with an index and a deletion counter as mutable fields with defaults null, -1
 * and 0, and has no behavior of its own.
 */
package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import com.system.CpImage;

	/*-----------------------------------------------------------------------------
		クラス名		： UncertainImage
		用途			： 画像の自動消去処理時に使用する
	-----------------------------------------------------------------------------*/ 
	public class UncertainImage
	{
		CpImage img = null;
		int num = -1;
		int delCount = 0;

		UncertainImage() {}
	}
