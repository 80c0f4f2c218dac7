package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.BeautyMagicAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beautymagic.BeautyMagicTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview.MagicBeautyView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget.SpacingItemDecoration;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.BaseMagicPresenter;
import com.renvozo.library.math.locale.DisplayUtil;

import java.util.List;

/**
 * Presenter for the beauty-magic item list: owns which item is selected, clears red dots on
 * selection and forwards selections to MagicBeautyView.
 */
public class MagicBeautyPresenter2
        extends BaseMagicPresenter<MagicBeautyView, BeautyMagicAdapter.BeautyMagicItem, BeautyMagicAdapter> {

    /**
     * Holds ids 1 to 15, the same ids loadItems adds in the other branch, so only the display
     * order differs.
     */
    private static final int[] BEAUTY_ORDER =
            new int[]{1, 6, 7, 10, 11, 12, 13, 14, 15, 2, 3, 4, 5, 8, 9};

    protected BeautyMagicAdapter.BeautyMagicItem selectedItem;
    protected int selectedPosition = -1;

    /**
     * Only ids 2, 3, 4, 5, 8 and 9 have a red dot to clear; any other id does nothing.
     */
    private void reportRedDot(int id) {
        switch (id) {
            case 4:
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
            if (item.highlighted) {
                return true;
            }
        }
        return false;
    }

    void persistItems() {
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
        reportRedDot(item.position);
        adapter.notifyItemChanged(selectedPosition);
        getView().onBeautyChange(item, position, sameSelection);
    }

    @Override
    protected BeautyMagicAdapter createAdapter(@Nullable List<BeautyMagicAdapter.BeautyMagicItem> items) {
        return new BeautyMagicAdapter(items);
    }
}
