// Stand-in for the AdToApp SDK's rewarded ad values (the SDK is not to be had here).
package com.galnelix.init;

public class RewardedAdValues {
    private final String name;
    private final String value;

    RewardedAdValues(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
