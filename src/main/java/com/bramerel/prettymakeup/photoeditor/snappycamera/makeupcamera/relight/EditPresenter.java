/*
 * Loads or restores the image being edited and hands it to the GL view. onCreate must run first:
 * it captures the launching Intent and creates the EditImageManager that every other method uses.
 * Loading runs on a cached background pool while a progress dialog shows. Results and errors go
 * back through a Handler, which redraws via a GLRefreshEvent or shows a toast and finishes the
 * activity. Images come from a bundled model face chosen by Intent extras, or from a file path in
 * the Intent.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.component.mvp.presenter.BasePresenter;
import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.ToastUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.presenter.stack.EditImgStack;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.ImageSegmentExecutor;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.GLRefreshEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview.EditView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑界面presenter
 */
public class EditPresenter extends BasePresenter<EditView> {
    private EditImageManager editModel;

    private Intent intent;
    /**
     * Created when the presenter is constructed; background tasks post UI work through it.
     */
    private Handler handler = new Handler();

    private final static String TAG = "EditPresenter";

    /**
     * Rebuilds the model from a saved edit stack; a stack that yields no current bitmap is treated
     * as a load failure.
     */
    public void restore(EditImgStack stack, Bundle savedInstanceState) {
        Dialog dialog = getView().showDialog();
        BackgroundExecutor.getCachedPool().execute(() -> {
            editModel.setStack(stack);
            if (editModel.getCurrentBitmap() == null) {
                showLoadError(dialog);
                return;
            }
            handler.post(() -> {
                getView().onRestoreFinish(savedInstanceState);
                // The dialog is dismissed only after the view has restored its own state.
                dialog.dismiss();
            });
        });
    }

    public EditImageManager getEditModel() {
        return editModel;
    }

    public void loadImage() {
        Dialog dialog = getView().showDialog();
        // Segmentation is set up here before loading; BlurPresenter.processBlur uses it only once
        // isModelReady reports true.
        ImageSegmentExecutor.init(activity);
        BackgroundExecutor.getCachedPool().execute(() -> {
            if (intent.getBooleanExtra("EXTRA_FROM_MODEL_PHOTO", false)) {
                int modelSelect;
                Bitmap bitmap;
                if (intent.getBooleanExtra("EXTRA_FROM_GUIDE_TO_MAKEUP", false)) {
                    // The guide flow always uses the guide face and the fixed target 100, ignoring
                    // EXTRA_MODEL_SELECT.
                    modelSelect = 100;
                    bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.model_face_guide);
                } else {
                    // A missing extra gives -1, which falls to the default face below but is still
                    // passed on as -1.
                    modelSelect = intent.getIntExtra("EXTRA_MODEL_SELECT", -1);
                    switch (modelSelect) {
                        case 1:
                            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.model_face_1);
                            break;
                        case 2:
                            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.model_face_2);
                            break;
                        case 3:
                            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.model_face_3);
                            break;
                        default:
                            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.model_face_0);
                            break;
                    }
                }
                // modelSelect is passed along with the bitmap, so the model knows which model face
                // it holds.
                editModel.setBitmapWithTarget(bitmap, modelSelect);
            } else {
                String path;
                // For view or send intents the path is resolved from the Intent's data; otherwise
                // it comes from the EXTRA_PATH extra.
                if (!AppTools.isViewOrSendIntent(intent)) {
                    path = intent.getStringExtra("EXTRA_PATH");
                } else {
                    path = AppTools.getFilePathFromIntent(intent, activity);
                }
                // A null or empty path ends loading before the model is touched.
                if (TextUtils.isEmpty(path)) {
                    showLoadError(dialog);
                    return;
                }
                editModel.loadImage(path);
            }

            // Covers a failed decode or file load in either branch.
            if (editModel.getCurrentBitmap() == null) {
                showLoadError(dialog);
                return;
            }

            handler.post(() -> {
                // Posted on the handler so the GL refresh and navigation happen on the handler's
                // thread, not the pool thread.
                EventBus.getDefault().post(new GLRefreshEvent(editModel.getCurrentBitmap()));
                // Camera and guide launches skip the edit screen and go straight on to makeup.
                if (isFromCamera()) {
                    EditARouter.getInstance().newBuilder("/MakeUpFragment")
                            .withSubsLast(true)
                            .navigate();
                }
                dialog.dismiss();
            });
        });
    }

    /**
     * Called from pool threads, so the toast, dismissal and finish are posted through the handler;
     * the activity closes on any load failure.
     */
    private void showLoadError(Dialog dialog) {
        handler.post(() -> {
            ToastUtils.showToastRes2(activity, R.string.load_image_failed);

            dialog.dismiss();
            activity.finish();
        });
    }

    private boolean isFromCamera() {
        // The guide flag counts too, so guide launches also jump to makeup.
        return intent.getBooleanExtra("EXTRA_FROM_CAMERA_TO_MAKEUP", false)
                || intent.getBooleanExtra("EXTRA_FROM_GUIDE_TO_MAKEUP", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be captured before loadImage, which reads all its extras from this Intent.
        intent = activity.getIntent();
        editModel = new EditImageManager(activity);
        setup();
    }

    private void setup() {
    }

}
