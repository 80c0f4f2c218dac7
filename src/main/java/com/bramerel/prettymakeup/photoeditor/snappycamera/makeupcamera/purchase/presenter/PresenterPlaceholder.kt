/*
 * Declares an empty class with no members or behaviour.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter

class PresenterPlaceholder {
}
