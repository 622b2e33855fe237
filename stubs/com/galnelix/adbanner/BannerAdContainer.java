// Stand-in for the AdToApp SDK's banner view (an ad service, not to be had here):
// it shows no ad, and logs each call that the wrapper makes on it.
package com.galnelix.adbanner;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.galnelix.init.AdToApp;

public class BannerAdContainer extends LinearLayout {
    public BannerAdContainer(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
        Log.d(AdToApp.STUB_TAG, "BannerAdContainer.setBannerListener " + listener);
    }

    public void setRefreshInterval(int refreshInterval) {
        Log.d(AdToApp.STUB_TAG, "BannerAdContainer.setRefreshInterval " + refreshInterval);
    }

    public void loadNextAd() {
        Log.d(AdToApp.STUB_TAG, "BannerAdContainer.loadNextAd");
    }

    public void pause() {
        Log.d(AdToApp.STUB_TAG, "BannerAdContainer.pause");
    }

    public void resume() {
        Log.d(AdToApp.STUB_TAG, "BannerAdContainer.resume");
    }

    public void destroy() {
        Log.d(AdToApp.STUB_TAG, "BannerAdContainer.destroy");
    }
}
