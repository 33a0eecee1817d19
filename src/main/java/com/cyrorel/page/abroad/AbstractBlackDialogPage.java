/*
 * A dialog page base that only sizes its window from the current screen. In portrait it uses 80%
 * of the width and 40% of the height. In landscape it uses 80% of the width, and the height is
 * 16:9 of that width. Any other orientation falls back to WRAP_CONTENT for both sides.
 */
package com.cyrorel.page.abroad;

import android.content.res.Configuration;
import android.view.ViewGroup;

import com.cyrorel.os.DialogPage;

public class AbstractBlackDialogPage extends DialogPage {

    public AbstractBlackDialogPage() {
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        int w = getContext().getResources().getDisplayMetrics().widthPixels;
        int h = getContext().getResources().getDisplayMetrics().heightPixels;
        int viewWidth = 0;
        int viewHeight = 0;
        // Example: a 1080x1920 portrait screen gives 864x768 pixels.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewWidth = (int) (w * 0.8);
            viewHeight = (int) (h * 0.4);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewWidth = (int) (w * 0.8);
            // Height is taken from the width, not from h. A 1920-wide landscape screen gives
            // 1536x864.
            viewHeight = (int) (w * 0.8 * 9.0 / 16.0);
        } else {

            viewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return new ViewGroup.LayoutParams(viewWidth, viewHeight);
    }

}
