/*
 * Lists photo buckets in a two-column grid and reports the one the user taps through
 * BucketSelectListener. onCreate builds the adapter and starts LoadAlbumsTask on a background
 * thread. AlbumUtils.loadAlbums then passes batches to AlbumLoadCallback, which appends them to
 * albums on the UI thread. The stopLoading flag is shared with that loader thread: a tap sets it
 * so the scan stops early, and initData clears it before each new load. refreshData compares the
 * stored folder times with the disk and starts a full reload when any of them changed.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album.listener.ItemActionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumBucketFragment extends BaseAlbumFragment {

    /**
     * The adapter holds this same list instance, so it grows batch by batch and is emptied only by
     * initData.
     */
    private List<AlbumGridConfig> albums = new ArrayList<>();

    private AlbumBucketAdapter adapter;

    private BucketSelectListener bucketListener;

    /**
     * Read by the loader thread through isCancelled; loadAlbums checks it before handling each
     * bucket row.
     */
    private boolean stopLoading = false;

    private boolean paused = false;

    class AlbumLoadCallback implements AlbumUtils.AlbumCallback {
        @Override
        public void onBatchLoaded(final List<AlbumGridConfig> batch) {
            // loadAlbums always ends with one more call, and that call passes null when the last
            // batch collected nothing, for example when 20 new buckets were already sent as two
            // batches of 10.
            if (batch == null) {
                return;
            }

            // Batches arrive on the loader thread, so the list and adapter are changed only inside
            // this UI-thread runnable.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (albums != null && adapter != null) {
                        albums.addAll(batch);
                        adapter.setAlbums(albums);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public boolean isCancelled() {
            return stopLoading;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter must exist before initData runs, because initData hands the cleared list to
        // it.
        adapter = new AlbumBucketAdapter(activity);

        initData();
    }

    private void initData() {
        // Clearing first means a reload never shows old entries next to the new ones.
        albums.clear();
        adapter.setAlbums(albums);
        adapter.notifyDataSetChanged();

        stopLoading = false;

        BackgroundExecutor.execute(new LoadAlbumsTask(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bucket, container, false);

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rv_album);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        adapter.setItemListener(new ItemClickHandler());
        recyclerView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * An entry with no parentPath gets one from the parent of its newest photo's path, and an
     * entry that has neither path is skipped. Example: if the stored time is 1000 and the folder
     * now reports 2000, the flag turns true and initData reloads every bucket. An exception is
     * printed and leaves the list as it was.
     */
    @Override
    protected void refreshData() {
        try {
            int count = albums.size();
            boolean modified = false;
            for (int i = 0;  i < count; i++) {
                if (albums.get(i).getParentPath() == null) {
                    if (albums.get(i).getPath() != null) {
                        albums.get(i).setParentPath(new File(albums.get(i).getPath()).getParent());
                    } else {
                        continue;
                    }
                }

                if (albums.get(i).getParentPath() != null) {
                    File file = new File(albums.get(i).getParentPath());
                    // The flag is set when a stored time differs from the current one, and every
                    // stored time is then overwritten.
                    modified |= albums.get(i).getLastModified() != file.lastModified();
                    albums.get(i).setLastModified(file.lastModified());
                }
            }

            if (modified) {
                initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBucketSelectListener(BucketSelectListener bucketListener) {
        this.bucketListener = bucketListener;
    }

    public interface BucketSelectListener {
        void onBucketSelected(String bucketId, String name, String path);

        void onActionClick();
    }

    private class ItemClickHandler implements ItemActionListener {
        @Override
        public void onItemAction(RecyclerView.ViewHolder viewHolder, int position) {
            if (albums != null && bucketListener != null) {
                // Loading is stopped as soon as the user taps, even when the position falls
                // outside the list and nothing is reported.
                stopLoading = true;
                if (position >= 0 && position < albums.size()) {
                    bucketListener.onBucketSelected(albums.get(position).getBucketId(),
                            albums.get(position).getName(),
                            albums.get(position).getParentPath());
                }
            }
        }

        @Override
        public void onAction() {
            if (bucketListener != null) {
                // The action button also cancels the bucket scan before the listener is told.
                stopLoading = true;
                bucketListener.onActionClick();
            }
        }
    }
}
