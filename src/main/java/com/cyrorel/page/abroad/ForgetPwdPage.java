package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.view.View;

import com.cyrorel.util.Res;

/**
 * Tells the player how to get a forgotten password back; back returns to the login form.
 */
public class ForgetPwdPage extends AbstractDialogPage implements View.OnClickListener {

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("forget_pwd_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(Res.getViewId("title_button_back")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        getPageManager().backward();
    }
}
