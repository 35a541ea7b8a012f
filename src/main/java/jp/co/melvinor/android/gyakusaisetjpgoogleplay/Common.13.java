package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.media.MediaPlayer;
import com.system.CpSoundPlayer;
import com.system.CpStorage;
import java.io.File;

public class Common implements MediaPlayer.OnCompletionListener
{
	// Variables
	protected int state;				// ステート

	// 音関係
	protected byte[][][] snd_memory;
	protected int[][] snd_initPri;
	protected int[][] snd_pri;
	protected int[] snd_apRequestSound;
	protected int[] snd_apPlaySound;
	protected int[] snd_apPriority;
	protected int[] snd_apStartTime;
	protected int[] snd_comBgmMax;

	protected int any_sndDelCnt;
	protected int snd_resBgmMax;
	protected int snd_partBgmMax;
	protected int	snd_resLength;
	protected int	snd_comLength;
	protected static	int 	snd_soundLength;

	protected	boolean snd_isPlay[];
	protected	boolean snd_isStop[];
	protected	boolean snd_isLoop[][];
	protected	int		snd_DelCnt[];


	protected int 						snd_suspendBgmCount;
	protected int 						snd_suspendLoopSeCount;
	protected int 						snd_currentBgm;
	protected int 						snd_currentLoopSe;
	protected int 						snd_currentSeTrack;		// 現在のトラック

	protected	int 	snd_enableSound;
	public boolean _SOUND_ON;
	protected int 		snd_enableSE;					// SE音Volume

	// fade管理
	protected short			bgmFadeFlag;
	protected byte			app_mode;

	protected	int 	sound_Wait;
	/**
	 * MediaPlayer calls this when a player with this listener finishes. It drives the handoff from
	 * an intro player to its loop player.
	 */
	public	void onCompletion(MediaPlayer mp)
	{
		
		snd_checkLoop();
	}
	
	/**
	 * Stores the sound names from pExtract into snd_memory[bno]. Types 0 to 2 always go to
	 * position 0, type 3 uses COMMON_SE_POS and types 4 and 5 use PART_POS_BASE. Nothing is stored
	 * when extCnt is 0 or less.
	 */
	protected void snd_setSound(int bno, int type, byte[][] pExtract, int extCnt)
	{
		if (extCnt > 0) {
			//擬似ローダー
			switch (type) {
			case 0:					//--- 共通領域
				snd_createSound(bno, 0, pExtract, extCnt);
				break;
			case 1:					//--- 共通領域
				snd_createSound(bno, 0, pExtract, extCnt);
				break;
			case 2:					//--- 共通領域
				snd_createSound(bno, 0, pExtract, extCnt);
				break;
			case 3:					//--- 共通領域
				snd_createSound(bno, COMMON_SE_POS(bno), pExtract, extCnt);
				break;
			case 4:
				snd_createSound(bno, PART_POS_BASE(bno), pExtract, extCnt);
				break;
			case 5:
				snd_createSound(bno, PART_POS_BASE(bno)+snd_partBgmMax, pExtract, extCnt);
				break;
			}
		}

		// && binds tighter than ||, so snd_initManager runs for bno 0 with any type, and for bno 1
		// only with type 4 or 5.
		if( bno == 0 || bno == 1 && type >= 4){
			snd_initManager(bno);
		}
	}
	protected void snd_createSound(int bno, int pos, byte[][] pExtract, int extCnt)
	{
		if (extCnt < 0) {
		} else {
			// Positions up to and including 256 are accepted.
			if (pos <= 256) {
				if (pExtract != null) {
					//サウンドメモリーを作る.
					for( int i = 0; i < extCnt; i++){
						int len = 0;
						// The stored name is the bytes before the first '.', so "bgm01.ogg" gives
						// "bgm01". With no '.' or a leading '.', len stays 0 and the slot is left
						// as it was.
						for( int j = 0; j < pExtract[i].length; j++){
							if( pExtract[i][j] == '.'){
								len = j;
								break;
							}
						}
						if( len > 0 ){
							// Names sit only in even slots, (pos+i)<<1; for example pos 3 and i 2
							// give slot 10. All lookups read requestNo<<1.
							snd_memory[bno][(pos+i)<<1] = new byte[len];
							for( int j = 0; j < len; j++)	snd_memory[bno][(pos+i)<<1][j] = pExtract[i][j];
						}
					}
				}
			}
		}
	}
	protected void snd_initTrack(int track, int sound)
	{
		snd_apRequestSound[track] = sound;
		snd_apPriority[track] = snd_pri[app_mode][sound];
		// The cast keeps the low 32 bits of the millisecond clock, so the value can be negative.
		snd_apStartTime[track] = (int)System.currentTimeMillis();
	}
	/**
	 * Clears the request and the playing sound but keeps snd_apPriority.
	 */
	protected void snd_initTrack(int track)
	{
		snd_apRequestSound[track] = -1;
		snd_apPlaySound[track] = -1;
		snd_apStartTime[track] = 0;
	}
	protected void	snd_requestAudioTrack(int sound)
	{
		int state = 0;
		if( !snd_isBgm(sound)){
			// SEはトラック2,3へ
			for( int track = 0; track < 2; track ++){
				// SE use only tracks 2 and 3, and snd_currentSeTrack (0 or 1) picks which is tried
				// first. Taking track 2 sets it to 1, so the next SE tries track 3 first.
				int curTrack = ((snd_currentSeTrack + track)%2)+2;
				if( snd_apPlaySound[curTrack] == sound){			// すでに鳴っている音はそのまま
					if( curTrack == 2)	snd_currentSeTrack = 1;
					else						snd_currentSeTrack = 0;
					snd_initTrack(curTrack, sound);
					return;
				}
			}
		}else{
			if( snd_apPlaySound[0] == sound){			// すでに鳴っている音はそのまま
				snd_initTrack(0, sound);
				return;
			}
		}
		if( !snd_isBgm(sound)){
			for( int track = 0; track < 2; track ++){
				int curTrack = ((snd_currentSeTrack + track)%2)+2;
				if( state != 2 && state != 3 ){
					if( curTrack == 2)	snd_currentSeTrack = 1;
					else						snd_currentSeTrack = 0;
					snd_initTrack(curTrack, sound);
					return;
				}
			}
			// 音の優先度の低いものと差し替え
			{
				// Replaces the lowest-priority SE track whose priority is at most the new sound's.
				// On a tie the first track checked wins. If no track qualifies, the request is
				// dropped.
				int lowPri = 0x00007fff;
				int selTrack = -1;
				for( int track = 0; track < 2; track ++){
					int curTrack = ((snd_currentSeTrack + track)%2)+2;
					if( snd_apPriority[curTrack] <= snd_pri[app_mode][sound]){
						if( snd_apPriority[curTrack] < lowPri){
							lowPri = snd_apPriority[curTrack];
							selTrack = curTrack;
						}
					}
				}
				if( selTrack != -1){
					if( selTrack == 2)	snd_currentSeTrack = 1;
					else						snd_currentSeTrack = 0;
					snd_initTrack(selTrack, sound);
				}
			}
		}else{
			snd_initTrack(0, sound);
		}
	}
	protected boolean snd_isLoopSe(int sound)
	{
		if( sound < 0)		return false;
		if( snd_isLoop[app_mode][sound] && !snd_isBgm(sound) )	return true;
		return false;
	}
	protected boolean snd_isBgm(int sound)
	{
		int id = 0;
		// A sound is BGM when it falls in one of three ranges. Example: resBgmMax 5, resLength 20,
		// comBgmMax 3, comLength 40, partBgmMax 4 give BGM ids 0-4, 20-22 and 60-63. Negative ids
		// are never BGM.
		if( sound < 0 || sound >= id + snd_resBgmMax ){
			id += snd_resLength;
			if( id > sound || sound >= id+snd_comBgmMax[app_mode] ){
				id += snd_comLength;
				if( id > sound || sound >= id+snd_partBgmMax ){
					return false;
				}
			}
		}
		return true;
	}
	protected void	snd_soundPhone()
	{
		int ct = 0;

		if( snd_enableSound == 0 && snd_enableSE == 0){
			return;
		}
		if( snd_soundLength <= 0)	return;
		// ＢＧＭはひとつだけ
		int requestBgm = -1;
		// Only the lowest-numbered requested BGM survives; the other BGM requests are cleared.
		for( ct = 0; ct < snd_soundLength; ct++){
			if( snd_isPlay[ct]  && snd_isBgm(ct) ){
				if( requestBgm == -1){
					requestBgm = ct;
				}else{
					snd_isPlay[ct] = false;
					continue;
				}
			}
		}
		if( requestBgm != -1){
			// ほかのＢＧＭがなっていたときは止める
			int bgmNo = snd_apPlaySound[0];
			if( bgmNo != requestBgm && bgmNo >= 0){
				snd_stop(bgmNo);
			}
		}
		// ＳＥはプライオリティ値の最も大きい物のみ残す
		int requestSeNum = -1;
		int requestSePri = -1;
		int[] backTrack = new int[]{-1,-1,-1,-1};
		// Only the highest-priority SE survives. On equal priority the lower id is kept, because
		// >= drops the later one.
		for( ct = 0; ct < snd_soundLength; ct++){
			if( snd_isPlay[ct]  && !(snd_isBgm(ct)) ){
				if( requestSeNum == -1){
					requestSeNum = ct;
					requestSePri = snd_pri[app_mode][ct];
				}else{
					if( requestSePri >= snd_pri[app_mode][ct]){
						snd_isPlay[ct] = false;
					}else{
						snd_isPlay[requestSeNum] = false;
						requestSeNum = ct;
						requestSePri = snd_pri[app_mode][ct];
					}
				}
			}
		}
		for( int ct2 = 0; ct2 < snd_soundLength; ct2++){
			if(snd_isStop[ct2] && GCanvas.AudioMan[ct2] != null ){
				if( GCanvas.AudioMan[ct2].isPlaying() ){
					GCanvas.AudioMan[ct2].stop();
					if( backTrack[0] == ct2 ){
						loopSound = false;
						loopFile = -1;
						loopSoundCheck = false;
						setSoundID = -1;
					}
				}
			}
		}
		//////////////////////////////////////////////////////////////
		//次の再生Play
		for( ct = 0; ct < snd_soundLength; ct++){
			if( snd_isPlay[ct] ){
				snd_requestAudioTrack(ct);
			}
		}
		// Track 1 is never serviced. A request is cleared while BGM or loop SE is suspended, or
		// when it is not the current BGM or loop SE.
		for( int track = 0; track < 4; track++){
			if( track == 1 )continue;
			int requestNo = snd_apRequestSound[track];
			//BGMは上書きしない
			if( snd_suspendBgmCount > 0 && snd_isBgm(requestNo) ){
				snd_initTrack(track);
			}
			if( snd_suspendLoopSeCount > 0 && snd_isLoopSe(requestNo)){
				snd_initTrack(track);
			}
			if( snd_currentBgm != requestNo && snd_isBgm(requestNo)){
				snd_initTrack(track);
			}
			if( snd_currentLoopSe != requestNo && snd_isLoopSe(requestNo)){
				snd_initTrack(track);
			}
		}

		for( int track = 0; track < 4; track++){
			if( track == 1 )continue;
			boolean addCnstFlg = false;
			int combatBgm = 0;
			int requestNo = snd_apRequestSound[track];
			if( snd_isBgm(requestNo)){
				addCnstFlg = true;
				combatBgm = 1;
			}else{
				if( track != 0 && track != 1 )	addCnstFlg = true;
			}
			if( addCnstFlg ){
				if( requestNo >= 0 ){
					snd_apPlaySound[track] = requestNo;
					// A sound that starts playing drops back to its initial priority, so later SE
					// can replace it.
					snd_apPriority[track] = snd_initPri[app_mode][requestNo];
					snd_apRequestSound[track] = -1;
					if( backTrack[track] != -1){
						if( GCanvas.AudioMan[backTrack[track]] != null ){
							GCanvas.AudioMan[backTrack[track]].stop();
						}
					}
					if( track == 0 ){
						// Only ids below 100 are loaded from files. Slots 127 and 128 are filled
						// by anyPlaySE and anyPlayBGM.
						if( requestNo < 100 ){//bgm
							if( snd_memory[app_mode][requestNo<<1] != null ){
								//loop音ファイルチェック
								if( backTrack[track] != -1){
									if( GCanvas.AudioMan[backTrack[track]] != null ){
										GCanvas.AudioMan[backTrack[track]].dispose();
										GCanvas.AudioMan[backTrack[track]] = null;
									}
								}
								String strSound = new String(snd_memory[app_mode][requestNo<<1]);
								DBGPRINT("サウンドセット:"+strSound+":bgm="+combatBgm);

								// Placeholder names load nothing. continue skips the rest of this
								// track, including play().
								if( strSound.equals("dammy")||strSound.equals("dummy"))continue;
								int addID = checkSoundID( strSound );
								String strSound1 = new String(strSound);
								// A file with the same name plus "lp" (e.g. "bgm01lp") is a
								// separate loop part. snd_checkLoop switches to it when the intro
								// completes.
								strSound = strSound+"lp";
								int addID2 = checkSoundID( strSound );
								DBGPRINT("addID="+addID+":"+addID2);
								if(addID >= 0){
									DBGPRINT("createSound bgm000+"+addID); 
									try{
										File snd = null;
										File in;
										in = new CpStorage("snd/"+strSound1).openFileStreamSD();
										if (_SOUND_ON) {
											snd = CpSoundPlayer.createTmpSound(in, strSound1);
											GCanvas.AudioMan[requestNo] = CpSoundPlayer.getCpSoundPlayer(snd);
											// The temp file is deleted as soon as the player has
											// been built from it.
											snd.delete();
										}
										

									}catch(Exception e){
										e.printStackTrace();
									}
								}
								if(addID2 >= 0){
									loopSound = true;
									loopFile2 = new String(strSound);
									loopSoundCheck = false;
									setSoundID = requestNo;
									if( GCanvas.AudioManLoop !=  null){
										GCanvas.AudioManLoop.dispose();
										GCanvas.AudioManLoop = null;
									}
									DBGPRINT("createSoundloop bgm000+"+addID2); 
									try{
										File snd = null;
										File in;
										in = new CpStorage("snd/"+strSound).openFileStreamSD();
										if (_SOUND_ON) {
											snd = CpSoundPlayer.createTmpSound(in, strSound);
											GCanvas.AudioManLoop = CpSoundPlayer.getCpSoundPlayer(snd);
											snd.delete();
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}else{
									loopSound = false;
									loopFile = -1;
									loopFile2 = "";
									loopSoundCheck = false;
									setSoundID = -1;
								}
								if (_SOUND_ON) {
									GCanvas.AudioMan[requestNo].setOnCompletionListener(this);
								}
							}
						}
					}else{
						if( requestNo < 100 ){
							if( snd_memory[app_mode][requestNo<<1] != null ){
								String strSound = new String(snd_memory[app_mode][requestNo<<1]);
								int addID = checkSoundID( strSound );
								if(addID >= 0){
									//効果音らしい
									if (_SOUND_ON) {
									if( GCanvas.AudioMan[requestNo] != null )
									{
										if( GCanvas.AudioMan[requestNo].isPlaying())
										{
											GCanvas.AudioMan[requestNo].dispose();
											GCanvas.AudioMan[requestNo] = null;
										}
									}
									if( GCanvas.AudioMan[requestNo] == null )
									{
										if( backTrack[track] != -1){
											if( GCanvas.AudioMan[backTrack[track]] == null )
											{
												GCanvas.AudioMan[backTrack[track]].dispose();
												GCanvas.AudioMan[backTrack[track]] = null;
											}
										}
										try{
											File in;
											File snd = null;
											in = new CpStorage("snd/"+strSound).openFileStreamSD();
											snd = CpSoundPlayer.createTmpSound(in, strSound);
											GCanvas.AudioMan[requestNo] = CpSoundPlayer.getCpSoundPlayer(snd);
											snd.delete();

										}catch(Exception e){
											e.printStackTrace();
										}
									}
									}
								}
							}
						}
					}
					if( GCanvas.AudioMan[requestNo] != null ){
						//音
						GCanvas.AudioMan[requestNo].m_type = 0;
						if( snd_isBgm(requestNo)){
							GCanvas.AudioMan[requestNo].m_type = 1;
						}
						if( snd_isLoop[app_mode][requestNo] ){
							//ループ音
							if( !(loopSound) ){
								int seTime = GCanvas.AudioMan[requestNo].getTime();
								GCanvas.AudioMan[requestNo].setLoopInfo(0,seTime);
								GCanvas.AudioMan[requestNo].setLooping(true);
							}else{
								GCanvas.AudioMan[requestNo].setLoopInfo(0,0);
								if( !snd_isBgm(requestNo) && snd_isLoop[app_mode][requestNo] ){
									GCanvas.AudioMan[requestNo].setLooping(true);
								}
							}
						}else{
							GCanvas.AudioMan[requestNo].setLoopInfo(0,0);
						}
						DBGPRINT("sound play 0");
						// Keeps a stopped player alive for 10 more calls before the cleanup pass
						// below disposes it.
						snd_DelCnt[requestNo] = 10;
						if( snd_isBgm(requestNo) ){
							GCanvas.AudioMan[requestNo].setVolume(snd_enableSound);
						}else{
							GCanvas.AudioMan[requestNo].setVolume(snd_enableSE);
						}
						//フェードインチェック
						if( bgmFadeFlag == 2 ){
							if( snd_isBgm(requestNo) ){
								GCanvas.AudioMan[requestNo].setVolume(0);
							}
						}
						GCanvas.AudioMan[requestNo].play();
					}
				}
			}
		}
		for ( int ct1 = 0; ct1 < snd_soundLength; ct1 ++){
			snd_isPlay[ct1] = false;
		}
		for ( int ct1 = 0; ct1 < snd_soundLength; ct1 ++){
			snd_isStop[ct1] = false;
		}
		for( ct = 0; ct < snd_soundLength; ct++){
			if( GCanvas.AudioMan[ct] != null ){
				if( GCanvas.AudioMan[ct].m_last_method != 0){
					if( !GCanvas.AudioMan[ct].isPlaying() ){
						//再生中じゃなければ消す
						if( snd_DelCnt[ct] <= 0 ){
							GCanvas.AudioMan[ct].dispose();
							GCanvas.AudioMan[ct] = null;
						}else{
							snd_DelCnt[ct]--;
						}
					}
				}
			}
		}
		// Slot 127 shares any_sndDelCnt with slot 128. Slot 128 itself is never disposed here.
		if( (GCanvas.AudioMan[127] != null) ){
			if( !GCanvas.AudioMan[127].isPlaying() ){
				//再生中じゃなければ消す
				if( any_sndDelCnt <= 0 ){
					GCanvas.AudioMan[127].dispose();
					GCanvas.AudioMan[127] = null;
				}else{
					any_sndDelCnt--;
				}
			}
		}
		return;
	}
	protected	void	snd_checkLoop()
	{
		
		// Runs once per intro: loopSoundCheck stays true after the swap. The intro player is
		// always disposed, but the loop player is put in its place only when state is 23 or
		// anySoundFlag is set.
		if( loopSound && _SOUND_ON){
			if (!loopSoundCheck) {
				if( setSoundID >= 0 ){
					//ループ開始
					if( GCanvas.AudioMan[setSoundID] != null ){
						try{ 
							GCanvas.AudioMan[setSoundID].procLoopSleep(sound_Wait);
							GCanvas.AudioMan[setSoundID].stop();
							GCanvas.AudioMan[setSoundID].dispose();
							GCanvas.AudioMan[setSoundID] = null;
						}catch(Exception e){
							if( GCanvas.AudioMan[setSoundID] != null ){
								GCanvas.AudioMan[setSoundID].dispose();
								GCanvas.AudioMan[setSoundID] = null;
							}
						}
					}
					if( state == 23 || anySoundFlag ){
						anySoundFlag = false;
						loopSoundCheck_cnt = 0; 
						GCanvas.AudioMan[setSoundID] = GCanvas.AudioManLoop;
						
						if( GCanvas.AudioMan[setSoundID] != null ){
							int seTime = GCanvas.AudioMan[setSoundID].getTime();
							DBGPRINT("sound play 1");
							GCanvas.AudioMan[setSoundID].setLoopInfo(0,seTime);
							GCanvas.AudioMan[setSoundID].setVolume(snd_enableSound);
							GCanvas.AudioMan[setSoundID].setLooping(true);
							GCanvas.AudioMan[setSoundID].play();
						}
						loopSoundCheck = true;
					}
				}
			}
		}
	}
	public byte loopSoundCheck_cnt;
	protected	void	anyPlaySE( Object addID )
	{
	int ctBgm = 127;

	try
		{
		if (_SOUND_ON) {
		GCanvas.AudioMan[ctBgm] = CpSoundPlayer.getCpSoundPlayer(addID);
		}
		if( GCanvas.AudioMan[ctBgm] != null ){
			DBGPRINT("sound play 2");
			GCanvas.AudioMan[ctBgm].setLoopInfo(0, 0);
			// A one-shot SE is disposed after one extra idle call.
			any_sndDelCnt = 1; 
			GCanvas.AudioMan[ctBgm].setVolume(snd_enableSE);
			
			GCanvas.AudioMan[ctBgm].play();	
		} 
		}catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	public  boolean loopSound;
	public  int		loopFile;
	public  String	loopFile2;
	public  boolean loopSoundCheck;
	public int setSoundID;
	public boolean anySoundFlag;
	protected	void	anyPlayBGM( Object addID , int loopID)
	{
	int ctBgm2 = 128;
	if (_SOUND_ON) {
	GCanvas.AudioMan[ctBgm2] = CpSoundPlayer.getCpSoundPlayer(addID);
	}
	// loopID -1 means there is no loop part, so the intro plays once.
	if( loopID != -1 ){
		loopSound = true;
		loopFile = loopID;
		loopSoundCheck = false;
		anySoundFlag = true;
		setSoundID = ctBgm2;
		if( GCanvas.AudioManLoop !=  null){
			GCanvas.AudioManLoop.dispose();
			GCanvas.AudioManLoop = null;
		}
		if (_SOUND_ON) {
			GCanvas.AudioManLoop = CpSoundPlayer.getCpSoundPlayer(loopFile);
		}
	
	}
	if( GCanvas.AudioMan[ctBgm2] != null ){
		DBGPRINT("sound play 3");
		int seTime = GCanvas.AudioMan[ctBgm2].getTime();
		GCanvas.AudioMan[ctBgm2].setLoopInfo(0, seTime);
		//loop開始
		if (_SOUND_ON) {
			GCanvas.AudioMan[ctBgm2].setOnCompletionListener(this);
		}
		any_sndDelCnt = 10;
		GCanvas.AudioMan[ctBgm2].setVolume(snd_enableSound);
		
		GCanvas.AudioMan[ctBgm2].play();
	} 
	}
	protected	void	anyPlayBGM( String addID , String loopID)
	{
	int ctBgm2 = 128;
	try
		{
		File snd = null;
		File in;
		in = new CpStorage("snd/"+addID).openFileStreamSD();
		if (_SOUND_ON) {
		snd = CpSoundPlayer.createTmpSound(in, addID); 
		GCanvas.AudioMan[ctBgm2] = CpSoundPlayer.getCpSoundPlayer(snd);
		snd.delete();
		}
	
		}catch(Exception e){
			e.printStackTrace();
		}
	// An empty loopID means no loop part.
	if( loopID != "" ){
		loopSound = true;
		loopFile2 = loopID;
		loopSoundCheck = false;
		anySoundFlag = true;
		setSoundID = ctBgm2;
		if( GCanvas.AudioManLoop !=  null){
			GCanvas.AudioManLoop.dispose();
			GCanvas.AudioManLoop = null;
		}
		try
		{
			File snd = null;
			File in = null;
			in = new CpStorage("snd/"+loopFile2).openFileStreamSD();
		if (_SOUND_ON) {
			snd = CpSoundPlayer.createTmpSound(in, loopFile2); 
			GCanvas.AudioManLoop = CpSoundPlayer.getCpSoundPlayer(snd);
			snd.delete();
		}
	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	// The intro's completion listener triggers snd_checkLoop, which replaces slot 128 with
	// AudioManLoop.
	if( GCanvas.AudioMan[ctBgm2] != null ){
		DBGPRINT("sound play 3");
		int seTime = GCanvas.AudioMan[ctBgm2].getTime();
		GCanvas.AudioMan[ctBgm2].setLoopInfo(0, seTime);
		//loop開始
		if (_SOUND_ON) {
			GCanvas.AudioMan[ctBgm2].setOnCompletionListener(this);
		}
		any_sndDelCnt = 10;
		GCanvas.AudioMan[ctBgm2].setVolume(snd_enableSound);
		
		GCanvas.AudioMan[ctBgm2].play();
	} 
	}
}
