/*
 * Fills the annotated view and colour fields of the crop activity from its layout and resources,
 * and later clears the view references. The one-argument constructor searches the window's decor
 * view. Each view lookup is required, so a missing id or wrong type fails during binding.
 */
package com.telrania.rubout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.theartofdev.edmodo.cropper.CropImageView;

public class EdmodoCropActivity_ViewBinding implements Unbinder {
  private EdmodoCropActivity target;

  public EdmodoCropActivity_ViewBinding(EdmodoCropActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EdmodoCropActivity_ViewBinding(EdmodoCropActivity target, View source) {
    this.target = target;

    target.tvFreeSize = Utils.findRequiredViewAsType(source, R.id.tv_free_size, "field 'tvFreeSize'", TextView.class);
    target.tvSquare = Utils.findRequiredViewAsType(source, R.id.tv_square, "field 'tvSquare'", TextView.class);
    target.tvRotate = Utils.findRequiredViewAsType(source, R.id.tv_rotate, "field 'tvRotate'", TextView.class);
    target.tvDone = Utils.findRequiredViewAsType(source, R.id.tv_done, "field 'tvDone'", TextView.class);
    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.edmodo_crop_view, "field 'cropImageView'", CropImageView.class);

    Context context = source.getContext();
    // Colours are resolved once, at bind time, from the context of the source view.
    target.mActiveColor = ContextCompat.getColor(context, R.color.blue);
    target.mDeactiveColor = ContextCompat.getColor(context, R.color.white);
  }

  @Override
  public void unbind() {
    EdmodoCropActivity target = this.target;
    // unbind works only once: the first call clears the target, and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view references are cleared; the two colour fields are ints and keep their values.
    target.tvFreeSize = null;
    target.tvSquare = null;
    target.tvRotate = null;
    target.tvDone = null;
    target.cropImageView = null;
  }
}
