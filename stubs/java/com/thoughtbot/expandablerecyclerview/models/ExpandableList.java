// Stand-in for com.thoughtbot:expandablerecyclerview (not served by Maven Central): ExpandableList.
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

/** The groups and which of them are expanded, with the mapping between flat and group positions. */
public class ExpandableList {
    public List<? extends ExpandableGroup> groups;
    public boolean[] expandedGroupIndexes;

    public ExpandableList(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        expandedGroupIndexes = new boolean[groups.size()];
    }

    private int numberOfVisibleItemsInGroup(int group) {
        return expandedGroupIndexes[group] ? groups.get(group).getItemCount() + 1 : 1;
    }

    public int getVisibleItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += numberOfVisibleItemsInGroup(i);
        }
        return count;
    }

    public ExpandableListPosition getUnflattenedPosition(int flatListPosition) {
        int remaining = flatListPosition;
        for (int i = 0; i < groups.size(); i++) {
            int visible = numberOfVisibleItemsInGroup(i);
            if (remaining == 0) {
                return ExpandableListPosition.obtain(ExpandableListPosition.GROUP, i, -1, flatListPosition);
            } else if (remaining < visible) {
                return ExpandableListPosition.obtain(ExpandableListPosition.CHILD, i, remaining - 1, flatListPosition);
            }
            remaining -= visible;
        }
        throw new RuntimeException("Unknown state");
    }

    public int getFlattenedGroupIndex(int groupIndex) {
        int runningTotal = 0;
        for (int i = 0; i < groupIndex; i++) {
            runningTotal += numberOfVisibleItemsInGroup(i);
        }
        return runningTotal;
    }

    public int getFlattenedGroupIndex(ExpandableGroup group) {
        return getFlattenedGroupIndex(groups.indexOf(group));
    }

    public ExpandableGroup getExpandableGroup(ExpandableListPosition listPosition) {
        return groups.get(listPosition.groupPos);
    }
}
