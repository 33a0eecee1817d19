/*
 * Keeps a stack of DialogPage objects inside one FrameLayout and drives their lifecycle by hand.
 * open builds a page through its no-argument constructor, then hides and stops the page below it.
 * It adds the new page's view, calls its onCreate, and resumes it only while the activity is
 * resumed and the page is still on top. forward, backward and clearAllPageStack post their work to
 * the UI thread, so pages may call them from any thread. The resumed flag, set in onResume and
 * cleared in onPause, decides whether pages get onResume and onPause as they come and go.
 */
package com.cyrorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.cyrorel.os.DialogPage;
import com.cyrorel.os.IPageManager;
import com.cyrorel.os.MyEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Host of the SDK's pages. The first page is the one the starting Intent names in
 * {@link #EXTRA_PAGE} (a DialogPage class name), with the arguments in {@link #EXTRA_PAGE_ARGS};
 * {@link #start} builds that Intent. Back presses, activity results and permission results go to
 * the top page.
 */
public class BillingActivity extends Activity implements IPageManager {

    /**
     * The value is a class name that onCreate loads with Class.forName.
     */
    public static final String EXTRA_PAGE = "com.cyrorel.extra.PAGE";
    public static final String EXTRA_PAGE_ARGS = "com.cyrorel.extra.PAGE_ARGS";

    /**
     * The last element is the top page; every page below it has its view set to GONE.
     */
    private final List<DialogPage> pages = new ArrayList<DialogPage>();
    private FrameLayout container;
    /**
     * True between onResume and onPause, so a page is paused only if it was resumed.
     */
    private boolean resumed;

    /** Starts the activity showing the page with the given arguments (may be null). */
    public static void start(Context context, Class<? extends DialogPage> page, Bundle args) {
        Intent intent = new Intent(context, BillingActivity.class);
        intent.putExtra(EXTRA_PAGE, page.getName());
        if (args != null) {
            intent.putExtra(EXTRA_PAGE_ARGS, args);
        }
        // A context that is not an Activity has no task to start into, so NEW_TASK is required
        // there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyEngine.getEngine().setContext(this);
        // requestWindowFeature must run before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new FrameLayout(this);
        setContentView(container);
        String pageName = getIntent().getStringExtra(EXTRA_PAGE);
        // A missing name (Class.forName(null) throws too), an unknown class or a failing page
        // constructor all end in IllegalArgumentException, so the activity never runs without a
        // first page.
        try {
            open(Class.forName(pageName), getIntent().getBundleExtra(EXTRA_PAGE_ARGS), true);
        } catch (Exception e) {
            throw new IllegalArgumentException("BillingActivity needs a page: " + pageName, e);
        }
    }

    @Override
    public void forward(Class<?> page) {
        // Keeps the current page beneath the new one.
        forward(page, true);
    }

    @Override
    public void forward(final Class<?> page, final boolean keepCurrent) {
        // When this is already the UI thread, runOnUiThread runs the Runnable at once instead of
        // posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                open(page, null, keepCurrent);
            }
        });
    }

    @Override
    public void forward(final Class<?> page, final Bundle args) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                open(page, args, true);
            }
        });
    }

    @Override
    public void backward() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogPage top = top();
                if (top == null) {
                    return;
                }
                if (resumed) {
                    top.onPause();
                }
                // The page below was stopped when it was covered; it only becomes visible again
                // here and gets no new onCreate.
                top.onStop();
                close(top);
                DialogPage next = top();
                // Closing the last page finishes the activity.
                if (next == null) {
                    finish();
                    return;
                }
                next.getView().setVisibility(View.VISIBLE);
                if (resumed) {
                    next.onResume();
                }
            }
        });
    }

    @Override
    public void clearAllPageStack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pages are removed from the bottom until one is left, so the top page stays
                // visible and resumed; for example, [A, B, C] becomes [C].
                while (pages.size() > 1) {
                    close(pages.get(0));
                }
            }
        });
    }

    private void open(Class<?> pageClass, Bundle args, boolean keepCurrent) {
        DialogPage page;
        try {
            // The page class needs a no-argument constructor that is reachable from here;
            // otherwise this throws.
            page = (DialogPage) pageClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("not a page: " + pageClass, e);
        }
        DialogPage previous = top();
        if (previous != null) {
            if (resumed) {
                previous.onPause();
            }
            previous.onStop();
            previous.getView().setVisibility(View.GONE);
            // With keepCurrent false the previous page is destroyed, so backward cannot return to
            // it.
            if (!keepCurrent) {
                close(previous);
            }
        }
        page.attach(this, this, args);
        View view = page.createView();
        ViewGroup.LayoutParams size = page.getLayoutParams();
        // Only width and height come from the page; the gravity is always CENTER.
        container.addView(view, new FrameLayout.LayoutParams(size.width, size.height, Gravity.CENTER));
        // The page is pushed before onCreate, so top() is this page while onCreate runs, and a
        // forward from onCreate stacks above it.
        pages.add(page);
        // The saved state is always null, so pages are never restored from a saved bundle.
        page.onCreate(null);
        // onCreate may already have moved on to another page.
        if (resumed && top() == page) {
            page.onResume();
        }
    }

    private void close(DialogPage page) {
        // The page leaves the list before onDestroy, so top() called during onDestroy already sees
        // the page below it.
        pages.remove(page);
        page.onDestroy();
        container.removeView(page.getView());
    }

    private DialogPage top() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Only the top page is resumed; the pages below stay stopped and hidden.
        if (top() != null) {
            top().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (top() != null) {
            top().onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (top() != null) {
            top().onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Pages are destroyed from the top down before super.onDestroy runs.
        while (!pages.isEmpty()) {
            close(top());
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (top() != null) {
            top().onBackPressed();
        } else {
            // With no page left, the system's back handling finishes the activity.
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The top page gets the result even if a page below it started the request.
        if (top() != null) {
            top().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (top() != null) {
            top().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
