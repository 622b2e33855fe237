// Stand-in for the AdToApp SDK's ProviderUpdateAction (the SDK is not to be had here).
package com.galnelix.common;

public enum ProviderUpdateAction {
    PAUSE,
    RESUME,
    DESTROY
}
