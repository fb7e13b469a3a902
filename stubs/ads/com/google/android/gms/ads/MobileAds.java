/*
 * Stand-in for the ad SDK's entry point: there is no ad network to set up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
	private MobileAds() {
	}

	public static void initialize(Context context, String appId) {
	}
}
