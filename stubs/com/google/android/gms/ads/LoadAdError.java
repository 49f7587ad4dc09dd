package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' LoadAdError (see StandInAdServer): here always "no fill". */
public class LoadAdError extends AdError {
}
