package com.google.android.ump;

/** Stand-in for the consent SDK's FormError (see UserMessagingPlatform). */
public class FormError {
}
