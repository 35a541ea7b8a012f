/*
 * Builds a character card and saves it as a PNG. Composition deletes the target file, loads the
 * character bitmap and copies it onto a new ARGB canvas. It then draws a fixed shout and two
 * optional text lines near the bottom, writes the result with saveImg and returns it wrapped in a
 * CpImage. The directory string must end with a path separator, because deleteFile joins path and
 * name directly while saveImg builds the file from the directory.
 */
package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.system.CpAndroid;
import com.system.CpImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CompositionImg {

	/**
	 * キャラクター画像にセリフと文言を合成してファイルに保存する
	 *
	 * @param sel_no : セリフ番号
	 * @param id : 1行目の文言
	 * @param name : 2行目の文言
	 * @param filedirectry : 保存先ディレクトリ
	 * @param firstName : ファイル名
	 * @param charaNo : キャラクター番号
	 * @return 合成した画像 / 削除失敗時はnull
	 */
	public static CpImage Composition(int sel_no, String id, String name, String filedirectry, String firstName, int charaNo){

		CpImage cImg = null;
		//一応ファイールは、消しておく(上書きが出来ないので)
		if (deleteFile(filedirectry, firstName) == false) {
			// deleteFile returns false only when an exception is thrown; a failed delete of an
			// existing file still returns true.
			return null;
		}

		// sel_no indexes this three-entry array, so it must be 0, 1 or 2.
		String[] str1 = {"異議あり！","待った！","くらえ！"};

		//キャラクター画像を取得
		Resources r = CpAndroid.m_activity.getResources();
		// The drawable id is computed by adding charaNo to a fixed base id.
		Bitmap mBitmap = BitmapFactory.decodeResource(r, 2130837612 + charaNo);

		int width  = mBitmap.getWidth();
		int height = mBitmap.getHeight();

		//空のイメージ作成
		Bitmap mBitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(mBitmap2);//空のイメージをキャンパス（画用紙）と化す

		//キャンパス（画用紙）に元画像を貼付け
		canvas.drawBitmap(mBitmap, 0, 0, null);

		//文字
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);	//色指定
		paint.setTextSize(16);		//文字の大きさ指定

		int tagYoko = 10;
		// Baselines sit 52, 32 and 12 pixels above the bottom; for a 320 pixel image they are 268,
		// 288 and 308 at x = 10.
		int tagTate = height - 52;
		//セリフ
		String mes = str1[sel_no];
		canvas.drawText(mes, tagYoko, tagTate, paint);

		if (id != null)
		{
			//ＩＤの文言
			canvas.drawText(id ,tagYoko ,tagTate + 20 ,paint);
		}
		if (name != null)
		{
			//名前の文言
			canvas.drawText(name ,tagYoko ,tagTate + 20 +20 ,paint );
		}

		//画像をファイルに保存
		saveImg(filedirectry, firstName, mBitmap2);

		try
		{
			//とりあえず入れ物を用意
			BitmapDrawable bd = new BitmapDrawable(mBitmap2);

			//bd使用
			cImg = new CpImage();
			cImg.m_bmp = bd.getBitmap();

		}catch(Exception e){
		}
		return cImg;
	}

	public static boolean saveImg(String str, String filename, Bitmap bi)
	{
		 boolean result = false;
		 // Quality does not affect PNG output, which is lossless.
		 final int QUALITY = 75;
         final CompressFormat FORMAT = Bitmap.CompressFormat.PNG;

		 OutputStream outputStream = null;
		 String filePath = str + filename;
		 try  {
		// fileオブジェクト作成（保存先ディレクトリとファイル名指定）
		File dir = new File(str);
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		dir.exists();

		 File file = new File(dir, filename);

		 // ファイル作成
		 if (file.createNewFile () || file.isFile())
		 {
		 outputStream = new FileOutputStream(file);
		 // ファイルへ保存
		 if (bi!=null)
		 {
			 bi.compress(FORMAT, QUALITY, outputStream);
		 }
		 // This is true only when the file was opened for writing.
		 result = true;
		 }
		 } catch (FileNotFoundException e) {
		// 例外発生時処理
		 } catch (IOException e) {
		// 例外発生時処理
		 } finally {
		// OutputStreamのクローズ
		 try {
		 if (outputStream != null) {
		 outputStream.close();
		 }
		 } catch (Throwable e) {
		 // An error while closing makes the method return false even if the write itself
		 // succeeded.
		 return false;
		 }
		 }

		return result;
	}

	public static boolean deleteFile(String path, String name)
	{
		//まずは返り値
		boolean demandState = true;

		try
		{
			//ファイルからアドレスを読み込む
			File oFile = new File(path + name);

			//ファイルの有無
			if (oFile.exists()){

				//ファイルを削除
				oFile.delete();

			}

		}
		catch(Exception e){
			demandState = false;
			e.printStackTrace();
		}

		return demandState;
	}


}
