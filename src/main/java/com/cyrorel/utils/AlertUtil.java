package com.cyrorel.utils;

import android.content.Context;

import com.cyrorel.page.view.MyAlertDialog;

public class AlertUtil {

    /** Shows the message in the SDK's alert with an OK button. */
    public static void show(Context context, String message) {
        MyAlertDialog.show(context, message);
    }
}
