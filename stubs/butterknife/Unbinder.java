// Stand-in for the ButterKnife runtime (butterknife): what a binding gives back to release its views.
package butterknife;

import androidx.annotation.UiThread;

public interface Unbinder {
    @UiThread
    void unbind();

    Unbinder EMPTY = new Unbinder() {
        @Override
        public void unbind() {
        }
    };
}
