/*
 * Stand-in for the ad service's request. Nothing is sent, so it keeps nothing.
 */
package com.google.ads;

public class AdRequest {
    public enum Gender {
        FEMALE
    }

    public void setGender(Gender gender) {
    }
}
