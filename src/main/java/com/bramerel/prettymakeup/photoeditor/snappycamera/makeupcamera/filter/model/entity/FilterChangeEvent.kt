/*
 * Has no fields, so an instance carries only its type.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity

class FilterChangeEvent
