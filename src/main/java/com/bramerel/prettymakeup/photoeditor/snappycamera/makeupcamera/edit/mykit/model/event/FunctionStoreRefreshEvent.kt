package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.event

/**
 * Asks every function store page to redraw all of its items.
 */
class FunctionStoreRefreshEvent
