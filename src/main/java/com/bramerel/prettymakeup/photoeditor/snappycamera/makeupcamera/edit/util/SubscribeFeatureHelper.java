/*
 * Maps each premium feature's purchase type to a SubscribeFeatureModel built from four strings,
 * and shows a SubscribeFeaturePopupWindow dialog for one of them. The table is filled once when
 * the class loads and is not changed afterwards. showFeaturePopup looks up the model, stamps the
 * requested subscribe type on it, passes it as a serialized argument and shows the dialog. The
 * model instances are shared across calls, so the subscribe type set most recently stays on the
 * stored model.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.SubscribeFeatureModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.SubscribeFeaturePopupWindow;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.SubscribeGroupComponent;

import java.util.HashMap;
import java.util.Map;

public class SubscribeFeatureHelper {

    /**
     * Eleven entries are added. With capacity 16 and the default 0.75 load factor, the resize
     * threshold is 12, so the map never rehashes.
     */
    private static Map<PurchaseInfo.PurchaseType, SubscribeFeatureModel> featureModels = new HashMap<>(16);

    static {
        featureModels.put(PurchaseInfo.PurchaseType.SCULPT, new SubscribeFeatureModel("ic_help_sculpt", "edit_main_sculpt",
                "beauty_help_sculpt", "help_description_sculpt"));
        featureModels.put(PurchaseInfo.PurchaseType.FIRM, new SubscribeFeatureModel("ic_help_remove_wrinkle", "edit_main_wrinkle",
                "beauty_help_wrinkle", "help_description_wrinkle"));
        featureModels.put(PurchaseInfo.PurchaseType.FILTER_STORE, new SubscribeFeatureModel("ic_help_filter", "title_new_feature_prompt",
                "beauty_help_filter", "text_body_new_feature_prompt"));
        featureModels.put(PurchaseInfo.PurchaseType.BOKEH, new SubscribeFeatureModel("ic_help_bokeh", "edit_bokeh",
                "beauty_help_bokeh", "help_description_bokeh"));
        featureModels.put(PurchaseInfo.PurchaseType.RELIGHT, new SubscribeFeatureModel("ic_help_relight", "edit_relight",
                "beauty_help_relight", "help_move_light"));
        featureModels.put(PurchaseInfo.PurchaseType.COLORS, new SubscribeFeatureModel("ic_help_color", "edit_main_color",
                "beauty_help_color", "help_description_color"));
        featureModels.put(PurchaseInfo.PurchaseType.GLITTER, new SubscribeFeatureModel("badge_features_glitter", "edit_main_glitter",
                "beauty_help_glitter", "iap_prompt_des_glitter"));
        featureModels.put(PurchaseInfo.PurchaseType.MAKEUP, new SubscribeFeatureModel("badge_premium_makeup_s", "makeup_premium_makeup",
                "help_makeup_premium", "makeup_premium_makeup_iap_des"));
        featureModels.put(PurchaseInfo.PurchaseType.MATTER, new SubscribeFeatureModel("ic_matte_badge_tutorial", "edit_beauty_matte",
                "beauty_help_matte", "help_description_matte"));
        featureModels.put(PurchaseInfo.PurchaseType.HIGHLIGHT, new SubscribeFeatureModel("ic_help_highlighter", "beauty_main_highlights",
                "beauty_help_highlighter", "help_description_glow"));
        featureModels.put(PurchaseInfo.PurchaseType.HAIR_DYE, new SubscribeFeatureModel("badge_tutorial_hair_dye", "edit_main_hair_dye",
                "tutorial_hair_dye_1", "hair_dye_tutorial"));

    }

    /**
     * Returns null and shows nothing for any purchase type without an entry in the static block.
     * Otherwise it returns the dialog, which has already been shown.
     */
    public static SubscribeFeaturePopupWindow showFeaturePopup(PurchaseInfo.PurchaseType purchaseType, SubscribeGroupComponent.SubscribeType subscribeType, Context context, FragmentManager fragmentManager) {
        SubscribeFeatureModel model = featureModels.get(purchaseType);
        if (model != null) {
            // This writes into the shared table entry, not a copy, so a later lookup of the same
            // purchase type sees this subscribe type until another call replaces it.
            model.subscribeType = subscribeType;

            SubscribeFeaturePopupWindow subscribeFeaturePopupWindow = new SubscribeFeaturePopupWindow();
            Bundle mBundle = new Bundle();
            // The model, carrying the subscribe type just set, travels in the fragment arguments
            // under this key.
            mBundle.putSerializable("subscribe_feature_model_tag", model);
            subscribeFeaturePopupWindow.setArguments(mBundle);
            // The dialog is shown through the given FragmentManager under a fixed tag, so every
            // popup from this helper shares that tag.
            subscribeFeaturePopupWindow.show(fragmentManager, "SubscribeFeaturePopupWindow");
            return subscribeFeaturePopupWindow;
        }
        return null;
    }
}
