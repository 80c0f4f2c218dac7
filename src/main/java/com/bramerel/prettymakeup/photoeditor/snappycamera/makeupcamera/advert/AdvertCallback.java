/*
 * Reports whether an asynchronous home advert request succeeded or why it failed.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert;

public interface AdvertCallback {
    public void onSuccess();
    public void onError(String message);
}
