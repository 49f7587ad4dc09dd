package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdError (see StandInAdServer). */
public class AdError {
}
