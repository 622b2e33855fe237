package com.galnelix.adtoappunitywrapper;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;

import com.galnelix.adbanner.BannerListener;
import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.init.AdToApp;
import com.galnelix.interstitialads.InterstitialListener;
import com.unity3d.player.UnityPlayer;

/**
 * Unity-facing static entry points. Calls that touch the SDK UI are posted to
 * UnityPlayer.currentActivity's UI thread, and banner work is delegated to AdToAppBannerProvider.
 */
@SuppressWarnings("unused")
public class AdToAppUnity {
    public static final String  BANNER = "banner";
    public static final String  NATIVE = "native";
    public static final String  INTERSTITIAL = "interstitial";
    public static final String  REWARDED = "rewarded";
    public static final String  IMAGE = "image";
    public static final String  VIDEO = "video";
    /**
     * Gates LogDebugMessage only. The SDK's own logging is switched separately in setLogging.
     */
    private static Boolean _debugLog = false;

    /**
     * Passes null through unchanged, so each caller decides what null means: start and
     * hasInterstitial throw, while showInterstitial treats it as any interstitial.
     */
    private static String normalizeContentType(String adContentType)
    {
        if(adContentType == null)
        {
            return adContentType;
        }
        else
        {
            return adContentType.toLowerCase();
        }
    }

    /**
     * SDK initialization method.
     * @param activity Android Activity to initialize the SDK in.
     * @param adContentTypes Ad content types to initialize (e.g. "interstitial;banner").
     * @param sdkKey SDK key.
     */
    public static void start(final Activity activity, String adContentTypes, String sdkKey){
        LogDebugMessage(String.format("initializeSDK(adContentTypes:%s)", adContentTypes));

        if(adContentTypes == null)
        {
            throw new NullPointerException("adContentType cannot be null");
        }

        String adTypes = normalizeContentType(adContentTypes);
        // One bit per recognised type: image 1, video 2, interstitial 4, rewarded 8, native 0x10,
        // banner 0x20. For example, "interstitial;banner" gives 0x24.
        int mask = 0;

        // Uses substring matching, so the separator and word order do not matter, and unknown
        // words are ignored.
        if(adTypes.contains(BANNER.toLowerCase())) {
            mask |= 0x20;
            LogDebugMessage("initializing BANNER content type");
        }

        if(adTypes.contains(NATIVE.toLowerCase())) {
            mask |= 0x10;
            LogDebugMessage("initializing NATIVE content type");
        }

        if(adTypes.contains(INTERSTITIAL.toLowerCase())) {
            mask |= 4;
            LogDebugMessage("initializing INTERSTITIAL content type");
        }

        if(adTypes.contains(IMAGE.toLowerCase())) {
            mask |= 1;
            LogDebugMessage("initializing IMAGE content type");
        }

        if(adTypes.contains(VIDEO.toLowerCase())) {
            mask |= 2;
            LogDebugMessage("initializing VIDEO content type");
        }

        if(adTypes.contains(REWARDED.toLowerCase())) {
            mask |= 8;
            LogDebugMessage("initializing REWARDED content type");
        }

        // If no known type is named, the SDK is not initialized at all.
        if(mask != 0)
        {
            AdToApp.initializeSDK(activity, sdkKey, mask);
        }
    }

    /**
     * Enables or disables logging.
     * @param logging - pass true to enable logging, pass false to disable it.
     */
    public static void setLogging(boolean logging){
        // The flag is set before logging, so enabling logging also shows this message.
        _debugLog = logging;
        LogDebugMessage("setLogging: " + logging);
        AdToApp.setLogging(logging);
    }

    /**
     * Enables or disables Test Mode.
     * @param isEnabled - pass true to enable Test Mode, pass false to disable it.
     */
    public static void setTestMode(boolean isEnabled){
        LogDebugMessage("setTestMode: " + isEnabled);
        AdToApp.setTestMode(isEnabled);
    }

    /**
     * Sets a single targeting parameter.
     */
    public static void setTargetingParam(String paramName, String paramValue) {
        LogDebugMessage(String.format("setTargetingParam: %s => %s", paramName, paramValue));
        AdToApp.setTargetingParam(paramName, paramValue);
    }

    /**
     * Provides currency information associated with a rewarded ad.
     */
    @SuppressWarnings("deprecation")
    public static String getRewardedCurrency(){
        return AdToApp.getRewardedAdValues().getName();
    }

    /**
     * Provides the monetary worth information associated with a rewarded ad.
     * @return String representation of a rewarded ad value.
     */
    @SuppressWarnings("deprecation")
    public static String getRewardedValue(){
        return AdToApp.getRewardedAdValues().getValue();
    }

    /**
     * Presents an interstitial ad of a specified type.
     */
    public static void showInterstitial(String adContentType){
        LogDebugMessage("showInterstitialAd: " + adContentType);
        final String adType = normalizeContentType(adContentType);

        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                // "rewarded" maps to the SDK name "reward". Any other unrecognised type shows
                // nothing and raises no error.
                if(adType == null || adType.equals(INTERSTITIAL.toLowerCase()))
                    AdToApp.showInterstitialAd();
                else if(adType.equals(IMAGE.toLowerCase()))
                    AdToApp.showInterstitialAd("image");
                else if(adType.equals(VIDEO.toLowerCase()))
                    AdToApp.showInterstitialAd("video");
                else if(adType.equals(REWARDED.toLowerCase()))
                    AdToApp.showInterstitialAd("reward");
            }
        });
    }


    /**
     * Presents an interstitial ad of any supported type.
     */
    @SuppressWarnings("deprecation")
    public static void showInterstitialAd(){
        LogDebugMessage("showInterstitialAd");

        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdToApp.showInterstitialAd();
            }
        });
    }

    /**
     * Checks whether an ad is available for a given ad type.
     * @param adContentType Ad content type to check.
     * @return Boolean value indicating whether an ad is available.
     */
    public static boolean hasInterstitial(String adContentType){
        LogDebugMessage("hasInterstitial: " + adContentType);
        if(adContentType == null) {
            throw new NullPointerException("adContentType cannot be null");
        }
        boolean isLoaded = false;
        // An unrecognised type returns false rather than throwing.
        String adType = normalizeContentType(adContentType);

        // Check if an ad of a specific type is available.
        if (adType.equals(INTERSTITIAL.toLowerCase()))
            isLoaded = AdToApp.isAvailableAd("interstitial");
        else if (adType.equals(IMAGE.toLowerCase()))
            isLoaded = AdToApp.isAvailableAd("image");
        else if (adType.equals(VIDEO.toLowerCase()))
            isLoaded = AdToApp.isAvailableAd("video");
        else if (adType.equals(REWARDED.toLowerCase()))
            isLoaded = AdToApp.isAvailableAd("reward");
        else if (adType.equals(BANNER.toLowerCase()))
            isLoaded = AdToApp.isAvailableAd("banner");
        else if (adType.equals(NATIVE.toLowerCase()))
            isLoaded = AdToApp.isAvailableAd("native");

        return isLoaded;
    }

    /**
     * Sets a listener to wrapper callbacks from AdToApp SDK.
     * @param listener An object that implements InterstitialListener to receive callbacks.
     */
    @SuppressWarnings("deprecation")
    public static void setInterstitialListener(final InterstitialListener listener){
        LogDebugMessage("setInterstitialListener");
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdToApp.setInterstitialListener(listener);
            }
        });
    }

    /**
     * Returns the AdToApp Unity SDK version as a string.
     */
    public static String getVersion(){
        return "4.3.0";
    }

    /**
     * Shows a banner ad in a requested position.
     * @param x - horizontal position
     * @param y - vertical position
     */
    public static void showBanner(final Activity activity, int x, int y){
        AdToAppBannerProvider.showBanner(activity, x, y);
    }

    /**
     * Shows a banner ad in a requested position.
     * @param x - horizontal position
     * @param y - vertical position
     * @param bannerSize - width x height
     */
    public static void showBanner(final Activity activity, int x, int y, String bannerSize){
        // Expects "WIDTHxHEIGHT", for example "320x50" gives (320, 50). A missing "x" or
        // non-numeric part throws.
        Pair<Integer, Integer> res = parseBannerSize(bannerSize);
        AdToAppBannerProvider.showBanner(activity, x, y, res.first, res.second);
    }

    /**
     * Shows a banner ad in a requested position.
     * @param position - position on the screen (horizontal;vertical)
     */
    public static void showBannerAtPosition(final Activity activity, String position){
        // A position digit outside 0-2 yields nulls, which makes the provider throw
        // NullPointerException from parseGravityString.
        Pair<String, String> res = parsePosition(position);
        AdToAppBannerProvider.showBannerAtPosition(activity, res.first, res.second);
    }

    /**
     * Shows a banner ad in a requested position.
     * @param position - position on the screen (horizontal;vertical)
     * @param bannerSize - width x height
     */
    public static void showBannerAtPosition(final Activity activity, String position, String bannerSize){
        Pair<Integer, Integer> sizeRes = parseBannerSize(bannerSize);
        Pair<String, String> posRes = parsePosition(position);
        AdToAppBannerProvider.showBannerAtPosition(activity, posRes.first, posRes.second, sizeRes.first, sizeRes.second);
    }

    /**
     * Sets a listener for banner events
     * @param listener an object that implements BannerListener
     */
    public static void setBannerListeners(final BannerListener listener){
        AdToAppBannerProvider.setBannerListeners(listener);
    }

    /**
     * Removes all banners from the Activity container.
     * @param activity Android Activity hosting the banners.
     */
    public static void removeAllBanners(final Activity activity){
        AdToAppBannerProvider.removeAllBanners(activity);
    }

    /**
     * Loads the next ad in all displayed banners.
     */
    public static void loadNextBanner(){
        AdToAppBannerProvider.loadNextBanner();
    }

    /**
     * Sets the banner refresh interval.
     * @param refreshInterval Banner refresh interval.
     */
    public static void setBannerRefreshInterval(double refreshInterval){
        AdToAppBannerProvider.setBannerRefreshInterval(refreshInterval);
    }

    /**
     * To be called when the Activity is paused.
     * @param activity Android Activity being paused.
     */
    public static void onPause(Activity activity){
        // The SDK is notified before the banners are paused or resumed.
        AdToApp.onPause(activity);
        AdToAppBannerProvider.actionAllBanners(activity, ProviderUpdateAction.PAUSE);
    }

    /**
     * To be called when the Activity is resumed.
     * @param activity Android Activity being resumed.
     */
    public static void onResume(Activity activity){
        AdToApp.onResume(activity);
        AdToAppBannerProvider.actionAllBanners(activity, ProviderUpdateAction.RESUME);
    }

    /** Utility method **/
    public static void LogDebugMessage(String message)
    {
        if (_debugLog)
        {
            Log.d("AdToAppUnityWrapper", message);
        }
    }

    /** Banner utility methods **/
    private static Pair<Integer, Integer> parseBannerSize(String bannerSize)
    {
        // split takes a regex, but "x" has no special meaning in one, so it splits on the letter.
        String[] strSizeArr = bannerSize.split("x");
        int width = Integer.parseInt(strSizeArr[0]);
        int height = Integer.parseInt(strSizeArr[1]);

        return Pair.create(width, height);
    }

    private static Pair<String, String> parsePosition(String position)
    {
        // Format is "horizontal;vertical", and only the first character of each part is read:
        // "2;0" gives (RIGHT, TOP). A missing ";" or an empty part throws.
        String[] strPosArr = position.split(";");
        Character verticalPosition = strPosArr[1].charAt(0);
        Character horizontalPosition = strPosArr[0].charAt(0);

        String yPos;
        String xPos;

        switch (verticalPosition){
            case '0':
                yPos = "TOP";
                break;
            case '1':
                yPos = "CENTER_VERTICAL";
                break;
            case '2':
                yPos = "BOTTOM";
                break;
            // An unknown digit in either part discards both values.
            default:
                return Pair.create(null, null);
        }

        switch (horizontalPosition){
            case '0':
                xPos = "LEFT";
                break;
            case '1':
                xPos = "CENTER_HORIZONTAL";
                break;
            case '2':
                xPos = "RIGHT";
                break;
            default:
                return Pair.create(null, null);
        }

        return Pair.create(xPos, yPos);
    }
}
