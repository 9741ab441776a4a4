// Stand-in for the old AdMob SDK's AdSize, which no registry serves: only the size the code names.
package com.google.ads;

public final class AdSize {

	/**
	 * This stub holds no dimensions, unlike the SDK's BANNER, which is 320 by 50 dp.
	 */
	public static final AdSize BANNER = new AdSize();
}
