/*
 * A dialog page base for pages that make Apollo requests and show a loading dialog. The ApolloHttp
 * helper is created in onCreate and again in onResume if it is null, and its pending call is
 * destroyed on every onPause. The loading dialog is built lazily once an activity exists, shown
 * through showLoading, and dismissed on onStop or on any Apollo failure. Window size is a fraction
 * of the screen chosen by orientation.
 */
package com.cyrorel.page.abroad;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.apollographql.apollo.exception.ApolloException;
import com.cyrorel.apollo.ApolloHttp;
import com.cyrorel.os.DialogPage;
import com.cyrorel.utils.DialogUtil;
import com.cyrorel.utils.LogUtil;

public class AbstractDialogPage extends DialogPage {
    /**
     * This stays null until the first onResume with an attached activity, so showLoading does
     * nothing before then.
     */
    private Dialog loadDialog;

    protected ApolloHttp apolloHttp;

    public AbstractDialogPage() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (apolloHttp == null) {
            apolloHttp = new ApolloHttp();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loadDialog == null && getActivity() != null) {
            loadDialog = DialogUtil.createLoadDialog(getActivity());
        }
        // onPause only cancels the call and does not null the helper, so this branch runs only if
        // the helper was never created.
        if (apolloHttp == null) {
            apolloHttp = new ApolloHttp();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (apolloHttp != null) {
            apolloHttp.destroyApolloCall();
        }
    }

    @Override
    public void onStop() {
        // The loading dialog is dismissed before super.onStop, so a page that stops mid-request
        // does not leave the dialog on screen.
        dismissLoading();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    protected void showLoading() {
        // Showing is skipped when there is no dialog yet, when the activity is finishing, or when
        // the dialog is already visible, so repeated calls do not stack.
        if (loadDialog != null && getActivity() != null
                && !getActivity().isFinishing() && !loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    protected void dismissLoading() {
        if (loadDialog != null && getActivity() != null) {
            loadDialog.dismiss();
        }
    }



    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        int w = getContext().getResources().getDisplayMetrics().widthPixels;
        int h = getContext().getResources().getDisplayMetrics().heightPixels;
        int viewWidth = 0;
        int viewHeight = 0;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Example: in portrait on 1080x1920 this gives 972x1152. In landscape the same device
            // gives 1536x864, because the landscape height is 16:9 of the chosen width.
            viewWidth = (int) (w * 0.9);
            viewHeight = (int) (h * 0.6);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewWidth = (int) (w * 0.8);
            viewHeight = (int) (w * 0.8 * 9.0 / 16.0);
        } else {

            viewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return new ViewGroup.LayoutParams(viewWidth, viewHeight);
    }


    /**
     * Logs, hides the loading dialog and toasts the message. The toast is posted to the UI thread,
     * so the callback may run on any thread.
     */
    protected void apolloOnFail(final String tag, final ApolloException e) {
        apolloOnFail(tag, e, true);
    }

    /**
     * With isShowError false, the failure is still logged and the loading dialog still dismissed,
     * but no toast appears.
     */
    protected void apolloOnFail(final String tag, final ApolloException e , boolean isShowError){
        LogUtil.e(tag, e.getMessage(), e);
        dismissLoading();
        if( !isShowError ){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
