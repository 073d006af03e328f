/*
 * Binds the main screen's views and two animations into a MainActivity through ButterKnife
 * helpers, and clears the view references on unbind. Each required lookup throws at bind time if
 * its id is missing or has the wrong type. A second unbind call throws IllegalStateException.
 */
package com.telrania.rubout;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Looks up seven views under source; the quoted strings only name the field in the error
     * raised for a missing or mistyped view.
     */
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        target.mRvBanner = Utils.findRequiredViewAsType(source, R.id.rv_banner_main, "field 'mRvBanner'", RecyclerView.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.rootView_main, "field 'mRootView'", NestedScrollView.class);
        target.mTxtMoreApps = Utils.findRequiredViewAsType(source, R.id.txt_moreapps_main, "field 'mTxtMoreApps'", TextView.class);
        target.mNativeAdContainer = Utils.findRequiredViewAsType(source, R.id.native_ad_container_main, "field 'mNativeAdContainer'", RelativeLayout.class);
        target.mSplashImage = Utils.findRequiredViewAsType(source, R.id.img_splash_main, "field 'mSplashImage'", ImageView.class);
        target.mPromoBtn1 = Utils.findRequiredViewAsType(source, R.id.btn_promo1_main, "field 'mPromoBtn1'", ImageView.class);
        target.mPromoBtn2 = Utils.findRequiredViewAsType(source, R.id.btn_promo2_main, "field 'mPromoBtn2'", ImageView.class);
        // Both animations are loaded from the view's context on each bind, so each binding gives
        // the activity new Animation objects.
        Context context = source.getContext();
        target.mAnimScale = AnimationUtils.loadAnimation(context, R.anim.scale);
        target.mAnimSlideRight = AnimationUtils.loadAnimation(context, R.anim.slide_right);
    }

    @Override
    public void unbind() {
        // Clears the target first so a repeated call throws. Only the seven view fields are
        // nulled; the two animation fields keep their objects.
        MainActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.mRvBanner = null;
            target.mRootView = null;
            target.mTxtMoreApps = null;
            target.mNativeAdContainer = null;
            target.mSplashImage = null;
            target.mPromoBtn1 = null;
            target.mPromoBtn2 = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
