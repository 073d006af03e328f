package com.telrania.rubout.Dialogs;

/**
 * Told when a native ad has been loaded into its container.
 */
public interface NativeListener {
    void onNativeAdLoaded();
}
