// Stand-in for the ButterKnife runtime (butterknife.internal): drops repeat clicks until the next frame.
package butterknife.internal;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {
    private static final Runnable ENABLE_AGAIN = new Runnable() {
        @Override
        public void run() {
        }
    };
    private static Handler sMain;

    @Override
    public final void onClick(View v) {
        if (sMain == null || sMain.getLooper() != Looper.getMainLooper()) {
            sMain = new Handler(Looper.getMainLooper());
        }
        // Clicks are enabled again once ENABLE_AGAIN has left the main queue.
        if (!sMain.hasCallbacks(ENABLE_AGAIN)) {
            sMain.post(ENABLE_AGAIN);
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
