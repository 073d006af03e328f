// Stand-in for LinearLayoutManager (androidx.recyclerview.widget): one vertical or horizontal list.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // There is no check of orientation here, where the library throws IllegalArgumentException
        // for other values.
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }
}
