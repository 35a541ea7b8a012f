/*
 * Base class that apps extend to draw and take input through a SurfaceView on the current
 * activity. createSurface builds the view; when its surface is created, the view is sized, an
 * ARGB_8888 offscreen bitmap of the view's size is allocated, and onActivate runs onInit if
 * setAppStart(true) was called. Apps draw into the offscreen bitmap through getCpGraphics, and
 * flushGraphics copies it to the surface, centered in the fixed size given to the constructor.
 * Touch positions are scaled from view pixels to that fixed size, and held keys are kept as a
 * bitmask.
 */
package com.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

/**
 * アプリケーションのメインクラス  -- アプリはこのクラスを継承する ↓ --
 * サーフェースの管理も行っているので注意
 */
public abstract class CpCanvas
{
	/**
	 * Runs from onActivate, after the surface exists and only while setAppStart(true) is pending.
	 */
	protected abstract void onInit();
	
	// サーフェースビューに対してコールバックを実装したクラス
	public CpSurfaceView m_view;
	
	// ペイント
	private Paint m_paint = new Paint();
	
	// オフスクリーンビットマップのサイズ
	private static final int OFFSCREEN_WIDTH  = 640;
	private static final int OFFSCREEN_HEIGHT = 960;
	
	// サーフェースのサイズ
	private static final int SURFACE_WIDTH  = 640;
	private static final int SURFACE_HEIGHT = 960;
	
	// サーフェースが存在するかどうかのフラグ
	private boolean m_surface_destroyed = true;
	
	// オフスクリーンのビットマップ
	private Bitmap m_offscreen;
	
	// サーフェスホルダー
	private SurfaceHolder m_sholder;
	
	// キー入力の状態
	private int m_key_state;
	
	// キャンバス
	private Canvas m_canvas;
	
	// アプリケーション開始を許可するかどうかのフラグ
	private boolean m_allow_start_app;
	
	// イベントの座標をアプリ側の座標に変換するための変数
	private int m_initial_width = 1;
	/**
	 * Starting these at 1 rather than 0 keeps the scaling division in onTouchEvent defined until
	 * setFixedSize stores the real view size.
	 */
	private int m_initial_height = 1;
	
	// 固定スクリーンサイズ
	private int m_fixed_width;
	private int m_fixed_height;
	
	private GLSurfaceView mGLSurfaceView;
	
	/**
	 * w and h become the logical screen size used by getWidth and getHeight, touch scaling and the
	 * centering in flushGraphics.
	 */
	public CpCanvas(int w, int h)
	{
		m_fixed_width  = w;
		m_fixed_height = h;
	}
	
	public void createSurface()
	{
		// Builds a view only when none exists, so repeated calls keep the current one.
		if(m_view == null)
		{
			destroySurface();
			
			m_view = new CpSurfaceView();
			
			// The CpSurfaceView constructor stores its holder in m_sholder, so this registration
			// must follow the construction above.
			m_sholder.addCallback(m_view);
			
			// Once shown, the view's surfaceCreated drives the offscreen allocation and
			// onActivate.
			CpAndroid.m_activity.setContentView(m_view);
		}
	}
	
	public void destroySurface()
	{
		if(m_view != null)
		{
			m_view.destroyDrawingCache();
			// Dropping the reference lets the next createSurface build a fresh view.
			m_view = null;
			System.gc();
		}
	}
	
	public final void onActivate()
	{
		if(m_allow_start_app)
		{
			// The flag is cleared before onInit, so a later surfaceCreated does not start the app
			// again unless setAppStart(true) is called again.
			setAppStart(false);
			
			onInit();
		}
	}
	
	/**
	 * アプリケーション起動を許可するフラグをセットする
	 */
	public void setAppStart(boolean allow) { m_allow_start_app = allow; }
	
	/**
	 * キー入力イベント(CpSurfaceViewクラスによって呼ばれる)
	 */
	protected void keyPressed(int key_code) { }
	
	protected void keyReleased(int key_code) { }
	
	/**
	 * 画面タッチイベント
	 */
	protected void onTouchEvent(int touch_x,int touch_y) { 	keyPressed(KeyEvent.KEYCODE_DPAD_CENTER); }
		
	protected void pointerDragged(int pre_x,int pre_y) { }
	
	protected void pointerPressed(int now_x,int now_y) { }
	
	protected void pointerReleased(int now_x,int now_y) { }
	
	/**
	 * 終了時に実行される
	 */
	public void onDestroy()
	{
		// Releases the offscreen pixel memory; flushGraphics skips drawing once this is null.
		if(m_offscreen != null)
		{
			m_offscreen.recycle();
			m_offscreen = null;
		}
		
		if(m_view != null)
		{
			m_view.destroyDrawingCache();
			m_view = null;
		}
	}
	
	/**
	 * スクリーンの幅と高さを取得するメソッド
	 */
	public int getWidth() { return m_fixed_width; }
	
	public int getHeight() { return m_fixed_height; }
	
	/**
	 *　オフスクリーンのグラフィックを取得する
	 */
	public CpGraphics getCpGraphics()
	{
		// Each call wraps a new Canvas around the same offscreen bitmap, so drawing lands in the
		// buffer that flushGraphics copies out.
		return new CpGraphics(new Canvas(m_offscreen));
	}

	/**
	 * サーフェースにオフスクリーン描画バッファを転送する
	 */
	public synchronized void flushGraphics()
	{
		// lockCanvas gives null when the surface is unavailable, and then nothing is drawn.
		Canvas c = m_sholder.lockCanvas();
		
		if(c != null && m_offscreen != null)
		{
			// 端末のサイズの差分を求める
			int sx = (m_fixed_width  - m_offscreen.getWidth()) / 2;
			// Centers the bitmap in the fixed size: a fixed size of 640x960 and an offscreen of
			// 540x960 give sx = 50 and sy = 0.
			int sy = (m_fixed_height - m_offscreen.getHeight()) / 2;
			
			Rect sr = new Rect(0,0,m_offscreen.getWidth() -1,m_offscreen.getHeight() - 1);
			// Both rects are the same size, width-1 by height-1, with dr shifted by (sx, sy), so
			// the copy is unscaled.
			Rect dr = new Rect(sx,sy,m_offscreen.getWidth() + sx -1,m_offscreen.getHeight() + sy - 1);
			
			c.drawBitmap(m_offscreen,sr,dr,m_paint);
			
			// Posting shows the frame; the method is synchronized so two flushes cannot interleave
			// their lock and post.
			m_sholder.unlockCanvasAndPost(c);
		}
	}
	
	/**
	 * 描画ロック
	 */
	public CpGraphics lock()
	{
		// The canvas is kept in m_canvas so unlock can post it; a null return means drawing must
		// be skipped this frame.
		m_canvas = m_sholder.lockCanvas();
		
		if(m_canvas != null) return new CpGraphics(m_canvas);
		
		return null;
	}
	
	/**
	 * 描画ロック解除
	 */
	public void unlock()
	{
		// Call only after a lock() that returned a non-null graphics.
		if(m_canvas != null) m_sholder.unlockCanvasAndPost(m_canvas);
	}
	
	/**
	 * キー入力状態を取得する
	 */
	public int getKeyStates() { return m_key_state; }

	// フォーカスを取得したときに呼ばれる
	protected void onFocused() { };
	
	// フォーカスが外れたときに呼ばれる
	protected void onUnfocused() { };
	
	// =================================================================
	//  画面拡大縮小時に必要なサーフェースビュークラス
	// =================================================================
	private class CpSurfaceView extends SurfaceView implements SurfaceHolder.Callback
	{
		public CpSurfaceView()
		{
			super(CpAndroid.m_activity);
			
			// m_sholder is shared with the outer class; flushGraphics, lock, unlock and
			// createSurface all rely on it being set here.
			m_sholder = getHolder();
		}
		
		public void surfaceCreated(SurfaceHolder holder)
		{	
			// Sizing comes first so the offscreen bitmap exists before onActivate lets the app
			// start drawing.
			setFixedSize(); // サーフェースのサイズを定める
			
			setFocusable(true); // キーイベントの取得を ON
			setClickable(true); // タッチイベントの取得を ON
			
			m_surface_destroyed = false;
			// The shared CpAndroid flag is kept in step for code that sees only CpAndroid.
			CpAndroid.m_surface_destroyed = false;
			
			onActivate();	
		}
		
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
		{
		}
		
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			m_surface_destroyed = true;
			CpAndroid.m_surface_destroyed = true;
		}
			
	    public void onKeyDown(int key_code)
	    {	    	
	    	keyPressed(key_code);
	    	
	    	// Sets bit key_code: key code 4 sets 0x10. Java uses only the low five bits of the
	    	// shift count, so codes 32 and above land on the same bits as codes 0 to 31.
	    	m_key_state = m_key_state | (1 << key_code);
	    }
	    
	    public void onKeyUp(int key_code)
	    {
	    	keyReleased(key_code);
	    	
	    	// Clears the same bit that onKeyDown set.
	    	m_key_state = m_key_state & ~(1 << key_code);
	    }

		@Override
		public final boolean onTouchEvent(MotionEvent event)
		{
			// Touches are ignored until the offscreen bitmap exists.
			if(m_offscreen != null)
			{
				int padx = 0;
				int pady = 0;
				
				// 押された位置
				int action = event.getAction();
				int tx = (int)event.getX();
				int ty = (int)event.getY();
				
				// 画面サイズに合わせて座標調整
				tx = tx * m_fixed_width  / m_initial_width  - padx;
				// View pixels are scaled to the fixed size, multiplying first: with a view 1080
				// wide and a fixed width of 640, tx 540 becomes 540*640/1080 = 320.
				ty = ty * m_fixed_height / m_initial_height - pady;
				
				// プレスの処理
				if(action == MotionEvent.ACTION_DOWN) pointerPressed(tx,ty);
				
				// リリースの処理
				else if(action == MotionEvent.ACTION_UP)
				{
					// Release also turns focus back on, so key events keep reaching the view after
					// a touch.
					pointerReleased(tx,ty);
					
					// フォーカス可能にする
					setFocusable(true);
				}
			
				// ドラッグの処理
				else if(action == MotionEvent.ACTION_MOVE) pointerDragged(tx,ty);
			}
			
			// Every event is passed on to SurfaceView, whether or not it was handled above.
			return super.onTouchEvent(event);
		}
		
		// -----------------------------------
		// 端末サイズに合わせてサーフェースを
		// 設定する
		// -----------------------------------
		private void setFixedSize()
		{
			// The view's current size becomes both the offscreen bitmap size and the divisor for
			// touch scaling.
			m_initial_width = getWidth();
			m_initial_height = getHeight();
			
			createOffscreen(m_initial_width,m_initial_height);
			// The surface buffer is pinned to the view size, so the offscreen bitmap matches it
			// pixel for pixel.
			m_sholder.setFixedSize(getWidth(), getHeight());
		}
		
		// -----------------------------------
		// オフスクリーンビットマップを作成する
		// -----------------------------------
		private void createOffscreen(int w,int h)
		{	
			// オフスクリーンが縦か横かを判定してnullにする
			if(m_offscreen != null)
			{
				// An existing bitmap is kept unless the view's orientation (wider than tall or
				// not) differs from the bitmap's, so a size change with the same orientation
				// reuses the old bitmap.
				if((getWidth()  > getHeight()) != (m_offscreen.getWidth()  > m_offscreen.getHeight()))
				{
					m_offscreen.recycle();
					m_offscreen = null;
					
					System.gc();
				}
			}
			
			if(m_offscreen == null)
			{
				// If allocation throws, m_offscreen stays null, so drawing and touch handling are
				// skipped and a warning dialog is shown.
				try
				{
					// オフスクリーン描画の作成
					m_offscreen = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
				}
				catch(RuntimeException e)
				{
					showDialog(CpAndroid.m_activity,"メモリが不足しています","他のアプリを終了させてから、起動させてください");
				}
			}
		}
		
		@Override
		protected void onSizeChanged(int w,int h,int ow,int oh)
		{
			// Resizes only while CpAndroid.m_is_app_active is set; setFixedSize then stores the
			// new size for touch scaling and the surface buffer.
			if(CpAndroid.m_is_app_active)
			{
				createOffscreen(w,h);
				setFixedSize();
	
		    	// Keeps the window fullscreen after a size change.
		    	CpAndroid.m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			
			super.onSizeChanged(w,h,ow,oh);
		}
	}
	
	// =====================================================
	// アラートダイアログを表示する static メソッド
	// =====================================================
	private static void showDialog(final Activity activity,String title,String msg)
	{
		// ダイアログ作成
		AlertDialog.Builder adialog = new AlertDialog.Builder(activity);
		adialog.setTitle(title);
		adialog.setMessage(msg);
		
		// OK ボタンの処理
		adialog.setPositiveButton("OK",new DialogInterface.OnClickListener()
		{
			// OK only sets the activity result; the activity stays open.
			public void onClick(DialogInterface dialog, int which) { activity.setResult(Activity.RESULT_OK); }
		});
		
		// ダイアログ作成＆表示
		adialog.create();
		adialog.show();
	}
}
