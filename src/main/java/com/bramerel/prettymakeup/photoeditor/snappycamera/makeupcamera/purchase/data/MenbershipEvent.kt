package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data

/**
 * 会员状态改变
 */
data class MembershipEvent(val isMenbershipPaid: Boolean)
