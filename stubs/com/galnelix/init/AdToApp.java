// Stand-in for the AdToApp SDK's entry point (an ad service, not to be had here):
// it shows no ad and logs each call. It keeps the content type mask given to
// initializeSDK and answers isAvailableAd from it; the rewarded values are empty
// until the example's or a test's own call to setRewardedAdValues.
package com.galnelix.init;

import android.app.Activity;
import android.util.Log;

import com.galnelix.interstitialads.InterstitialListener;

public class AdToApp {
    public static final String STUB_TAG = "AdToAppStub";
    private static int mask = 0;
    private static RewardedAdValues rewardedAdValues = new RewardedAdValues("", "");

    public static void initializeSDK(Activity activity, String sdkKey, int mask) {
        Log.d(STUB_TAG, "initializeSDK " + sdkKey + " mask=" + mask);
        AdToApp.mask = mask;
    }

    public static void setLogging(boolean logging) {
        Log.d(STUB_TAG, "setLogging " + logging);
    }

    public static void setTestMode(boolean isEnabled) {
        Log.d(STUB_TAG, "setTestMode " + isEnabled);
    }

    public static void setTargetingParam(String paramName, String paramValue) {
        Log.d(STUB_TAG, "setTargetingParam " + paramName + "=" + paramValue);
    }

    public static void setRewardedAdValues(String name, String value) {
        rewardedAdValues = new RewardedAdValues(name, value);
    }

    public static RewardedAdValues getRewardedAdValues() {
        return rewardedAdValues;
    }

    public static void showInterstitialAd() {
        Log.d(STUB_TAG, "showInterstitialAd");
    }

    public static void showInterstitialAd(String adType) {
        Log.d(STUB_TAG, "showInterstitialAd " + adType);
    }

    public static boolean isAvailableAd(String adType) {
        int bit;
        switch (adType) {
            case "image": bit = 1; break;
            case "video": bit = 2; break;
            case "interstitial": bit = 4; break;
            case "reward": bit = 8; break;
            case "native": bit = 0x10; break;
            case "banner": bit = 0x20; break;
            default: bit = 0;
        }
        Log.d(STUB_TAG, "isAvailableAd " + adType);
        return (mask & bit) != 0;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        Log.d(STUB_TAG, "setInterstitialListener " + listener);
    }

    public static void onPause(Activity activity) {
        Log.d(STUB_TAG, "onPause " + activity);
    }

    public static void onResume(Activity activity) {
        Log.d(STUB_TAG, "onResume " + activity);
    }
}
