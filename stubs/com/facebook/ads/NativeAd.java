// Stand-in for Facebook Audience Network (com.facebook.ads): a native ad, never loaded.
package com.facebook.ads;

import android.content.Context;

public class NativeAd {

    public NativeAd(Context context, String placementId) {
    }

    public void destroy() {
    }
}
