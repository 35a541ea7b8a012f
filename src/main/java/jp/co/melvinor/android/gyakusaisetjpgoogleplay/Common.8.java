package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.media.MediaPlayer;
import com.system.CpImage;

public class Common implements MediaPlayer.OnCompletionListener {

    public boolean clear_flag;

    /******************
     * Setting System
     ******************/
    protected byte app_mode;
    protected byte app_mode_bak;
    protected int state, lastState, screen, lastScreen;
    protected int subState;
    protected int frameCounter;

    protected boolean isStateChange;
    protected boolean isScreenInit;
    protected boolean isWindowState;

    // sound resource
    protected byte[][][] snd_memory;
    protected int snd_resBgmMax, snd_resSeMax;
    protected int snd_partBgmMax, snd_partSeMax;
    protected int snd_comBgmMax[], snd_comSeMax[];

    // main: resource
    protected String strPartName1[];
    protected String strPartName2[];
    protected String CNT[];
    protected String countstr[];
    protected String gs_name[];

    // shared: resource
    protected String[] softLabel, strWindowTitle, strSelectMenu, strSystemMess;
    protected String[][] softLabel_base, strWindowTitle_base, strSelectMenu_base, strSystemMess_base;
    protected String[] strEpisodeName2;

    protected byte[][][] commonAnimeData_base;
    protected String[][] commonImageData_base;
    protected CpImage TitleImage[], SelectBGImage, LogoImage, GsSubTitle[];

    protected int[] sc_data;

    protected int EpisodeNumMax;
    protected byte[] partInfoData;

    protected byte[][] AnsFingerTbl;
    protected byte[][][] fingerChkPos;
    protected short[][][] bloodPos;
    protected short[][][] bloodImagePos;
    protected short[] BloodMessTbl;
    protected short[][] ZoomBgTbl;

	/*******************************************************
	 * Initialize System									*
	 ********************************************************/

    protected void initMem(){

        // Unused point slots are padded with -1.
        short bloodPos_bak[][][] ={
                new short[][]{ new short[]{ 178,72 },new short[]{ 261,123 },new short[]{ -1,-1 },},//0
                new short[][]{ new short[]{ 118,133 },new short[]{ -1,-1 },new short[]{ -1,-1 },},//1
                new short[][]{ new short[]{ 33,45 },new short[]{ -1,-1 },new short[]{ -1,-1 },},//2
                new short[][]{ new short[]{ 74,58 },new short[]{ 316,60 },new short[]{ 336,112 },},//3
                new short[][]{ new short[]{ 4,137 },new short[]{ -1,-1 },new short[]{ -1,-1 },},//4
        };
        
        short bloodImagePos_bak[][][] ={
                new short[][]{ new short[]{ 0,0,9,8 },new short[]{ 9,0,17,7 },new short[]{ -1,-1,-1,-1 },},//0
                new short[][]{ new short[]{ 5,16,11,5 },new short[]{ -1,-1,-1,-1 },new short[]{ -1,-1,-1,-1 },},//1
                new short[][]{ new short[]{ 5,21,8,5 },new short[]{ -1,-1,-1,-1 },new short[]{ -1,-1,-1,-1 },},//2
                new short[][]{ new short[]{ 16,16,9,13 },new short[]{ 0,16,5,10 },new short[]{ 0,8,27,5 },},//3
                new short[][]{ new short[]{ 0,29,47,13 },new short[]{ -1,-1,-1,-1 },new short[]{ -1,-1,-1,-1 },},//4
        };
        
        short BloodMessTbl_bak[] ={
                151,293,348,291,281,282,283,0,
        };
        
        char AnsFingerTbl_bak[][]= {
        	new char[] { 1,7,},
        	new char[] { 0,2,},
            new char[] { 2,0,},
        };
        
        // The cast to byte below turns values above 127 negative. For example, 185 becomes -71, so
        // readers must mask with 0xff to get the original value.
        char fingerChkPos_bak[][][]={
        	new char[][] { new char[] {0,0,},  new char[] {48,116,},  new char[] {72,86,},  new char[] {90,32,},  new char[] {114,26,},  new char[] {138,32,},  new char[] {156,62,},},
        	new char[][] { new char[] {105,31,},  new char[] {85,49,},},
        	new char[][] { new char[] {185,58,},  new char[] {158,27,},  new char[] {119,14,},  new char[] {78,32,},  new char[] {62,104,},},
        };
        
        // Values with the top bit set need the (short) cast because 0x8073 is outside short range.
        // It is stored as a negative short.
        short ZoomBgTbl_bak[][]={
        	        {132,133,134,(short)0x8073,},
        	        {135,136,137,0x0073,},
        	        {172,173,176,0x0072,},
        	        {168,169,179,0x0076,},
        	        {146,147,129,0x0075,},
        	        {194,195,196,(short)0x8075,},
        	        {170,171,180,(short)0x8075,},
        	        {174,175,177,0x0074,},
        	        {144,145,128,0x0075,},
        	        {223,224,225,(short)0x8074,},
        	};
        
        
        int i = 0;
        int j = 0;
        int k = 0;
        
        for( i = 0; i < bloodPos_bak.length; i++ ){
            for( j = 0; j < bloodPos_bak[ i ].length; j++ ){
                for( k = 0; k < bloodPos_bak[ i ][ j ].length; k++ ){
                    bloodPos[ i ][ j ][ k ] = bloodPos_bak[ i ][ j ][ k ];
                }
            }
        }
        
        for( i = 0; i < bloodImagePos_bak.length; i++ ){
            for( j = 0; j < bloodImagePos_bak[ i ].length; j++ ){
                for( k = 0; k < bloodImagePos_bak[ i ][ j ].length; k++ ){
                    bloodImagePos[ i ][ j ][ k ] = bloodImagePos_bak[ i ][ j ][ k ];
                }
             }
        }
        
        for( i = 0; i < BloodMessTbl_bak.length; i++ ){
        	BloodMessTbl[ i ] = BloodMessTbl_bak[ i ];
        }
        
        for( i = 0; i < AnsFingerTbl_bak.length; i++ ){
         for( j = 0; j < AnsFingerTbl_bak[ i ].length; j++ ){
        	 AnsFingerTbl[ i ][ j ] = (byte)AnsFingerTbl_bak[ i ][ j ];
          }  
         }
        
        for( i = 0; i < fingerChkPos_bak.length; i++ ){
        	 for( j = 0; j < fingerChkPos_bak[ i ].length; j++ ){
        		 for( k = 0; k < fingerChkPos_bak[ i ][ j ].length; k++ ){
        			 fingerChkPos[ i ][ j ][ k ] = (byte)fingerChkPos_bak[ i ][ j ][ k ];	 
        		 }
             }
           }
        
        for( i = 0; i < ZoomBgTbl_bak.length; i++ ){
        	 for( j = 0; j < ZoomBgTbl_bak[ i ].length; j++ ){
        		 ZoomBgTbl[ i ][ j ] = ZoomBgTbl_bak[ i ][ j ];
        	 }
           }

        /********************************
         * 変数初期化                               *
         *********************************/
        clear_flag = false;

        // Index 0 holds two spaces, so it has the same width as the full-width digits.
        CNT[0] = "  ";
        CNT[1] = "１";
        CNT[2] = "２";
        CNT[3] = "３";
        CNT[4] = "４";
        CNT[5] = "５";
        CNT[6] = "６";
        CNT[7] = "７";

        strPartName1[0] = "法廷";
        strPartName1[1] = "探偵";
        strPartName1[2] = "探偵";
        strPartName2[0] = "前編";
        strPartName2[1] = "中編";
        strPartName2[2] = "後編";
        strPartName2[3] = "前編１";
        strPartName2[4] = "後編１";
        strPartName2[5] = "前編２";
        strPartName2[6] = "後編２";

        countstr[0] = "第一回　";
        countstr[1] = "第二回　";
        countstr[2] = "第三回　";
        countstr[3] = "第四回　";
        
        gs_name[0] = "逆転裁判 蘇る逆転";
        gs_name[1] = "逆転裁判２";
        gs_name[2] = "逆転裁判３";
        gs_name[3] = "逆転裁判外伝";

    }
    
    
    /*******************************************************
     * Make_Systemメソッド群								*
     ********************************************************/

    protected void changeState(int _state)
    {
        // Entering a state always resets the frame counter and sub-state and raises isStateChange,
        // even when the state is the same as before.
        lastState = state;
        state = _state;
        frameCounter = 0;
        subState = 0;
        isStateChange = true;

        switch(state)
        {
        // States 7 and 29 force the main mode. The reload then runs only if the previous mode was
        // not main.
        case 7:
        case 29:
            // main mode
            app_mode = 0;
            DataReload();
            break;
        }
    }

    protected void changeScreen(int _screen)
    {
        lastScreen = screen;
        screen = _screen;
        // Signals that the new screen must be initialized. The previous screen is kept in
        // lastScreen.
        isScreenInit = true;
    }

    protected int getScreenPhase()
    {
        return screen;
    }

    
    /*******************************************************
	 * Load Resourceメソッド群								*
	 *******************************************************/
    protected void DataReload(){

        // Nothing reloads unless the mode differs from the one last loaded. app_mode_bak is
        // updated only after the sound setup, near the end.
        if( app_mode != app_mode_bak ){
            strWindowTitle = strWindowTitle_base[ app_mode ];
            strSelectMenu = strSelectMenu_base[ app_mode ];
            strSystemMess = strSystemMess_base[ app_mode ];
            softLabel = softLabel_base[ app_mode ];

            // パート分のサウンドを解放
            int pos = 0;
            // The part sound slots from PART_POS_BASE(m) * 2 up to 149 are freed in both banks, so
            // snd_memory[0] and snd_memory[1] must each hold at least 150 slots.
            for( int m = 0;m < 2; m++ ){
            	pos = PART_POS_BASE( m ) * 2;
            	for( int sp = pos;sp < 150; sp++) {
            		snd_memory[m][sp] = null;
                }
            }

            snd_partBgmMax = 0;
            snd_partSeMax = 0;
            // The common counts are saved and then cleared. snd_initManager first runs with only
            // the BGM count restored and SE at zero, then runs again with both restored.
            // Reordering these lines changes what each call sees.
            int sbm = snd_comBgmMax[app_mode], ssm = snd_comSeMax[app_mode];
            snd_comBgmMax[app_mode] = snd_comSeMax[app_mode] = 0;
            snd_comBgmMax[app_mode] = sbm;
            snd_initManager(app_mode);
            snd_comSeMax[app_mode] = ssm;
            snd_initManager(app_mode);
            app_mode_bak = app_mode;
            createTitleImage();
        }

    }


    /*******************************************************
	 * 	初回データ読み込み								*
	 *	サウンドを読み込む								*
	 *******************************************************/
    protected boolean loadFirstDLData(int mode)
    {
        byte dat[][];
        int data_cnt = 0;

        /**********************************
         * 共通初回リソースデータ読み込み	*
         **********************************/
        if( mode == 1 )
        {
        	beginReadFromResource(R.raw.sub_common);
        }
        else
        {
        	beginReadFromResource(R.raw.main_common);
        }
        dat = readBinFixerData();
        endRead();

        byte lExtractData[][]; //一時格納先
        int i;

        /**********************************
         * 共通画像データ読み込み			*
         **********************************/
        if( mode == 0 )
        {
            // アニメデータを格納する
            beginReadFromByteArray(dat[data_cnt]);
            data_cnt++;
            lExtractData = readBinFixerData();
            endRead();

            // Mode 0 only. Other modes have no common anime or image entries here.
            if( lExtractData.length > 0 ){
                for( i = 0; i < lExtractData.length; i++ ){
                    // Slot 0 is filled by loadResourceData, so the entries here start at slot 1.
                    commonAnimeData_base[mode][ i + 1 ] = lExtractData[ i ];
                }
            }
            
            if( lExtractData != null ){
            	lExtractData = null;
            	System.gc();
            }

            beginReadFromByteArray(dat[data_cnt]);
            data_cnt++;
            lExtractData = readBinFixerData();
            endRead();

            if( lExtractData.length > 0 ){
                for( i = 0; i < lExtractData.length; i++ ){
                    // Names from this file start at slot 20, after the names from the resource
                    // file.
                    commonImageData_base[mode][ i + 20 ] = new String( lExtractData[ i ] );
                }
            }

            if( lExtractData != null ){
            	lExtractData = null;
            	System.gc();
            }

        }

        /**********************************
         * BGM/SE-ポインタ格納			*
         **********************************/
        // 共通BGMを格納する
        beginReadFromByteArray(dat[data_cnt]);
        data_cnt++;
        lExtractData = readBinFixerData();
        endRead();
        
        // The count is recorded even when it is zero. DataReload restores these values later.
        snd_comBgmMax[mode] = lExtractData.length;
        if( lExtractData.length > 0 ) snd_setSound( mode, 2, lExtractData, lExtractData.length);
        if( lExtractData != null ){
        	lExtractData = null;
        	System.gc();
        }

        // 共通SEを格納する
        beginReadFromByteArray(dat[data_cnt]);
        data_cnt++;
        lExtractData = readBinFixerData();
        endRead();
        snd_comSeMax[mode] = lExtractData.length;
        if( lExtractData.length > 0 ) snd_setSound( mode, 3, lExtractData, lExtractData.length);
        if( lExtractData != null ){
        	lExtractData = null;
        	System.gc();
        }

        /**********************************
         * バッファ解放					*
         **********************************/
        dat = null;
        System.gc();
        return true;
    }

    /*******************************************************
	 * 起動時リソース読み込み								*
	 *******************************************************/
    protected boolean loadResourceData(int mode){

        if( mode == 1 )
        { beginReadFromResource(R.raw.sub_resource); }
        else
    	{ beginReadFromResource(R.raw.main_resource); }

        byte[][] resource_read = readBinFixerData();
        endRead();

        // An empty resource file is the only failure reported. Every other path returns true.
        if( resource_read.length == 0 ) return false;
        byte[][] lExtractData;

        switch( mode )
        {
        case 0:
            {
                // 画像アニメ情報格納
                beginReadFromByteArray( resource_read[0] );
                lExtractData = readBinFixerData();
                endRead();

                // This loop runs exactly once, for i == mode.
                for( int i = mode; i < mode+1; i++ )
                    commonAnimeData_base[i][0] = lExtractData[0];

                // Entry 0 is the anime data and the last 8 entries are not stored. Entries 1 to
                // length-9 become image names 0 to length-10.
                for( int i = 1; i < lExtractData.length - 8; i++){
                    commonImageData_base[ mode ][ i - 1 ] = new String( lExtractData[ i ] );
                }

                TitleImage[0] = CpImage.createImage(R.drawable.title1);
                TitleImage[1] = CpImage.createImage(R.drawable.title2);
                TitleImage[2] = CpImage.createImage(R.drawable.title3);

                SelectBGImage = CpImage.createImage( R.drawable.n0 );

                LogoImage = CpImage.createImage( R.drawable.logo );

                GsSubTitle[0] = CpImage.createImage(R.drawable.sub00);
                GsSubTitle[1] = CpImage.createImage(R.drawable.sub01);
                GsSubTitle[2] = CpImage.createImage(R.drawable.sub02);

                // Resource sound counts start at zero because this file holds no sounds.
                snd_resBgmMax = 0;
                snd_resSeMax = 0;
            }

            if( lExtractData != null ){
            	lExtractData = null;
            	System.gc();
            }

            // 汎用文字列配列を格納する
            beginReadFromByteArray(resource_read[2]);
            lExtractData = readBinFixerData();
            endRead();

            // softkeyラベル
            beginReadFromByteArray(lExtractData[0]);
            softLabel_base[mode] = readStringArray();
            endRead();
            
            // 選択メニュー文字列配列
            beginReadFromByteArray(lExtractData[1]);
            strSelectMenu_base[ mode ] = readStringArray();
            endRead();

            // ウィンドウタイトル文字列
            beginReadFromByteArray(lExtractData[2]);
            strWindowTitle_base[ mode ] = readStringArray();
            endRead();
            
            // システムメッセージ
            beginReadFromByteArray(lExtractData[3]);
            strSystemMess_base[ mode ] = readStringArray();
            endRead();

            if( lExtractData != null ){
            	lExtractData = null;
            	System.gc();
            }

            // 以上、汎用文字配列参照先格納

            // 格納が終わったらすぐに解放する
            beginReadFromByteArray(resource_read[3]);
            lExtractData = readBinFixerData();
            endRead();

            for( int i = 0; i < lExtractData.length; i++ ){
                switch( i ){
                case 0:
                    // 2バイトずつ(下位, 上位)の順で格納されている
                    for( int j = 0; j < 64; j++ ){
                        // Only the low byte is masked, so the high byte keeps its sign. Bytes
                        // {0xFF, 0x01} give 0x01FF = 511, while {0x00, 0xFF} give -256. Entry 0
                        // must hold at least 128 bytes.
                        sc_data[ j ] = ((lExtractData[ i ][ (j * 2) + 1 ] << 8) | (lExtractData[ i ][ (j * 2) ] & 0xff));
                    }
                    break;
                }

                // Each entry is dropped as soon as it is consumed. Only entry 0 is decoded.
                if( lExtractData[i] != null ){ lExtractData[i] = null; System.gc();

                }

            }
            if( lExtractData != null ){
            	lExtractData = null;
            	System.gc();
            }

            beginReadFromByteArray(resource_read[4]);
            lExtractData = readBinFixerData();
            endRead();

            int en_cnt = 0;

            for( int i = 0; i < lExtractData.length; i++ ){
                //resource_read[4]の２以降をエピソードデータとする
                if( i > 1 ){

                    // Each episode owns a 66-byte record in partInfoData: two header bytes, then
                    // up to 64 bytes of data. The first EpisodeNumMax entries fill the headers and
                    // later entries fill the data, wrapping by episode. With EpisodeNumMax = 3 and
                    // en_cnt = 4, the data goes to 1 * 66 + 2 = 68, which is episode 1's record. A
                    // zero EpisodeNumMax makes this modulo throw.
                    int len = en_cnt % EpisodeNumMax * 66 + 2;
                    
                    if( (i-2) >= EpisodeNumMax ){
                    	// A data entry longer than 64 bytes runs into the next episode's header.
                    	// partInfoData must hold at least EpisodeNumMax * 66 bytes.
                    	System.arraycopy( lExtractData[i], 0, partInfoData, len, lExtractData[i].length );
                    } else {
                    		partInfoData[ en_cnt * 66 ] = lExtractData[ i ][0];
                            partInfoData[ en_cnt * 66 + 1 ] = lExtractData[ i ][1];
                    }
                    en_cnt++;

                }else switch( i ){
                case 0:
                    // Entry 0 must be read before any episode entry, because the loop above
                    // depends on it. Masking makes the count unsigned, from 0 to 255.
                    EpisodeNumMax = lExtractData[ i ][ 0 ] & 0xff;
                    break;
                case 1:
                    beginReadFromByteArray(lExtractData[i]);
                    strEpisodeName2 = readStringArray();
                    endRead();

                    break;
                
                }
                
                if( lExtractData[i] != null ){ lExtractData[i] = null; System.gc();
                }
            }


            if( lExtractData != null ){
            	lExtractData = null;
            	System.gc();
            }

            // This runs after partInfoData and strEpisodeName2 are filled.
            UpdatePartInfo();
            break;

        default:
            // 副のbinファイル読み込み
            beginReadFromByteArray( resource_read[0] );
            lExtractData = readBinFixerData();
            endRead();

            if( lExtractData.length > 0 ){
                for( int i = 0; i < lExtractData.length; i++ ){
                    // The sub mode has no anime entry, so its image names start at slot 0.
                    commonImageData_base[ mode ][ i ] = new String( lExtractData[ i ] );
                }
            }

            if( lExtractData != null ){
            	lExtractData = null;
            	System.gc();
            }

            // 汎用文字列配列を格納する
            beginReadFromByteArray(resource_read[2]);
            lExtractData = readBinFixerData();
            endRead();

            // softkeyラベル
            beginReadFromByteArray(lExtractData[0]);
            softLabel_base[mode] = readStringArray();
            endRead();

            // 選択メニュー文字列配列
            beginReadFromByteArray(lExtractData[1]);
            strSelectMenu_base[ mode ] = readStringArray();
            endRead();

            // ウィンドウタイトル文字列
            beginReadFromByteArray(lExtractData[2]);
            strWindowTitle_base[ mode ] = readStringArray();
            endRead();

            // システムメッセージ
            beginReadFromByteArray(lExtractData[3]);
            strSystemMess_base[ mode ] = readStringArray();
            endRead();

            if( lExtractData != null ){
            	lExtractData = null;
            	System.gc();
            }
            break;

        }

        // メモリ解放
        resource_read = null;
        
        System.gc();

        return true;
    }
    
    protected void setWindowState(boolean isState)
    {
    	isWindowState = isState;
    }
    
}
