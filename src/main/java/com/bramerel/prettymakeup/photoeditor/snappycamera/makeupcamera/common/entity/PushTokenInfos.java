package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity;

import c.e.a.c.a.a_2;

/**
 * Response holder with code, data and message. The fields are package-private and have no
 * accessors.
 */
@a_2
public class PushTokenInfos {

    int code;
    String data;
    String message;
}
