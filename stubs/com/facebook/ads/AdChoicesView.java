// Stand-in for the Audience Network SDK (an ad service, not rebuilt): only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** A plain label where the AdChoices icon would be. */
public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
