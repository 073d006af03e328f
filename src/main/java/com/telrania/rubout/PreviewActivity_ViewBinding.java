/*
 * Fills PreviewActivity's annotated fields: the one-argument constructor uses the window's decor
 * view as the root, each required view is looked up by id and cast to its field type, and both
 * animations are loaded from resources. unbind clears the six view fields but not the animations.
 */
package com.telrania.rubout;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PreviewActivity_ViewBinding implements Unbinder {
  private PreviewActivity target;

  public PreviewActivity_ViewBinding(PreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails with a message naming the field if that id is missing from the layout.
   */
  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    this.target = target;

    target.mBtnCamera = Utils.findRequiredViewAsType(source, R.id.btn_camera_preview, "field 'mBtnCamera'", Button.class);
    target.mBtnGallery = Utils.findRequiredViewAsType(source, R.id.btn_gallery_preview, "field 'mBtnGallery'", Button.class);
    target.rlRootView = Utils.findRequiredViewAsType(source, R.id.rootView_preview, "field 'rlRootView'", RelativeLayout.class);
    target.mLlAdContainer = Utils.findRequiredViewAsType(source, R.id.banner_ad_container_preview, "field 'mLlAdContainer'", LinearLayout.class);
    target.rvMoreApps = Utils.findRequiredViewAsType(source, R.id.rv_moreapps_preview, "field 'rvMoreApps'", RecyclerView.class);
    target.mTxtMoreApps = Utils.findRequiredViewAsType(source, R.id.txt_moreapps_preview, "field 'mTxtMoreApps'", TextView.class);
    Context context = source.getContext();
    target.mAnimSlideRight = AnimationUtils.loadAnimation(context, R.anim.slide_right);
    target.mAnimScale = AnimationUtils.loadAnimation(context, R.anim.scale);
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnCamera = null;
    target.mBtnGallery = null;
    target.rlRootView = null;
    target.mLlAdContainer = null;
    target.rvMoreApps = null;
    target.mTxtMoreApps = null;
  }
}
