/*
 * Carries no data; any meaning lies in the event's type alone.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event;

public class ARouterBindEvent {
}
