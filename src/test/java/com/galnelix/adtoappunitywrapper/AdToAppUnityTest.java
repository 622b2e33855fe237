/*
 * Drives each public call of AdToAppUnity as a Unity game would, on a Robolectric Activity, and
 * checks the result in two places. The first is the messages that the AdToApp class logs under
 * STUB_TAG. The second is the banner views tagged "adToApp:banner" under the window's content
 * view. setUp gives every test a fresh Activity and points UnityPlayer.currentActivity at it.
 * resetStaticState puts back the wrapper's static logging, listener and refresh settings so that
 * no test leaks into the next. The helpers log, stubLog and count read ShadowLog, and banners and
 * onlyBanner read the view tree.
 */
package com.galnelix.adtoappunitywrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galnelix.adbanner.BannerListener;
import com.galnelix.init.AdToApp;
import com.galnelix.interstitialads.InterstitialListener;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Each job of ../shared/JOBS.md, called on AdToAppUnity as a Unity game calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AdToAppUnityTest {
    /**
     * A new Activity for each test; tests pass it both directly and through
     * UnityPlayer.currentActivity.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set as Unity sets it, so any code that reads UnityPlayer.currentActivity reaches the
        // same Activity the tests pass in.
        UnityPlayer.currentActivity = activity;
    }

    /**
     * AdToAppUnity keeps static settings across tests in one JVM; 30 is the refresh interval that
     * refreshIntervalIsSetOnShownAndLaterBanners expects before any call changes it.
     */
    @After
    public void resetStaticState() {
        AdToAppUnity.setLogging(false);
        AdToAppUnity.setBannerListeners(null);
        AdToAppUnity.setBannerRefreshInterval(30);
    }

    /**
     * Returns the message text of every log entry under the tag, in the order logged.
     */
    private List<String> log(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private List<String> stubLog() {
        return log(AdToApp.STUB_TAG);
    }

    /**
     * Counts only direct children of android.R.id.content carrying the banner tag, so other views
     * in the window are ignored.
     */
    private List<View> banners() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if ("adToApp:banner".equals(content.getChildAt(i).getTag())) {
                views.add(content.getChildAt(i));
            }
        }
        return views;
    }

    /**
     * Asserts that exactly one banner exists before the cast, so a missing or extra banner fails
     * here rather than with an index or cast error.
     */
    private FrameLayout.LayoutParams onlyBanner() {
        assertEquals(1, banners().size());
        return (FrameLayout.LayoutParams) banners().get(0).getLayoutParams();
    }

    /**
     * Counts exact matches only, so "showInterstitialAd" is not counted for "showInterstitialAd
     * image".
     */
    private int count(String message) {
        int n = 0;
        for (String m : stubLog()) {
            if (m.equals(message)) {
                n++;
            }
        }
        return n;
    }

    // Jobs

    @Test
    public void startInitializesTheSdkWithTheMaskOfTheNamedTypes() {
        // Type names match regardless of case; using the bits in AdToApp.isAvailableAd, all six
        // give 1+2+4+8+16+32 = 63.
        AdToAppUnity.start(activity, "Image;VIDEO;interstitial;Rewarded;native;Banner", "key");
        assertEquals(1, count("initializeSDK key mask=63"));
        // Counting the exact text keeps the earlier mask=63 entry out of this count; interstitial
        // (4) plus banner (32) gives 36.
        AdToAppUnity.start(activity, "interstitial;banner", "key");
        assertEquals(1, count("initializeSDK key mask=36"));
    }

    @Test
    public void loggingShowsWrapperMessagesOnlyWhileOn() {
        AdToAppUnity.setLogging(true);
        AdToAppUnity.setTestMode(true);
        // Wrapper messages go to "AdToAppUnityWrapper" while logging is on, but setLogging itself
        // is forwarded to the SDK whether on or off.
        assertTrue(log("AdToAppUnityWrapper").contains("setTestMode: true"));
        assertTrue(stubLog().contains("setLogging true"));
        AdToAppUnity.setLogging(false);
        AdToAppUnity.setTestMode(false);
        assertFalse(log("AdToAppUnityWrapper").contains("setTestMode: false"));
        assertTrue(stubLog().contains("setLogging false"));
    }

    @Test
    public void testModeAndTargetingAreHandedToTheSdk() {
        AdToAppUnity.setTestMode(true);
        AdToAppUnity.setTargetingParam("age", "21");
        assertTrue(stubLog().contains("setTestMode true"));
        assertTrue(stubLog().contains("setTargetingParam age=21"));
    }

    @Test
    public void rewardedValuesComeFromTheSdk() {
        AdToApp.setRewardedAdValues("coins", "10");
        assertEquals("coins", AdToAppUnity.getRewardedCurrency());
        assertEquals("10", AdToAppUnity.getRewardedValue());
    }

    @Test
    public void showInterstitialAsksTheSdkForThatType() {
        // null, "Interstitial" and the no-argument call each reach the untyped showInterstitialAd,
        // hence the count of 3; "rewarded" reaches the SDK as "reward".
        AdToAppUnity.showInterstitial(null);
        AdToAppUnity.showInterstitial("Interstitial");
        AdToAppUnity.showInterstitialAd();
        AdToAppUnity.showInterstitial("IMAGE");
        AdToAppUnity.showInterstitial("video");
        AdToAppUnity.showInterstitial("rewarded");
        assertEquals(3, count("showInterstitialAd"));
        assertEquals(1, count("showInterstitialAd image"));
        assertEquals(1, count("showInterstitialAd video"));
        assertEquals(1, count("showInterstitialAd reward"));
    }

    @Test
    public void hasInterstitialGivesTheSdkAnswerForThatType() {
        // Mask here is 1+8+32 = 41, so only image, reward and banner answer true; "rewarded" is
        // looked up as the SDK's "reward" bit.
        AdToAppUnity.start(activity, "image;rewarded;banner", "key");
        assertTrue(AdToAppUnity.hasInterstitial("Image"));
        assertTrue(AdToAppUnity.hasInterstitial("rewarded"));
        assertTrue(AdToAppUnity.hasInterstitial("banner"));
        assertFalse(AdToAppUnity.hasInterstitial("interstitial"));
        assertFalse(AdToAppUnity.hasInterstitial("video"));
        assertFalse(AdToAppUnity.hasInterstitial("native"));
    }

    @Test
    public void interstitialListenerIsHandedToTheSdk() {
        InterstitialListener listener = new InterstitialListener() { };
        AdToAppUnity.setInterstitialListener(listener);
        assertEquals(1, count("setInterstitialListener " + listener));
    }

    @Test
    public void versionIs430() {
        assertEquals("4.3.0", AdToAppUnity.getVersion());
    }

    @Test
    public void showBannerPlacesABannerAtThePoint() {
        // A point banner is full width, anchored at the top, with x and y as left and top margins
        // in pixels.
        AdToAppUnity.showBanner(activity, 10, 20);
        FrameLayout.LayoutParams lp = onlyBanner();
        assertEquals(Gravity.TOP, lp.gravity);
        assertEquals(10, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, lp.width);

        AdToAppUnity.removeAllBanners(activity);
        AdToAppUnity.showBanner(activity, 30, 40, "320x50");
        lp = onlyBanner();
        assertEquals(30, lp.leftMargin);
        assertEquals(40, lp.topMargin);
        // Sized banners are given in dp: at xxhdpi (density 3), 320x50 becomes 960x150 pixels.
        assertEquals(960, lp.width);
        assertEquals(150, lp.height);
    }

    @Test
    public void showBannerAtPositionPlacesABannerByGravity() {
        AdToAppUnity.setLogging(true);
        // Position is "x;y" with 0, 1, 2 meaning left/centre/right and top/centre/bottom, so "1;2"
        // is bottom centre.
        AdToAppUnity.showBannerAtPosition(activity, "1;2");
        assertTrue(log("AdToAppUnityWrapper").contains("showBannerAtPosition positionX=CENTER_HORIZONTAL positionY=BOTTOM"));
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, onlyBanner().gravity);

        AdToAppUnity.removeAllBanners(activity);
        AdToAppUnity.showBannerAtPosition(activity, "2;1", "320x250");
        FrameLayout.LayoutParams lp = onlyBanner();
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, lp.gravity);
        // 250 dp times density 3 gives 750 pixels.
        assertEquals(750, lp.height);

        AdToAppUnity.removeAllBanners(activity);
        AdToAppUnity.showBannerAtPosition(activity, "0;0");
        assertEquals(Gravity.LEFT | Gravity.TOP, onlyBanner().gravity);
    }

    @Test
    public void bannerListenerIsSetOnShownAndLaterBanners() {
        BannerListener listener = new BannerListener() { };
        AdToAppUnity.showBanner(activity, 0, 0);
        // The listener is set after the first banner exists, so the count of 2 shows it reaches
        // that banner and the next one.
        AdToAppUnity.setBannerListeners(listener);
        AdToAppUnity.showBanner(activity, 0, 100);
        assertEquals(2, count("BannerAdContainer.setBannerListener " + listener));
    }

    @Test
    public void removeAllBannersEmptiesTheWindow() {
        AdToAppUnity.showBanner(activity, 0, 0);
        AdToAppUnity.showBannerAtPosition(activity, "1;2");
        assertEquals(2, banners().size());
        AdToAppUnity.removeAllBanners(activity);
        assertEquals(0, banners().size());
    }

    @Test
    public void loadNextBannerLoadsEveryBanner() {
        AdToAppUnity.showBanner(activity, 0, 0);
        AdToAppUnity.showBanner(activity, 0, 100);
        AdToAppUnity.loadNextBanner();
        assertEquals(2, count("BannerAdContainer.loadNextAd"));
    }

    @Test
    public void refreshIntervalIsSetOnShownAndLaterBanners() {
        AdToAppUnity.showBanner(activity, 0, 0);
        assertEquals(1, count("BannerAdContainer.setRefreshInterval 30"));
        // The double 45.0 reaches banners as the int 45, and is applied to the banner already
        // shown as well as to the new one.
        AdToAppUnity.setBannerRefreshInterval(45.0);
        AdToAppUnity.showBanner(activity, 0, 100);
        assertEquals(2, count("BannerAdContainer.setRefreshInterval 45"));
    }

    @Test
    public void pauseAndResumeReachTheSdkAndEveryBanner() {
        AdToAppUnity.showBanner(activity, 0, 0);
        AdToAppUnity.showBanner(activity, 0, 100);
        // The SDK is told once, and each of the two banners is paused once.
        AdToAppUnity.onPause(activity);
        assertEquals(1, count("onPause " + activity));
        assertEquals(2, count("BannerAdContainer.pause"));
        AdToAppUnity.onResume(activity);
        assertEquals(1, count("onResume " + activity));
        assertEquals(2, count("BannerAdContainer.resume"));
    }

    // Rules and error paths

    @Test
    @Config(qualifiers = "w1024dp-h768dp-xhdpi")
    public void onlyTheThreeBannerSizesAreShown() {
        AdToAppUnity.showBanner(activity, 0, 0, "768x90");
        AdToAppUnity.showBannerAtPosition(activity, "0;0", "320x250");
        assertEquals(2, banners().size());
        // Any size but 320x50, 768x90 and 320x250 is silently skipped, so the banner count stays
        // at 2.
        AdToAppUnity.showBanner(activity, 0, 0, "300x50");
        AdToAppUnity.showBanner(activity, 0, 0, "0x0");
        AdToAppUnity.showBannerAtPosition(activity, "0;0", "320x90");
        assertEquals(2, banners().size());
    }

    @Test
    public void negativePositionsShowNoBanner() {
        // A negative coordinate on either axis shows nothing, with or without a size.
        AdToAppUnity.showBanner(activity, -1, 0);
        AdToAppUnity.showBanner(activity, 0, -1, "320x50");
        assertEquals(0, banners().size());
    }

    @Test
    public void sizedBannersStayInsideTheDisplay() {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // 320x50 dp is laid out as 960x150 pixels at xxhdpi
        AdToAppUnity.showBanner(activity, width - 959, 0, "320x50");
        AdToAppUnity.showBanner(activity, 0, height - 149, "320x50");
        assertEquals(0, banners().size());
        AdToAppUnity.showBanner(activity, width - 960, height - 150, "320x50");
        assertEquals(1, banners().size());
    }

    @Test
    public void unknownPositionDigitThrows() {
        // Only digits 0 to 2 map to a gravity; 3 on either axis throws before any banner is added.
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> AdToAppUnity.showBannerAtPosition(activity, "3;0"));
        assertEquals("gravity must not be null", e.getMessage());
        assertThrows(NullPointerException.class,
                () -> AdToAppUnity.showBannerAtPosition(activity, "0;3", "320x50"));
        assertEquals(0, banners().size());
    }

    @Test
    public void startWithNullOrNoKnownTypeDoesNotInitialize() {
        // A null type list throws, and a list with no known type makes no SDK call at all, so
        // nothing is logged under STUB_TAG.
        assertThrows(NullPointerException.class, () -> AdToAppUnity.start(activity, null, "key"));
        AdToAppUnity.start(activity, "popup", "key");
        assertTrue(stubLog().isEmpty());
    }

    @Test
    public void hasInterstitialRejectsNullAndUnknownTypes() {
        AdToAppUnity.start(activity, "image;video;interstitial;rewarded;native;banner", "key");
        assertThrows(NullPointerException.class, () -> AdToAppUnity.hasInterstitial(null));
        // An unknown type answers false rather than throwing.
        assertFalse(AdToAppUnity.hasInterstitial("popup"));
    }
}
