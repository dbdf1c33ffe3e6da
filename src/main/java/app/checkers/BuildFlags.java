/*
 * Compile-time switches for ads, tracking, pro, Korean and trace logging, each a constant; every
 * flag but s_bPro is exposed through a static getter.
 */
package app.checkers;

public final class BuildFlags {
	
	// show ads?
	public static final boolean s_bAds = true;
	// use tracker?
	public static final boolean s_bTracker = true;
	
	public static final boolean s_bPro = false;
	public static final boolean s_bKorean = false;
	public static final boolean s_bTraceLog = false;
	
	public static boolean UseTraceLog () {
		return s_bTraceLog;
	}
	public static boolean useTracker() {
		return s_bTracker;
	}
	public static boolean UseAds() {
		return s_bAds;
	}
	
	public static boolean isKorean() {
		return s_bKorean;
	}
}
