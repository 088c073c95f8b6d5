/*
 * Exposes fields of android.os.Build through instance getters that read Build again on every call;
 * getSDKVersion returns the API level as an int, and the others return strings.
 */
package com.solmevik.mirrorcast_tvall;

import android.os.Build;

/**
 * Details of the running device, read from android.os.Build for the main screen.
 */
public class DeviceSpecs {

    public String getModel() {
        return Build.MODEL;
    }

    public String getProductName() {
        return Build.PRODUCT;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public String getBrand() {
        return Build.BRAND;
    }
}
