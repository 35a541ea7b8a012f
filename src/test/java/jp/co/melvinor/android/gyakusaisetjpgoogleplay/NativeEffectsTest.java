package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.system.CpImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The image effects of CpImage, which hand the pixels to the native library Monochrome. */
@RunWith(RobolectricTestRunner.class)
public class NativeEffectsTest {

	/** One pixel of 0xFF884422, which ARGB_4444 (the copy CpImage converts) keeps exactly. */
	private static CpImage image() {
		CpImage img = CpImage.createImage(1, 1);
		img.m_bmp.setPixel(0, 0, 0xFF884422);
		return img;
	}

	@Test
	public void effectsChangeThePixelsAsStated() {
		// grey with IAN.gray_scale's weights: 136*.298912 + 68*.586611 + 34*.114478 = 40+39+3 = 82,
		// which ARGB_4444 rounds to 0x55
		CpImage mono = image();
		mono.setMonochrome();
		assertEquals(0xFF555555, mono.getPixel(0, 0));

		CpImage red = image();
		red.setRedMonochrome(0);
		assertEquals(0xFF550000, red.getPixel(0, 0));

		// sepia: 82*1024*147>>17 = 94, *134 = 85, *115 = 73
		CpImage sepia = image();
		sepia.setSepiaMonochrome(0);
		assertEquals(0xFF665544, sepia.getPixel(0, 0));

		CpImage nega = image();
		nega.setnegaPosi(0);
		assertEquals(0xFF77BBDD, nega.getPixel(0, 0));

		// the alpha is halved and the colour kept
		CpImage alpha = image();
		alpha.setAlpha(128);
		int p = alpha.getPixel(0, 0);
		assertEquals(0x77, p >>> 24);
		assertTrue(p != 0xFF884422);

		// a converted image is not converted again until changeBmp
		sepia.setnegaPosi(1);
		assertEquals(0xFF665544, sepia.getPixel(0, 0));
	}
}
