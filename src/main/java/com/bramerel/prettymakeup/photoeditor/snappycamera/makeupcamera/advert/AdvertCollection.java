/*
 * Groups the share_ad and loading_ad advert lists as public fields; both stay null until assigned.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert;

import java.io.Serializable;
import java.util.ArrayList;

public class AdvertCollection implements Serializable {
    public ArrayList<ShareAdvert> share_ad;
    public ArrayList<StartupAdvert> loading_ad;
}
