// Stand-in for the AdToApp SDK's InterstitialListener (the SDK is not to be had here):
// the game implements it, the wrapper only hands it on.
package com.galnelix.interstitialads;

public interface InterstitialListener {
}
