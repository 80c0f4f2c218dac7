/*
 * Shared base for presenters that show a horizontal row of effect items and apply one on tap.
 * setupRecyclerView builds the layout manager and the subclass's adapter over items, then
 * registers the presenter as the click listener. onItemClick passes the tapped item to the
 * subclass's applyItem and redraws that row. Subclasses fill items, and refresh redraws every row
 * after such changes.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.component.mvp.presenter.BasePresenter;
import com.android.component.mvp.view.MvpView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.MagicFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.MagicAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget.SmoothScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMagicPresenter<T extends MvpView, D extends MagicFragment.FragmentSettings, A extends MagicAdapter>
        extends BasePresenter<T> implements OnItemClickListener {
    protected RecyclerView recyclerView;
    protected SmoothScrollLayoutManager layoutManager;
    protected ArrayList<D> items = new ArrayList<>();
    protected A adapter;

    public void setupRecyclerView(RecyclerView recyclerView) {
        // Uses the presenter's activity, which must already be set when this runs.
        layoutManager = new SmoothScrollLayoutManager(activity, 100f);
        // horizontal orientation
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        adapter = createAdapter(items);
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    public void refresh() {
        RecyclerView.Adapter adapter = this.adapter;
        // Does nothing until setupRecyclerView has created the adapter.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    protected abstract A createAdapter(@Nullable List<D> magicItems);

    protected abstract void applyItem(D item, int position);

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes items directly, so items must stay in the same order as the adapter's
        // data.
        applyItem(items.get(position), position);
        this.adapter.notifyItemChanged(position);
    }
}
