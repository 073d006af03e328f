/*
 * Builds a modal progress dialog entirely in code, with no layout resource: a horizontal row
 * holding an indeterminate spinner and then an 18 sp label, using one density-scaled padding
 * throughout.
 */
package com.telrania.rubout.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A "Downloading..." dialog with a spinner, shown while a category downloads. It can't be
 * cancelled.
 */
public class NativeAdDownloadDialog extends Dialog {

    public NativeAdDownloadDialog(Context context) {
        super(context);
        // Back-button and outside-touch dismissal are both blocked, so the code that shows the
        // dialog has to call dismiss() itself.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView at the end of this method, because a window feature
        // can't be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is 24 dp converted to pixels and truncated, so a density of 2.0 gives 48 and a
        // density of 1.5 gives 36.
        int pad = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText("Downloading...");
        text.setTextSize(18);
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }
}
