package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr

/**
 * title also serves as the key choosing which GdprSettings switch a row controls.
 */
data class PersonalizationData(val title: String, val content: String)
