// Stand-in for com.thoughtbot:expandablerecyclerview (not served by Maven Central): OnGroupClickListener.
package com.thoughtbot.expandablerecyclerview.listeners;

public interface OnGroupClickListener {
    /** Returns true when the click was handled. */
    boolean onGroupClick(int flatPos);
}
