/*
 * Wires the frame-and-effect editing screen's views, click handlers and two colours into a
 * FramesEffectActivity, using ButterKnife's helper calls. The constructor looks up each view by id
 * and assigns it to a field on the activity. For each clickable view it installs a debouncing
 * listener that forwards to one or two activity methods. It keeps those clickable views in its own
 * fields so that unbind can detach the listeners later. unbind clears everything once, and any
 * further call throws.
 */
package com.telrania.rubout;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Holds the bound activity and every view that got a click listener, so the binding can be undone
 * in one call.
 */
public class FramesEffectActivity_ViewBinding implements Unbinder {
    private FramesEffectActivity target;
    /**
     * Each of these twelve fields holds a view that got a listener in the constructor; unbind
     * calls setOnClickListener(null) on each one, so all must be set before unbind runs.
     */
    private View view213a;
    private View view213b;
    private View view21bc;
    private View view2363;
    private View view2365;
    private View view2367;
    private View view23a8;
    private View view23a9;
    private View view23aa;
    private View view23ac;
    private View view23b0;
    private View view23b1;

    /**
     * Binds against the activity's window decor view, so every id below is searched in the whole
     * window hierarchy; call it only after the activity's content view is set, or the required
     * lookups fail.
     */
    public FramesEffectActivity_ViewBinding(FramesEffectActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each findRequiredViewAsType call throws if the id is missing from source or the view is not
     * of the given class; the quoted string names the field in that error message, so a layout
     * change that drops or retypes a view fails here at bind time rather than later.
     */
    public FramesEffectActivity_ViewBinding(final FramesEffectActivity target, View source) {
        this.target = target;
        target.mEffectImage = Utils.findRequiredViewAsType(source, R.id.image_effects, "field 'mEffectImage'", ImageView.class);
        target.mBorderImage = Utils.findRequiredViewAsType(source, R.id.image_border, "field 'mBorderImage'", ImageView.class);
        target.mBokehImage = Utils.findRequiredViewAsType(source, R.id.image_bokeh, "field 'mBokehImage'", ImageView.class);
        target.mSpaceImage = Utils.findRequiredViewAsType(source, R.id.image_space, "field 'mSpaceImage'", ImageView.class);
        target.mTemplateImage = Utils.findRequiredViewAsType(source, R.id.image_templates, "field 'mTemplateImage'", ImageView.class);
        target.mEffectText = Utils.findRequiredViewAsType(source, R.id.text_effects, "field 'mEffectText'", TextView.class);
        target.mBorderText = Utils.findRequiredViewAsType(source, R.id.text_border, "field 'mBorderText'", TextView.class);
        target.mBokehText = Utils.findRequiredViewAsType(source, R.id.text_bokeh, "field 'mBokehText'", TextView.class);
        target.mSpaceText = Utils.findRequiredViewAsType(source, R.id.text_space, "field 'mSpaceText'", TextView.class);
        target.mTemplateText = Utils.findRequiredViewAsType(source, R.id.text_templates, "field 'mTemplateText'", TextView.class);
        target.mRvEffect = Utils.findRequiredViewAsType(source, R.id.effectsrecycler, "field 'mRvEffect'", RecyclerView.class);
        target.mRvFrame = Utils.findRequiredViewAsType(source, R.id.rv_frame, "field 'mRvFrame'", RecyclerView.class);
        target.mRvServer = Utils.findRequiredViewAsType(source, R.id.serverrecycler, "field 'mRvServer'", RecyclerView.class);
        target.mRlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mRlContainer'", RelativeLayout.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.rootView_frames_effect, "field 'mRootView'", RelativeLayout.class);
        target.llServerLayout = Utils.findRequiredViewAsType(source, R.id.ll_server, "field 'llServerLayout'", LinearLayout.class);
        target.llBlendSeekLayout = Utils.findRequiredViewAsType(source, R.id.ll_seek_bar, "field 'llBlendSeekLayout'", LinearLayout.class);
        target.mSbBlend = Utils.findRequiredViewAsType(source, R.id.sb_blend, "field 'mSbBlend'", SeekBar.class);
        target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingimg, "field 'mLoadingImage'", ImageView.class);
        target.mLlBannerAdContainer = Utils.findRequiredViewAsType(source, R.id.banner_ad_container_frame, "field 'mLlBannerAdContainer'", LinearLayout.class);
        target.mLlEffectLayout = Utils.findRequiredViewAsType(source, R.id.ll_effect_layout, "field 'mLlEffectLayout'", LinearLayout.class);
        // This view is needed as both a field and a click target, so it is found once as a plain
        // View and then cast; the description string names both uses for the error message.
        View view = Utils.findRequiredView(source, R.id.ib_delete, "field 'mDeleteFrameIb' and method 'deleteFrameClick'");
        target.mDeleteFrameIb = Utils.castView(view, R.id.ib_delete, "field 'mDeleteFrameIb'", ImageButton.class);
        // The uncast reference is kept so unbind can remove the listener even after the activity's
        // field has been nulled.
        this.view21bc = view;
        // DebouncingOnClickListener drops extra clicks that arrive before the first one has been
        // processed, so a quick double tap calls deleteFrameClick once. The same pattern repeats
        // for each clickable view below.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteFrameClick(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.ib_hide, "field 'mHideIb' and method 'hideClick'");
        target.mHideIb = Utils.castView(view2, R.id.ib_hide, "field 'mHideIb'", ImageButton.class);
        this.view2363 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.hideClick(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.ib_blend, "field 'mBlendIb' and method 'blendClick'");
        target.mBlendIb = Utils.castView(view3, R.id.ib_blend, "field 'mBlendIb'", ImageButton.class);
        this.view2367 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.blendClick(v);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.ib_save_frames, "field 'mSaveIb' and method 'saveClick'");
        target.mSaveIb = Utils.castView(view4, R.id.ib_save_frames, "field 'mSaveIb'", ImageButton.class);
        this.view2365 = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveClick(v);
            }
        });
        // The category button is bound as a field only; it gets no listener here, so any click
        // handling for it must be set elsewhere.
        target.mCategoryBtn = Utils.findRequiredViewAsType(source, R.id.categorybtn, "field 'mCategoryBtn'", Button.class);
        // The effects row and the done button are click targets only, with no activity field, so
        // their views exist only in this binding's fields.
        View view5 = Utils.findRequiredView(source, R.id.ll_effects, "method 'effectClick'");
        this.view213a = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.effectClick(v);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.done, "method 'doneClick'");
        this.view213b = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doneClick(v);
            }
        });
        // The border, bokeh, space and template rows each call their own handler first and then
        // the shared commonClick with the same view, so commonClick sees any state the specific
        // handler has just changed.
        View view7 = Utils.findRequiredView(source, R.id.ll_border, "method 'borderClick' and method 'commonClick'");
        this.view23a8 = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.borderClick(v);
                target.commonClick(v);
            }
        });
        View view8 = Utils.findRequiredView(source, R.id.ll_bokeh, "method 'bokehClick' and method 'commonClick'");
        this.view23a9 = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bokehClick(v);
                target.commonClick(v);
            }
        });
        View view9 = Utils.findRequiredView(source, R.id.ll_space, "method 'spaceClick' and method 'commonClick'");
        this.view23aa = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.spaceClick(v);
                target.commonClick(v);
            }
        });
        View view10 = Utils.findRequiredView(source, R.id.ll_templates, "method 'templateClick' and method 'commonClick'");
        this.view23ac = view10;
        view10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.templateClick(v);
                target.commonClick(v);
            }
        });
        // The blend-close and download buttons forward single clicks to closeSeekClick and
        // downloadClick in the same way.
        View view11 = Utils.findRequiredView(source, R.id.btn_close_blend, "method 'closeSeekClick'");
        this.view23b0 = view11;
        view11.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.closeSeekClick(v);
            }
        });
        View view12 = Utils.findRequiredView(source, R.id.downloadbtn, "method 'downloadClick'");
        this.view23b1 = view12;
        view12.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.downloadClick(v);
            }
        });
        // Both colours are read once from the view's context at bind time, so the activity gets
        // fixed int values that do not follow later resource or theme changes.
        Context context = source.getContext();
        target.mActiveColor = ContextCompat.getColor(context, R.color.blue);
        target.mDeActiveColor = ContextCompat.getColor(context, R.color.black);
    }

    @Override
    public void unbind() {
        // The target is copied to a local first so the field can be cleared before the rest of the
        // work; if unbind is called twice, the second call finds null and throws.
        FramesEffectActivity target = this.target;
        if (target != null) {
            this.target = null;
            // Every view field on the activity is nulled, so any activity code that touches these
            // fields after unbind gets a NullPointerException. The int colour fields are left
            // unchanged.
            target.mEffectImage = null;
            target.mBorderImage = null;
            target.mBokehImage = null;
            target.mSpaceImage = null;
            target.mTemplateImage = null;
            target.mEffectText = null;
            target.mBorderText = null;
            target.mBokehText = null;
            target.mSpaceText = null;
            target.mTemplateText = null;
            target.mRvEffect = null;
            target.mRvFrame = null;
            target.mRvServer = null;
            target.mRlContainer = null;
            target.mRootView = null;
            target.llServerLayout = null;
            target.llBlendSeekLayout = null;
            target.mSbBlend = null;
            target.mLoadingImage = null;
            target.mLlBannerAdContainer = null;
            target.mLlEffectLayout = null;
            target.mDeleteFrameIb = null;
            target.mHideIb = null;
            target.mBlendIb = null;
            target.mSaveIb = null;
            target.mCategoryBtn = null;
            // Removing each listener drops the anonymous handler, which holds the activity, from
            // the view; each stored view is then released.
            this.view21bc.setOnClickListener(null);
            this.view21bc = null;
            this.view2363.setOnClickListener(null);
            this.view2363 = null;
            this.view2367.setOnClickListener(null);
            this.view2367 = null;
            this.view2365.setOnClickListener(null);
            this.view2365 = null;
            this.view213a.setOnClickListener(null);
            this.view213a = null;
            this.view213b.setOnClickListener(null);
            this.view213b = null;
            this.view23a8.setOnClickListener(null);
            this.view23a8 = null;
            this.view23a9.setOnClickListener(null);
            this.view23a9 = null;
            this.view23aa.setOnClickListener(null);
            this.view23aa = null;
            this.view23ac.setOnClickListener(null);
            this.view23ac = null;
            this.view23b0.setOnClickListener(null);
            this.view23b0 = null;
            this.view23b1.setOnClickListener(null);
            this.view23b1 = null;
            return;
        }
        // Reached only when target is already null, that is, on a repeated unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
