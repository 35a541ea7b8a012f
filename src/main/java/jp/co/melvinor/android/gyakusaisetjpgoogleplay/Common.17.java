package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.media.MediaPlayer;
import android.os.Vibrator;
import com.system.CpGraphics;
import com.system.CpImage;
import com.system.CpStorage;
import java.io.DataInputStream;
import java.util.Random;

public class Common implements MediaPlayer.OnCompletionListener{
	protected CpImage[] commonImageDibP;
	protected CpImage[] commonImageBmpP;
	protected IAN[] commonAnime;
	protected IAN[][] commonAnime_base;
	protected String[] commonImageData;

	protected byte[][] commonAnimeData;
	protected byte[] commonImageRefCount;
	protected byte[] commonAnimeRefCount;
	protected byte[][] commonImageRefCount_base;
	protected byte[][] commonAnimeRefCount_base;
	
	protected short[][] soundIdMap;
	protected byte[][][] commonAnimeData_base;
	protected String[][] commonImageData_base;
	protected CpImage[][] commonImageDibP_base;
	protected CpImage[][] commonImageBmpP_base;

	protected IAN[] partAnime;
	protected byte[] partAnimeRefCount;
	protected byte[][] partAnimeData;
	protected CpImage[] partImageDibP; //パーツ
	protected String[] partImageData;
	
	protected boolean[] snd_isPlay;
	protected boolean[] snd_isStop;
	protected int[] snd_apPlaySound;//0:BGM　/　1:ボイス　残り:SE
	
	public static int DISPLAY_SCALE_FIXED		= 0;
	public static boolean DEBUG_MODE = false;
	
	protected int clipStackTop ;
	protected int clipX ;
	protected int clipY ;
	protected int clipW ;
	protected int clipH ;
	static protected int frameMS;

	static final int[] titleImageList;
	static final int[] gameSettingImageList;
	public static Vibrator VibSystem;
	protected int partImageDataCnt;
	protected short[][] animeTable;
	protected boolean[][] animeIsLoop;
	protected byte[][] animeType;
	protected byte[][] animeSequenceNo;
	/* アニメキャラ数 */
	protected int animeCharCnt;
	/* アニメ数テーブル */
	protected short[] animeCharAnimCntTbl;
	private Random m_random;
	protected int[] sc_data;
	
	protected boolean enableVibration;
	protected boolean animedelete;
	protected static byte screenOrientation;/* 縦横画面切り替え番号 */

	static protected int snd_soundLength;
	protected int snd_currentBgmTime;
	static byte snd_setting_flag;
	protected int snd_currentLoopSe;
	protected int snd_enableSound;

	protected byte create_gray;
	protected byte app_mode;
	protected int screen;
	protected byte visble_load;
	protected CpImage[] buttonImage;
	protected byte font_size_flag;
	protected byte twitter_opt_flag;
	
	protected int animExEffectStatus;
	
	static final String OPTION_STRING[];
	
	protected IAN createAnime(int _id){
			int nMax;

			IAN anIRet=null;

			// Ids below 1000 and at or past getCommonAnimeEnd() are part animations, indexed from
			// that end; every other id is a common animation of the current app_mode.
			if(_id<1000 && _id>= getCommonAnimeEnd()) {
				int id=_id - getCommonAnimeEnd() ;
				if(partAnime[id]==null){
					try{
						if(app_mode==1){
							if(id==0){
								partAnime[id]= new IAN( this, partAnimeData[id], false);
							}else{
								partAnime[id]= new IAN( this, partAnimeData[id], true);
							}
						}else{
							partAnime[id]= new IAN( this, partAnimeData[id], true);
						}

					}catch(Exception e){
					}
					if(partAnime[id]==null){
						return null;
					}
					// A constructor exception is swallowed and leaves the slot null, so callers
					// must handle a null return. The count is reset only on first creation; every
					// call, including this one, then adds one reference.
					partAnimeRefCount[id] = 0;
				}
				
				if(!animedelete){
					partAnime[id].setDelete(false);
				}
				anIRet=partAnime[id];
				partAnimeRefCount[id]++;
			}else{
				int id=_id;
				// Ids from 2000 up address the same common slots: 2003 reuses slot 3.
				if(id>=2000)id-=2000;
				// The common arrays are rebound to the current app_mode's set on every call, so a
				// mode change takes effect here without reloading.
				commonAnime=commonAnime_base[app_mode];
				commonAnimeData=commonAnimeData_base[app_mode];
				commonAnimeRefCount=commonAnimeRefCount_base[app_mode];
				if(commonAnime[id]==null){
					// Common animation 0 is built with nMax 2 and all others with 4.
					if( id == 0 ){
						nMax = 2;
					}else{
						nMax = 4;
					}
					try{
						DBGPRINT2("commonAnime["+id+"]_1");
						commonAnime[id]= new IAN( this, commonAnimeData[id], true, nMax);
					}catch(Exception e){
					}
					if(commonAnime[id]==null){
						return null;
					}
					commonAnimeRefCount[id] = 0;
				}
				if(!animedelete){
					commonAnime[id].setDelete(false);
				}
				anIRet=commonAnime[id];
				commonAnimeRefCount[id]++;
			}
			return anIRet;
		}

	/**
	 * Groups consecutive rows of animeTable by column 0, so rows of one character must be
	 * contiguous. Character ids 0,0,1,1,1 give animeCharCnt 2 and counts {2,3}. An empty table
	 * gives zero characters.
	 */
	protected void createAnimeHeaderTable(){
		int nCnt = 0;
		int oldCharID = -1;

		for( int i = 0; i < animeTable.length; i++ ){
			if( animeTable[i][0] != oldCharID ){
				nCnt++;
				oldCharID = animeTable[i][0];
			}
		}

		animeCharCnt = nCnt;
		animeCharAnimCntTbl = new short[ animeCharCnt ];
		animeIsLoop = new boolean[ animeCharCnt ][];
		animeType = new byte[ animeCharCnt ][];
		animeSequenceNo = new byte[animeCharCnt][];

		nCnt = 0;
		int OK_Cnt = 0;
		oldCharID = 0;
		for( int i = 0; i < animeCharCnt; i++ ){
			for ( ; OK_Cnt < animeTable.length; OK_Cnt++ ){
				if( animeTable[OK_Cnt][0] != oldCharID ){
					oldCharID = animeTable[OK_Cnt][0];
					break;
				}
				nCnt ++;
			}
			animeCharAnimCntTbl[i] = (short) nCnt;
			animeIsLoop[i] = new boolean[nCnt];
			animeType[i] = new byte[nCnt];
			animeSequenceNo[i] = new byte[nCnt];
			nCnt = 0;
		}

		OK_Cnt = 0;
		for( int i = 0; i < animeCharCnt; i++ ){
			for( int j = 0; j < animeCharAnimCntTbl[i]; j++ ){
				// Column 3 nonzero marks a loop. Columns 1 and 2 are cut to byte.
				animeIsLoop[i][j] = ( animeTable[OK_Cnt][3] != 0 )? true : false;
				animeType[i][j] = (byte) animeTable[OK_Cnt][1];
				animeSequenceNo[i][j] = (byte) animeTable[OK_Cnt][2];
				OK_Cnt++;
			}
		}
	}

	protected void initClip( CpGraphics g ){
		clipStackTop = 0;
		clipX = clipY = clipW = clipH = -1;
		gClip = g;
	}

	CpGraphics gClip;
	protected void setClip( int x, int y, int w, int h ){
	}
	
	protected boolean disposeTitleImage() {
		DBGPRINT2("disposeTitleImage");
		int i;
		for ( i = 0; i<titleImageList.length; i++) {
			disposeImage(titleImageList[i]);
		}
		if ( menuBgOffScreen != null) {
			menuBgOffScreen.dispose();
			menuBgOffScreen = null;
		}
		return true;
	}

	protected CpImage menuBgOffScreen;
	protected void ianCustomEvent( CpGraphics g, int status, byte[] data, int crr, int nMax ){
		int nData;
		switch( status ){
		case 0:
			// Status 0 plays the first sound id mapped to the short read from data. Statuses 1 and
			// 2 set bits 0x01 and 0x02 of animExEffectStatus.
			if (data != null) {
				beginReadFromByteArray(data);
				nData = readShort();
				endRead();
				snd_play(soundIdMap[nData][0]);
			}
			return;
		case 1:
		case 2:
			if ( data != null ) {
				beginReadFromByteArray(data);
				nData = readShort();
				endRead();
				
				if ( status == 1 ) {
					animExEffectStatus |= ( 0x01 );
				}
				if ( status == 2 ) {
					animExEffectStatus |= ( 0x02 );
				}
				
			}
			return;
		default:
			return;
		}
	}
	
	protected CpImage getImageDib( int _id ){
		CpImage retVal = null;
		int id = _id;
		// 338/339 in mode 0 and 323/324 in mode 1 are taken from the common images
		if( _id >= getCommonImageEnd()
			&& !((_id == 338 || _id == 339) && app_mode==0)
			&& !((_id == 323 || _id == 324) && app_mode==1)){
			_id -= getCommonImageEnd();
			if(partImageDataCnt>_id){
				if(partImageDibP[_id]!=null){
					retVal = partImageDibP[_id];
				}else{
					// Part images are decoded once and cached. Any gray conversion runs on the raw
					// bytes before decoding, and the first 16 bytes are skipped.
					byte img[] = createImageFile( partImageData[_id], 0 );
					if(img!=null){
						if(create_gray!=0){
							IAN.gray_scale( img, 0 );
						}
						partImageDibP[_id]=CpImage.createImage(img,16,img.length-16);
						img = null;
						retVal = partImageDibP[_id];
					}
				}
			}
		}else{
			
			commonImageDibP=commonImageDibP_base[app_mode];
			commonImageBmpP=commonImageBmpP_base[app_mode];
			commonImageData=commonImageData_base[app_mode];
			commonImageRefCount=commonImageRefCount_base[app_mode];

			
			// Only ids above 300 are reduced: 338 maps to common slot 38, while 300 stays 300.
			// Common images are never loaded here; an unloaded slot gives null.
			if(id>300)id-=300;
			if( commonImageDibP[id] != null){
				retVal = commonImageDibP[id];
			}
		}

		return retVal;
	}
	
	protected void setLSoftLabel( int caption ){
		GCanvas.m_iSoftlabel1 = caption;
	}

	protected void setRSoftLabel( int caption ){
		GCanvas.m_iSoftlabel2 = caption;
	}

	// ソフトキーラベルを設定
	protected void setSoftLabel( int label1, int label2 ){
		GCanvas.m_iSoftlabel1 = label1;
		GCanvas.m_iSoftlabel2 = label2;
	}
	
	protected int randomPlusInt( int nMax ){
		// Clearing the sign bit keeps the result in 0..nMax-1. nMax 0 returns 0 instead of
		// dividing by zero.
		return (nMax==0)?0:((m_random.nextInt()& 0x7fffffff) % nMax);
	}
	
	protected int randomInt( int nMax ){
		// The remainder keeps the sign of nextInt(), so this can be negative: nMax 5 gives -4..4.
		return (nMax==0)?0:(m_random.nextInt() % nMax);
	}
	
	protected int randomPlusInt( ){
		return ((m_random.nextInt()& 0x7fffffff));
	}
	
	protected int randomInt( ){
		return (m_random.nextInt());
	}
		
	protected int getRandNextInt(){
		return m_random.nextInt();
	}
	
	// フレーム（FPS）の変更
	protected void changeFps( int fps ){
		// With a debug override, the requested rate is kept in tmpNowFPS and the override is used
		// instead.
		if(DEBUG_MODE && GCanvas.DEBUG_FPS>0){
			GCanvas.tmpNowFPS = fps;
			fps = GCanvas.DEBUG_FPS;
		}
		int msFrameRate;
		if (fps>0)
			msFrameRate=1000/fps;
		else msFrameRate=1000;
		if (msFrameRate < 50)
			msFrameRate = 50;
		
		frameMS = fps;
	}
	// 矢印移動用(上下)
	protected int arrowPos;
	protected int arrowMoveDir;
	/**
	 * Bounces between 0 and max and returns the position before the step. Each end repeats once:
	 * max 2 gives 0,1,2,2,1,0,0,1.
	 */
	protected int getArrowMovePos( int max ){
		int retPos;
		retPos = arrowPos;
	
		if( arrowMoveDir == 0 ){
			arrowPos++;
			if( arrowPos > max ){
				arrowPos = max;
				arrowMoveDir = 1;
			}
		}else{
			arrowPos--;
			if( arrowPos < 0 ){
				arrowPos = 0;
				arrowMoveDir = 0;
			}
		}
		return retPos;
	}
	
	// フレームタイム ( m_iFrameCount ) を取得
	protected int getFrameTime(){	return GCanvas.m_iFrameCount;	}
	
	protected int SCGet( int mode, int rot ){
		// Only the low 7 bits are used. Values 64..127 return the negated entry of the lower half:
		// mode 2, rot 5 gives 69 and so -sc_data[5]. A stored 32767 is returned as 32768.
		int snum = rot + mode*32;
		snum&=0x7f;
		int sret;
		if ( snum < 64 )
		{
			sret = sc_data[snum];
			if ( sret == 32767 )
				sret++;
		}
		else {
			sret = sc_data[snum & 0x3f];
			if ( sret == 32767 )
				sret++;
			sret=-sret;
		}
		return sret;
	}
	protected void snd_setAudioTrack(int sound){
		{
			int bgm_apT=0;
			if(snd_isBgm(sound))
			{
				if(bgm_apT == 1 || bgm_apT == 3)
				{
					snd_apPlaySound[0]=sound;
				}
			}
			else
			{
				for(int i=2;i< 4;i++)
				{
					if(bgm_apT == 1 || bgm_apT == 3)
					{
						snd_apPlaySound[i]=sound;
					}
				}
			}
		}
	}
	
	protected boolean snd_isPlaying(int currentBgm) {
		boolean rtn=false;
		for(int i=0;i<4;i++){
			// Track 1 holds the voice, so it is never checked as BGM.
			if( i != 1 ){
				int sound=snd_apPlaySound[i];
				if(sound==currentBgm){
					rtn=snd_isPlayingTrack(i);
					if(rtn)break;
				}
			}
		}
		return rtn;
	}
	
	protected boolean snd_isPlayingTrack(int track) {
		boolean rtn=false;
		return rtn;
	}
	
	protected boolean snd_pauseBgm() {
		snd_stop(snd_apPlaySound[0]);
		return false;
	}

	protected void snd_playBgm(int sound)
	{
		snd_currentBgm = sound;
		snd_isBgmPaused = false;
		snd_currentBgmTime = 0;
		// Only flags the sound when the index is in range, sound is enabled, and no player exists
		// or the existing one is idle. The current BGM is recorded in every case.
		if( sound >= 0 && snd_soundLength > sound && snd_enableSound != 0
			&& ( GCanvas.AudioMan[sound] == null || !GCanvas.AudioMan[sound].isPlaying() ) ){
			snd_isPlay[sound] = true;
			snd_isStop[sound] = false;
		}
	}
	protected boolean snd_restartBgm() {
		boolean rtn=false;
		if( snd_isBgmPaused ){
			snd_play( snd_currentBgm );
			rtn=true;
		}
		return rtn;
	}
	
	protected void snd_stopBgm(){
		snd_stop(snd_apPlaySound[0]);
	}
	
	protected void snd_resumeBgm(){
		// The count is clamped at 0, so extra resumes do nothing. Sound restarts only when the
		// last suspend is released.
		snd_suspendBgmCount--;
		if( snd_suspendBgmCount < 0 ){	snd_suspendBgmCount = 0;	}
		if(snd_suspendBgmCount==0){
			if(!snd_isBgmPaused){
				snd_play( snd_currentBgm );
			}
			if( snd_setting_flag>0 ){
				anyPlayBGM("bgm002","bgm002lp");
			}
		}
	}
	
	protected void snd_resumeLoopSe(){
		snd_suspendLoopSeCount--;
		if( snd_suspendLoopSeCount < 0 ){	
			snd_suspendLoopSeCount = 0; 
		}
		if(snd_suspendLoopSeCount==0){
			DBGPRINT("snd_currentLoopSe 再生:"+snd_currentLoopSe);
			snd_play( snd_currentLoopSe );
		}
	}

	protected int snd_suspendBgmCount;
	protected int snd_suspendLoopSeCount;
	protected int snd_currentBgm;
	protected boolean snd_isBgmPaused;

	protected boolean disposeGameSettingImage() {
		int i;
		for ( i = 0; i<gameSettingImageList.length; i++) {
			disposeImage(gameSettingImageList[i]);
		}
		if ( menuBgOffScreen != null) {
			menuBgOffScreen.dispose();
			menuBgOffScreen = null;
		}
		return true;
	}
	
	protected boolean createGameSettingImage(){
		int i;
		for ( i = 0; i<gameSettingImageList.length; i++) {
			createImage(gameSettingImageList[i]);
		}
		// The 720x720 off-screen image is created once and kept until disposeGameSettingImage or
		// disposeTitleImage. Returns false when it cannot be created.
		if ( menuBgOffScreen == null) {
			menuBgOffScreen = CpImage.createImage(720,720);
			if ( menuBgOffScreen == null) {
				return false;
			}
		}
		return true;
	}
	
	protected void snd_stopAllSound( int without ){
		for( int i = 0; i < snd_soundLength; i++ ){
			// An out-of-range value such as -1 stops every sound.
			if( i != without ) snd_stop( i );
		}
	}
	
	protected void setVibEnable( boolean _enable ){
		enableVibration = _enable;
	}
	protected boolean isVibEnable( ){
		return enableVibration;
	}

	protected void vibrate( int vib ){
		int vibMS = 50;
		if(enableVibration){
			// vib counts 60ths of a second: 30 gives 500 ms. Zero or less cancels. Any failure is
			// ignored.
			if(	vib<=0 ){
				try{
					VibSystem.cancel();
				} catch( Exception nul ){
				}
			}else if( vib > 0 ){
				try{
					VibSystem.vibrate(vib * 1000 / (60));
				} catch( Exception nul ){
					
				}
			}
		}
	}

	boolean keySelect( int _numSelect, int _line, boolean _isLoop, boolean _isPress ){
		return false;
	}

	protected void snd_suspendBgm() {
		// Nested suspends: only the first one stops sound, and each must be matched by one
		// snd_resumeBgm.
		if( snd_suspendBgmCount == 0 ){
			if( !snd_isBgmPaused ){
				snd_stop( snd_currentBgm );
			}
			if( snd_setting_flag>0 ){
				anyStopSound();
			}
		}
		snd_suspendBgmCount++;
	}
	
	
	protected void snd_suspendLoopSe() {
		// Same nesting rule as snd_suspendBgm: only the first suspend stops the looping SE.
		if( snd_suspendLoopSeCount == 0 ){

			snd_stop( snd_currentLoopSe );
		}
		snd_suspendLoopSeCount++;
	}
	

	protected int readPartDataDLState(int addr) {
		int handle = 0;
		// Reads one byte at addr+26 of scratch pad 0. Gives 0 when the read cannot begin.
		if (beginReadFromScratchPad(0, addr + 26)){
			handle = readByte();
			endRead();
		}
		return handle;
	}

	protected int readSavedPartIndex(int addr){
		int handle = 0;
		// Two-byte entries start at offset 28: addr 3 reads offset 34.
		if (beginReadFromScratchPad(0, (addr << 1) + 28)){
			handle = (int) readShort();
			endRead();

		}
		return handle;
	}

	
	protected void drawMenuBar( CpGraphics g, int id ){
		drawWindow( g, 0, 0, 140, 29, 15, true );

		int backRect, optionRect;
		String title;
		backRect  = 0;
		optionRect = 0;
		title = "";
		setButtonImage( 12 );
		if( id == 21 )
		{
			g.drawImage2( buttonImage[12], 100, 5, 0, 0, 32, 20, true );
		}else if( id == 0 || id == 30 || id == 80 )
		{
			if ( id == 30 || id == 80 ||id == 0)
			{
				g.drawImage2( buttonImage[12], 90, 5, 0, 0, 32, 20, true );
				g.drawImage2( buttonImage[12], 70, 5, 0, 0, 28, 20, true );
			}
		}else
		{

			// backRect and optionRect select row 0 or 1 (y 0 or 20) of the button sheet, so
			// exactly one button shows the current setting as active.
			if( id == 10)
			{
				optionRect = 1;
				if( isVibEnable() ){
					optionRect = 0;
					backRect   = 1;
				}
			}else if( id == 40)//font
			{
				backRect = 1;
				if( font_size_flag > 0 )
				{
					optionRect = 1;
					backRect   = 0;
				}
			}else if( id == 50)//screen
			{
				backRect = 1;												
				if( screenOrientation == 0 )
				{
					optionRect = 1;
					backRect   = 0;
				}
			}else if( id == 60)
			{
				backRect = 1;
				if( DISPLAY_SCALE_FIXED == 1 )
				{
					optionRect = 1;
					backRect   = 0;
				}
			}else if( id == 70)//twitter
			{
				backRect = 1;
				if( twitter_opt_flag == 1 )
				{
					optionRect = 1;
					backRect   = 0;
				}
			}
			if( !(screen == 21 && id == 20 ) ){
				g.drawImage2( buttonImage[12], 60, 5, 0, backRect*20, 32, 20, true );
			}
			if( !( visble_load != 0 && id == 20 )  ){
				g.drawImage2( buttonImage[12], 100, 5, 0, optionRect*20, 32, 20, true );
			}
		}

		switch ( id ){
		default:
			break;
		case 0:
			title = OPTION_STRING[1];
			break;
		case 10:
			title = OPTION_STRING[2];
			break;
		case 20:
		case 21:
			title = OPTION_STRING[3];
			break;
		case 30:
			title = OPTION_STRING[4];
			break;
		case 40:
			title = OPTION_STRING[5];
			break;
		case 50:
			title = OPTION_STRING[14];
			break;
		case 60:
			title = OPTION_STRING[20];
			break;
		case 70:
			title = OPTION_STRING[13];
			break;
		case 80:
			title = OPTION_STRING[15];
			break;
		}
		// A black copy one pixel down and right gives the white title a shadow.
		g.setColor(0x000000);
		g.drawString( title, 35, 16, true, true );
		g.setColor(0xffffff);
		g.drawString( title, 34, 15, true, true );

		switch ( id ){
		default:
			break;
		case 0:
			title = OPTION_STRING[23];
			g.setColor(0xffffff);
			g.drawString( title, 96, 15, true, true );
			break;
		case 10:
		case 70:
			g.setColor(0xffffff);
			title = OPTION_STRING[6];
			g.drawString( title, 76, 15, true, true );
			title = OPTION_STRING[7];
			g.drawString( title, 116, 15, true, true );
			break;
		case 20:
			if( !( screen == 21 && id == 20 ) ){
			title = OPTION_STRING[8];
			g.setColor(0xffffff);
			g.drawString( title, 76, 15, true, true );
			}
			title = OPTION_STRING[9];
			if( visble_load == 0 ){
				g.drawString( title, 116, 15, true, true );
			}
			break;
		case 21:
			g.setColor(0xffffff);
			title = OPTION_STRING[9];
			g.drawString( title, 116, 15, true, true );
			break;
		case 30:
			title = OPTION_STRING[12];
			g.setColor(0xffffff);
			g.drawString( title, 96, 15, true, true );
			break;
		case 40:
			title = OPTION_STRING[10];
			g.setColor(0xffffff);
			g.drawString( title, 76, 15, true, true );
			title = OPTION_STRING[11];
			g.drawString( title, 116, 15, true, true );
			break;
		case 50:
			title = OPTION_STRING[18];
			g.setColor(0xffffff);
			g.drawString( title, 76, 15, true, true );
			title = OPTION_STRING[19];
			g.drawString( title, 116, 15, true, true );
			break;
		case 60:
			title = OPTION_STRING[21];
			g.setColor(0xffffff);
			g.drawString( title, 76, 15, true, true );
			title = OPTION_STRING[22];
			g.drawString( title, 116, 15, true, true );
			break;
		case 80:
			title = OPTION_STRING[16];
			g.setColor(0xffffff);
			g.drawString( title, 96, 15, true, true );
			break;
		}
	}

	protected boolean checkFile(String path){
		boolean flg=true;
		DataInputStream in = null;
		try {
		   // True only if the stream opens. Any exception gives false.
		   in=new DataInputStream(new CpStorage(path).openInputStreamSD());
			if(in!=null){
				in.close();
			}else{
				flg=false;
			}
		} catch (Exception e) {
			flg=false;
		}	
		return flg;
	}
}
