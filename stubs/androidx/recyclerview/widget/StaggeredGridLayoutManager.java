// Stand-in for StaggeredGridLayoutManager (androidx.recyclerview.widget): spanCount lanes of items.
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        mSpanCount = spanCount;
        // There is no orientation check here, where the library throws IllegalArgumentException
        // for other values.
        mOrientation = orientation;
        mStaggered = true;
    }
}
