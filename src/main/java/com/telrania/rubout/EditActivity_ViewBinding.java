/*
 * Connects an EditActivity to its inflated layout. The two-argument constructor finds twelve typed
 * views by id under source and writes them into the activity. It attaches debounced listeners to
 * six rows that forward to the activity's handlers, and stores three resolved colours. unbind()
 * reverses these steps once, nulling the fields and detaching each listener.
 */
package com.telrania.rubout;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds EditActivity's views, the six tool rows' click handlers and three colours. Each viewXxx
 * field holds a row that was given a click listener, so unbind() can detach it.
 */
public class EditActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and null after unbind(), which is how a repeat call is caught.
     */
    private EditActivity target;
    private View viewLlBackgrounds;
    private View viewLlBlend;
    private View viewLlColor;
    private View viewLlFlip;
    private View viewLlGallery;
    private View viewLlNext;

    public EditActivity_ViewBinding(EditActivity target) {
        // Uses the decor view, so the activity's layout must be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * If any id is missing under source, or a typed lookup finds a view of another class,
     * ButterKnife throws IllegalStateException naming the quoted field or method. Binding then
     * stops part way, with the earlier fields already set.
     */
    public EditActivity_ViewBinding(final EditActivity target, View source) {
        this.target = target;
        // These are direct assignments, so the activity fields must be at least package-visible,
        // and renaming one needs the same change here.
        target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container_edit, "field 'mFlContainer'", FrameLayout.class);
        target.mFlSticker = Utils.findRequiredViewAsType(source, R.id.fl_sticker_edit, "field 'mFlSticker'", FrameLayout.class);
        target.mMainIv = Utils.findRequiredViewAsType(source, R.id.iv_main_edit, "field 'mMainIv'", ImageView.class);
        target.mCroppedIv = Utils.findRequiredViewAsType(source, R.id.iv_cropped_edit, "field 'mCroppedIv'", ImageView.class);
        target.mRvBgMain = Utils.findRequiredViewAsType(source, R.id.rv_bg_main_edit, "field 'mRvBgMain'", RecyclerView.class);
        target.mRvBgSub = Utils.findRequiredViewAsType(source, R.id.rv_bg_sub_edit, "field 'mRvBgSub'", RecyclerView.class);
        target.mRlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container_edit, "field 'mRlContainer'", RelativeLayout.class);
        target.mLlBannerAdContainer = Utils.findRequiredViewAsType(source, R.id.banner_ad_container_edit, "field 'mLlBannerAdContainer'", LinearLayout.class);
        target.mRlRootView = Utils.findRequiredViewAsType(source, R.id.rootView_edit, "field 'mRlRootView'", RelativeLayout.class);
        target.mLlBgServer = Utils.findRequiredViewAsType(source, R.id.ll_bg_server_edit, "field 'mLlBgServer'", LinearLayout.class);
        target.mLlmainlayout = Utils.findRequiredViewAsType(source, R.id.ll_mainlayout_edit, "field 'mLlmainlayout'", LinearLayout.class);
        target.mSbBlend = Utils.findRequiredViewAsType(source, R.id.sb_blend_edit, "field 'mSbBlend'", SeekBar.class);
        // The quoted method name is used only in a missing-view error; which handler runs is fixed
        // in doClick.
        View view = Utils.findRequiredView(source, R.id.ll_backgrounds, "method 'bgbtnClick'");
        this.viewLlBackgrounds = view;
        // All of ButterKnife's debouncing listeners share one flag, which is reset by a post to
        // the main thread. A tap on one row therefore blocks taps on every bound row until that
        // post runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bgbtnClick(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.ll_blend, "method 'blendClick'");
        this.viewLlBlend = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.blendClick(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.ll_color, "method 'colorClick'");
        this.viewLlColor = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.colorClick(v);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.ll_flip, "method 'flipClick'");
        this.viewLlFlip = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.flipClick(v);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.ll_gallery, "method 'galleryClick'");
        this.viewLlGallery = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.galleryClick(v);
            }
        });
        // The last of the six rows; each one is looked up and wired the same way.
        View view6 = Utils.findRequiredView(source, R.id.ll_next, "method 'nextClick'");
        this.viewLlNext = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nextClick(v);
            }
        });
        // The colours are read once, from the source view's context, at bind time.
        Context context = source.getContext();
        // Stored as resolved ARGB ints, so a change to a colour resource takes effect only when a
        // new binding is made.
        target.mActiveColor = ContextCompat.getColor(context, R.color.blue);
        target.mActiveGreenColor = ContextCompat.getColor(context, R.color.edit_green);
        target.mDeactiveColor = ContextCompat.getColor(context, R.color.black);
    }

    @Override
    public void unbind() {
        // Kept in a local because this.target is nulled on the next line, but the fields still
        // have to be cleared through it.
        EditActivity target = this.target;
        // A second unbind() finds target null and throws IllegalStateException.
        if (target != null) {
            this.target = null;
            // Dropping these references lets the views be freed with their layout even if the
            // activity instance lingers.
            target.mFlContainer = null;
            target.mFlSticker = null;
            target.mMainIv = null;
            target.mCroppedIv = null;
            target.mRvBgMain = null;
            target.mRvBgSub = null;
            target.mRlContainer = null;
            target.mLlBannerAdContainer = null;
            target.mRlRootView = null;
            target.mLlBgServer = null;
            target.mLlmainlayout = null;
            target.mSbBlend = null;
            // Removing each listener matters as much as nulling the field. The anonymous listeners
            // hold the final target, so an attached one keeps the activity reachable from the
            // view.
            this.viewLlBackgrounds.setOnClickListener(null);
            this.viewLlBackgrounds = null;
            this.viewLlBlend.setOnClickListener(null);
            this.viewLlBlend = null;
            this.viewLlColor.setOnClickListener(null);
            this.viewLlColor = null;
            this.viewLlFlip.setOnClickListener(null);
            this.viewLlFlip = null;
            this.viewLlGallery.setOnClickListener(null);
            this.viewLlGallery = null;
            this.viewLlNext.setOnClickListener(null);
            this.viewLlNext = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
