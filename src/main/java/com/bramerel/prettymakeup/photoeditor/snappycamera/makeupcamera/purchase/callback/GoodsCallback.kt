package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.callback

interface GoodsCallback<T> {
    /**
     * skuList is nullable, so handle a status with no goods.
     */
    fun onStatusWithGoods(status: Int , skuList: List<T>?)
    fun onStatus(status: Int)

}
