/*
 * Public fields shared by every advert kind that extends this class; both weights start at 0 and
 * serialVersionUID is fixed at 1.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert;

import java.io.Serializable;

public class BaseAdvert implements Serializable {
	public static final long serialVersionUID = 1L;
	public int id;
	public String ad_version;
	public String url;
	public String picture;
	public int after_action;
	public int channel_type;
	public String channel_list;
	public int ad_version_type;
	public String imgPath;
	public int ad_type;
	public int ad_weight = 0;
	public int ad_weight_after = 0;
}
