// Stand-in for RecyclerView (androidx.recyclerview.widget): creates and binds a view for every item.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

// No recycling: the items sit in a scroll view in the layout manager's shape. As in the real widget,
// items are created and bound later, on the main looper, after setAdapter, setLayoutManager or
// notifyDataSetChanged, which create and bind them all again.
public class RecyclerView extends FrameLayout {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    // The scroll view and its content are kept while the layout manager stays, so a refresh
    // keeps the scroll position.
    private LayoutManager mBuiltFor;
    private LinearLayout mContent;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerViews.remove(this);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerViews.add(this);
        }
        requestRebuild();
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        requestRebuild();
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        for (ViewHolder holder : mHolders) {
            // This matches on the position from the last rebuild, so between notifyDataSetChanged
            // and the rebuild it can return a holder where the library returns null.
            if (holder.mPosition == position) {
                return holder;
            }
        }
        return null;
    }

    void requestRebuild() {
        removeCallbacks(mRebuild);
        post(mRebuild);
    }

    private final Runnable mRebuild = new Runnable() {
        @Override
        public void run() {
            rebuild();
        }
    };

    @SuppressWarnings("unchecked")
    void rebuild() {
        for (ViewHolder holder : mHolders) {
            holder.mPosition = NO_POSITION;
        }
        mHolders.clear();
        if (mAdapter == null || mLayout == null) {
            removeAllViews();
            mBuiltFor = null;
            return;
        }
        boolean vertical = mLayout.mOrientation == VERTICAL;
        int across = vertical ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL;
        if (mBuiltFor != mLayout) {
            removeAllViews();
            FrameLayout scroller = vertical ? new ScrollView(getContext()) : new HorizontalScrollView(getContext());
            mContent = new LinearLayout(getContext());
            mContent.setOrientation(mLayout.mStaggered ? across : (vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL));
            scroller.addView(mContent, vertical
                    ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mBuiltFor = mLayout;
        } else {
            mContent.removeAllViews();
        }
        int spans = mLayout.mSpanCount;
        List<LinearLayout> lanes = new ArrayList<>();
        if (mLayout.mStaggered) {
            // Staggered: one lane per span, item i goes down lane i % spans.
            for (int s = 0; s < spans; s++) {
                LinearLayout lane = new LinearLayout(getContext());
                lane.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                mContent.addView(lane, vertical
                        ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));
                lanes.add(lane);
            }
        }
        LinearLayout row = null;
        int count = mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            ViewHolder holder = mAdapter.onCreateViewHolder(this, mAdapter.getItemViewType(i));
            holder.mPosition = i;
            mAdapter.onBindViewHolder(holder, i);
            mHolders.add(holder);
            View item = holder.itemView;
            if (mLayout.mStaggered) {
                // Lanes are chosen round-robin by index, where the library puts each item in the
                // lane that ends soonest.
                lanes.get(i % spans).addView(item);
            } else if (spans > 1) {
                // Grid: rows of spans equal cells, the item inside its cell.
                if (i % spans == 0) {
                    row = new LinearLayout(getContext());
                    row.setOrientation(across);
                    row.setWeightSum(spans);
                    mContent.addView(row, vertical
                            ? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                            : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                }
                FrameLayout cell = new FrameLayout(getContext());
                cell.addView(item);
                row.addView(cell, vertical
                        ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));
            } else if (mLayout.mReverseLayout) {
                // Item 0 ends up last, but the scroll view opens at its top, so the last items
                // show first, while the library's reversed list opens on item 0.
                mContent.addView(item, 0);
            } else {
                mContent.addView(item);
            }
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> mRecyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : new ArrayList<>(mRecyclerViews)) {
                recyclerView.requestRebuild();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            // This keeps the old position until the posted rebuild runs, where the library gives
            // NO_POSITION as soon as notifyDataSetChanged is called.
            return mPosition;
        }
    }

    public abstract static class LayoutManager {
        int mOrientation = VERTICAL;
        int mSpanCount = 1;
        boolean mReverseLayout;
        boolean mStaggered;
    }
}
