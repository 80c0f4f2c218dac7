package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity

/**
 * The server's subscription info answer (get_google_sub_info).
 */
class SubsInfos
