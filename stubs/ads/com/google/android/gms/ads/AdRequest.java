/*
 * Stand-in for the ad SDK's ad request, which the app builds and hands to its banner. It carries
 * nothing: the ad service is not rebuilt here.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
