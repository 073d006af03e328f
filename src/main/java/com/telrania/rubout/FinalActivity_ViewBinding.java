/*
 * Connects FinalActivity's annotated fields and click methods to the views in its layout. The
 * constructor looks up each id in the source view, assigns the typed views to the activity's
 * fields, and attaches listeners that call playStoreClick, fbClick, instaClick and shareClick. It
 * keeps the clicked views so that unbind can later detach those listeners and null the fields.
 */
package com.telrania.rubout;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FinalActivity_ViewBinding implements Unbinder {
  private FinalActivity target;

  private View view2131361963;

  private View view2131361964;

  private View view2131361962;

  private View view2131361966;

  @UiThread
  public FinalActivity_ViewBinding(FinalActivity target) {
    // Uses the activity's decor view as the source, so it must run after setContentView has
    // installed the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FinalActivity_ViewBinding(final FinalActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has a different type, so a
    // layout mismatch fails at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_banner_final, "field 'recyclerView'", RecyclerView.class);
    target.mNativeAdContainer = Utils.findRequiredViewAsType(source, R.id.native_ad_container_final, "field 'mNativeAdContainer'", RelativeLayout.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rootView_final, "field 'mRootView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.ll_playStore, "field 'mPlayStoreLl' and method 'playStoreClick'");
    target.mPlayStoreLl = Utils.castView(view, R.id.ll_playStore, "field 'mPlayStoreLl'", LinearLayout.class);
    // Kept so unbind can detach this view's listener.
    view2131361963 = view;
    // The debouncing listener filters rapid repeated taps before forwarding to the activity
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playStoreClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fb_final, "method 'fbClick'");
    view2131361964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fbClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_insta_final, "method 'instaClick'");
    view2131361962 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.instaClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_Share_final, "method 'shareClick'");
    view2131361966 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareClick(p0);
      }
    });
    Context context = source.getContext();
    // Loads the shake animation with the source view's context.
    target.mAnimShake = AnimationUtils.loadAnimation(context, R.anim.shake);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinalActivity target = this.target;
    // A second call throws, because the target reference has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mNativeAdContainer = null;
    target.mRootView = null;
    target.mPlayStoreLl = null;

    // Detaching the listeners stops the views from holding references to the activity.
    view2131361963.setOnClickListener(null);
    view2131361963 = null;
    view2131361964.setOnClickListener(null);
    view2131361964 = null;
    view2131361962.setOnClickListener(null);
    view2131361962 = null;
    view2131361966.setOnClickListener(null);
    view2131361966 = null;
  }
}
