/*
 * Immutable value pairing an event type string with an agree-or-decline flag.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr

data class GDPREvent(val type:String,val isAgree:Boolean)
