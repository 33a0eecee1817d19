package com.google.android.gms.tasks;

/** Stand-in for Play services' task completion listener (see Task). */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
