/*
 * Hosts the photo makeup editor. It takes the edit model from EditPresenter and hands it, with the
 * GL surface view, to the EditContainer. On a fresh start, initData runs the storage permission
 * check and loads the image, either at once or after onRequestPermissionsResult. On re-creation,
 * it passes the EditImgStack saved by onSaveInstanceState to the presenter, and onRestoreFinish
 * then restores the container's route and UI. EventBus events resize the surface or close the
 * screen. finish and onDestroy release the edit model and clear the container.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvaria.library.common.ui.BaseFragmentActivity;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.PermissionUtils;
import com.welteno.camera.other.MainClass;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.CameraRefreshEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.widget.ProgressDialog2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.ShareAction;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight.EditPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.presenter.stack.EditImgStack;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.BottomBarHeightEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditContainer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview.EditView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.listener.MakeupTouchListener;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup2.StartInitManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.MtSdkInitTask;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MakeupEditActivity extends BaseFragmentActivity<EditContainer> implements EditView {

    public static final int MODEL_IMAGE_TYPE_01 = 1;

    public static final String EXTRA_PATH = "EXTRA_PATH";
    public static final String EXTRA_MODEL_SELECT = "EXTRA_MODEL_SELECT";
    public static final String EXTRA_FROM_CAMERA = "EXTRA_FROM_CAMERA";
    public static final String EXTRA_FROM_MODEL_PHOTO = "EXTRA_FROM_MODEL_PHOTO";
    public static final String EXTRA_FROM_GUIDE = "EXTRA_FROM_GUIDE";
    public static final String EXTRA_FROM_GUIDE_TO_MAKEUP = "EXTRA_FROM_GUIDE_TO_MAKEUP";
    public static final String EXTRA_FROM_CAMERA_TO_MAKEUP = "EXTRA_FROM_CAMERA_TO_MAKEUP";
    /**
     * Matched in onRequestPermissionsResult; results for any other request code go to the
     * superclass.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS_FOR_BEAUTY = 2;

    /**
     * Bundle key for the serialized EditImgStack, written in onSaveInstanceState and read back in
     * initData.
     */
    private static final String SAVED_STATE_IMG_STACK = "SAVED_STATE_IMG_STACK";
    /**
     * Keys whose path string and argument bundle are read in onRestoreFinish to reopen the
     * container's saved route.
     */
    public static final String EDIT_AROUTER_SAVE_INSTANCE_PATH = "EDIT_AROUTER_SAVE_INSTANCE_PATH";
    public static final String EDIT_AROUTER_SAVE_INSTANCE_ARGS = "EDIT_AROUTER_SAVE_INSTANCE_ARGS";

    /**
     * Package-visible so MakeupEditActivity$$PresenterBinder can assign it; the methods here
     * dereference it with no null check.
     */
    EditPresenter mPresenter;

    /**
     * Null until initData fetches it from the presenter, which is why finish and onDestroy check
     * it before use.
     */
    private EditImageManager mEditController = null;

    private MTGLSurfaceView mGLSurfaceView;


    /**
     * On API 23 and above without write-storage permission, it asks for it and leaves loading to
     * onRequestPermissionsResult; otherwise it loads the image at once.
     */
    private void requestPermissionsIfNecessary() {
        if (Build.VERSION.SDK_INT >= 23 && PermissionUtils.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS_FOR_BEAUTY);
        } else {
            mPresenter.loadImage();
        }
    }

    /**
     * Hands both the recovered stack and the whole bundle to the presenter; the bundle also holds
     * the route keys read in onRestoreFinish.
     */
    private void restoreData(EditImgStack stack,Bundle savedInstanceState) {
        mPresenter.restore(stack,savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after the framework finish call; onDestroy later clears the container again and
        // also recycles the model's bitmap.
        if (mEditController != null) {
            mEditController.release();
        }
        getContainer().clear();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_edit;
    }

    @Override
    protected void initWidgets() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; the two @Subscribe handlers below receive
        // events only while registered.
        EventBus.getDefault().register(this);
        mPresenter.onCreate(savedInstanceState);
        // Fetched after the presenter's onCreate; the same model is then shared with the container
        // and saved in onSaveInstanceState.
        mEditController = mPresenter.getEditModel();
        mGLSurfaceView = findViewById(R.id.edit_surface_view);
        getContainer().initEdit(this, mGLSurfaceView, mEditController);
        mGLSurfaceView.setGestureListener( new MakeupTouchListener(mGLSurfaceView));
        AppConfig.setFirstSaveShare(this, true);
        // Fresh start loads the image. Re-creation restores the saved stack, and falls back to a
        // fresh load when the key is missing or holds another type.
        if (savedInstanceState == null) {
            requestPermissionsIfNecessary();
        } else {
            Serializable temp = savedInstanceState.getSerializable(SAVED_STATE_IMG_STACK);
            if (temp instanceof EditImgStack) {
                restoreData((EditImgStack) temp,savedInstanceState);
            } else {
                requestPermissionsIfNecessary();
            }
        }

        //显示广告
        MainClass.showBannerWithNameView("banner_demo",this,"banner_container_gg");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 1, result 16 marks the edit model clean and 17 marks it dirty; other
        // results leave the flag alone. Every result is still forwarded to the container and to
        // ShareAction.
        if (requestCode == 1) {
            if (resultCode == 16) {
                mEditController.setDirty(false);
            } else if (resultCode == 17) {
                mEditController.setDirty(true);
            }
        }

        getContainer().onActivityResult(requestCode, resultCode, data);

        ShareAction.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the container; super.onBackPressed is never called, so
        // this method itself never closes the activity.
        if (getContainer().onBackPressed()) {
            LogUtils.logErrorMessage(TAG, "getContainer().onBackPressed() true...");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Clearing the support fragment state before super.onCreate stops the framework from
        // re-creating the old fragments from the bundle.
        if(null != savedInstanceState)
            savedInstanceState.putParcelable("android:support:fragments", null);
        super.onCreate(savedInstanceState);

        // Waits on MtSdkInitTask through StartInitManager before the activity goes on.
        StartInitManager.getInstance(this)
                .waitForTask(MtSdkInitTask.class);
        LogUtils.logDebug(TAG, "waitTaskUntilFinish...");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mEditController != null) {
            // Recycles the model's bitmap here, while finish calls release, so both clean-up calls
            // happen on a normal close.
            mEditController.recycleBitmap();
        }
        getContainer().clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGLSurfaceLayoutEvent(BottomBarHeightEvent event) {
        // Sets the surface's bottom margin to the reported value in pixels. For example, 200
        // leaves the bottom 200 px free for the bar. The cast throws if the surface's parent is
        // not a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mGLSurfaceView.getLayoutParams();
        lp.bottomMargin = event.bottomMargin;
        mGLSurfaceView.setLayoutParams(lp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CameraRefreshEvent event) {
        // Any non-null CameraRefreshEvent closes this editor.
        if (event != null) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS_FOR_BEAUTY) {
            // Loads only when the first result is granted. An empty result array, as on a
            // cancelled request, counts as denied and shows a tip dialog whose dismissal finishes
            // the activity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mPresenter.loadImage();
            } else {
                AppTools.showConfirmDialog(this, null, getString(R.string.storage_permission_tip), null, null, getString(R.string.dialog_i_konw), null, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        MakeupEditActivity.this.finish();
                    }
                }, false);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestoreFinish(Bundle bundle) {
        // Reopens the container at the saved route path with its argument bundle, then rebuilds
        // the container UI.
        getContainer().restoreEdit(bundle.getString(EDIT_AROUTER_SAVE_INSTANCE_PATH),bundle.getBundle(EDIT_AROUTER_SAVE_INSTANCE_ARGS));
        getContainer().restoreUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the container route first, then the edit stack. mEditController is used
        // unchecked, so this assumes initData has already run.
        getContainer().onSaveEditARouterComponent(outState);
        outState.putSerializable(SAVED_STATE_IMG_STACK, mEditController.getStack());
    }

    @Override
    public Dialog showDialog() {
        // Returns the shown dialog so the caller can dismiss it when its work ends.
        ProgressDialog2 progressDialog = new ProgressDialog2.Builder(this)
                .create();
        progressDialog.show();
        return progressDialog;
    }


}
