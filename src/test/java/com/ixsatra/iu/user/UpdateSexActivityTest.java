/*
 * Checks that UpdateSexActivity returns the chosen sex through its result intent, leaves with no
 * result when closed by the back button, and that TomatoStandardActivity starts without finishing.
 * Each case builds a fresh activity with Robolectric and reads the result code and result intent
 * from its shadow.
 */
package com.ixsatra.iu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.user.ui.activity.TomatoStandardActivity;
import com.ixsatra.iu.user.ui.activity.UpdateSexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UpdateSexActivityTest extends AppTestBase {

    @Test
    public void confirmReturnsTheChosenSex() {
        UpdateSexActivity activity = Robolectric.buildActivity(UpdateSexActivity.class).setup().get();
        assertEquals("修改性别", ((TextView) activity.findViewById(R.id.tv_iubar_title)).getText().toString());
        // The man option starts selected, shown by its highlight colour; after the woman option is
        // clicked its text turns white.
        assertEquals(activity.getColor(R.color.color_1F00E1), ((TextView) activity.findViewById(R.id.tv_man)).getCurrentTextColor());
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Confirming without changing the choice returns "1" under "sex"; choosing the woman
        // option first returns "2".
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("sex"));

        // A new activity is built because confirming finishes the first one.
        activity = Robolectric.buildActivity(UpdateSexActivity.class).setup().get();
        activity.findViewById(R.id.ll_woman).performClick();
        assertEquals(activity.getColor(R.color.white), ((TextView) activity.findViewById(R.id.tv_man)).getCurrentTextColor());
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("2", shadowOf(activity).getResultIntent().getStringExtra("sex"));
    }

    @Test
    public void backLeavesWithoutResult() {
        UpdateSexActivity activity = Robolectric.buildActivity(UpdateSexActivity.class).setup().get();
        activity.findViewById(R.id.iv_iubar_left_btn).performClick();
        assertTrue(activity.isFinishing());
        // RESULT_CANCELED and a null result intent mean setResult was never called before
        // finishing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void tomatoStandardOpensWithoutLayout() {
        TomatoStandardActivity activity = Robolectric.buildActivity(TomatoStandardActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }
}
