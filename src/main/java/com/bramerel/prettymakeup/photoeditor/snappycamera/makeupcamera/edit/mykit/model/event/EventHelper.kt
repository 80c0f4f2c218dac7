/*
 * Declares EventHelper, an empty class with no members, state or behavior.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.event

class EventHelper
