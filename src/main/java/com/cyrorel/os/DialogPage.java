package com.cyrorel.os;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the SDK, shown by the host activity (an IPageManager). The host attaches the page,
 * makes its view with onCreateView() and then calls onCreate, so onCreate can look views up.
 */
public class DialogPage {

    private Activity activity;
    private IPageManager pageManager;
    private Bundle pageArgs;
    private View view;

    /** Called by the host before anything else. */
    public void attach(Activity activity, IPageManager pageManager, Bundle pageArgs) {
        this.activity = activity;
        this.pageManager = pageManager;
        this.pageArgs = pageArgs;
    }

    /** Makes the page's view; called by the host before onCreate. */
    public View createView() {
        view = onCreateView();
        return view;
    }

    public View getView() {
        return view;
    }

    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public IPageManager getPageManager() {
        return pageManager;
    }

    public Bundle getPageArgs() {
        return pageArgs;
    }

    public View findViewById(int id) {
        return view == null ? null : view.findViewById(id);
    }

    /** The layout the default onCreateView inflates. */
    public int createLayoutId() {
        return 0;
    }

    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(createLayoutId(), null);
    }

    /** The page's size inside the host; the whole window by default. */
    public ViewGroup.LayoutParams getLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onBackPressed() {
        pageManager.backward();
    }
}
