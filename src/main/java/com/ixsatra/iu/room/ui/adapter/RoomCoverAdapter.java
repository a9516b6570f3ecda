/*
 * Feeds the room list's RecyclerView with empty full-size FrameLayout pages and places one
 * fragment in the page at currentPage. Pages carry no room data, so positions are not mapped to
 * rooms here. setFragment and onBindViewHolder both lead to attach, which swaps the shown fragment
 * for the new one through the activity's fragment manager. The activity is held weakly, so each
 * step first checks that it is still there.
 */
package com.ixsatra.iu.room.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatra.iu.room.ui.RoomActivity;
import com.ixsatra.iu.room.ui.VoiceLiveContentFragment;

import java.lang.ref.WeakReference;

/** The pages of the room list: endless when there is more than one room; the current page holds the room's fragment. */
public class RoomCoverAdapter extends RecyclerView.Adapter<RoomCoverAdapter.PageHolder> {
    private final WeakReference<RoomActivity> activity;
    private int itemCount;
    /**
     * The caller must set the real page with setCurrentPage before setFragment, or attach will
     * look at the wrong holder.
     */
    private int currentPage = 1073741823;
    private boolean firstEnter;
    private Fragment fragment;
    private Fragment shown;

    public RoomCoverAdapter(WeakReference<RoomActivity> activity) {
        this.activity = activity;
    }

    public void setFirstEnter(boolean firstEnter) {
        this.firstEnter = firstEnter;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setFragment(VoiceLiveContentFragment fragment) {
        this.fragment = fragment;
        RoomActivity host = activity.get();
        if (host == null) return;
        RecyclerView list = host.findViewById(com.ixsatra.iu.room.R.id.recyclerView);
        // Only a holder already laid out at currentPage is used; otherwise the fragment is
        // attached when that page binds.
        PageHolder holder = list == null ? null : (PageHolder) list.findViewHolderForAdapterPosition(currentPage);
        if (holder != null) {
            attach(holder);
        }
    }

    @Override
    public int getItemCount() {
        // Zero or one room gives 0 or 1 pages; two or more give Integer.MAX_VALUE.
        return itemCount > 1 ? Integer.MAX_VALUE : itemCount;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout page = new FrameLayout(parent.getContext());
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Each page needs its own view id, because the transaction adds the fragment into a
        // container by id.
        page.setId(View.generateViewId());
        return new PageHolder(page);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        // firstEnter lets the current page attach on bind; otherwise it attaches only when the
        // fragment differs from the shown one.
        if (position == currentPage && (firstEnter || fragment != shown)) {
            attach(holder);
        }
    }

    private void attach(PageHolder holder) {
        RoomActivity host = activity.get();
        // Returns when this fragment is already shown, so a rebound page never adds it twice.
        if (host == null || fragment == null || fragment == shown || host.isFinishing()) return;
        androidx.fragment.app.FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
        if (shown != null) {
            transaction.remove(shown);
        }
        // commitAllowingStateLoss lets the swap run after the activity has saved its state, though
        // it is then lost on restore.
        transaction.add(holder.itemView.getId(), fragment).commitAllowingStateLoss();
        shown = fragment;
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(View itemView) {
            super(itemView);
        }
    }
}
