/*
 * Wraps LocalBroadcastManager so code in this process can send, register for and unregister from
 * intents through the application context. The action names are built from the app's package name.
 */
package com.dorvibex.fakechat.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvibex.fakechat.application.MyApp;

public class LocalBroadcasts {
    /**
     * Set once when the class loads, so MyApp.getApplication() must already return the application
     * before any member here is first used. The package prefix keeps the action strings apart from
     * other apps' actions.
     */
    public static final String packageName = MyApp.getApplication()
            .getPackageName();

    public static final String commentedAction = packageName + ".COMMENTED";
    public static final String deleteVideoAction =packageName + ".DELETE_VIDEO";
    public static final String removeAdAction = packageName + ".ACTION_REMOVE_AD";

    public static void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        LocalBroadcastManager.getInstance(MyApp.getApplication()).unregisterReceiver(broadcastReceiver);
    }

    public static void registerReceiver(BroadcastReceiver broadcastReceiver,IntentFilter intentFilter) {
        LocalBroadcastManager.getInstance(MyApp.getApplication()).registerReceiver(broadcastReceiver,intentFilter);
    }

    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(MyApp.getApplication()).sendBroadcast(intent);
    }
}
