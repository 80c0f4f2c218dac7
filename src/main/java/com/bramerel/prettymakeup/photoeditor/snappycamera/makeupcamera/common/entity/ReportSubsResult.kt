package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity

/**
 * The server's answer to a submitted subscription; only its success is read.
 */
class ReportSubsResult
