/*
 * Drives an expandable colour list in which each group header shows its group's chosen colour and
 * each child row shows one ColorBean. The superclass's expandableList holds the groups and the
 * per-group expanded flags, which getItemSpan, setExpanded, the header binder and onGroupClick
 * read or write directly. Taps on child rows and on expanded headers go to the
 * OnColorSelectedListener, so setColorSelectedListener must be called before rows are clickable;
 * taps on collapsed headers go to the superclass.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.colors;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableList;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

public class ColorsAdapter extends ExpandableRecyclerViewAdapter<ColorsAdapter.ColorGroupViewHolder, ColorsAdapter.ColorChildViewHolder> {

    private OnColorSelectedListener colorSelectedListener;
    private String tag = ColorsAdapter.class.getSimpleName();

    interface OnColorSelectedListener {
        void onColorSelected(ColorBean colorBean);
    }

    /**
     * The context argument is not used; only the groups reach the superclass.
     */
    public ColorsAdapter(Context context, List<ColorsExpandableGroup> groups) {
        super(groups);
    }

    // An expanded group spans its header plus all of its children.
    public int getItemSpan(int pos) {
        ExpandableList expandableList = this.expandableList;
        if (expandableList.expandedGroupIndexes[pos]) {
            return expandableList.groups.get(pos).getItemCount() + 1;
        } else {
            return 1;
        }
    }

    @Override
    public ColorGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_color_filter_group_layout, parent, false);
        return new ColorGroupViewHolder(view);
    }

    @Override
    public void onGroupExpanded(int groupIndex, int count) {
        super.onGroupExpanded(groupIndex, count);
    }

    @Override
    public ColorChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_filter_layout, parent, false);
        return new ColorChildViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(ColorChildViewHolder holder,
                                      int flatPosition,
                                      ExpandableGroup group,
                                      int childIndex) {
        LogUtils.logDebug(tag, ".....onBindChildViewHolder" + childIndex);
        // The cast holds because the constructor only accepts ColorsExpandableGroup lists;
        // childIndex indexes that group's items.
        final ColorBean color = ((ColorsExpandableGroup) group).getItems().get(childIndex);
        holder.bind(color);
    }

    @Override
    public void onBindGroupViewHolder(ColorGroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        LogUtils.logDebug(tag, ".....onBindGroupViewHolder" + flatPosition);
        final ColorsExpandableGroup colorsGroup = (ColorsExpandableGroup) group;
        holder.bind(colorsGroup);
    }

    class ColorChildViewHolder extends ChildViewHolder {
        View container;
        ImageView redDot;
        ImageView selectedIcon;
        ColorBean color;

        public ColorChildViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.rrl_color_group);
            redDot = (ImageView) view.findViewById(R.id.iv_red_dot);
            selectedIcon = (ImageView) view.findViewById(R.id.iv_selected);
            // The lambda reads the color field at click time, so it reports whichever bean was
            // bound most recently to this recycled view.
            view.setOnClickListener(v -> ColorsAdapter.this.colorSelectedListener.onColorSelected(color));
        }

        public void bind(ColorBean color) {
            // The dot drawable, and the container background of the last row, are cast to
            // GradientDrawable, so the layout and shape resource must supply that type.
            this.color = color;
            ((GradientDrawable) redDot.getDrawable()).setColor(color.getColor());
            // The last child gets right-side rounded corners; the resource is set before tinting
            // because getBackground must return the new shape, or the tint lands on the previous
            // background.
            if (color.isLastInGroup()) {
                container.setBackgroundResource(R.drawable.shape_corner_right_8dp);
                ((GradientDrawable) container.getBackground()).setColor(color.getColor());
            } else {
                container.setBackgroundColor(color.getColor());
            }

            ViewVisibilityUtil.setVisible(color.isSelected(), new View[]{redDot});
            ViewVisibilityUtil.setVisible(color.isSelected(), new View[]{selectedIcon});
        }
    }

    class ColorGroupViewHolder extends GroupViewHolder {
        View container;
        ImageView redDot;
        ImageView selectedIcon;
        ColorsExpandableGroup group;

        public ColorGroupViewHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.rrl_color_group);
            this.redDot = (ImageView) view.findViewById(R.id.iv_red_dot);
            this.selectedIcon = (ImageView) view.findViewById(R.id.iv_selected);
        }

        public void bind(ColorsExpandableGroup group) {
            // getSelectedColor must be non-null: it drives the dot when expanded and, after the
            // branch, tints both the dot and the container.
            this.group = group;
            boolean isExtended = ColorsAdapter.this.isGroupExpanded(group);
            // Expanded headers take left-only corners and show the dot only if the header colour
            // itself is selected; collapsed headers are fully rounded and show it if anything in
            // the group is selected. Example: a collapsed group whose third child is selected
            // shows the dot, and expanding it hides the dot unless the header colour is selected
            // too.
            if (isExtended) {
                container.setBackgroundResource(R.drawable.shape_corner_left_8dp);
                ViewVisibilityUtil.setVisible(group.getSelectedColor().isSelected(), new View[]{redDot});
                ViewVisibilityUtil.setVisible(group.getSelectedColor().isSelected(), new View[]{selectedIcon});
            } else {
                container.setBackgroundResource(R.drawable.shape_corner_all_8dp);
                ViewVisibilityUtil.setVisible(group.hasSelectedItem(), new View[]{redDot});
                ViewVisibilityUtil.setVisible(group.hasSelectedItem(), new View[]{selectedIcon});
            }

            ((GradientDrawable) redDot.getDrawable()).setColor(group.getSelectedColor().getColor());
            ((GradientDrawable) container.getBackground()).setColor(group.getSelectedColor().getColor());
        }

    }

    /**
     * A click on a group header that isGroupExpanded reports true for selects the group's header colour instead
     * of handing the click to the superclass.
     */
    @Override
    public boolean onGroupClick(int flatPosition) {
        if (isGroupExpanded(flatPosition)) {
            // Maps the flat position to a group index before the lookup; returning true without
            // calling the superclass leaves the expanded flag unchanged.
            ExpandableListPosition expandablePos = expandableList.getUnflattenedPosition(flatPosition);
            ColorsExpandableGroup group = (ColorsExpandableGroup) expandableList.groups.get(expandablePos.groupPos);
            colorSelectedListener.onColorSelected(group.getSelectedColor());
            return true;
        } else {
            return super.onGroupClick(flatPosition);
        }
    }

    public void setExpanded(int group, boolean isExpanded) {
        // Writes the flag straight into the superclass's list with no notify call, so rows on
        // screen change only after the caller refreshes the adapter, while getItemSpan sees the
        // new value at once.
        expandableList.expandedGroupIndexes[group] = isExpanded;
    }

    public void setColorSelectedListener(OnColorSelectedListener colorSelectedListener) {
        this.colorSelectedListener = colorSelectedListener;
    }
}
