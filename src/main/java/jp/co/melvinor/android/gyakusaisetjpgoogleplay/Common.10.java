package jp.co.melvinor.android.gyakusaisetjpgoogleplay;
import android.media.MediaPlayer;
import com.system.CpGraphics;
import com.system.CpImage;
import com.system.CpStorage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Common implements MediaPlayer.OnCompletionListener {
	
	// 各ウィンドウの {幅, 高さ, 色...}
	static final int[][] windowFormat;
	
	protected CpImage windowFlameImage;//ウィンドウフレーム
	protected int windowLines;//特殊ウィンドウを出すときの表示ライン数
	
	
	byte[] buffSave;//セーブデータバッファ
	public DataInputStream spin;
	/**
	 * Returns the data read from the entry named zipFile, or null if no entry has that name or
	 * anything throws. If several entries match, the last one read wins. spin is left pointing at
	 * the zip stream, which is closed before returning.
	 */
	private byte[][] unZip(byte[] data,String zipFile){
		byte[][] rtnData = null;
		try{
			ZipInputStream zipData =new ZipInputStream(new ByteArrayInputStream(data));
			ZipEntry entry;
			while((entry = zipData.getNextEntry()) != null) {
				if(entry.getName().equals(zipFile)) {
					spin = new DataInputStream(zipData);
					rtnData = readBinFixerData();
				}
				zipData.closeEntry();
			}
			zipData.close();
		}catch (Exception e) {}
		return rtnData;
	}
	protected void drawWindow(CpGraphics _g,int _x,int _y,int _type){
		if(windowFormat.length>=_type){
			int width = windowFormat[_type][0];
			int height = windowFormat[_type][1];
			if(_type == 3 && windowLines>2 && windowLines<=8){
				// A type 3 window grows 19 pixels for each line past 2, for 3 to 8 lines. For 5
				// lines the height grows by 57.
				height = height + (windowLines -2)*19;
			}
			drawWindow(_g,_x,_y,width,height,_type,true);
		}
	}

	
	
	/**
	 * ウィンドウ表示
	 */
	protected CpImage SystemWindowImag;//システムウィンドウ
	protected boolean drawWindow(CpGraphics _g,int _x,int _y,int _w,int _h,int _type,boolean _ground){
		boolean rtn = false;
		// Returns false without drawing when either size is under 6. The 6 by 6 frame corners of
		// type 10 need at least that.
		if(windowFormat.length>=_type && _w>=6 && _h>=6){
			int x = _x,y = _y,width = _w,height = _h;
			int fgColor = windowFormat[_type][2];
			int fColor = windowFormat[_type][3];
			int bgColor = windowFormat[_type][4];
			int lColor = windowFormat[_type][5];
			// 右と下の座標
			int right= (x + width);
			int buttom = (y + height);
			switch (_type) {
			case 0:	// ウィンドウ
            case 3:	
            	if(SystemWindowImag==null){
					SystemWindowImag = CpImage.createImage(R.drawable.sys_window);
				}
            	if(_w>=110){
            		// 100 is mapped first, so the resulting 65 is not caught by the 70 check. Only
            		// _h changes here; the local height is left as passed.
            		if(_h == 100){
            			_h = 65;
            		}
            		if(_h == 70){
            			_h = 35;
            		}
	            	if(_h<=62){
						int wL = _w/2;
						int wR = _w-wL;
						int hU = _h/2;
						int hD = _h-hU;
						_g.drawImage2(SystemWindowImag, x, y, 0, 0, wL, hU, true);
						// Each right half is cut at 110-wR so it ends at the sprite's right edge,
						// keeping both corners intact. For _w 150: wL 75, wR 75, right half taken
						// from x 35.
						_g.drawImage2(SystemWindowImag, x+wL, y, 110-wR, 0, wR, hU, true);
						_g.drawImage2(SystemWindowImag, x, y+hU, 0, 35-hD, wL, hD, true);
						_g.drawImage2(SystemWindowImag, x+wL, y+hU, 110-wR, 35-hD, wR, hD, true);
	            	}else{
	            		// 中央部分を繰り返して高さを補間する
	            		int heightHokan = 31;
	            		// The middle is tiled from 31-pixel strips and the caps absorb the rest:
	            		// loop = _h/31 - 1 and hokanSize = _h - loop*31, so the caps share between
	            		// 31 and 61 pixels. For _h 65 that is one strip, 34 cap pixels, 17 on top
	            		// and 17 below.
	            		int loop = (_h/heightHokan)+1-2;
	            		int hokanSize = _h-(loop*heightHokan); 
	            		int wL = _w/2;
						int wR = _w-wL;
						int hU = hokanSize/2;
						int hD = hokanSize-hU;
						_g.drawImage2(SystemWindowImag, x, y, 0, 0, wL, hU, true);
						_g.drawImage2(SystemWindowImag, x+wL, y, 110-wR, 0, wR, hU, true);
						for(int i=0;i<loop;i++){
							// Strips are copied from y 2 of the sprite, below the top border rows.
							_g.drawImage2(SystemWindowImag, x, y+hU+(i*heightHokan), 0, 2, wL, heightHokan, true);
							_g.drawImage2(SystemWindowImag, x+wL, y+hU+(i*heightHokan), 110-wR, 2, wR, heightHokan, true);
						}
						_g.drawImage2(SystemWindowImag, x, y+hU+(loop*heightHokan), 0, 35-hD, wL, hD, true);
						_g.drawImage2(SystemWindowImag, x+wL, y+hU+(loop*heightHokan), 110-wR, 35-hD, wR, hD, true);
	            	}
            	}else{
            		// Narrower than 110 pixels, the sprite is drawn whole at its own size and _h
            		// is ignored.
            		_g.drawImage(SystemWindowImag, x, y, true);
            		break;
            	}
            	
            	break;
			case 1:
				drawMessageWindow(_g,x,y,width,height,0);
				break;
			case 4:
				drawSelectWindow(_g, x, y, 130, 22, 1);
				break;
			case 5:
				drawSelectWindow(_g, x, y, 130, 22, 0);
				break;
			case 2:
				drawNameWindow(_g,x,y,width,height);
				break;
			case 6:
				setButtonImage(9);
				// Only a width of exactly 100 gives the 100-wide select window; any other width
				// gives 90.
				if(_w!=100){
					drawSelectWindow(_g, x, y, 90, 22, 1);
				}else{
					drawSelectWindow(_g, x, y, 100, 22, 1);
				}
				break;
			case 7:
				setButtonImage(9);
				if(_w!= 100){
					drawSelectWindow(_g, x, y, 90, 22, 0);
				}else{
					drawSelectWindow(_g, x, y, 100, 22, 0);
				}
				break;
			case 8://ゲージ
				// The gauge image is loaded and disposed on every call rather than kept.
				CpImage gageImage = CpImage.createImage(R.drawable.gage);
				_g.drawImage(gageImage, x, y, true);
				gageImage.dispose();
				break;
			case 9:
				if (_ground) {
					// グラウンドを塗り潰す
					_g.setColor(0x783000);
					_g.fillRect(x + 2, y + 2, width - 4, height - 4, true);
					// OUT LINE
					_g.setColor(0x712800);
					_g.drawRect(x + 2, y + 2, width - 4,
								  height - 4, true);
					// 上ライン
					_g.setColor(0xA27959);
					_g.fillRect(x + 2, y + 2, width - 4, 1, true);
				}
				_g.setColor(0x414141);
				_g.drawRect(x + 1, y + 1, width - 2,
						  height - 2, true);
				_g.setColor(0xFFFFFF);
				_g.drawRect(x, y, width, height, true);
				break;
			case 10:	// フレーム
				if (_ground) {
					_g.setColor(fgColor);
					_g.fillRect(x + 2, y + 2, width - 4, height - 4, true);
				}
				// 縁取り
				_g.setColor(0x9A9A9A);
				_g.fillRect(x + 3, y + 1, width - 6, 1, true);
				_g.fillRect(x + 3, y + height - 1, width - 6, 1, true);
				_g.fillRect(x + 1, y + 3, 1, height - 4, true);
				_g.fillRect(x + width - 1, y + 3, 1, height - 6, true);
				_g.setColor(0xECEBE9);
				_g.fillRect(x + 3, y, width - 6, 1, true);
				_g.fillRect(x + 3, y + height - 2, width - 6, 1, true);
				_g.fillRect(x, y + 3, 1, height - 6, true);
				_g.fillRect(x + width - 2, y + 3, 1, height - 6, true);
				
				if(windowFlameImage == null){
					windowFlameImage = CpImage.createImage(R.drawable.window_flame);
				}
				// window_flame holds four 6 by 6 corner tiles in a 2 by 2 grid.
				_g.drawImage2(windowFlameImage, x, y, 0, 0, 6, 6, true);
				_g.drawImage2(windowFlameImage, x + width - 6, y, 6, 0, 6, 6, true);
				_g.drawImage2(windowFlameImage, x, y + height - 6, 0, 6, 6, 6, true);
				_g.drawImage2(windowFlameImage, x + width - 6, y + height - 6, 6, 6, 6, 6, true);
				break;
			case 11:
			case 12:	// ウィンドフレーム
				// グラウンドを塗り潰す
				_g.setColor(fgColor);
				_g.fillRect(x + 1, y, width - 3, height - 2, true);
				if (_type == 11) {
					_g.setColor(0x601818);
				}
				_g.setColor(fColor);
				_g.drawLine(right - 1, y, right - 1, buttom - 3, true);
				_g.drawLine(x + 2, buttom - 1, right - 3, buttom - 1, true);
				_g.drawLine(right - 4, buttom - 2, right - 2, buttom - 2, true);
				_g.setPixel(x, buttom - 3, true);
				_g.setPixel(x + 1, buttom - 2, true);
				_g.setPixel(right - 2, buttom - 3, true);
				_g.setColor(lColor);
				_g.drawLine(x, y, x, buttom - 4, true);
				_g.drawLine(right - 2, y, right - 2, buttom - 4, true);
				_g.drawLine(x + 2, buttom - 2, right - 4, buttom - 2, true);
				_g.setPixel(x + 1, buttom - 3, true);
				_g.setPixel(right - 3, buttom - 3, true);
				break;
			case 13:	// ウィンドウ
				if (_ground) {
					// グラウンドを塗り潰す
					_g.setColor(0x3C3C3C);
					_g.fillRect(x, y, width, height, true);
				}
				// 縁取り
				//グリッド線
				_g.setColor(0x595959);
				for(int i=1;i<=3;i++){
					_g.fillRect(x, y+(4*i), width, 1, true);
				}
				_g.setColor(0xFFFFFF);
				_g.drawRect(x, y, width, height, true);
				break;

			case 15:
				_g.setColor(0x977945);
				_g.fillRect(x, y, width, height, true);
				_g.setColor(0x000001);
				_g.drawRect(x, y, width, height, true);
				_g.setColor(0xFFFFFF);
				_g.fillRect(x, y, width, 1, true);
				_g.fillRect(x, y, 1, height, true);
				break;

			case 16:
				setButtonImage(9);
				_g.drawImage2(buttonImage[9], x, y, 0, 0, 50, 10, true);
				_g.drawImage2(buttonImage[9], x+40, y, 100, 0, 30, 10, true);
				_g.drawImage2(buttonImage[9], x, y+5, 0, 10, 50, 8, true);
				_g.drawImage2(buttonImage[9], x+40, y+5, 100, 10, 30, 8, true);
				break;
				
			case 17:
				setButtonImage(9);
				int wL = _w/2;
				int wR = _w-wL;
				// Same half split as the system window, on a 130-wide button sheet. Type 17 uses
				// the row at y 18 and type 18 the row at y 0.
				_g.drawImage2(buttonImage[9], x, y, 0, 18, wL, 18, true);
				_g.drawImage2(buttonImage[9], x+wL, y, 130-wR, 18, wR, 18, true);
				break;
				
			case 18:
				setButtonImage(9);
				wL = _w/2;
				wR = _w-wL;
				_g.drawImage2(buttonImage[9], x, y, 0, 0, wL, 18, true);
				_g.drawImage2(buttonImage[9], x+wL, y, 130-wR, 0, wR, 18, true);
				break;
				
			case 20:
				setButtonImage(9);
				_g.drawImage2(buttonImage[9], x, y, 0, 18, 170, 18, true);
				break;
				
			case 21:
				setButtonImage(9);
				_g.drawImage2(buttonImage[9], x, y, 0, 0, 170, 18, true);
				break;
				
			case 22:
				_g.drawImage2(ig_addImg[13],x, y, 0, 18, 130, 18, true);
				break;
				
			case 23:
				_g.drawImage2(ig_addImg[13],x, y, 0, 0, 130, 18, true);
				break;
				
			case 24:
				_g.drawImage2(ig_addImg[13],x, y, 90, 18, 0, 18, 130, 18, true);
				break;	
				
			case 25:
				_g.drawImage2(ig_addImg[13],x, y, 90, 18, 0, 0, 130, 18, true);
				break;		
				
			case 26:
				_g.drawImage2(ig_addImg[13],x, y, 200, 18, 0, 18, 130, 18, true);
				break;	

			case 27:
				_g.drawImage2(ig_addImg[13],x, y, 200, 18, 0, 0, 130, 18, true);
				break;						
			}
			rtn = true;
		}
		return rtn;
	}



	/**
	 * 縁取り付き文字列描画
	 */
	protected void drawBoldString(CpGraphics _g, String _str, int _posY, int _fontColor, int _frameColor) {
		if(_str != null){
			// Fixed x of 120 for the short form; drawString is told to centre, going by its flags.
			final int x = 120;			
			drawBoldString(_g, _str, x, _posY, _fontColor, _frameColor);
		}
	}
	protected void drawBoldString(CpGraphics _g, String _str, int _posX, int _posY, int _fontColor, int _frameColor) {
		if(_str != null){
			// The eight one-pixel offsets in the frame colour come first, so the centre copy in
			// the font colour lands on top as a 1-pixel outline.
			_g.setColor(_frameColor);
			_g.drawString(_str, _posX + 1, _posY, true, true);
			_g.drawString(_str, _posX - 1, _posY, true, true);
			_g.drawString(_str, _posX, _posY + 1, true, true);
			_g.drawString(_str, _posX, _posY - 1, true, true);
			_g.drawString(_str, _posX + 1, _posY + 1, true, true);
			_g.drawString(_str, _posX + 1, _posY - 1, true, true);
			_g.drawString(_str, _posX - 1, _posY + 1, true, true);
			_g.drawString(_str, _posX - 1, _posY - 1, true, true);
			_g.setColor(_fontColor);
			_g.drawString(_str, _posX, _posY, true, true);
		}
	}
	
	protected CpImage[] buttonImage;
	protected CpImage[] ig_addImg;
	
	protected void setButtonImage(int aID){
		int[] buttonFile = {
				R.drawable.action,
				R.drawable.back,
				R.drawable.option,
				R.drawable.person,
				R.drawable.evidence,
				R.drawable.score,
				R.drawable.arrow_lr,
				R.drawable.arrow_lr2,
				R.drawable.conversation_arrow,
				R.drawable.conversation,
				R.drawable.slide,
				R.drawable.scaling,
				R.drawable.setting_button,
				R.drawable.yes_no,
				R.drawable.backtitle,
				R.drawable.tsukitsuke,
				R.drawable.video,
				R.drawable.psylock,
				R.drawable.safe,	
				R.drawable.rot0,
				R.drawable.tubotukituke,
				R.drawable.tubo_arror,
				R.drawable.tubo_make,
				R.drawable.zrot1,
				R.drawable.credit_button,
				R.drawable.title_arrow//25
		};
		
		// Images are loaded on first use and cached. buttonImage must already hold at least aID+1
		// slots; buttonFile has 26 entries, 0 to 25.
		if(buttonImage[aID] == null){
			buttonImage[aID] = CpImage.createImage(buttonFile[aID]);
		}
	}
	
	/**
	 * ボタンごとのタッチ時の動作種別
	 */
	protected static int buttonState[][];
	protected void cleanButton(){
		// buttonState needs at least 65 rows of 3 ints. Columns 0 and 1 are cleared to 0 and
		// column 2 to -1.
		for(int i=0;i<65;i++){
			buttonState[i][0] = 0;
			buttonState[i][2] = -1;
			buttonState[i][1] = 0;
		}
	}
	protected void initButton(){
		cleanButton();		
		buttonState[1][2] = 1;
		buttonState[2][2] = 2;
		buttonState[3][2] = 5;
		buttonState[4][2] = 8;
		buttonState[5][2] = 8;
		buttonState[6][2] = 8;
		buttonState[7][2] = 6;
		buttonState[8][2] = 6;
		buttonState[9][2] = 0;
		buttonState[10][2] = 0;
		buttonState[11][2] = 0;
		buttonState[12][2] = 0;
		buttonState[13][2] = 0;
		buttonState[14][2] = 0;
		buttonState[15][2] = 0;
		buttonState[16][2] = 0;
		buttonState[17][2] = 3;
		buttonState[18][2] = 4;
		buttonState[20][2] = 10;
		buttonState[19][2] = 10;
		buttonState[21][2] = 13;
		buttonState[22][2] = 13;
		buttonState[23][2] = 14;
		buttonState[24][2] = 16;
		buttonState[25][2] = 16;
		buttonState[43][2] = 16;
		buttonState[44][2] = 16;
		buttonState[26][2] = 17;
		buttonState[27][2] = 17;
		buttonState[29][2] = 19;
		buttonState[28][2] = 19;
		buttonState[30][2] = 20;
		buttonState[31][2] = 19;
		buttonState[32][2] = 19;
		buttonState[33][2] = 21;
		buttonState[34][2] = 21;
		buttonState[35][2] = 22;
		buttonState[36][2] = 24;
		buttonState[37][2] = 25;
		buttonState[38][2] = 25;
		buttonState[39][2] = 25;
		buttonState[40][2] = 25;
		buttonState[41][2] = 25;
		buttonState[42][2] = 25;
		buttonState[42][2] = 25;
		int l;
		// Rows 45 to 55 get type 18 and rows 56 to 63 get 0x100. Rows 0 and 64 keep -1 from
		// cleanButton.
		for(l=0;l<11;l++){
			buttonState[l+45][2] = 18;
		}		
		for(l=0;l<8;l++){
			buttonState[l+56][2] = 0x100;
		}	
		
		// Orientation 1 is checked before 2; any other orientation uses touch layout 0.
		if(Main.checkOrientation(1)){
			setTouchButton(1);
		}else if(Main.checkOrientation(2)){
			setTouchButton(2);
		}else{
			setTouchButton(0);
		}
	}

	/**
	 * Next write position in buffSave; each write call advances it.
	 */
	int saveOffset; 	
	/**
	 * セーブ用バッファに数値をセットする。
	 * @param _data ｂｙｔｅ値
	 * @return 正常動作：ｔｒｕｅ
	 */
	public boolean write(byte []_data){
		boolean rtn = false;
		try{
			// On overflow the bytes already copied stay written and the offset stays advanced; the
			// method then returns false.
			for(int i=0;i<_data.length;i++){
				buffSave[saveOffset] = _data[i];
				saveOffset++;
			}
			rtn = true;
		}catch (Exception e) {}
		return rtn;
	}
	public boolean writeByte(int _data){
		boolean rtn = false;
		try{
			buffSave[saveOffset] = (byte)_data;
			saveOffset++;
			rtn = true;
		}catch (Exception e) {}
		return rtn;
	}
	public boolean writeInt(int _data){
		boolean rtn = false;
		try{
			// Big-endian, high byte first. A store past the end throws before saveOffset moves, so
			// the offset is unchanged on failure.
			buffSave[saveOffset] = (byte)((_data>>24)&0x000000FF);
			buffSave[saveOffset+1] = (byte)((_data>>16)&0x000000FF);
			buffSave[saveOffset+2] = (byte)((_data>>8)&0x000000FF);
			buffSave[saveOffset+3] = (byte)(_data&0x000000FF);
			saveOffset +=4;
			rtn = true;
		}catch (Exception e) {}
		return rtn;
	}
	public boolean writeShort(int _data){
		boolean rtn = false;
		try{
			// Big-endian: 0x1234 is stored as 0x12 then 0x34.
			buffSave[saveOffset+0] = (byte)((_data>>8)&0x000000FF);
			buffSave[saveOffset+1] = (byte)((_data)&0x000000FF);
			saveOffset +=2;
			rtn = true;
		}catch (Exception e) {}
		return rtn;
	}
	
	public boolean writeLong(long _data){
		boolean rtn = false;
		try{
			buffSave[saveOffset] = (byte)((_data>>56)&0x00000000000000FFL);
			buffSave[saveOffset+1] = (byte)((_data>>48)&0x00000000000000FFL);
			buffSave[saveOffset+2] = (byte)((_data>>40)&0x00000000000000FFL);
			buffSave[saveOffset+3] = (byte)((_data>>32)&0x00000000000000FFL);
			buffSave[saveOffset+4] = (byte)((_data>>24)&0x00000000000000FFL);
			buffSave[saveOffset+5] = (byte)((_data>>16)&0x00000000000000FFL);
			buffSave[saveOffset+6] = (byte)((_data>>8)&0x00000000000000FFL);
			buffSave[saveOffset+7] = (byte)((_data)&0x00000000000000FFL);			
			saveOffset +=8;
			rtn = true;
		}catch (Exception e) {}
		return rtn;
	}
	public boolean writeIntArray(int []_array,int _length){
		boolean rtn = false;
		for(int i=0;i<_length;i++){
			try{
				// Returns false only if reading _array throws, such as with null or _length past
				// its end.
				writeInt(_array[i]);
			}catch (Exception e) {return rtn;}
		}
		return true;
	}	
	public boolean writeShortArray(short []_array,int _length){
		boolean rtn = false;
		for(int i=0;i<_length;i++){
			try{
				writeShort(_array[i]);
			}catch (Exception e) {return rtn;}
		}
		return true;
	}
	int openMode; 
	public boolean endWrite(){
		boolean rtn = false;
		try{
			OutputStream saveFile=null;
			// Mode 0 writes config.out, 1 save.out, 2 save_auto.out. Any other mode leaves
			// saveFile null and the call returns false.
			switch (openMode) {
			case 0:
				saveFile = (new CpStorage("config.out")).openOutputStreamSD();
				break;
			case 1:
				saveFile = (new CpStorage("save.out")).openOutputStreamSD();
				break;
			case 2:
				saveFile = (new CpStorage("save_auto.out")).openOutputStreamSD();
				break;
			}
			// The whole buffer is written, whatever saveOffset has reached.
			saveFile.write(buffSave);
			saveFile.close();
			rtn = true;
		}catch (Exception e) {}
		return rtn;
	}
}
