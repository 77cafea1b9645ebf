// Stand-in for the Audience Network SDK (an ad service, not rebuilt): only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain view where the ad's media would play; it never plays, so its listener is not called. */
public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MediaViewListener listener) {
    }
}
