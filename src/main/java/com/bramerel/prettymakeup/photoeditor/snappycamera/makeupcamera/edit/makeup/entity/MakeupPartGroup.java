/*
 * Base for a collection of up to ten item ids under one part type; subclasses decide the part type
 * and which ids are valid.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 美妆组合
 */
public abstract class MakeupPartGroup {
    private static final int MAX_ITEMS = 10;
    private int itemCount;
    protected int partIndex;
    protected int[] itemIds;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PartType {
        int PART_400 = 400;
        int PART_300 = 300;
        int PART_200 = 200;
        int PART_100 = 100;
    }

    /**
     * Example with part type 100: id 100005 gives 100005 / 1000 = 100, so partIndex is 5, and
     * 100005 % 100000 = 5 is kept as the first item if valid. getPartType runs here before
     * subclass fields are set, so it must not rely on them.
     */
    public MakeupPartGroup(int id) {
        if (id / 1000 == getPartType()) {
            partIndex = id % 1000;
        }

        int itemId = id % (getPartType() * 1000);
        if (itemId > 0 && isValidItem(itemId)) {
            itemIds = new int[MAX_ITEMS];
            itemIds[0] = itemId;
            this.itemCount = 1;
        }
    }

    public boolean addItem(int id) {
        if (isValidItem(id)) {
            // Stops at ten items; itemIds is created here when the constructor took no valid item.
            if (itemIds == null) {
                itemIds = new int[MAX_ITEMS];
            }
            if(itemCount < MAX_ITEMS) {
                itemIds[itemCount] = id;
                itemCount++;
                return true;
            }
        }
        return false;
    }

    protected abstract boolean isValidItem(int id);

    public abstract int getPartType();
}
