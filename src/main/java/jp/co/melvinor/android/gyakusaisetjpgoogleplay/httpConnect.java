/*
 * Downloads one URL into a file on external storage step by step. Each run() call reads at most
 * one 40 KB buffer, so a caller keeps calling run() until isCompleted() is true. When the stream
 * ends, the file is closed, read back whole and checked against a CRC32 stored near its end. A
 * good file is rewritten, with its halves swapped for checksum files and for snd/ paths; a bad one
 * is deleted and downloaded again, for up to three attempts. mStep holds progress (0 downloading,
 * 1 verified, 2 done), and close() releases mHttp, mIn and mOut.
 */
package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import com.system.CpStorage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.CRC32;

class httpConnect{
    /**
     * Upper bound on bytes read per run() call.
     */
    private static final int BUFFER_SIZE = 1024*40;
    private static final int COMPLETED_VALUE = 1;
    public final boolean CRC_FULL = true;
    String ConnectUrl;
    String fileName;
    public OutputStream mOut;
    /**
     * When true, a 16-byte header is written before the data and skipped by the CRC check; forced
     * false for snd/ paths.
     */
    boolean checkSumF = false;
    HttpURLConnection mHttp = null;
    InputStream mIn;
    int mDlSize;
    byte[] mBuf = new byte[BUFFER_SIZE];
    boolean mCompleted = false;
    int mStep = 0;
    /**
     * Counts failed CRC checks; reaching 3 throws and resets it to 0.
     */
    int retryCnt;
    
    /** Constructor */
    httpConnect(String connectUrl ,String name ,boolean checksum){
        fileName = name;
        ConnectUrl = connectUrl;
        checkSumF = checksum;
        retryCnt = 0;
    }
    
    /**
     * Step 0 advances the download by one buffer, step 1 marks completion on the next call, and
     * any other step does nothing. On an exception everything is closed before rethrowing, and
     * mHttp becomes null, so a later call with mStep 0 reconnects.
     */
    void run() throws Exception{
    	try {
    		switch (mStep) {
    		case 0:
    			runDownload();
    			break;
    		case 1:
    	        mStep = 2;
    	        mCompleted = true;
    			break;
    		}
    	} catch (Exception ex) {
    		this.close();
    		throw ex;
    	}
    }
    /** ファイルをダウンロードしてCRCを確認する */
    private void runDownload() throws Exception{
        // mHttp is null on the first call and after close(), so this block runs once per attempt,
        // including retries after a failed CRC.
        if (mHttp == null) {
            URL url = new URL(ConnectUrl);
            mHttp = (HttpURLConnection) url.openConnection();
            mHttp.setRequestMethod("GET");
            mHttp.setConnectTimeout(1000*15);//15sec
            mHttp.setReadTimeout(1000*30);//30sec
            mHttp.connect();
            mIn = mHttp.getInputStream();
            mDlSize = 0;
            mOut = new CpStorage(fileName).openOutputStreamSD(); /* 保存場所 */

            if (fileName.startsWith("snd/")) {
                checkSumF = false; // snd/にはチェックサム無し
            }
        	if (checkSumF) { //チェックサム保存空データ出力
                if (!fileName.startsWith("snd/")) { //snd/以外の時
                    // Sixteen filler bytes go ahead of the data; checkCRC skips them through its
                    // offset of 16, and they stay in the rewritten file.
                    byte[] checkSumData = new byte[16];
                    for (int i = 0; i < 16; i++) {
                        checkSumData[i] =
                            (byte) (i * 321 * 123 * 531 & 0xff);
                    }
                    mOut.write(checkSumData, 0,
                                    checkSumData.length); 
                }
        	}
        }

        // read may return fewer bytes than the buffer holds; only -1 ends the stream.
        int size = mIn.read(mBuf);

        if (size == -1) {
            // 読み終わった
            this.close();
            mStep = 1;

	        DataInputStream in = new DataInputStream(
            					new CpStorage(fileName).openInputStreamSD());
            byte[] bytes;
            if (in != null){
	            // available() is taken as the whole file length, and a single read fills the
	            // array.
	            int dataLen = in.available();  // ファイルのサイズを取得
	            bytes = new byte[dataLen];
	            in.read(bytes);
	            in.close();

	            if(checkSumF){
	        		// Layout checked: 16 header bytes, payload, 4-byte CRC, 1 trailing byte.
	        		if(checkCRC(bytes ,16/*headerSize*/ ,dataLen)){
	                    // The verified file is rewritten with its halves swapped, header included.
	                    mOut = new CpStorage(fileName).openOutputStreamSD(); /* 保存場所 */
	        			/* 上半分と下半分を入れ替えて保存 */
	        			mOut.write(makeReadDiffData(bytes) ,0 ,dataLen); 
	        		}
	        		else{
	        			// After the first and second failures mStep is 0 and mHttp null, so the
	        			// next run() downloads again; the third failure makes retryCnt 3 and
	        			// throws.
	        			deleteFile();
	        			retryCnt++;
						mStep = 0;
						if(retryCnt > 2){
							retryCnt = 0;
							Exception e = new Exception();
							throw e;
						}
	        		}
	            }
	            else{
	            	// Without a header the CRC still covers bytes 0 through len-6.
	            	if(checkCRC(bytes ,0 ,dataLen)){
	                    mOut = new CpStorage(fileName).openOutputStreamSD(); /* 保存場所 */
	            		// On this path only snd/ files are stored half-swapped; others are saved
	            		// as downloaded.
	            		if (fileName.startsWith("snd/")) {
	            			/* 上半分と下半分を入れ替えて保存 */
	            			mOut.write(makeReadDiffData(bytes) ,0 ,dataLen); 
	            		}
	            		else{
	            			mOut.write(bytes ,0 ,dataLen); 
	            		}
	            	}
	            	else{
	            		deleteFile();
	            		retryCnt++;
						mStep = 0;
						if(retryCnt > 2){
							retryCnt = 0;
							Exception e = new Exception();
							throw e;
						}
	            	}
	            }
            }
            System.gc();
        }
        else {
            // mDlSize counts bytes of this attempt and resets when a new connection opens.
            mOut.write(mBuf, 0, size);
            mDlSize += size;
        }
    }
    /*-----------------------------------------------------------------------------
	　@関数		： deleteFile
		用途		： ファイルの削除
	-----------------------------------------------------------------------------*/ 	
    boolean deleteFile(){
    	boolean ret = false;
    	try {
    		ret = new CpStorage(fileName).deleteFileSD();
		} catch (Exception e) {
			;
		}
    	return ret;
    }
    /*-----------------------------------------------------------------------------
	　@関数		： close
		用途		： 開いたファイル等を閉じる
	-----------------------------------------------------------------------------*/ 	
    void close(){
        // Each resource is checked and nulled on its own, so close() works after a partial open
        // and can be called again.
        if (mHttp != null) {
            mHttp.disconnect();
            mHttp = null;
            System.gc();
        }
        if (mOut != null) {
            try {
                mOut.close();
                mOut = null;
                System.gc();
            } catch (IOException e) {}
        }
        if (mIn != null) {
            try {
                mIn.close();
                mIn = null;
                System.gc();
            } catch (IOException e) {}
        }        	
    }
    /*-----------------------------------------------------------------------------
	　@関数		： isCompleted
		用途		： 完了状態を取得
	-----------------------------------------------------------------------------*/ 	
    boolean isCompleted(){
        return mCompleted;
    }
    /*-----------------------------------------------------------------------------
	　@関数		： makeReadDiffData
		用途		： バイト配列内のデータの上半分と下半分を入れ替える
	-----------------------------------------------------------------------------*/ 
    byte[] makeReadDiffData(byte[] _data){
    	// Example: 5 bytes give sizeA 2 and sizeB 3, so ABCDE becomes CDEAB. The size check always
    	// holds, so the caller's array is changed in place and returned.
    	int size = _data.length;
    	int sizeA = size >> 1; //上半分のサイズ=size/2
    	int sizeB = size - sizeA; //下半分のサイズ(奇数ならsizeA+1となる)
    	if(size == sizeA + sizeB){
    		byte[] cutA = new byte[sizeA];
    		byte[] cutB = new byte[sizeB];
        	System.arraycopy(_data ,0 ,cutA ,0 , sizeA); //上半分を抜き取る
        	System.arraycopy(_data ,sizeA ,cutB ,0 , sizeB); //下半分を抜き取る
        	System.arraycopy(cutB   ,0    ,_data ,0        ,sizeB); //B部分を変更後のC部分に格納
        	System.arraycopy(cutA ,0    ,_data ,sizeB ,sizeA); //A部分を変更後のC部分に格納
    	}
    	else{ //サイズが合わないときはnullを返す
    		_data = null;
    	}
    	return _data;
    }
    /*-----------------------------------------------------------------------------
	　@関数		： makeDecipherReadDiffData
		用途		： バイト配列内のデータの上半分と下半分を入れ替える
	-----------------------------------------------------------------------------*/ 
    static byte[] makeDecipherReadDiffData(byte[] _data){
    	// Inverse of makeReadDiffData: for 5 bytes, CDEAB splits into its first 3 and last 2 bytes
    	// and becomes ABCDE again.
    	int size = _data.length;
    	int sizeA = size >> 1; //上半分のサイズ=size/2
    	int sizeB = size - sizeA; //下半分のサイズ(奇数ならsizeA+1となる)
    	if(size == sizeA + sizeB){
    		byte[] cutA = new byte[sizeA];
    		byte[] cutB = new byte[sizeB];
        	System.arraycopy(_data ,0 ,cutB   ,0 ,sizeB); //下半分を抜き取る
        	System.arraycopy(_data ,sizeB ,cutA ,0 ,sizeA); //上半分を抜き取る
        	System.arraycopy(cutA   ,0    ,_data ,0        ,sizeA); //B部分を変更後のC部分に格納
        	System.arraycopy(cutB ,0    ,_data ,sizeA ,sizeB); //A部分を変更後のC部分に格納
    	}
    	else{ //サイズが合わないときはnullを返す
    		_data = null;
    	}
    	return _data;
    }
    /*-----------------------------------------------------------------------------
	　@関数		： checkCRC
		用途		： チェックサムの確認
		戻値		： true/false
	-----------------------------------------------------------------------------*/ 
	boolean checkCRC(byte[] _data ,int src_s ,int len){
		long val = 0;
		// Example: len 100 and src_s 16 give 79 payload bytes (16 to 94), the CRC at 95 to 98, and
		// byte 99 outside the comparison. A len below src_s + 5 makes this negative, and the
		// allocation throws.
		int _dataLen = len - src_s - 5;
		byte[] crcData = new byte[_dataLen];
		byte[] crcVal = new byte[4];
        System.arraycopy(_data, src_s, crcData, 0, _dataLen);
		System.arraycopy(_data, (len - 5), crcVal, 0, 4);
		// The stored CRC is big-endian: bytes 12 34 56 78 give 0x12345678, compared with CRC32's
		// unsigned value held in a long.
		long val2 = ((long)crcVal[0]&0xFF) << 24;
		val2 += ((long)crcVal[1]&0xFF) << 16;
		val2 += ((long)crcVal[2]&0xFF) << 8;
		val2 += ((long)crcVal[3]&0xFF) << 0;
		
		CRC32 crc = new CRC32();
		crc.update(crcData);
		val = crc.getValue();
		
		int aa = crcVal[0]&0xFF;
		int ab = crcVal[1]&0xFF;
		int ac = crcVal[2]&0xFF;
		int ad = crcVal[3]&0xFF;
		int last = _data[len - 1 ]&0xFF;
		
		if(val2 == val){
			return true;
		}
		
		return false;
	}	
}
