/*
 * Parses a packed binary animation blob into image, sprite, frame, sequence and animation tables,
 * then draws them through CpGraphics. The constructors call initIANData, which reads every section
 * in file order through a static byte cursor (target and pos) that setTargetBuffer resets.
 * drawFrame, drawSequence and playAnimation later point the same cursor at one frame or animation
 * record at a time. playAnimation places sequences at computed offsets, drawSequence picks one
 * frame by elapsed time, and drawFrame draws sprites, nested frames and rectangles, with flip
 * state held in animationFlip and flipOriginPos. Images are built lazily from stored file names by
 * create_deleteImage, and gray_scale can recolor their palette first.
 */
package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import com.system.CpGraphics;
import com.system.CpImage;

import java.util.zip.CRC32;

/**
 * スプライトをアニメーションさせる
 *
 * アニカマツールで作成された.ianファイルを扱う。
 * ・イメージ読み込み
 * ・スプライト縮小・拡大・反転表示
 * ・フレーム表示
 * ・シーケンス表示
 * ・アニメーション再生
 *
 */
public class IAN {

	/** HorizontalReverse = 1 */
	public static final int FLIP_HORIZONTAL = 1;

	/** VerticalReverse   = 2 */
	public static final int FLIP_VERTICAL = 2;

	/**
	 * Lookup that drawFrame applies to a sprite's flip attribute (an index from 0 to 3) when
	 * animationFlip is 1.
	 */
	private static final int changeFlipHorizontal[] = {1,0,2,3};

	/**
	 * Lookup used when animationFlip is 2; it swaps 0 with 2 and 1 with 3, which toggles the
	 * FLIP_VERTICAL bit of the attribute.
	 */
	private static final int changeFlipVertical[] = {2,3,0,1};

	/** アニメーション拡縮の座標修正値 */
	private int scaleOffsetX;
	/**
	 * Set together with scale by setScale, and added to each sprite position in drawFrame only
	 * when a scale other than 0 or 256 is active.
	 */
	private int scaleOffsetY;

	/** ツールから読み込むアニメーションデータ */
	/** イメージ配列 [イメージ種類][パレット種類]１配列 */
	public CpImage[][]  images   = null;

	/** イメージパレット配列 [イメージ種類][パレット種類][色0-255] */
	public int[][][] srcPalettes = null;

	/** スプライト配列  [スプライト種別][0:イメージタイプ 1:x座標] [2:y座標 3:幅 4:高さ]*/
	public byte[][] sprites = null;

	/** フレーム設定  */
	public byte[][] frames  = null;

	/** シーケンス配列 [シーケンス種別][[差分フレーム種類][プロック表示時間]]*/
	public short[][][] sequences = null;

	/** アニメーションデータ配列  */
	public byte[][] animations  = null;

	/** ファイル配列 */
	public String[][] imagesName = null;

	/** 差分イメージ読み込み時のファイルチェンジャー */
	public int[][] ary_filechange = null;

	/** モノクロ化フラグ */
	public int[][] monoImgFlg = null;

	
	/** アニカマファイル名 */
	private String anxName;
	/** フォーマットバージョン */
	int verIAN;
	/** スプライト数 */
	int spritesNum;
	int work_no = 255;

	/** イメージ読み込みのタイプ */
	private static int filechange = 1;

	/** ツールから読み込むアニメーションデータ custom event listener */
	private static Common listener;

	/**
	 * Static, so every instance shares one cursor; setTargetBuffer swaps the buffer and each read
	 * helper advances pos through it, so any nested read must save and restore both.
	 */
	private static byte[] target = null;

	/** シーケンスの読み込み時、反転を変更する */
	public int animationFlip;

	/**
	 * Index of the next byte to read in target, advanced by every read helper.
	 */
	private static int pos;

	/** シーケンス反転を含む、フレーム描画関数の反転数の基準値 */
	public int flipOriginPos;

	/** 表示するパレットNo(palette) */
	public int palette;

	/** イメージデータを開放するフラグ */
	private boolean deleteFlag  = true;

	/** アニメーション適用の拡縮率 */
	private float scale = 0;
	
	/** コンストラクタ
	 * 
	 *  
	 * @param listener      IANクラスのリスナ
	 * @param data          アニメーションデータの入ったバイト配列
	 * @param autoResize    パレット付き画像を使うかどうか
	 * @throws Exception    読み込みに失敗したときは例外
	 */ 
	public IAN(Common listener, byte[] data, boolean autoResize)   throws Exception {

		
		// listener is static, so the listener passed to the most recently constructed instance is
		// the one every instance reports to.
		this.listener = listener;/* コールバック用クラスのインスタンスのセット */
		// Mode 1 is the default image loading type; filechange is static, so it also governs later
		// image loads by every other instance.
		filechange = 1;/* イメージ読み込みのタイプセット */
		deleteFlag = true;/* イメージデータを使いまわすかのフラグ */
		initIANData(data, autoResize);/* データ読み込み初期化 */

	}

	/** コンストラクタ
	 *  
	 * @param listener      IANクラスのリスナ
	 * @param data          アニメーションデータの入ったバイト配列
	 * @param autoResize    パレット付き画像を使うかどうか
	 * @param chenge         ファイルの読み込みタイプ
	 * @throws Exception    読み込みに失敗したときは例外
	 */ 
	public IAN(Common listener, byte[] data, boolean autoResize, int chenge)   throws Exception {

		
		
		this.listener = listener;/* コールバック用クラスのインスタンスのセット */
		// The chosen mode is recorded per image in ary_filechange by createImage, so later reloads
		// reuse it.
		filechange = chenge;/* イメージ読み込みのタイプセット */
		deleteFlag = true;/* イメージデータを使いまわすかのフラグ */
		initIANData(data, autoResize);/* データ読み込み初期化 */

	}
	
	/** setScale
	 *  アニメーション適用の拡縮率セット
	 *  
	 * @param scale      拡縮率
	 * @param x          x位置の原点オフセット
	 * @param y          y位置の原点オフセット
	 */
	public void setScale(float scale,int x,int y){
		
		// drawFrame treats scale as a fixed-point factor over 256: 0 and 256 both mean unscaled,
		// and 384 draws at 1.5 times (384/256).
		this.scale=scale;
		scaleOffsetX = x;
		scaleOffsetY = y;
	}
	/**
	 * アニメーションデータ初期化　＋　ファイルの読み込み
	 *
	 * イメージ、スプライト、フレーム、シーケンス、アニメーションの順に読み込む。
	 *
	 * @param data     アニメーションデータのバイト配列
	 * @param isResize パレット付き画像を使うかどうか
	 */
	public void initIANData(byte[] data, boolean isResize)   throws Exception {

		deleteFlag = true;/* イメージデータを使いまわすかのフラグ */

		// Moves the cursor to the start of data; every read below advances pos, so the order of
		// the sections here must match the file.
		setTargetBuffer(data);

		readUnsignedByte(); /* ファイル種別 */
		readUnsignedByte(); /* バージョン数 */
		readUnsignedByte(); /* リビジョン数 */
		// verIAN sets the field widths below: above 4, counts and indexes are 2 bytes; from 6,
		// record indexes come from their position and no separate table size is stored.
		verIAN = readUnsignedByte();/* フォーマットバージョン数 */

        // One length byte prefixes the name, which is decoded as Shift_JIS.
        byte[] buff = new byte[readUnsignedByte()];
        readBuffer(buff);
        anxName = new String(buff, "SJIS");/* アニカマファイル名 */
		int num;

		/* イメージデータ読み込み */
		num = readUnsignedByte();	/* 読み込むイメージ数 */
		// Two counts: num records follow, but the table is sized by the second byte, so image
		// numbers can be sparse and unfilled slots stay null.
		images    = new CpImage[readUnsignedByte()][];	/* イメージ配列のサイズ */
	
		/** イメージ別ファイル名配列 */
		  imagesName      = new String[images.length][1];
		/** イメージ別ファイルチェンジャー配列 */
		  ary_filechange  = new int[images.length][1];
		  // Per image, column 0 holds the recolor on/off flag and column 1 the recolor type;
		  // setMonoFlg writes them and create_deleteImage reads them.
		  monoImgFlg  = new int[images.length][2];
		  
		/* リソースから読み込む */
		for (int i = 0; i < num; i++) {

			int r = readUnsignedByte();	/* イメージ番号 */
			int type = readUnsignedByte();	/* イメージ形式 */
			// Four-byte big-endian length of this image's payload.
			int palette_size = readInt();	/* データ長 */
			
			buff = new byte[palette_size];
			readBuffer(buff);	/* 1イメージ分のデータ読み込み */
			// Type 0 payloads make a single-palette entry; type 1 payloads hold several palettes
			// and go through createMultiPaletteGIFImage. Other types leave the slot null.
			if(type == 0){
				listener.DBGPRINT2 ("initIANData r=0");

	           /** 画像の初期化 */
	           images [r]    = createImageArray(1, isResize);
	
	            images [r][0] = createImage(buff, isResize, r);
				
			} else if(type == 1){
				listener.DBGPRINT2 ("initIANData r=1");

				// createMultiPaletteGIFImage repoints the shared cursor at buff, so the outer
				// position is saved and the cursor is put back on data; without this the next
				// record would be read from the wrong buffer.
				int tmpPos = pos;
				images [r]    = createMultiPaletteGIFImage( buff, isResize);
				setTargetBuffer(data);
				/* 読み込み位置を戻す */
				pos = tmpPos;

			}
		}

		/* スプライトデータ読み込み */
		if (verIAN > 4){
			/* スプライト数  2バイト */
			spritesNum = readShort();
		} else{
			/* スプライト数  1バイト */
			spritesNum = readUnsignedByte();
		}
		/* スプライト配列 */
		sprites = new byte[spritesNum][];

		/** スプライトデータ読み込み */

   		for (int i = 0; i < spritesNum; i++) {/* スプライトデータを保存 */
			// Each sprite is 5 raw signed bytes: image index, source x, source y, width and
			// height; drawFrame masks the last four with 0xFF so they range from 0 to 255.
			buff = new byte[5];
				buff[0]    =target[pos++];
               	buff[1]    =target[pos++];
                buff[2]    =target[pos++];
                buff[3]    =target[pos++];
                buff[4]    =target[pos++];
			
			sprites[i] = buff;/* スプライト配列にスプライトデータを保存 */
		}
         int frameVersion;/* 読み込むフレーム数 */


		/* フレームデータ読み込み */
		if( verIAN >= 6){
			// From version 6 one short gives both the record count and the table size.
			frameVersion = readShort();
		    frames = new byte[frameVersion][];
        }else{
			if (verIAN > 4){
				// Version 5 stores the record count and the table size as two separate shorts;
				// older versions use single bytes.
				frameVersion = readShort();
				frames = new byte[readShort()][];
			}else{
				frameVersion = readUnsignedByte();
				frames = new byte[readUnsignedByte()][];
			}
		}

		for (int i = 0; i < frameVersion; i++) {

			int createByte;

            if( verIAN >= 6){/* フレームインデックス */
                // From version 6 frame records are stored in index order, so the loop counter is
                // the index.
                createByte = i;
            }else if (verIAN > 4){/* フレームインデックス */
				createByte = readShort();
			} else {
				createByte = readUnsignedByte();
			}

			// A short gives the length of this frame's opcode data.
			buff = new byte[readShort()];
			readBuffer(buff);	/* 1フレーム分のデータ読み込み */
			frames[createByte] = buff;
		}


		int seqCount;	/* シーケンス種別数 */
		int seq;		/* シーケンス回数 */

		/* シーケンスデータ読み込み */
        seqCount = readUnsignedByte();
        /* バージョン6以降は配列サイズの読み込みなし */
		if( verIAN >= 6)
        	sequences = new short[seqCount][][];
        else
			sequences = new short[readUnsignedByte()][][];

		// Before version 6 each record names its own slot, so unnamed slots stay null and
		// drawSequence returns 0 for them.
		for (int i = 0; i < seqCount; i++) {/* シーケンス回数分のループ */

			if( verIAN >= 6){
				seq = i;
			}else{
				seq = readUnsignedByte();/* シーケンス種別 */
			}
			/* パターン数 */

			short[][] comb = new short[readUnsignedByte()][2];

			// This local shadows the frames field and sums the display times, so each comb[j][1]
			// holds a cumulative end time: durations 3, 2 and 4 store 3, 5 and 9.
			short frames = 0;

			for (int j = 0; j < comb.length; j++) {

				if (verIAN > 4){
					/* フレーム種別 */
					comb[j][0] = (short)readShort();
				}else{
					comb[j][0] = (short)readUnsignedByte();
				}

				/* 表示時間 */
				frames+=readUnsignedByte();
				comb[j][1] = frames;
			}

			sequences[seq] = comb;
		}

		/* アニメーションデータ読み込み */
		int animCount = readUnsignedByte();	/* アニメーション数 */
        // Animation records follow the sequence rule: from version 6 the index is the loop counter
        // and the count is also the table size.
        if( verIAN >= 6)
        	animations = new byte[animCount][];
        else
		 	animations = new byte[readUnsignedByte()][];
		for (int i = 0; i < animCount; i++) {
			if( verIAN >= 6){
                seq = i;
            }else{
                seq = readUnsignedByte();/* アニメーション種別 */
            }
			// A short gives the record length; inside, the first short is the animation's total
			// frame count, read by playAnimation and isLastFrameAnimation.
			buff = new byte[readShort()];

			readBuffer(buff);	/* 1アニメーション分のデータ読み込み */

			animations[seq] = buff;
		}
	}

	/**
	 * リスナセット
	 *
	 * このクラスでイベントを通知するリスナをセットする
	 *
	 * @param listener  リスナ
	 */
	public void setCustomEventListener(Common listener) {
		// Sets the static field, so the change applies to every instance.
		this.listener = listener;
	}


	/**
	 * フレーム表示
	 *
	 * @param i  フレームデータ番号
	 * @param xx 表示基準点のX座標
	 * @param yy 表示基準点のY座標
	 */
	public final void drawFrame(CpGraphics g, int i, int xx, int yy) {

		// Reads opcodes from frame i until 255. Opcode 0 draws one sprite and continues, or ends
		// the frame if the sprite cannot be drawn; 1 draws another frame recursively; 2 fills a
		// rectangle; any other opcode byte is skipped on its own.
		setTargetBuffer(frames[i]);

		int sp_no;
		int attrib;	/* フレーム中の該当スプライトの反転設定 */

		byte[] spData;
		int x, y;

		int pop_palette;

		while (true) {

			switch (readUnsignedByte()) {

				case 0: /* スプライトの表示と属性変更 */

					/* スプライト反転設定 */
					attrib = readUnsignedByte();

					/* 該当スプライトの番号 */
					if (verIAN > 4){
						// The sprite index is 2 bytes for version 5 and up, 1 byte before.
						spData = sprites[readShort()];
					}else{
						spData = sprites[readUnsignedByte()];
					}

					/* スプライトの表示座標 */
					x = readUnsignedByte();
					// x and y are read as 0 to 255; for version 5 and up a y above 200 wraps
					// negative, so 250 becomes -6.
					y = readUnsignedByte();

					if (verIAN > 4){
						/* 200を超えるYは負の値として扱う */
						if(y > 200){
							y = y - 256;
						}
					}

					/* 描画ポイントXY */
					int xp = xx + x;
					int yp = yy + y;

					/* 反転制御追加 */
					if (animationFlip == 1) {
						
						// For version 5 and up the sprite is mirrored inside a span of 240 from
						// flipOriginPos: x 10 and width 20 give flipOriginPos + 210. Older data
						// mirror about flipOriginPos: xp 110, width 20, origin 100 give 100 - 30 =
						// 70.
						attrib = changeFlipHorizontal[attrib];

						if (verIAN > 4){
							xp = flipOriginPos + (240 - x - spData[3]);
						}
						else
						xp = flipOriginPos + (xp + spData[3]-flipOriginPos)*-1;

					}else if (animationFlip == 2) {

						// Vertical mirroring works like the horizontal case, with 160 and the
						// sprite height in place of 240 and the width.
						attrib = changeFlipVertical[attrib];

						if (verIAN > 4){
							yp = flipOriginPos + (160 - y - spData[4]);
						}
						else
						yp = flipOriginPos+(yp+spData[4]-flipOriginPos)*-1;
					}

					// The attribute stays in force on g until the next sprite or the end marker
					// resets it to 0.
					g.setFlipMode(attrib);

					// Palette column 0 is used unless the image has a column for the requested
					// palette.
					int cw =0;

					/* 負数チェック */
					if(0 <= spData[0]){

						/* スプライトの元画像が読み込んだものより大きくないかチェック */
						if (images.length > spData[0]) {

							/** 制約パレットが存在しているか */
							if (images[spData[0]].length > palette) {
								/** 制約パレットを表示する */
								cw = palette;
							}

							// A null slot was released by create_deleteImage or never built by
							// createImage; it is rebuilt from its stored file name on first use.
							if (images[spData[0]][cw] == null) {
								images[spData[0]][cw] = create_deleteImage(spData[0]);
							}

							/* アニメーション用に拡縮設定の有無をチェック */
							if(scale != 0 && scale != 256){
								
								/** 拡大縮小が適用される際の座標修正 */
								if(images[spData[0]][cw] != null){
									int scx = scaleOffsetX;
									int scy = scaleOffsetY;
									
									// Culls sprites whose box starts at or past 240 horizontally
									// or 160 vertically, or ends at or before 0.
									if(240 > xp && 160 > yp && ((int)spData[3] & 0xFF)+xp > 0 && ((int)spData[4] & 0xFF)+yp > 0){
										/* 拡大縮小を適用して描画 */
										checkImage(images[spData[0]][cw]);
										// Source rectangle comes from the sprite bytes; the
										// fixed-point scale is turned into a float factor, so 128
										// draws at half size.
										g.drawScaleImage(images[spData[0]][cw],
												xp + scx, yp + scy,
												spData[1] & 0xFF, spData[2] & 0xFF,
												spData[3] & 0xFF, spData[4] & 0xFF,
												scale/256,0);
									}
									// Leaves the switch and continues with the next opcode; only a
									// sprite that could not be drawn reaches the return below and
									// ends the frame.
									break;
								}
							
							}else{
							
								if(images[spData[0]][cw] != null){
									if(240 > xp && 160 > yp && ((int)spData[3] & 0xFF)+xp > 0 && ((int)spData[4] & 0xFF)+yp > 0){
										/* 画像を縮小せずに描画 */
										checkImage(images[spData[0]][cw]);/* 画像チェック */
										// Destination size equals the source size, so the sprite
										// is drawn unscaled.
										g.drawImage2(images[spData[0]][cw],
											xp,
											yp,
											spData[3] & 0xFF,spData[4] & 0xFF,
											spData[1] & 0xFF, spData[2] & 0xFF,
											spData[3] & 0xFF, spData[4] & 0xFF,
											true);
									}
									break;
								}
							}
						}
					}
					/* 描画できないスプライトの場合はフレーム描画を終了 */
					return;

				case 1:	/* 他のフレームを呼び出し */

					/* 元に戻す用にパレットNo、pos保持 */
					pop_palette = palette;
					// The palette byte is signed, so 0xFF reads as -1 and keeps the current
					// palette.
					palette = target[pos++];

					/* パレットNo0xFFの場合は変更しない */
					if(palette == -1){
						palette = pop_palette;
					}

					int pop_pos;
					if (verIAN > 4){
						// The resume point skips the frame index (2 or 1 bytes) plus the x and y
						// bytes, because the nested drawFrame moves the shared cursor onto another
						// buffer.
						pop_pos = pos + 4;
					}else{
						pop_pos = pos + 3;
					}

					/* 次に読み込むフレームのインデックス番号をセット */
					if (verIAN > 4){
						sp_no = readShort();
					}else{
						sp_no = readUnsignedByte();
					}

					/* x座標の加算値を取得 */
					x = readUnsignedByte();

					/* y座標の加算値を取得 */
					y = readUnsignedByte();

					/* フレームを描画 */
					drawFrame(g, sp_no, xx + x, yy + y);

					/* 元に戻す */
					setTargetBuffer(frames[i]);
					// Reloads this frame's buffer and resumes after the opcode, restoring the
					// palette used before the nested call.
					pos = pop_pos;
					palette = pop_palette;

					break;

				case 2:	/* 四角形を描画 */

					/* RGB値の設定 */
					g.setColor(readUnsignedByte(), readUnsignedByte(),
							readUnsignedByte());

					/* 描画座標の決定 */
					xp = xx + readUnsignedByte();
					yp = yy + readUnsignedByte();

					int width = readUnsignedByte();
					int height = readUnsignedByte();

					if (animationFlip == 1) {

						// Mirrors the rectangle about flipOriginPos: xp 110, width 20, origin 100
						// give 70.
						xp = (xp+width-flipOriginPos)*-1+flipOriginPos;
					}
					else if (animationFlip == 2) {

						yp = (yp+height-flipOriginPos)*-1+flipOriginPos;
					}

					/* 幅、高さを設定 */
					g.fillRect(xp, yp, width, height, true);

					break;

					case 255:
						/* 終了マークを識別 */
						g.setFlipMode(0);
						return;

					// Unknown opcodes consume only their opcode byte.
					default:
						/* なにもしない */
						break;
			}
		}
	}


	/**
	 * シーケンス表示
	 *
	 *
	 * @param seq       表示するシーケンス種別番号
	 * @param frame     フレーム番号
	 * @param xx        X表示座標
	 * @param yy        Y表示座標
	 * @param isNormal  trueでループ再生、falseで最終フレームで停止
	 */
	public int drawSequence(CpGraphics g, int seq, int frame, int xx, int yy,
			boolean isNormal) {

		// Returns 0 without drawing when seq is past the table.
		if (!(sequences.length > seq)) {
			return 0;
		}
		short[][] comb = sequences[seq];
		if (comb == null) {
			return 0;
		}

		// Both refer to the last pattern, whose cumulative time is the sequence's total length.
		int pos1 = comb.length-1;
		int pos2 = comb.length-1;
		pos1 = (pos1<0)?0:pos1;
		pos2 = (pos2<0)?0:pos2;

		if (isNormal) {

			// Looping wraps the frame: total 9 and frame 20 give 2; a total of 0 makes the modulo
			// throw ArithmeticException.
			frame = frame % comb[pos1][1];

		} else {

			// Non-looping playback holds the last frame: total 9 and frame 12 give 8.
			if (frame >= comb[pos2][1]) {
				frame = comb[pos2][1] - 1;
			}
		}

		int pcomb = 0;

		// Draws the first pattern whose cumulative end exceeds frame: with ends 3, 5 and 9, frame
		// 4 draws the second pattern.
		for (int i = 0; i < comb.length; i++) {

			short time = comb[pcomb][1];

			if (frame < time) {

				int fr = comb[pcomb][0];
				drawFrame(g, fr, xx, yy);
				break;
			}

			pcomb++;
		}

		// Returns the wrapped or clamped frame so the caller can keep counting from it.
		return frame;
	}

	/**
	 * Sets the flip mode and uses xx or yy as the mirror origin, then resets animationFlip to 0 so
	 * later calls are not flipped.
	 */
	public int drawSequence(CpGraphics g, int seq, int frame, int xx, int yy,int attrib,
			boolean isNormal) {

		animationFlip = attrib;


		if(animationFlip == FLIP_VERTICAL){

			flipOriginPos =yy;

		}else if(animationFlip == FLIP_HORIZONTAL){

			flipOriginPos =xx;
		}

		int framecount= drawSequence(g,seq,frame, xx, yy,
				 isNormal);


		animationFlip = 0;

		return framecount;

	}



	/**
	 * ラストフレーム判定
	 *
	 * 指定したアニメーション種別のアニメーションデータでの
	 * 最終フレームかどうかを判定する
	 *
	 * @param seq 表示するアニメーション種別番号
	 * @param frame 現在のフレーム番号
	 *
	 * @return 　true:ラストフレーム　false:途中のフレーム
	 */
	public boolean isLastFrameAnimation(int seq,int frame){


		// The record's first short is its total length, so this is true when frame + 1 is a
		// multiple of it: with 30, frames 29 and 59.
		setTargetBuffer(animations[seq]);

		return (frame+1)%readShort() == 0;
	}

	/**
	 * Draws animation seq at the given frame. After the total frame count, each entry holds a type
	 * byte, start and end frame shorts, an unused byte and a typed body: type 0 places a sequence
	 * at a moving offset, type 1 passes raw bytes to the listener.
	 */
	public int playAnimation(CpGraphics g, int seq, int frame, int xx, int yy,
			boolean isRoop) {

		if(animations.length == 0){

			return 0;

		}

		if(!(animations.length > seq)){
			return 0;
		}

		setTargetBuffer(animations[seq]);

		int maxFrame = readShort();

		if (isRoop) {

			// Wraps the frame by the total; a total of 0 makes the modulo throw
			// ArithmeticException.
			frame = frame % maxFrame;

		} else {

			if (maxFrame <= frame) {
				frame = maxFrame - 1;
			}
		}

		// animationFlip is set by the overload below; the mirror origin becomes the draw position
		// on the flipped axis.
		if(animationFlip == FLIP_VERTICAL){

			flipOriginPos =yy;

		}else if(animationFlip == FLIP_HORIZONTAL){

			flipOriginPos =xx;
		}

		// Each case must leave pos at the start of the next entry, or later entries are misread.
		while ((pos) < animations[seq].length) {

			int dataType = readUnsignedByte();

			int startFrame = readShort();
			int endFrame = readShort();

			int seqFrame;

			/* アニメオブジェクトの再生開始経過時間を取得 */
			seqFrame = frame - startFrame;

			// custom is 1 only when frame lies within start to end inclusive; it gates type 1
			// events.
			int custom = 0;

			if ((startFrame > frame) || (frame > endFrame)) {

				custom = 0;

			} else {

				custom++;
			}

			/* 使用しない1バイトを読み飛ばす */
			readUnsignedByte();

			switch (dataType) {
				case 0:

					int ox = 0;
					int oy = 0;

					// Signed base offsets, to which each motion adds its displacement.
					ox = readShort();
					oy = readShort();
					int motionTypeNum = readUnsignedByte();

					for(int i=0;i<motionTypeNum;i++){

						int time = -1;
						int motionType = readUnsignedByte();
						int stFrame = readUnsignedByte();
						// Each motion has a start byte and a duration byte, both relative to the
						// entry's start.
						int enFrame = readUnsignedByte()+stFrame;

						// time is the elapsed time inside the motion, capped at its duration and
						// -1 before it starts: for start 10 and duration 20, seqFrame 15 gives 5,
						// 40 gives 20 and 5 gives -1.
						if(enFrame < seqFrame){

							time = enFrame - stFrame;

						}else if(stFrame <= seqFrame){

							time = seqFrame - stFrame;
						}

						if(motionType == 0){

							int spW = readShort();
							int spH = readShort();

							if(time != -1){

								// Linear motion in units of 1/128 per frame: spW 256 and time 5
								// add 10.
								ox = (ox + (time*spW>>7));
								oy = (oy + (time*spH>>7));
							}
						}else if(motionType == 1){

							int spW = readShort();
							int spH = readShort();

							if(time != -1){

								// Accelerating motion: spW 64 and time 10 add 6400 >> 8 = 25.
								ox = (ox + (spW*time*time>>8));
								oy = (oy + (spH*time*time>>8));
							}
						}else if(motionType == 2){

                            /* 半径 */
                            int r = readUnsignedByte();
                            /* 半径の変化速度 */
                            int w = readShort();
                            /* 初期角度 */
                            int a = readUnsignedByte();
                            /* 角速度 */
                            int xs = readShort();
                            /* 角加速度 */
                            int ys = readShort();

							if(time != -1){

								/* 経過時間に応じて半径と角度を求め、円周上の位置へ移動する */
								int addA = (xs * time >> 7);
								int tmpR = r + (w * time >> 7);
								int tmpA = a + addA + (ys * time * time >> 8);
								
								/** 更新移動座標　実際の移動量 */
								int difx = (int) (Math.sin(tmpA * 90 * 1024 >> 16) * tmpR);
								int dify = (int) (Math.cos(tmpA * 90 * 1024 >> 16) * tmpR);

								ox = ox + difx;
								oy = oy + dify;
								
							}
						}
					}

					/** シーケンス番号の次の位置を保持 */
					int tmpPos = pos + 1;
					// tmpPos is one past the sequence byte read as the argument, so the cursor
					// resumes after it once drawSequence has moved the shared buffer. Exceptions
					// while drawing are discarded, so later entries still draw.
					try {
						drawSequence(g, readUnsignedByte(), seqFrame, xx + ox,yy + oy, isRoop);
					} catch (Exception ignore) {

					}
					/* 元に戻す */
					setTargetBuffer(animations[seq]);
					// drawFrame left the cursor on a frame buffer, so the animation buffer is
					// reloaded before continuing.
					pos = tmpPos;

					break;

				case 1:
					// The type 1 body is an object id byte, a size short and that many payload
					// bytes; a size of 0 passes null.
					int objId = readUnsignedByte();

					int dataSize = readShort();

					byte[] data = null;

					if (dataSize != 0) {
						data = new byte[dataSize];
						readBuffer(data);
					}

					// Holds the position after the payload so the loop continues after this entry
					// whatever the callback does with the shared buffer.
					int size = pos;
					if(listener != null){

						if(custom>0){

							// Passes the elapsed time and the entry's span: start 10, end 40 and
							// frame 25 give 15 and 30.
							listener.ianCustomEvent(g,objId, data, seqFrame,(endFrame-startFrame));
						}
					}


					/* 元に戻す */
					setTargetBuffer(animations[seq]);
					pos = size;


					break;

			}
		}

		return frame;
	}

	/**
	 * Unlike the sequence overload, this leaves the origin to playAnimation itself, then clears
	 * the flip mode.
	 */
	public int playAnimation(CpGraphics g, int seq, int frame, int xx, int yy,int attrib,
			boolean isRoop) {

		animationFlip = attrib;

		int count = playAnimation(g,seq,frame, xx, yy, isRoop);
		animationFlip = 0;
		return count;
	}



	/**
	 * drawFrame uses this palette only for images that have a column for it; others draw column 0.
	 */
	public void setConstrainedPalette(int paletteNumber) {

		palette = paletteNumber;
	}


	@Override
	protected void finalize() throws Throwable {

		// Releases the images when the object is finalized, if dispose has not already done so.
		dispose();

	}


	/**
	 * Disposes every image and clears the table, so the instance cannot draw afterwards.
	 */
	public void dispose(){

		if (images != null) {
			for (int i = images.length-1; i >= 0; i--) {
				if (images[i] != null) {
					for (int j = images[i].length-1; j >= 0; j--) {
						if (images[i][j] != null) {
							images[i][j].dispose();
							images[i][j] = null;
						}
					}
				}
			}

			images = null;
		}

	}

	/** カラーモードに応じた画像配列の確保 */
	private CpImage[] createImageArray(int size, boolean isResize) {

		return (isResize) ? new CpImage[size] : new CpImage[size];

	}

	/**
	 * 複数パレットのGIF画像を読み込んで、マルチイメージ配列を作成する。
	 *
	 * @param data           複数パレットを持つGIF画像のバイト配列
	 * @param isResize       パレット付き画像を使うかどうか
	 *
	 * @return 作成したマルチイメージ
	 * @throws Exception     イメージ読み込み失敗時の例外
	 */
	public CpImage[] createMultiPaletteGIFImage(byte[] data,
			  boolean isResize)
			throws Exception {

		// The payload is a length-prefixed base image, a palette count byte, then a size short and
		// bytes for each extra palette.
		setTargetBuffer(data);

		int size;

		/* GIFのバイト配列 */
		byte[] gifData = new byte[readShort()];


		/* バイト配列を読み込む */
		readBuffer(gifData);

		/* 複数イメージに対応した配列 */
		CpImage[] mutiImgArray;

		/* パレットの数 */
		int paretteNumber;

		/* イメージ分の配列を作成 */
		paretteNumber = readUnsignedByte();
		mutiImgArray = createImageArray(paretteNumber, isResize);

		/* イメージを配列にセット */
		mutiImgArray[0] = createImage(gifData, isResize, 0);

		for (int i = 1; i < mutiImgArray.length; i++) {


			// Each extra palette overwrites gifData in place from offset 13, so every later image
			// is built from the base bytes with that palette swapped in.
			size = readShort();

			/* GIFデータに新しいパレットの内容をセット */
			System.arraycopy(data, pos, gifData, 13, size);
            pos+=(size);

			mutiImgArray[i] = createImage(gifData, isResize, i);

		}

		return mutiImgArray;
	}

	/**
	 * GIF形式データよりイメージ作成
	 *
	 * @param gif byte gifデータ
	 * @param isResize boolean パレット付き画像を使うかどうか
	 * @param r イメージ番号
	 * @return CpImage イメージ
	 */
	public CpImage createImage(byte[] gif, boolean isResize, int r)   throws Exception {

		/* イメージ */
		CpImage  img = null;


	    // The payload bytes are read as a file name in the platform charset; the name and
	    // filechange are stored per image so create_deleteImage can reload it. When
	    // Common.CHANGED_ANI_PROC is false the file is fetched and its first 16 bytes are skipped;
	    // otherwise null is returned and drawFrame loads the image on first use.
	    CpImage  vram_img = new CpImage();
	    boolean changedAniProc = Common.CHANGED_ANI_PROC;
	    if (!changedAniProc)
		{
			
			if(filechange == 1){

				String FileName = new String(gif);
				byte[] vram = Main.createImageFile(FileName,1);
				imagesName[r][0] = new String(FileName);
				ary_filechange [r][0] = filechange;
				/* 先頭16バイトを除いて画像を作成 */
				if(vram != null)
					vram_img = CpImage.createImage(vram, 16, vram.length - 16);

				vram = null;
			}else{

				String FileName = new String(gif);

				byte[] vram = Main.createImageFile(FileName,filechange);
				imagesName[r][0] = new String(FileName);
				ary_filechange [r][0] = filechange;
				if(vram != null)
					vram_img = CpImage.createImage(vram, 16, vram.length - 16);
				vram = null;
			}
			img = vram_img;
		}
		else{

			if(filechange == 1){

				String FileName = new String(gif);


				imagesName[r][0] = new String(FileName);
				ary_filechange [r][0] = filechange;
			}else{

				String FileName = new String(gif);

				imagesName[r][0] = new String(FileName);
				ary_filechange [r][0] = filechange;
			}

		}

		return img;
	}

	/**********************************************
	 * 読み込み済みイメージを破棄してイメージ作成
	 * @param r イメージ番号
	 * @return 作成したイメージ
	 */
    public CpImage create_deleteImage(int r){


		listener.DBGPRINT2("imagesName[index][0]="+imagesName[r][0]);


     	// With deleteFlag set (the default; setDelete changes it) column 0 of every image is
     	// disposed first, so drawFrame reloads each of them when next drawn.
     	if(deleteFlag){
        	for(int i=0;i<images.length;i++){
        		if(images[i] != null)
        		{
    				if(images[i][0] != null)
    				{
    					images[i][0].dispose();
    					images[i][0] = null;
    				}
        		}
        	}
    	}

        // Requests garbage collection after the releases, before the new image data is loaded.
        System.gc();

		/* イメージ */

	    CpImage  vram_img = new CpImage();

		// Reloads by the stored name and loading type, so createImage must have run for image r.
		byte[] vram = Main.createImageFile(imagesName[r][0],ary_filechange [r][0]);

		// The palette is recolored in the raw bytes before the image is built: type 0 gives
		// grayscale, 1 red, and any other type sepia.
		if (monoImgFlg[r][0] == 1) {

			listener.DBGPRINT2 ("モノクロ化開始");

			vram_img.releaseF = 1;
			
			/** モノクロ化 */
			if (monoImgFlg[r][1] == 0) {

				gray_scale (vram, 0);	/* グレースケール ( 0 ) */

			} else if(monoImgFlg[r][1] == 1){

				gray_scale (vram, 1);	/* 赤 ( 1 ) */

			}else{
				
				gray_scale (vram, 2);	/* セピア ( 2 ) */            	

			}

		}


		// The first 16 bytes of the file are skipped, as in createImage; a null result leaves the
		// empty CpImage.
		if(vram != null)
			vram_img = CpImage.createImage(vram, 16, vram.length - 16);

		vram = null;

        return vram_img;

	}
	
    public void setMonoFlg(int _no, int _type) {

    	// Types 0, 2 and 3 turn recoloring on with the type stored; create_deleteImage maps 0 to
    	// grayscale and 2 or 3 to sepia. Any other type, 1 included, clears the flag and reloads
    	// the image.
    	switch(_type){
    		case 0:
    		case 2:
    		case 3:
                monoImgFlg[_no][0] = 1;/* モノクロ化フラグON */
                monoImgFlg[_no][1] = _type;/* モノクロ化種類セット */
    			listener.DBGPRINT2 ("モノクロフラグON");
    			break;
			default:
				resetMonoImg(_no);
				break;
    	}
    }
    
    public void resetMonoImg(int _no){
			System.out.print("resetMonoImg:"+_no);
			// Clears the flag before reloading, so the image is built without recoloring.
			monoImgFlg[_no][0]= 0;
			create_deleteImage(_no);
    	
    }

	/**
	 * データ読み込み対象設定
	 *
	 * @param data ターゲットバイト配列
	 */
	private static void setTargetBuffer(byte[] data) {

		// Every read helper depends on this call to start at byte 0 of the buffer being parsed.
		pos = 0;
		target = data;
	}

	private static void readBuffer(byte[] buffer) {

		// Copies exactly buffer.length bytes and throws if fewer remain.
		System.arraycopy(target, pos, buffer, 0, buffer.length);
		pos += buffer.length;
	}

	/**
	 * シリアライズした書式から符号なしbyte型の値を獲得
	 * @return int 獲得データ(1byte)
	 */
	private static int readUnsignedByte() {

		// Masking gives 0 to 255 instead of a signed byte.
		return target[pos++] & 0xFF;
	}

	/**
	 * シリアライズした書式からshortの値を獲得
	 * @return int 獲得データ(2byte)
	 */
	private static int readShort() {

		// Big-endian with a signed high byte: FF 38 gives -200 and 01 2C gives 300.
		int ret = (int) target[pos];
		ret     = (ret << 8);
		pos++;

		ret += target[pos] & 0xFF;
		pos++;

		return ret;
	}

	/**
	 * シリアライズした書式からintの値を獲得
	 * @return int 獲得データ(4byte)
	 */
	private static int readInt() {

		// Big-endian: 00 00 01 00 gives 256.
		int ret = (int) target[pos];
		ret     = (ret << 24);
		pos++;

		ret += ((target[pos] & 0xFF) << 16);
		pos++;

		ret += ((target[pos] & 0xFF) << 8);
		pos++;

		ret += (target[pos] & 0xFF);
		pos++;

		return ret;
	}
	/**
	 * The body is empty, so the calls from drawFrame have no effect.
	 */
	public void checkImage(CpImage idib){
	}
	
	
	public void setDelete(boolean f){
		
		// false keeps other images loaded when create_deleteImage rebuilds one.
		deleteFlag=f;
	}
	/**
	 * パレット(PLTE)の色変換処理
	 * @param   buf     画像データ(PLTEチャンクとCRCを書き換える)
	 * @param   mode    0:グレースケール 1:赤 2:セピア
	 */
	public static void gray_scale(byte[] buf,int mode){

        // Scans for the ASCII bytes P, L, T, E in a row, as a PNG chunk type, takes the big-endian
        // length from the four bytes before P, recolors each RGB triple of the chunk data, then
        // writes a fresh CRC32 of type plus data into the four bytes after it. pro_flg moves from
        // searching (0) to recoloring (1) to writing the CRC (2).
        int pal_size = 0; /* パレットサイズ */
        int e_size = 0; /* 終了位置 */
        boolean palflg = false;
        boolean dataflg = false;
        boolean tflg = false;
        int rgb_flg = 0; /* RGB読み込み */
        int pro_flg = 0; /* 処理分岐 */
        
        int crc_flg = 0;
        byte[] crc_buf = null;

        // Any exception, such as running past the end of buf, is swallowed, leaving buf as
        // modified so far.
        try {
            CRC32 crc32 = new CRC32();

            /* 先頭からPLTEチャンクを検索 */
            for (int i= 0; i < buf.length; i++) {
                /* 処理対象の場所まで飛ばす */
                if (pro_flg == 0) {
                    if (palflg == false) {
                        /* 頭の「P」 */
                        if (buf[i] == (byte)'P' && 4 < i) {
                            palflg = true;
                            /* 4バイト前からサイズを取得 */
                    
                            pal_size = 0;
                            pal_size = ((buf[i-4] << 24) & 0xff000000) | pal_size;
                            pal_size = ((buf[i-3] << 16) & 0x00ff0000) | pal_size;
                            pal_size = ((buf[i-2] << 8) & 0x0000ff00) | pal_size;
                            pal_size = ((buf[i-1] << 0) & 0x000000ff) | pal_size;
                        }
                    } else {
                        if (dataflg == false) {
                            /* 次の「L」 */
                            if (buf[i] == (byte)'L') {
                                dataflg = true;
                            } else {
                                palflg = false;
                            }
                        } else if (tflg == false) {
                            /* 次の「T」 */
                            if (buf[i] == (byte)'T') {
                                tflg = true;
                            } else {
                                palflg = false;
                                dataflg = false;
                            }
                        /* CRC算出開始 */
                        } else {
                            /* 次の「E」 */
                            if (buf[i] == (byte)'E') {
                                // e_size marks the last data byte: with E at 100 and length 768,
                                // data runs from 101 to 868. crc_buf holds the four type bytes
                                // plus the data.
                                pro_flg = 1;
                                /* crc_bufを作成(crc32算出用) */
                                crc_buf = new byte[pal_size + 4];
                                /* 終了位置を指定 */
                                e_size = i + pal_size;
                                crc_flg = 0;
                                crc_buf[crc_flg] = 'P';
                                crc_flg++;
                                crc_buf[crc_flg] = 'L';
                                crc_flg++;
                                crc_buf[crc_flg] = 'T';
                                crc_flg++;
                                crc_buf[crc_flg] = 'E';
                                crc_flg++;
                            } else {
                                palflg = false;
                                dataflg = false;
                                tflg = false;
                            }
                        }
                    }
                /* RGB加算処理 */
                } else if (pro_flg == 1) {

                    /* R読み込み */
                    if (rgb_flg == 0) {
                        // crc_flg moves in step with each data byte, so it indexes the matching
                        // slot of crc_buf.
                        rgb_flg = 1;
                        crc_flg++;
                    /* G読み込み */
                    } else if (rgb_flg == 1) {
                        rgb_flg = 2;
                        crc_flg++;
                    /* B読み込み */
                    } else if (rgb_flg == 2) {
                        // On each third byte the whole triple is converted in place.
                        byte r = buf[i-2];
                        byte g = buf[i-1];
                        byte b = buf[i];
                        int rb, gb, bb,tmpCol;

                        rb = r & 0xff;
                        // Weights the channels by about 0.299, 0.587 and 0.114, truncating each: R
                        // 200, G 100, B 50 give 59 + 58 + 5 = 122.
                        rb = rb * 298912 / 1000000;
                        r = (byte)rb;

                        gb = g & 0xff;
                        gb = gb * 586611 / 1000000;
                        g = (byte)gb;

                        bb = b & 0xff;
                        bb = bb * 114478 / 1000000;
                        b = (byte)bb;

                        tmpCol = (r & 0xff) + (g & 0xff) + (b & 0xff);
                        
                        if(mode == 2){                        

	                        int spEfColorR =tmpCol;
                        	int spEfColorG =tmpCol;
                        	int spEfColorB =tmpCol;

                        	/** 輝度を求め、セピア調の係数を掛ける */
                        	int y = spEfColorR * 306 + spEfColorG * 601 + spEfColorB * 117;
                        	// Since all three inputs equal tmpCol, y is tmpCol * 1024; for 122 the
                        	// channels become 140, 127 and 109. R exceeds 255 and is clamped once
                        	// tmpCol passes 222.
                        	spEfColorR = y * 147 >> 17;
                        	spEfColorG = y * 134 >> 17;
                        	spEfColorB = y * 115 >> 17;

                            /* 範囲外は255に */
                            if (spEfColorR > 255)
                            	spEfColorR = 255;
                            if (spEfColorG > 255)
                            	spEfColorG = 255;
                            if (spEfColorB > 255)
                            	spEfColorB = 255;
                            /* そのまま反映させる */
                            buf[i-2] = (byte)spEfColorR;
                            buf[i-1] = (byte)spEfColorG;
                            buf[i] = (byte)spEfColorB;
                            /* crc_bufに追加 */
                            crc_buf[crc_flg-2] = buf[i-2];
                            crc_buf[crc_flg-1] = buf[i-1];
                            crc_buf[crc_flg] = buf[i];

                        
                        }else{


	                        /* modeによってRGBのGB値を変更 */
	                        buf[i-2] = (byte)tmpCol;
	                        
	                        // Grayscale copies the luminance to all three channels; the red mode
	                        // keeps it in R and zeroes G and B.
	                        if (mode == 0) { /* グレースケールの場合 */
	                            buf[i-1] = (byte)tmpCol;
	                            buf[i] = (byte)tmpCol;
	                        /* 赤の場合 */
	                        } else {
	                            buf[i-1] = (byte)0;
	                            buf[i] = (byte)0;
	                        }
	                        /* crc_bufに追加 */
	                        crc_buf[crc_flg-2] = buf[i-2];
	                        crc_buf[crc_flg-1] = buf[i-1];
	                        crc_buf[crc_flg] = buf[i];
                        }

                        // Moves crc_flg to the next triple's first slot before rgb_flg restarts at
                        // R.
                        crc_flg++;
                        rgb_flg = 0;
                    }
                    /* 終了処理 */
                    if(e_size == i)
                        pro_flg = 2;
                /* 終了処理 */
                } else if (pro_flg == 2) {
                    /* PLTEのcrcを取得 */
                    crc32.update(crc_buf);
                    // This runs on the byte after the last data byte, where the chunk's CRC sits,
                    // so the next four bytes are overwritten big-endian and the scan ends.
                    long crc_vl = crc32.getValue();
                    /* PLTEの後にcrc32の値を記載 */
                    buf[i + 0] = (byte)((crc_vl >> 24) & 0xff);
                    buf[i + 1] = (byte)((crc_vl >> 16) & 0xff);
                    buf[i + 2] = (byte)((crc_vl >> 8) & 0xff);
                    buf[i + 3] = (byte)((crc_vl >> 0) & 0xff);
                    return;
                }
            }

        } catch (Exception e) {
        }
    }
	
	
}
