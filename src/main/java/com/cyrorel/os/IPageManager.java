package com.cyrorel.os;

import android.os.Bundle;

/**
 * The stack of pages the host activity shows. Every call may come from any thread; the work runs
 * on the UI thread.
 */
public interface IPageManager {

    /** Opens the page on top of the current one. */
    void forward(Class<?> page);

    /** Opens the page; with keepCurrent false the current page leaves the stack. */
    void forward(Class<?> page, boolean keepCurrent);

    /** Opens the page with arguments it reads through getPageArgs(). */
    void forward(Class<?> page, Bundle args);

    /** Closes the top page; closing the last one finishes the activity. */
    void backward();

    /** Drops every page but the top one, so back cannot return to them. */
    void clearAllPageStack();
}
