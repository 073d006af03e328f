// Stand-in for the ButterKnife runtime (butterknife.internal): the click listener of the _ViewBinding classes,
// which hands each click to their doClick.
package butterknife.internal;

import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        doClick(v);
    }

    public abstract void doClick(View v);
}
