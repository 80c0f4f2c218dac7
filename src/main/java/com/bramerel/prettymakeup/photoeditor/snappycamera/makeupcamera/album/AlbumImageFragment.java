/*
 * Shows the images of one bucket in a grid and reports the one the user picks through
 * ImageSelectListener. initData loads the list on a background thread through AlbumUtils and
 * applies the result on the UI thread only if no newer load has started since. A progress dialog
 * covers each load. A tap checks that the file exists, that it decodes to real dimensions and that
 * its aspect ratio is within range, asking for confirmation when it is not. On later resumes the
 * fragment closes itself when the bucket folder is gone or empty, and refreshData reloads when the
 * folder's modification time changes.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.FileUtils;
import com.lanvaria.library.imageloader.ImageLoader;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AlbumImageFragment extends BaseAlbumFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Both keys are used for the arguments from newInstance and for the saved instance state.
     */
    public static final String KEY_BUCKET_ID = "mBucketId";
    public static final String KEY_BUCKET_PATH = "mBucketPath";
    private List<ImageItem> images = new ArrayList<>();
    private String bucketPath;
    private String bucketId;
    /**
     * -1 means nothing has loaded yet, so the first time seen on disk always counts as a change.
     */
    private long dirLastModified = -1;
    /**
     * Raised by every initData; a background result tagged with an older value is dropped.
     */
    private int loadGeneration;
    private ProgressDialog progressDialog;
    private ImageAdapter adapter;

    /**
     * 图片选择回调
     */
    private ImageSelectListener selectListener;

    public interface ImageSelectListener {
        void onImageSelected(ImageItem item, int position);
    }

    private class ViewHolder {
        long itemId;
        ImageView thumb;
    }

    private class ImageAdapter extends BaseAdapter {

        private RelativeLayout.LayoutParams layoutParams;
        private int itemHeight = 0;

        public ImageAdapter() {
            // Each cell is a quarter of the screen width tall; a 1080-pixel-wide screen gives
            // 270-pixel cells.
            itemHeight = DisplayUtil.getScreenWidth() / 4;
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
        }

        @Override
        public int getCount() {
            // images can be replaced by a new list after a load, and the adapter reads the field
            // each time, so it sees the newest list.
            return images != null ? images.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.album_grid_item, null);
                holder = new ViewHolder();
                holder.thumb = (ImageView) convertView.findViewById(R.id.album_thumb);
                holder.thumb.setLayoutParams(layoutParams);
                holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A recycled view gets the shared layout params back if its height was changed.
            if (holder.thumb.getLayoutParams().height != itemHeight) {
                holder.thumb.setLayoutParams(layoutParams);
            }
            ImageLoader.getInstance().displayFade(convertView.getContext(), holder.thumb, images.get(position).getPath());

            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    protected int thumbnailSize;
    protected int thumbnailSpacing;

    private boolean firstResume = true;

    /**
     * Returns early when no bucket path is known yet. It shows the dialog, empties the grid, and
     * copies the generation, path and id into final locals so the background thread works from
     * that snapshot even if updateBucket changes the fields.
     */
    private void initData() {
        if (bucketPath == null) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.show();
            // The message view is looked up after show() so that the dialog's views exist.
            TextView message = (TextView) progressDialog.findViewById(android.R.id.message);
            message.setTextColor(getResources().getColor(android.R.color.black));
        }
        images.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        final int generation = ++loadGeneration;
        final String path = bucketPath;
        final String knownId = bucketId;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // When no bucket id was passed in, it is resolved from the folder path through
                // MediaStore; a null id makes loadImagesInBucket return null.
                final String id = knownId != null ? knownId : AlbumUtils.getBucketIdForDir(path, activity);
                final List<ImageItem> loaded = AlbumUtils.loadImagesInBucket(activity, id);
                // The folder time is taken with the load, so a later refreshData reloads only when
                // the folder changes after this point.
                final long lastModified = new File(path).lastModified();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: updateBucket runs twice, giving generations 1 and 2; if the
                            // result of load 1 arrives after loadGeneration has become 2, it is
                            // dropped here.
                            if (generation != loadGeneration) {
                                return;
                            }
                            bucketId = id;
                            dirLastModified = lastModified;
                            // A null or empty result leaves the list that was cleared at the
                            // start, so the grid stays empty.
                            if (loaded != null && !loaded.isEmpty()) {
                                AlbumImageFragment.this.images = loaded;
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, and each of the two fields falls back to its
        // argument on its own when it is still null.
        if (savedInstanceState != null) {
            bucketId = savedInstanceState.getString(KEY_BUCKET_ID);
            bucketPath = savedInstanceState.getString(KEY_BUCKET_PATH);
        }
        if (bucketId == null) {
            bucketId = getArguments().getString(KEY_BUCKET_ID);
        }
        if (bucketPath == null) {
            bucketPath = getArguments().getString(KEY_BUCKET_PATH);
        }
        thumbnailSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        thumbnailSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

        // The dialog cannot be cancelled by the user; it is closed only when a load finishes or
        // the view is destroyed.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait_a_moment));

        adapter = new ImageAdapter();

        // Runs before onCreateView; the adapter already exists, so the update reaches the grid
        // once it is attached.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.album_grid, container, false);

        GridView imageGrid = (GridView) root.findViewById(R.id.album_grid);

        imageGrid.setAdapter(adapter);
        imageGrid.setOnItemClickListener(this);
        imageGrid.setOnScrollListener(this);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a dialog that is still showing when the view goes away in the middle of a load.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The path is looked up from the content URI through MediaStore rather than taken from the
        // stored path.
        Uri imageUri = images.get(position).getUri();
        String imagePath = AlbumUtils.getPathFromUri(activity, imageUri);
        if (FileUtils.exists2(imagePath)) {

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // Only the bounds are decoded, so the size is known without loading the pixels.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, decodeOptions);
            // A zero or -1 width or height means the file could not be decoded, so it is reported
            // as damaged.
            if (decodeOptions.mCancel || decodeOptions.outWidth == 0 || decodeOptions.outHeight == 0 || decodeOptions.outWidth == -1 || decodeOptions.outHeight == -1) {
                // image damaged
                showAlert(getString(R.string.toast_image_damaged_please_choose_again));
                return;
            }
            // The allowed width-to-height ratio runs from 1/3.5 to 3.5. Example: 4000×1000 gives
            // 4.0 and 1000×4000 gives 0.25, so both ask for confirmation, while 3000×1000 gives
            // 3.0 and is passed through.
            if (((double) decodeOptions.outWidth / decodeOptions.outHeight) > 3.5 || ((double) decodeOptions.outWidth / decodeOptions.outHeight) < 0.2857142857142857) {
                showConfirmSelect(getString(R.string.toast_image_aspect_ratio_too_big), position);
                return;
            }
            if (this.selectListener != null) {
                this.selectListener.onImageSelected(images.get(position), position);
            }
            adapter.notifyDataSetChanged();

        } else {
            showAlert(getString(R.string.toast_selected_image_not_exist));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because onCreate has just loaded. On later resumes, a bucket
        // folder that no longer exists or lists no files closes the screen.
        if (bucketPath != null && !firstResume && !isBucketDirValid()) {
            activity.onBackPressed();
        }
        firstResume = false;

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_BUCKET_ID, bucketId);
        outState.putString(KEY_BUCKET_PATH, bucketPath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Both values go into the arguments so that onCreate can read them, and they also survive
     * recreation.
     */
    public static AlbumImageFragment newInstance(String id, String path) {
        AlbumImageFragment f = new AlbumImageFragment();
        Bundle args = new Bundle(2);
        args.putString(KEY_BUCKET_ID, id);
        args.putString(KEY_BUCKET_PATH, path);
        f.setArguments(args);
        return f;
    }

    /**
     * Returns false for a missing path and for a folder whose listing is null or empty; an
     * existing path that is not a folder counts as valid.
     */
    private boolean isBucketDirValid() {
        File f = new File(bucketPath);
        if (!f.exists()) {
            return false;
        }
        if (f.isDirectory()) {
            File[] temp = f.listFiles();
            return temp != null && temp.length != 0;
        }

        return true;
    }

    @Override
    protected void refreshData() {
        // A null bucket path is treated as time 0. Example: the stored time is 1000 and the folder
        // now reports 1500, so the time is stored and the list is reloaded.
        long dirLastModified;
        if (bucketPath != null) {
            dirLastModified = new File(bucketPath).lastModified();
        } else {
            dirLastModified = 0;
        }
        if (this.dirLastModified != dirLastModified) {
            this.dirLastModified = dirLastModified;
            initData();
        }
    }

    /**
     * Switches to another bucket; the new generation from initData makes any load still running
     * for the old bucket get dropped.
     */
    public void updateBucket(String id, String path) {
        bucketId = id;
        bucketPath = path;
        initData();
    }

    private void showAlert(String msg) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Confirming selects the image anyway at the same position; cancelling only closes the dialog.
     */
    private void showConfirmSelect(String msg, final int position) {
        AppTools.showConfirmDialog(activity, null, msg, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (AlbumImageFragment.this.selectListener != null) {
                    AlbumImageFragment.this.selectListener.onImageSelected(images.get(position), position);
                }

                adapter.notifyDataSetChanged();
            }
        }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null, false);
    }

    public void setSelectListener(ImageSelectListener listener) {
        this.selectListener = listener;
    }
}
