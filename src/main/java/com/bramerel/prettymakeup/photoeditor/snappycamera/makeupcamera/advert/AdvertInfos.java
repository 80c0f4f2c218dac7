/*
 * Extends HomeAdvert with a list of AdvertBean records and a separate length count.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert;

import java.util.ArrayList;

import androidx.annotation.Keep;

@Keep
public class AdvertInfos extends HomeAdvert {

    ArrayList<AdvertBean> adInfos;
    /**
     * length is stored on its own and is never derived from or checked against the size of
     * adInfos.
     */
    int length;


    public ArrayList<AdvertBean> getAdInfos() {
        return adInfos;
    }
    public void setAdInfos(ArrayList<AdvertBean> adInfos) {
        this.adInfos = adInfos;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
