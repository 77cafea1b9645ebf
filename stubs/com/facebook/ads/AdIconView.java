// Stand-in for the Audience Network SDK (an ad service, not rebuilt): only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain view where the ad's icon would be. */
public class AdIconView extends View {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
