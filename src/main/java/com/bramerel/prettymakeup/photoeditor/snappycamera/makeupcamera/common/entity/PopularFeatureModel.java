/*
 * Maps a feature key to a model holding resource ids for its title, help video and description,
 * plus a router path.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity;

import android.text.TextUtils;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class PopularFeatureModel {

    public int titleRes;

    public int videoRaw;

    public int contentRes;

    public String router;

    /**
     * Only "reshape" and "smooth" are recognised. Any other key, including null (TextUtils.equals
     * handles it), returns null, so callers must check the result.
     */
    public static PopularFeatureModel buildModle(String key) {
        PopularFeatureModel model = null;
        if (TextUtils.equals("reshape", key)) {
            model = new PopularFeatureModel();
            model.titleRes = R.string.edit_main_reshape;
            model.videoRaw = R.raw.beauty_help_reshape;
            model.contentRes = R.string.help_description_reshape;
            model.router = "/ReshapeFragment";
        } else if (TextUtils.equals("smooth", key)) {
            model = new PopularFeatureModel();
            model.titleRes = R.string.edit_main_smooth;
            model.videoRaw = R.raw.beauty_help_smooth;
            model.contentRes = R.string.help_description_smooth;
            model.router = "/SmoothFragment";
        }
        return model;
    }
}
