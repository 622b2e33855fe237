/*
 * Acts out a game session from start to finish and prints each step next to the SDK's own log
 * lines, so the order of calls can be read on the console. Logging and start come first. Next a
 * bottom-centre 320x50 banner is placed and an interstitial is checked for and asked for. Then
 * come pause and resume, and last all banners are removed; the final line is expected to print
 * false.
 */
package com.galnelix.adtoappunitywrapper;

import android.app.Activity;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the Unity game's part, as Unity can't run here.
 * Run it with: mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class UnityHostExample {
    @Test
    public void playTheGame() {
        // Sends Log output to standard output, so the SDK and wrapper messages appear between the
        // "game:" lines.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;

        AdToAppUnity.setLogging(true);
        AdToAppUnity.start(activity, "interstitial;banner", "example-sdk-key");
        System.out.println("game: started AdToApp " + AdToAppUnity.getVersion());

        AdToAppUnity.showBannerAtPosition(activity, "1;2", "320x50");
        // Searches the whole decor view for the banner tag and prints true once the banner is in
        // the window.
        System.out.println("game: banner shown: " + (activity.getWindow().getDecorView().findViewWithTag("adToApp:banner") != null));

        // start was given interstitial (bit 4) in mask 36, so this prints true.
        boolean available = AdToAppUnity.hasInterstitial("interstitial");
        System.out.println("game: interstitial available: " + available);
        AdToAppUnity.showInterstitial("interstitial");
        System.out.println("game: interstitial asked for");

        AdToAppUnity.onPause(activity);
        System.out.println("game: paused");
        AdToAppUnity.onResume(activity);
        System.out.println("game: resumed");

        AdToAppUnity.removeAllBanners(activity);
        View banner = activity.getWindow().getDecorView().findViewWithTag("adToApp:banner");
        System.out.println("game: banners left: " + (banner != null));
    }
}
