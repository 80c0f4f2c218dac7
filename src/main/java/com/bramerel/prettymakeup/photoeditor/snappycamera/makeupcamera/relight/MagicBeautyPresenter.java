package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beauty.render.BaseBeautyRender;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beauty.render.KernelBeautyRender;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beauty.render.RtEffectBeautyRender;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beauty.render.SculptBeautyRender;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beautymagic.BeautyMagicTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beautymagic.GLToolRenderer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.FaceDataConverter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.BeautyMagicAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.face.FaceDetectHelper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent;

import core.event.analytics.agent.StatisticsAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Beauty magic editing: the item list of MagicBeautyPresenter2 plus the render chain (AR kernel
 * makeup, sculpt, real-time beauty) that draws the selected settings onto the photo.
 */
public class MagicBeautyPresenter extends MagicBeautyPresenter2 {

    /** Time the last render was asked for; TuneGroupRenderer reads it. */
    public static long renderStartTime;

    private static final String KEY_SELECTED_POSITION = "bm_selected_position";
    /** Skin tone picker positions 0 (off), 1 and 2 stand for these values. */
    private static final float[] SKIN_TONE_VALUES = {0f, 0.75f, -0.75f};

    private Context context;
    private GLToolRenderer glTool;
    private BaseBeautyRender topRender;
    private volatile boolean enable;
    private volatile boolean destroyed;
    private boolean userAdjusted;

    public void init(Context context, Bundle savedInstanceState, MTGLSurfaceView surfaceView, NativeBitmap source) {
        this.context = context;
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(KEY_SELECTED_POSITION, selectedPosition);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        glTool = new GLToolRenderer(context, surfaceView);
        glTool.pushBitmap(source);
        ThreadUtil.runInBackground(() -> {
            BeautyMagicTools.init(context);
            MTFaceData mtFaceData = FaceDetectHelper.getInstance().detectMTFaceData(source);
            FaceData faceData = FaceDataConverter.convertFaceData(mtFaceData);
            if (faceData == null || faceData.getFaceCount() <= 0) {
                ThreadUtil.runOnMainThread(() -> {
                    if (destroyed) {
                        return;
                    }
                    getView().showFaceDetectEmptyView();
                    getView().onInitFailed();
                });
                return;
            }
            KernelBeautyRender kernelRender = new KernelBeautyRender(context, null, mtFaceData,
                    BeautyMagicTools.getMakeup(), source);
            SculptBeautyRender sculptRender = new SculptBeautyRender(context, kernelRender, faceData, null);
            RtEffectBeautyRender rtRender = new RtEffectBeautyRender(context, sculptRender, faceData, source);
            topRender = rtRender;
            glTool.setRenders(kernelRender, sculptRender, rtRender);
            ThreadUtil.runOnMainThread(() -> {
                if (destroyed) {
                    return;
                }
                for (BeautyMagicAdapter.BeautyMagicItem item : items) {
                    topRender.applyItem(item);
                }
                enable = true;
                render();
                getView().updateButtonStatus();
                getView().onInitFinish();
            });
        });
    }

    public void initBeautyItems() {
        loadItems();
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        setupRecyclerView(recyclerView);
    }

    public void selectItem(int position) {
        refreshItem(selectedPosition >= 0 ? selectedPosition : position);
    }

    public BeautyMagicAdapter.BeautyMagicItem getCurrentItem() {
        return getSelectedItem();
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean hasChanges() {
        return isAllSelected();
    }

    /** A premium effect counts as used while it is switched on. */
    public boolean hasPremiumEffect() {
        for (BeautyMagicAdapter.BeautyMagicItem item : items) {
            if (item.needsPurchase && item.enabled) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param premiumOnly true resets only the premium items, false every item
     */
    public void resetAll(boolean premiumOnly) {
        setAllSelected(premiumOnly);
        applyAll();
        getView().updateResetButton();
    }

    public void setProgress(float value, boolean fromRestore) {
        if (selectedItem == null) {
            return;
        }
        selectedItem.level = value;
        selectedItem.enabled = value != 0f;
        applyCurrent();
    }

    public void setCurrentEnabled(boolean enabled) {
        if (selectedItem == null || selectedItem.enabled == enabled) {
            return;
        }
        selectedItem.enabled = enabled;
        applyCurrent();
        getView().updateResetButton();
    }

    public int getSkinToneIndex(float value) {
        if (value == 0f) {
            return 0;
        }
        return value > 0f ? 1 : 2;
    }

    public void setSkinTone(int position, boolean byUser) {
        if (selectedItem == null || position < 0 || position >= SKIN_TONE_VALUES.length) {
            return;
        }
        selectedItem.level = SKIN_TONE_VALUES[position];
        selectedItem.enabled = position != 0;
        applyCurrent();
        if (byUser) {
            getView().updateResetButton();
        }
    }

    public void onUserAdjust() {
        userAdjusted = true;
    }

    public void onProgressActionUp() {
        getView().updateResetButton();
    }

    public void onDetailShown(int position) {
        scrollToPosition(position);
    }

    public void showOriginal(boolean original) {
        if (glTool == null) {
            return;
        }
        if (original) {
            glTool.showOriginal();
        } else {
            glTool.showRedraw();
        }
    }

    public NativeBitmap getResultBitmap() {
        if (glTool == null) {
            return null;
        }
        persistItems();
        return glTool.captureBitmap();
    }

    public void logSaveStatistics() {
        for (BeautyMagicAdapter.BeautyMagicItem item : items) {
            if (item.enabled) {
                StatisticsAgent.logEvent("retouch_bm_use", "id", String.valueOf(item.position));
            }
        }
        if (userAdjusted) {
            StatisticsAgent.logEvent("retouch_bm_adjusted");
        }
    }

    public void saveInstanceState(Bundle outState) {
        outState.putInt(KEY_SELECTED_POSITION, selectedPosition);
        persistItems();
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        enable = false;
        destroyed = true;
    }

    /** A finished purchase unlocks the premium items: the view refreshes its buttons. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PurchaseEvent event) {
        if (getView() != null) {
            getView().updateButtonStatus();
        }
    }

    private void applyCurrent() {
        if (topRender != null && selectedItem != null) {
            topRender.applyItem(selectedItem);
            render();
        }
    }

    private void applyAll() {
        if (topRender == null) {
            return;
        }
        for (BeautyMagicAdapter.BeautyMagicItem item : items) {
            topRender.applyItem(item);
        }
        render();
    }

    private void render() {
        renderStartTime = System.currentTimeMillis();
        if (glTool != null) {
            glTool.requestRender();
        }
    }
}
