package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.system.CpAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickableMapTest {

	@Test
	public void findsTheRegionUnderAPointOfItsHitMap() {
		CpAndroid.m_activity = Robolectric.buildActivity(Activity.class).setup().get();
		ClickableMap map = new ClickableMap();

		// zzzit01 (720x480) pairs with zzzhit01, its hit map at a quarter of the size
		assertTrue(map.autoSetClickable(R.drawable.zzzit01));
		assertEquals(0, map.check(140, 240, 1f));
		assertEquals(1, map.check(360, 240, 1f));
		assertEquals(2, map.check(580, 240, 1f));
		assertEquals(ClickableMap.NONE_HIT, map.check(360, 20, 1f));
	}
}
