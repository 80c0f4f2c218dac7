package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.callback

/**
 * 标记接口
 */
interface PurchaseMarker
