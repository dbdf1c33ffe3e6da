// Stand-in for Google Mobile Ads' AdSize: a banner size in dp (-1 = full width, -2 = by screen height).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) { this.widthDp = widthDp; this.heightDp = heightDp; }
}
