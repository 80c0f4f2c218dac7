// Stand-in for com.thoughtbot:expandablerecyclerview (not served by Maven Central): ExpandableRecyclerViewAdapter.
package com.thoughtbot.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.listeners.GroupExpandCollapseListener;
import com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableList;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

/**
 * A RecyclerView adapter over groups and their children: a group row toggles its children open
 * and shut when clicked.
 */
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnGroupClickListener {

    protected ExpandableList expandableList;
    private GroupExpandCollapseListener expandCollapseListener;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.expandableList = new ExpandableList(groups);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ExpandableListPosition.GROUP) {
            GVH gvh = onCreateGroupViewHolder(parent, viewType);
            gvh.setOnGroupClickListener(this);
            return gvh;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpandableListPosition listPos = expandableList.getUnflattenedPosition(position);
        ExpandableGroup group = expandableList.getExpandableGroup(listPos);
        if (listPos.type == ExpandableListPosition.GROUP) {
            onBindGroupViewHolder((GVH) holder, position, group);
            if (isGroupExpanded(group)) {
                ((GVH) holder).expand();
            } else {
                ((GVH) holder).collapse();
            }
        } else {
            onBindChildViewHolder((CVH) holder, position, group, listPos.childPos);
        }
    }

    @Override
    public int getItemCount() {
        return expandableList.getVisibleItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return expandableList.getUnflattenedPosition(position).type;
    }

    /** Rows positionStart .. positionStart + itemCount - 1 were opened. */
    public void onGroupExpanded(int positionStart, int itemCount) {
        notifyItemChanged(positionStart - 1);
        if (itemCount > 0) {
            notifyItemRangeInserted(positionStart, itemCount);
        }
        if (expandCollapseListener != null) {
            expandCollapseListener.onGroupExpanded(expandableList.groups.get(
                    expandableList.getUnflattenedPosition(positionStart - 1).groupPos));
        }
    }

    /** Rows positionStart .. positionStart + itemCount - 1 were closed. */
    public void onGroupCollapsed(int positionStart, int itemCount) {
        notifyItemChanged(positionStart - 1);
        if (itemCount > 0) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }
        if (expandCollapseListener != null) {
            expandCollapseListener.onGroupCollapsed(expandableList.groups.get(
                    expandableList.getUnflattenedPosition(positionStart - 1).groupPos));
        }
    }

    @Override
    public boolean onGroupClick(int flatPos) {
        return toggleGroup(flatPos);
    }

    public boolean toggleGroup(int flatPos) {
        ExpandableListPosition listPos = expandableList.getUnflattenedPosition(flatPos);
        int groupPos = listPos.groupPos;
        boolean expanded = expandableList.expandedGroupIndexes[groupPos];
        int groupFlat = expandableList.getFlattenedGroupIndex(groupPos);
        int count = expandableList.groups.get(groupPos).getItemCount();
        if (expanded) {
            expandableList.expandedGroupIndexes[groupPos] = false;
            onGroupCollapsed(groupFlat + 1, count);
        } else {
            expandableList.expandedGroupIndexes[groupPos] = true;
            onGroupExpanded(groupFlat + 1, count);
        }
        return !expanded;
    }

    public boolean toggleGroup(ExpandableGroup group) {
        return toggleGroup(expandableList.getFlattenedGroupIndex(group));
    }

    public boolean isGroupExpanded(int flatPos) {
        return expandableList.expandedGroupIndexes[expandableList.getUnflattenedPosition(flatPos).groupPos];
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        int index = expandableList.groups.indexOf(group);
        return index >= 0 && expandableList.expandedGroupIndexes[index];
    }

    public void setOnGroupExpandCollapseListener(GroupExpandCollapseListener listener) {
        expandCollapseListener = listener;
    }

    public List<? extends ExpandableGroup> getGroups() {
        return expandableList.groups;
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);
}
