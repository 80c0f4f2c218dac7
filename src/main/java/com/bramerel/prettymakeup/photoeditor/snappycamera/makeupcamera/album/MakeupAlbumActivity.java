/*
 * Hosts the album pages in one container. The bucket list is added on first creation, and the
 * image page or the model face page is pushed over it on the back stack. Each fragment gets this
 * activity as its listener when it attaches, so taps on buckets, images and model faces all come
 * back here. The title text follows the current page and is saved across recreation. EventBus
 * events refresh the visible page after a camera save and hide the banner after a matching
 * purchase.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanvaria.library.common.ui.BaseFragmentActivity;
import com.welteno.camera.other.MainClass;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.CameraRefreshEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The album picker: the bucket list first, then the images of a picked bucket, or the built-in
 * model faces. A picked image opens the editor with its path, or, when a caller started this
 * screen for a result, goes back to that caller as EXTRA_PATH.
 */
public class MakeupAlbumActivity extends BaseFragmentActivity implements View.OnClickListener,
        AlbumBucketFragment.BucketSelectListener, AlbumImageFragment.ImageSelectListener,
        AlbumGridFragment.OnModelFaceClickListener {

    /**
     * Same key as the editor's, so the result intent and the editor intent both carry the path
     * under one name.
     */
    public static final String EXTRA_PATH = MakeupEditActivity.EXTRA_PATH;

    /**
     * Each tag names both a fragment and its back stack entry; TAG_IMAGES also finds an image page
     * that is already present.
     */
    private static final String TAG_BUCKETS = "album_buckets";
    private static final String TAG_IMAGES = "album_images";
    private static final String TAG_MODELS = "album_models";
    /**
     * The title is saved by hand because the fragment manager restores the pages but not this text
     * view.
     */
    private static final String STATE_TITLE = "album_title";

    private TextView titleView;
    private View bannerContainer;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_album;
    }

    @Override
    protected void initWidgets() {
        titleView = findViewById(R.id.tv_album_title);
        bannerContainer = findViewById(R.id.album_banner_container);
        findViewById(R.id.iv_album_back).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so both subscribers fire only while the
        // activity exists.
        EventBus.getDefault().register(this);
        // After recreation the fragment manager restores the pages itself; adding the bucket list
        // again would put a second one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_album_container, new AlbumBucketFragment(), TAG_BUCKETS)
                    .commit();
            titleView.setText(R.string.album_title);
        } else {
            titleView.setText(savedInstanceState.getCharSequence(STATE_TITLE));
        }
        MainClass.showBannerWithNameView("banner_demo", this, "album_banner_container");
    }

    /**
     * Hands each album fragment its listener, also when the fragment manager restores it.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        // Runs for newly added and restored fragments alike, so every page gets its listener
        // however it was created.
        super.onAttachFragment(fragment);
        if (fragment instanceof AlbumBucketFragment) {
            ((AlbumBucketFragment) fragment).setBucketSelectListener(this);
        } else if (fragment instanceof AlbumImageFragment) {
            ((AlbumImageFragment) fragment).setSelectListener(this);
        } else if (fragment instanceof AlbumGridFragment) {
            ((AlbumGridFragment) fragment).setOnModelFaceClickListener(this);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence(STATE_TITLE, titleView.getText());
    }

    @Override
    public void onBucketSelected(String bucketId, String name, String path) {
        // An image page that is already present is pointed at the new bucket instead of a second
        // page being pushed.
        AlbumImageFragment images = (AlbumImageFragment) getSupportFragmentManager().findFragmentByTag(TAG_IMAGES);
        if (images != null) {
            images.updateBucket(bucketId, path);
        } else {
            showPage(AlbumImageFragment.newInstance(bucketId, path), TAG_IMAGES);
        }
        titleView.setText(name);
    }

    /**
     * The built-in model face album.
     */
    @Override
    public void onActionClick() {
        showPage(AlbumGridFragment.newInstance(), TAG_MODELS);
        titleView.setText(R.string.album_model_faces);
    }

    /**
     * Uses replace plus a back stack entry, so back pops to the previous page; onBackPressed
     * counts these entries.
     */
    private void showPage(Fragment page, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_album_container, page, tag)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    public void onImageSelected(ImageItem item, int position) {
        // getCallingActivity is non-null only when this screen was started for a result; then the
        // path goes back to the caller and nothing else opens.
        if (getCallingActivity() != null) {
            Intent data = new Intent();
            data.putExtra(EXTRA_PATH, item.getPath());
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        IntentNavigator.startEdit(this, item.getPath(), false);
    }

    @Override
    public void onModelFaceClick(int position) {
        Intent intent = new Intent(this, MakeupEditActivity.class);
        intent.putExtra(MakeupEditActivity.EXTRA_FROM_MODEL_PHOTO, true);
        intent.putExtra(MakeupEditActivity.EXTRA_MODEL_SELECT, position);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_album_back) {
            onBackPressed();
        }
    }

    /**
     * Steps back from images or model faces to the bucket list; from the bucket list it leaves.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops one entry per press. popBackStack is asynchronous, so the page changes after this
        // returns, while the title is reset at once.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            titleView.setText(R.string.album_title);
            return;
        }
        super.onBackPressed();
    }

    /**
     * The camera saved a new photo: the visible list reloads if its folder changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CameraRefreshEvent event) {
        refreshCurrentPage();
    }

    /**
     * Buying everything or the album's ad removal takes the banner away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PurchaseEvent event) {
        // Other purchase types leave the banner shown.
        if (event.getPurchaseType() == PurchaseInfo.PurchaseType.ALL_IAP
                || event.getPurchaseType() == PurchaseInfo.PurchaseType.ALBUM_REMOVE_AD) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen from another one may bring new images, so the visible page
        // reloads.
        refreshCurrentPage();
    }

    private void refreshCurrentPage() {
        // findFragmentById gives the page currently in the container; pages not derived from
        // BaseAlbumFragment are skipped.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fl_album_container);
        if (current instanceof BaseAlbumFragment) {
            ((BaseAlbumFragment) current).refreshData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }
}
