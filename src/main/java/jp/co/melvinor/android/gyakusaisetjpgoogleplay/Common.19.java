package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.media.MediaPlayer;
import android.util.Log;
import com.system.CpGraphics;
import com.system.CpImage;
import com.system.CpStorage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.CRC32;

public class Common implements MediaPlayer.OnCompletionListener {

	static byte snd_setting_flag = 0;

	// 1のとき127番のサウンドも一時停止・再開の対象にする
	public static int _IGIARI = 0;
	public static int DISPLAY_SCALE_FIXED = 0;


	public boolean DBG_PRINT = false;
	public boolean DBG_PRINT2 = false;
	public boolean DBG_PRINT3 = false;

	protected CpImage ig_addImg[];

	protected static int snd_soundLength;


	UncertainImage tmpImage[];

	//選択肢ウィンドウ
	protected void drawSelectWindow(CpGraphics g, int left, int top, int width, int height, int cg_type) {
		int j, flag = 0, sflag = 0;
		float scale;
		int image = 3;

		if (width == 90) {
			flag = 2;
			setTmpImage(R.drawable.select_window3, image, flag);
		} else if (width == 100) {
			flag = 1;
			setTmpImage(R.drawable.select_window2, image, flag);
		} else {
			flag = 0;
			sflag = 1;
			setTmpImage(R.drawable.select_window, image, flag);
		}
		tmpImage[image].delCount = 10;

		// The image holds three columns; each row is 22 pixels high and is chosen by cg_type.
		j = tmpImage[image].img.getWidth() / 3;
		scale = (float) width / (float) j;

		// 専用画像(幅90・100)は拡大しない
		if (sflag == 0) scale = 1;

		if (tmpImage[image].img != null) g.drawScaleImage(tmpImage[image].img, left, top, 0, cg_type * 22, j, 22, scale, 0);
	}

	/**
	 * The cached image is keyed by num, not by id, and is reloaded only when num changes.
	 */
	protected void setTmpImage(int id, int image, int num) {
		if (tmpImage[image].img != null) {
			if (tmpImage[image].num != num) {
				tmpImage[image].img.dispose();
				tmpImage[image].img = CpImage.createImage(Integer.valueOf(id));
				tmpImage[image].num = num;
			}
		} else {
			tmpImage[image].img = CpImage.createImage(Integer.valueOf(id));
			tmpImage[image].num = num;
		}
	}


	protected void DBGPRINT(String str) {
		if (DBG_PRINT)
			Log.i("g_saiban", str);
	}

	protected void DBGPRINT2(String str) {
		if (DBG_PRINT2)
			Log.i("g_saiban", str);
	}

	protected void DBGPRINT3(String str) {
		if (DBG_PRINT3)
			Log.i("g_saiban", str);
	}



	//プログレスバー
	public void drawProgressBar(CpGraphics g, int l_x, int l_y, int maxLength, int parsent) {
		boolean l_scale = false;
		if (ig_addImg[14] == null) ig_addImg[14] = CpImage.createImage(Integer.valueOf(R.drawable.dl_bar));
		int partNum;

		int left = 0;
		int center = 12;

		int leftWidth = 12;
		int centerWidth = 0;
		int centerCurWidth = 0;
		int rightWidth = 12;
		int partWidth = 12;

		//バーの全長をpixel単位で設定
		int barwidth = maxLength;

		// Rounds the length up to whole 12-pixel parts: 100 gives 9 parts, a 108-pixel bar, an
		// 84-pixel middle, and a start at l_x-54.
		partNum = barwidth / 12;//パーツ数
		if (barwidth % 12 != 0) partNum++;

		barwidth = partNum * 12;//バーの実際の長さを設定

		int l_drawX = l_x - (barwidth >> 1);

		centerWidth = barwidth - leftWidth - rightWidth;

		// Row 12 of the image holds the empty bar and row 0 the filled one. Columns 0, 12 and 24
		// are the left end, the middle and the right end.
		g.drawImage(ig_addImg[14], l_drawX, l_y, left, 12, leftWidth, partWidth, l_scale);
		g.drawImage(ig_addImg[14], l_drawX+leftWidth, l_y, centerWidth, 12, center, 12, partWidth, partWidth, l_scale);
		g.drawImage(ig_addImg[14], l_drawX+leftWidth+centerWidth, l_y, 24, 12, rightWidth, partWidth, l_scale);


		//バー描画（進み具合）
		if (parsent > 0) {
			// Values 96..99 are held at 95, so the right end is filled only at exactly 100.
			if (100 - 5 < parsent && parsent < 100) {
				parsent = 100 - 5;
			} else if (parsent > 100) {
				parsent = 100;
			}

			if (10 / 2 <= parsent) {
				g.drawImage(ig_addImg[14], l_drawX, l_y, 0, 0, leftWidth, partWidth, l_scale);
			}
			if (10 / 2 < parsent) {
				// At 50% with an 84-pixel middle this fills 40*84/90 = 37 pixels.
				centerCurWidth = (parsent - 10) * centerWidth / (100 - 10);
				g.drawImage(ig_addImg[14], l_drawX+leftWidth, l_y, centerCurWidth, 12, center, 0, partWidth, partWidth, l_scale);
			}
			if (parsent == 100) {
				g.drawImage(ig_addImg[14], l_drawX+leftWidth+centerWidth, l_y, 24, 0, rightWidth, partWidth, l_scale);
			}
		}
		// The image is loaded and released on every call.
		if (ig_addImg[14] != null) {
			ig_addImg[14].dispose();
			ig_addImg[14] = null;
		}
	}	


	//-----------------------------------------------------------
	//--ネットデータ取得
	//--------------------------------------------------------------
	 public byte[] http2data(String strData) throws Exception {
		byte[] c = new byte[1024];
		byte[] recData = null;
		int len = 0;
		URL url = null;
		HttpURLConnection con = null;
		InputStream is = null;
		ByteArrayOutputStream dos = null;
		
		try {
		     url = new URL(strData);
		     con = (HttpURLConnection)url.openConnection();
		     con.setRequestMethod("GET");
		     con.connect(); 
		     is = con.getInputStream();
			dos = new ByteArrayOutputStream();
					
			while (true) {
				len = is.read(c);
				if (len <= 0) break; 
				dos.write(c, 0, len);
			}
		     dos.close();
		     is.close();
		     con.disconnect();
			recData =  dos.toByteArray();
			 
		}catch(Exception e){
			try {
				if (con != null) con.disconnect();
				if (is != null) is.close();
				if (dos != null) dos.close();
			}catch(Exception e2){
			}
		}
		return recData ;
	}
	 
	/**
	 * Swaps the two halves in place and returns the same array. With an odd length the second half
	 * is the longer one, so 5 bytes [0,1,2,3,4] become [2,3,4,0,1].
	 */
	byte[] makeReadDiffData(byte[] data) {
		int len = data.length;
		int lena, lenb;
		byte[] tmp;
		lena = len >> 1;
		lenb = len - lena;

		DBGPRINT2( "makeReadDiffData size="+len+":sizeA="+lena+":sizeB="+lenb);
		if (len == lena + lenb) {
			tmp = new byte[lena];
			byte[] tmp2 = new byte[lenb];

			System.arraycopy(data, 0, tmp, 0, lena);
			System.arraycopy(data, lena, tmp2, 0, lenb);
			System.arraycopy(tmp2, 0, data, 0, lenb);
			System.arraycopy(tmp, 0, data, lenb, lena);
		} else data = null;
		return data;
	}
	/**
	 * Inverse of makeReadDiffData: the longer half is taken from the front, so [2,3,4,0,1] becomes
	 * [0,1,2,3,4] again. The input array is overwritten.
	 */
	static byte[] makeDecipherReadDiffData(byte[] data) {
		int len = data.length;
		int lena, lenb;
		byte[] tmp;
		lena = len >> 1;
		lenb = len - lena;

		if (len == lena + lenb) {
			tmp = new byte[lena];
			byte[] tmp2 = new byte[lenb];

			System.arraycopy(data, 0, tmp2, 0, lenb);
			System.arraycopy(data, lenb, tmp, 0, lena);
			System.arraycopy(tmp, 0, data, 0, lena);
			System.arraycopy(tmp2, 0, data, lena, lenb);
		} else data = null;
		return data;
	}

	public void readDisplayScaleFixedSave() {
		try{
			beginReadFromResource("setting");
			read(dlData);
			endRead();
			// Only 0 or 1 is accepted; any other value, or a read failure, keeps the current
			// setting.
			if (dlData[9] == 0 || dlData[9] == 1) {
				DISPLAY_SCALE_FIXED = dlData[9];
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static byte[] dlData;

	//音楽を一時停止
	static void suspendSnd() {
		int i;
		
		for(i=0; i<snd_soundLength; i++) {
			if (GCanvas.AudioMan[i] != null) {
				if(GCanvas.AudioMan[i].isPlaying()){
					 GCanvas.AudioMan[i].pause();
				}
			}
		}

		// Sound 128 is included only while snd_setting_flag is positive.
		if (snd_setting_flag > 0) {
			if (GCanvas.AudioMan[128] != null) {
				if(GCanvas.AudioMan[128].isPlaying()){
					 GCanvas.AudioMan[128].pause();
				}
			}
		}

		//127番のサウンドの特殊処理
		if (_IGIARI == 1) {
			if (GCanvas.AudioMan[127] != null) {
				if(GCanvas.AudioMan[127].isPlaying()){
					 GCanvas.AudioMan[127].pause();
				}
			}
		}
	}

	//音楽を再開
	static void resumeSnd() {
		int i;
		
		for(i=0; i<snd_soundLength; i++) {
			if (GCanvas.AudioMan[i] != null) {
				// Only paused sounds are restarted, so sounds that were stopped stay stopped.
				if(GCanvas.AudioMan[i].isPaused()){
					GCanvas.AudioMan[i].play();
				}
			}
		}

		if (snd_setting_flag > 0) {
			if (GCanvas.AudioMan[128] != null) {
				if(GCanvas.AudioMan[128].isPaused()){
					GCanvas.AudioMan[128].play();
				}
			}
		}

		//127番のサウンドの特殊処理
		if (_IGIARI == 1) {
			if (GCanvas.AudioMan[127] != null) {
				if(GCanvas.AudioMan[127].isPaused()){
					GCanvas.AudioMan[127].play();
				}
			}
		}
	}

	 /**
	  * Returns true when the file cannot be opened or a read error occurs; only a confirmed CRC
	  * mismatch returns false.
	  */
	 boolean commonFileCheck(String PATH){
		DataInputStream dis = null;
		byte[] tmpData = null;
		boolean crcRet = true;
		
		try{
			dis = new DataInputStream(new CpStorage(PATH).openInputStreamSD());
		}catch(Exception e){
			return true;
		}
			try{
				if(dis != null){
					tmpData = new byte[dis.available()];
					dis.read(tmpData);
					dis.close();
					// ".out" files are stored plain. Other files are half-swapped and restored
					// first, and outside "snd/" the first 16 bytes are excluded from the check.
					if (PATH.indexOf(".out") != -1) {
						crcRet = checkCRC(tmpData,  0, tmpData.length);
					} else {
						if (PATH.indexOf("snd/") != -1) {
							crcRet = checkCRC( makeDecipherReadDiffData(tmpData), 0, tmpData.length);
						} else {
							crcRet = checkCRC( makeDecipherReadDiffData(tmpData), 16, tmpData.length);
						}
					}

					// CRCが合わないファイルは削除する
					if (!crcRet) {
						deleteFile( PATH);
						return false;
					}
				}

				System.gc();
			}catch(Exception e){
			}
		return true;
	}

	 /**
	  * CRC値をチェック
	  * @param data チェックするデータ
	  * @param num チェック開始位置
	  * @param datLen データの長さ（末尾5バイトにCRC値を含む）
	  * @return true：CRC値が合っている<br> false：CRC値が合わない
	  */
	 boolean checkCRC(byte[] data, int num, int datLen) 
			 {
	
		byte[] readCRC = new byte[4];
		boolean ret = true;
		
		// Rejects input too short to hold the 5-byte trailer after the start offset, so the copies
		// below stay in bounds.
		if (data == null || num < 0 || datLen > data.length || datLen - num - 5 < 0) {
			return false;
		}
		
		int len = datLen - num - 5;
		byte[] crcCheckData = new byte[len];
		
		System.arraycopy(data, num, crcCheckData, 0, len);

		System.arraycopy(data, datLen - 5, readCRC, 0, 4);
		
		
			long t = (long)(readCRC[0]&0xff) << 24;
		
			t += (long)(readCRC[1]&0xff) << 16;
			
			t += (long)(readCRC[2]&0xff) << 8;

			t += (long)(readCRC[3]&0xff) << 0;

			CRC32 crc = new CRC32();
			crc.update(crcCheckData);
		long val = crc.getValue();
		int val1 = readCRC[0]&0xff;
		int val2 = readCRC[1]&0xff;
		int val3 = readCRC[2]&0xff;
		int val4 = readCRC[3]&0xff;
		int endChk =  data[datLen-1] &0xff;

		if (!(t == val) ) {
			ret = false;
		}
		return ret;
	} //checkCRC()

	protected boolean deleteFile(String _id) {
	try{
		return new CpStorage(_id).deleteFileSD();
	}catch(Exception e){
	}
		return false;
	}



}
