/*
 * Integer priority levels from 1 to 10000, each ten times the level below, passed to
 * setExecutePriority by the startup tasks.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup.priority;

public class Priority {
    public final static int LEVEL_HIGHEST = 10000;
    public final static int LEVEL_HIGH = 1000;
    public final static int LEVEL_MEDIUM = 100;
    public final static int LEVEL_LOW = 10;
    public final static int LEVEL_LOWEST = 1;
}
