// Stand-in for the AdToApp SDK's BannerListener (the SDK is not to be had here):
// the game implements it, the wrapper only hands it on.
package com.galnelix.adbanner;

public interface BannerListener {
}
