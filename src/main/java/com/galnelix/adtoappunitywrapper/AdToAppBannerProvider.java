/*
 * Places banner ad containers over the current Unity activity and manages them afterwards. Each
 * show call builds FrameLayout parameters from pixel margins or gravity strings, then passes them
 * to one private helper that creates a tagged BannerAdContainer on the UI thread. Every later
 * operation finds the banners by searching the window's view tree for that tag. The static
 * listener and refresh interval apply to banners already shown and are also kept for banners
 * created later.
 */
package com.galnelix.adtoappunitywrapper;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;

import com.galnelix.adbanner.BannerAdContainer;
import com.galnelix.adbanner.BannerListener;
import com.galnelix.common.ProviderUpdateAction;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

class AdToAppBannerProvider {

    /**
     * Set on every container the helper creates, so that getViewsByTag can find them again;
     * changing it would hide existing banners from every bulk operation.
     */
    private static final String BannerViewTag = "adToApp:banner";
    /**
     * Read by the helper whenever it creates a banner, so a value set earlier through
     * setBannerRefreshInterval also applies to banners shown later.
     */
    private static int refreshInterval = 30;
    /**
     * Stays null until setBannerListeners is called; the helper attaches it only when it is
     * non-null.
     */
    private static BannerListener bannerListener;

    /****************** Unity Banner provider API ******************/

    public static void showBanner(final Activity activity, int x, int y) {
        AdToAppUnity.LogDebugMessage("showBanner x=" + x + " y=" + y);
        // Zero passes this check and only negative values are rejected; x and y become raw pixel
        // margins from the top-left, and the banner spans the full width.
        if (validatePosition(x, y)) {
            final LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP;
            lp.topMargin = y;
            lp.leftMargin = x;
            showBanner(activity, lp);
        }
    }

    public static void showBanner(final Activity activity, int x, int y, int width, int height) {
        AdToAppUnity.LogDebugMessage("showBanner x=" + x + " y=" + y + " width=" + width + " height=" + height);
        final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Size arguments are density-independent units, while x and y are already pixels. For
        // example, at density 2 a 320x50 request becomes 640x100 pixels.
        final int widthPixels = Math.round(width * dm.density);
        final int heightPixels = Math.round(height * dm.density);
        // The pixels are computed before validation, but nothing is shown unless the size is one
        // of the allowed pairs and the position is non-negative.
        if (validateSize(width, height) && validatePosition(x, y)) {
            // With density 2, width 320 and x=500 on a display 1080 pixels wide, 500+640=1140
            // exceeds 1080, so only a message is logged and no banner is shown.
            if (x + widthPixels > dm.widthPixels) {
                AdToAppUnity.LogDebugMessage("banner width must not exceed the activity's display width");
            } else if (y + heightPixels > dm.heightPixels) {
                AdToAppUnity.LogDebugMessage("banner height must not exceed the activity's display height");
            } else {
                final LayoutParams lp = new FrameLayout.LayoutParams(widthPixels, heightPixels);
                lp.gravity = Gravity.TOP;
                lp.topMargin = y;
                lp.leftMargin = x;
                showBanner(activity, lp);
            }
        }
    }

    public static void showBannerAtPosition(final Activity activity, String positionX, String positionY) {
        AdToAppUnity.LogDebugMessage("showBannerAtPosition positionX=" + positionX + " positionY=" + positionY);
        final LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Convert from string to Int and apply them to the gravity.
        lp.gravity = parseGravityString(positionX) | parseGravityString(positionY);
        showBanner(activity, lp);
    }

    public static void showBannerAtPosition(final Activity activity, String positionX, String positionY, int width, int height) {
        AdToAppUnity.LogDebugMessage("showBannerAtPosition positionX=" + positionX + " positionY=" + positionY + " width= " + width + " height=" + height);
        if (validateSize(width, height)) {
            final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Only the size is scaled by density; gravity alone sets the position, so no bounds
            // check is needed here.
            final LayoutParams lp = new FrameLayout.LayoutParams(Math.round(width * dm.density), Math.round(height * dm.density));
            // Convert from string to Int and apply them to the gravity.
            lp.gravity = parseGravityString(positionX) | parseGravityString(positionY);
            showBanner(activity, lp);
        }
    }

    public static void setBannerListeners(BannerListener listener) {
        // The listener is stored before the UI-thread pass, so banners created afterwards also
        // receive it.
        bannerListener = listener;
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ArrayList<View> bannerViews = getViewsByTag((ViewGroup) activity.getWindow().getDecorView(), BannerViewTag);
                for (int i = 0; i < bannerViews.size(); i++) {
                    // The cast relies on every view carrying the tag being a container created by
                    // the helper below.
                    final BannerAdContainer bannerView = (BannerAdContainer) bannerViews.get(i);
                    bannerView.setBannerListener(bannerListener);
                }
            }
        });

    }

    public static void removeAllBanners(final Activity activity) {
        AdToAppUnity.LogDebugMessage("removeAllBanners");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The whole list is collected before any view is removed, so removing views does
                // not disturb the tree walk.
                ArrayList<View> bannerViews = getViewsByTag((ViewGroup) activity.getWindow().getDecorView(), BannerViewTag);
                for (int i = 0; i < bannerViews.size(); i++) {
                    View bannerView = bannerViews.get(i);
                    ViewGroup vg = (ViewGroup) bannerView.getParent();
                    vg.removeView(bannerView);
                    AdToAppUnity.LogDebugMessage("banner has been removed");
                }
            }
        });

    }

    public static void loadNextBanner() {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ArrayList<View> bannerViews = getViewsByTag((ViewGroup) activity.getWindow().getDecorView(), BannerViewTag);
                for (int i = 0; i < bannerViews.size(); i++) {
                    final BannerAdContainer bannerView = (BannerAdContainer) bannerViews.get(i);
                    bannerView.loadNextAd();
                }
            }
        });
    }

    public static void setBannerRefreshInterval(double refreshInterval) {
        // The cast truncates toward zero, so 45.9 becomes 45.
        AdToAppBannerProvider.refreshInterval = (int) refreshInterval;
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ArrayList<View> bannerViews = getViewsByTag((ViewGroup) activity.getWindow().getDecorView(), BannerViewTag);
                for (int i = 0; i < bannerViews.size(); i++) {
                    final BannerAdContainer bannerView = (BannerAdContainer) bannerViews.get(i);
                    // The static field is read when the Runnable runs, not when it is posted, so
                    // the latest stored value is applied.
                    bannerView.setRefreshInterval(AdToAppBannerProvider.refreshInterval);
                }
            }
        });
    }


    public static void actionAllBanners(final Activity activity, final ProviderUpdateAction action) {
        AdToAppUnity.LogDebugMessage("AllBanners action " + action);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                ArrayList<View> bannerViews = getViewsByTag((ViewGroup) activity.getWindow().getDecorView(), BannerViewTag);
                for (int i = 0; i < bannerViews.size(); i++) {
                    View bannerView = bannerViews.get(i);
                    // Unlike the other bulk operations, this one checks the type instead of
                    // casting directly. Action values other than the three handled cases skip the
                    // switch but are still logged.
                    if (bannerView instanceof  BannerAdContainer){
                        switch (action){
                            case PAUSE:
                                ((BannerAdContainer) bannerView).pause();
                                break;
                            case RESUME:
                                ((BannerAdContainer) bannerView).resume();
                                break;
                            case DESTROY:
                                ((BannerAdContainer) bannerView).destroy();
                                break;
                        }
                        AdToAppUnity.LogDebugMessage("banner has been action " + action);
                    }
                }
            }
        });
    }


    /****************** Banner UI helpers ****************/

    private static void showBanner(final Activity activity, final ViewGroup.LayoutParams layoutParams) {

        // The work is posted to Unity's current activity, but the view is added to the window of
        // the activity that was passed in.
        Activity unityActivity = UnityPlayer.currentActivity;
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The Runnable runs on the UI thread because views must be created and attached
                // there.
                BannerAdContainer bannerContainer = new BannerAdContainer(UnityPlayer.currentActivity);
                if (bannerListener != null) {
                    bannerContainer.setBannerListener(bannerListener);
                }
                // Each new container gets the shared interval, which is 30 until
                // setBannerRefreshInterval changes it.
                bannerContainer.setRefreshInterval(refreshInterval);
                bannerContainer.setLayoutParams(layoutParams);
                bannerContainer.setGravity(Gravity.BOTTOM);
                bannerContainer.setOrientation(LinearLayout.VERTICAL);
                // The tag must be set before the container is attached so that lookups work as
                // soon as it appears on screen.
                bannerContainer.setTag(BannerViewTag);
                // The same parameters object is passed here and in setLayoutParams, so the margins
                // or gravity chosen by the public overloads decide where the banner appears.
                activity.getWindow().addContentView(bannerContainer, layoutParams);
                AdToAppUnity.LogDebugMessage("banner initialized");
            }
        });
    }

    private static boolean validatePosition(int x, int y) {
        boolean result = true;
        if (x < 0 || y < 0) {
            AdToAppUnity.LogDebugMessage("x and y must be non-negative numbers");
            result = false;
        }
        return result;
    }

    private static boolean validateSize(int width, int height) {
        boolean result = true;
        // Only 320x50, 768x90 and 320x250 are accepted. Any other pair returns false, and the
        // logged reason depends on the sign: 300x250 is logged as unsupported, while 0x50 is
        // logged as needing positive numbers.
        if (!((width == 320) && (height == 50)) && !((width == 768) && (height == 90)) && !((width == 320) && (height == 250))) {
            if (width > 0 && height > 0) {
                AdToAppUnity.LogDebugMessage(String.format("width %s and height %s are not supported", width, height));
                result = false;
            } else {
                AdToAppUnity.LogDebugMessage("width and height must be positive numbers");
                result = false;
            }
        }
        return result;
    }

    private static int parseGravityString(String gravity) {

        if (gravity == null) {
            throw new NullPointerException("gravity must not be null");
        }
        int resultGravity;
        // Parse gravity strings (case-insensitive) to gravity ints.
        if (gravity.toUpperCase().equals("TOP")) {
            resultGravity = Gravity.TOP;
        } else if (gravity.toUpperCase().equals("CENTER_VERTICAL")) {
            resultGravity = Gravity.CENTER_VERTICAL;
        } else if (gravity.toUpperCase().equals("BOTTOM")) {
            resultGravity = Gravity.BOTTOM;
        } else if (gravity.toUpperCase().equals("LEFT")) {
            resultGravity = Gravity.LEFT;
        } else if (gravity.toUpperCase().equals("CENTER_HORIZONTAL")) {
            resultGravity = Gravity.CENTER_HORIZONTAL;
        } else if (gravity.toUpperCase().equals("RIGHT")) {
            resultGravity = Gravity.RIGHT;
        } else {
            throw new IllegalArgumentException("specified gravity isn't supported");
        }
        return resultGravity;

    }

    /**
     * The search is depth-first and includes every level below root. A group's matching
     * descendants are added to the list before the group itself, and tags are matched with equals,
     * so only an equal String value counts.
     */
    private static ArrayList<View> getViewsByTag(ViewGroup root, String tag) {
        ArrayList<View> views = new ArrayList<View>();
        final int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                views.addAll(getViewsByTag((ViewGroup) child, tag));
            }

            final Object tagObj = child.getTag();
            if (tagObj != null && tagObj.equals(tag)) {
                views.add(child);
            }

        }
        return views;
    }

}
