package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void drawableStringAndRawLoadByTheirRJavaIds() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();

		// the BACK button sheet: one 30x15 cell and its lit copy below, x3 pixels
		Bitmap back = BitmapFactory.decodeResource(res, R.drawable.back);
		assertEquals(90, back.getWidth());
		assertEquals(90, back.getHeight());

		assertEquals("ライセンス情報", res.getString(R.string.menu_man));

		// a BinFixer of four blocks, the first an empty BinFixer
		try (InputStream in = res.openRawResource(R.raw.main_common)) {
			byte[] data = in.readAllBytes();
			assertArrayEquals(new byte[] {0, 4, 0, 0, 0, 2}, java.util.Arrays.copyOf(data, 6));
		}
	}
}
