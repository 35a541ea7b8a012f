/*
 * Runs the game's frame loop on its own thread and puts each frame on screen. construct sizes a
 * 720x720 offscreen and a 480x480 menu image, and derives touch scale and offsets from the device
 * size. exe then waits out each frame interval, copies touch input from the event-side m_tmp
 * fields into the per-frame fields, and lets Main update and draw into the offscreen. It then
 * tiles a wallpaper and copies the offscreen (plus the menu image in rotated modes) onto the
 * locked device canvas. onInit starts the thread, onAppDestroyed ends the loop, and onDestroy
 * releases images and sounds.
 */
package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.view.KeyEvent;

import com.system.CpApplication;
import com.system.CpCanvas;
import com.system.CpFont;
import com.system.CpGraphics;
import com.system.CpImage;
import com.system.CpSoundPlayer;

import java.util.Random;

public class GCanvas extends CpCanvas implements Runnable {
	public static int DEVICE_W;
	public static int DEVICE_H;

	/**
	 * Logical size of the offscreen that Main draws into; the device blit scales it by
	 * touch_Scale.
	 */
	public static final int DISP_W = 720;
	public static final int DISP_H = 720;
	public static boolean dialog_draw = false;
	public static int DEBUG_FPS = 0;
	public static int tmpNowFPS = 0;

	private static final int DRAW_LEFT = 0;
	private static final int DRAW_CENTER = 1;

	private static final int DRAW_RIGHT = 2;

	private static CpImage   m_off_img;		// OffScreen（表画面）

	private static CpGraphics offGrp;

	private static CpGraphics offGrpBottom;
	public static CpImage	 m_menu_img;

	boolean m_bResumePaint;
	boolean m_bResumeProc;

	private boolean			m_invalid;
	private boolean			m_invalid2;
	private boolean			m_rotateFlg;
	private int				m_rsmVol;
	private CpGraphics		canvas;

	public static  int		m_iFrameCount;				// フレームカウント
	public static Main		main;					// メイン処理クラス

	private long			lastGameProcTime		= 0;
	private byte 			LockTime= 0;
	int m_iRandSeed;
	int m_winDevice;
	int m_fontWidth;
	int m_fontHeight;

	/**
	 * Starts true so no loop runs before onInit; the loop thread reads it while UI callbacks write
	 * it, and volatile makes the loop see the change.
	 */
	private volatile boolean m_app_end        = true;
	private Thread          m_main_thread    = null;
	private ThreadListener  m_thread_listener;
	public static boolean m_rsm_flg;
	public static boolean m_terminate_app;
	boolean w62s,w62s_first;

	private static CpImage bgChip = null;

	public static int resumeCnt,font_Size;
	public static final int TEXID_UNKNOWN = 0;			// 不明
	public static final int TEXID_GAME_START = 0x0001;	// ゲーム開始
	public static final int TEXID_GAME_MAX =  0x0100;						// ゲームID最大値


	public static final int GAME_BG_COLOR = 0x000000;
	public static final int GAME_SOFTLABEL_COLOR = 0xffffff;


	public static final int TEXID_GAME_END = 0x0100;

	public static final int TEXID_MAX = TEXID_GAME_END+1;

	public static final int scaleMode = 3;
	public static boolean m_moveFlg;
	public static boolean m_touchFlg;
	public static int m_moveX;
	public static int m_moveY;

	public static boolean m_pressFlg;
	public static boolean m_releaseFlg;

	public static int m_pressX;
	public static int m_pressY;
	public static int m_releaseX;
	public static int m_releaseY;

	public static int touch_offset;
	public static int touch_offsetY;
	public static float touch_Scale;

	public static boolean m_tmpPressFlg  = false;
	public static boolean m_tmpReleaseFlg = false;
	public static boolean m_tmpMoveFlg = false;
	public static boolean m_tmpTouchFlg=false;
	public static boolean m_tmpPushFlg = false;

	public static int start_push_x,start_push_y,push_cnt,push_flag;
	
	public static int m_tmpPressX;
	public static int m_tmpPressY;
	public static int m_tmpMoveX;
	public static int m_tmpMoveY;
	public static int m_tmpReleaseX;
	public static int m_tmpReleaseY;
	
	public static int m_selectFlg=0; 
	public static int m_keyPush;
	public static int m_keyEdge;

	// ソフトキーの表示色
	public static int m_iSoftlabel1;
	public static int m_iSoftlabel2;

	int     GSAIBAN_ERROR,MEM_ERROR,EnglishMode,font_chg;

	public  static CpSoundPlayer AudioManLoop;
	public static CpSoundPlayer[] AudioMan = new CpSoundPlayer[256];
	public static int DISPLAY_H = 0, DISPLAY_W = 0;

	public static int chip_h_cnt,chip_w_cnt;

	/**
	 * -1 matches neither 0 (portrait wallpaper) nor 1 (rotated wallpaper), so the first frame
	 * always loads one.
	 */
	private byte bgChip_Num = -1;
	public static int releaseCount = 0;

	private static Random rnd = new java.util.Random();
	boolean m_bAppTerminate;
	boolean m_bDispQRCode;
	boolean m_bRedrawSoftlabel; 
	int m_iKeyCancelCnt;

	public static CpImage LowImage;

	public GCanvas(int scaleX, int scaleY) {
	  super(scaleX, scaleY);

	}
	private Random m_random = new java.util.Random();

	private void construct() {
		try {
			m_rsm_flg = false;
			m_terminate_app = false;

			m_font = CpFont.getDefaultFont();

			font_Size = 24;

			DEVICE_W = getWidth();
			DEVICE_H = getHeight();

			// Ceiling division into 240px tiles: a 1080-wide device gives 4 full tiles plus a
			// 120px remainder, so 5 columns.
			chip_w_cnt = DEVICE_W/240;
			if(DEVICE_W%240!=0) chip_w_cnt++;
			chip_h_cnt = DEVICE_H/240;
			if(DEVICE_H%240!=0) chip_h_cnt++;

			DISPLAY_H = DEVICE_H;
			DISPLAY_W = DEVICE_W;

			// オフスクリーン画像を生成する
			m_off_img = CpImage.createImage(GCanvas.DISP_W, GCanvas.DISP_H);
			offGrp = m_off_img.getGraphics();
			offGrp.setColor(0,0,0);
			offGrp.fillRect(0, 0, GCanvas.DISP_W, GCanvas.DISP_H, false);
			offGrp.setFont(m_font);

			m_menu_img = CpImage.createImage(480, 480);

			offGrpBottom = m_menu_img.getGraphics();

			offGrpBottom.setColor(0,0,0);
			offGrpBottom.fillRect(0, 0, 480, 480, false);
			offGrpBottom.setFont(m_font);
			if (LowImage ==null) LowImage = CpImage.createImage(R.drawable.row_bg);

			// 変数初期化
			m_iFrameCount = 0;
			// DISP_H/DISP_W is integer division (1 for the square 720x720), times 720*2/3 = 480,
			// so heightScale is 480.
			int heightScale = GCanvas.DISP_H/GCanvas.DISP_W * (GCanvas.DISP_W *2/3); 
			main = new Main(); // メインクラス作成
			// Taller than 480: a 1440-high screen gives scale 3.0, and a 2400-wide one gives
			// touch_offset (2400-2160)/2 = 120.
			if (getHeight() > heightScale) {
				touch_Scale = (float)getHeight() / heightScale;
				// Fixed mode keeps 1:1 pixels and instead centres the 480-high area vertically,
				// e.g. height 1440 gives offsetY 480.
				if (Common.DISPLAY_SCALE_FIXED == 1) {
					touch_Scale = 1.0f;
				}
				touch_offset = (getWidth() - (int)(touch_Scale * DISP_W)) / 2;

				if (Common.DISPLAY_SCALE_FIXED == 1) {
					touch_offsetY = (getHeight() - heightScale) / 2;
				}else{
					touch_offsetY = 0;
				}

			} else {
				// Height of 480 or less gives a scale of 1.0 or less; touch_offsetY is not
				// assigned here and keeps its previous value.
				touch_Scale = (float)getHeight() / heightScale;
				touch_offset = (getWidth() - (int)(touch_Scale * DISP_W)) / 2;
			}
		} catch(Exception ex) {
		}
	}

	/**
	 * オフスクリーンにグラフィックスを取得
	 * 
	 * <pre>
	 * 戻り値
	 *   オフスクリーンのグラフィックスインスタンス
	 * </pre>
	 */
	public static CpGraphics getGraphics() {
		// Null before construct has run and after onDestroy.
		return offGrp;
	}

	public static CpGraphics getGraphics2() {
		return offGrpBottom;
	}


	public static CpImage getOffScreen() {
		return m_off_img;
	}

	 public void onInit() {
	  m_app_end = false;
	  // After a pause (AppMain.onPause sets m_rsm_flg), the first frame resumes the game.
	  m_bResumeProc = m_bResumePaint = m_rsm_flg;
	  m_rsm_flg = false;
	  // Only one loop thread is started; run clears m_main_thread when it finishes, so a later
	  // onInit can start a new one.
	  if(null == m_main_thread) {
	   m_main_thread = new Thread(this);
	   m_main_thread.start();
	  }
	 }

	 void onAppDestroyed() {
	  // The loop stops at its next check of the flag, and run then notifies the listener.
	  m_app_end = true;
	 }

	@Override
	public void onDestroy() {
		super.onDestroy();

		// ゲーム終了処理
		main.releaseGame();

		// OffScreen（表画面）を削除
		if(null != m_off_img) {
			m_off_img.dispose();
			m_off_img = null;
		}
		
		if(null != m_menu_img) {
			m_menu_img.dispose();
			m_menu_img = null;
		}

		canvas = null;
		offGrp = null;
		offGrpBottom = null;

		// Disposes and nulls every non-null slot of the 256 sound players; AudioManLoop is not
		// touched here.
		if (AudioMan != null) {
			for (int i = 0; i < AudioMan.length; i++) {
				if (AudioMan[i] != null) {
					AudioMan[i].dispose();
					AudioMan[i] = null;
				}
			}
		}
		
		System.gc();
	}

	/**
	 * Null arrays and null entries are skipped; each disposed entry is set to null so it cannot be
	 * disposed twice.
	 */
	private static void disposeImageArray(CpImage[] images) {
		if (null != images) {
			for (int i = 0; i < images.length; i++) {
				if (null != images[i]) {
					images[i].dispose();
					images[i] = null;
				}
			}
		}
	}

	 // スレッド用
	 public void run() {
	  // オフスクリーン画像が生成されていなければここで生成
	  if(null == m_off_img) {
	   // Built lazily on the loop thread, so getWidth/getHeight are read once the view exists;
	   // after onDestroy nulls m_off_img, the next run rebuilds everything.
	   construct();
	  }

	  // ループ処理
	  exe();

	  if(null != m_thread_listener) {
	   // Called before m_main_thread is cleared, so an onInit during the callback will not start a
	   // second thread.
	   m_thread_listener.onEnd();
	  }
	  m_main_thread = null;
	 }

	 private void exe() {
	  try {
	   while(!m_app_end) {
	    // False means the frame interval has not elapsed; the loop then spins again without
	    // sleeping.
	    if(doOneFrameProc()) {
					// Runs before procGame so the game logic sees a stable input snapshot for this
					// frame.
					touchUpdate();
					if (Main.orientationMode != 0) {
						int y = Main.screen2_y;
						// Rotated modes: the menu image background is drawn twice, the second copy
						// mirrored at x 80, both shifted up by screen2_y-100.
						offGrpBottom.drawImage(LowImage,0,-(y-100),true);
						offGrpBottom.setFlipMode(1);
						offGrpBottom.drawImage(LowImage,80,-(y-100),true);
						offGrpBottom.setFlipMode(0);
					}

					// ゲーム画面を描画
					procGame();
					paintGame();
					if (push_flag > 0) {
						// Counts frames while a press is held; pointerPressed resets it to 0 and
						// pointerReleased zeroes push_flag, which stops it.
						push_cnt++;
					}
					// 画面のリフレッシュ
					if(!m_app_end) {
						canvas = lock();
						if (canvas != null) {		
							// Same centring formula as touch_offset, so the drawn image lines up
							// with the touch coordinates.
							int offset_x = (getWidth()-(int)(DISP_W*touch_Scale))/2;
							int offset_y = touch_offsetY;
							
							if (Main.orientationMode == 0) {
								// The wallpaper is reloaded only when orientation mode changes,
								// and the old one is disposed first.
								if(bgChip_Num !=0) {
									if (null != bgChip) bgChip.dispose();
									bgChip = CpImage.createImage(R.drawable.zzzz_wallpaper);
									bgChip_Num = 0;
								} 
							} else {
								if(bgChip_Num !=1) {
									if (null != bgChip) bgChip.dispose();
									bgChip = CpImage.createImage(R.drawable.zzzz_r_wallpaper);
									bgChip_Num = 1;
								} 
							}
							for(int y = 0;y < chip_h_cnt;y++) {
								for(int x = 0;x < chip_w_cnt;x++) {							
									canvas.drawImage(bgChip, x * 240 , y * 240, false);
								}
							}
							// Limits drawing to the centred game area, 480*touch_Scale high;
							// recoverCilp below undoes it.
							canvas.setClip2(offset_x, offset_y, getWidth() - offset_x * 2, (int)(480 * touch_Scale));
							
							if (Main.orientationMode == 0) {
								// A device exactly 720 wide draws the offscreen unscaled at the
								// origin.
								if (getWidth() == 720) {
									canvas.drawImage(m_off_img, 0, 0, false);
								
								}else{
								// Scales the top 720x480 of the offscreen into the target
								// rectangle, e.g. scale 2.0 gives 1440x960; the lower 240 rows are
								// not shown.
								canvas.drawImage( m_off_img , offset_x , offset_y,(int)(DISP_W*touch_Scale), (int)(480*touch_Scale),
										0,0, DISP_W, 480, false);
								}
							} else if (Main.orientationMode ==1) {
								// Mode 1 draws the offscreen at 0.67 scale rotated 270 degrees,
								// and places the menu image screen2_y*3 scaled pixels to the
								// right.
								canvas.drawScaleRotImage(m_off_img,offset_x,offset_y,0.67f*touch_Scale,270f);
								canvas.drawScaleRotImage(m_menu_img,offset_x+(int)(Main.screen2_y*3*touch_Scale)
										,offset_y,1.0f*touch_Scale,270f);
							} else {
								canvas.drawScaleRotImage(m_off_img,offset_x,offset_y+(int)(-120*touch_Scale),1.0f*touch_Scale,270f);
								canvas.drawScaleRotImage(m_menu_img,offset_x+(int)(Main.screen2_y*3*touch_Scale)
										,offset_y+0,1.0f*touch_Scale,270f);
							}
							
							if (Common.DISPLAY_SCALE_FIXED == 1) {
							}
							
							canvas.recoverCilp();
						}
						// Called even when lock returned null.
						unlock();						
					}
	    }
	   }// end of loop
	  } catch(Exception e) {
	   // Any exception ends the loop; run still notifies the listener and clears the thread
	   // reference.
	   e.printStackTrace();
	  }		
	 }
	 
	 public static CpFont m_font;

	 public interface ThreadListener {
	  public void onEnd();
	 }

	 public void setThreadListener(ThreadListener p_listener) {
	  m_thread_listener = p_listener;
	 }
	 
	 @Override
	 protected void pointerPressed(int x, int y) {

		 m_tmpPressFlg = true;
		 m_tmpMoveFlg = true;
		 // A push counts only on first contact; a press while a touch is already active clears
		 // m_tmpPushFlg.
		 if (m_tmpTouchFlg) {
			 m_tmpPushFlg = false; 
		 } else {
			 m_tmpPushFlg=true;
		 }
		 m_tmpTouchFlg = true;
		 m_tmpReleaseFlg = false;
		 
		 if (m_selectFlg>0){
			m_selectFlg = 0;
		 }
		 
		 // Offsets are subtracted but the coordinates are not divided by touch_Scale.
		 m_tmpPressX = x - touch_offset;
		 m_tmpPressY = y - touch_offsetY;
		 m_tmpMoveX = m_tmpPressX;
		 m_tmpMoveY = m_tmpPressY;
		 
		 start_push_x = m_tmpPressX;
		 start_push_y = m_tmpPressY;
		 
		 push_cnt =0;
		 // Incremented on each press; pointerReleased zeroes it.
		 push_flag++;
	 }

	 @Override
	 protected void pointerReleased(int x, int y) {
		 m_tmpReleaseFlg = true;
		 m_tmpPressFlg = false;
		 m_tmpMoveFlg = false;
		 m_tmpTouchFlg = false;
		 
		 if (m_selectFlg ==1) m_selectFlg = 2;
		 
		 m_tmpReleaseX = x - touch_offset;
		 m_tmpReleaseY = y - touch_offsetY;
		 // -1 marks that there is no new press position this frame.
		 m_tmpPressX = -1;
		 m_tmpPressY = -1;
		 // Zero makes touchUpdate clear the release flag after a single frame.
		 releaseCount =0;
		 push_flag = 0;
	 }

	 @Override
	 protected void pointerDragged(int x, int y) {
		 m_tmpPressFlg = true;
		 m_tmpMoveFlg = true;
		 m_tmpReleaseFlg = false;
		 m_tmpMoveX = x - touch_offset;
		 m_tmpMoveY = y - touch_offsetY;
		 m_tmpPressX = -1;
		 m_tmpPressY = -1;
		 m_tmpReleaseX = -1;
		 m_tmpReleaseY = -1;
	 }

	 private void touchUpdate() {
		 m_pressFlg  = m_tmpPressFlg;
		 m_pressX = m_tmpPressX;
		 m_pressY = m_tmpPressY;
		 
		 m_releaseFlg = m_tmpReleaseFlg;
		 m_releaseX = m_tmpReleaseX;
		 m_releaseY = m_tmpReleaseY;
		 
		 // Publishing happens before the countdown: with releaseCount 2, the release is seen in
		 // frames 1 and 2 and cleared after frame 2; with 0 it is seen in exactly one frame.
		 if(releaseCount > 0) {
			 releaseCount--;
			 if(releaseCount == 0){
				 m_tmpReleaseFlg = false;
			 }
		 } else {
			 m_tmpReleaseFlg = false;
		 }
		 
		 m_moveFlg = m_tmpMoveFlg;
		 m_moveX = m_tmpMoveX;
		 m_moveY = m_tmpMoveY;
		 
		 m_touchFlg = m_tmpTouchFlg;
	 }

	 /**
	  * Clears both the published and the m_tmp flags so a held touch does not reappear next frame;
	  * push counters and select state are left as they are.
	  */
	 public static void touchClear() {
		 m_pressX = 0;
		 m_pressY =0;
		 m_releaseX = 0;
		 m_releaseY = 0;
		 m_moveX = 0;
		 m_moveY = 0;
		 
		 m_touchFlg =false;
		 m_pressFlg= false;
		 m_moveFlg = false;
		 m_releaseFlg = false;
		 
		 m_tmpTouchFlg=false;
		 m_tmpPressFlg = false;
		 m_tmpMoveFlg = false;
		 m_tmpReleaseFlg = false;
	 }
	 
	 @Override
	 protected void keyPressed(int keyCode) {

		  // Back terminates the app only while no touch is active.
		  if (!m_touchFlg) {
		   switch (keyCode) {
		   case KeyEvent.KEYCODE_BACK:
				m_terminate_app = true;
				CpApplication.terminate();
				break;
		   }
		  }
	 }

	 @Override
	 protected void keyReleased(int keyCode) {
	 }
	 boolean m_bLAppIsVib;
	 boolean m_bLAppIsComm;
	 int     m_iLAppPart1, m_iLAppPart2,m_iLAppLaunchAppState,m_iLAppVolSound,m_iLAppContinueType;





	 boolean m_bBrowserCheckType;



 int m_iOffsetX;
 int m_iOffsetY;






	 private int frameTime=0;
	 private int FPS = 10;
	 		
     
	 
	 
	 private boolean doOneFrameProc() {
	  
	  boolean execute_flg = true;
	  long now_time = System.currentTimeMillis();		
		// Common.framesPerSecond of 30, for example, gives a 1000/30 = 33ms
		// interval. A value of 0 would throw ArithmeticException.
		if((now_time - lastGameProcTime ) < (1000 / Common.framesPerSecond)) {
		// When the clock went backwards, now-last is negative; resyncing stops frames from
		// stalling until the clock catches up.
		if(now_time < lastGameProcTime) {
		lastGameProcTime = System.currentTimeMillis();
		}
		execute_flg = false;
		} else {
		// LockTime counts down once per executed frame, not per millisecond.
		if(LockTime>0) LockTime--;
		lastGameProcTime = now_time;
		frameTime++;
		}
		
		return execute_flg;
	 }

	// ゲーム画面の処理
	void procGame() {
		// After a resume, the first frame calls resumeNaviStat instead of proc and does not
		// advance m_iFrameCount.
		if(m_bResumeProc == true)
		{
			m_bResumeProc = false;
			main.resumeNaviStat();
		} else {
			main.proc();
			m_iFrameCount++;
		}
	}

	// ゲーム画面の描画
	void paintGame() {

		// 再開時なら画面クリア
		if(m_bResumePaint == true)
		{
			// On resume the offscreen is cleared before Main redraws onto it.
			m_bResumePaint= false;
			clearScreen(offGrp, GAME_BG_COLOR);
			// ソフトラベルの再描画
			m_bRedrawSoftlabel  = true;
		}
 
		// ゲーム画面を描画
		main.draw(offGrp,main.getScreenPhase());
	}

	// OFFSCREEN の画面クリア
	void clearScreen(CpGraphics g, int c) {
		g.setColor(c);
		// The fill uses the device size rather than DISP_W/DISP_H; the colour is reset to white
		// afterwards.
		g.fillRect(0, 0, getWidth(), getHeight(), true);
		g.setColor(0xffffff);
	}

	static void suspendSnd() {
		Common.suspendSnd();
	}

	static void resumeSnd() {
		Common.resumeSnd();
	}

}
