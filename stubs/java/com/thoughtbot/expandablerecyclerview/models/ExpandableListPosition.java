// Stand-in for com.thoughtbot:expandablerecyclerview (not served by Maven Central): ExpandableListPosition.
package com.thoughtbot.expandablerecyclerview.models;

/** A flat adapter position resolved to a group and, for a child row, the child inside it. */
public class ExpandableListPosition {
    public static final int CHILD = 1;
    public static final int GROUP = 2;

    public int groupPos;
    public int childPos;
    public int flatListPos;
    public int type;

    public static ExpandableListPosition obtain(int type, int groupPos, int childPos, int flatListPos) {
        // Always a new instance here; the library's obtain reuses recycled pooled positions.
        ExpandableListPosition position = new ExpandableListPosition();
        position.type = type;
        position.groupPos = groupPos;
        position.childPos = childPos;
        position.flatListPos = flatListPos;
        return position;
    }
}
