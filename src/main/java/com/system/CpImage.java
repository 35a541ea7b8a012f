/*
 * Wraps an Android Bitmap built empty, from encoded bytes, or from a drawable resource id. Each
 * pixel effect follows the same steps: copy to a mutable ARGB_4444 bitmap, recycle the original,
 * read the pixels into the pixels field, pass them to a static AppMain method, write them back,
 * zero the array and keep the copy. MonoNo records which numbered effect was applied and blocks
 * the numbered effects until changeBmp resets it to -1. retain counts how many dispose calls are
 * absorbed before the bitmap reference is dropped.
 */
package com.system;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import jp.co.melvinor.android.gyakusaisetjpgoogleplay.AppMain;

/**
 * 画像を扱いクラス
 */
public class CpImage
{
	// アンドロイド標準のビットマップ
	public Bitmap m_bmp;
	
	/** モノクロテーブル番号 */
	public int MonoNo = -1;
	public int releaseF = 0;
	public int changeNo;
	/**
	 * Set to 1 by the no-argument setMonochrome and carried over by copyBmpFull.
	 */
	public int Ian_No = -1;
	/**
	 * Each dispose while this is above 0 only decrements it.
	 */
	public byte retain =0;
	
	/**
	 * 空のイメージを作成する
	 */
	public static CpImage createImage(int w,int h)
	{
		CpImage img = new CpImage();
		img.m_bmp = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
		return img;
	}
	
	/**
	 * バイト配列またはリソースIDからイメージを作成する
	 */
	public static CpImage createImage(Object src)
	{
		// Stays null for any other src type or when loading throws, since exceptions are caught.
		CpImage img = null;
		
		try
		{
			// バイト配列から作成
			if(src instanceof byte[])
			{
				int len = ((byte[])src).length;
				img = createImage((byte[])src,0,len);
				
			}
			// リソースIDから作成
			else if(src instanceof Integer)
			{	
				// If the resource is not a BitmapDrawable, the cast throws and the outer catch
				// leaves img null.
				BitmapDrawable bd = (BitmapDrawable)CpAndroid.m_activity.getResources().getDrawable(((Integer)src).intValue());
				
				// If getBitmap throws, the image keeps a null m_bmp, which getWidth, getHeight and
				// getPixel treat as a 0-sized image.
				img = new CpImage();
				
				// エラー箇所曖昧
				try{img.m_bmp = bd.getBitmap();}catch(Exception e) { }
			}
		}
		catch(Exception e) { }
		
		return img;
	}
	
	/**
	 * バイト配列からイメージを作成する
	 */
	public static CpImage createImage(byte[] buf,int offset,int len)
	{
		CpImage img = new CpImage();		
		// decodeByteArray returns null for data it cannot decode, leaving m_bmp null.
		img.m_bmp = BitmapFactory.decodeByteArray(buf,offset,len);
		
		return img;
	}

	/**
	 * グラフィックを取得する
	 */
	public CpGraphics getGraphics()
	{
		// Drawing through the result changes m_bmp in place, which needs a mutable bitmap such as
		// the copies the effect methods make.
		return new CpGraphics(new Canvas(m_bmp));
	}
	
	/**
	 * 画像の横幅を取得する
	 */
	public int getWidth() { return (m_bmp == null) ? 0 : m_bmp.getWidth(); }
	
	/**
	 * 画像の縦幅を取得する
	 */
	public int getHeight() { return (m_bmp == null) ? 0 : m_bmp.getHeight(); }
	
	/**
	 * ピクセルを取得する
	 */
	public int getPixel(int x,int y) { return (m_bmp == null) ? 0x00 : m_bmp.getPixel(x,y);}
	
	 /**
	  * ピクセル色を設定する
	 */
	public void setPixel(int x,int y,int color) { if(m_bmp != null) m_bmp.setPixel(x,y,color); }
	
	// モノクロビットマップに変換する
	int[] pixels = null;
	/**
	 * Unlike the numbered variants, this runs whatever MonoNo holds and marks Ian_No instead.
	 */
	public void setMonochrome()
	{
		if(m_bmp != null)
		{
			Ian_No = 1;
			
			// The mutable copy lets setPixels write back; the original is recycled to free its
			// memory before the pixel array is allocated.
			Bitmap bmp = m_bmp.copy(Bitmap.Config.ARGB_4444,true);
			
			m_bmp.recycle();
			m_bmp = null;
			System.gc();
			
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			// One int per pixel, row by row: a 640x960 image needs 614400 ints, about 2.4 MB.
			pixels = new int[w * h];
			bmp.getPixels(pixels,0,w,0,0,w,h);
			
			// AppMain側で画素を変換する
			AppMain.app_setMonochrome(pixels,w,h);
			// Writes back whatever app_setMonochrome left in the array.
			bmp.setPixels(pixels,0,w,0,0,w,h);
			
			// 作業用の画素配列をクリアして解放する
			if(pixels!= null){
				// The array is zeroed before the field reference is dropped.
				for (int index = pixels.length - 1; index >= 0; index--) {
			        pixels [ index ] = 0;
			      }
				pixels = null;
			}
			
			// From here on m_bmp is the ARGB_4444 copy, so later effects and getGraphics work on
			// it.
			m_bmp = bmp;
		}
		return;
	}
	
	// モノクロビットマップに変換する
	public void setMonochrome(int number)
	{
		// Runs only while MonoNo is negative (-1 at first or after changeBmp); storing number
		// makes every numbered effect skip until changeBmp.
		if(m_bmp != null && MonoNo < 0)
		{
			MonoNo = number;
			
			Bitmap bmp = m_bmp.copy(Bitmap.Config.ARGB_4444,true);
			m_bmp.recycle();
			m_bmp = null;
			System.gc();
			
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			pixels= new int[w * h];
			bmp.getPixels(pixels,0,w,0,0,w,h);
			// AppMain側で画素を変換する
			AppMain.app_setMonochrome(pixels,w,h);
			bmp.setPixels(pixels,0,w,0,0,w,h);
			
			// 作業用の画素配列をクリアして解放する
			if(pixels!= null){
				for (int index = pixels.length - 1; index >= 0; index--) {
			        pixels [ index ] = 0;
			      }
				pixels = null;
			}
			m_bmp = bmp;
		}
		return;
	}
	// セピア調モノクロビットマップに変換する
	public void setSepiaMonochrome(int number)
	{
		// Same steps and MonoNo guard as setMonochrome(int), with app_setSepiaMonochrome doing the
		// pixel work.
		if(m_bmp != null && MonoNo < 0)
		{
			MonoNo = number;
			
			Bitmap bmp = m_bmp.copy(Bitmap.Config.ARGB_4444,true);
			m_bmp.recycle();
			m_bmp = null;
			System.gc();
			
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			pixels= new int[w * h];
			bmp.getPixels(pixels,0,w,0,0,w,h);
			// AppMain側で画素を変換する
			AppMain.app_setSepiaMonochrome(pixels,w,h);
			bmp.setPixels(pixels,0,w,0,0,w,h);
			
			// 作業用の画素配列をクリアして解放する
			if(pixels!= null){
				for (int index = pixels.length - 1; index >= 0; index--) {
			        pixels [ index ] = 0;
			      }
				pixels = null;
			}
			m_bmp = bmp;
		}
		return;
	}
	public void setRedMonochrome(int number)
	{
		// Same steps and MonoNo guard as setMonochrome(int), with app_redMonochrome doing the
		// pixel work.
		if(m_bmp != null && MonoNo < 0)
		{
			MonoNo = number;
			
			Bitmap bmp = m_bmp.copy(Bitmap.Config.ARGB_4444,true);
			m_bmp.recycle();
			m_bmp = null;
			System.gc();
			
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			pixels= new int[w * h];
			bmp.getPixels(pixels,0,w,0,0,w,h);
			// AppMain側で画素を変換する
			AppMain.app_redMonochrome(pixels,w,h);
			bmp.setPixels(pixels,0,w,0,0,w,h);
			
			// 作業用の画素配列をクリアして解放する
			if(pixels!= null){
				for (int index = pixels.length - 1; index >= 0; index--) {
			        pixels [ index ] = 0;
			      }
				pixels = null;
			}
			m_bmp = bmp;
		}
		return;
	}
	
	// 反転ビットマップに変換する
	public void setnegaPosi(int number)
	{
		// Same steps and MonoNo guard as setMonochrome(int), with app_setnegaPosi doing the pixel
		// work.
		if(m_bmp != null && MonoNo < 0)
		{
			MonoNo = number;
			
			Bitmap bmp = m_bmp.copy(Bitmap.Config.ARGB_4444,true);
			m_bmp.recycle();
			m_bmp = null;
			System.gc();
			
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			pixels= new int[w * h];
			bmp.getPixels(pixels,0,w,0,0,w,h);
			// AppMain側で画素を変換する
			AppMain.app_setnegaPosi(pixels,w,h);
			bmp.setPixels(pixels,0,w,0,0,w,h);
			
			// 作業用の画素配列をクリアして解放する
			if(pixels!= null){
				for (int index = pixels.length - 1; index >= 0; index--) {
			        pixels [ index ] = 0;
			      }
				pixels = null;
			}
			m_bmp = bmp;
		}
		return;
	}
	
	/**
	 * アルファ値を設定する
	 */
	public void setAlpha(int alpha)
	{
		// There is no MonoNo guard here, so each call processes the pixels again.
		if(m_bmp != null)
		{
			Bitmap bmp = m_bmp.copy(Bitmap.Config.ARGB_4444,true);
					
			m_bmp.recycle();
			m_bmp = null;
			System.gc();
						
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			pixels = new int[w * h];
			
			bmp.getPixels(pixels,0,w,0,0,w,h);

			
			// AppMain側で画素を変換する
			AppMain.app_setAlpha(pixels,w,h);
			bmp.setPixels(pixels,0,w,0,0,w,h);
			
			
			// 作業用の画素配列をクリアして解放する
			if(pixels!= null){
				for (int index = pixels.length - 1; index >= 0; index--) {
			        pixels [ index ] = 0;
			      }
				pixels = null;
			}
			m_bmp = bmp;
		}
	}
	
	/**
	 * Hands back the stored effect number and reopens the numbered effect methods.
	 */
	public int changeBmp(){
		int number = MonoNo;
		MonoNo = -1;
		return number;
	}
	
	public void setBmp(){
		
	}
	
	public void copyBmp(CpImage img)
	{
		// Takes a separate mutable ARGB_4444 copy; img.m_bmp must be non-null here, while
		// copyBmpFull checks for null.
		m_bmp = img.m_bmp.copy(Bitmap.Config.ARGB_4444,true);
	}
	
	
	public void dispose()
	{
		// With retain at 2, the first two calls only count down and the third drops m_bmp; the
		// reference is cleared without recycle.
		if(retain > 0){retain--;}
		else if(m_bmp != null){
			m_bmp = null;
		}
	}
		
	public void copyBmpFull(CpImage img)
	{
		// The effect fields are copied too, so the copy inherits MonoNo and its numbered effects
		// stay blocked.
		if(img.m_bmp != null)m_bmp = img.m_bmp.copy(Bitmap.Config.ARGB_4444,true);
		MonoNo = img.MonoNo;
		releaseF = img.releaseF;
		changeNo = img.changeNo;
		Ian_No = img.Ian_No;
	}
}
