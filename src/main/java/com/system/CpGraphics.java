/*
 * Wraps an Android Canvas and one Paint so game code can draw rectangles, circles, lines,
 * polygons, text and bitmap regions, with optional multiplication of logical coordinates by the
 * integer scaleMode. Each drawing call changes the shared m_paint (style, stroke width,
 * anti-alias, text size), so settings left by one call carry into the next. Text size is kept in
 * step with the static font state in GCanvas and CpFont. Image calls apply the flip mode set by
 * setFlipMode through the shared m_matrix and reset it to identity after drawing, because the next
 * call builds on it with post-operations.
 */
package com.system;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;

import jp.co.melvinor.android.gyakusaisetjpgoogleplay.GCanvas;

/** 
* 画像描画の基本データを扱う。
* 
**/
public class CpGraphics {
	/**
	 * Zoom factor that multiplies logical coordinates when a zoom flag is true, and always in
	 * setClip and most drawScale methods; with 3 the constructor and getFontSize take their non-4
	 * branch.
	 */
	private int scaleMode = 3;
	/**
	 * Target of every draw; the copy constructor shares this same Canvas reference.
	 */
	private Canvas m_canvas;
	/**
	 * Shared by reference with any CpGraphics made through the copy constructor, so style or color
	 * changes made through one show in the other until setFont replaces it.
	 */
	protected Paint m_paint;
	/**
	 * Scratch transform, expected to be identity on entry because the flip branches use postScale
	 * and postTranslate rather than set operations.
	 */
	private Matrix 	m_matrix;
	/**
	 * 0 none, 1 mirror left-right, 2 mirror top-bottom, 3 both; other values make the flip-aware
	 * drawImage overloads draw nothing, since their if chains have no final else.
	 */
	private int m_flip_mode;

	/**
	 * Leaves canvas, paint and matrix null, and the drawing methods dereference all three.
	 */
	public CpGraphics(){
	    ;	
	}

	/**
	 * Creates its own Paint and Matrix, sets the GCanvas font to 32 or 24 depending on scaleMode,
	 * then takes text size and typeface from the static CpFont.m_paint as it stands at this
	 * moment.
	 */
	CpGraphics(Canvas canvas){
		m_canvas = canvas;
		m_paint = new Paint();
		m_matrix = new Matrix();
		m_paint.setAlpha(255);
		m_paint.setAntiAlias(true);	
		if(this.getScaleMode() == 4){
			GCanvas.m_font.setSize(32);
		} else {
			GCanvas.m_font.setSize(24);
		}
		m_paint.setTextSize(CpFont.m_paint.getTextSize());
		m_paint.setTypeface(CpFont.m_paint.getTypeface());
	}

    /**
     * Copies references only, so canvas, paint and matrix are shared; m_flip_mode starts at 0 and
     * scaleMode at its initializer rather than being taken from the source.
     */
    public CpGraphics(CpGraphics graphics) {
        m_canvas = graphics.m_canvas;
        m_paint = graphics.m_paint;
        m_matrix = graphics.m_matrix;
    }

	/**
	* 内部的に用いるメソッド
	*/
	public Object getNativeGraphics(){
		// Returns the Canvas typed as Object.
		return m_canvas;
	}
	
    /* 書式 : void setSize(int size)
    * 機能 : 文字のフォントサイズを変更する。
    * 引数 : size フォントサイズ
    * 戻り値: なし
    */
	public void setSize(int size){
		// Updates both the GCanvas font and this paint; drawString and stringWidth later force the
		// paint back to GCanvas.font_Size if the two differ.
		GCanvas.m_font.setSize(size);
		m_paint.setTextSize(size);
	}
	
	/* 書式: public void setColor(int RGB)
	 * 機能: 描画色を設定する。
   * RGBは3バイトで表現され、それぞれR, G, Bには
   * 0から255の値が割りあてられる
	 * 引数: RGB 色を表す値
	 * 戻り値: なし
	 */
	public void setColor(int RGB) {
		// Puts the paint's current alpha in the top byte so a color change keeps the transparency;
		// for example alpha 0x80 with 0xFF0000 gives 0x80FF0000. Bits above the low 24 in RGB are
		// ORed into the alpha byte.
		m_paint.setColor((m_paint.getAlpha() << 24) | RGB);
	}

	/* 書式：void setColor(int red, int green, int blue)
	* 機能：描画色をRGBの各パラメータで指定する。
	* それぞれ0から255の値のみが割り当てられる。
	* 引数：red, green, blue それぞれ赤、緑、青の値
	* 戻り値：なし
	*/
	public void setColor(int r, int g, int b){
		// Packs the channels into 0xRRGGBB, e.g. (255, 128, 0) gives 0xFF8000; a channel above 255
		// spills into the next higher channel.
		setColor((r << 16) | (g << 8) | b );
	}
	
	/* 書式: public void setAlpha(int AlphaValue)
	 * 機能: 描画色の不透明色を設定する。
	 * 引数: AlphaValue アルファ値
       アルファ値とは透明度のことである.
       アルファ値が大きくなると不透明になる
       AlphaValueは0(透明)から255(不透明)を設定する。
	 * 戻り値: なし
	 */
	public void setAlpha(int AlphaValue){
		// Paint.setAlpha changes only the alpha byte, and setColor later reads it back to keep it.
		m_paint.setAlpha(AlphaValue);
	}

	/* 書式: void setFont(CpFont font)
	* 機能: 描画に使用するフォントを設定する。
	* 引数: font フォント
	* 戻り値: なし
	*/
	public void setFont(CpFont font){
		// Builds a fresh Paint that keeps only the alpha; the RGB color, style and stroke width
		// fall back to Paint defaults, anti-alias is off, and text size and typeface come from the
		// static CpFont.m_paint.
		Paint paint = new Paint();
		paint.setAlpha(m_paint.getAlpha());
		paint.setAntiAlias(false);
		paint.setTextSize(CpFont.m_paint.getTextSize());
		paint.setTypeface(CpFont.m_paint.getTypeface());
		// Copies made earlier with the copy constructor still hold the old Paint after this swap.
		m_paint = paint;
	}
  
	/* 書式：CpFont getFont()
	* 機能：現在選択されているフォントを取得する。
	* 引数：なし
	* 戻り値：フォント       
	*/
	public CpFont getFont(){
		// Fetches the default font first, then makes the static CpFont.m_paint point at this
		// object's paint, so later constructors and setFont calls read this paint's text settings.
		CpFont font = CpFont.getDefaultFont();
		CpFont.m_paint = m_paint;      
		return font;
	}
	
	
	/* 書式: public int getFontSize()
	* 機能: 描画に使用するフォントの大きさを取得する。
	* 引数: なし
	* 戻り値: フォントの大きさ
	*/
	public int getFontSize(){
		// Both branches give 8, whatever the paint's real text size is.
		int size = 8;
		if(scaleMode == 4){
			size = 8;
		}
		return size;	
	}
	
	/* 書式: public void fillRect(int x, int y, int width, int height, boolean zoom)
	* 機能: 塗りつぶされた四角形を描画する。
	* 引数: x, y 描画する四角形の左上座標
	* width 四角形の幅
	* height 四角形の高さ
	* zoom 座標と大きさを拡大するか
	* 戻り値: なし
	*/
	 public void fillRect(int x, int y, int width, int height, boolean zoom){
		  // With scaleMode 3, (10, 20, 5, 5) becomes the canvas rect (30, 60) to (45, 75).
		  if (zoom) {
			  x *= scaleMode;
			  y *= scaleMode;
			  width *= scaleMode;
			  height *= scaleMode;
		  }
		  Rect rect = new Rect(x, y, x + width, y + height);
		  // Leaves FILL set on the shared paint for later calls that do not set a style.
		  m_paint.setStyle(Paint.Style.FILL);
		  m_canvas.drawRect(rect, m_paint);
	}
		
	/* 書式: public void drawRect(int x, int y, int width, int height, boolean zoom)
	* 機能: 四角形の枠を描画する。
	* 引数: x, y 描画する四角形の左上座標
	* width 四角形の幅
	* height 四角形の高さ
	* zoom 座標と大きさを拡大するか
	* 戻り値: なし
	*/
	public void drawRect(int x, int y, int width, int height, boolean zoom){
	if (zoom) {
		x *= scaleMode;
		y *= scaleMode;
		width *= scaleMode;
		height *= scaleMode;
	}
	  // Draws four outlines, each inset one pixel more, for a border about four pixels thick that
	  // grows inward; a 30-wide rect at x gives outlines x..x+30 down to x+3..x+27.
	  for(int i = 0;i < 4; i++){
		  Rect rect = new Rect(x+i, y+i, x + width -i, y + height -i);
		  // The stroke width is whatever the paint holds; drawLine leaves it at 0, the hairline
		  // width.
		  m_paint.setStyle(Paint.Style.STROKE);
		  m_canvas.drawRect(rect, m_paint);
	  }
	}
	
  /* 書式：public void fillArc(int x, int y, int diameter, boolean zoom)
   * 機能：線画で塗りつぶされた円形の扇形を描画する。
   * 引数：x, y 描画する扇形の左上座標
   * diameter 描画する扇形の直径
   * zoom 座標と大きさを拡大するか
   * 戻り値：なし
   */	
	 public void fillArc(int x, int y, int diameter, boolean zoom){
		if (zoom) {
			x *= scaleMode;
			y *= scaleMode;
			diameter *= scaleMode;
		}
		 m_paint.setStyle(Paint.Style.FILL);
		 // Turns the top-left corner and diameter into a center and radius with integer division;
		 // a diameter of 7 at x gives center x+3 and radius 3. It draws a full circle only.
		 m_canvas.drawCircle(diameter / 2 + x, diameter / 2 + y, diameter / 2, m_paint);
	}
	
	/* 書式: public void drawArc(int x, int y, int diameter, boolean zoom)
	 * 機能: 円形の線画を描画する。
	 * 引数: x, y 描画する扇形の左上座標
	 * diameter 描画する扇形の直径
	 * zoom 座標と大きさを拡大するか
	 * 戻り値: なし
	 */
	public void drawArc(int x, int y, int diameter, boolean zoom){
		if (zoom) {
			x *= scaleMode;
			y *= scaleMode;
			diameter *= scaleMode;
		}
		m_paint.setStyle(Paint.Style.STROKE);
		// Same geometry as fillArc, but with STROKE, so only the outline is drawn.
		m_canvas.drawCircle(diameter / 2 + x, diameter / 2 + y, diameter / 2, m_paint);
	}
		
	/* 書式: public void drawLine(int x1, int y1, int x2, int y2, boolean zoom)
	 * 機能: 線を描画する。
	 * 引数: x1, y1 線の始点の座標
	 * x2, y2 線の終点の座標
	 * zoom 座標を拡大するか
	 * 戻り値: なし
	 */
	public void drawLine(int x1, int y1, int x2, int y2, boolean zoom){
		if (zoom) {
			x1 *= scaleMode;
			y1 *= scaleMode;
			x2 *= scaleMode;
			y2 *= scaleMode;
		}
		// Width 2 applies to this line only; afterwards the width is set to 0 (hairline), not to
		// the width the paint had before.
		m_paint.setStrokeWidth((float)2.0);	
		m_canvas.drawLine(x1, y1, x2, y2, m_paint);
		m_paint.setStrokeWidth((float)0.0);
	}
	
	/* 書式: public void setPixel(int x, int y, boolean zoom)
	 * 機能: 点を描画する。
	 * 引数: x, y 描画する点の座標
	 * zoom 座標と大きさを拡大するか
	 * 戻り値: なし
	 */
	public void setPixel(int x, int y, boolean zoom){
		// A zoomed point is a fixed 3-pixel square, a literal that does not follow scaleMode.
		int point = 1;
		if (zoom) {
			x *= scaleMode;
			y *= scaleMode;
			point = 3;
		}
		Rect rect = new Rect(x, y, x + point, y + point);
		m_paint.setStyle(Paint.Style.FILL);
		m_canvas.drawRect(rect, m_paint);
	}
	
	/* 書式: public void fillPolygon(int[] x, int[] y, int point)
	 * 機能: 線画で塗りつぶされた多角形を描画する。
	 * 引数: x, y, 多角形の各点の座標
	 * point 各点の数
	 * 戻り値: なし
	 */
	public void fillPolygon(int[] x, int[] y, int point) {
		// Always multiplies by scaleMode, with no zoom flag; needs at least one point, and point
		// must not exceed either array's length.
		Path path = new Path();
		path.moveTo((float)x[0] * scaleMode, (float)y[0] * scaleMode);
		for(int i = 1; i < point; i++){
			path.lineTo(x[i] * scaleMode, y[i] * scaleMode);
		}
		// Returns to the first vertex so the filled outline is closed explicitly.
		path.lineTo(x[0] * scaleMode, y[0] * scaleMode);
		m_paint.setStyle(Paint.Style.FILL);
		m_canvas.drawPath(path, m_paint);
	}
	
	/* 書式: public void drawPolyline(int[] xPoint, int[] yPoint, int nPoint)
	 * 機能: 多角線を描画する。
	 * 引数: xPoint, yPoint 多角線の各点の座標
	 * nPoint 各点の数
	 * 戻り値: なし
	 */
	public void drawPolyline(int[] xPoint, int[] yPoint, int nPoint){
		  
		  // Coordinates are canvas pixels and are not scaled; the path stays open. With nPoint 1
		  // only a moveTo is made, so nothing is visible.
		  Path path =new Path();
		  path.moveTo(xPoint[0], yPoint[0]);
		  for(int i=1;i<nPoint;i++)
		  {
		    path.lineTo(xPoint[i], yPoint[i]);
		  }
		  m_paint.setStyle(Paint.Style.STROKE);
		  m_canvas.drawPath(path, m_paint);
	}
	
	/**
	 * Draws points ofst through ofst+nPoint-1; for example ofst 2 with nPoint 3 connects points 2,
	 * 3 and 4.
	 */
	public void drawPolyline(int[] xPoint, int[] yPoint, int ofst, int nPoint){
		  
		  Path path =new Path();
		  path.moveTo(xPoint[ofst], yPoint[ofst]);
		  for(int i=ofst+1;i<ofst+nPoint;i++)
		  {
		    path.lineTo(xPoint[i], yPoint[i]);
		  }
		  m_paint.setStyle(Paint.Style.STROKE);
		  m_canvas.drawPath(path, m_paint);
	}
	
	/* 書式: public void drawString(String text, int x, int y, boolean zoom, boolean x_centering)
	 * 機能: 文字列を描画する。
	 * 引数: text 描画する文字列
	 * x, y 文字列の左下座標
	 * zoom 座標を拡大するか
	 * x_centering X中央寄せ
	 * 戻り値: なし
	 */
	public void drawString(String text, int x, int y, boolean zoom, boolean x_centering){
		// Zoom scales only the position; the text size is always forced to GCanvas.font_Size
		// below.
		if (zoom) {
			x *= scaleMode;
			y *= scaleMode;
		}
		if (m_paint.getTextSize() != GCanvas.font_Size)
			m_paint.setTextSize(GCanvas.font_Size);
		
		int _x = x;
		if (x_centering) {
			// Shifts left by half the measured width; text 60 pixels wide at x 100 starts at 70.
			_x = (int)(x - m_paint.measureText(text)/2.0f);
		}
		// The 10-pixel offset is added after zooming, so it is in canvas pixels; drawText treats y
		// as the baseline.
		y = y + 10;
		// Anti-alias is turned on only for this text and is left off afterwards, whatever it was
		// before.
		m_paint.setAntiAlias(true);
		m_canvas.drawText(text, _x, y, m_paint);
		m_paint.setAntiAlias(false);
		
	}

	
	/* 書式: public int stringWidth(String text)
	 * 機能: 文字列の幅を取得する。
	 * 引数: text 幅を取得する文字列
	 * 戻り値: 文字列を描画する時の幅
	 */
	public int stringWidth(String str){								
        // Adds the width of each character, truncating to int after each addition, so the result
        // can fall short of measureText; two widths of 10.5 give 10 and then 20 rather than 21. An
        // empty string returns 0.
        int width = 0;
        float[] widths = new float[str.length()];
        if (m_paint.getTextSize() != GCanvas.font_Size)
        	m_paint.setTextSize(GCanvas.font_Size);
        
        m_paint.getTextWidths(str, widths);
        for (int i = 0; i < widths.length; i++) {
            width = (int)(width + widths[i]);
        }
        return width;
	}

	/* 書式: public void drawImage(CpImage image, int x, int y, boolean zoom)
	 * 機能: イメージを描画する。
	 * 引数: image 描画するイメージ
	 * x, y 描画するイメージの左上座標
	 * zoom 座標を拡大するか
	 * 戻り値: なし
	 */
	public void drawImage(CpImage image ,int x, int y, boolean zoom){
		if(image != null && image.m_bmp !=null)
		{
			// Passes the whole bitmap to the sub-rect overload, so flip mode applies and only x
			// and y are zoomed; the drawn size is the bitmap's own size.
			drawImage(image, x, y, 0, 0, image.getWidth(), image.getHeight(), zoom);
		}
	}
		
	/* 書式: public void drawImage(CpImage image, int x, int y, float rot, boolean zoom)
	 * 機能: イメージを傾けて描画する。
	 * 引数: x, y 描画するイメージの中心座標
	 * rot 傾き角
	 * zoom 座標を拡大するか
	 * 戻り値: なし
	 */
	public void drawImage(CpImage image ,int x, int y, float rot, boolean zoom){
		// x and y are the center: the destination rect lies around the origin, e.g. (-20, -10, 20,
		// 10) for a 40x20 image, and is then rotated, flipped and moved to (x, y). An odd size
		// loses a pixel, since 41/2 gives -20..20.
		if (zoom) {
			x *= scaleMode;
			y *= scaleMode;
		}
		if(image != null && image.m_bmp !=null)
		{
			Rect src_rect = new Rect(0, 0, image.getWidth(), image.getHeight());		
			Rect dist_rect = new Rect(-(image.getWidth()/2), -(image.getHeight()/2), (image.getWidth()/2), (image.getHeight()/2));
			// The post-operations apply in order: rotation about the origin, then the flip scale,
			// then the translation.
			m_matrix.postRotate(rot);
			m_canvas.setMatrix(m_matrix);
			if(m_flip_mode == 0)
				m_matrix.postScale(1,1);
			else if(m_flip_mode == 1)
				m_matrix.postScale(-1,1);
			else if(m_flip_mode == 2)
				m_matrix.postScale(1,-1);
			else if(m_flip_mode == 3)
				m_matrix.postScale(-1,-1);
			
			m_matrix.postTranslate(x, y);
			m_canvas.setMatrix(m_matrix);
			
			m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);		
			// Resets to identity and pushes that to the canvas so later draws and matrix calls
			// start untransformed.
			m_matrix.reset();
			m_canvas.setMatrix(m_matrix);
		}
	}

	/**
	 * x and y are always scaled; the bitmap is stretched to its size times s. A nonzero anchor
	 * centers it horizontally on x, with y as the top edge. For example, 100x50 with s 0.5, anchor
	 * 1 and x 30 gives left 90-25=65 and size 50x25. Flip mode is ignored.
	 */
	public void drawScaleImage(CpImage image, int x, int y, float s, int anchor) {
		x *= scaleMode;
		y *= scaleMode;
		if(image != null && image.m_bmp !=null)
		{
			int w = (int)(image.getWidth() * s);
			int h = (int)(image.getHeight() * s);
			int px = 0;

			if(anchor != 0){
				px = w / 2;
			}

			Rect src_rect = new Rect(0, 0, image.getWidth(), image.getHeight());		
			Rect dist_rect = new Rect(x - px, y, x - px + w, y + h);
			
			m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);		
		}
	}
		
	/**
	 * No zoom and no flip, since postScale(1,1) is identity; the image is rotated about the origin
	 * and moved to (x, y+w), where w is the scaled width, e.g. a 30-wide image at s 2 lands at
	 * y+60.
	 */
	public void drawScaleRotImage(CpImage image, int x, int y, float s, float rot) {
		if(image != null && image.m_bmp !=null)
		{
			int w = (int)(image.getWidth() * s);
			int h = (int)(image.getHeight() * s);
			
			Rect src_rect = new Rect(0, 0, image.getWidth(), image.getHeight());		
			Rect dist_rect = new Rect(0, 0, w, h);
			m_matrix.postRotate(rot);
			m_canvas.setMatrix(m_matrix);
			m_matrix.postScale(1,1);
			m_matrix.postTranslate(x, y + w);
			m_canvas.setMatrix(m_matrix);
			
			m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);		
			m_matrix.reset();
			m_canvas.setMatrix(m_matrix);
		}
	}

	/**
	 * Same as drawScaleRotImage except that the vertical offset is y-(w-width); for a 30-wide
	 * image at s 2 that is y-30, and at s 1 there is no offset.
	 */
	public void drawScaleRotImage2(CpImage image, int x, int y, float s, float rot) {
		if(image != null && image.m_bmp !=null)
		{
			int w = (int)(image.getWidth() * s);
			int h = (int)(image.getHeight() * s);
			
			Rect src_rect = new Rect(0, 0, image.getWidth(), image.getHeight());		
			Rect dist_rect = new Rect(0, 0, w, h);
			m_matrix.postRotate(rot);
			m_canvas.setMatrix(m_matrix);
			m_matrix.postScale(1,1);
			m_matrix.postTranslate(x, y - (w - image.getWidth()));
			m_canvas.setMatrix(m_matrix);
			
			m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);		
			m_matrix.reset();
			m_canvas.setMatrix(m_matrix);
		}
	}
	
	/**
	 * Every argument, including the source rect, is multiplied by scaleMode, and s is then applied
	 * by the matrix. ax centers on x using the width before s, while the translation happens after
	 * scaling.
	 */
	public void drawScaleImage(CpImage image, int x, int y, int sx, int sy, int width, int height, float s, int anchor) {
		x *= scaleMode;
		y *= scaleMode;
		sx *= scaleMode;
		sy *= scaleMode;
		width *= scaleMode;
		height *= scaleMode;
		if(image != null && image.m_bmp !=null)
		{
			int w = width;
			int h = height;
			int ax = 0;
			int px = 0;
			int py = 0;

			if(anchor != 0){
				ax = w / 2;
			}

			Rect src_rect = new Rect(sx, sy, sx + width, sy + height);		
			Rect dist_rect = new Rect(0, 0, w, h);
			// Reset here so this method does not depend on leftover matrix state.
			m_matrix.reset();
			// 拡大時は反転分の位置を半分ずらす
			if(m_flip_mode == 0){
				m_matrix.postScale(1,1);
			}else if(m_flip_mode == 1){//from left to right
				m_matrix.postScale(-1,1);
				if(s != 1.0f){
					px = width / 2;
				}
			}else if(m_flip_mode == 2){//from up to down
				m_matrix.postScale(1,-1);
				if(s != 1.0f){
					py = height / 2;
				}
			}else if(m_flip_mode == 3){//arround center
				m_matrix.postScale(-1,-1);
				if(s != 1.0f){
					px = width / 2;
				}
				if(s != 1.0f){
					py = height / 2;
				}
			}
			// With flip 1, width 60 after zoom, s 2 and anchor 0, the content 0..60 is mirrored to
			// -60..0, scaled to -120..0, then moved by x+30 to x-90..x+30.
			m_matrix.postScale(s, s);
			m_matrix.postTranslate(x - ax + px, y + py);
			m_canvas.setMatrix(m_matrix);
			
			m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);		
			m_matrix.reset();
			m_canvas.setMatrix(m_matrix);
		}		
	}
		
	/**
	 * Only x and y are zoomed; the source rect is in raw bitmap pixels and the destination is
	 * width and height times s. Flip mode is ignored.
	 */
	public void drawScaleImage2(CpImage image, int x, int y, int sx, int sy, int width, int height, float s, int anchor) {
		x *= scaleMode;
		y *= scaleMode;
		if(image != null && image.m_bmp !=null)
		{
			int w = (int)(width * s);
			int h = (int)(height * s);
			int px = 0;
			
			if(anchor != 0){
				px = w / 2;
			}
			
			Rect src_rect = new Rect(sx, sy, sx + width, sy + height);		
			Rect dist_rect = new Rect(x - px, y, x - px + w, y + h);
			
			m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);		
		}
	}
	
	/**
	 * Zooms everything, then scales the size by s; a nonzero anchor centers on (x, y) on both
	 * axes. Width 10 becomes 30, and with s 0.5 w is 15, so the left edge is x-7.
	 */
	public void drawScaleImage3(CpImage image, int x, int y, int sx, int sy, int width, int height, float s, int anchor) {
		x *= scaleMode;
		y *= scaleMode;
		sx *= scaleMode;
		sy *= scaleMode;
		width *= scaleMode;
		height *= scaleMode;
		if(image != null && image.m_bmp !=null)
		{
			int w = (int)(width * s);
			int h = (int)(height * s);
			
			int px = 0;
			int py = 0;

			if(anchor != 0){
				px = w / 2;
				py = h / 2;
			}

			Rect src_rect = new Rect(sx, sy, sx + width, sy + height);		
			Rect dist_rect = new Rect(x - px, y -py, x - px + w, y - py + h);
			
			m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);		
		}
		
	}

	/**
	 * Only the position is zoomed, and the source and destination have the same size, so there is
	 * no stretching.
	 */
	public void drawImage(CpImage image, int x, int y, int sx, int sy, int width, int height, boolean zoom){
		if (zoom) {
			x *= scaleMode;
			y *= scaleMode;
		}
		if(image != null && image.m_bmp !=null)
		{
			if(m_flip_mode == 0){
				Rect src_rect = new Rect(sx, sy, sx + width, sy + height);
				Rect dist_rect = new Rect(x, y, x + width, y + height);
				m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);
			}else if(m_flip_mode == 1){//from left to right
				Rect src_rect = new Rect(sx, sy, sx + width, sy + height);
				// The mirrored axis of the destination is put at the origin; mirroring maps
				// 0..width to -width..0, and translating by x+width brings it back to x..x+width,
				// the same area an unflipped draw covers.
				Rect dist_rect = new Rect(0, y, width, y + height);	
				m_matrix.postScale(-1,1);
				m_matrix.postTranslate(x+width, 0);
				m_canvas.setMatrix(m_matrix);
				m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);
				m_matrix.reset();
				m_canvas.setMatrix(m_matrix);
			}else if(m_flip_mode == 2){//from up to down
				Rect src_rect = new Rect(sx, sy, sx + width, sy + height);
				Rect dist_rect = new Rect(x, 0, x + width, height);	
				m_matrix.postScale(1,-1);
				m_matrix.postTranslate(0, y+height);
				m_canvas.setMatrix(m_matrix);
				m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);
				m_matrix.reset();
				m_canvas.setMatrix(m_matrix);
			}else if(m_flip_mode == 3){//arround center
				Rect src_rect = new Rect(sx, sy, sx + width, sy + height);
				Rect dist_rect = new Rect(0, 0, width, height);	
				m_matrix.postScale(-1,-1);
				m_matrix.postTranslate(x+width, y+height);
				m_canvas.setMatrix(m_matrix);
				m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);
				m_matrix.reset();
				m_canvas.setMatrix(m_matrix);
			}
		}
	}

		
	/**
	 * Like the overload above, but the source rect and size are zoomed too, so sx, sy, width and
	 * height are given in logical units.
	 */
	public void drawImage2(CpImage image, int x, int y, int sx, int sy, int width, int height, boolean zoom){
		if (zoom) {
			x *= scaleMode;
			y *= scaleMode;
			sx *= scaleMode;
			sy *= scaleMode;
			width *= scaleMode;
			height *= scaleMode;
		}
		if(image != null && image.m_bmp !=null)
		{
			if(m_flip_mode == 0){
				Rect src_rect = new Rect(sx, sy, sx + width, sy + height);
				Rect dist_rect = new Rect(x, y, x + width, y + height);
				m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);
			}else if(m_flip_mode == 1){//from left to right
				Rect src_rect = new Rect(sx, sy, sx + width, sy + height);
				Rect dist_rect = new Rect(0, y, width, y + height);	
				m_matrix.postScale(-1,1);
				m_matrix.postTranslate(x+width, 0);
				m_canvas.setMatrix(m_matrix);
				m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);
				m_matrix.reset();
				m_canvas.setMatrix(m_matrix);
			}else if(m_flip_mode == 2){//from up to down
				Rect src_rect = new Rect(sx, sy, sx + width, sy + height);
				Rect dist_rect = new Rect(x, 0, x + width, height);	
				m_matrix.postScale(1,-1);
				m_matrix.postTranslate(0, y+height);
				m_canvas.setMatrix(m_matrix);
				m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);
				m_matrix.reset();
				m_canvas.setMatrix(m_matrix);
			}else if(m_flip_mode == 3){//arround center
				Rect src_rect = new Rect(sx, sy, sx + width, sy + height);
				Rect dist_rect = new Rect(0, 0, width, height);	
				m_matrix.postScale(-1,-1);
				m_matrix.postTranslate(x+width, y+height);
				m_canvas.setMatrix(m_matrix);
				m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);
				m_matrix.reset();
				m_canvas.setMatrix(m_matrix);
			}
		}
	}

	/**
	 * Only dx and dy are zoomed; the source region is stretched to dstW by dstH canvas pixels,
	 * with the same flip handling as the other overloads.
	 */
	public void drawImage(CpImage image, int dx, int dy, int dstW, int dstH, int srcX, int srcY, int srcW, int srcH, boolean zoom){
		if (zoom) {
			dx *= scaleMode;
			dy *= scaleMode;
		}
		if(image != null && image.m_bmp !=null)
		{
			if(m_flip_mode == 0){
				Rect src_rect = new Rect(srcX, srcY, srcX + srcW, srcY + srcH);
				Rect dist_rect = new Rect(dx, dy, dx + dstW, dy + dstH);
				m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);
			}else if(m_flip_mode == 1){//from left to right
				Rect src_rect = new Rect(srcX, srcY, srcX + srcW, srcY + srcH);
				Rect dist_rect = new Rect(0, dy, dstW, dy + dstH);	
				m_matrix.postScale(-1,1);
				m_matrix.postTranslate(dx+dstW, 0);
				m_canvas.setMatrix(m_matrix);
				m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);
				m_matrix.reset();
				m_canvas.setMatrix(m_matrix);
			}else if(m_flip_mode == 2){//from up to down
				Rect src_rect = new Rect(srcX, srcY, srcX + srcW, srcY + srcH);
				Rect dist_rect = new Rect(dx, 0, dx + dstW, dstH);	
				m_matrix.postScale(1,-1);
				m_matrix.postTranslate(0, dy+dstH);
				m_canvas.setMatrix(m_matrix);
				m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);
				m_matrix.reset();
				m_canvas.setMatrix(m_matrix);
			}else if(m_flip_mode == 3){//arround center
				Rect src_rect = new Rect(srcX, srcY, srcX + srcW, srcY + srcH);
				Rect dist_rect = new Rect(0, 0, dstW, dstH);	
				m_matrix.postScale(-1,-1);
				m_matrix.postTranslate(dx+dstW, dy+dstH);
				m_canvas.setMatrix(m_matrix);
				m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);
				m_matrix.reset();
				m_canvas.setMatrix(m_matrix);
			}
		}
	}
		
	/**
	 * All eight values are zoomed, so both rects are given in logical units.
	 */
	public void drawImage2(CpImage image, int dx, int dy, int dstW, int dstH, int srcX, int srcY, int srcW, int srcH, boolean zoom){
	if (zoom) {
		dx *= scaleMode;
		dy *= scaleMode;
		srcX *= scaleMode;
		srcY *= scaleMode;
		dstW *= scaleMode;
		dstH *= scaleMode;
		srcW *= scaleMode;
		srcH *= scaleMode;
	}
	if(image != null && image.m_bmp !=null)
	{
		if(m_flip_mode == 0){
			Rect src_rect = new Rect(srcX, srcY, srcX + srcW, srcY + srcH);
			Rect dist_rect = new Rect(dx, dy, dx + dstW, dy + dstH);
			m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);
		}else if(m_flip_mode == 1){//from left to right
			Rect src_rect = new Rect(srcX, srcY, srcX + srcW, srcY + srcH);
			Rect dist_rect = new Rect(0, dy, dstW, dy + dstH);	
			m_matrix.postScale(-1,1);
			m_matrix.postTranslate(dx+dstW, 0);
			m_canvas.setMatrix(m_matrix);
			m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);
			m_matrix.reset();
			m_canvas.setMatrix(m_matrix);
		}else if(m_flip_mode == 2){//from up to down
			Rect src_rect = new Rect(srcX, srcY, srcX + srcW, srcY + srcH);
			Rect dist_rect = new Rect(dx, 0, dx + dstW, dstH);	
			m_matrix.postScale(1,-1);
			m_matrix.postTranslate(0, dy+dstH);
			m_canvas.setMatrix(m_matrix);
			m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);
			m_matrix.reset();
			m_canvas.setMatrix(m_matrix);
		}else if(m_flip_mode == 3){//arround center
			Rect src_rect = new Rect(srcX, srcY, srcX + srcW, srcY + srcH);
			Rect dist_rect = new Rect(0, 0, dstW, dstH);	
			m_matrix.postScale(-1,-1);
			m_matrix.postTranslate(dx+dstW, dy+dstH);
			m_canvas.setMatrix(m_matrix);
			m_canvas.drawBitmap(image.m_bmp, src_rect, dist_rect, m_paint);
			m_matrix.reset();
			m_canvas.setMatrix(m_matrix);
		}
	}
	}		
	
	
	/**
	 * Entries are fixed point, with 4096 equal to 1.0, and translations too: a 10-pixel shift is
	 * 40960. The bottom row is forced to (0, 0, 1), making the transform affine. More than nine
	 * entries overrun matrix_f. The matrix goes straight to drawBitmap, so canvas state, flip and
	 * zoom are not involved.
	 */
	public void drawImage(CpImage image, int[] matrix){
		float[] matrix_f = new float[9];
		for(int i=0;i<matrix.length;i++){
			matrix_f[i] = (float)matrix[i] / 4096.0f;
		}
		matrix_f[6] = 0.0f;
		matrix_f[7] = 0.0f;
		matrix_f[8] = 1.0f;
		m_matrix.setValues(matrix_f);
		m_canvas.drawBitmap(image.m_bmp, m_matrix, m_paint);
		m_matrix.reset();
	}
	
	/**
	 * Copies the zoomed source region into a new ARGB_8888 bitmap at the origin, then draws that
	 * copy with the fixed-point matrix; createBitmap rejects a width or height of zero or less.
	 */
	public void drawImage(CpImage image, int[] m, int srcX, int srcY, int srcW, int srcH, boolean zoom) {
		if (zoom) {
			srcX *= scaleMode;
			srcY *= scaleMode;
			srcW *= scaleMode;
			srcH *= scaleMode;
		}
		Rect src_rect = new Rect(srcX, srcY, srcX + srcW, srcY + srcH);
		Rect dst_rect = new Rect(0, 0, srcW + 0, srcH + 0);
		Bitmap bmp = Bitmap.createBitmap(srcW, srcH, Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(bmp);
		c.drawBitmap(image.m_bmp, src_rect, dst_rect, m_paint);
		float[] matrix_f = new float[9];
		for(int i=0;i<m.length;i++){
			matrix_f[i] = (float)m[i] / 4096.0f;
		}
		matrix_f[6] = 0.0f;
		matrix_f[7] = 0.0f;
		matrix_f[8] = 1.0f;
		m_matrix.setValues(matrix_f);
		m_canvas.drawBitmap(bmp, m_matrix, m_paint);
		m_matrix.reset();
	}
	
	/**
	 * Uses the float matrix as given, with no 4096 scaling, and appends a translation by the
	 * zoomed (dx, dy); Matrix.setValues needs at least nine entries.
	 */
	public void drawImage(CpImage image, float[] m, int dx, int dy, int srcX, int srcY, int srcW, int srcH, boolean zoom) {
	if (zoom) {
		dx *= scaleMode;
		dy *= scaleMode;
		srcX *= scaleMode;
		srcY *= scaleMode;
		srcW *= scaleMode;
		srcH *= scaleMode;
	}
	Rect src_rect = new Rect(srcX, srcY, srcX + srcW, srcY + srcH);
	Rect dst_rect = new Rect(0, 0, srcW + 0, srcH + 0);
	Bitmap bmp = Bitmap.createBitmap(srcW, srcH, Bitmap.Config.ARGB_8888);

	Canvas c = new Canvas(bmp);
	c.drawBitmap(image.m_bmp, src_rect, dst_rect, m_paint);
	m_matrix.setValues(m);
	m_matrix.postTranslate(dx, dy);
	m_canvas.drawBitmap(bmp, m_matrix, m_paint);
	m_matrix.reset();
	}
		
	public void DrawTR(CpImage image, int x, int y, int w, int h, float d) {
		
		// The horizontal extent includes scaleMode but the vertical one does not, and x and y are
		// not zoomed.
		int df = (int)((float)w * d  * scaleMode/ 5.f);
		int dh = (int)((float)h * d);
		// 1x2 メッシュの頂点座標
		float[] vers = {
				x, y, 
				x+df, y+dh/30,
				x, y+dh/2,
				x+df,y+dh/2,
				x, y+dh,
				x+df, y + dh - dh/30,
		};
		// Two rows and one column give six vertices. The left edge stays straight, while the right
		// edge at x+df is pulled in by dh/30 at top and bottom; with w 40, h 60, d 1 and scaleMode
		// 3, df is 24 and the right edge runs from y+2 to y+58.
		if(image != null && image.m_bmp !=null)
			m_canvas.drawBitmapMesh(image.m_bmp, 1, 2, vers, 0, null, 0, null);
	}


	/* 書式: void setFlipMode(int flip)
	 * 機能: イメージの反転を可能にする。
	 * 引数: flip 反転の向き
	 * 戻り値: なし
	 */
	public void setFlipMode(int flip) {
		// Stays in effect for every later flip-aware image call until it is changed.
		m_flip_mode = flip;
	}

	
	/**
	 * Takes logical units; clipRect intersects with the current clip, so repeated calls only
	 * shrink it until recoverCilp.
	 */
	public void setClip(int x, int y, int width, int height){
		x *= scaleMode;
		y *= scaleMode;
		width *= scaleMode;
		height *= scaleMode;
		Rect rect = new Rect(x, y , x + width, y + height);      
		m_canvas.clipRect(rect);
	}

    /**
     * Same intersection as setClip, but in canvas pixels with no scaling.
     */
    public void setClip2(int x, int y, int width, int height){
		Rect rect = new Rect(x, y , x + width, y + height);      
		m_canvas.clipRect(rect);		
	}

    /**
     * REPLACE swaps the clip for the full canvas bounds instead of intersecting.
     */
    public void recoverCilp(){
		Rect rect = new Rect(0, 0 , m_canvas.getWidth() + 0, m_canvas.getHeight() + 0);      
		m_canvas.clipRect(rect, Region.Op.REPLACE);
	}

    public int getScaleMode() {
        return scaleMode;
    }
  }
