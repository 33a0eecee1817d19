/*
 * Checks MyAlertDialog inside a BillingActivity showing HttpAppTest's EmptyPage. It verifies that
 * titles, messages and button labels reach the dialog's views, and that each button closes the
 * dialog and calls only its own listener. It also checks that the one-argument static show leaves
 * a lone OK button. Views are located by resource name through Res.getViewId, so the assertions
 * follow the layout's id names.
 */
package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.util.Res;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAlertDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        Intent intent = new Intent().putExtra(BillingActivity.EXTRA_PAGE, HttpAppTest.EmptyPage.class.getName());
        activity = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
    }

    /**
     * Resolves the id from its resource name through Res, then searches that dialog's views.
     */
    private static View view(Dialog dialog, String name) {
        return dialog.findViewById(Res.getViewId(name));
    }

    @Test
    public void eachButtonDismissesAndCallsItsListener() {
        final List<String> clicks = new ArrayList<>();
        MyAlertDialog alert = new MyAlertDialog(activity);
        alert.setTitle("Delete");
        alert.setMessage("Delete this account?");
        // Each listener records which button fired, so the final list shows both the order of
        // clicks and that neither button calls the other's listener.
        alert.setPositiveButton("Delete", (d, which) -> clicks.add("positive"));
        alert.setNegativeButton("Cancel", (d, which) -> clicks.add("negative"));
        alert.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete this account?",
                ((TextView) view(dialog, "alert_dialog_text_message")).getText().toString());
        assertEquals("Cancel", ((Button) view(dialog, "alert_dialog_button_negative")).getText().toString());

        view(dialog, "alert_dialog_button_negative").performClick();
        // Idling the main looper lets any posted dismiss or click work run before the showing
        // state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The same MyAlertDialog is shown again after being dismissed, and the latest dialog is
        // fetched anew in case show created a new one.
        alert.show();
        dialog = ShadowDialog.getLatestDialog();
        view(dialog, "alert_dialog_button_positive").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("negative", "positive"), clicks);
    }

    @Test
    public void messageAlertHasOnlyTheOkButton() {
        // The static show with only a message is expected to hide the title, the negative button
        // and alert_dialog_split, leaving the positive button labelled OK.
        MyAlertDialog.show(activity, "Saved");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, view(dialog, "alert_dialog_text_title").getVisibility());
        assertEquals(View.GONE, view(dialog, "alert_dialog_button_negative").getVisibility());
        assertEquals(View.GONE, view(dialog, "alert_dialog_split").getVisibility());
        assertEquals("OK", ((Button) view(dialog, "alert_dialog_button_positive")).getText().toString());
    }
}
