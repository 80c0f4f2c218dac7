/*
 * Backs a fixed row of seven skin swatches in a RecyclerView, one per SKIN_ constant, with one
 * swatch drawn as selected. onBindViewHolder compares each position with selectedIndex to pick the
 * pressed or normal outline, then sets the swatch image from the position. Each holder passes raw
 * touch events on its item layout to an optional SkinItemTouchListener, tagged with the position
 * it was last bound to. The listener must be set before any holder is created, because a holder
 * hooks up touch handling only in its constructor.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class SkinItemAdapter  extends RecyclerView.Adapter{
    /**
     * The position drawn with the pressed outline; it starts at the first swatch. NO_SELECTION
     * matches no position, so passing it gives every item the normal outline.
     */
    private int selectedIndex = 0;
    public static final int NO_SELECTION = -1;

    public static final int SKIN_XIAOMAI = 0;
    public static final int SKIN_GUTONG = 1;
    public static final int SKIN_JIAOTANG = 2;
    public static final int SKIN_MITAO = 3;
    public static final int SKIN_FENNEN = 4;
    public static final int SKIN_QIANXING = 5;
    public static final int SKIN_QINLIANG = 6;

    /**
     * Must stay in step with the SKIN_ constants 0 to 6, because updateSkinImage has a drawable
     * only for those positions.
     */
    private static final int ITEM_COUNT = 7;

    private SkinItemTouchListener touchListener;
    /**
     * Rebinds all seven items so the old and new selections both redraw; any value outside 0 to 6
     * leaves no item marked.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { // 根据下标设置holder状态
        SkinItemViewHolder skinHolder = (SkinItemViewHolder) holder;
        // Stored on the holder so onTouch reports the position of the item shown now, since
        // holders are reused as the list scrolls.
        skinHolder.position = position;
        if (selectedIndex == position) {
            skinHolder.selectIconView.setImageResource(R.drawable.shape_skin_item_stroke_pressed);
        }  else {
            skinHolder.selectIconView.setImageResource(R.drawable.selector_skin_item_stroke);
        }
        updateSkinImage(skinHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skin, null);
        return new SkinItemViewHolder(view);
    }

    /**
     * A position outside 0 to 6 falls to the default branch and keeps whatever image the holder
     * had from its previous binding.
     */
    private void updateSkinImage(SkinItemViewHolder holder, int position) {
        switch (position) {
            case SKIN_XIAOMAI:
                holder.iconView.setImageResource(R.drawable.shape_skin_item_xiaomai);
                return;
            case SKIN_GUTONG:
                holder.iconView.setImageResource(R.drawable.shape_skin_item_gutong);
                return;
            case SKIN_JIAOTANG:
                holder.iconView.setImageResource(R.drawable.shape_skin_item_jiaotang);
                return;
            case SKIN_MITAO:
                holder.iconView.setImageResource(R.drawable.shape_skin_item_mitao);
                return;
            case SKIN_FENNEN:
                holder.iconView.setImageResource(R.drawable.shape_skin_item_fennen);
                return;
            case SKIN_QIANXING:
                holder.iconView.setImageResource(R.drawable.shape_skin_item_qianxing);
                return;
            case SKIN_QINLIANG:
                holder.iconView.setImageResource(R.drawable.shape_skin_item_qinliang);
                return;
            default:
                return;
        }
    }


    private class SkinItemViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener{
        private RelativeLayout itemLayout;
        private ImageView iconView;
        private ImageView selectIconView;

        private int position;

        public SkinItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_skin_item);
            iconView = itemView.findViewById(R.id.ic_skin_item);
            selectIconView = itemView.findViewById(R.id.iv_skin_select_icon);

            // Checked only when the holder is created: a holder built while touchListener is null
            // never receives touch events, even if a listener is set later.
            if (touchListener != null) {
                itemLayout.setOnTouchListener(this);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (touchListener != null) {
                // The listener's return value decides whether the touch is consumed; with no
                // listener the event is passed on.
                return touchListener.onSkinItemTouch(position, event);
            }
            return false;
        }
    }

    public void setOnSkinItemTouchListener(SkinItemTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override // 返回 item 数量
    public int getItemCount() {
        return ITEM_COUNT;
    }

    public interface SkinItemTouchListener {
        boolean onSkinItemTouch(int position, MotionEvent event);
    }
}
