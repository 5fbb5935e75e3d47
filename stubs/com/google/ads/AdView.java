package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the old ads SDK's banner view, which no package registry serves. It fetches no
 * ad: loadAd only shows a plain placeholder line where the banner would be.
 */
public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The request is ignored and the text is set at once on the calling thread.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
