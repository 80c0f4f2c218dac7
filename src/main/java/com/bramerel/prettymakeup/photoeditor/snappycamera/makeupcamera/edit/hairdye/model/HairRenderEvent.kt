/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.model

class HairRenderEvent
