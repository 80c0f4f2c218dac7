/*
 * Purchase-related string constants grouped by use: product SKUs and feature type names, an order
 * code, subscription SKUs, and keys for stored preferences. The nested interfaces hold only
 * constants, so callers reach them as PurchaseConstants.ProductSkus.UNLOCK_BOKEH and so on.
 * Changing a value changes what is looked up or stored under it.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data;

public interface PurchaseConstants {

    String PURCHASE_INFO_KEY = "purchaseInfo";
    String INVENTORY_KEY = "Inventory";
    String GPA_PREFIX = "GPA.";

    interface ProductSkus {
        String FIRM_TYPE = "firm";
        String CELESTIAL_TYPE = "celestial";
        /**
         * Same string as SCULPT_TYPE, so the two compare equal and either can be used in a check.
         */
        String SCULPT_SKU = "sculpt";

        String UNLOCK_BOKEH = "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_bokeh";
        /**
         * Both UNLOCK_ALL_12_MONTH and UNLOCK_ALL_7_DAY start with this prefix, so a startsWith
         * check against it matches either of them.
         */
        String UNLOCK_ALL_PREFIX = "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_all_";
        String UNLOCK_ALL_12_MONTH =
                "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_all_12mo";
        String UNLOCK_ALL_7_DAY =
                "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_all_7d";
        String UNLOCK_RELIGHT = "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_relight";
        String UNLOCK_COLORS = "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_colors";
        String UNLOCK_ERASER = "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_eraser";
        String UNLOCK_GLITTER = "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_glitter";
        String UNLOCK_MAKEUP = "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_makeup";
        String UNLOCK_MYLOOK = "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_mylook";
        String UNLOCK_MATTER = "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_matter";
        String UNLOCK_BEAUTY_MAGIC =
                "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_beautymagic";
        String UNLOCK_HIGHLIGHT =
                "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_highlight";
        String UNLOCK_HAIR_DYE =
                "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_hair_dye";
        /**
         * Ends in an underscore and matches no full SKU in this interface, so it only works in
         * prefix tests or when joined with a suffix.
         */
        String UNLOCK_FILTER_PREFIX = "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_filter_";
        String SCULPT_TYPE = "sculpt";
        // 虚化类型
        String BOKEH_TYPE = "bokeh";
        String COLORS_TYPE = "colors";
        String RELIGHT_TYPE = "relight";
    }

    interface OrderCodes {
        String DEFAULT_CODE = "20200";
    }

    interface SubscriptionSkus {
        /**
         * Each of the three subscription SKUs below starts with this prefix.
         */
        String SUBS_PREFIX = "com.renvozo.airbrush.subs_";
        String SUBS_1_MONTH = "com.renvozo.airbrush.subs_1mo";
        String SUBS_3_MONTH = "com.renvozo.airbrush.subs_3mo";
        String SUBS_12_MONTH = "com.renvozo.airbrush.subs_12mo";

        /**
         * The aliases hold the very same strings as the constants above, so either name yields
         * equal values.
         */
        String SUBS_12_MONTH_ALIAS = SUBS_12_MONTH;
        String SUBS_3_MONTH_ALIAS = SUBS_3_MONTH;
        String SUBS_1_MONTH_ALIAS = SUBS_1_MONTH;
    }

    interface PreferenceKeys {
        /**
         * The stored key is "is_all_ipa", so data is read and written under that exact string and
         * not under the constant's name.
         */
        String IS_ALL_IAP = "is_all_ipa";
        String IS_USED_TO_BE_MEMBERSHIP = "is_used_to_be_membership";
        String HAS_SHOWED_EXPIRED_PAY_DIALOG = "has_showed_expired_pay_dialog";
        String HAS_SHOWED_WILL_EXPIRE_PAY_DIALOG = "has_showed_will_expire_pay_dialog";

        String IS_POTENTIAL_USER = "is_potential_user";
        String HISTORY_PREFIX = "history_";
        String IS_POTENTIAL_PURCHASE = "is_potential_purchase";
        String FAKE_PREFIX = "fake_";
        /**
         * Unlike the other keys, this value is upper case; preference keys are case-sensitive, so
         * it must be used exactly as written.
         */
        String IS_GRACE_PERIOD = "IS_GRACE_PERIOD";
        String IS_AUTO_RESTORE_ENABLE = "is_auto_restore_enable";
        /**
         * These three keys go together: the SKU, its purchase token, and a timestamp for that
         * token.
         */
        String RESTORE_PURCHASE_SKU = "restore_purchase_sku";
        String RESTORE_PURCHASE_TOKEN = "restore_purchase_token";
        String RESTORE_PURCHASE_TOKEN_TIMESTAMP = "restore_purchase_token_timestamp";
    }
}
