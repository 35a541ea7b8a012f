/*
 * Wraps one MediaPlayer, built from either a resource id or a file, and adds a loop section
 * between set points. A small state value (m_last_method) records the last control action, and the
 * seek-complete callback reads it to decide what to do next. For a loop, setLoopInfo must give an
 * end greater than 0: onCompletion then seeks to the loop start, and onSeekComplete restarts
 * playback. The factory registers only the seek listener, so onCompletion runs only if this object
 * is passed to setOnCompletionListener. stop() never calls MediaPlayer.stop; it seeks to 0 and
 * lets the callback pause the player.
 */
package com.system;

import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

//****************************************************************************
// サウンドプレイヤー
// +特殊ループプレイをサポート
//****************************************************************************
public class CpSoundPlayer implements MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener {
	//================================================================
	// Field
	//================================================================
	//--------------------------------------------------------------------------------
	// 定数定義
	//--------------------------------------------------------------------------------
	private static final int NONE = 0;
	private static final int STOP = 1;
	private static final int PLAY = 2;
	private static final int PAUSE = 3;
	private static final int ONCOMPLETION = 4;
	
	private static final int WAIT = 99;

	private static final int STOP_OFFSET = 250;
	private static final int BEGINNING_SPACE = 500;
	
	//--------------------------------------------------------------------------------
	// 変数
	//--------------------------------------------------------------------------------
	// トラックプレイヤ
	private MediaPlayer m_mplayer;

	public static String TMP_FOLDER_PATH = "Android/data/com.example.game/tmp/";

	// データ型
	public byte m_type;
	
	// ステータス
	public int m_last_method;
	private int m_volume;
	private long m_start_time;
	
	//ループ設定
	private int m_loop_start_point;
	private int m_loop_end_point;
		
	//================================================================
	// Method
	//================================================================
	public static CpSoundPlayer getCpSoundPlayer(Object src) {
		if (src instanceof Integer) {
			CpSoundPlayer  sound = new CpSoundPlayer();
			// MediaPlayer.create returns an already prepared player. It needs CpAndroid.m_activity
			// to be set before this call.
			sound.m_mplayer = MediaPlayer.create(CpAndroid.m_activity, ((Integer)src).intValue());
			sound.m_mplayer.setOnSeekCompleteListener(sound);
			return sound;
		} else if(src instanceof File)
		{
			CpSoundPlayer  sound = new CpSoundPlayer();
			sound.m_mplayer = new MediaPlayer();
			try {
				FileInputStream stream = new FileInputStream((File)src);
				sound.m_mplayer.setDataSource(stream.getFD());

				sound.m_mplayer.prepare();
				stream.close();
			}catch( IllegalStateException e )
			{
				// An IllegalStateException from prepare leads to one retry with a fresh stream
				// after reset(). Any other exception is only printed, and the player is still
				// returned, possibly unprepared.
				sound.m_mplayer.reset();

				try {
					FileInputStream stream = new FileInputStream((File)src);
					sound.m_mplayer.setDataSource(stream.getFD());
					
					sound.m_mplayer.prepare();
				}catch( Exception ex )
				{
					ex.printStackTrace();
				}				
			}catch( Exception e )
			{
				e.printStackTrace();
			}
			
			sound.m_mplayer.setOnSeekCompleteListener(sound);
			return sound;
		}
		// Any source that is neither an Integer nor a File gives null.
		return null;
	}

	public static File createTmpSound(File file, String filename)
	{
		// 出力先ファイル
		File out_file = null;
		
		try{
			// ディレクトリ作成
			String out_dir = Environment.getExternalStorageDirectory() + "/" + TMP_FOLDER_PATH;
			File out = new File(out_dir);
			if (!out.exists()) {
				out.mkdirs();
			}
	
			// ファイル作成
			File internal_out = new File(out_dir);
			// File.createTempFile needs a prefix of at least three characters. A shorter filename
			// throws inside the try, so null is returned.
			out_file = File.createTempFile(filename, ".obj_tmp", internal_out );
	
	        String pass = out_file.getPath();
	        
	        OutputStream os = new FileOutputStream( out_file );
	        InputStream is = new FileInputStream(file);
	        
	        byte buf[] =new byte[1024*10];
	        int len;
	        int size = 0;
	        // The first pass only counts bytes so the whole file can fit into one array. The
	        // second pass then fills that array.
	        while( ( len = is.read(buf) )!=-1 )
	        {
	        	size += len;
	        }
	        is.close();
	        
			byte sz[] =new byte[size];
	        
	        InputStream is2 = new FileInputStream(file);
	        int cpy_s = 0;
	        while( ( len = is2.read(buf) )!=-1 )
			{
				System.arraycopy(buf, 0, sz, cpy_s, len);
	        	cpy_s += len;
			}
	        
			// 後半と前半を入れ替える
			{
		        // The halves are swapped. For an 11-byte input, half = 5: bytes 6–10 move to the
		        // front and bytes 0–5 follow them.
		        int half = size>>1;
		        byte cpy[] = new byte[half];
		        
		        System.arraycopy(sz, size - half, cpy, 0, half);
		        System.arraycopy(sz, 0, sz, half, size - half);

		        System.arraycopy(cpy, 0, sz, 0, half);
			}
	        // Everything except the last 5 bytes of the swapped array is written. If an exception
	        // happens after the temp file is created, that file is still returned, possibly
	        // incomplete.
	        os.write(sz, 0, size-5);
	        
			os.flush();
			os.close();
			is2.close();
		
		}catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return out_file;
	}
	
	public static void clearTmpSound()
	{
	}

	private CpSoundPlayer() {
		super();
	}
	
	// 破棄
	public void dispose() {
		// Resetting to NONE makes the isPlaying check return false without querying the player.
		m_last_method = NONE;
		if( m_mplayer != null ){
			try{
				// stop() may throw on a player that was never started, so its exception is
				// swallowed to make sure release() still runs.
				m_mplayer.stop();
			}catch( Exception E )
			{
			}
			m_mplayer.release();
		}
	}
	
	// 制御情報を設定
	public void setLoopInfo(int start, int end) {
		m_loop_start_point = start;
		m_loop_end_point = end;
	}
	
	// 再生
	public void play() {
		// If the sound is already playing, it restarts from 0 and the state stays PLAY. The start
		// time is reset in every branch, and procLoopSleep measures from it.
		if( m_last_method!= NONE && m_mplayer.isPlaying() )
		{
			 m_mplayer.seekTo(0);
		}else if(m_loop_end_point>0){
			// In loop mode, play after a pause continues 10 ms past the current position, and
			// otherwise starts from 0.
			m_mplayer.seekTo(m_last_method == PAUSE ? m_mplayer.getCurrentPosition()+10 : 0);
			m_mplayer.start();
			m_last_method = PLAY;
	    }else{
			m_mplayer.start();
			m_last_method = PLAY;
		}
		
		m_start_time = System.currentTimeMillis();
	}
	
	
	// 停止する
	public void stop() {
		if( m_last_method!= NONE && m_mplayer.isPlaying() ){
			// Setting STOP before the seek lets onSeekComplete pause the player and then clear the
			// state to NONE.
			m_last_method = STOP;
			m_mplayer.seekTo(0);
			m_start_time = 0;
		}
	}
	
	// 一時停止
	public void pause() {
		if( m_last_method!= NONE && m_mplayer.isPlaying() ){
			m_mplayer.pause();
			m_last_method = PAUSE;
		}
	}
	
	// 再生中か
	public boolean isPlaying() {
		return m_last_method == NONE ? false : m_mplayer.isPlaying();
	}
	
	// 一時停止中か
	public boolean isPaused() {
		return m_last_method == PAUSE;
	}

	// 再開
	public void resume() {
		if (m_last_method == PAUSE) {
			m_mplayer.start();
			
			//ループ処理
			if(m_loop_end_point>0 ){
				// In loop mode, resuming also moves 10 ms forward, the same way play() does after
				// a pause.
				m_mplayer.seekTo(m_mplayer.getCurrentPosition()+10);
			}
			m_last_method = PLAY;
		}
	}
    
	// ボリューム設定
    public void setVolume(int volume) {
    	try{
			// The 0–10 scale maps to MediaPlayer's 0.0–1.0. For example, 7 gives 0.7f on both
			// channels. m_volume changes only if that call does not throw.
			m_mplayer.setVolume(volume*0.1f, volume*0.1f);
			m_volume = volume;
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	// 再生の繰り返しモード
    public void setLooping(boolean loop) {
    	try{
			m_mplayer.setLooping(loop);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    //終了リスナー
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener){
    	m_mplayer.setOnCompletionListener(listener);
	}
	
	// 再生位置取得
    public int getCurrentTime(){
    	return m_mplayer.getCurrentPosition();
    }
    
    // トータル時間取得
    public int getTime(){
    	return m_mplayer.getDuration();
    }
    
    // ボリューム取得
    public int getVolume() {
    	return m_volume;
    }

    // ループ情報処理
	public void procLoopSleep(int framerate) {
		// The method blocks the calling thread until about one frame before the track should end.
		// For example, duration 3000 ms, elapsed 1200 ms and framerate 33 give a sleep of 1767 ms.
		// If less than one frame remains, it does not sleep.
		int time_for_proc = (int)(System.currentTimeMillis()-m_start_time);
		int wait_time = m_mplayer.getDuration()-time_for_proc;
		
		if( framerate <=  wait_time)
		{
			try
			{
				Thread.sleep( wait_time - framerate);
			} catch (InterruptedException e) {}
		}
	}
	
	//====================================================================================================
	// 実装
	//====================================================================================================
	//----------------------------------------------------------------
	// MediaPlayer.OnCompletionListener:onCompletion
	//----------------------------------------------------------------
	@Override
	public void onCompletion(MediaPlayer mp) {
		if(m_loop_end_point>0 ){
			// With no loop end set, completion does nothing and the state is kept.
			m_mplayer.seekTo(m_loop_start_point);
			m_last_method = ONCOMPLETION;
		}
	}

	//----------------------------------------------------------------
	// MediaPlayer.OnSeekCompleteListener:onSeekComplete
	//----------------------------------------------------------------
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if(m_last_method == ONCOMPLETION){
			// This seek came from onCompletion, so playback restarts at the loop start.
			m_mplayer.start();
			m_last_method = PLAY;
		} else if(m_last_method == STOP) {
			try {
				m_mplayer.pause();
			} catch(IllegalStateException ise) {
				ise.printStackTrace();
			}
			try{
				// This sleep blocks the thread that delivered the seek callback for 250 ms.
				Thread.sleep( STOP_OFFSET);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		
		// Every state other than PLAY or PAUSE ends as NONE. That includes STOP after its pause,
		// so a stopped player reports not playing.
		if( m_last_method != PAUSE && m_last_method != PLAY )
		 	m_last_method = NONE;
	}
}
