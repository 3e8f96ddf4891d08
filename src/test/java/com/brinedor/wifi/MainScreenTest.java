package com.brinedor.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.brinedor.fiverate.FiveRateDialog;
import com.brinedor.wifi.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void ratePromptShowsOnTheThirdOpenOnlyAndRateOpensTheStore() {
        // The prompt's star animation loops for ever; frames then run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        open();
        open();
        assertNull(ShadowDialog.getLatestDialog());
        MainActivity third = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FiveRateDialog && dialog.isShowing());
        dialog.findViewById(com.brinedor.fiverate.R.id.btn_rate).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains(RuntimeEnvironment.getApplication().getPackageName()));

        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
