/*
 * Keeps all its state in the private "RateThisApp" SharedPreferences file. onStart writes the
 * first-start time and raises the start count, showRateDialogIfNeeded compares both with the
 * Config given to init, and the dialog's buttons either set the opt-out flag or reset both
 * counters. init must run before showRateDialogIfNeeded, because that method reads sConfig's
 * fields with no null check, so a null sConfig throws NullPointerException.
 */
package com.solmevik.mirrorcast_tvall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app. onStart remembers the install date and counts the starts; once
 * installDays have passed or launchTimes starts are counted, showRateDialogIfNeeded shows the
 * dialog, until the user rates the app or declines for good.
 */
public class RateThisApp {

    private static final String PREF_NAME = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "rta_install_date";
    private static final String KEY_LAUNCH_TIMES = "rta_launch_times";
    private static final String KEY_OPT_OUT = "rta_opt_out";
    /**
     * One day in milliseconds, 86,400,000; the 24L literal keeps the whole product in long
     * arithmetic.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static Config sConfig;

    public static class Config {
        private final int installDays;
        private final int launchTimes;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }
    }

    public static void init(Config config) {
        sConfig = config;
    }

    public static void onStart(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // A stored 0 means no date yet, so only the first onStart stamps it and later starts keep
        // it; Later in the dialog overwrites it to start the day count over.
        if (pref.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        // Counts this start; the new count and any new date go out together in one asynchronous
        // apply.
        editor.putInt(KEY_LAUNCH_TIMES, pref.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    public static void showRateDialogIfNeeded(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // After Rate now or No, thanks this method never shows the dialog again, but a direct call
        // to showRateDialog still does.
        if (pref.getBoolean(KEY_OPT_OUT, false)) {
            return;
        }
        // With no stored date the current time is the default, which gives 0 days. Integer
        // division floors, so 47 hours after install counts as 1 day.
        long days = (System.currentTimeMillis() - pref.getLong(KEY_INSTALL_DATE, System.currentTimeMillis())) / DAY_MILLIS;
        // Either threshold is enough: with Config(3, 5), the fifth counted start shows the dialog
        // even on install day.
        if (days >= sConfig.installDays || pref.getInt(KEY_LAUNCH_TIMES, 0) >= sConfig.launchTimes) {
            showRateDialog(context);
        }
    }

    public static void showRateDialog(final Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this app, would you mind taking a moment to rate it? Thanks for your support!")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                        context.startActivity(intent);
                        // Rating opts out for good, so the automatic prompt stops once the store
                        // page has been opened.
                        pref.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Later zeroes the count and moves the date to now, so the prompt waits a
                        // full installDays or launchTimes again.
                        pref.edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
                                .putInt(KEY_LAUNCH_TIMES, 0).apply();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pref.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    }
                })
                .show();
    }
}
