/*
 * Builds SubActivity with Robolectric and types into textSub before clicking OK or Cancel. Each
 * test checks that the activity is finishing and checks its result. OK must give code 1, not
 * RESULT_OK, which is -1, with the text under the extra gameAppGyakusai. Cancel must give
 * RESULT_CANCELED.
 */
package jp.co.melvinor.android.gyakusaisetjpgoogleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubActivityTest {

	@Test
	public void okReturnsTheTypedTextWithResultCodeOne() {
		SubActivity activity = Robolectric.buildActivity(SubActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.textSub)).setText("witness");

		activity.findViewById(R.id.buttonOk).performClick();

		assertTrue(activity.isFinishing());
		// The code is 1 here, while RESULT_OK would be -1.
		assertEquals(1, shadowOf(activity).getResultCode());
		assertEquals("witness", shadowOf(activity).getResultIntent().getStringExtra("gameAppGyakusai"));
	}

	@Test
	public void cancelReturnsResultCanceled() {
		SubActivity activity = Robolectric.buildActivity(SubActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.textSub)).setText("witness");

		activity.findViewById(R.id.buttonCancel).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
