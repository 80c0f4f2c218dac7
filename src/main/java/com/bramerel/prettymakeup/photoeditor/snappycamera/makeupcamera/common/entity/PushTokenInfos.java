/*
 * Plain response holder with an int code, a data string and a message.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity;

import androidx.annotation.Keep;

@Keep
public class PushTokenInfos {

    int code;
    String data;
    String message;
}
