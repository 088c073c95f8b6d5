// Stand-in for the Google Mobile Ads SDK (not the real SDK): the callback the activities override.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here; the SDK class also has load and open callbacks.
 */
public class AdListener {

    public void onAdClosed() {
    }
}
