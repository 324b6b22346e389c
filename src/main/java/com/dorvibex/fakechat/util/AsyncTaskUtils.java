package com.dorvibex.fakechat.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskUtils {
    /**
     * Version-safe method for executing asynchronous {@link AsyncTask}.
     * Uses {@link AsyncTask#THREAD_POOL_EXECUTOR} from API 11 on.
     */
    public static <P, T extends AsyncTask<P, ?, ?>> void executeParallel(T task) {
        // The cast selects the varargs overload with a null params array instead of calling this
        // method again.
        executeParallel(task, (P[])null);
    }

    /**
     * Version-safe method for executing asynchronous {@link AsyncTask}.
     * Uses {@link AsyncTask#THREAD_POOL_EXECUTOR} from API 11 on.
     */
    @SuppressLint("NewApi")
    public static <P, T extends AsyncTask<P, ?, ?>> void executeParallel(T task, P... params) {
        // From Honeycomb on, execute() runs tasks one after another, so the thread pool executor
        // is passed explicitly to run them in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }
}
