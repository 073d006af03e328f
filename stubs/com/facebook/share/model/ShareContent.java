// Stand-in for the Facebook SDK (com.facebook.share.model): base of the content given to ShareApi.
package com.facebook.share.model;

public abstract class ShareContent {
}
