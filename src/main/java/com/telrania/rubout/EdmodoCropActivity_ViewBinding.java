package com.telrania.rubout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.a_2;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.theartofdev.edmodo.cropper.CropImageView;

public class EdmodoCropActivity_ViewBinding implements Unbinder {
  private EdmodoCropActivity target;

  /**
   * Binds against the window's decor view, so the content view must already be set when this runs.
   */
  public EdmodoCropActivity_ViewBinding(EdmodoCropActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EdmodoCropActivity_ViewBinding(EdmodoCropActivity target, View source) {
    this.target = target;

    target.tvFreeSize = b_2.a(source, R.id.tv_free_size, "field 'tvFreeSize'", TextView.class);
    target.tvSquare = b_2.a(source, R.id.tv_square, "field 'tvSquare'", TextView.class);
    target.tvRotate = b_2.a(source, R.id.tv_rotate, "field 'tvRotate'", TextView.class);
    target.tvDone = b_2.a(source, R.id.tv_done, "field 'tvDone'", TextView.class);
    target.cropImageView = b_2.a(source, R.id.edmodo_crop_view, "field 'cropImageView'", CropImageView.class);

    // Both colours are read once, at bind time.
    Context context = source.getContext();
    target.mActiveColor = a_2.c(context, R.color.blue);
    target.mDeactiveColor = a_2.c(context, R.color.white);
  }

  @Override
  public void unbind() {
    EdmodoCropActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFreeSize = null;
    target.tvSquare = null;
    target.tvRotate = null;
    target.tvDone = null;
    target.cropImageView = null;
  }
}
