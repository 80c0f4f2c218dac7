/*
 * Declares an empty class with no members or state.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data

class PurchaseDataUtil
