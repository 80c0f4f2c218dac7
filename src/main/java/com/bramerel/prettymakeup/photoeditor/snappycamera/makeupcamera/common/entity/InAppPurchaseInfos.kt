package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity

/**
 * The server's list of one-time skus (get_single_sku_list).
 */
class InAppPurchaseInfos
