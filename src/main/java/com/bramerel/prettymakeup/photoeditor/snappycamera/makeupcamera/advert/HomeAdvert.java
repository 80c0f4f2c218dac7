/*
 * Extends BaseAdvert with a type flag, TYPE_NETWORK or TYPE_FUNCTION, and an after-show weight
 * flag; the full constructor fills the inherited fields in one call.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert;

public class HomeAdvert extends BaseAdvert {
	public static final int TYPE_NETWORK = 1;
	public static final int TYPE_FUNCTION = 2;
	private int type = TYPE_NETWORK;
	private boolean isAfterShowWeight = false;

	public HomeAdvert(int type, String version, int action, String picture, String imgPath, String url, int weight,int afterWeight) {
		this.type = type;
		ad_version = version;
		after_action = action;
		this.picture = picture;
		this.imgPath = imgPath;
		this.url = url;
		ad_weight = weight;
		ad_weight_after = afterWeight;
	}

	/**
	 * Sets type to 1, the same value as TYPE_NETWORK and the field default, and leaves inherited
	 * fields unset.
	 */
	public HomeAdvert() {
		type = 1;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isAfterShowWeight() {
		return isAfterShowWeight;
	}

	public void setIsAfterShowWeight(boolean isAfterShowWeight) {
		this.isAfterShowWeight = isAfterShowWeight;
	}
}
