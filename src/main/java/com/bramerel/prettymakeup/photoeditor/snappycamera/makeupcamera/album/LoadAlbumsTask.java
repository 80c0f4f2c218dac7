/*
 * Runs on BackgroundExecutor and reports load failures to the user. It passes loadAlbums a new
 * AlbumLoadCallback bound to the fragment and keeps the string resource of any failure in
 * messageRes, which ShowErrorToastTask reads on the UI thread.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

// Loads the album buckets and shows a toast if loading fails
class LoadAlbumsTask implements Runnable {
    final AlbumBucketFragment fragment;
    /**
     * 0 means no failure; it is set only by one of the two catch blocks.
     */
    int messageRes;

    LoadAlbumsTask(AlbumBucketFragment albumBucketFragment) {
        this.fragment = albumBucketFragment;
        this.messageRes = 0;
    }

    public void run() {
        try {
            AlbumUtils.loadAlbums(this.fragment.activity, this.fragment.new AlbumLoadCallback());
        } catch (Exception exception) {
            exception.printStackTrace();
            this.messageRes = R.string.initialize_failed;
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            this.messageRes = R.string.out_of_memory;
        }
        if (this.messageRes != 0) {
            // The toast is posted only while the activity exists and is not finishing.
            if (this.fragment.activity != null) {
                if (!this.fragment.activity.isFinishing()) {
                    this.fragment.activity.runOnUiThread(new ShowErrorToastTask(this));
                }
            }
        }
    }
}
