// Stand-in for the Audience Network SDK (an ad service, not rebuilt): only what the app calls.
package com.facebook.ads;

public interface Ad {
}
