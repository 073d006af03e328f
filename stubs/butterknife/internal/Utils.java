// Stand-in for the ButterKnife runtime (butterknife.internal): the view look-ups that the _ViewBinding classes call.
package butterknife.internal;

import android.view.View;

public final class Utils {

    private Utils() {
    }

    public static View findRequiredView(View source, int id, String who) {
        View view = source.findViewById(id);
        if (view == null) {
            // The message gives the id in hex, where ButterKnife names the resource entry; both
            // throw IllegalStateException.
            throw new IllegalStateException("the layout has no view 0x" + Integer.toHexString(id) + " for " + who);
        }
        return view;
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return castView(findRequiredView(source, id, who), id, who, cls);
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        if (!cls.isInstance(view)) {
            throw new IllegalStateException("view 0x" + Integer.toHexString(id) + " for " + who + " is a "
                    + view.getClass().getSimpleName() + ", not a " + cls.getSimpleName());
        }
        return cls.cast(view);
    }
}
