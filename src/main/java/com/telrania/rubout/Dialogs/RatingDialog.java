/*
 * Builds a rating prompt in code in onCreate, with no layout resource: a padded message above a
 * row of two equal-width buttons. "Later" only dismisses the dialog, while "Rate now" dismisses it
 * and then starts an ACTION_VIEW intent for a store page. That page's link is built from the
 * running app's own package name, so it follows whatever package the app is installed under.
 */
package com.telrania.rubout.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the user to rate the app: "Rate now" opens the app's store page, "Later" closes the
 * dialog.
 */
public class RatingDialog extends Dialog {

    public RatingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView at the end of this method, because a window feature
        // can't be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is 20 dp in pixels, truncated, so a density of 3.0 gives 60; the same value pads
        // the layout and the gap under the message.
        int pad = (int) (20 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        TextView message = new TextView(getContext());
        message.setText("Enjoying Rub Out? Please take a moment to rate it.");
        message.setTextSize(18);
        message.setPadding(0, 0, 0, pad);
        layout.addView(message);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button later = new Button(getContext());
        later.setText("Later");
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button rate = new Button(getContext());
        rate.setText("Rate now");
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The link ends in ?id= followed by getPackageName(), so a package named
                // com.telrania.rubout gives details?id=com.telrania.rubout; the system chooses
                // which app handles the ACTION_VIEW.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
            }
        });
        // A width of 0 with weight 1 on both buttons splits the row evenly between them, whatever
        // the length of their labels.
        buttons.addView(later, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rate, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        setContentView(layout);
    }
}
