/*
 * Connects an Edit2Activity to its inflated layout. The two-argument constructor looks each id up
 * under source and writes the typed views into the activity's fields. It then gives six clickable
 * views debounced listeners that call the matching activity methods, and ends by storing two
 * resolved colours. unbind() sets the same fields back to null and detaches the listeners, after
 * which the activity's view fields can't be used.
 */
package com.telrania.rubout;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrania.rubout.TextSticker.TextStickerView;

/**
 * Binds Edit2Activity's views, the done button, the five tool rows' click handlers and two
 * colours. Each viewXxx field holds a view that was given a click listener, so unbind() can detach
 * it. The text tool buttons and the seek bar close buttons use android:onClick in the layout.
 */
public class Edit2Activity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; it is non-null from the constructor until unbind().
     */
    private Edit2Activity target;
    private View viewDone;
    private View viewLlEffects;
    private View viewLlOverlays;
    private View viewLlSave;
    private View viewLlStickers;
    private View viewLlText;

    public Edit2Activity_ViewBinding(Edit2Activity target) {
        // Uses the decor view, so the activity's layout must be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws IllegalStateException, with the quoted field or method text in its
     * message, when the id is absent under source. The typed lookups also throw when the view has
     * another class. So a layout that drops or retypes one of these ids fails here rather than
     * later.
     */
    public Edit2Activity_ViewBinding(final Edit2Activity target, View source) {
        this.target = target;
        // These are plain field writes into the activity, so those fields can't be private, and
        // renaming one there needs the same rename here.
        target.mRLContainerEdit2 = Utils.findRequiredViewAsType(source, R.id.rl_container_edit2, "field 'mRLContainerEdit2'", RelativeLayout.class);
        target.mRlRootBg = Utils.findRequiredViewAsType(source, R.id.rootView_edit2, "field 'mRlRootBg'", RelativeLayout.class);
        target.mFlContainerEdit2 = Utils.findRequiredViewAsType(source, R.id.fl_container_edit2, "field 'mFlContainerEdit2'", FrameLayout.class);
        target.mLlOpacityText = Utils.findRequiredViewAsType(source, R.id.ll_opacity_text, "field 'mLlOpacityText'", LinearLayout.class);
        target.mLlShadowText = Utils.findRequiredViewAsType(source, R.id.ll_shadow_text, "field 'mLlShadowText'", LinearLayout.class);
        target.mLlSizeText = Utils.findRequiredViewAsType(source, R.id.ll_size_text, "field 'mLlSizeText'", LinearLayout.class);
        target.mSbOpacityText = Utils.findRequiredViewAsType(source, R.id.sb_opacity_text, "field 'mSbOpacityText'", SeekBar.class);
        target.mSbShadowText = Utils.findRequiredViewAsType(source, R.id.sb_shadow_text, "field 'mSbShadowText'", SeekBar.class);
        target.mSbSizeText = Utils.findRequiredViewAsType(source, R.id.sb_size_text, "field 'mSbSizeText'", SeekBar.class);
        target.mLlEffectLayout = Utils.findRequiredViewAsType(source, R.id.ll_effect_layout_edit2, "field 'mLlEffectLayout'", LinearLayout.class);
        target.mRvMainSticker = Utils.findRequiredViewAsType(source, R.id.rv_main_sticker_edit2, "field 'mRvMainSticker'", RecyclerView.class);
        target.mRVSubSticker = Utils.findRequiredViewAsType(source, R.id.rv_sub_sticker_edit2, "field 'mRVSubSticker'", RecyclerView.class);
        target.mRvEffect = Utils.findRequiredViewAsType(source, R.id.rv_effect_edit2, "field 'mRvEffect'", RecyclerView.class);
        target.mMainImage = Utils.findRequiredViewAsType(source, R.id.iv_main_edit2, "field 'mMainImage'", ImageView.class);
        target.mTextStickerView = Utils.findRequiredViewAsType(source, R.id.text_sticker_view_edit2, "field 'mTextStickerView'", TextStickerView.class);
        target.mHideIb = Utils.findRequiredViewAsType(source, R.id.ib_hide_bg, "field 'mHideIb'", ImageButton.class);
        target.mScrollText = Utils.findRequiredViewAsType(source, R.id.scroll_text_edit2, "field 'mScrollText'", HorizontalScrollView.class);
        target.mLlBannerAdContainer = Utils.findRequiredViewAsType(source, R.id.banner_ad_container_edit2, "field 'mLlBannerAdContainer'", LinearLayout.class);
        // The string names the handler only for the error message; the handler that actually runs
        // is fixed in doClick below.
        View view = Utils.findRequiredView(source, R.id.done_edit2, "method 'doneClick'");
        this.viewDone = view;
        // ButterKnife's debouncing listener shares one enabled flag across all its instances and
        // re-enables it by posting to the main thread. So a second tap on this or any other bound
        // view in the same frame is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passes on the clicked view, which here is the done view itself.
                target.doneClick(v);
            }
        });
        // The five tool rows follow the same pattern; lookup order has no effect, but each row id
        // must exist in the layout.
        View view2 = Utils.findRequiredView(source, R.id.ll_effects, "method 'effectsClick'");
        this.viewLlEffects = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.effectsClick(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.ll_overlays, "method 'overlayclick'");
        this.viewLlOverlays = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.overlayclick(v);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.ll_save, "method 'saveclick'");
        this.viewLlSave = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveclick(v);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.ll_stickers, "method 'stickerclick'");
        this.viewLlStickers = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.stickerclick(v);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.ll_text, "method 'textclick'");
        this.viewLlText = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.textclick(v);
            }
        });
        // Both colours are read once, from the source view's context, at bind time.
        Context context = source.getContext();
        // Stored as resolved ARGB ints rather than resource ids.
        target.mDeactiveColor = ContextCompat.getColor(context, R.color.black);
        target.mActiveColor = ContextCompat.getColor(context, R.color.blue);
    }

    @Override
    public void unbind() {
        // Read into a local so the activity's fields can still be reached after this.target is set
        // to null.
        Edit2Activity target = this.target;
        // A second unbind() finds target null and throws IllegalStateException.
        if (target != null) {
            // Cleared before anything else, so if a later line threw, a repeat call would still
            // report the bindings as cleared.
            this.target = null;
            // Nulling the view fields lets the layout's views be collected even if the activity
            // object outlives them.
            target.mRLContainerEdit2 = null;
            target.mRlRootBg = null;
            target.mFlContainerEdit2 = null;
            target.mLlOpacityText = null;
            target.mLlShadowText = null;
            target.mLlSizeText = null;
            target.mSbOpacityText = null;
            target.mSbShadowText = null;
            target.mSbSizeText = null;
            target.mLlEffectLayout = null;
            target.mRvMainSticker = null;
            target.mRVSubSticker = null;
            target.mRvEffect = null;
            target.mMainImage = null;
            target.mTextStickerView = null;
            target.mHideIb = null;
            target.mScrollText = null;
            target.mLlBannerAdContainer = null;
            // Each listener is removed before its reference is dropped. The anonymous listeners
            // capture target, so leaving them attached would keep the activity reachable from the
            // views.
            this.viewDone.setOnClickListener(null);
            this.viewDone = null;
            this.viewLlEffects.setOnClickListener(null);
            this.viewLlEffects = null;
            this.viewLlOverlays.setOnClickListener(null);
            this.viewLlOverlays = null;
            this.viewLlSave.setOnClickListener(null);
            this.viewLlSave = null;
            this.viewLlStickers.setOnClickListener(null);
            this.viewLlStickers = null;
            this.viewLlText.setOnClickListener(null);
            this.viewLlText = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
