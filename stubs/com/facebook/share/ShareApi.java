// Stand-in for the Facebook SDK (com.facebook.share): plain, shares nothing.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

public final class ShareApi {

    public static void share(ShareContent shareContent, FacebookCallback<Sharer.Result> callback) {
    }
}
