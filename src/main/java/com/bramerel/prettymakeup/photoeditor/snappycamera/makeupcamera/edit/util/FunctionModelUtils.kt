/*
 * Adds a list lookup that finds a filter or makeup model by its numeric id.
 */
@file:JvmName("FunctionModelUtils")

package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.BaseFunctionModel
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.FilterFunctionModel
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.MakeupFunctionModel

/**
 * Returns the position of the first FilterFunctionModel or MakeupFunctionModel whose id converts
 * to modelId, or -1 if there is none or the list is empty.
 */
fun ArrayList<BaseFunctionModel>.safeIndexOf(modelId: Int) : Int {
    var index = 0
    for(model in this){
        if(model is FilterFunctionModel){
            try{
                if(model.id.toInt() == modelId){
                    return index
                }
            }catch (e: java.lang.Exception){
                // models with a missing or non-numeric id are skipped
            }
        } else if(model is MakeupFunctionModel){
            try{
                if(model.id.toInt() == modelId){
                    return index
                }
            }catch (e: java.lang.Exception){
                // models with a missing or non-numeric id are skipped
            }
        }
        // Every element advances the index, including models of other types. With [Makeup "3",
        // other, Filter "7"], looking up 7 returns 2.
        index++
    }
    return -1
}
