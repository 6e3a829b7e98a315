/*
 * Stand-in for the ad SDK's AdRequest: it carries nothing, as no ad service runs here.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
