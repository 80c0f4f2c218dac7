/*
 * Carries a filter group id and its count of free uses left, both fixed at construction.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity;

/**
 * Posted when a free use of a locked filter group is spent: the group and the free uses left.
 */
public class FilterFreeUseEvent {
    /**
     * Only the group id has a getter; the count appears in toString.
     */
    private final int groupId;
    private final int freeCount;

    public FilterFreeUseEvent(int groupId, int freeCount) {
        this.groupId = groupId;
        this.freeCount = freeCount;
    }

    public int getGroupId() {
        return groupId;
    }

    @Override
    public String toString() {
        return "FilterFreeUseEvent{groupId=" + groupId + ", freeCount=" + freeCount + '}';
    }
}
