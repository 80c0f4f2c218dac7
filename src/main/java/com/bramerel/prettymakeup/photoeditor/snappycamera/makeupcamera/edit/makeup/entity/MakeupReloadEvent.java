package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity;

/**
 * Tells the function store's makeup page to load its makeup list again.
 */
public class MakeupReloadEvent {
}
