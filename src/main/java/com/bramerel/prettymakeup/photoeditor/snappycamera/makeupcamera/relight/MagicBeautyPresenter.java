/*
 * Drives the beauty magic screen. init registers for purchase events, loads the photo into
 * GLToolRenderer and, on a background thread, sets up BeautyMagicTools and detects faces; with no
 * face it reports failure to the view, otherwise it chains kernel, sculpt and real-time renders
 * and, back on the main thread, applies every item, enables the presenter and draws. Taps go
 * through applyItem, which moves the highlight and tells MagicBeautyView, while slider and toggle
 * changes edit the selected item and apply it again. Item values are written back through
 * BeautyMagicTools when state is saved or the result is captured.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.math.locale.DisplayUtil;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beauty.render.BaseBeautyRender;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beauty.render.KernelBeautyRender;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beauty.render.RtEffectBeautyRender;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beauty.render.SculptBeautyRender;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beautymagic.BeautyMagicTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beautymagic.GLToolRenderer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.FaceDataConverter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.BeautyMagicAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview.MagicBeautyView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.face.FaceDetectHelper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget.SpacingItemDecoration;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.BaseMagicPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent;

import core.event.analytics.agent.StatisticsAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Beauty magic editing: the item list plus the render chain (AR kernel
 * makeup, sculpt, real-time beauty) that draws the selected settings onto the photo.
 * <p>
 * The item list part owns which item is selected, clears red dots on
 * selection and forwards selections to MagicBeautyView.
 */
public class MagicBeautyPresenter
        extends BaseMagicPresenter<MagicBeautyView, BeautyMagicAdapter.BeautyMagicItem, BeautyMagicAdapter> {

    /**
     * Holds ids 1 to 15, the same ids loadItems adds in the other branch, so only the display
     * order differs.
     */
    private static final int[] BEAUTY_ORDER =
            new int[]{1, 6, 7, 10, 11, 12, 13, 14, 15, 2, 3, 4, 5, 8, 9};

    /**
     * Selected item and its list index; the index stays -1 until something is selected or one is
     * restored from the saved bundle.
     */
    protected BeautyMagicAdapter.BeautyMagicItem selectedItem;
    protected int selectedPosition = -1;

    /** Time the last render was asked for; TuneGroupRenderer reads it. */
    public static long renderStartTime;

    /**
     * Bundle key for selectedPosition, written by saveInstanceState and read back in init.
     */
    private static final String KEY_SELECTED_POSITION = "bm_selected_position";
    /** Skin tone picker positions 0 (off), 1 and 2 stand for these values. */
    private static final float[] SKIN_TONE_VALUES = {0f, 0.75f, -0.75f};

    private Context context;
    private GLToolRenderer glTool;
    private BaseBeautyRender topRender;
    /**
     * Set on the main thread once the renders are ready and cleared by onDestroy; volatile so a
     * read from another thread sees the latest value.
     */
    private volatile boolean enable;
    /**
     * Checked by the main-thread callbacks init posts, so a presenter destroyed while detection is
     * running never touches its view.
     */
    private volatile boolean destroyed;
    /**
     * Set by onUserAdjust and only read when save statistics are logged.
     */
    private boolean userAdjusted;

    /**
     * Only ids 2, 3, 4, 5, 8 and 9 have a red dot to clear; any other id does nothing.
     */
    private void reportRedDot(int id) {
        switch (id) {
            case 4:
                // Each case removes the dot keyed by the name of the matching red-dot class.
                RedDotManager.INSTANCE.removeRedDot(RedDot.DotBeauty.BeautyMagic.FaceWidth.class.getName());
                break;
            case 5:
                RedDotManager.INSTANCE.removeRedDot(RedDot.DotBeauty.BeautyMagic.LipSize.class.getName());
                break;
            case 2:
                RedDotManager.INSTANCE.removeRedDot(RedDot.DotBeauty.BeautyMagic.Chin.class.getName());
                break;
            case 8:
                RedDotManager.INSTANCE.removeRedDot(RedDot.DotBeauty.BeautyMagic.NoiseSize.class.getName());
                break;
            case 3:
                RedDotManager.INSTANCE.removeRedDot(RedDot.DotBeauty.BeautyMagic.Contouring.class.getName());
                break;
            case 9:
                RedDotManager.INSTANCE.removeRedDot(RedDot.DotBeauty.BeautyMagic.RedEyeFix.class.getName());
                break;
        }
    }

    /** @return position of the item with the given id; the last position if none matches, -1 if there are no items. */
    int findPositionById(int id) {
        // Example: with items in BEAUTY_ORDER (1, 6, 7, ...), id 7 matches on the third pass and
        // returns 2, while an id not in the list returns 14, the last index of the 15 items.
        int position = -1;
        if (items != null && !items.isEmpty()) {
            for (BeautyMagicAdapter.BeautyMagicItem item : items) {
                // Incremented before the comparison, so on a match position is that item's index.
                position++;
                if (item.position == id) {
                    // Only the matching item gets its state updated; nothing changes when no id
                    // matches.
                    BeautyMagicTools.fillItemFromDefault(item);
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Positions out of range and null items are ignored; otherwise selection moves through
     * applyItem as if the user had tapped.
     */
    public void refreshItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            BeautyMagicAdapter.BeautyMagicItem item = items.get(position);
            if (item != null) {
                applyItem(item, position);
                adapter.notifyItemChanged(position);
            }
        }
    }

    public void scrollToPosition(int position) {
        if (layoutManager != null) {
            layoutManager.smoothScrollToPosition(recyclerView, null, position);
        }
    }

    MakeupBean getMakeup() {
        return BeautyMagicTools.getMakeup();
    }

    public BeautyMagicAdapter.BeautyMagicItem getSelectedItem() {
        return selectedItem;
    }

    public boolean isAllSelected() {
        // Delegates to BeautyMagicTools.hasChanges over the current items; hasChanges() below
        // returns the same value.
        return BeautyMagicTools.hasChanges(items);
    }

    /**
     * Clears first, so repeated calls never duplicate items; each branch adds 15 items.
     */
    public void loadItems() {
        items.clear();
        if (AppConfig.needsOldBmMigration(activity)) {
            for (int id : BEAUTY_ORDER) {
                items.add(BeautyMagicTools.getItem(id));
            }
        } else {
            // Ids 1 through 15 in ascending order; 16 is the exclusive bound.
            for (int id = 1; id < 16; id++) {
                items.add(BeautyMagicTools.getItem(id));
            }
        }
    }

    public boolean hasNewItem() {
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (BeautyMagicAdapter.BeautyMagicItem item : items) {
            // applyItem sets highlighted on the selected item, so once anything is selected this
            // returns true.
            if (item.highlighted) {
                return true;
            }
        }
        return false;
    }

    void persistItems() {
        // Writes the items' current values into BeautyMagicTools; called before the result is
        // captured and when state is saved.
        BeautyMagicTools.updateCurrentParams(items);
    }

    public void scrollToSelected() {
        // -1 means nothing has been selected yet.
        if (selectedPosition != -1) {
            scrollToPosition(selectedPosition);
        }
    }

    @Override
    public void setupRecyclerView(RecyclerView rv) {
        super.setupRecyclerView(rv);
        //需要在内容区域缩进
        final int needWidth = DisplayUtil.dp2px(30) + DisplayUtil.dp2px(61) * 4;
        int size = DisplayUtil.getScreenWidth();
        // Stops here rather than add zero or negative spacing.
        if (needWidth >= size) {
            // 空间不够了
            return;
        }
        //剩余的平均宽度
        int needPadding = (size - needWidth) / 9;
        recyclerView.addItemDecoration(new SpacingItemDecoration(needPadding, needPadding));
    }

    void setAllSelected(boolean select) {
        // Values come from the BeautyMagicTools defaults, and the whole list is redrawn because
        // any row may have changed.
        BeautyMagicTools.fillItemsFromDefaults(items, select);
        adapter.notifyDataSetChanged();
        // The view is told again with sameSelection false because the selected item's values may
        // have changed.
        if (selectedItem != null) {
            getView().onBeautyChange(selectedItem, selectedPosition, false);
        }
    }

    @Override
    protected void applyItem(BeautyMagicAdapter.BeautyMagicItem item, int position) {
        // deselect the previous item
        if (selectedItem != null) {
            selectedItem.highlighted = false;
            adapter.notifyItemChanged(selectedPosition);
        }

        item.highlighted = true;
        selectedItem = item;
        // Must be computed before selectedPosition is updated, otherwise it is always true.
        boolean sameSelection = selectedPosition == position;
        selectedPosition = position;
        // The red dot is cleared by the item's id (its position field), not by its index in the
        // list.
        reportRedDot(item.position);
        adapter.notifyItemChanged(selectedPosition);
        // sameSelection lets the view tell a repeated tap from a new one; for example refreshItem
        // on the row already selected passes true.
        getView().onBeautyChange(item, position, sameSelection);
    }

    @Override
    protected BeautyMagicAdapter createAdapter(@Nullable List<BeautyMagicAdapter.BeautyMagicItem> items) {
        return new BeautyMagicAdapter(items);
    }

    public void init(Context context, Bundle savedInstanceState, MTGLSurfaceView surfaceView, NativeBitmap source) {
        this.context = context;
        if (savedInstanceState != null) {
            // A restored index replaces -1 only when the bundle holds the key.
            selectedPosition = savedInstanceState.getInt(KEY_SELECTED_POSITION, selectedPosition);
        }
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        glTool = new GLToolRenderer(context, surfaceView);
        // The photo is pushed on the calling thread, before any background work starts.
        glTool.pushBitmap(source);
        ThreadUtil.runInBackground(() -> {
            // Tool setup and face detection both run off the main thread.
            BeautyMagicTools.init(context);
            MTFaceData mtFaceData = FaceDetectHelper.getInstance().detectMTFaceData(source);
            FaceData faceData = FaceDataConverter.convertFaceData(mtFaceData);
            // A null result or zero faces ends init here: the view gets the empty-face screen and
            // the failure callback, and enable stays false.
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
            // Each render takes the one before it as its second argument, building the chain
            // kernel, then sculpt, then real-time; the kernel render starts it with null.
            KernelBeautyRender kernelRender = new KernelBeautyRender(context, null, mtFaceData,
                    BeautyMagicTools.getMakeup(), source);
            SculptBeautyRender sculptRender = new SculptBeautyRender(context, kernelRender, faceData, null);
            RtEffectBeautyRender rtRender = new RtEffectBeautyRender(context, sculptRender, faceData, source);
            // Only the top of the chain is kept, and items are applied only through it.
            topRender = rtRender;
            glTool.setRenders(kernelRender, sculptRender, rtRender);
            ThreadUtil.runOnMainThread(() -> {
                if (destroyed) {
                    return;
                }
                // Applies whatever items are loaded at this point; if loadItems has not run yet
                // the list is empty and the first draw carries no item settings.
                for (BeautyMagicAdapter.BeautyMagicItem item : items) {
                    topRender.applyItem(item);
                }
                // enable is set before render and the button refresh, so isEnable is already true
                // when the view updates its buttons.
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
        // An existing selection, including one restored from the bundle, wins over the requested
        // position; for example selectedPosition 3 with position 0 refreshes row 3.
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
        // setAllSelected also tells the view about the selected item; applyAll then sends every
        // item to the renders and draws once.
        setAllSelected(premiumOnly);
        applyAll();
        getView().updateResetButton();
    }

    public void setProgress(float value, boolean fromRestore) {
        if (selectedItem == null) {
            return;
        }
        selectedItem.level = value;
        // Any nonzero level turns the item on and 0 turns it off, e.g. 0.4 enables it; the reset
        // button is refreshed later by onProgressActionUp, not here.
        selectedItem.enabled = value != 0f;
        applyCurrent();
    }

    public void setCurrentEnabled(boolean enabled) {
        // Returning when the flag is unchanged avoids a redraw and a reset-button refresh that
        // would change nothing.
        if (selectedItem == null || selectedItem.enabled == enabled) {
            return;
        }
        selectedItem.enabled = enabled;
        applyCurrent();
        getView().updateResetButton();
    }

    public int getSkinToneIndex(float value) {
        // Maps back to SKIN_TONE_VALUES by sign: 0.75 gives 1, -0.75 gives 2, and any other
        // positive or negative value maps the same way.
        if (value == 0f) {
            return 0;
        }
        return value > 0f ? 1 : 2;
    }

    public void setSkinTone(int position, boolean byUser) {
        // Positions outside 0 to 2 are ignored; position 2 sets level -0.75 and turns the item on,
        // position 0 sets 0 and turns it off.
        if (selectedItem == null || position < 0 || position >= SKIN_TONE_VALUES.length) {
            return;
        }
        selectedItem.level = SKIN_TONE_VALUES[position];
        selectedItem.enabled = position != 0;
        applyCurrent();
        // Only user taps refresh the reset button, so restoring a saved tone leaves it as it is.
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
        // Items are written back before the capture so the stored settings match the returned
        // image.
        persistItems();
        return glTool.captureBitmap();
    }

    public void logSaveStatistics() {
        for (BeautyMagicAdapter.BeautyMagicItem item : items) {
            // One event per enabled item, tagged with its id; the adjusted event is sent at most
            // once per call.
            if (item.enabled) {
                StatisticsAgent.logEvent("retouch_bm_use", "id", String.valueOf(item.position));
            }
        }
        if (userAdjusted) {
            StatisticsAgent.logEvent("retouch_bm_adjusted");
        }
    }

    public void saveInstanceState(Bundle outState) {
        // The position goes into the bundle for init to read back, while the item values go to
        // BeautyMagicTools.
        outState.putInt(KEY_SELECTED_POSITION, selectedPosition);
        persistItems();
    }

    public void onDestroy() {
        // Unregisters unconditionally; init registers at most once.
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
        // Until init's background work installs the renders topRender is null, so edits only
        // change the item and are drawn when init applies all items.
        if (topRender != null && selectedItem != null) {
            topRender.applyItem(selectedItem);
            render();
        }
    }

    private void applyAll() {
        // Same null case as applyCurrent: before the renders exist nothing is applied or drawn.
        if (topRender == null) {
            return;
        }
        for (BeautyMagicAdapter.BeautyMagicItem item : items) {
            topRender.applyItem(item);
        }
        render();
    }

    private void render() {
        // The time is recorded even when there is no GL tool to draw yet.
        renderStartTime = System.currentTimeMillis();
        if (glTool != null) {
            glTool.requestRender();
        }
    }
}
