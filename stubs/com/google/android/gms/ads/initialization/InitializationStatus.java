package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads' InitializationStatus (see StandInAdServer). */
public interface InitializationStatus {
}
