package com.appbrain;

/** Stand-in for AppBrain's ad placement ids (see InterstitialBuilder). */
public final class AdId {
    public static final AdId EXIT = new AdId();

    private AdId() {
    }
}
