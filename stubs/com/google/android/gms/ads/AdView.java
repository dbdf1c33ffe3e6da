// Stand-in for Google Mobile Ads' AdView: a grey placeholder banner that shows "Ad" once an ad is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize adSize;

    public AdView(Context context) { this(context, null); }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        setTextSize(12);
        setGravity(Gravity.CENTER);
    }

    public void setAdSize(AdSize size) { adSize = size; requestLayout(); }

    public void setAdUnitId(String id) {}

    public void loadAd(AdRequest request) { setText("Ad"); }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (adSize == null) { super.onMeasure(widthSpec, heightSpec); return; }
        float density = getResources().getDisplayMetrics().density;
        int heightDp = adSize.heightDp;
        if (heightDp == -2) { // height follows the screen height, as a smart banner's does
            float screenDp = getResources().getDisplayMetrics().heightPixels / density;
            heightDp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
        }
        int width = adSize.widthDp == -1 ? MeasureSpec.getSize(widthSpec) : Math.round(adSize.widthDp * density);
        if (MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED && adSize.widthDp == -1)
            width = getResources().getDisplayMetrics().widthPixels;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(heightDp * density), MeasureSpec.EXACTLY));
    }
}
