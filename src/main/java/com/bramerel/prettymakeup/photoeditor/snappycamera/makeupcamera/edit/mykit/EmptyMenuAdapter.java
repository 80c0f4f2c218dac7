/*
 * Fills the My Kit strip with a fixed row of plain grey rounded squares. The adapter has no data:
 * each view holder is one styled View built in code, binding does nothing, and the item count
 * never changes.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.math.locale.DisplayUtil;

/**
 * Placeholder strip shown in place of the My Kit menu while the kit holds no function: a fixed row
 * of empty slots.
 */
public class EmptyMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int SLOT_COUNT = 5;
    private final Context context;

    public EmptyMenuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each slot is a 56 dp square with an 8 dp margin on every side; the same 8 dp, in pixels,
        // is also the corner radius.
        int size = DisplayUtil.dpToPx(context, 56f);
        int margin = DisplayUtil.dpToPx(context, 8f);
        View slot = new View(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        slot.setLayoutParams(params);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFEEEEEE);
        background.setCornerRadius(margin);
        slot.setBackground(background);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(slot) {
        };
    }

    /**
     * Left empty because every slot looks the same and shows no data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return SLOT_COUNT;
    }
}
