/*
 * Runs the hair dye screen. initWidgets restores the seek bar, loads the colour list and calls
 * initGLTool, which detects the face and segments the hair of the current picture on a background
 * thread; onHairMaskReady then hands both results to HairDyeMaskView on the main thread. Choosing
 * a colour turns it into a HairDyeParam applied through that view, and a colour chosen before the
 * mask exists is applied again after the next HairRenderEvent. ok captures the rendered picture
 * and pushes it as an edit. The HairDyeView methods at the end let HairDyeFineTuneFragment read
 * the mask and colour, return a retouched mask and restore this screen.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.face.ext.MTFaceData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.HairDyeConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.gl.HairDyeFineTuneView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.gl.HairDyeMaskView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.manager.HairDyeManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.model.HairDyeBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.model.HairDyeParam;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.model.HairRenderEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.view.HairDyeView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.ImageSegmentExecutor;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseOpenGlFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.face.FaceDetectHelper;

import core.event.analytics.agent.StatisticsAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Hair dye: the hair mask of the current image comes from the engine's segmentation, a colour from
 * assets/hairdye/hair_dye_list.json is applied through it at the seek bar's strength, and the mask
 * can be retouched in HairDyeFineTuneFragment, which reaches this fragment as its HairDyeView.
 */
public class HairDyeFragment extends BaseOpenGlFragment implements HairDyeView {
    private static final String LIST_PATH = "hairdye/hair_dye_list.json";
    /**
     * The route that openFineTune navigates to through EditARouter.
     */
    private static final String FINE_TUNE_ROUTE = "/HairDyeFragment/HairDyeFineTuneFragment";

    private HairDyeMaskView mHairDyeMaskView;
    private HairDyeAdapter mAdapter;
    private SeekBar mSeekBar;
    private ProgressBar mProgressBar;
    private View mFineTuneButton;
    private HairDyeParam mHairDyeParam;
    private MTFaceData mFaceData;
    /**
     * True only when segmentation produced a mask; both the fine-tune button and openFineTune
     * require it.
     */
    private boolean mMaskReady;
    /** The colour waits for the first frame drawn with the mask, when the mask texture exists. */
    private boolean mColourPending;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_hair_dye;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mProgressBar = mRootView.findViewById(R.id.pb_hair_dye);
        mFineTuneButton = mRootView.findViewById(R.id.btn_hair_dye_fine_tune);
        mFineTuneButton.setOnClickListener(v -> openFineTune());
        mSeekBar = mRootView.findViewById(R.id.sb_hair_dye);
        String progress = HairDyeConfig.getProgressConfig(mActivity);
        // An empty stored value starts the bar at 50, and a stored "80" starts it at 80. The
        // progress is set before the listener is attached, so restoring it neither writes it back
        // nor touches the GL view.
        mSeekBar.setProgress(progress.isEmpty() ? 50 : Integer.parseInt(progress));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for programmatic changes alike, because fromUser is not
                // checked.
                applyIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        List<HairDyeBean> list = loadHairDyeList();
        mAdapter = new HairDyeAdapter(list, 0, mActivity);
        mAdapter.setCallBack(bean -> selectHairDye(bean));
        RecyclerView recyclerView = mRootView.findViewById(R.id.rv_hair_dye);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(mAdapter);
        // With no colour chosen yet, the seek bar is hidden, the fine-tune button is disabled and
        // btnOri is gone.
        updateTuneWidgets();

        // EventBus throws when the same subscriber registers twice, so registering is skipped if
        // the widgets are built again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        StatisticsAgent.onEvent("retouch_hairdye_enter");
        // Called last because initGLTool and its callback use the progress bar, seek bar and
        // fine-tune button found above.
        initGLTool();
    }

    /**
     * The colour list; the "none" entry (id 0) comes first. An unreadable file gives an empty list.
     */
    List<HairDyeBean> loadHairDyeList() {
        // try-with-resources closes the asset stream. Gson returns null for an empty file, which
        // becomes an empty list below.
        try (InputStream in = mActivity.getAssets().open(LIST_PATH)) {
            List<HairDyeBean> list = new Gson().fromJson(new InputStreamReader(in, "UTF-8"),
                    new TypeToken<List<HairDyeBean>>() {
                    }.getType());
            return list != null ? list : new ArrayList<>();
        } catch (Exception e) {
            LogUtils.logThrowableOnly(TAG, e);
            return new ArrayList<>();
        }
    }

    private void initGLTool() {
        // A new mask view is created on each call; ok, onMessageEvent and the HairDyeView methods
        // all work on this instance.
        mHairDyeMaskView = new HairDyeMaskView(mActivity, mGLSurfaceView);
        mHairDyeMaskView.initTuneGroup();
        // The progress bar stays visible until onHairMaskReady or the first HairRenderEvent hides
        // it.
        mProgressBar.setVisibility(View.VISIBLE);
        BackgroundExecutor.execute(() -> {
            NativeBitmap current = mEditController.getCurrentBitmap();
            // Nothing is posted back in this case, so mMaskReady stays false and fine-tune stays
            // unavailable.
            if (current == null || current.isRecycled()) {
                return;
            }
            // Face detection and segmentation both run off the main thread, and the results return
            // through mHandler because views and GL state are only touched there.
            MTFaceData faceData = FaceDetectHelper.getInstance().detectMTFaceData(current);
            Bitmap mask = ImageSegmentExecutor.segment(current);
            mHandler.post(() -> onHairMaskReady(faceData, mask));
        });
    }

    void onHairMaskReady(MTFaceData faceData, Bitmap mask) {
        // The result may arrive after the fragment has been removed, in which case it is dropped.
        if (mHairDyeMaskView == null || !isAdded()) {
            return;
        }
        mFaceData = faceData;
        // A null mask is still passed to setHairMask; here it only keeps fine-tune disabled.
        mMaskReady = mask != null;
        mProgressBar.setVisibility(View.GONE);
        mHairDyeMaskView.setHairMask(faceData, mask);
        // A colour chosen during segmentation has already been passed to applyParam, but it is
        // applied again once the mask texture exists.
        mColourPending = mHairDyeParam != null;
        if (mColourPending) {
            // The mask texture is made after the next frame; a second frame reports it.
            mHandler.postDelayed(() -> {
                if (mHairDyeMaskView != null) {
                    mHairDyeMaskView.requestRender();
                }
            }, 100);
        }
        updateTuneWidgets();
    }

    void selectHairDye(HairDyeBean bean) {
        // A null result is still passed to applyParam below, which clears the dye and hides the
        // seek bar and btnOri.
        mHairDyeParam = HairDyeManager.getInstance().toHairDyeParam(mActivity, bean);
        if (mHairDyeParam != null) {
            // A new colour takes the current slider strength instead of a value of its own.
            mHairDyeParam.setIntensity(mSeekBar.getProgress());
            HairDyeConfig.setEffectConfig(mActivity, String.valueOf(bean.getId()));
            StatisticsAgent.onEvent("retouch_hairdye_use", "hairdye", String.valueOf(bean.getId()));
        }
        if (mHairDyeMaskView != null) {
            mHairDyeMaskView.applyParam(mHairDyeParam);
            mHairDyeMaskView.requestRender();
        }
        updateTuneWidgets();
        // The first colour applied explains the automatic hair area once and offers the fine-tune.
        if (mHairDyeParam != null && AppConfig.isFirstHairDyeFine(mActivity)) {
            // The flag is cleared before the dialog is shown, so the note appears only once even
            // if the dialog is dismissed at once.
            AppConfig.setFirstHairDyeFine(mActivity, false);
            AutoHairDyeNoteDialog.Companion.newInstance(new AutoHairDyeNoteDialog.DialogCallBack() {
                @Override
                public void onBackClicked() {
                }

                @Override
                public void onGoTuneClicked() {
                    openFineTune();
                }
            }).show(getChildFragmentManager(), "AutoHairDyeNoteDialog");
        }
    }

    void applyIntensity(int progress) {
        // Every change is saved, so the next time this screen opens it starts at the last
        // strength.
        HairDyeConfig.setProgressConfig(mActivity, String.valueOf(progress));
        if (mHairDyeParam != null) {
            // The param keeps the strength that fine-tune later reads. Before any colour is
            // chosen, only the stored value and the view change.
            mHairDyeParam.setIntensity(progress);
        }
        if (mHairDyeMaskView != null) {
            mHairDyeMaskView.setIntensity(progress);
        }
    }

    private void updateTuneWidgets() {
        boolean dyed = mHairDyeParam != null;
        mSeekBar.setVisibility(dyed ? View.VISIBLE : View.INVISIBLE);
        // Fine-tune needs both a chosen colour and a segmented mask.
        mFineTuneButton.setEnabled(dyed && mMaskReady);
        btnOri.setVisibility(dyed ? View.VISIBLE : View.GONE);
    }

    HairDyeParam getHairDyeParam() {
        return mHairDyeParam;
    }

    private void openFineTune() {
        // Repeats the button's check because the note dialog's callback can call this method
        // directly.
        if (mHairDyeParam == null || !mMaskReady) {
            return;
        }
        StatisticsAgent.onEvent("retouch_hairdye_finetune_enter");
        // The fine-tune's screen stands over this one until it goes (resetOpenGLStatus).
        mRootView.setVisibility(View.INVISIBLE);
        // While the fine-tune screen is open, this screen stays hidden; resetOpenGLStatus makes it
        // visible again.
        EditARouter.getInstance().newBuilder(FINE_TUNE_ROUTE).navigate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HairRenderEvent event) {
        // The first render event also hides the loading indicator.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mColourPending && mHairDyeMaskView != null) {
            // The flag is cleared first, so later render events leave the colour alone.
            mColourPending = false;
            mHairDyeMaskView.applyParam(mHairDyeParam);
            mHairDyeMaskView.requestRender();
        }
    }

    @Override
    protected void onTouchOri(MotionEvent event) {
        if (mHairDyeMaskView == null) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHairDyeMaskView.showOriginal();
                break;
            case MotionEvent.ACTION_UP:
            // ACTION_CANCEL is treated like a release, so an interrupted press does not leave the
            // original picture showing.
            case MotionEvent.ACTION_CANCEL:
                mHairDyeMaskView.showRedraw();
                break;
            default:
                break;
        }
        // Every touch asks for a redraw, including moves that change nothing.
        mHairDyeMaskView.requestRender();
    }

    @Override
    protected void ok() {
        // isSaveing blocks a second confirm while a capture is still running.
        if (isSaveing) {
            return;
        }
        // With no colour there is nothing to save, so confirm acts as cancel and no edit step is
        // made.
        if (mHairDyeParam == null || mHairDyeMaskView == null) {
            cancel();
            return;
        }
        isSaveing = true;
        StatisticsAgent.onEvent("retouch_hairdye_save");
        // Capture and pushEdit run off the main thread. The qualified HairDyeFragment.super.ok()
        // is posted afterwards and calls the base ok, not this override, which would return early
        // because isSaveing is set; so the screen closes only after the edit is stored.
        ThreadUtil.runInBackground(() -> {
            NativeBitmap result = mHairDyeMaskView.captureBitmap();
            mEditController.pushEdit(result);
            mHandler.post(() -> HairDyeFragment.super.ok());
        });
    }

    @Override
    protected void statisticsCancel() {
        StatisticsAgent.onEvent("retouch_hairdye_discard");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHairDyeMaskView != null) {
            // The mask bitmap is freed together with the view, after the fine-tune screen can no
            // longer read it through getResultBitmap.
            mHairDyeMaskView.recycleMaskBitmap();
        }
    }

    // HairDyeView: the fine-tune fragment works on this fragment's mask and colour.

    @Override
    public Bitmap getResultBitmap() {
        // Returns null when the mask view was never created.
        return mHairDyeMaskView != null ? mHairDyeMaskView.getMaskBitmap() : null;
    }

    @Override
    public void initHairDyeFineTuneGLTools(HairDyeFineTuneView fineTuneView) {
        // Without a mask view or a colour, the fine-tune tool is left without a mask.
        if (mHairDyeMaskView == null || mHairDyeParam == null) {
            return;
        }
        // The strength is converted from the 0–100 slider scale to 0–1, so a progress of 80
        // becomes 0.8f.
        fineTuneView.setHairMask(mFaceData, mHairDyeMaskView.getMaskBitmap(),
                mHairDyeParam.getHairPlistPath(), mHairDyeParam.getEyelashPlistPath(),
                mHairDyeParam.getIntensity() / 100.0f);
    }

    @Override
    public void resetOpenGLStatus() {
        // The screen is made visible first, even when there is no mask view, which undoes the
        // hiding done in openFineTune.
        mRootView.setVisibility(View.VISIBLE);
        if (mHairDyeMaskView == null) {
            return;
        }
        // Rebuilds the tune group and applies the colour again, so this view renders the dye once
        // more after fine-tune.
        mHairDyeMaskView.initTuneGroup();
        mHairDyeMaskView.applyParam(mHairDyeParam);
        mHairDyeMaskView.requestRender();
    }

    @Override
    public void updateResultBitmap(Bitmap bitmap) {
        if (mHairDyeMaskView == null || bitmap == null) {
            return;
        }
        // The retouched mask replaces the current one before the view is rebuilt and redrawn.
        mHairDyeMaskView.replaceMaskBitmap(bitmap);
        resetOpenGLStatus();
    }
}
