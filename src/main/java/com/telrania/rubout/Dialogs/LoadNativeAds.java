package com.telrania.rubout.Dialogs;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Native ad for a container. The ad services are not reached from this build, so no ad is ever
 * loaded and the listener is never called; the container stays as the layout left it.
 */
public class LoadNativeAds {

    public LoadNativeAds(Activity activity, ViewGroup container, String adUnitId, NativeListener listener) {
    }

    public void destroyAds() {
    }
}
