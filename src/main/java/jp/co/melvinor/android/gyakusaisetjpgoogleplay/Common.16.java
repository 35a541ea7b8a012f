package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.media.MediaPlayer;
import com.system.CpImage;

/**
 * Holds the data for one game part, loaded in fixed steps by initPartData. It also plays the
 * MediaPlayer completion listener role. The snd_* tables are indexed first by app_mode, so they
 * need at least two rows.
 */
public class Common implements
		MediaPlayer.OnCompletionListener // 音声終了メッセージ受け取り

{
	/**
	 * アプリケーションのモード
	 */
	protected byte app_mode;
	/**
	 * BGMよみこみファイルの数
	 */
	protected int snd_partBgmMax,		//最大数
					snd_partSeMax;		//最大数
	/** リソースIDと優先度の対応テーブル */
	protected int[][] snd_pri;
	/** ゲーム上での優先度の対応テーブル */
	protected int[][] snd_initPri;
	/** ループフラグ */
	protected boolean[][] snd_isLoop;
	/**
	 * パートのアニメデータ
	 */
	protected byte[][] partAnimeData;
	/**
	 * パートのアニメデータの数
	 */
	protected int partAnimeDataCnt;
	/**
	 * パートの画像名のデータ
	 */
	protected String[] partImageData;
	/**
	 * パートの画像名の数
	 */
	protected int partImageDataCnt;
	/**
	 * パート読み込み時のモード指定（読み込み後0に戻す）
	 */
	protected byte op_part;

	/**
	 * パートデータ（解凍前の各ブロック）
	 */
	protected byte[][] partData;
	/**
	 * 解凍したデータ
	 */
	protected byte[][] extractData;
	/**
	 * スクリプトデータヘッダ
	 */
	protected short[][] scenarioHeader;
	/**
	 * スクリプトデータファイル名
	 */
	protected String[] stringArray;
	/**
	 * イメージデータテーブル
	 */
	protected short[][] imageHeaderTable;
	/**
	 * アニメテーブル
	 */
	protected short[][] animeTable;
	/**
	 * サウンドデータ
	 */
	protected short[][] soundHeader;
	/**
	 * アイテムデータ
	 */
	protected short[][] itemTable;
	/**
	 * 証拠品データ
	 */
	protected short[][] objectTable;
	/**
	 * 背景データ
	 */
	protected short[][] bgTable;
	/**
	 * タグ用テーブル
	 */
	protected byte[][] TagNameTbl;
	/**
	 * 内部IDからITEMIDへの変換テーブル
	 */
	protected short[][] itemIdMap;
	/**
	 * 内部IDからOBJECTIDへの変換テーブル
	 */
	protected short[][] objectIdMap;
	/**
	 * 内部IDからSOUNDIDへの変換テーブル
	 */
	protected short[][] soundIdMap;
	/**
	 * 内部IDからPLAYERIDへの変換テーブル
	 */
	protected short[][] playerIdMap;
	/**
	 * 内部IDからBGIDへの変換テーブル
	 */
	protected short[][] bgIdMap;
	/**
	 * スクリプトラベル
	 */
	protected int[] scriptLabel;
	/**
	 * スクリプトラベルの数
	 */
	protected int scriptLabelCnt;
	/**
	 * スクリプトデータ
	 */
	protected byte[] script;
	/**
	 * 世界観初期背景データ
	 */
	protected short[][] mapInitData;
	/**
	 * 世界観初期背景Bgの表示データ
	 */
	protected short[] mapInitBg;
	/**
	 * マップの場所名の文字列データ
	 */
	protected String[] placeName;
	/**
	 * USEDATA表示データ
	 */
	protected short[][] showData;
	/**
	 * DETAILデータ
	 */
	protected short[][][] inspectDataArea;
	/**
	 * DETAILメッセージデータ
	 */
	protected short[][] inspectDataMessage;
	/**
	 * 証言追加情報データ
	 */
	protected short[][] talkDataTable;
	/**
	 * 証言タイトルデータ
	 */
	protected String[] strTalkDataTitle;
	/**
	 * PointToデータ
	 */
	protected short[][][] pointToDataPoint;
	/**
	 * PointToメッセージデータ
	 */
	protected short[][] pointToDataMessage;
	/**
	 * ファインダー範囲データ
	 */
	protected short[][] finderArea;
	/**
	 * ファインダーメッセージデータ
	 */
	protected short[] finderMessage;
	/**
	 * スポットライト用テクスチャ
	 */
	protected CpImage[] spotLightTexture;
	/**
	 * 解凍したデータが何番目なのかを示す。
	 */
	protected int extractIndex;
	/**
	 * 現在のパートのインデックス
	 */
	protected int playPartIndex;
	/**
	 * 読み込み回数
	 */
	protected int opReadFlg = 0;
	/**
	 * 全ダウンロード用フラグ
	 */
	protected int allDLflg = 0;
	
	/**
	 * モザイクフラグ
	 */
	protected byte mosaicFlg;
	/**
	 * サウンド数
	 */
	protected static int snd_soundLength;
	/**ダウンロードが必要なファイル数*/
	public int downLoadFileName_count;
	/**ダウンロードが必要なファイル名*/
	public String[] downLoadFileName;
	/**DETAILモードの場合True**/
	protected boolean DateaileMode;
	/** ゲームシステム */
	protected static int gs_no;
	
	/**
	 * 現在の状態に対応するパートの読み込み及び初期化を行う。
	 */
	protected boolean initPartData(int sq) {
		// Each sq value is one loading step, from 0 up to 35. Steps 2 to 25 take the blocks of
		// extractData in stored order through extractIndex, so the order and skips here must match
		// the data layout. A false return means one read gave null. Unknown steps do nothing and
		// return true.
		switch (sq) {
		case 0:

			// ***************************
			// パート０を読み込む
			// ***************************
			// パート情報のセットと読み込み開始
			if (getPartInfo(playPartIndex, 1) != 1
					&& op_part == 0) {
				// app_mode is 1 when part info field 1 equals 1 or op_part is set. Otherwise it is
				// 0. It picks the snd_* row and decides whether steps 17 to 25 read the extra
				// tables.
				app_mode = 0;
			} else {
				app_mode = 1;
			}
			DataReload();

			// op_part is used once for this load only, then reset to 0.
			op_part = 0;

			int dat = getPartInfo(playPartIndex, 0);
			if (getPartInfo(playPartIndex, 1) == 2
					&& app_mode == 0) {
				// When field 1 is 2 in mode 0, the part one below is loaded, e.g. id 0x1021 (4129)
				// loads 0x1020 (4128).
				dat--;
			}

			// The id is written in lowercase hex without padding, e.g. 4128 gives "part1020.out".
			String partName = "part" + Integer.toHexString(dat) + ".out";
			mosaicFlg = 0;

			if (partName.equals("part1020.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1020.outを読み込む");
					// opReadFlg is one counter shared by all ten names below and is not reset
					// here. So with allDLflg set, only the first of these loads in a run uses the
					// bundled resource. Every later one reads the name ending in 1 instead.
					opReadFlg++;
					if (opReadFlg == 1) {
						beginReadFromResource(R.raw.part1020);
					} else {
						beginReadFromResource("part1021.out");
					}
				} else {
					beginReadFromResource(R.raw.part1020);
				}
			} else if (partName.equals("part1030.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1030.outを読み込む");
					opReadFlg++;
					if (opReadFlg == 1) {
						beginReadFromResource(R.raw.part1030);
					} else {
						beginReadFromResource("part1031.out");
					}
				} else {
					beginReadFromResource(R.raw.part1030);
				}
			} else if (partName.equals("part1040.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1040.outを読み込む");
					opReadFlg++;
					if (opReadFlg == 1) {
						beginReadFromResource(R.raw.part1040);
					} else {
						beginReadFromResource("part1041.out");
					}
				} else {
					beginReadFromResource(R.raw.part1040);
				}
			} else if (partName.equals("part1050.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1050.outを読み込む");
					opReadFlg++;
					if (opReadFlg == 1) {
						beginReadFromResource(R.raw.part1050);
					} else {
						beginReadFromResource("part1051.out");
					}
				} else {
					beginReadFromResource(R.raw.part1050);
				}
			} else if (partName.equals("part1120.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1120.outを読み込む");
					opReadFlg++;
					if (opReadFlg == 1) {
						beginReadFromResource(R.raw.part1120);
					} else {
						beginReadFromResource("part1121.out");
					}
				} else {
					beginReadFromResource(R.raw.part1120);
				}
			} else if (partName.equals("part1130.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1130.outを読み込む");
					opReadFlg++;
					if (opReadFlg == 1) {
						beginReadFromResource(R.raw.part1130);
					} else {
						beginReadFromResource("part1131.out");
					}
				} else {
					beginReadFromResource(R.raw.part1130);
				}
			} else if (partName.equals("part1140.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1140.outを読み込む");
					opReadFlg++;
					if (opReadFlg == 1) {
						beginReadFromResource(R.raw.part1140);
					} else {
						beginReadFromResource("part1141.out");
					}
				} else {
					beginReadFromResource(R.raw.part1140);
				}
			} else if (partName.equals("part1220.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1220.outを読み込む");
					opReadFlg++;
					if (opReadFlg == 1) {
						beginReadFromResource(R.raw.part1220);
					} else {
						beginReadFromResource("part1221.out");
					}
				} else {
					beginReadFromResource(R.raw.part1220);
				}
			} else if (partName.equals("part1230.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1230.outを読み込む");
					opReadFlg++;
					if (opReadFlg == 1) {
						// mosaicFlg is set only when the bundled part1230 is read. The
						// "part1231.out" path keeps the 0 set above.
						mosaicFlg = 1;
						beginReadFromResource(R.raw.part1230);
					} else {
						beginReadFromResource("part1231.out");
					}
				} else {
					mosaicFlg = 1;
					beginReadFromResource(R.raw.part1230);
				}
			} else if (partName.equals("part1250.out")) {
				if (allDLflg == 1) {
					DBGPRINT2("part1250.outを読み込む");
					opReadFlg++;
					if (opReadFlg == 1) {
						beginReadFromResource(R.raw.part1250);
					} else {
						beginReadFromResource("part1251.out");
					}
				} else {
					beginReadFromResource(R.raw.part1250);
				}
			} else {
				// Any other part is read by file name.
				beginReadFromResource(partName);
			}

			// The part is split into blocks. Block 0 holds the compressed tables, block 1 the
			// animation data, block 2 the image names, block 3 the BGM and block 4 the SE. Steps 1
			// and 26 to 29 read them in that order.
			partData = readBinFixerData();
			if (partData == null) {
				return false;
			}
			endRead();
			break;
		case 1:

			// ***************************
			// 全体データの解凍
			// ***************************
			beginReadFromByteArray(partData[0]);
			// extractData holds every table of block 0. Step 2 onward takes them one at a time,
			// starting from index 0.
			extractData = readBinFixerData();
			if (extractData == null) {
				return false;
			}
			endRead();
			extractIndex = 0;
			break;
		case 2:
			// ***************************
			// スクリプトデータヘッダ読み込み
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			scenarioHeader = readShortTable();
			if (scenarioHeader == null) {
				return false;
			}
			endRead();

			// The parsed block is zeroed and dropped so it does not stay in memory next to its
			// parsed copy. The index then moves on, so the same slot is never read again.
			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;

			break;
		case 3:
			// ***************************
			// スクリプトデータファイル名読み込み
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			stringArray = readStringArray();
			if (stringArray == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;

			break;
		case 4:
			// ***************************
			// イメージデータテーブル読み込み
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			imageHeaderTable = readShortTable();
			if (imageHeaderTable == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;

			break;
		case 5:
			// ***************************
			// アニメテーブルデータ読み込み
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			animeTable = readShortTable();
			if (animeTable == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;

			// This runs only after animeTable has been set.
			createAnimeHeaderTable();

			break;
		case 6:

			// ***************************
			// サウンドデータテーブル読み込み
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			soundHeader = readShortTable();
			if (soundHeader == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;

			break;
		case 7:
			// ***************************
			// アイテムデータテーブル読み込み
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			itemTable = readShortTable();
			if (itemTable == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;

			break;
		case 8:

			// ***************************
			// 証拠品データテーブル読み込み
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			objectTable = readShortTable();
			if (objectTable == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;

			break;
		case 9:
			// ***************************
			// 背景データテーブル読み込み
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			bgTable = readShortTable();
			if (bgTable == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;
			break;
		case 10:

			// ***************************
			// タグ名用テーブル読み込み
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			TagNameTbl = readByteArray();
			if (TagNameTbl == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;
			break;
		case 11:

			// ***************************
			// 内部IDからITEMIDへの変換テーブル読み込み
			// 書式：テーブル
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			itemIdMap = readShortTable();
			if (itemIdMap == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;
			break;

		case 12:

			// ***************************
			// 内部IDからOBJECTIDへの変換テーブル読み込み
			// 書式：テーブル
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			objectIdMap = readShortTable();
			if (objectIdMap == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;
			break;

		case 13:

			// ***************************
			// 内部IDからSOUNDIDへの変換テーブル読み込み
			// 書式：テーブル
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			soundIdMap = readShortTable();
			if (soundIdMap == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;
			break;

		case 14:

			// ***************************
			// 内部IDからPLAYERIDへの変換テーブル読み込み
			// 書式：テーブル
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			playerIdMap = readShortTable();
			if (playerIdMap == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;
			break;

		case 15:

			// ***************************
			// 内部IDからBGIDへの変換テーブル読み込み
			// 書式：テーブル
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			bgIdMap = readShortTable();
			if (bgIdMap == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;
			break;
		case 16:

			// The script bytes are copied because this block is not cleared. It stays in
			// extractData until step 25 drops the whole array.
			script = new byte[extractData[extractIndex].length];
			for(int ii=0; ii<extractData[extractIndex].length; ii++){
				script[ii] = extractData[extractIndex][ii];
			}
			
			// ***************************
			// スクリプトデータゲット
			// 書式：テーブル
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			scriptLabel = readBinFixerSizes();
			if (scriptLabel == null) {
				return false;
			}
			// The number of labels equals the number of sizes read.
			scriptLabelCnt = scriptLabel.length;
			endRead();
			extractIndex++;
			break;
		case 17:

			// In mode 0 this step only builds the spotlight texture. That happens for part id 4417
			// (0x1141) when a block is left. Otherwise it reads nothing and does not move the
			// index.
			if (app_mode != 1) {
				if(getPartInfo(playPartIndex, 0) == 4417 
						&& extractData.length > extractIndex)
				{
					byte[] spotdata;

					spotdata = new byte[extractData[extractIndex].length];

					if (spotdata == null) {
						
						return false;
					}

					beginReadFromByteArray(extractData[extractIndex]);

					read(spotdata);

					endRead();

					// Both texture slots are cleared, but only slot 0 is filled again.
					// spotLightTexture needs at least two entries.
					for (int i = 0; i < 2; i++) {
						
						if (spotLightTexture[i] != null) {
							
							spotLightTexture[i] = null;
						}
					}

					// スポットライト画像を生成
					spotLightTexture[0] = CpImage.createImage(spotdata, 0, spotdata.length);
					
					if (extractData[extractIndex] != null) {
						
						for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
							
							extractData[extractIndex][i] = 0;
						}
						
						extractData[extractIndex] = null;
						
						System.gc();
					}

					extractIndex++;
					
				}
				break;
			}

			// ***************************
			// DETAILメッセージデータ
			// ***************************
			beginReadFromByteArray(extractData[extractIndex]);
			inspectDataMessage = readShortArray2();
			if (inspectDataMessage == null) {
				return false;
			}
			endRead();

			if (extractData[extractIndex] != null) {
				for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
					extractData[extractIndex][i] = 0;
				}
				extractData[extractIndex] = null;
				System.gc();
			}

			extractIndex++;
			break;
		case 18:

			// ***************************
			// DETAILエリアデータ
			// ***************************
			if (app_mode == 1) {
				beginReadFromByteArray(extractData[extractIndex]);
				inspectDataArea = readShortArray3();
				if (inspectDataArea == null) {
					return false;
				}
				endRead();

				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;
			}
			break;

		case 19:

			// ***************************
			// MAPIDINFOデータ
			// ***************************
			if (app_mode == 1) {
				beginReadFromByteArray(extractData[extractIndex]);
				
				// Tableを読み込み
				mapInitData = readShortArray2();
				if (mapInitData == null) {
					return false;
				}
				endRead();

				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;
			}
			break;
		case 20:

			// ***************************
			// MAPIDINFOの背景データ
			// ***************************
			if (app_mode == 1) {
				beginReadFromByteArray(extractData[extractIndex]);
				mapInitBg = readShortArray1();
				if (mapInitBg == null) {
					return false;
				}
				endRead();

				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;
			}
			break;
		case 21:

			// ***************************
			// マップの場所名の文字列データ
			// ***************************
			if (app_mode == 1) {
				beginReadFromByteArray(extractData[extractIndex]);
				placeName = readStringArray();
				if (placeName == null) {
					return false;
				}
				endRead();
				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;

			}
			break;
		case 22:

			// ***************************
			// 証言追加情報データ
			// ***************************
			if (app_mode == 1) {
				beginReadFromByteArray(extractData[extractIndex]);
				talkDataTable = readShortTable();
				if (talkDataTable == null) {
					return false;
				}
				endRead();

				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;
			}
			break;
		case 23:

			// ***************************
			// 証言タイトルデータ
			// ***************************
			if (app_mode == 1) {
				beginReadFromByteArray(extractData[extractIndex]);
				strTalkDataTitle = readStringArray();
				if (strTalkDataTitle == null) {
					return false;
				}
				endRead();
				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;

			}
			break;
		case 24:

			// ***************************
			// USEDATA表示データ
			// ***************************
			if (app_mode == 1) {
				beginReadFromByteArray(extractData[extractIndex]);
				showData = readShortTable();
				if (showData == null) {
					return false;
				}
				endRead();

				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;
			}
			break;
		case 25:

			// ***************************
			// ファインダーデータとポイントトゥーポイントデータ
			// ***************************
			if (app_mode == 1 && extractIndex < extractData.length) {
				beginReadFromByteArray(extractData[extractIndex]);
				finderArea = readShortArray2();
				if (finderArea == null) {
					return false;
				}
				endRead();

				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;

				beginReadFromByteArray(extractData[extractIndex]);
				finderMessage = readShortArray1();
				if (finderMessage == null) {
					return false;
				}
				endRead();

				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}

				extractIndex++;
			}

			// The point-to pair is read in either mode when a block is left. Its two blocks are
			// taken in order.
			if (extractIndex < extractData.length) {
				beginReadFromByteArray(extractData[extractIndex]);
				pointToDataPoint = readShortArray3();
				if (pointToDataPoint == null) {
					return false;
				}
				endRead();

				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;

				beginReadFromByteArray(extractData[extractIndex]);
				pointToDataMessage = readShortArray2();
				if (pointToDataMessage == null) {
					return false;
				}
				endRead();

				if (extractData[extractIndex] != null) {
					for (int i = extractData[extractIndex].length - 1; i >= 0; i--) {
						extractData[extractIndex][i] = 0;
					}
					extractData[extractIndex] = null;
					System.gc();
				}
				extractIndex++;
			}

			// This is the last table step, so the rest of block 0 is dropped here. Steps 26 to 29
			// reuse the field for their own blocks.
			if (extractData != null) {
				extractData = null;
				System.gc();
			}
			break;

		case 26:// アニメパートの読み込み、解凍

			beginReadFromByteArray(partData[1]);
			partAnimeData = readBinFixerData();
			if (partAnimeData == null) {
				return false;
			}
			endRead();
			partAnimeDataCnt = partAnimeData.length;

			// ダウンロードファイル名の初期化
			for (int i = 0; i < 450; i++) {
				downLoadFileName[i] = "";
			}
			downLoadFileName_count = 0;

			// アニメデータの画像リソースファイルのチェック
			checkFileNameAnimData();

			if (extractData != null) {
				extractData = null;
				System.gc();
			}
			break;

		case 27:

			beginReadFromByteArray(partData[2]);
			extractData = readBinFixerData();
			if (extractData == null) {
				return false;
			}
			endRead();
			for (int i = 0; i < extractData.length; i++) {
				// Each block becomes one image name in the platform default charset and is queued
				// with createDownLoadFile. partImageData must be at least as long as this block
				// list.
				partImageData[i] = new String(extractData[i]);
				createDownLoadFile(partImageData[i], 0);
				if (partImageData[i] == null) {
					return false;
				}
			}
			partImageDataCnt = extractData.length;
			if (extractData != null) {
				extractData = null;
				System.gc();
			}

			break;

		case 28:

			// ***************************
			// BGMデータ読み込み
			// ***************************
			beginReadFromByteArray(partData[3]);
			extractData = readBinFixerData();
			if (extractData == null) {
				return false;
			}
			endRead();
			// The BGM count is stored even when it is 0. snd_setSound is called only when there is
			// at least one track. Kind 4 is BGM here and kind 5 is SE below.
			snd_partBgmMax = extractData.length;
			// BGMを設定
			if( (extractData.length > 0)){
				snd_setSound(app_mode,4,extractData,extractData.length);
			}
			extractData = null;
			System.gc();

			break;

		case 29:

			// ***************************
			// SEデータ読み込み
			// ***************************
			beginReadFromByteArray(partData[4]);
			extractData = readBinFixerData();
			if (extractData == null) {
				return false;
			}
			endRead();
			snd_partSeMax = extractData.length;
			// SEを設定
			if( (extractData.length > 0)){
				snd_setSound(app_mode,5,extractData,extractData.length);
			}
			// Only as many rows as both soundHeader and snd_soundLength allow are copied. For
			// example, 120 header rows with snd_soundLength 100 copy 100 rows. soundHeader comes
			// from step 6.
			int _soundMax = soundHeader.length >= snd_soundLength ? snd_soundLength: soundHeader.length;
			for(int i=0; i<_soundMax; i++){
				// Column 0 is the priority, column 1 the in-game priority, and any non-zero column
				// 2 marks a looping sound.
				snd_pri[app_mode][i]		= (int)soundHeader[i][0];
				snd_initPri[app_mode][i]	= (int)soundHeader[i][1];
				snd_isLoop[app_mode][i]		= (soundHeader[i][2] != 0 ? true : false);
			}
			 
			extractData = null;
			System.gc();

			break;
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
			//パート０～４のメモリを開放
			if (partData[sq - 30] != null) {
				
				// 読み込みが終わったらメモリを解放
				partData[sq - 30] = null;
				System.gc();
			}
			break;
		case 35:
			// After this, steps 1 and 26 to 34 cannot run again until step 0 reloads the part.
			partData = null;
			System.gc();
			
			//======================================================================
			// タイトルまで戻る場合、その前のパートがDETAILかのフラグ
			//======================================================================
			DateaileMode = false;
			// Index 99 is skipped. The flag is set only when gs_no is 0 and the current part id is
			// 4178 (0x1052) or more.
			if (playPartIndex != 99) {
				int id = getPartInfo(playPartIndex, 0);
				if (gs_no == 0 && id >= 4178) {
					DateaileMode = true;
				}
			}
			break;
		default:
			break;
		}
		// True also covers steps that read nothing in the current mode.
		return true;
	}
}
