// Stand-in for Unity's player (a host engine, not to be had here): Unity sets
// currentActivity to the game's Activity; here the example or a test sets it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
