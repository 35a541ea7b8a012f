package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.media.MediaPlayer;
import com.system.CpGraphics;
import com.system.CpImage;
import com.system.CpStorage;
import java.io.DataInputStream;
import java.io.InputStream;

public class Common implements MediaPlayer.OnCompletionListener{
	protected static int gs_no;
	protected static byte screenOrientation;
	protected static int snd_soundLength;
	protected static CpImage[] backMonoImage = new CpImage[128];
	protected static int[][] buttonState;
	static final String[] soundFileName;
	protected int any_sndDelCnt;
	byte[] buffSave;
	protected byte[] commonImageRefCount;
	protected boolean enableVibration;
	protected boolean isDispConfComm;
	protected int partImageDataCnt;
	protected int progress;
	protected int selectNumber;
	protected int touchNum;
	protected int windowLines;
	protected String[] CNT;
	protected String[] strPartName1;
	protected String[] strPartName2;
	protected String[] countstr;
	protected byte[] partInfoData;
	protected short[][] partInfoData2;
	protected byte[] gs_offset;
	protected short[][][] partId;
	protected String[] strSystemDrawInfo;
	protected int[] systemDrawType;
	protected CpImage[] buttonImage;
	protected sRect[] buttonImageRect;
	protected sRect[] buttonTouchRect;
	protected sRect[] commonTouchRange;
	protected byte[][] commonImageRefCount_base;
	protected String[][] commonImageData_base;
	protected CpImage[][] commonImageDibP_base;
	protected CpImage[][] commonImageBmpP_base;
	protected CpImage[] partImageDibP;
	protected CpImage[] partImageBmpP;
	protected byte[] partImageRefCount;
	protected int[] COMMON_BGM_MAX;
	protected int[] COMMON_SE_MAX;
	protected int[][] snd_pri;
	protected int[][] snd_initPri;
	protected int[] snd_DelCnt;
	protected int[] snd_comBgmMax;
	protected int[] snd_comSeMax;
	protected int[] snd_apPriority;
	public InputStream inst;
	public DataInputStream spin;
	int readOffset;
	int openMode;
	int saveOffset;
	protected int progressMax;
	protected int snd_resBgmMax;
	protected int snd_resSeMax;
	protected int snd_partBgmMax;
	protected int snd_partSeMax;
	protected int snd_bgmLength;
	protected int snd_seLength;
	protected int snd_resLength;
	protected int snd_comLength;
	protected int snd_partLength;
	protected int snd_enableSound;
	protected int EpisodeNum;
	protected byte app_mode;
	protected CpImage[] commonImageDibP;
	protected CpImage[] commonImageBmpP;
	protected String[] commonImageData;
	protected byte[] numPartInEpisode;
	protected byte[] partIndexHead;
	protected boolean[] isPartClear;

	void anyStopSound() {
		int sound = 128;
		// Slot 128 holds this sound. Stopping it resets its delay count.
		if (GCanvas.AudioMan[sound] != null) {
			GCanvas.AudioMan[sound].stop();
			any_sndDelCnt = 0;
		}
	}

	protected void snd_procPriority() {
		for (int i = 2; i < 4; i++) {
			// Only slots 2 and 3 decay, and only while between 1 and 50. Zero and larger values
			// are left unchanged.
			if (snd_apPriority[i] >= 1 && snd_apPriority[i] <= 50) {
				snd_apPriority[i]--;
			}
		}
	}

	protected int checkSoundID(String fileName) {
		int i;
		for (i = 0; i < soundFileName.length; i++) {
			// The match ignores case. An unknown name returns -1.
			if (fileName.equalsIgnoreCase(soundFileName[i])) {
				return i;
			}
		}
		i = -1;
		return i;
	}

	protected int COMMON_SE_POS(int a) {
		// SE entries follow the BGM entries, and part entries follow both. With 10 BGM and 20 SE,
		// SE starts at 10 and part entries at 30.
		return COMMON_BGM_MAX[a] + 0;
	}

	protected int PART_POS_BASE(int a) {
		return COMMON_SE_POS(a) + COMMON_SE_MAX[a];
	}

	protected void snd_initManager(int mode) {
		// Slot order is resident, common, then part. Within each block the BGM slots come before
		// the SE slots.
		snd_bgmLength = snd_resBgmMax + snd_comBgmMax[mode] + snd_partBgmMax;
		snd_seLength = snd_resSeMax + snd_comSeMax[mode] + snd_partSeMax;
		snd_soundLength = snd_bgmLength + snd_seLength;
		snd_resLength = snd_resBgmMax + snd_resSeMax;
		snd_comLength = snd_comBgmMax[mode] + snd_comSeMax[mode];
		snd_partLength = snd_partBgmMax + snd_partSeMax;
		int s = 0;
		int e = snd_resBgmMax;
		int i;
		// BGM slots of the resident, common and part blocks start at priority 50
		for (i = s; i < e; i++) {
			snd_pri[mode][i] = 50;
		}
		s += snd_resLength;
		e += snd_comBgmMax[mode] + s;
		for (i = s; i < e; i++) {
			snd_pri[mode][i] = 50;
		}
		s += snd_comLength;
		e += snd_partBgmMax + s;
		for (i = s; i < e; i++) {
			snd_pri[mode][i] = 50;
		}
		// Every slot of this mode is copied, including ones not set above, so the starting
		// priorities are kept.
		for (i = 0; i < snd_pri[mode].length; i++) {
			snd_initPri[mode][i] = snd_pri[mode][i];
		}
	}

	protected void snd_setEnable(int rate) {
		if (rate < 0) {
			rate = 0;
		}
		// The rate is clamped to 0..10, so 7 gives 0.7 of full volume.
		snd_enableSound = rate > 10 ? 10 : rate;
		float f = snd_enableSound / 10.0F;
		if (snd_enableSound == 0) {
			for (int i = 0; i < GCanvas.AudioMan.length; i++) {
				if (GCanvas.AudioMan[i] != null && !GCanvas.AudioMan[i].isPlaying()) {
					// At zero volume each call counts down an idle player's delay, and the player
					// is disposed once the count reaches 0.
					if (snd_DelCnt[i] <= 0) {
						GCanvas.AudioMan[i].dispose();
					} else {
						snd_DelCnt[i]--;
					}
				}
			}
			return;
		}
	}

	protected String getPartName(int index) {
		String retStr = "";
		if (EpisodeNum != 0) {
			int head = 0;
			for (int i = 0; i < EpisodeNum; i++) {
				head += numPartInEpisode[i];
			}
			// Indexes at or past the total part count of all episodes give an empty name.
			if (head <= index) {
				return retStr;
			}
			// The high byte holds the day in its upper nibble (15 means the final day) and the
			// part kind in its lower nibble. The low byte is the subtitle index. For example,
			// 0x2105 gives day 2, kind 1, subtitle 5.
			int param = partInfoData2[gs_no][index] >> 8 & 0xff;
			String date;
			if (param >> 4 == 15) {
				date = "\u6700\u7d42\u65e5\u30fb";
			} else if (gs_no != 0) {
				date = "" + countstr[(param >> 4) - 1];
			} else {
				date = CNT[param >> 4] + "\u65e5\u76ee\u30fb";
			}
			if ((param & 0xf) == 3) {
				if ((partInfoData2[gs_no][index] & 0xff) != 254) {
					retStr = "\u30a8\u30f3\u30c7\u30a3\u30f3\u30b0";
				} else {
					retStr = "\u30b9\u30bf\u30c3\u30d5\u30ed\u30fc\u30eb";
				}
			} else if ((partInfoData2[gs_no][index] & 0xff) != 255 && (partInfoData2[gs_no][index] & 0xff) != 254) {
				retStr = new StringBuilder(String.valueOf(date)).append(strPartName1[param & 0xf]).append("\u30fb")
						.append(strPartName2[partInfoData2[gs_no][index] & 0xff]).toString();
			} else {
				retStr = new StringBuilder(String.valueOf(date)).append(strPartName1[param & 0xf]).toString();
			}
			return retStr;
		}
		return retStr;
	}

	protected boolean getFinalEpisode(int ep_num, int mode) {
		boolean ret = true;
		int retValue;
		if (EpisodeNum != 0) {
			int head = partIndexHead[ep_num];
			int i = ep_num + gs_offset[gs_no];
			// each episode record is 66 bytes: 2 header bytes, then 4 bytes per part
			for (int part = 0; part < (partInfoData[i * 66 + 1] & 0xff); part++) {
				if ((partInfoData[i * 66 + 2 + part * 4 + 2] & 0xf) == 3) {
					if (mode != 1) {
						// head is advanced only after the check, so head - 1 is the part just
						// before the first kind-3 part. Mode 1 additionally requires subtitle byte
						// 254. With no match, the result stays true.
						ret = isPartClear[head - 1];
						break;
					}
					if ((partInfoData[i * 66 + 2 + part * 4 + 3] & 0xff) == 254) {
						ret = isPartClear[head - 1];
						break;
					}
				}
				head++;
			}
			retValue = ret ? 1 : 0;
			return retValue != 0;
		}
		retValue = ret ? 1 : 0;
		return retValue != 0;
	}

	protected int getPartIndex(int _id) {
		int i = -1;
		for (int ep = 0; ep < EpisodeNum; ep++) {
			for (int j = 0; j < numPartInEpisode[ep]; j++) {
				// Ids are stored as shorts, so masking compares them as unsigned 16-bit values.
				if ((partId[gs_no][ep][j] & 0xffff) == _id) {
					return partIndexHead[ep] + j;
				}
			}
		}
		return i;
	}

	protected void drawSystemWindow(CpGraphics g) {
		switch (systemDrawType[0]) {
			case 1:
			case 2:
			case 9:
			case 11:
				drawSystemSelect(g, selectNumber);
				break;
			case 3:
			case 4:
			case 14:
				drawSystemSelect(g, selectNumber);
				break;
			case 7:
				// A raw 100 is treated as complete, so the bar fills. progressMax must be nonzero.
				if (progress == 100) {
					progress = progressMax;
				}
				DBGPRINT2("pogress=" + progress + ":progressMax=" + progressMax);
				drawProgressBar(g, 360, 240, 350, progress * 100 / progressMax);
				break;
			default:
				break;
		}
	}

	protected void drawSystemSelect(CpGraphics g, int select) {
		switch (systemDrawType[0]) {
			case 2:
			case 3:
				{
					int namePosX = 120;
					int namePosY = 116;
					int offsetPosY = 0;
					int menuMax;
					if (systemDrawType[0] == 3) {
						menuMax = 3;
					} else {
						menuMax = 2;
					}
					// Rows are 32 px apart, and entry 0 of strSystemDrawInfo is not drawn as a
					// row.
					for (int i = 0; i < menuMax; i++) {
						if (select == i) {
							drawWindow(g, 45, offsetPosY + 104, 4);
						}
						g.drawString(strSystemDrawInfo[i + 1], namePosX, namePosY + offsetPosY, true, true);
						offsetPosY += 32;
					}
					break;
				}
			case 9:
				// touchNum -1 means nothing is touched.
				if (touchNum != -1) {
					drawWindow(g, commonTouchRange[touchNum].x, commonTouchRange[touchNum].y, 100, 18, 6, true);
					String s = Main.RECODE[0];
					String str;
					if (touchNum == 2) {
						str = Main.RECODE[4];
					} else {
						str = Main.RECODE[0];
					}
					// shadow first, then the text one pixel up and left
					g.setColor(12566465);
					g.drawString(str, commonTouchRange[touchNum].x + 50 + 1, commonTouchRange[touchNum].y + 10 + 1,
							true, true);
					g.setColor(8203779);
					g.drawString(str, commonTouchRange[touchNum].x + 50, commonTouchRange[touchNum].y + 10, true, true);
				}
				break;
			case 11:
				{
					int namePosX = 120;
					int namePosY = 116;
					int offsetPosY = 0;
					for (int i = 0; i < 3; i++) {
						if (select == i) {
							drawWindow(g, 45, offsetPosY + 104 + 20, 4);
						}
						g.drawString(strSystemDrawInfo[i + 1], namePosX, namePosY + offsetPosY + 20, true, true);
						offsetPosY += 32;
					}
					break;
				}
			default:
				break;
		}
	}

	protected void drawProgressBar(CpGraphics g, int ber, int max) {
		if (max != 0) {
			int progX = 48;
			int progY = 2;
			int progW;
			if (ber >= max) {
				progW = 144;
			} else {
				// A full bar is 144 px wide. For example, 30 of 60 gives 72.
				progW = ber * 144 / max;
			}
			int lineW = progW + 47;
			// Each window line past the second moves the bar down 15 px. For example, 4 lines give
			// y = 2 + 30 + 46 = 78.
			progY += (windowLines - 2) * 15 + 46;
			g.setColor(47109);
			g.fillRect(progX, progY, progW, 10, true);
			if (progW > 0) {
				g.setColor(4381254);
				g.drawLine(progX, progY, lineW, progY, true);
				g.setColor(8715399);
				g.drawLine(progX, progY + 1, lineW, progY + 1, true);
				g.setColor(38916);
				g.drawLine(progX, progY + 8, lineW, progY + 8, true);
				g.setColor(28675);
				g.drawLine(progX, progY + 9, lineW, progY + 9, true);
			}
		}
	}

	protected void drawTouchButton(CpGraphics g) {
		if ((Main.checkOrientation(1) || Main.checkOrientation(2)) && Main.getSecondScreenY() != 240) {
			g = GCanvas.getGraphics2();
		}
		for (int i = 0; i < 65; i++) {
			// An image number above 255 marks a press-highlight overlay instead of a button image.
			if (255 < buttonState[i][2]) {
				if (buttonState[i][1] > 0) {
					g.setColor(16777215);
					g.setAlpha(85);
					g.fillRect(buttonTouchRect[i].x, buttonTouchRect[i].y, buttonTouchRect[i].w, buttonTouchRect[i].h,
							true);
					g.setAlpha(255);
					setButtonImage(15);
					if (buttonState[i][1] == 2 || buttonState[i][1] == 3) {
						int x = buttonTouchRect[i].x;
						int y = buttonTouchRect[i].y;
						int yy = 0;
						if (!Main.checkOrientation(0)) {
							x -= 3;
							yy = 7;
						}
						int y2 = 0;
						if (buttonState[i][1] == 3) {
							y2 = 30;
						}
						// Buttons below index 60 put the indicator above the rect; the others put
						// it below. Column 0 or 30 picks the sheet cell, and state 3 uses row 30.
						if (i - 56 < 4) {
							g.drawImage2(buttonImage[15], x, y - buttonTouchRect[i].h - yy, 0, y2, 30, 30, true);
						} else {
							g.drawImage2(buttonImage[15], x, y + buttonTouchRect[i].h, 30, y2, 30, 30, true);
						}
					}
				}
			} else if (buttonState[i][0] == 1) {
				int iNum = buttonState[i][2];
				int aH = buttonImageRect[i].y;
				setButtonImage(iNum);
				// pressed buttons use the lower half of the image
				if (buttonState[i][1] > 0) {
					aH = buttonImageRect[i].y + buttonImageRect[i].h;
				}
				int x = buttonTouchRect[i].x;
				int y = buttonTouchRect[i].y;
				if (iNum == 24 && screenOrientation == 2) {
					y = 0;
					// The pinned y is written back so the touch rect matches where the image is
					// drawn.
					buttonTouchRect[i].y = (short) y;
				}
				g.drawImage2(buttonImage[iNum], x, y, buttonImageRect[i].x, aH, buttonImageRect[i].w,
						buttonImageRect[i].h, true);
			}
			// The draw request is cleared every frame, so a button must be re-requested to stay
			// visible.
			buttonState[i][0] = 0;
		}
	}

	protected boolean beginReadFromScratchPad(int type, int address) {
		boolean result = false;
		if (type >= 0 && type <= 3) {
			switch (type) {
				case 0:
					try {
						// The previous stream is closed before reopening. A missing or unreadable
						// file makes the call return false without seeking.
						endRead();
						inst = new DataInputStream(new CpStorage("config.out").openInputStreamSD());
						spin = new DataInputStream(inst);
						break;
					} catch (Exception e) {
						return result;
					}
				case 1:
				case 3:
					{
						String filename;
						if (type == 1) {
							filename = "save.out";
						} else {
							filename = "save_auto.out";
						}
						try {
							endRead();
							inst = new DataInputStream(new CpStorage(filename).openInputStreamSD());
							spin = new DataInputStream(inst);
							readOffset = 0;
							break;
						} catch (Exception e) {
							return result;
						}
					}
				case 2:
					// Type 2 opens no file and only shifts the seek position by 4432.
					address += 4432;
					break;
				default:
					break;
			}
			seek(address);
			result = true;
		}
		return result;
	}

	protected boolean beginWriteToScratchPad(int type, int address) {
		boolean result = false;
		if (type >= 0 && type <= 3) {
			switch (type) {
				case 0:
					try {
						// The whole current file is read into buffSave before the offset is
						// recorded, so the rest of the file is at hand when a single field is
						// written.
						buffSave = new byte[80];
						beginReadFromScratchPad(type, 0);
						read(buffSave);
						endRead();
						openMode = 0;
						saveOffset = address;
						break;
					} catch (Exception e) {
						return result;
					}
				case 1:
					try {
						buffSave = new byte[4352];
						beginReadFromScratchPad(type, 0);
						read(buffSave);
						endRead();
						openMode = 1;
						saveOffset = address;
						break;
					} catch (Exception e) {
						return result;
					}
				case 2:
					{
						// Type 2 opens nothing and still reports success.
						int i = address + 4432;
						break;
					}
				case 3:
					try {
						buffSave = new byte[4352];
						beginReadFromScratchPad(type, 0);
						read(buffSave);
						endRead();
						openMode = 2;
						saveOffset = address;
						break;
					} catch (Exception e) {
						return result;
					}
				default:
					break;
			}
			result = true;
		}
		return result;
	}

	protected int snd_getEnable() {
		return snd_enableSound;
	}

	protected void writeSoundVibeConfig() {
		int i = 1;
		// Config bytes: 1 is the display flag, 2 the sound level, 3 vibration. Each write reopens
		// the file, and each step runs only if the previous open succeeded.
		if (beginWriteToScratchPad(0, 2)) {
			writeByte(snd_getEnable());
			endWrite();
			if (beginWriteToScratchPad(0, 3)) {
				writeByte(enableVibration ? 1 : 0);
				endWrite();
				if (beginWriteToScratchPad(0, 1)) {
					writeByte(!isDispConfComm ? 0 : i);
					endWrite();
				}
			}
		}
	}

	protected void writePartDataDLState(int addr, int _state) {
		// The download state for each part is one byte from config offset 26.
		if (beginWriteToScratchPad(0, addr + 26)) {
			writeByte(_state);
			endWrite();
		}
	}

	protected void writeSavedPartIndex(int addr, int _index, int _gsno) {
		// Saved part indexes are 2-byte values from offset 28, packed as gs_no in the high byte.
		// For example, gs_no 1 and index 5 give 0x0105 (261). The index must stay below 256 or it
		// spills into the gs_no byte.
		if (beginWriteToScratchPad(0, (addr << 1) + 28)) {
			int savedPartIndex = _gsno << 8 | _index;
			writeShort(savedPartIndex);
			endWrite();
		}
	}

	protected boolean disposeImage(int _id) {
		boolean result = false;
		if (_id >= 0) {
			int id;
			// Ids at or past the common-image end are part images. The exceptions are 338/339 in
			// app_mode 0 and 323/324 in app_mode 1, which stay in the common table.
			if (_id >= getCommonImageEnd() && (_id != 338 && _id != 339 || app_mode != 0)
					&& (_id != 323 && _id != 324 || app_mode != 1)) {
				id = _id - getCommonImageEnd();
				if (partImageDataCnt <= id) {
					return result;
				}
				partImageRefCount[id]--;
				// Releasing past zero is accepted only while the bitmap is still loaded. The count
				// is then clamped to 0 so the image gets disposed; otherwise it returns false.
				if (partImageRefCount[id] < 0) {
					if (partImageDibP[id] == null || partImageDibP[id].m_bmp == null) {
						return result;
					}
					partImageRefCount[id] = 0;
				}
				if (partImageRefCount[id] == 0) {
					if (partImageDibP[id] != null) {
						partImageDibP[id].dispose();
						// If disposing cleared the bitmap, the mono backing image it referenced is
						// also freed and its slot cleared.
						if (partImageDibP[id].m_bmp == null && partImageDibP[id].MonoNo > -1) {
							int monoNo = partImageDibP[id].MonoNo;
							if (backMonoImage[monoNo] != null) {
								backMonoImage[monoNo].dispose();
								backMonoImage[monoNo] = null;
							}
						}
						partImageDibP[id] = null;
					}
					if (partImageBmpP[id] != null) {
						partImageBmpP[id].dispose();
						if (partImageBmpP[id].m_bmp == null && partImageBmpP[id].MonoNo > -1) {
							int monoNo = partImageBmpP[id].MonoNo;
							if (backMonoImage[monoNo] != null) {
								backMonoImage[monoNo].dispose();
								backMonoImage[monoNo] = null;
							}
						}
						partImageBmpP[id] = null;
					}
				}
			} else {
				commonImageDibP = commonImageDibP_base[app_mode];
				commonImageBmpP = commonImageBmpP_base[app_mode];
				commonImageData = commonImageData_base[app_mode];
				commonImageRefCount = commonImageRefCount_base[app_mode];
				id = _id;
				// Common ids above 300 share the same table, so 338 maps to slot 38.
				if (id > 300) {
					id -= 300;
				}
				commonImageRefCount[id]--;
				if (commonImageRefCount[id] < 0) {
					if (commonImageDibP[id] == null || commonImageDibP[id].m_bmp == null) {
						return result;
					}
					commonImageRefCount[id] = 0;
				}
				if (commonImageRefCount[id] == 0) {
					if (commonImageDibP[id] != null) {
						commonImageDibP[id].dispose();
						if (commonImageDibP[id].m_bmp == null && commonImageDibP[id].MonoNo > -1) {
							int monoNo = commonImageDibP[id].MonoNo;
							if (backMonoImage[monoNo] != null) {
								backMonoImage[monoNo].dispose();
								backMonoImage[monoNo] = null;
							}
						}
						commonImageDibP[id] = null;
						// Both the working alias and the per-mode base array are cleared, so a
						// later reload sees an empty slot.
						commonImageDibP_base[app_mode][id] = null;
					}
					if (commonImageBmpP[id] != null) {
						commonImageBmpP[id].dispose();
						if (commonImageBmpP[id].m_bmp == null && commonImageBmpP[id].MonoNo > -1) {
							int monoNo = commonImageBmpP[id].MonoNo;
							if (backMonoImage[monoNo] != null) {
								backMonoImage[monoNo].dispose();
								backMonoImage[monoNo] = null;
							}
						}
						commonImageBmpP[id] = null;
						commonImageBmpP_base[app_mode][id] = null;
					}
				}
			}
			result = true;
		}
		return result;
	}
}
