/*
 * Static helpers for activities: one checks connectivity, one opens a share chooser and one shows
 * a centred toast. The constructor only stores the activity it is given.
 */
package com.solmevik.mirrorcast_tvall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

public class MiracastUtils {

    public final int GRID_PADDING = 8;
    public final int NUM_OF_COLUMNS = 3;
    private Activity _context;
    private static int i = 0;
    public MiracastUtils(Activity context) {
        this._context = context;
    }
    /**
     * Returns true when either the Wi-Fi or the mobile network reports connected, checking Wi-Fi
     * first. Any exception while querying, such as a null network info on a device without that
     * network type, is printed and yields false.
     */
    public static Boolean isNetAvailable(Activity con) {
        try {
            ConnectivityManager cm = (ConnectivityManager) con
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo infoWifi = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo infoMobile = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (!infoWifi.isConnected()) {
                if (!infoMobile.isConnected())
                    return false;
                else
                    return true;
            }
            else
            {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public static void shareTheApp(Context ct){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The store link is built from the calling context's package name, so the shared link
        // follows whichever package runs this code.
        String shareContent = "Hi, I'm using <<Miracast All>> You can download it from given link.\n https://play.google.com/store/apps/details?id="+ct.getPackageName();
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Let's try the Miracast All to cast Smart TV");
        ct.startActivity(Intent.createChooser(sendIntent, "Share this app by:"));
    }

    public static void displayToast(Context ctx,String text)
    {
        Toast toast = Toast.makeText(ctx ,text, Toast.LENGTH_LONG);
        // Moves the toast to the screen centre with zero x and y offsets instead of the default
        // placement.
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

}
