/*
 * Pairs a BaseFunctionModel with an integer event type in an immutable data class with generated
 * equality and copy.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.event

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.BaseFunctionModel

data class FunctionEvent(val functionModel: BaseFunctionModel, val eventType:Int)
