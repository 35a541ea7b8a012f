package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.media.MediaPlayer;
import com.system.CpGraphics;
import com.system.CpImage;

public class Common implements MediaPlayer.OnCompletionListener
{
	protected static int gs_no;
	protected static int snd_soundLength;					// サウンド数

	protected int auto_item_no;
	protected int isEpsode_num;								// エピソード番号
	protected int menu_roll_proc;							// メニュー回転の進行
	public int screen_dummy_unused_guard;
	protected int screen;									// 画面状態
	protected int selectEpisode;
	protected int selectNumber;								// 選択アイテムカーソル
	protected int state;									// 画面処理
	protected String strSystemDrawInfoMsg;					// メニュー上部にシステムが表示するメッセージ
	protected int system_title_num;							// システムバーのメッセージ
	protected byte visble_load;
	protected boolean visble_viblat;
	protected int windowLines;
	protected String [] strSystemDrawInfo;
	protected int [] systemDrawType;
	protected sRect [] commonTouchRange;					// タッチ範囲
	protected CpImage [] subTitle_image;
	protected CpImage [] ig_addImg;
	protected int settingFrom;								// 設定を開いた元
	protected CpImage [][] commonImageDibP_base;
	protected CpImage [][] commonImageBmpP_base;
	protected boolean [] snd_isPlay;						// 再生要求
	protected boolean [] snd_isStop;						// 停止要求
	protected boolean isDrawMenuBgOffScreen;				// メニュー背景のオフスクリーンへの書き込みが必要か
	protected int snd_currentBgm;							// 現在のBGM
	protected int snd_enableSound;
	protected byte app_mode;
	protected CpImage [] commonImageDibP;
	protected CpImage [] commonImageBmpP;
	protected String GS_name;								// 章の名前
	protected byte gsn_on;									// GS_nameの色を変えるかのフラグ
	protected CpImage menuBgOffScreen;						// メニュー背景
	protected String [] strEpisodeName;
	protected boolean isDrawWinMessage;						// メッセージ位置を高くするかのフラグ
	protected int snd_enableSE;

	/**
	 * メニュー背景をオフスクリーンに描画
	 */
	protected void updateMenuBgOffScreen()
	{
		int apb = 0;
		// app_mode selects the image set, so it must be a valid first index into both base arrays
		// before anything below uses commonImageDibP.
		commonImageDibP = commonImageDibP_base[app_mode];
		commonImageBmpP = commonImageBmpP_base[app_mode];
		if (isDrawMenuBgOffScreen || menuBgOffScreen != null)
		{
			DBGPRINT3("実行:updateMenuBgOffScreen");
			CpGraphics g = menuBgOffScreen.getGraphics();
			if (screen == 76)
			{
				g.setColor(0);
				g.fillRect(0, 0, 240, 240, true);
				isDrawMenuBgOffScreen = false;
			}
			else
			{
				if (commonImageDibP[0] != null)
				{
					g.setColor(0);
					g.fillRect(0, 0, 240, 240, true);
				}
				// 背景を左右反転して並べる
				g.drawImage(commonImageDibP[0], 0, 0, true);
				g.setFlipMode(1);
				// The mirrored copy is drawn at x 120, so a 120-wide background fills the 240-wide
				// screen as a symmetric pair.
				g.drawImage(commonImageDibP[0], 120, 0, true);
				g.setFlipMode(0);
				// Windows and menus are drawn only while ig_addImg[11] is null, and only this
				// branch clears isDrawMenuBgOffScreen, so with that image present the flag stays
				// set.
				if (ig_addImg[11] == null)
				{
					int windowType = systemDrawType[1];
					int def = 0;
					switch (windowType)
					{
						case 0:
						{
							int posY = 5;
							int drawType = systemDrawType[0];
							switch (state)
							{
								case 12:
								case 15:
								case 18:
								case 26:
								case 28:
								case 29:
								case 30:
								case 46:
								case 49:
								case 123:
								{
									drawWindow(g, 45, posY, 150, 100, 3, false);
									break;
								}
								case 27:
								{
									drawWindow(g, 45, posY, 150, 60, 3, false);
									break;
								}
								case 107:
								case 108:
								{
									// def counts the short 40-high windows; the apb adjustments
									// below take effect only when def is nonzero.
									def++;
									drawWindow(g, 45, posY, 150, 40, 3, false);
									break;
								}
								case 109:
								{
									if (Main.checkOrientation(0))
									{
										drawWindow(g, 45, posY, 150, 80, 3, false);
										break;
									}
									drawWindow(g, 45, posY, 150, 101, 3, false);
									break;
								}
								default:
								{
									def++;
									drawWindow(g, 45, posY, 150, 40, 3, false);
									break;
								}
							}
							posY = 8;
							if (systemDrawType[0] == 4)
							{
								apb = 2;
							}
							if (systemDrawType[0] == 14 || systemDrawType[0] == 9)
							{
								apb = 2;
							}
							if (systemDrawType[0] == 10 || systemDrawType[0] == 1)
							{
								apb = 3;
							}
							if (def == 0)
							{
								apb = 0;
							}
							// Screen 96 draws its three info strings at x 65, 110 and 155, then
							// leaves case 0 early, skipping the title and episode name; the
							// GS_name and systemDrawType steps below still run.
							if (screen == 96)
							{
								int iOfsX = 65;
								if (!Main.checkOrientation(0))
								{
									setSize(33);
									drawSystemText(g, 45, posY, system_title_num);
									posY = 46;
								}
								else
								{
									posY = 61;
								}
								setSize(22);
								g.setColor(16776960);
								for (int infoIndex = 0; infoIndex < 3; infoIndex++)
								{
									g.drawString(strSystemDrawInfo[infoIndex + 1], iOfsX + infoIndex * 45, posY, true, false);
								}
								if (Main.checkOrientation(0))
								{
									posY = 2;
								}
								else
								{
									posY = 25;
								}
								setSize(18);
								drawSystemMessage(g, strSystemDrawInfoMsg, posY + 6);
								setSize(24);
								break;
							}
							// These screens force apb to 3 whatever def is, so the message starts
							// at 21 (17 on screen 101).
							if (screen == 94 || screen == 95 || screen == 101)
							{
								posY = 8;
								apb = 3;
							}
							DBGPRINT("system_title_num=" + system_title_num);
							setSize(22);
							if (system_title_num != -1)
							{
								drawSystemText(g, 45, posY, system_title_num);
							}
							setSize(24);
							// Each apb step lifts the message 3 px: apb 0 gives 30, 2 gives 24, 3
							// gives 21.
							posY = 30 - apb * 3;
							if (screen == 101)
							{
								posY -= 4;
							}
							int msgType = systemDrawType[0];
							// isDrawWinMessage is one-shot: drawSystemMessage clears it, so the 6
							// px lift applies only to the next message drawn.
							if (isDrawWinMessage && screen != 101)
							{
								posY -= 6;
							}
							setSize(18);
							if (screen == 36)
							{
								posY -= 8;
							}
							drawSystemMessage(g, strSystemDrawInfoMsg, posY + 6);
							// -1 means no episode name; any other value must index strEpisodeName.
							if (isEpsode_num != -1)
							{
								g.drawString(strEpisodeName[isEpsode_num], 120, posY + 8, true, true);
							}
							setSize(24);
							break;
						}
						case 1:
							drawWindow(g, 0, 188, 1);
							break;
						default:
							break;
					}
					if (GS_name != null)
					{
						// Makes the next drawSystemMessage call draw in yellow; that call resets
						// the flag, so only GS_name is coloured.
						gsn_on = 1;
						if (screen == 36)
						{
							apb -= 15;
						}
						else if (screen == 18)
						{
							apb += 2;
						}
						if (systemDrawType[0] == 9)
						{
							drawSystemMessage(g, GS_name, apb + 22);
						}
						else
						{
							drawSystemMessage(g, GS_name, apb + 28);
						}
					}
					switch (systemDrawType[0])
					{
						case 2:
						case 3:
						{
							int offsetPosY = 0;
							int menuMax;
							if (systemDrawType[0] == 3)
							{
								menuMax = 3;
							}
							else
							{
								menuMax = 2;
							}
							for (int i = 0; i < menuMax; i++)
							{
								drawWindow(g, 45, offsetPosY + 104, 5);
								offsetPosY += 32;
							}
							break;
						}
						case 4:
						case 14:
						{
							// Starts from 9 items. Vibration, the load item, settingFrom 1 and the
							// screen overrides each shrink the count, and the id list is shifted
							// to match.
							int menu_max = 9;
							if (visble_viblat)
							{
								menu_max = 8;
							}
							if (visble_load == 1)
							{
								menu_max--;
							}
							if (screen == 94)
							{
								menu_max = 5;
							}
							else if (screen == 101)
							{
								menu_max = 50;
							}
							int loop = 5;
							int [] menu_id = new int[9];
							menu_id[0] = 20;
							menu_id[2] = 10;
							menu_id[3] = 40;
							menu_id[4] = 50;
							menu_id[5] = 60;
							menu_id[6] = 80;
							menu_id[7] = 30;
							menu_id[8] = 70;
							int i;
							if (visble_viblat)
							{
								// Removes the entry at index 2 by shifting 3..8 down one; index 8
								// keeps its old value but lies past menu_max.
								for (i = 0; i < 6; i++)
								{
									menu_id[i + 2] = menu_id[i + 3];
								}
							}
							if (systemDrawType[0] == 14 && visble_load == 1)
							{
								for (i = 0; i < 8; i++)
								{
									menu_id[i] = menu_id[i + 1];
								}
							}
							if (screen != 101 && screen != 94 && settingFrom == 1)
							{
								// Drops the entry at 5 - (9 - menu_max). With menu_max 9 that
								// removes id 60 and moves 80, 30, 70 into 5..7.
								for (i = 0; i < 3; i++)
								{
									menu_id[5 - (9 - menu_max) + i] = menu_id[6 - (9 - menu_max) + i];
								}
								menu_max--;
							}
							// 描画順の選択位置からのずれ
							int [] drawpDefault = new int[5];
							// Negative offsets are stored as menu_max - k so the modulo below
							// stays non-negative. The unset last entry is 0, the selected item,
							// which is therefore drawn last and on top.
							drawpDefault[0] = menu_max - 2;
							drawpDefault[1] = 2;
							drawpDefault[2] = menu_max - 1;
							drawpDefault[3] = 1;
							int [] drawp = drawpDefault;
							// [0]:静止時 [1]:正方向回転 [2]:逆方向回転
							float [][] scalDefault = new float[3][];
							scalDefault[0] = new float[]{0.75F, 0.75F, 0.9F, 0.9F, 1.0F, 0.0F, 0.0F};
							scalDefault[1] = new float[]{0.9F, 0.6F, 1.0F, 0.75F, 0.9F, 0.0F, 0.0F};
							scalDefault[2] = new float[]{0.6F, 0.9F, 0.75F, 1.0F, 0.9F, 0.0F, 0.0F};
							int [][] posYDefault = new int[3][];
							int [] posYStill = new int[7];
							posYStill[0] = 50;
							posYStill[1] = 123;
							posYStill[2] = 62;
							posYStill[3] = 106;
							posYStill[4] = 82;
							posYDefault[0] = posYStill;
							int [] posYForward = new int[7];
							posYForward[0] = 62;
							posYForward[1] = 123;
							posYForward[2] = 82;
							posYForward[3] = 123;
							posYForward[4] = 106;
							posYDefault[1] = posYForward;
							int [] posYBackward = new int[7];
							posYBackward[0] = 50;
							posYBackward[1] = 106;
							posYBackward[2] = 50;
							posYBackward[3] = 82;
							posYBackward[4] = 62;
							posYDefault[2] = posYBackward;
							float [][] scal = scalDefault;
							int [][] PosY = posYDefault;
							// Wide orientation shows 7 bars instead of 5, so it needs its own
							// offsets, scales and heights. menu_max must be at least 3 here.
							if (!Main.checkOrientation(0))
							{
								int [] drawpWide = new int[7];
								drawpWide[0] = menu_max - 3;
								drawpWide[1] = 3;
								drawpWide[2] = menu_max - 2;
								drawpWide[3] = 2;
								drawpWide[4] = menu_max - 1;
								drawpWide[5] = 1;
								drawp = drawpWide;
								float [][] scalWide = new float[3][];
								scalWide[0] = new float[]{0.75F, 0.75F, 0.9F, 0.9F, 1.0F, 1.0F, 1.0F};
								scalWide[1] = new float[]{0.9F, 0.6F, 1.0F, 0.75F, 1.0F, 0.9F, 1.0F};
								scalWide[2] = new float[]{0.6F, 0.9F, 0.75F, 1.0F, 0.9F, 1.0F, 1.0F};
								int [][] posYWide = new int[3][];
								posYWide[0] = new int[]{52, 202, 64, 184, 82, 162, 122};
								posYWide[1] = new int[]{64, 202, 82, 202, 122, 184, 162};
								posYWide[2] = new int[]{52, 184, 52, 162, 64, 122, 82};
								loop = 7;
								scal = scalWide;
								PosY = posYWide;
							}
							CpImage pBmp = CpImage.createImage(420, 90);
							pBmp.getGraphics();
							for (i = 0; i < loop; i++)
							{
								CpGraphics g2 = pBmp.getGraphics();
								// Wraps around the list. With menu_max 9 and selectNumber 0,
								// offset 7 shows item 7. selectNumber must not be negative.
								int pas = (selectNumber + drawp[i]) % menu_max;
								if (screen == 94)
								{
									IG_drawIgiariBar(g2, pas);
								}
								else if (screen == 101)
								{
									drawAchieveList(g2, pas);
								}
								else
								{
									drawMenuBar(g2, menu_id[pas]);
									int menuId = menu_id[pas];
								}
								// 奥の項目ほど暗くする
								g2.setColor(0);
								// The two farthest bars get the darkest tint; the last, selected
								// bar gets none.
								if (i < 2)
								{
									g2.setAlpha(136);
									g2.fillRect(0, 0, 140, 30, true);
								}
								else if (i < loop - 1)
								{
									g2.setAlpha(85);
									g2.fillRect(0, 0, 140, 30, true);
								}
								int roll_prc = menu_roll_proc;
								int roll = 1;
								// The sign of menu_roll_proc picks the forward (row 1) or backward
								// (row 2) target; its magnitude over 3 is the blend factor.
								if (menu_roll_proc < 0)
								{
									roll_prc = -roll_prc;
									roll = 2;
								}
								// Example: still scale 0.75, forward target 0.9, roll_prc 1 gives
								// 0.75 + 0.15 / 3 = 0.8; position 50 toward 62 gives 54.
								float scl = scal[0][i] + (scal[roll][i] - scal[0][i]) * roll_prc / 3.0F;
								int posy = PosY[0][i] + (PosY[roll][i] - PosY[0][i]) * roll_prc / 3;
								// Centres the 140-wide bar: scale 0.75 gives x = (240 - 105) / 2 =
								// 67.
								g.drawScaleImage(pBmp, (int) (240.0F - 140.0F * scl) / 2, posy, scl, 0);
							}
							pBmp.dispose();
							break;
						}
						case 6:
						{
							int episode = selectEpisode;
							DBGPRINT3("WINDOW_DRAW_TYPE_PART_SELECT:episode=" + episode);
							int drawItemNum = 5;
							if (gs_no == 1)
							{
								drawItemNum--;
							}
							// pos holds previous, current and next (drawItemNum - 1, 0, 1)
							// relative to the selected episode, wrapping at drawItemNum.
							int [] pos = new int[3];
							pos[0] = drawItemNum - 1;
							pos[2] = 1;
							int w = 145;
							boolean right = true;
							if (!Main.checkOrientation(0))
							{
								right = false;
								w = 160;
							}
							// Shift binds looser than minus, so this is (240 - w) >> 1. With w 145
							// the three panels start at -98, 47 and 192.
							int bg_x = 240 - w >> 1;
							bg_x -= w;
							for (int i = 0; i < 3; i++)
							{
								int no = (pos[i] + episode) % drawItemNum;
								DBGPRINT3("no=" + no);
								// Subtitle images load on first use and stay cached in
								// subTitle_image.
								if (subTitle_image[no] == null)
								{
									if (gs_no == 0)
									{
										subTitle_image[no] = CpImage.createImage(Integer.valueOf(2130837630 + no));
									}
									else if (gs_no == 1)
									{
										subTitle_image[no] = CpImage.createImage(Integer.valueOf(2130837636 + no));
									}
									else if (gs_no == 2)
									{
										subTitle_image[no] = CpImage.createImage(Integer.valueOf(2130837641 + no));
									}
								}
								if (subTitle_image[no] != null)
								{
									if (right)
									{
										g.drawScaleImage(subTitle_image[no], bg_x + (w >> 1), 0, 0.74F, 1);
									}
									else
									{
										g.drawScaleImage(subTitle_image[no], bg_x + (w >> 1), 0, 1.0F, 1);
									}
								}
								bg_x += w;
							}
							g.setColor(6710354);
							g.setAlpha(191);
							g.fillRect(0, 0, 240, 240, true);
							// Restores full opacity so later drawing is not tinted.
							g.setAlpha(255);
							break;
						}
						case 7:
						{
							int windowHeight = (windowLines - 2) * 15 + 140;
							break;
						}
						case 9:
						{
							boolean right = true;
							if (!Main.checkOrientation(0))
							{
								right = false;
							}
							for (int i = 0; i < 2; i++)
							{
								int x;
								int y;
								if (right)
								{
									x = i * 120;
									y = 86;
								}
								else
								{
									x = 60;
									y = i * 54 + 86;
								}
								drawWindow(g, x + 5, y, 110, 24, 9, true);
								// commonTouchRange[0..2] are set here while drawing, so the touch
								// areas always match the drawn buttons.
								commonTouchRange[i].x = (short) (x + 10);
								commonTouchRange[i].y = (short) (y + 16);
								commonTouchRange[i].w = 100;
								commonTouchRange[i].h = 22;
								drawWindow(g, commonTouchRange[i].x, commonTouchRange[i].y, 100, 22, 7, true);
								drawWindow(g, x + 25, y - 13, 16);
								String str = Main.RECODE[0];
								g.setColor(12566465);
								// Drawing first in the light colour, offset by 1 px, gives the
								// dark text a drop shadow.
								g.drawString(str, x + 60 + 1, commonTouchRange[i].y + 10 + 1, true, true);
								g.setColor(8203779);
								g.drawString(str, x + 60, commonTouchRange[i].y + 10, true, true);
								str = Main.RECODE[i + 1];
								setSize(18);
								g.setColor(12566465);
								g.drawString(str, x + 60 + 1, y - 8 + 1, true, true);
								g.setColor(8203779);
								g.drawString(str, x + 60, y - 8, true, true);
								g.setColor(16777215);
								String saveInfo;
								if (i == 0)
								{
									// Slot 0 shows saveData1.date and slot 1 shows saveData0.date.
									if (!checkFile("saveData1.date"))
									{
										str = "セーブデータがありません";
										g.drawString(str, x + 60, y + 8, true, true);
										drawSelectWindow(g, commonTouchRange[i].x, commonTouchRange[i].y, 100, 22, 2);
										str = Main.RECODE[0];
										g.setColor(5975043);
										g.drawString(str, x + 60, commonTouchRange[i].y + 10, true, true);
									}
									else
									{
										byte [] Buf = new byte[128];
										beginReadFromResource("saveData1.date");
										read(Buf);
										endRead();
										// Bytes 120 to 122 are zeroed so they never reach the
										// displayed text. trim then strips the zero bytes and
										// padding at both ends.
										Buf[122] = 0;
										Buf[121] = 0;
										Buf[120] = 0;
										saveInfo = new String(Buf).trim();
										g.drawString(saveInfo, x + 60, y + 8, true, true);
									}
								}
								else if (!checkFile("saveData0.date"))
								{
									saveInfo = "セーブデータがありません";
									g.drawString(saveInfo, x + 60, y + 8, true, true);
									drawSelectWindow(g, commonTouchRange[i].x, commonTouchRange[i].y, 100, 22, 2);
									saveInfo = Main.RECODE[0];
									g.setColor(5975043);
									g.drawString(saveInfo, x + 60, commonTouchRange[i].y + 10, true, true);
								}
								else
								{
									byte [] Buf = new byte[128];
									beginReadFromResource("saveData0.date");
									read(Buf);
									endRead();
									Buf[122] = 0;
									Buf[121] = 0;
									Buf[120] = 0;
									saveInfo = new String(Buf).trim();
									g.drawString(saveInfo, x + 60, y + 8, true, true);
								}
								setSize(24);
							}
							int x;
							int y;
							if (right)
							{
								x = 70;
								y = 130;
							}
							else
							{
								x = 70;
								y = 190;
							}
							commonTouchRange[2].x = (short) x;
							commonTouchRange[2].y = (short) y;
							commonTouchRange[2].w = 100;
							commonTouchRange[2].h = 22;
							drawWindow(g, commonTouchRange[2].x, commonTouchRange[2].y, 100, 22, 7, true);
							String str = Main.RECODE[4];
							g.setColor(12566465);
							g.drawString(str, 121, commonTouchRange[2].y + 10 + 1, true, true);
							g.setColor(8203779);
							g.drawString(str, 120, commonTouchRange[2].y + 10, true, true);
							break;
						}
						case 11:
						{
							int offsetPosY = 0;
							for (int i = 0; i < 3; i++)
							{
								drawWindow(g, 45, offsetPosY + 124, 5);
								offsetPosY += 32;
							}
							break;
						}
						default:
							break;
					}
					isDrawMenuBgOffScreen = false;
				}
			}
		}
	}

	/**
	 * システムメッセージを描画（"%"で改行）
	 */
	protected void drawSystemMessage(CpGraphics g, String msg, int y)
	{
		if (msg != null)
		{
			// Lines break at each '%' and are spaced 6 px apart. A trailing '%' draws an empty
			// last line. A null msg draws nothing and leaves gsn_on and isDrawWinMessage as they
			// were.
			int baseY = y + 3;
			if (gsn_on == 1)
			{
				gsn_on = 0;
				g.setColor(16776960);
			}
			else
			{
				g.setColor(16777215);
			}
			int strCount = 0;
			int strOffset = 0;
			int dispOffset = 0;
			int strEnd = msg.length();
			g.getFont().getSize();
			if (isDrawWinMessage)
			{
				int lineHeight = g.getFont().getSize() + 1;
				isDrawWinMessage = false;
			}
			for (; strCount < strEnd; strCount++)
			{
				String dispMsg = msg.substring(strCount, strCount + 1);
				if (dispMsg.equals("%"))
				{
					dispMsg = msg.substring(strOffset, strCount);
					g.drawString(dispMsg, 120, baseY + dispOffset * 6, true, true);
					strOffset = strCount + 1;
					dispOffset++;
				}
			}
			String dispMsg = msg.substring(strOffset);
			g.drawString(dispMsg, 120, baseY + dispOffset * 6, true, true);
		}
	}

	/**
	 * サウンドの再生要求
	 */
	protected void snd_play(int sound)
	{
		// The index must be within 0..snd_soundLength-1 and either sound or SE must be enabled.
		// While auto_item_no is 200, only the current BGM may be requested.
		if ((snd_currentBgm == sound || auto_item_no != 200) && sound >= 0 && snd_soundLength > sound
				&& (snd_enableSound != 0 || snd_enableSE != 0))
		{
			// Setting one flag clears the other, so these two methods never leave a sound both
			// playing and stopping.
			snd_isPlay[sound] = true;
			snd_isStop[sound] = false;
		}
	}

	/**
	 * サウンドの停止要求
	 */
	protected void snd_stop(int sound)
	{
		// Not gated on the enable flags, so a stop still works after sound is turned off.
		if (sound >= 0 && snd_soundLength > sound)
		{
			snd_isStop[sound] = true;
			snd_isPlay[sound] = false;
		}
	}
}
