package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import android.media.MediaPlayer;

/**
 * Holds the shared button state table and the per-button image and touch rectangles that the
 * layout code fills in. buttonState is static, so every instance sees the same values.
 */
public class Common implements MediaPlayer.OnCompletionListener {
	protected static int[][] buttonState;

	protected sRect[] buttonImageRect;
	protected sRect[] buttonTouchRect;

	/** タッチ座標からボタンを定義する */
	protected void setTouchButton(int Orientation) {
		// Image rectangles are set first on every call because the touch rectangles below take
		// their width and height from them. Running this block each time also restores the entries
		// that the 1/2 branch overwrites when the layout switches back to 0.
		SETRECT(buttonImageRect[1], 0, 0, 30, 15);
		SETRECT(buttonImageRect[2], 0, 0, 30, 20);
		SETRECT(buttonImageRect[3], 0, 0, 30, 20);
		SETRECT(buttonImageRect[4], 0, 0, 30, 25);
		SETRECT(buttonImageRect[5], 30, 0, 30, 25);
		SETRECT(buttonImageRect[6], 30, 0, 30, 25);
		SETRECT(buttonImageRect[7], 0, 0, 15, 60);
		SETRECT(buttonImageRect[8], 15, 0, 15, 60);
		SETRECT(buttonImageRect[9], 0, 0, 30, 30);
		SETRECT(buttonImageRect[10], 0, 0, 30, 30);
		SETRECT(buttonImageRect[11], 30, 0, 30, 30);
		SETRECT(buttonImageRect[12], 60, 0, 30, 30);
		SETRECT(buttonImageRect[14], 90, 0, 30, 30);
		SETRECT(buttonImageRect[15], 90, 0, 30, 30);
		SETRECT(buttonImageRect[16], 90, 0, 30, 30);
		SETRECT(buttonImageRect[20], 30, 0, 30, 15);
		SETRECT(buttonImageRect[19], 0, 0, 30, 15);
		SETRECT(buttonImageRect[21], 0, 0, 30, 30);
		SETRECT(buttonImageRect[22], 30, 0, 30, 30);
		SETRECT(buttonImageRect[13], 120, 0, 30, 30);
		SETRECT(buttonImageRect[17], 0, 0, 30, 15);
		SETRECT(buttonImageRect[18], 0, 0, 30, 15);
		SETRECT(buttonImageRect[23], 0, 0, 30, 15);
		SETRECT(buttonImageRect[24], 0, 0, 30, 15);
		SETRECT(buttonImageRect[25], 30, 0, 30, 15);
		SETRECT(buttonImageRect[43], 90, 0, 30, 15);
		SETRECT(buttonImageRect[44], 60, 0, 30, 15);
		SETRECT(buttonImageRect[26], 0, 0, 30, 20);
		SETRECT(buttonImageRect[27], 30, 0, 30, 20);
		SETRECT(buttonImageRect[28], 0, 0, 22, 18);
		SETRECT(buttonImageRect[29], 22, 0, 22, 18);
		SETRECT(buttonImageRect[30], 0, 0, 27, 35);
		SETRECT(buttonImageRect[31], 0, 0, 22, 18);
		SETRECT(buttonImageRect[32], 22, 0, 22, 18);
		SETRECT(buttonImageRect[33], 0, 0, 27, 16);
		SETRECT(buttonImageRect[34], 27, 0, 27, 16);
		SETRECT(buttonImageRect[35], 0, 0, 27, 35);
		SETRECT(buttonImageRect[37], 0, 0, 18, 18);
		SETRECT(buttonImageRect[38], 18, 0, 18, 18);
		SETRECT(buttonImageRect[39], 0, 36, 18, 18);
		SETRECT(buttonImageRect[40], 18, 36, 18, 18);
		SETRECT(buttonImageRect[41], 0, 36, 18, 18);
		SETRECT(buttonImageRect[42], 18, 36, 18, 18);
		SETRECT(buttonImageRect[36], 0, 0, 22, 10);
		SETRECT(buttonImageRect[57], 0, 0, 27, 35);

		// 14x14 cells laid side by side in one image strip
		for (int i = 0; i < 10; i++) {
			// Indices 45..54 step 14px along the strip. For example, i = 9 gives x = 126, and the
			// next cell, index 55, starts at 140 with width 30.
			SETRECT(buttonImageRect[i + 45], i * 14, 0, 14, 14);
		}
		SETRECT(buttonImageRect[55], 140, 0, 30, 14);
		// 240x160 screen layout
		if (Orientation == 0) {
			// This branch and the 1/2 branch write different values here (6/19 versus 7/23). Each
			// branch must set them so that switching layouts does not leave the other layout's
			// value behind.
			buttonState[7][2] = 6;
			buttonState[8][2] = 6;
			buttonState[31][2] = 19;
			buttonState[32][2] = 19;
			SETRECT(buttonTouchRect[1], 0, 160 - buttonImageRect[1].h, buttonImageRect[1].w, buttonImageRect[1].h);
			SETRECT(buttonTouchRect[2], 240 - buttonImageRect[2].w, 0, buttonImageRect[2].w, buttonImageRect[2].h);
			SETRECT(buttonTouchRect[3], 0, 0, buttonImageRect[3].w, buttonImageRect[3].h);
			SETRECT(buttonTouchRect[4], 5, 126, buttonImageRect[4].w, buttonImageRect[4].h);
			SETRECT(buttonTouchRect[5], 240 - buttonImageRect[5].w - 5, 126, buttonImageRect[5].w, buttonImageRect[5].h);
			SETRECT(buttonTouchRect[6], 240 - buttonImageRect[5].w - 5, 126, buttonImageRect[5].w, buttonImageRect[5].h);
			SETRECT(buttonTouchRect[7], 5, 55, buttonImageRect[7].w, buttonImageRect[7].h);
			SETRECT(buttonTouchRect[8], 240 - buttonImageRect[8].w - 5, 55, buttonImageRect[8].w, buttonImageRect[8].h);
			SETRECT(buttonTouchRect[9], 0, 0, buttonImageRect[9].w, buttonImageRect[9].h);
			SETRECT(buttonTouchRect[10], 38, 145 - buttonImageRect[9].h, buttonImageRect[9].w, buttonImageRect[9].h);
			SETRECT(buttonTouchRect[11], 83, 145 - buttonImageRect[11].h, buttonImageRect[11].w, buttonImageRect[11].h);
			SETRECT(buttonTouchRect[12], 128, 145 - buttonImageRect[12].h, buttonImageRect[12].w, buttonImageRect[12].h);
			SETRECT(buttonTouchRect[13], 5, 80, buttonImageRect[13].w, buttonImageRect[13].h);
			SETRECT(buttonTouchRect[14], 240 - buttonImageRect[14].w - 5, 80, buttonImageRect[14].w,
					buttonImageRect[14].h);
			SETRECT(buttonTouchRect[15], 240 - buttonImageRect[14].w, 0, buttonImageRect[15].w, buttonImageRect[15].h);
			SETRECT(buttonTouchRect[16], 173, 145 - buttonImageRect[14].h, buttonImageRect[15].w, buttonImageRect[15].h);
			SETRECT(buttonTouchRect[20], (240 - buttonImageRect[20].w) / 2, 160 - buttonImageRect[20].h,
					buttonImageRect[20].w, buttonImageRect[20].h);
			SETRECT(buttonTouchRect[19], (240 - buttonImageRect[19].w) / 2, 160 - buttonImageRect[19].h,
					buttonImageRect[19].w, buttonImageRect[19].h);
			SETRECT(buttonTouchRect[17], 240 - buttonImageRect[17].w, 160 - buttonImageRect[17].h,
					buttonImageRect[17].w, buttonImageRect[17].h);
			SETRECT(buttonTouchRect[18], 240 - buttonImageRect[18].w, 160 - buttonImageRect[18].h,
					buttonImageRect[18].w, buttonImageRect[18].h);
			SETRECT(buttonTouchRect[21], 60, 95, buttonImageRect[21].w, buttonImageRect[21].h);
			SETRECT(buttonTouchRect[22], 240 - buttonImageRect[22].w - 60, 95, buttonImageRect[22].w,
					buttonImageRect[22].h);
			SETRECT(buttonTouchRect[23], 240 - buttonImageRect[23].w, 160 - buttonImageRect[23].h,
					buttonImageRect[23].w, buttonImageRect[23].h);
			SETRECT(buttonTouchRect[24], 200 - buttonImageRect[24].w, 160 - buttonImageRect[24].h,
					buttonImageRect[24].w, buttonImageRect[24].h);
			SETRECT(buttonTouchRect[25], 40, 160 - buttonImageRect[25].h, buttonImageRect[25].w, buttonImageRect[25].h);
			SETRECT(buttonTouchRect[44], 105, 160 - buttonImageRect[44].h, buttonImageRect[44].w, buttonImageRect[44].h);
			SETRECT(buttonTouchRect[43], 105, 160 - buttonImageRect[43].h, buttonImageRect[43].w, buttonImageRect[43].h);
			SETRECT(buttonTouchRect[26], 0, 0, buttonImageRect[26].w, buttonImageRect[26].h);
			SETRECT(buttonTouchRect[27], 240 - buttonImageRect[27].w, 0, buttonImageRect[27].w, buttonImageRect[27].h);
			SETRECT(buttonTouchRect[28], 120, 22, buttonImageRect[28].w, buttonImageRect[28].h);
			SETRECT(buttonTouchRect[29], 198, 22, buttonImageRect[29].w, buttonImageRect[29].h);
			SETRECT(buttonTouchRect[30], 94, 63, buttonImageRect[30].w, buttonImageRect[30].h);
			SETRECT(buttonTouchRect[31], 131, 13, buttonImageRect[31].w, buttonImageRect[31].h);
			SETRECT(buttonTouchRect[32], 208, 13, buttonImageRect[32].w, buttonImageRect[32].h);
			SETRECT(buttonTouchRect[33], 128, 138, buttonImageRect[33].w, buttonImageRect[33].h);
			SETRECT(buttonTouchRect[34], 209, 138, buttonImageRect[34].w, buttonImageRect[34].h);
			SETRECT(buttonTouchRect[35], 106, 63, buttonImageRect[35].w, buttonImageRect[35].h);
			SETRECT(buttonTouchRect[37], 10, 71, buttonImageRect[37].w, buttonImageRect[37].h);
			SETRECT(buttonTouchRect[38], 172, 71, buttonImageRect[38].w, buttonImageRect[38].h);
			SETRECT(buttonTouchRect[39], 20, 60, buttonImageRect[39].w, buttonImageRect[39].h);
			SETRECT(buttonTouchRect[41], 208, 60, buttonImageRect[39].w, buttonImageRect[39].h);
			SETRECT(buttonTouchRect[40], 20, 103, buttonImageRect[39].w, buttonImageRect[39].h);
			SETRECT(buttonTouchRect[42], 208, 103, buttonImageRect[40].w, buttonImageRect[40].h);
			SETRECT(buttonTouchRect[36], 240 - buttonImageRect[36].w, 0, buttonImageRect[36].w, buttonImageRect[36].h);

			// 3-column grid of 16px cells
			for (int i = 0; i < 11; i++) {
				// This runs to 11, so it also places index 55, the wider cell. For example, i = 4
				// gives x = 1*16 + 97 = 113 and y = 1*16 + 62 = 78, and i = 10 lands in column 1
				// of row 3.
				SETRECT(buttonTouchRect[i + 45], i % 3 * 16 + 97, i / 3 * 16 + 62, buttonImageRect[i + 45].w,
						buttonImageRect[i + 45].h);
			}
			// 4x2 grid of 30x30 buttons
			for (int i = 0; i < 8; i++) {
				// The low two bits pick the column and i >> 2 picks the row. For example, i = 5
				// gives x = 1*40 + 45 = 85 and y = 1*38 + 41 = 79. Index 57 is placed here, not
				// from its own image size.
				SETRECT(buttonTouchRect[i + 56], (i & 3) * 40 + 45, (i >> 2) * 38 + 41, 30, 30);
			}
			return;
		}
		// 160-wide layout whose height depends on the second screen position
		if (Orientation == 1 || Orientation == 2) {
			// A second screen Y of 120 leaves offsetY = 120. At exactly 240 the subtraction would
			// give 0, so the full height of 240 is used instead and the layout is shifted 40px
			// right.
			int offsetY = 240 - Main.getSecondScreenY();
			int offsetX = 0;
			if (Main.getSecondScreenY() == 240) {
				offsetY = 240;
				offsetX = 40;
			}
			// Integer division. offsetY 240 gives 85 and offsetY 120 gives 25, so offsetY below 70
			// makes this negative.
			final int act_y = (offsetY - 70) / 2;
			buttonState[7][2] = 7;
			buttonState[8][2] = 7;
			// These image sizes are replaced before any touch rectangle below reads them, so this
			// must stay ahead of the SETRECT calls for 7, 8 and 30–35.
			SETRECT(buttonImageRect[7], 0, 0, 10, 40);
			SETRECT(buttonImageRect[8], 10, 0, 10, 40);
			SETRECT(buttonImageRect[30], 27, 0, 27, 15);
			buttonState[31][2] = 23;
			buttonState[32][2] = 23;
			SETRECT(buttonImageRect[31], 18, 0, 18, 22);
			SETRECT(buttonImageRect[32], 36, 0, 18, 22);
			SETRECT(buttonImageRect[33], 0, 32, 13, 51);
			SETRECT(buttonImageRect[34], 13, 32, 13, 51);
			SETRECT(buttonImageRect[35], 27, 0, 29, 22);
			SETRECT(buttonTouchRect[1], offsetX, offsetY - buttonImageRect[1].h, buttonImageRect[1].w,
					buttonImageRect[1].h);
			SETRECT(buttonTouchRect[2], 160 - buttonImageRect[2].w, 0, buttonImageRect[2].w, buttonImageRect[2].h);
			SETRECT(buttonTouchRect[3], 0, 0, buttonImageRect[3].w, buttonImageRect[3].h);
			SETRECT(buttonTouchRect[4], 40, offsetY - buttonImageRect[4].h - 5, buttonImageRect[4].w,
					buttonImageRect[4].h);
			SETRECT(buttonTouchRect[5], 160 - buttonImageRect[5].w - 40, offsetY - buttonImageRect[5].h - 5,
					buttonImageRect[5].w, buttonImageRect[5].h);
			SETRECT(buttonTouchRect[6], (160 - buttonImageRect[5].w) / 2, offsetY - buttonImageRect[4].h - 5,
					buttonImageRect[5].w, buttonImageRect[5].h);
			SETRECT(buttonTouchRect[7], 3, 42, buttonImageRect[7].w, buttonImageRect[7].h);
			SETRECT(buttonTouchRect[8], 160 - buttonImageRect[8].w - 3, 42, buttonImageRect[8].w, buttonImageRect[8].h);
			SETRECT(buttonTouchRect[9], 0, 0, buttonImageRect[9].w, buttonImageRect[9].h);
			SETRECT(buttonTouchRect[10], 40, act_y, buttonImageRect[9].w, buttonImageRect[9].h);
			SETRECT(buttonTouchRect[11], 160 - buttonImageRect[11].w - 40, act_y,
					buttonImageRect[11].w, buttonImageRect[11].h);
			SETRECT(buttonTouchRect[12], 40, act_y + 40,
					buttonImageRect[12].w, buttonImageRect[12].h);
			SETRECT(buttonTouchRect[13], 40, offsetY / 2 - buttonImageRect[13].h,
					buttonImageRect[13].w, buttonImageRect[13].h);
			SETRECT(buttonTouchRect[14], 160 - buttonImageRect[14].w - 40, offsetY / 2 - buttonImageRect[14].h,
					buttonImageRect[14].w, buttonImageRect[14].h);
			SETRECT(buttonTouchRect[15], 160 - buttonImageRect[14].w, 0, buttonImageRect[15].w, buttonImageRect[15].h);
			SETRECT(buttonTouchRect[16], 160 - buttonImageRect[16].w - 40, act_y + 40, buttonImageRect[15].w,
					buttonImageRect[15].h);
			SETRECT(buttonTouchRect[17], 160 - buttonImageRect[17].w, offsetY - buttonImageRect[17].h,
					buttonImageRect[17].w, buttonImageRect[17].h);
			SETRECT(buttonTouchRect[18], 160 - buttonImageRect[18].w, offsetY - buttonImageRect[18].h,
					buttonImageRect[18].w, buttonImageRect[18].h);
			SETRECT(buttonTouchRect[20], (160 - buttonImageRect[20].w) / 2, offsetY - buttonImageRect[20].h,
					buttonImageRect[20].w, buttonImageRect[20].h);
			SETRECT(buttonTouchRect[19], (160 - buttonImageRect[19].w) / 2, offsetY - buttonImageRect[19].h,
					buttonImageRect[19].w, buttonImageRect[19].h);
			SETRECT(buttonTouchRect[21], 60, 95, buttonImageRect[21].w, buttonImageRect[21].h);
			SETRECT(buttonTouchRect[22], 240 - buttonImageRect[22].w - 60, 95, buttonImageRect[22].w,
					buttonImageRect[22].h);
			SETRECT(buttonTouchRect[23], offsetX + 160 - buttonImageRect[23].w, offsetY - buttonImageRect[23].h,
					buttonImageRect[23].w, buttonImageRect[23].h);
			SETRECT(buttonTouchRect[24], 150 - buttonImageRect[24].w, offsetY - buttonImageRect[24].h - 18,
					buttonImageRect[24].w, buttonImageRect[24].h);
			SETRECT(buttonTouchRect[25], 10, offsetY - buttonImageRect[25].h - 18, buttonImageRect[25].w,
					buttonImageRect[25].h);
			SETRECT(buttonTouchRect[44], 65, offsetY - buttonImageRect[44].h - 18, buttonImageRect[44].w,
					buttonImageRect[44].h);
			SETRECT(buttonTouchRect[43], 65, offsetY - buttonImageRect[43].h - 18, buttonImageRect[43].w,
					buttonImageRect[43].h);
			SETRECT(buttonTouchRect[26], 0, 0, buttonImageRect[26].w, buttonImageRect[26].h);
			SETRECT(buttonTouchRect[27], 160 - buttonImageRect[27].w, 0, buttonImageRect[27].w, buttonImageRect[27].h);
			SETRECT(buttonTouchRect[30], 66, 0, buttonImageRect[30].w, buttonImageRect[30].h);
			SETRECT(buttonTouchRect[31], 120, 30, buttonImageRect[31].w, buttonImageRect[31].h);
			SETRECT(buttonTouchRect[32], 120, 90, buttonImageRect[32].w, buttonImageRect[32].h);
			SETRECT(buttonTouchRect[33], 2, 45, buttonImageRect[33].w, buttonImageRect[33].h);
			SETRECT(buttonTouchRect[34], 160 - buttonImageRect[34].w - 2, 45, buttonImageRect[34].w,
					buttonImageRect[34].h);
			SETRECT(buttonTouchRect[35], 65, 0, buttonImageRect[35].w, buttonImageRect[35].h);
			SETRECT(buttonTouchRect[37], 40, 111, buttonImageRect[37].w, buttonImageRect[37].h);
			SETRECT(buttonTouchRect[38], 182, 111, buttonImageRect[38].w, buttonImageRect[38].h);
			SETRECT(buttonTouchRect[39], 100, 210, buttonImageRect[39].w, buttonImageRect[39].h);
			SETRECT(buttonTouchRect[40], 128, 210, buttonImageRect[40].w, buttonImageRect[40].h);
			SETRECT(buttonTouchRect[36], 200 - buttonImageRect[36].w, 240 - buttonImageRect[36].h,
					buttonImageRect[36].w, buttonImageRect[36].h);

			// 3-column grid of 16px cells
			for (int i = 0; i < 11; i++) {
				SETRECT(buttonTouchRect[i + 45], i % 3 * 16 + 57, i / 3 * 16 + 22, buttonImageRect[i + 45].w,
						buttonImageRect[i + 45].h);
			}

			// 4x2 grid of 22x22 buttons
			for (int i = 0; i < 8; i++) {
				SETRECT(buttonTouchRect[i + 56], (i & 3) * 29 + 25, (i >> 2) * 27 + 40, 22, 22);
			}
			return;
		}
	}

	/**
	 * Writes into the passed object in place, so r must be non-null. Each value is cast to short,
	 * so only values within the short range are stored unchanged. All coordinates here are far
	 * inside it.
	 */
	protected void SETRECT(sRect r, int _x, int _y, int _w, int _h) {
		r.x = (short) _x;
		r.y = (short) _y;
		r.w = (short) _w;
		r.h = (short) _h;
	}

	/**
	 * This only acts when type is 0, layout 0 is not active and layout 1 is active. It then moves
	 * to layout 2 and returns true; in every other case nothing changes and it returns false.
	 */
	protected boolean checkScreen(int type) {
		boolean ret = false;
		if (!Main.checkOrientation(0) && type == 0) {
			if (Main.checkOrientation(1)) {
				Main.setOrientation(2);
				// This must precede setTouchButton, which reads the second screen Y. A value of
				// 240 selects the full-height, 40px-offset placement. Layouts 1 and 2 share one
				// branch there.
				Main.setSecondScreenY(240);
				setTouchButton(1);
				disposebuttonImage();
				ret = true;
			}
		}
		return ret;
	}

	protected boolean savedataCheck() {
		// True if either of the two save slot files is found, and the second is checked only when
		// the first is not.
		return checkFile("saveData0.date") || checkFile("saveData1.date");
	}
}
