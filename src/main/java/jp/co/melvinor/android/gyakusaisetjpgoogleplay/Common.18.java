package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.system.CpAndroid;
import com.system.CpGraphics;
import com.system.CpImage;
import com.system.CpStorage;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class Common implements MediaPlayer.OnCompletionListener {

	public static int _IGIARI = 0;

	public String[] downLoadFileName;
	public int downLoadFileName_count;
	protected int delayAchieveCnt;
	protected int[] AchievementDelay;

	
	protected static int  gs_no		 = 0;
	protected byte[][] partAnimeData;
	protected int partAnimeDataCnt;
	protected int selectNumber;
	protected boolean isDrawWinMessage;


	
	
	/**
	 * Drops the last four characters of _id as an extension ("a.png" gives "a"). Mode picks the
	 * folder; gs_no 0 gives "gs1/bg/" for mode 0, and modes outside 0..4 use no folder. A blank or
	 * null id returns null.
	 */
	protected static byte[] createImageFile( String _id, int mode ) {
		byte[] data = null;
		byte[] archiveData = null;
		if (_id == null || _id.trim().equals("")) {
		} else {
			String id = _id.substring(0, _id.length() - 4);
			String str_gs = "";
			if (mode == 0) {
				str_gs = "gs" + (gs_no + 1) + "/bg/";
			} else if (mode == 1) {
				str_gs = "gs" + (gs_no + 1) + "/an/";
			} else if (mode == 2) {
				str_gs = "mainr/";
			} else if (mode == 3) {
				str_gs = "subr/";
			} else if (mode == 4) {
				str_gs = "mainc/";
			}

			
			try {
				DataInputStream is;
				if (_IGIARI==1) {
					AssetManager as = CpAndroid.m_activity.getResources().getAssets();
					InputStream b = as.open("down/" + str_gs + id);
					is = new DataInputStream(b);

				} else {
					is = new DataInputStream(new CpStorage(str_gs + id).openInputStreamSD());

				}
				
				if (is != null) {
					int length = is.available();
					archiveData = new byte[length];
					is.read(archiveData);
					is.close();
					return makeDecipherReadDiffData(archiveData);
				}
			} catch (Exception e) {
			}
			// on failure the raw (undeciphered) data read so far is returned
			data = archiveData;
		}

		return data;
	}

	
	protected void clearButton(){
		
		for ( int btn = 0; btn < 65; btn++) {

			buttonState[ btn ][ 0 ] = 0;
			buttonState[ btn ][ 1 ] = 0;

		}
		
		
	}
	
	
	protected static int[][] buttonState;

	

	protected int[] achieveUnlock;
	protected int achieve_drawCnt;
	protected int unlockS,unlockE,UNLOCK_QUE_MAX;


	protected int getAchieveFlag( int aFlag ){
		byte[] buf = new byte[ 60 * 2 ];
		
		// A missing file is created as 120 zero bytes, so every flag then reads 0. aFlag must be
		// 0..119.
		if ( !checkFile("achieve.data")) {
			try {
				OutputStream  os = new CpStorage("achieve.data").openOutputStreamSD();
				os.write(buf);
				os.close();
			} catch (Exception e) {
			}
		} else {
			try {
				beginReadFromResource("achieve.data");
				read(buf);
				endRead();
			} catch (Exception e) {
			}
		}
		
		return buf[aFlag];
	}
	
	protected void setAchieveFlag( int aFlag, int val ){
		byte[] buf = new byte[ 60 * 2 ];
		
		if (checkFile("achieve.data")) {
			try {
				beginReadFromResource("achieve.data");
				read(buf);
				endRead();
			} catch (Exception e) {
			}
		}
		// Read-modify-write of the whole 120-byte file; a missing file starts as zeros. The
		// notification below is queued even if the write fails.
		buf[aFlag] = (byte) val;
		
		try {
			OutputStream  os = new CpStorage("achieve.data").openOutputStreamSD();
			os.write(buf);
			os.close();
		} catch (Exception e) {
		}
		
		
		setNotifyAchieve(aFlag);
	}
	
	protected int getAchieveFlagSub( int aFlag ){
		byte[] buf = new byte[ 60 * 2 ];
		
		if ( !checkFile("achieve.data")) {
			try {
				OutputStream  os = new CpStorage("achieve.data").openOutputStreamSD();
				os.write(buf);
				os.close();
			} catch (Exception e) {
			}
		} else {
			try {
				beginReadFromResource("achieve.data");
				read(buf);
				endRead();
			} catch (Exception e) {
			}
		}
		
		// little-endian 32-bit value starting at aFlag
		int v = 0;
		// The masks strip the sign extension of negative bytes. For example, bytes E8 03 00 00 at
		// aFlag give 1000. aFlag+3 must stay below 120.
		v |= ((long)buf[aFlag+3] << 24) & 0xFF000000;
		v |= ((long)buf[aFlag+2] << 16) & 0x00FF0000;
		v |= ((long)buf[aFlag+1] << 8)  & 0x0000FF00;
		v |= ((long)buf[aFlag+0] << 0)  & 0x000000FF;

		return v;
		
	}
	
	protected void setAchieveFlagSub( int aFlag, int a ){
		byte[] buf = new byte[ 60 * 2 ];
		
		if (checkFile("achieve.data")) {
			try {
				beginReadFromResource("achieve.data");
				read(buf);
				endRead();
			} catch (Exception e) {
			}
		}
		// Same byte order as getAchieveFlagSub reads. Unlike setAchieveFlag, this queues no
		// notification.
		buf[aFlag+3] = (byte)((a >> 24) & 0xff);
		buf[aFlag+2] = (byte)((a >> 16) & 0xff);
		buf[aFlag+1] = (byte)((a >> 8) & 0xff);
		buf[aFlag+0] = (byte)((a >> 0) & 0xff);
		
		try {
			OutputStream  os = new CpStorage("achieve.data").openOutputStreamSD();
			os.write(buf);
			os.close();
		} catch (Exception e) {
		}
	}

	
	protected boolean reportAchieve( int achieve, float pas ){
		
		
		DBGPRINT3("achieve=" + achieve);
		
		delayAchieveCnt = 0;
		
		// queue the achievement in the first free slot (0xFF = empty)
		for (int i=0;i<10;i++) {
			if ( AchievementDelay[i] == 0xFF ) {
				AchievementDelay[i] = achieve;
				break;
			}
		}
		
		return true;
	}
	
	
	void delayAchieve() {
	    // Queued achievements are flushed once every 150 calls. Free slots must already hold 0xFF.
	    delayAchieveCnt = (delayAchieveCnt + 1) % 150;

	    if (delayAchieveCnt == 0) {
	            for (int i = 0; i < 10; i++) {
	            	
	            	if ( AchievementDelay[i] != 0xFF ) {
	            		if( reportAchieve( AchievementDelay[i], 100 ) ) {
	            			AchievementDelay[i] = 0xFF;
	            		}
	            	}
	            }            
	    }
	}
	
	
	void initAchieveAry() {
		// UNLOCK_QUE_MAX must be set before this. -1 marks a slot with nothing to show.
		achieveUnlock =  new int[UNLOCK_QUE_MAX];
		Arrays.fill(achieveUnlock,-1);
		
		achieve_drawCnt = 0;
		unlockS = unlockE = 0;
	}
	
	void setNotifyAchieve(int no) {
		int tmp = 0;
		// One slot is always left empty so that a full queue differs from an empty one (unlockS ==
		// unlockE). With UNLOCK_QUE_MAX 8, unlockS 0 and unlockE 7, the queue is full and the new
		// entry is dropped.
		if ( unlockS == 0 ) {
			tmp = UNLOCK_QUE_MAX;
		}else{
			tmp = unlockS;
		}
		
		// ring buffer full
		if( tmp-1 == unlockE ){
			return;
		}
		
		DBGPRINT2("setachieve:" + no);
		achieveUnlock[unlockE]=no;
		unlockE++;
		if(unlockE>=UNLOCK_QUE_MAX)unlockE=0;
	}
	
	void drawNotifyAchieve(CpGraphics g) {
		int winW,winH;
		winW = 150;
		winH = 20;
		int y=-winH;
		String str;
		
		y-=10;
		// The window starts at y -30, slides down during counts 1..29, rests at y 0 until 89, then
		// slides back up. achieveUnlock[unlockS] must be 0 or more while the count is positive.
		if( achieve_drawCnt > 0 ){
			if( achieve_drawCnt < 30 )
				y+=achieve_drawCnt;
			else if( achieve_drawCnt >= 90 )
				y+=30-(achieve_drawCnt-90);
			else
				y+=30;
			drawWindow(g,45,y,winW,winH,3,false);
			str = new String( CpAndroid.m_activity.getResources().getString(2131165258 + achieveUnlock[unlockS]) );
			setSize(20);
			g.setColor(0xffffff);
			y+=5;
			g.drawString(str,120,y, true, true);

			String str1 = new String("\u3092\u89e3\u9664\u3057\u307e\u3057\u305f");
			g.drawString(str1,120,y+8, true, true);

		}
	}

	void procNotifyAchieve() {
		if( achieve_drawCnt > 0 ){
			// The count goes 1, 3, 5, … and stops at 121, about 60 calls per notification. Only
			// then is the head slot freed and the next one started.
			achieve_drawCnt+=2;
			if( achieve_drawCnt > 120 ){
				achieveUnlock[unlockS] = -1;
				unlockS++;
				if(unlockS>=UNLOCK_QUE_MAX)unlockS=0;
				achieve_drawCnt = 0;
			}
		}
		
		if( unlockS != unlockE ) {
			if( achieve_drawCnt == 0 ) {
				DBGPRINT2("unlockS=" + unlockS + ":unlockE=" + unlockE); 
				
				if (achieveUnlock[unlockS] >= 0) {
					achieve_drawCnt = 1;
				}
			}
		}
	}
	
	protected void setSubConfig( int aFlag, int val ) {
		
		// subconfig.dat holds 7 bytes, so aFlag must be 0..6.
		byte[] buf = new byte[ 7 ];
		
		beginReadFromResource("subconfig.dat");
		
		read(buf);
		buf[aFlag] = (byte)val;		
		
		try {
			OutputStream  os = new CpStorage("subconfig.dat").openOutputStreamSD();
			os.write(buf);
			os.close();
		} catch (Exception e) {
		}
	}
	

	protected void onDrawButton( int aID ){
		buttonState[ aID ][ 0 ] = 1;
	}
	
	
	protected void IG_drawIgiariBar( CpGraphics g, int type ) {
		CpImage pBmp2 = CpImage.createImage(  Integer.valueOf( 2130837542 + type )  );
		g.drawImage(pBmp2, 0, 0, true);
	    pBmp2.dispose();
	}

	// draws str line by line, '%' marks a line break
	void drawStrKaigyou( CpGraphics g, String str, int x, int y, int col, boolean isDefaultSize, int CenterType ) {
		if (str == null) {
			return ;
		}
		// Lines are spaced by the font size, or one pixel more when isDrawWinMessage is set. That
		// flag is cleared here, so it affects one call only. For "A%B", B is drawn sh pixels below
		// A.
		y += 3;
		g.setColor( col );

		int i;
		int start = 0;
		int end = str.length();
		String tmpstr;
		int offset = 0;
		int dx = 0;
		boolean setCenter = false;
		int sh = g.getFont().getSize();

		if( CenterType == 1 ) {
			setCenter = true;
		}

		if( isDrawWinMessage ) {
			sh = g.getFont().getSize()+1;
			isDrawWinMessage = false;
		}
		for( i = start; i < end; i++) {
			tmpstr = str.substring(i, i+1);

			if( tmpstr.equals("%") ) {
				tmpstr = str.substring(start, i);
				// Type 2 shifts each line left by a third of its width; type 1 centres it.
				if( CenterType == 2 ) {
					dx = -(g.stringWidth( tmpstr ) / 3);
				}
				g.drawString( tmpstr, x+dx, y+(offset * sh), isDefaultSize, setCenter );
				offset++;
				start = i+1;
			}
		}

		tmpstr = str.substring(start);
		if( CenterType == 2 ) {
			dx = -(g.stringWidth( tmpstr ) / 3);
		}
		g.drawString( tmpstr, x+dx, y+(offset * sh), isDefaultSize, setCenter );
	}

	protected void drawAchieveList( CpGraphics g, int type ) {

		boolean flg = false;
		if ( getAchieveFlag(type) != 0) {
			flg = true;
		}

		CpImage pBmp2 = CpImage.createImage(  Integer.valueOf( R.drawable.achieve_board )  );
		int w = pBmp2.getWidth();
		// The board and medal images stack two states: the top half means unlocked or selected,
		// the bottom half locked or unselected.
		int h = pBmp2.getHeight() >> 1;

		if( flg ) {
			CpImage medal = CpImage.createImage(  Integer.valueOf( R.drawable.achieve_crown )  );
			int w2 = medal.getWidth();
			int h2 = medal.getHeight() >> 1;

			g.drawImage( pBmp2,
					0, 0,
					0, 0, w, h,
					true );
			if( selectNumber == type ) {
				g.drawImage( medal, (((h>>1) - (w2>>1)) / 3), (((h>>1) - (h2>>1)) / 3), 0, 0, w2, h2, true );
			} else {
				g.drawImage( medal, (((h>>1) - (w2>>1)) / 3), (((h>>1) - (h2>>1)) / 3), 0, h2, w2, h2, true );
			}
		} else {
			g.drawImage( pBmp2,
					0, 0,
					0, h, w, h,
					true );
		}
		pBmp2.dispose();

		// Each achievement has two body strings: offset type*2 when locked and type*2+1 when
		// unlocked. Type 3 uses 6 and 7.
		int no = type<<1;
		int x = 75;
		int y = 10;
		int fontsize = 15;

		setSize( fontsize );

		int fontcol;
		if( flg ) {
			fontcol = 0xffffff;
		} else {
			fontcol = 0xcccccc;
		}
		g.setColor( fontcol );
		String str = new String( CpAndroid.m_activity.getResources().getString(2131165258 + type) );
		g.drawString( str, w>>1, y, false, true );
		if( flg ) {
			g.setColor( 0xffff00 );
			g.drawString( ACHIEVE_POINT[type] + "pt", (w>>1)+165, y, false, true );
			g.setColor( fontcol );
		}
		y+=fontsize;

		String str1;
		if( flg ) {
			str1 = new String( CpAndroid.m_activity.getResources().getString(2131165308 + no+1) );
		} else {
			str1 = new String( CpAndroid.m_activity.getResources().getString(2131165308 + no) );
		}
		DBGPRINT( "str_\u672c\u6587:" +str1 );
		drawStrKaigyou( g, str1, x, y, fontcol, false, 0 );
	}

	public void setSize(int size){
		GCanvas.font_Size=size;
		if(Main.checkOrientation(1)){
		}else if(Main.checkOrientation(2)){
		}
	}
	
	UncertainImage[] tmpImage;
	

	protected void drawSystemText( CpGraphics g, int x, int y, int type ){
		// Slot 0 is also used by drawProofWindow. num 0 marks system_moji as loaded, and any other
		// num forces a reload. delCount 10 keeps the image for 10 procDeleteUncertainImage calls
		// after its last use.
		if ( tmpImage[0].img != null ) {
			if ( tmpImage[0].num != 0 ) {
				tmpImage[0].img.dispose();
				tmpImage[0].img = null;
				
				tmpImage[0].img = CpImage.createImage(  Integer.valueOf( R.drawable.system_moji )  );
				tmpImage[0].num = 0;
				tmpImage[0].delCount = 10;
			}

		} else {
			tmpImage[0].img = CpImage.createImage(  Integer.valueOf( R.drawable.system_moji )  );
			tmpImage[0].num = 0;
			tmpImage[0].delCount = 10;
		}

		// Rows are 15 px high, so type 2 reads from source y 30.
		g.drawImage2(tmpImage[0].img,
				x, y,
				0, type * 15, 150, 15,
				true);
	}
	
	
	protected void drawArrow( CpGraphics g, int x, int y, int type ) {
		int pID[] = new int[] {
				R.drawable.title_arrow,
				R.drawable.title_arrow
		};

		int pn = 0;
		if (2 <= type) {
			pn = 1;
		}

		// Slot 1 is shared with drawArrow2 and drawMessageWindow; num tells which image it holds.
		if ( tmpImage[1].img != null ) {

			if ( tmpImage[1].num != pn ) {
				tmpImage[1].img.dispose();
				tmpImage[1].img = null;

				tmpImage[1].img = CpImage.createImage(  Integer.valueOf( pID[ pn ] )  );
				tmpImage[1].num = pn;
				tmpImage[1].delCount = 10;
			}

		} else {
			tmpImage[1].img = CpImage.createImage(  Integer.valueOf( pID[ pn ] )  );
			tmpImage[1].num = pn;
			tmpImage[1].delCount = 10;
		}

		int w = 18, h = 18;

		if( pn == 1 ) {			
			// Types 2 and up use two 18 px columns starting at source y 36. Type 5 gives t 3, read
			// from (18, 54).
			int t = type-2;
			g.drawImage2(tmpImage[1].img,
					x, y,
					(t%2) * w,  (t/2)*(h) + 36, w, h,
					true);
		} else {
			
			g.drawImage2(tmpImage[1].img,
					x, y,
					(type * w), 0, w, h,
					true);
		}
	}



	protected void drawArrow2( CpGraphics g, int x, int y, int type, boolean toched ) {
		int pID[] = new int[2];

		pID[0] = R.drawable.title_arrow;
		pID[1] = R.drawable.detail_aroow_ud;

		int pn = 0;
		if (2 <= type) {
			pn = 1;
		}

		if ( tmpImage[1].img != null ) {

			if ( tmpImage[1].num != pn ) {
				tmpImage[1].img.dispose();
				tmpImage[1].img = null;

				tmpImage[1].img = CpImage.createImage(  Integer.valueOf( pID[ pn ] )  );
				tmpImage[1].num = pn;
				tmpImage[1].delCount = 10;
			}

		} else {
			tmpImage[1].img = CpImage.createImage(  Integer.valueOf( pID[ pn ] )  );
			tmpImage[1].num = pn;
			tmpImage[1].delCount = 10;
		}


		if( pn == 1 ) {
			int w = 5, h = 7;
			// Cells are 5x7 in two columns. Type 4 gives t 2, read from (0, 7).
			int t = type-2;
			g.drawImage2(tmpImage[1].img,
					x, y,
					(t%2) * w,  (t/2)*(h), w, h,
					true);
		} else {
			int w = 18, h = 18;

			// The touched state is the second 18 px row.
			if( toched ) {
				g.drawImage2(tmpImage[1].img,
						x, y,
						(type * w), h, w, h,
						true);
			} else {
				g.drawImage2(tmpImage[1].img,
						x, y,
						(type * w), 0, w, h,
						true);
			}
		}
	}

	protected void deleteUncertainImage( UncertainImage img ) {
		if ( img.img != null ) {
			img.img.dispose();
			img.img = null;
		}
		// num -1 matches no image, so the next draw reloads.
		img.num = -1;
		img.delCount = 0;
	}

	protected void procDeleteUncertainImage() {
		// tmpImage must hold at least 5 entries.
		for ( int i = 0; i < 5; i++ ) {
			if ( tmpImage[i].delCount <= 0 ) {
				deleteUncertainImage( tmpImage[i] );
			} else {
				tmpImage[i].delCount--;
			}
		}
	}
	
	
	protected void checkCommonImage() {
		for (int i = 0; i < commonImageFile.length; i++) {
			for (int ii=0;ii<commonImageFile[i].length;ii++) {
				// Row i of commonImageFile maps to mode i+2.
				createDownLoadFile(commonImageFile[i][ii],i+2);
			}
		}
	}
	
	
	protected void createDownLoadFile( String fileName, int mode ) {
		
	
		String str_gs = "";
		// Bundled assets never need downloading.
		if( _IGIARI==1 ) return;
		
		if (mode == 0) {
			str_gs = "gs" + (gs_no + 1) + "/bg/";
		} else if (mode == 1) {
			str_gs = "gs" + (gs_no + 1) + "/an/";
		} else if (mode == 2) {
			str_gs = "mainr/";
		} else if (mode == 3) {
			str_gs = "subr/";
		} else if (mode == 4) {
			str_gs = "mainc/";
		} else if (mode == 5) {
			str_gs = "snd/";
		}
		String id = str_gs + fileName.substring(0, fileName.length() - 4);

		boolean isOK = checkFile(id);
		
		DBGPRINT("down file=" + id);
		
		// A path is queued when the file is missing or commonFileCheck rejects it.
		// downLoadFileName must have room for every entry.
		if (isOK == false) {
			downLoadFileName[downLoadFileName_count] = id;
			downLoadFileName_count++;
		} else {
			if ( commonFileCheck(id) == false ) {
				downLoadFileName[downLoadFileName_count] = id;
				downLoadFileName_count++;
			}
		}
	}
	
	
	protected void checkFileNameAnimData() {
		for ( int i = 0; i < partAnimeDataCnt; i++ ) {
			beginReadFromByteArray( partAnimeData[i] );

			// skip the header
			readByte();
			readByte();
			readByte();
			readByte();

			int size = readByte();
			for ( int ii = 0; ii < size; ii++ ) {
				readByte();
			}

			int object_count = readByte();
			readByte();

			for( int i2 = 0; i2 < object_count; i2++ ) {
				readByte();
				int type = readByte();
				int job_id = readInt();

				// The payload is read for every type to keep the stream in step.
				byte[] buff = new byte[job_id];
				read( buff );



				if( type == 0 ) {
					String checkfileName = new String( buff );
					if ( checkfileName.indexOf(".png") != -1 ) {
						createDownLoadFile( checkfileName, 1 );
					}

					
					
					buff = null;
				}
			}
			endRead();

		}
		
	}

	protected int getPartEpisodeNum( int part, boolean isVal ) {
		if (isVal == false) {
			switch (gs_no) {
			}
		}
		// Always returns 0 as written.
		return 0;
	}

	
	protected void drawProofWindow(CpGraphics g, int x, int y, int _w, int _h, int type) {

		int tmpW;

		int filename = R.drawable.proofwindow;
		int pn = 1;
		int id = 0;
		setTmpImage( filename, id, pn );
		tmpImage[id].delCount = 10;

		// Scale is _w over a third of the image width, capped at 1. A 300 px image and _w 50 give
		// 0.5.
		tmpW = tmpImage[id].img.getWidth() / 3;

		float scale = _w;
		scale /= tmpW;
		if (1.0 < scale) {
			scale = 1.0f;
		}

		if (tmpImage[id].img != null) {
			// Type 0 draws both 50x50 cells; other types draw only the second.
			if (type == 0) {
				g.drawScaleImage( tmpImage[id].img, x, y, 0, 0, 50, 50, scale, 0);
				g.drawScaleImage( tmpImage[id].img, x, y, 0, 50, 50, 50, scale, 0);
			} else {
				g.drawScaleImage( tmpImage[id].img, x, y, 0, 50, 50, 50, scale, 0);
			}
		}
	}







	
	protected void drawMessageWindow(CpGraphics g, int x, int y, int _w, int _h, int type){

		int tmpW;
		
		int filename = R.drawable.message_window;
		int pn = 2;
		int id = 1;
		
		
		// Only an exact 130x18 size uses the small image. pn 3 keeps it apart from the large one
		// in slot 1.
		if ( _w == 130 && _h == 18 ) {
			filename = R.drawable.message_window_s;
			pn = 3;
		} else {
			filename = R.drawable.message_window;
			pn = 2;
		}
		
		
		setTmpImage( filename, id, pn );
		tmpImage[id].delCount = 10;
		
		tmpW = tmpImage[id].img.getWidth() / 3;
		
		float scale = _w;
		scale /= tmpW;
		
		if ( tmpImage[id].img != null ) {
			g.drawScaleImage( tmpImage[id].img, x, y, scale, 0 );
		}
		
	}

	
	
	protected void drawNameWindow(CpGraphics g, int x, int y, int _w, int _h ){

		int tmpW;
		int pn = 0;
		int id = 2;
		int filename = R.drawable.nametab;

		setTmpImage( filename, id, pn );
		tmpImage[id].delCount = 10;

		tmpW = tmpImage[id].img.getWidth() / 3;

		float scale = _w;
		scale /= tmpW;

		if (tmpImage[id].img != null) {
			g.drawImage(tmpImage[id].img, x, y, true);
		}
	}

	
}
