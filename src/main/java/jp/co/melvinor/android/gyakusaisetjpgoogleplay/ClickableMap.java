/*
 * Tests touches against a hit-map image that is stored at a quarter of the on-screen size and
 * painted with pure red, green and blue regions. A map is loaded by resource id, or looked up by
 * autoSetClickable from ID_DICTIONARY, which pairs each display drawable with its hit drawable.
 * check moves a touch point into map coordinates and scans a 12 by 12 square around it with
 * checkRect, returning the index of the first hit colour found. dispose frees the image, and a
 * missing map makes check return NONE_HIT.
 */
package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import com.system.CpGraphics;
import com.system.CpImage;

/**
 * クリッカブルマップ<br>
 * （タッチテストの機能）<br>
 *
 */
public class ClickableMap {
	/** テーブル */
	private static int[] ID_DICTIONARY = new int[] {
		R.drawable.zzzit01, R.drawable.zzzhit01,
		R.drawable.zzzit02, R.drawable.zzzhit02,
		R.drawable.zzzit03, R.drawable.zzzhit03,
		R.drawable.zzzit04, R.drawable.zzzhit04,
		R.drawable.zzzit05, R.drawable.zzzhit05,
		R.drawable.zzzit06, R.drawable.zzzhit06,
		R.drawable.zzzit07, R.drawable.zzzhit07,
		R.drawable.zzzit08, R.drawable.zzzhit15,
		R.drawable.zzzit15_2, R.drawable.zzzhit15_2,
		R.drawable.zzzit10_2, R.drawable.zzzhit10_2,
		R.drawable.zzzit11, R.drawable.zzzhit11,
		R.drawable.zzzit12, R.drawable.zzzhit12,
		R.drawable.zzzit12_2, R.drawable.zzzhit12_2,
		R.drawable.zzzit13, R.drawable.zzzhit13,
		R.drawable.zzzit13_2, R.drawable.zzzhit13_2,
		R.drawable.zzzit16, R.drawable.zzzhit16,
		R.drawable.zzzit17_2, R.drawable.zzzhit17_2,
		R.drawable.zzzit17, R.drawable.zzzhit17,
		R.drawable.zzzit18, R.drawable.zzzhit18,
		R.drawable.zzzit20, R.drawable.zzzhit20,
		R.drawable.zzzit21, R.drawable.zzzhit21,
		R.drawable.zzzit22_2, R.drawable.zzzhit22_2,
		R.drawable.zzzit23_2, R.drawable.zzzhit23_2,
		R.drawable.zzzit25, R.drawable.zzzhit25,
		R.drawable.zzzit24_2, R.drawable.zzzhit24_2,
		R.drawable.zzzit15, R.drawable.zzzhit15,
		R.drawable.zzzit00_2, R.drawable.zzzhit00_2
	};

	/** 赤、緑、青 */
	private static int[] HIT_COLORS = new int[] {
		0xFFFF0000, //赤
		0xFF00FF00, //緑
		0xFF0000FF  //青
	};

	/** 無効値 */
	public static int NONE_HIT = -1;

	/** チェック用のリサイズ倍率(チェックに利用するイメージはこの定数により拡大縮小される) */
	private static float CHECK_SCALE = 0.25f;

	/** チェックするサイズ */
	private static int RECTSIZE = 12;

	/** クリッカブルイメージ */
	private CpImage mapImage = null;

	/** X座標 */
	private int posX = 0;

	/** Y座標 */
	private int posY = 0;

	/***/
	public ClickableMap(){
		// もし初期化したくないならって感じで
	}

	/***/
	public ClickableMap(int disableMap_RES_ID){
		// Any previously held map is released by setClickableMap before the new one loads.
		setClickableMap(disableMap_RES_ID);
	}

	/**
	 * chkImageの有無
	 * 
	 * @return true:存在する / false:存在しない
	 */
	public boolean isSetHitData(){
		return (mapImage != null);
	}

	/***/
	public void setPosition(int x, int y){
		posX = x;
		posY = y;
	}

	/**
	 * クリッカブルマップ設定(RES_ID)
	 * 
	 * @param disableMap_RES_ID : 当たり表現ドローアブルID
	 */
	public void setClickableMap(int disableMap_RES_ID){
		dispose();
		mapImage = CpImage.createImage(Integer.valueOf(disableMap_RES_ID));
	}

	/**
	 * 自動でクリッカブル設定
	 * disableMap_RES_IDをID_DICTIONARYから探す
	 * 
	 * @param disableMap_RES_ID : タッチRESID
	 * @return true:RESを見つけた false:見つからねえ
	 */
	public boolean autoSetClickable(int disableMap_RES_ID){
		// Entries are pairs: even indices hold the display drawable and odd indices its hit map,
		// so the loop reads the even entry and skips to the odd one, which is used on a match.
		for (int i = 0; i < ID_DICTIONARY.length;i++)
		{
			int cur = ID_DICTIONARY[i];
			i++;
			if (cur == disableMap_RES_ID)
			{
				setClickableMap(ID_DICTIONARY[i]);
				return true;
			}
		}

		// With no match the current map is released, so later checks return NONE_HIT.
		dispose();
		return false;
	}

	/***/
	public void dispose(){
		if(this.mapImage != null){
			this.mapImage.dispose();
			this.mapImage = null;
		}
	}

	/***/
	public void draw(CpGraphics g, float fScale){
		if(this.mapImage != null){
			// The map is drawn scaled up by 1/CHECK_SCALE times fScale; a 60 pixel wide map at
			// fScale 1.5 covers 360 pixels.
			g.drawImage(this.mapImage,
					posX,
					posY,
					(int)((mapImage.getWidth() / CHECK_SCALE) * fScale),
					(int)((mapImage.getHeight() / CHECK_SCALE) * fScale),
					0, 0, mapImage.getWidth(), mapImage.getHeight(), false);
		}
	}

	/**
	 * タッチチェック
	 * 
	 * @param x : x
	 * @param y : y
	 * @param scalecheck : スケールチェック
	 * @return ヒットした色の番号 / NONE_HIT
	 */
	public int check(int x, int y, float scalecheck){
		if(mapImage == null) return NONE_HIT;

		// Compound assignment keeps int, so scaling truncates: a touch 101 pixels right of posX
		// becomes 25, and with scalecheck 1 the scan starts at 25 - 6 = 19, covering 19 to 30.
		x -= posX;
		y -= posY;

		//チェック用に縮小した画像座標に当てはめる
		x *= CHECK_SCALE;
		y *= CHECK_SCALE;
		int chk_x = (int)(x / scalecheck) - RECTSIZE / 2;
		int chk_y = (int)(y / scalecheck) - RECTSIZE / 2;
		int chk_w = RECTSIZE;
		int chk_h = RECTSIZE;

		return checkRect(chk_x, chk_y, chk_w, chk_h);
	}

	/**
	 * チェック矩形
	 * 
	 * @param x : x
	 * @param y : y
	 * @param w : 幅
	 * @param h : 高さ
	 * @return ヒットした色の番号 / NONE_HIT
	 */
	public int checkRect(int x, int y, int w, int h){
		//指定の矩形の左上から右下に向かってピクセルチェック
		//その際に設定されてる色のどれに該当するかを調べ、それを返す
		for(int h_count = 0; h_count < h; h_count ++){
			int line_y = y + h_count;
			for(int w_count = 0; w_count < w; w_count ++){
				int line_x = x + w_count;
				try{
					int color = mapImage.getPixel(line_x, line_y);
					//色を確認
					for(int color_count = 0; color_count < HIT_COLORS.length; color_count ++){
						if(HIT_COLORS[color_count] == color){
							//ヒットしている
							return color_count;
						}
					}
				}catch(Exception e){
				}
			}
		}

		return NONE_HIT;
	}

}
