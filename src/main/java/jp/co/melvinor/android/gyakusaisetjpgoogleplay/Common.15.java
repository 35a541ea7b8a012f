package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.media.MediaPlayer;
import com.system.CpImage;

public class Common implements MediaPlayer.OnCompletionListener
{
    protected void disposeItemDib(int _id)
    {
        if (_id < 0) return; // 有効な引数か
        // 338/339 (app_mode 0) と 323/324 (app_mode 1) は共通画像として扱う
        if ((_id >= getCommonImageEnd()) && !(((_id == 338) || (_id == 339)) && (app_mode == 0))
                && !(((_id == 323) || (_id == 324)) && (app_mode == 1))) {
	        // Part image ids start right after the common ones, so id = end + n is part slot n.
	        int disposeId = _id - getCommonImageEnd();
	        // A negative count or a missing bitmap means the slot is not loaded.
	        if ((partImageRefCount[disposeId] < 0) || (partImageDibP[disposeId] == null) || (partImageBmpP[disposeId] == null)) 
	            return; // 未ロードか
	        int w = partImageBmpP[disposeId].getWidth();
	        int h = partImageBmpP[disposeId].getHeight();
	        // Only 48x48 bitmaps are released here, unless the current part's info entry 0 equals
	        // 4417, in which case any size is released. Other images stay loaded.
	        if (((w == 48) && (h == 48)) || (getPartInfo(playPartIndex, 0) == 4417)) {
	            // disposeImage gets the original id, not the shifted slot index.
	            disposeImage(_id);
	        }
        } else {
            // Rebind the working arrays to the current mode's row before indexing, since the same
            // slot number is a different image in each mode.
            commonImageDibP = commonImageDibP_base[app_mode];
            commonImageBmpP = commonImageBmpP_base[app_mode];
            commonImageData = commonImageData_base[app_mode];
            commonImageRefCount = commonImageRefCount_base[app_mode];
            int disposeId = _id;
            // Ids above 300 are the aliases tested above. Plain common ids are used as they are.
            if (disposeId > 300) {
                disposeId = disposeId - 300;
            }
            if (commonImageDibP[disposeId] == null) return; // 未ロードか
            if (commonImageBmpP[disposeId] == null) return; // 未ロードか
            int w = commonImageBmpP[disposeId].getWidth();
            int h = commonImageBmpP[disposeId].getHeight();
            // Common images are released only when they are 48x48.
            if ((w == 48) && (h == 48)) {
                disposeImage(_id);
            }
        }
        return;
    }

    protected boolean disposeAnime(int _id)
    {
      // Ids from the mode's common-anime end up to 999 are part animations, and everything else is
      // common. In mode 0, ids 0 and 1 are common. In mode 1, every id below 1000 is a part
      // animation.
      if ((_id < 1000)&&(_id>=getCommonAnimeEnd())) {
        int id = _id - getCommonAnimeEnd();
        // The count is decremented before the check, so an extra call leaves it negative and
        // returns false.
        partAnimeRefCount[id]--;
        if (partAnimeRefCount[id] < 0){
            return false;
        }
        // The animation is disposed only when the count reaches exactly 0, so each load must be
        // matched by exactly one call.
        if (partAnimeRefCount[id] == 0 && partAnimeData[id] != null){
        	partAnime[id].dispose();
            partAnime[id] = null;
        }
        return true;
      } else {
        // Ids of 2000 and above address common slot id - 2000; for example, 2000 is slot 0.
        if (_id >= 2000) {
            _id = _id - 2000;
        }
        // Same rebinding to the current mode's row as for images.
        commonAnime = commonAnime_base[app_mode];
        commonAnimeData = commonAnimeData_base[app_mode];
        commonAnimeRefCount = commonAnimeRefCount_base[app_mode];
        commonAnimeRefCount[_id]--;
        if (commonAnimeRefCount[_id] < 0){
            return false;
        }
        if ((commonAnimeRefCount[_id] == 0) && (commonAnime[_id] != null)){
            commonAnime[_id].dispose();
            commonAnime[_id] = null;
        }
        return true;
      }
    }

    /**
     * Number of the lowest anime ids that belong to common animations: 2 in mode 0 and none in
     * mode 1. In mode 1 the common animation is therefore addressed only by ids of 1000 or more,
     * such as 2000.
     */
    protected int getCommonAnimeEnd() {
        int cae;
        if(app_mode == 0) {
            cae = 2;
        } else {
            cae = 0;
        }
        return cae;
    }
    /**
     * Releases per-screen images. CpImage fields are disposed and nulled. Int fields hold image
     * ids, with -1 meaning none; each is passed to disposeImage and reset to -1, so a second call
     * does nothing. Every array looped here must exist with at least the looped length.
     */
    protected void DeleteImage(){
       int i;

    for(i=0;i<9;i++){
      if (commonAdding[i] != null) { commonAdding[i].dispose(); commonAdding[i] = null; }
    }

    for(i=0;i<26;i++){
        if(buttonImage[i] != null) { buttonImage[i].dispose(); buttonImage[i] = null; }
    }

	if(ExceptionString != null) {
		ExceptionString.dispose();
		ExceptionString = null;
	}

    if(RotationBgImage!=null){ RotationBgImage.dispose(); RotationBgImage=null;}

    if(ZoomImageBack!=null){ ZoomImageBack.dispose(); ZoomImageBack=null;}
    if(FadeBack!=null){ FadeBack.dispose(); FadeBack=null;}
    if(FadeBack2!=null){ FadeBack2.dispose(); FadeBack2=null;}

    if(TuboInsImage!=null){ TuboInsImage.dispose(); TuboInsImage=null;}
    if(luminolImageFade != null){ luminolImageFade.dispose(); luminolImageFade = null; }
    if(fImageFade != null){ fImageFade.dispose(); fImageFade = null; }
    if(CharFadeImage != null){ CharFadeImage.dispose(); CharFadeImage = null; }

    if(NewWindow != null){ NewWindow.dispose(); NewWindow = null; }
    if(FontImage != null){ FontImage.dispose(); FontImage = null; }
    if(ItemImage != null){ ItemImage.dispose(); ItemImage = null; }
    for(i=0;i<7;i++) {
       if (Ending[i] != -1) {
           disposeImage(Ending[i]);
           Ending[i] = -1;
       }
    }
    if(PctImageNo != -1){
       disposeImage(PctImageNo);
       PctImageNo = -1;
    }
    if(TuboFinger != -1){
       disposeImage(TuboFinger);
       TuboFinger = -1;
    }
    for(i=0;i<3;i++) {
       if(JyoumenImage[i] != -1) {
          disposeImage(JyoumenImage[i]);
          JyoumenImage[i] = -1;
       }
    }
    for(i=0;i<20;i++) {
       if(OpImage[i] != -1) {
          disposeImage(OpImage[i]);
          OpImage[i] = -1;
       }
    }
    for(i=0;i<4;i++) {
       if(ExplMapImage[i] != -1) {
          disposeImage(ExplMapImage[i]);
          ExplMapImage[i] = -1;
       }
    }
    for(i=0;i<2;i++) {
        if( mosaicImage[i] != null ) {
            mosaicImage[i].dispose();
            mosaicImage[i] = null;
        }
    }
    for(i=0;i<2;i++) {
       if(CashBoxImage[i] != -1) {
          disposeImage(CashBoxImage[i]);
          CashBoxImage[i] = -1;
       }
    }
    for(i=0;i<10;i++) {
       if(FilmImage[i] != -1) {
          disposeImage(FilmImage[i]);
          FilmImage[i] = -1;
       }
    }
    for(i=0;i<8;i++) {  // 4つのselectに対して左右２つずつ
       if(CollateFinger[i] != -1) {
          disposeImage(CollateFinger[i]);
          CollateFinger[i] = -1;
       }
    }

    if(TagOffscreen!=null){ TagOffscreen.dispose(); TagOffscreen=null;}
    for(i=0;i<2;i++){
        if(StatusImage[i] != null){ StatusImage[i].dispose(); StatusImage[i]=null;}
    }
    for(i=0;i<2;i++) {
        if (spotLightTexture[i] != null) { spotLightTexture[i].dispose(); spotLightTexture[i] = null; }
    }

    if (pbi2_no != -1){
        disposeImage(pbi2_no);
        pbi2_no = -1;
    }
    if (DBimage != -1){
        disposeImage(DBimage);
        DBimage = -1;
    }
    if (luminolImage != -1){
        disposeImage(luminolImage);
        luminolImage = -1;
    }
    if (TuboMaster != -1){
        disposeImage(TuboMaster);
        TuboMaster = -1;
    }
    if (bloodImage != -1) {
        disposeImage(bloodImage);
        bloodImage = -1;
    }
    if (AlumiImage != -1) {
        disposeImage(AlumiImage);
        AlumiImage = -1;
    }
    if (AlumiImage2 != -1) {
        disposeImage(AlumiImage2);
        AlumiImage2 = -1;
    }
    if (DetectFinger != -1) {
        disposeImage(DetectFinger);
        DetectFinger = -1;
    }

    if(SystemWindowImag != null){ SystemWindowImag.dispose(); SystemWindowImag = null; }
    if(windowFlameImage != null){ windowFlameImage.dispose(); windowFlameImage=null; }

    for(i=0;i<8;i++){
        if(subTitle_image[i] != null){ subTitle_image[i].dispose(); subTitle_image[i] = null;}
    }
    }

    /**
     * Common images are released only when isForce is true, but part images are always released.
     * Counts are reset to 0, and the result is always true.
     */
    protected boolean disposeAllImage(boolean isForce)
    {
        // If a base table is null, the working array keeps whatever it last pointed to.
        if (commonImageDibP_base != null)commonImageDibP = commonImageDibP_base[app_mode];
        if (commonImageBmpP_base != null)commonImageBmpP = commonImageBmpP_base[app_mode];
        if (commonImageRefCount_base != null)commonImageRefCount = commonImageRefCount_base[app_mode];

        // Common image slots per mode: 40 in mode 0 and 25 in mode 1. app_mode must be 0 or 1.
        int[] res_image_size ={40,25};
              
        for (int i = 0; i < res_image_size[app_mode]; i++) {
            if (isForce == true) {
                if (commonImageDibP != null && commonImageDibP[i] != null) {
                    commonImageDibP[i].dispose();
                    commonImageDibP[i] = null;
                }
                if (commonImageBmpP != null && commonImageBmpP[i] != null) {
                    commonImageBmpP[i].dispose();
                    commonImageBmpP[i] = null;
                }
                if (commonImageRefCount != null) {
                    commonImageRefCount[i] = 0;
                }
            }
        }

        if (partImageRefCount != null) {
            for (int i = 0; i < partImageRefCount.length; i++) {
                if (partImageDibP != null && partImageDibP[i] != null) {
                    partImageDibP[i].dispose();
                    partImageDibP[i] = null;
                }
                if (partImageBmpP != null && partImageBmpP[i] != null) {
                    partImageBmpP[i].dispose();
                    partImageBmpP[i] = null;
                }
                if (partImageRefCount != null) {
                    partImageRefCount[i] = 0;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Requires partAnimeRefCount and partAnime to be non-null, with partAnime at least as long.
     * Counts go to 0 whether or not anything was loaded.
     */
    protected boolean disposeAllPartAnime()
    {
        for (int i = 0; i < partAnimeRefCount.length; i++) {
          if (partAnime[i] != null) {
          	partAnime[i].dispose();
            partAnime[i] = null;
          }
          partAnimeRefCount[i] = 0;
        }
    	return true;
    }

    /**
     * Drops references to the current part's tables so they can be collected. The partAnimeData
     * and partImageData arrays themselves are kept and only emptied, so they must be non-null.
     */
    protected void releasePartData()
    {
        partData = null;
        extractData = null;
		scenarioHeader = null;
        stringArray = null;
		imageHeaderTable=null;
		animeTable = null;
		if (animeIsLoop != null) {
			for (int i = 0; i < animeCharCnt; i++) {
				if (animeIsLoop[i] != null) animeIsLoop[i] = null;
			}
			animeIsLoop = null;
		}
		if (animeType != null) {
			for (int i = 0; i < animeCharCnt; i++) {
				if (animeType[i] != null) animeType[i] = null;
			}
			animeType = null;
		}
		if (animeSequenceNo != null) {
			for (int i = 0; i < animeCharCnt; i++) {
				if (animeSequenceNo[i] != null) animeSequenceNo[i] = null;
			}
			animeSequenceNo = null;
		}
		if (animeCharAnimCntTbl != null) animeCharAnimCntTbl = null;

		soundHeader = null;
		itemTable = null;
		objectTable=null;
		bgTable=null;
		mujunCheckData=null;
		TagNameTbl = null;
		itemIdMap = null;
		objectIdMap = null;
		soundIdMap = null;
		playerIdMap = null;
		bgIdMap = null;

		if (script != null) script = null;
		if (scriptLabel != null) scriptLabel = null;

		// 調べるパートが必要/不要なデータ
		if (app_mode == 1) {
			inspectDataMessage = null;
			inspectDataArea = null;
			mapInitData = null;
			mapInitBg = null;
			placeName = null;
			talkDataTable = null;
			strTalkDataTitle = null;
			showData = null;
		}

		pointToDataPoint = null;
		pointToDataMessage = null;

		ic_data_tbl = null;
        rt_tbl = null;

        finderArea = null;
        finderMessage = null;

        for(int i=0;i<partAnimeData.length;i++) {
        	if (partAnimeData[i] != null) partAnimeData[i] = null;
        }

        for(int i=0;i<partImageData.length;i++) {
        	if (partImageData[i] != null) partImageData[i] = null;
        }

        // パートデータを解放
        for (int i = PART_POS_BASE(app_mode) * 2; i < 150; i++) {
            // Slots below PART_POS_BASE(app_mode) * 2 are kept. Only the part's sounds from there
            // up to slot 149 are cleared, and only in the current mode's row.
            snd_memory[app_mode][i] = null;
        }
        // Reset the part sound counts so the next part starts empty.
        snd_partBgmMax = 0;
        snd_partSeMax = 0;
    }

    protected void disposebuttonImage(){
        for(int i=0;i<26;i++){
            if(buttonImage[i] != null) {
                buttonImage[i].dispose();
                buttonImage[i] = null;
            }
        }
    }

    /**
     * i must be 0 to 25; there is no range check.
     */
    protected void disposebuttonImage(int i){
        if(buttonImage[i] != null) {
            buttonImage[i].dispose();
            buttonImage[i] = null;
        }
    }

    /**
     * Releases common resources for both modes regardless of app_mode: 2/1 animations and 40/25
     * images. Afterwards the per-mode rows of the image and refcount tables are null, so they must
     * be rebuilt before disposeItemDib or disposeAnime index them again.
     */
    protected void releaseCommonData()
    {
        // リソースファイルを解放
        int[] res_image_size ={40,25};
        int[] res_anime_size ={2,1};
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < res_anime_size[j]; i++) {
                if (commonAnime_base != null && commonAnime_base[j] != null && commonAnime_base[j][i] != null) {
                    commonAnime_base[j][i].dispose();
                    commonAnime_base[j][i] = null;
                }
            }
            for (int i = 0; i < res_image_size[j]; i++) {
                if (commonImageDibP_base != null && commonImageDibP_base[j] != null && commonImageDibP_base[j][i] != null) {
                    commonImageDibP_base[j][i].dispose();
                    commonImageDibP_base[j][i] = null;
                }
                if (commonImageBmpP_base != null && commonImageBmpP_base[j] != null && commonImageBmpP_base[j][i] != null) {
                    commonImageBmpP_base[j][i].dispose();
                    commonImageBmpP_base[j][i] = null;
                }
            }
            // Rows of commonAnime_base and commonAnimeData_base are not nulled; only their
            // animation entries are disposed.
            if (commonImageDibP_base != null) commonImageDibP_base[j] = null;
            if (commonImageBmpP_base != null) commonImageBmpP_base[j] = null;
            if (commonImageData_base != null) commonImageData_base[j] = null;
            if (commonImageRefCount_base != null) commonImageRefCount_base[j] = null;
            if (commonAnimeRefCount_base != null) commonAnimeRefCount_base[j] = null;
        }

        //サウンド
        for (int i = 0; i < 150; i++) {
            if (snd_memory != null) {
                snd_memory[0][i] = null;
                snd_memory[1][i] = null;
            }
        }

        if(menuBgOffScreen!=null){ menuBgOffScreen.dispose(); menuBgOffScreen=null;}
        // partBgImageNo is reset only when an image was held.
        if(partBgImage != null){
            partBgImage.dispose(); partBgImage = null;
            partBgImageNo = -1;
        }
        DeleteImage();

		if(GsSubTitleImage!=null) { GsSubTitleImage.dispose(); GsSubTitleImage = null; }
        for(int i=0;i<3;i++) { if(GsSubTitle!=null && GsSubTitle[i]!=null) { GsSubTitle[i].dispose(); GsSubTitle[i]=null; } }

        // 各種png
        for(int i=0;i<4;i++) { if(TitleImage!=null && TitleImage[i]!=null) { TitleImage[i].dispose(); TitleImage[i]=null; } }
        if(SelectBGImage != null) { SelectBGImage.dispose(); SelectBGImage=null; }
        if(LogoImage != null) { LogoImage.dispose(); LogoImage=null; }

        if(strEpisodeName2!= null){
            for(int i=0;i<strEpisodeName2.length;i++){
                if(strEpisodeName2[i]!=null){
                    strEpisodeName2[i] = null;
                }
            }
        }
        if(strEpisodeName2!=null){
            strEpisodeName2 = null;
        }

        if(SettingBgPal != null){
            // Assumes SettingBgPal has at least 4 entries.
            for(int i=0;i<4;i++){
                if(SettingBgPal[i]!=null){
                    SettingBgPal[i].dispose();
                    SettingBgPal[i] = null;
                }
            }
        }

    }

    protected int AlumiImage;
    protected int AlumiImage2;
    protected int DetectFinger;
    protected CpImage GsSubTitleImage;
    protected CpImage ItemImage;
    protected int animeCharCnt;
    protected int bloodImage;
    protected byte[] commonAnimeRefCount;
    protected byte[] commonImageRefCount;
    protected short[][] finderArea;
    protected short[] finderMessage;
    protected short[][] imageHeaderTable;
    protected int luminolImage;
    protected int pbi2_no;
    protected int playPartIndex;
    protected CpImage[] SettingBgPal;
    protected CpImage[] TitleImage;
    protected CpImage[] GsSubTitle;
    protected int[] JyoumenImage;
    protected int[] Ending;
    protected int[] OpImage;
    protected CpImage[] buttonImage;
    protected CpImage[] subTitle_image;
    protected int[] ExplMapImage;
    protected CpImage[] mosaicImage;
    protected int[] FilmImage;
    protected int[] CashBoxImage;
    protected int[] CollateFinger;
    protected CpImage[] StatusImage;
    protected byte[][] commonImageRefCount_base;
    protected byte[][] commonAnimeRefCount_base;
    protected byte[][][] commonAnimeData_base;
    protected String[][] commonImageData_base;
    protected CpImage[][] commonImageDibP_base;
    protected CpImage[][] commonImageBmpP_base;
    protected IAN[][] commonAnime_base;
    protected CpImage[] commonAdding;
    protected CpImage[] partImageDibP;
    protected CpImage[] partImageBmpP;
    protected IAN[] partAnime;
    /**
     * Counts are bytes, so they range from -128 to 127.
     */
    protected byte[] partImageRefCount;
    protected byte[] partAnimeRefCount;
    protected String[] partImageData;
    protected byte[][] partAnimeData;
    protected byte[][][] snd_memory;
    protected CpImage[] spotLightTexture;
    protected int snd_partBgmMax;
    protected int snd_partSeMax;
    /**
     * Either 0 or 1. It selects the row in every *_base table and in the per-mode size tables.
     */
    protected byte app_mode;
    protected CpImage[] commonImageDibP;
    protected CpImage[] commonImageBmpP;
    protected IAN[] commonAnime;
    protected String[] commonImageData;
    protected byte[][] commonAnimeData;
    protected CpImage SelectBGImage;
    protected CpImage LogoImage;
    protected byte[][] partData;
    protected byte[][] extractData;
    protected CpImage partBgImage;
    protected int partBgImageNo;
    protected CpImage menuBgOffScreen;
    protected short[][] scenarioHeader;
    protected String[] strEpisodeName2;
    protected String[] stringArray;
    protected short[][] animeTable;
    protected short[][] soundHeader;
    protected short[][] itemTable;
    protected short[][] objectTable;
    protected short[][] bgTable;
    protected int[][] mujunCheckData;
    protected byte[][] TagNameTbl;
    protected short[][] itemIdMap;
    protected short[][] objectIdMap;
    protected short[][] soundIdMap;
    protected short[][] playerIdMap;
    protected short[][] bgIdMap;
    protected boolean[][] animeIsLoop;
    protected byte[][] animeType;
    protected byte[][] animeSequenceNo;
    protected short[] animeCharAnimCntTbl;
    protected int[] scriptLabel;
    protected byte[] script;
    protected short[][] showData;
    protected short[][][] inspectDataArea;
    protected short[][] inspectDataMessage;
    protected short[][] mapInitData;
    protected short[] mapInitBg;
    protected String[] placeName;
    protected short[][] talkDataTable;
    protected String[] strTalkDataTitle;
    protected short[][][] pointToDataPoint;
    protected short[][] pointToDataMessage;
    protected CpImage FontImage;
    protected CpImage TagOffscreen;
    protected CpImage NewWindow;
    protected CpImage CharFadeImage;
    protected CpImage TuboInsImage;
    protected CpImage SystemWindowImag;
    protected CpImage windowFlameImage;
    protected CpImage FadeBack;
    protected CpImage FadeBack2;
    protected CpImage ZoomImageBack;
    protected CpImage RotationBgImage;
    protected CpImage luminolImageFade;
    protected CpImage fImageFade;
    protected int TuboFinger;
    protected int PctImageNo;
    protected int DBimage;
    protected int TuboMaster;
    protected CpImage ExceptionString;
    protected byte[][] ic_data_tbl;
    protected byte[][] rt_tbl;

}
