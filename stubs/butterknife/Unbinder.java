// Stand-in for the ButterKnife runtime (butterknife): what a binding gives back to release its views.
package butterknife;

import androidx.annotation.UiThread;

public interface Unbinder {
    @UiThread
    void unbind();
}
