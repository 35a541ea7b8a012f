/*
 * Every CpFont shares one static Paint, so a size or typeface set through any instance applies to
 * all, and stringWidth measures with whatever was set last.
 */
package com.system;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * フォント制御を行うクラス
 */
public class CpFont
{
	// フォント制御に使うペイント
	static Paint m_paint = new Paint();
	
	/**
	 * デフォルトフォントを取得する
	 */
	public static CpFont getDefaultFont()
	{
		CpFont font = new CpFont();
		
		// This resets the shared typeface to sans serif for every existing CpFont as well.
		m_paint.setTypeface(Typeface.SANS_SERIF);
		
		return font;
	}
	
	/**
	 * フォントサイズを設定する
	 */
	public void setSize(int size) { m_paint.setTextSize(size); }
	
	/**
	 * フォントサイズを取得する
	 */
	public int getSize() { return (int)m_paint.getTextSize(); }
	
	/**
	 * アセンダの高さを取得する
	 */
	public int getAscent() { return -(int)m_paint.ascent(); }
	
	/**
	 * ディセンダの高さを取得する
	 */
	public int getDescent() { return (int)m_paint.descent(); }
	
	/**
	 * 文字列の幅を取得する
	 */
	public static int stringWidth(String str) { return (int)m_paint.measureText(str); }
}
