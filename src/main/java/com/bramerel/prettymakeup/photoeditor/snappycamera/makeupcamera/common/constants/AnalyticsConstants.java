/*
 * Groups string constants for analytics event names, parameter keys and share-channel identifiers
 * into three nested interfaces under one outer interface. Every field is implicitly public, static
 * and final, so each value is a compile-time constant that the compiler copies into any class
 * reading it; changing a value therefore needs those classes rebuilt. Many entries are prefixes
 * ending in an underscore, meant to have a word appended. Many full names equal such a prefix plus
 * a word, so a prefix and the names spelled out from it must be changed together to keep them
 * equal. Only the string value is data; the field name exists only in source.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.constants;

public interface AnalyticsConstants {

    /**
     * Nested member interfaces of an interface are implicitly public and static, so callers reach
     * these as AnalyticsConstants.EventName.X.
     */
    interface EventName {

        /**
         * Ends in an underscore so a word can be appended, e.g. "button_" + "save" gives
         * "button_save".
         */
        String BUTTON_PREFIX = "button_";

        /**
         * Appending SHOW gives "splash_show".
         */
        String SPLASH_PREFIX = "splash_";
        String SHOW = "show";


        /**
         * CAMERA_PREVIEW_PREFIX + "enter" equals CAMERA_PREVIEW_ENTER further down
         * ("camera_preview_enter"), so this prefix and the spelled-out preview names must stay in
         * step.
         */
        String CAMERA_PREVIEW_PREFIX = "camera_preview_";

        String ENTER_SUB_DETAIL = "enter_sub_detail";
        String CLICKCARDS = "clickcards";

        /**
         * Equals ENTER_SUB_DETAIL_FROM_PREFIX + "hint", and that prefix is itself ENTER_SUB_DETAIL
         * + "_from_".
         */
        String ENTER_SUB_DETAIL_FROM_HINT = "enter_sub_detail_from_hint";
        String ENTER_SUB_DETAIL_FROM_PREFIX = "enter_sub_detail_from_";
        String ENTER_SUB_DETAIL_FROM_PROMPT_PREFIX = "enter_sub_detail_from_prompt_";

        String FILTER = "filter";
        String FILTERLIST_PREFIX = "filterlist_";
        String FILTER_PREFIX = "filter_";
        /**
         * These values use capitals and, for checkout, a space, unlike the lower snake case
         * elsewhere; Java string equality is case-sensitive, so "Purchase" and "purchase" are
         * different values.
         */
        String PURCHASE = "Purchase";
        String SUBSCRIBE = "Subscribe";
        String INITIATE_CHECKOUT = "Initiate Checkout";
        String SUB_INITIATE_CHECKOUT = "Initiate Checkout";

        String ONBOARDING = "onboarding";

        String EDIT_SAVED_PRO = "edit_saved_pro";

        String MAKEUP = "makeup";

        String WHATSAPP = "whatsapp";

        /**
         * Holds the same text as EventParam.MAKEUP_ID.
         */
        String MAKEUP_ID = "makeup_id";
        String MYLOOK = "mylook";
        String MAKEUP_PURCHASE_PROMPT = "makeup_purchase_prompt";
        String EVENT_PARAM_CLICK = "click";

        String MAKEUP_UNLOCK_AD = "makeup_unlock_ad";

        String MAKEUP_PREFIX = "makeup_";
        String MAKEUP_SAVE = "makeup_save";
        /**
         * MAKEUP_MYLOOK_PREFIX + "save" gives MAKEUP_MYLOOK_SAVE, and appending "_eyes", "_brows",
         * "_blush" or "_lips" to that gives the four part-specific save names.
         */
        String MAKEUP_MYLOOK_PREFIX = "makeup_mylook_";
        String MAKEUP_MYLOOK_ENTER = "makeup_mylook_enter";
        String MAKEUP_MYLOOK_SAVE = "makeup_mylook_save";
        String MAKEUP_MYLOOK_SAVE_EYES = "makeup_mylook_save_eyes";
        String MAKEUP_MYLOOK_SAVE_BROWS = "makeup_mylook_save_brows";
        String MAKEUP_MYLOOK_SAVE_BLUSH = "makeup_mylook_save_blush";
        String MAKEUP_MYLOOK_SAVE_LIPS = "makeup_mylook_save_lips";
        String MAKEUP_MYLOOK_TUTORIAL = "makeup_mylook_tutorial";

        String MYLOOK_PURCHASE_PROMPT = "mylook_purchase_prompt";
        String MYLOOK_PREFIX = "mylook_";

        String EDIT_SAVED_STANDARD = "edit_saved_standard";

        String EDIT_SAVED_MEDIUM = "edit_saved_medium";

        String EDIT_SAVED_HD = "edit_saved_hd";

        String MATTE = "matte";
        String RELIGHT = "relight";


        String UNLOCK_SHARE = "unlock_share";
        String UNLOCK_SHARE_SHOW = "unlock_share_show";
        String UNLOCK_AD = "unlock_ad";

        /**
         * Another value with capitals and a space, "Achieve Level", kept exactly as written.
         */
        String ACHIEVE_LEVEL = "Achieve Level";

        /**
         * Starts with a capital R, so "Reward_video_" + "show" differs from any all-lower-case
         * form.
         */
        String REWARD_VIDEO_PREFIX = "Reward_video_";


        String CELESTIAL = "celestial";

        String FILTERLIST = "filterlist";

        String REMOVE_SS = "remove_ss";

        String HIGH_RES = "high_res";

        String HIGH_RES_QUALIFY = "high_res_qualify";

        String HIGHLIGHTER = "highlighter";


        /**
         * SUB_SUCCESS_PREFIX + MONTHLY + "_from_" gives "sub_success_monthly_from_", the next
         * constant; THREE_MONTH ("3month") and ANNUAL build the other two the same way, and each
         * ends in an underscore for a trailing word.
         */
        String SUB_SUCCESS_PREFIX = "sub_success_";
        String SUB_SUCCESS_MONTHLY_FROM_PREFIX = "sub_success_monthly_from_";
        String SUB_SUCCESS_THREE_MONTH_FROM_PREFIX = "sub_success_3month_from_";
        String SUB_SUCCESS_ANNUAL_FROM_PREFIX = "sub_success_annual_from_";

        /**
         * The card and detail names follow the same plan-word scheme, e.g. SUB_DETAIL + "_" +
         * ANNUAL gives SUB_DETAIL_ANNUAL.
         */
        String SUB_CARDS_SHOW = "sub_cards_show";
        String SUB_CARDS_CLOSE = "sub_cards_close";
        String SUB_CARDS_MONTHLY_SHOW = "sub_cards_monthly_show";
        String SUB_CARDS_THREE_MONTH_SHOW = "sub_cards_3month_show";
        String SUB_CARDS_ANNUAL_SHOW = "sub_cards_annual_show";
        String SUB_CANCEL = "sub_cancel";
        String SUB_DETAIL = "sub_detail";
        String SUB_DETAIL_MONTHLY = "sub_detail_monthly";
        String SUB_DETAIL_THREE_MONTH = "sub_detail_3month";
        String SUB_DETAIL_ANNUAL = "sub_detail_annual";
        String SUB_ERROR = "sub_error";

        /**
         * TOOLS_PRISM_PREFIX + "use" gives TOOLS_PRISM_USE; the bokeh, rotate, crop, enhance,
         * relight, colors and eraser groups below follow the same prefix-plus-action pattern.
         */
        String TOOLS_PRISM_PREFIX = "tools_prism_";
        String TOOLS_PRISM_ENTER = "tools_prism_enter";
        String TOOLS_PRISM_TUTORIAL = "tools_prism_tutorial";
        String TOOLS_PRISM_USE = "tools_prism_use";
        String TOOLS_PRISM_SAVE = "tools_prism_save";
        String TOOLS_PRISM_DISCARD = "tools_prism_discard";


        String TWITTER = "twitter";
        String INSTAGRAM = "instagram";

        String FACEBOOK = "facebook";

        /**
         * A suffix rather than a prefix: RETOUCH_SCULPT_BROW_VOL + SM_SUFFIX gives
         * "retouch_sculpt_brow_vol_sm", which is RETOUCH_SCULPT_BROW_VOL_SM.
         */
        String SM_SUFFIX = "_sm";

        /**
         * Bare adjustment words with no prefix or underscore, usable as whole values or as the
         * tail of a prefixed name.
         */
        String HIGHLIGHTS = "highlights";

        String SHADOWS = "shadows";

        String BRIGHTNESS = "brightness";

        String CONTRAST = "contrast";

        String SATURATION = "saturation";

        String TEMPERATURE = "temperature";

        String SHARPEN = "sharpen";

        String FADE = "fade";

        String GRAIN = "grain";

        /**
         * The pair differ only in the final on/off word.
         */
        String GDPR_PERSONALIZED_ADS_ON = "gdpr_personalized_ads_on";

        String GDPR_PERSONALIZED_ADS_OFF = "gdpr_personalized_ads_off";


        String UNLOCK_BY_AD_FAILED_SHARE = "unlock_by_ad_failed_share";

        String UNLOCK_BY_AD_SUCCESS = "unlock_by_ad_success";

        String POPUP = "popup";
        String PREMIUM_HINT_SHOW = "premium_hint_show";

        /**
         * MONTHLY_PAID is MONTHLY + "_paid"; for the three-month plan the field names spell the
         * number out while the values start with the digit, "3month".
         */
        String MONTHLY_PAID = "monthly_paid";

        String THREE_MONTH_PAID = "3month_paid";

        String ANNUAL_PAID = "annual_paid";

        String MONTHLY = "monthly";

        String THREE_MONTH = "3month";

        String ANNUAL = "annual";

        String HIGH_RES_SHOW = "high_res_show";
        String HIGH_RES_CLICK = "high_res_click";
        String HIGH_RES_SUB_PROMPT = "high_res_sub_prompt";

        String PRISM = "prism";




        /**
         * Same text as EventParam.PLATFORM.
         */
        String PLATFORM = "platform";

        String TOOLS_BOKEH_PURCHASE_PROMPT = "tools_bokeh_purchase_prompt";

        /**
         * TOOLS_BOKEH_PREFIX + "select_enter" gives TOOLS_BOKEH_SELECT_ENTER; the select names add
         * a second word after the prefix.
         */
        String TOOLS_BOKEH_PREFIX = "tools_bokeh_";
        String TOOLS_BOKEH_ENTER = "tools_bokeh_enter";
        String TOOLS_BOKEH_TUTORIAL = "tools_bokeh_tutorial";
        String TOOLS_BOKEH_USE = "tools_bokeh_use";
        String TOOLS_BOKEH_SAVE = "tools_bokeh_save";
        String TOOLS_BOKEH_DISCARD = "tools_bokeh_discard";
        String TOOLS_BOKEH_PURCHASE = "tools_bokeh_purchase";
        String TOOLS_BOKEH_UNLOCK_AD = "tools_bokeh_unlock_ad";
        String TOOLS_BOKEH_SELECT_ENTER = "tools_bokeh_select_enter";
        String TOOLS_BOKEH_SELECT_DONE = "tools_bokeh_select_done";

        String FILTER_PURCHASE_PROMPT = "filter_purchase_prompt";
        String FILTER_PURCHASE = "filter_purchase";
        String FILTER_UNLOCK_AD = "filter_unlock_ad";

        /**
         * FILTERLIST_PREFIX + "purchase_prompt" gives this value; the download and use names below
         * come in pairs for each of the lock, unlock and free states.
         */
        String FILTERLIST_PURCHASE_PROMPT = "filterlist_purchase_prompt";
        String FILTERLIST_ENTER_FROM_CAMERA = "filterlist_enter_from_camera";
        String FILTERLIST_ENTER_FROM_EDITOR = "filterlist_enter_from_editor";
        String FILTERLIST_VIEW_DETAIL_LOCKED = "filterlist_view_detail_locked";
        String FILTERLIST_SUBSCRIBE = "filterlist_subscribe";
        String FILTERLIST_DOWNLOAD_LOCK = "filterlist_download_lock";
        String FILTERLIST_USE_LOCK = "filterlist_use_lock";
        String FILTERLIST_DOWNLOAD_UNLOCK = "filterlist_download_unlock";
        String FILTERLIST_USE_UNLOCK = "filterlist_use_unlock";
        String FILTERLIST_DOWNLOAD_FREE = "filterlist_download_free";
        String FILTERLIST_USE_FREE = "filterlist_use_free";

        /**
         * FILTER_PREFIX + CELESTIAL + "_" gives this prefix, and adding "purchase" gives
         * FILTER_CELESTIAL_PURCHASE.
         */
        String FILTER_CELESTIAL_PREFIX = "filter_celestial_";
        String FILTER_CELESTIAL_PURCHASE_PROMPT = "filter_celestial_purchase_prompt";
        String FILTER_CELESTIAL_PURCHASE = "filter_celestial_purchase";
        String FILTER_CELESTIAL_UNLOCK_AD = "filter_celestial_unlock_ad";

        String FIRM = "firm";

        /**
         * Built as "retouch_" + FIRM + "_".
         */
        String RETOUCH_FIRM_PREFIX = "retouch_firm_";
        String RETOUCH_FIRM_PURCHASE_PROMPT = "retouch_firm_purchase_prompt";
        String RETOUCH_FIRM_PURCHASE = "retouch_firm_retouch_firm_purchase";
        String RETOUCH_FIRM_UNLOCK_AD = "retouch_firm_unlock_ad";

        String FILTER_DELETE_IN_FILTERLIST = "filter_delete_in_filterlist";

        /**
         * Capitalised like the Share_to_unlock values below; the capital letter is part of the
         * value.
         */
        String DIALOG_SHOW = "Dialog_show";

        String DIALOG_CLICK = "Dialog_click";

        String SHARE_TO_UNLOCK_SHOW = "Share_to_unlock_show";
        String SHARE_TO_UNLOCK_CLICK = "Share_to_unlock_click";
        String SHARE_TO_UNLOCK_SHARE = "Share_to_unlock_share";

        String SWITCH_ICON = "switch_icon";

        /**
         * SWITCH_ICON + "_" gives this prefix, and the prefix + "show" gives SWITCH_ICON_SHOW.
         */
        String SWITCH_ICON_PREFIX = "switch_icon_";
        String SWITCH_ICON_SHOW = "switch_icon_show";
        String SWITCH_ICON_CLICK = "switch_icon_click";
        String SWITCH_ICON_SUB_PROMPT = "switch_icon_sub_prompt";
        String SWITCH_ICON_SUB_CLICK = "switch_icon_sub_click";

        String SETTINGS_BANNER = "settings_banner";

        String SETTINGS_NON_SUB_BANNER_SHOW = "settings_non_sub_banner_show";

        String REMOVE_SETTINGS = "remove_settings";
        /**
         * REMOVE_ADS_SETTINGS_PREFIX + "unlock" gives REMOVE_ADS_SETTINGS_UNLOCK; the album and ss
         * variants further down have no prefix constant of their own.
         */
        String REMOVE_ADS_SETTINGS_PREFIX = "remove_ads_settings_";
        String REMOVE_ADS_SETTINGS_SHOW = "remove_ads_settings_show";
        String REMOVE_ADS_SETTINGS_CLICK = "remove_ads_settings_click";
        String REMOVE_ADS_SETTINGS_UNLOCK = "remove_ads_settings_unlock";

        String ALBUM_BANNER_SHOW = "album_banner_show";
        String REMOVE_ADS_ALBUM_SHOW = "remove_ads_album_show";
        String REMOVE_ADS_ALBUM_CLICK = "remove_ads_album_click";
        String REMOVE_ADS_ALBUM_UNLOCK = "remove_ads_album_unlock";
        String REMOVE_ADS_SS_SHOW = "remove_ads_ss_show";
        String REMOVE_ADS_SS_CLICK = "remove_ads_ss_click";
        String REMOVE_ADS_SS_UNLOCK = "remove_ads_ss_unlock";

        String HOMEPAGE = "homepage";

        /**
         * HOMEPAGE + "_banner_" gives this prefix.
         */
        String HOMEPAGE_BANNER_PREFIX = "homepage_banner_";

        String HOMEPAGE_VIEW = "homepage_view";

        String HOMEPAGE_APPWALL_SHOW = "homepage_appwall_show";
        String HOMEPAGE_APPWALL_CLICK = "homepage_appwall_click";
        String SELFIE_REVIEW_APPWALL_SHOW = "selfiereviw_appwall_show";
        String SELFIE_REVIEW_APPWALL_CLICK = "selfiereviw_appwall_click";

        String FEED = "feed";
        String S_FEED1_PREFIX = "s_feed1_";
        /**
         * Holds the same text as S_FEED1_PREFIX, so either name yields identical strings.
         */
        String FEED1_PREFIX = "s_feed1_";
        String S_FEED_TOP_SHARE = "s_feed_top_share";

        String LIBRARY_ENTER = "library_enter";

        String MEMBERSHIP_DISPLAYED_HOMEPAGE = "membership_displayed_homepage";

        String RENEWAL_EXP = "renewal_exp";

        String BANNER = "banner";

        String FILTER_PACK_ID = "filter_pack_id";

        /**
         * These prefixes start with "retouch_", while HIGHLIGHTER, GLITTER and HAIRDYE hold only
         * the bare words, so prefix + action and the bare word are different values:
         * HIGHLIGHTER_PREFIX + "use" gives "retouch_highlighter_use".
         */
        String HIGHLIGHTER_PREFIX = "retouch_highlighter_";
        String HIGHLIGHTER_ENTER = "retouch_highlighter_enter";
        String HIGHLIGHTER_TUTORIAL = "retouch_highlighter_tutorial";
        String HIGHLIGHTER_USE = "retouch_highlighter_use";
        String HIGHLIGHTER_SAVE = "retouch_highlighter_save";
        String HIGHLIGHTER_DISCARD = "retouch_highlighter_discard";
        String HIGHLIGHTER_PURCHASE_PROMPT = "retouch_highlighter_purchase_prompt";
        String HIGHLIGHTER_UNLOCK_AD = "retouch_highlighter_unlock_ad";

        String GLITTER = "glitter";
        String GLITTER_PREFIX = "retouch_glitter_";
        String GLITTER_ENTER = "retouch_glitter_enter";
        String GLITTER_TUTORIAL = "retouch_glitter_tutorial";
        String GLITTER_USE = "retouch_glitter_use";
        String GLITTER_SAVE = "retouch_glitter_save";
        String GLITTER_DISCARD = "retouch_glitter_discard";
        String GLITTER_PURCHASE_PROMPT = "retouch_glitter_purchase_prompt";
        String GLITTER_PURCHASE = "retouch_glitter_purchase";
        String GLITTER_UNLOCK_AD = "retouch_glitter_unlock_ad";

        String HAIRDYE_ENTER = "retouch_hairdye_enter";
        String HAIRDYE_TUTORIAL = "retouch_hairdye_tutorial";
        String HAIRDYE_USE = "retouch_hairdye_use";
        String HAIRDYE_SAVE = "retouch_hairdye_save";
        String HAIRDYE_DISCARD = "retouch_hairdye_discard";
        String HAIRDYE_UNLOCK_AD = "retouch_hairdye_unlock_ad";
        String HAIRDYE_UNLOCK_SHARE_SHOW = "retouch_hairdye_unlock_share_show";
        /**
         * The finetune names put "finetune_" after HAIRDYE_PREFIX, e.g. HAIRDYE_PREFIX +
         * "finetune_save".
         */
        String HAIRDYE_FINETUNE_ENTER = "retouch_hairdye_finetune_enter";
        String HAIRDYE_FINETUNE_SAVE = "retouch_hairdye_finetune_save";
        String HAIRDYE_FINETUNE_DISCARD = "retouch_hairdye_finetune_discard";




        String HAIRDYE = "hairdye";

        String HAIRDYE_PREFIX = "retouch_hairdye_";

        //美颜
        String BM = "bm";
        /**
         * "retouch_" + BM + "_saved_with_" gives this prefix; appending a feature word such as
         * "smooth" gives the spelled-out constants below.
         */
        String RETOUCH_BM_SAVED_WITH_PREFIX = "retouch_bm_saved_with_";
        String RETOUCH_BM_SAVED_WITH_SMOOTH = "retouch_bm_saved_with_smooth";
        String RETOUCH_BM_SAVED_WITH_BRIGHTEN = "retouch_bm_saved_with_brighten";
        String RETOUCH_BM_SAVED_WITH_TONE = "retouch_bm_saved_with_tone";
        String RETOUCH_BM_SAVED_WITH_DARK_CIRCLE = "retouch_bm_saved_with_dark_circle";
        String RETOUCH_BM_SAVED_WITH_ACNE = "retouch_bm_saved_with_acne";
        String RETOUCH_BM_SAVED_WITH_SLIM = "retouch_bm_saved_with_slim";
        String RETOUCH_BM_SAVED_WITH_ENLARGE = "retouch_bm_saved_with_enlarge";
        String RETOUCH_BM_SAVED_WITH_LIP = "retouch_bm_saved_with_lip";
        String RETOUCH_BM_SAVED_WITH_WHITEN = "retouch_bm_saved_with_whiten";
        String RETOUCH_BM_SAVED_WITH_FACE_WIDTH = "retouch_bm_saved_with_face_width";
        String RETOUCH_BM_SAVED_WITH_CHIN = "retouch_bm_saved_with_chin";
        String RETOUCH_BM_SAVED_WITH_NOSE_SIZE = "retouch_bm_saved_with_nose_size";
        String RETOUCH_BM_SAVED_WITH_LIP_SIZE = "retouch_bm_saved_with_lip_size";
        String RETOUCH_BM_SAVED_WITH_RED_EYE = "retouch_bm_saved_with_red_eye";
        String RETOUCH_BM_SAVED_WITH_CONTOURING = "retouch_bm_saved_with_contouring";
        /**
         * CAMERA_PHOTO_TAKEN_BM_PREFIX + "slim" gives CAMERA_PHOTO_TAKEN_BM_SLIM; its feature
         * words are a subset of the saved_with words above.
         */
        String CAMERA_PHOTO_TAKEN_BM_PREFIX = "camera_photo_taken_bm_";
        String CAMERA_PHOTO_TAKEN_BM_SLIM = "camera_photo_taken_bm_slim";
        String CAMERA_PHOTO_TAKEN_BM_ENLARGE = "camera_photo_taken_bm_enlarge";
        String CAMERA_PHOTO_TAKEN_BM_LIP = "camera_photo_taken_bm_lip";
        String CAMERA_PHOTO_TAKEN_BM_SMOOTH = "camera_photo_taken_bm_smooth";
        String CAMERA_PHOTO_TAKEN_BM_WHITEN = "camera_photo_taken_bm_whiten";
        String CAMERA_PHOTO_TAKEN_BM_TONE = "camera_photo_taken_bm_tone";
        String CAMERA_PHOTO_TAKEN_BM_DARK_CIRCLE = "camera_photo_taken_bm_dark_circle";
        String CAMERA_PHOTO_TAKEN_BM_ACNE = "camera_photo_taken_bm_acne";
        String CAMERA_PHOTO_TAKEN_BM_BRIGHTEN = "camera_photo_taken_bm_brighten";
        String CAMERA_NORMAL_AVG_FPS = "camera_normal_avg_fps";
        //预览页面
        String CAMERA_PREVIEW_ENTER = "camera_preview_enter";
        /**
         * CAMERA_PREVIEW_PREFIX + "discard".
         */
        String CAMERA_PREVIEW_DISCARD = "camera_preview_discard";
        String CAMERA_PREVIEW_SAVE = "camera_preview_save";
        String CAMERA_PREVIEW_SHARE = "camera_preview_share";
        /**
         * Alias with the same text as CAMERA_PREVIEW_SHARE.
         */
        String PREVIEW_SHARE = "camera_preview_share";
        String CAMERA_PREVIEW_ENTER_EDIT = "camera_preview_enter_edit";

        String BOKEH = "bokeh";


        String REMOVE_ALBUM = "remove_album";

        String SCULPT = "sculpt";
        /**
         * SCULPT_ITEM_PREFIX repeats this text and SCULPT_PURCHASE repeats
         * RETOUCH_SCULPT_PURCHASE, so each pair yields one value.
         */
        String RETOUCH_SCULPT_PREFIX = "retouch_sculpt_";
        String SCULPT_ITEM_PREFIX = "retouch_sculpt_";
        String RETOUCH_SCULPT_ENTER = "retouch_sculpt_enter";
        String RETOUCH_SCULPT_TUTORIAL = "retouch_sculpt_tutorial";
        String RETOUCH_SCULPT_USE = "retouch_sculpt_use";
        String RETOUCH_SCULPT_SAVE = "retouch_sculpt_save";
        String RETOUCH_SCULPT_PURCHASE = "retouch_sculpt_purchase";
        String SCULPT_PURCHASE = "retouch_sculpt_purchase";
        String RETOUCH_SCULPT_PURCHASE_PROMPT = "retouch_sculpt_purchase_prompt";
        String RETOUCH_SCULPT_DISCARD = "retouch_sculpt_discard";
        String RETOUCH_SCULPT_UNLOCK_AD = "retouch_sculpt_unlock_ad";
        /**
         * Each brow item comes as a base name plus a base + SM_SUFFIX variant; the face, eye, nose
         * and lip items below have no _sm variant.
         */
        String RETOUCH_SCULPT_BROW_VOL_SM = "retouch_sculpt_brow_vol_sm";
        String RETOUCH_SCULPT_BROW_VOL = "retouch_sculpt_brow_vol";
        String RETOUCH_SCULPT_BROW_LIFT_SM = "retouch_sculpt_brow_lift_sm";
        String RETOUCH_SCULPT_BROW_LIFT = "retouch_sculpt_brow_lift";
        String RETOUCH_SCULPT_BROW_DISTANCE_SM = "retouch_sculpt_brow_distance_sm";
        String RETOUCH_SCULPT_BROW_DISTANCE = "retouch_sculpt_brow_distance";
        String RETOUCH_SCULPT_BROW_TILT_SM = "retouch_sculpt_brow_tilt_sm";
        String RETOUCH_SCULPT_BROW_TILT = "retouch_sculpt_brow_tilt";
        String RETOUCH_SCULPT_BROW_SHAPE_SM = "retouch_sculpt_brow_shape_sm";
        String RETOUCH_SCULPT_BROW_SHAPE = "retouch_sculpt_brow_shape";
        String RETOUCH_SCULPT_FACE_CHIN = "retouch_sculpt_face_chin";
        String RETOUCH_SCULPT_FACE_WIDTH = "retouch_sculpt_face_width";
        String RETOUCH_SCULPT_EYE_SIZE = "retouch_sculpt_eye_size";
        String RETOUCH_SCULPT_EYE_STRETCH = "retouch_sculpt_eye_stretch";
        String RETOUCH_SCULPT_EYE_DISTANCE = "retouch_sculpt_eye_distance";
        String RETOUCH_SCULPT_EYE_ANGLE = "retouch_sculpt_eye_angle";
        String RETOUCH_SCULPT_NOSE_SIZE = "retouch_sculpt_nose_size";
        String RETOUCH_SCULPT_NOSE_LENGTH = "retouch_sculpt_nose_length";
        String RETOUCH_SCULPT_NOSE_WIDTH = "retouch_sculpt_nose_width";
        String RETOUCH_SCULPT_NOSE_BRIDGE = "retouch_sculpt_nose_bridge";
        String RETOUCH_SCULPT_NOSE_TIP = "retouch_sculpt_nose_tip";
        String RETOUCH_SCULPT_LIP_SIZE = "retouch_sculpt_lip_size";
        String RETOUCH_SCULPT_LIP_POSITION = "retouch_sculpt_lip_position";
        String RETOUCH_SCULPT_LIP_UPPER = "retouch_sculpt_lip_upper";
        String RETOUCH_SCULPT_LIP_LOWER = "retouch_sculpt_lip_lower";

        /**
         * Built as "retouch_" + MATTE + "_".
         */
        String RETOUCH_MATTE_PREFIX = "retouch_matte_";
        String RETOUCH_MATTE_ENTER = "retouch_matte_enter";
        String RETOUCH_MATTE_TUTORIAL = "retouch_matte_tutorial";
        String RETOUCH_MATTE_USE = "retouch_matte_use";
        String RETOUCH_MATTE_SAVE = "retouch_matte_save";
        String RETOUCH_MATTE_DISCARD = "retouch_matte_discard";
        String RETOUCH_MATTE_PURCHASE_PROMPT = "retouch_matte_purchase_prompt";
        String RETOUCH_MATTE_UNLOCK_AD = "retouch_matte_unlock_ad";

        String TOOLS_ROTATE_PREFIX = "tools_rotate_";
        String TOOLS_ROTATE_ENTER = "tools_rotate_enter";
        /**
         * Rotate has two use names, one for rotating and one for flipping, where the other tool
         * groups have a single use name.
         */
        String TOOLS_ROTATE_USE_ROTATE = "tools_rotate_use_rotate";
        String TOOLS_ROTATE_USE_FLIP = "tools_rotate_use_flip";
        String TOOLS_ROTATE_SAVE = "tools_rotate_save";
        String TOOLS_ROTATE_INVALID = "tools_rotate_invalid";
        String TOOLS_ROTATE_DISCARD = "tools_rotate_discard";

        String TOOLS_CROP_PREFIX = "tools_crop_";
        String TOOLS_CROP_ENTER = "tools_crop_enter";
        String TOOLS_CROP_USE = "tools_crop_use";
        String TOOLS_CROP_SAVE = "tools_crop_save";
        String TOOLS_CROP_INVALID = "tools_crop_invalid";
        String TOOLS_CROP_DISCARD = "tools_crop_discard";

        String TOOLS_ENHANCE_PREFIX = "tools_enhance_";
        String TOOLS_ENHANCE_ENTER = "tools_enhance_enter";
        String TOOLS_ENHANCE_USE = "tools_enhance_use";
        String TOOLS_ENHANCE_SAVE = "tools_enhance_save";
        String TOOLS_ENHANCE_INVALID = "tools_enhance_invalid";
        String TOOLS_ENHANCE_DISCARD = "tools_enhance_discard";
        String TOOLS_ENHANCE_BRUSH_USE = "tools_enhance_brush_use";
        String TOOLS_ENHANCE_ERASER_USE = "tools_enhance_eraser_use";

        /**
         * Built as "tools_" + RELIGHT + "_".
         */
        String TOOLS_RELIGHT_PREFIX = "tools_relight_";
        String TOOLS_RELIGHT_ENTER = "tools_relight_enter";
        String TOOLS_RELIGHT_TUTORIAL = "tools_relight_tutorial";
        String TOOLS_RELIGHT_SAVE = "tools_relight_save";
        String TOOLS_RELIGHT_DISCARD = "tools_relight_discard";
        String TOOLS_RELIGHT_PURCHASE_PROMPT = "tools_relight_purchase_prompt";
        String TOOLS_RELIGHT_PURCHASE = "tools_relight_purchase";
        String TOOLS_RELIGHT_UNLOCK_AD = "tools_relight_unlock_ad";

        String COLORS = "colors";
        /**
         * Built as "tools_" + COLORS + "_"; TOOLS_COLORS_SAVE + "_" + a hue gives the nine
         * per-colour save names, e.g. "tools_colors_save_cyan".
         */
        String TOOLS_COLORS_PREFIX = "tools_colors_";
        String TOOLS_COLORS_ENTER = "tools_colors_enter";
        String TOOLS_COLORS_TUTORIAL = "tools_colors_tutorial";
        String TOOLS_COLORS_SAVE = "tools_colors_save";
        String TOOLS_COLORS_SAVE_RED = "tools_colors_save_red";
        String TOOLS_COLORS_SAVE_ORANGE = "tools_colors_save_orange";
        String TOOLS_COLORS_SAVE_YELLOW = "tools_colors_save_yellow";
        String TOOLS_COLORS_SAVE_GREEN = "tools_colors_save_green";
        String TOOLS_COLORS_SAVE_CYAN = "tools_colors_save_cyan";
        String TOOLS_COLORS_SAVE_BLUE = "tools_colors_save_blue";
        String TOOLS_COLORS_SAVE_PURPLE = "tools_colors_save_purple";
        String TOOLS_COLORS_SAVE_FUCHSIA = "tools_colors_save_fuchsia";
        String TOOLS_COLORS_SAVE_PINK = "tools_colors_save_pink";
        String TOOLS_COLORS_DISCARD = "tools_colors_discard";
        String TOOLS_COLORS_PURCHASE_PROMPT = "tools_colors_purchase_prompt";
        String TOOLS_COLORS_PURCHASE = "tools_colors_purchase";
        String TOOLS_COLORS_UNLOCK_AD = "tools_colors_unlock_ad";

        String ERASER = "eraser";
        /**
         * Built as "tools_" + ERASER + "_".
         */
        String TOOLS_ERASER_PREFIX = "tools_eraser_";
        String TOOLS_ERASER_ENTER = "tools_eraser_enter";
        String TOOLS_ERASER_TUTORIAL = "tools_eraser_tutorial";
        String TOOLS_ERASER_SAVE = "tools_eraser_save";
        String TOOLS_ERASER_DISCARD = "tools_eraser_discard";
        String TOOLS_ERASER_PURCHASE_PROMPT = "tools_eraser_purchase_prompt";
        String TOOLS_ERASER_PURCHASE = "tools_eraser_purchase";
        String TOOLS_ERASER_UNLOCK_AD = "tools_eraser_unlock_ad";

        String MYKIT = "mykit";
        /**
         * MYKIT + "_purchase_prompt"; the saved_with names are MYKIT + "_saved_with_" + "filter",
         * "makeup" or "feature".
         */
        String MYKIT_PURCHASE_PROMPT = "mykit_purchase_prompt";
        String MYKIT_SAVED_WITH_FILTER = "mykit_saved_with_filter";
        String MYKIT_SAVED_WITH_MAKEUP = "mykit_saved_with_makeup";
        String MYKIT_SAVED_WITH_FEATURE = "mykit_saved_with_feature";
    }


    /**
     * Parameter-key strings, kept apart from the event names; PLATFORM and MAKEUP_ID carry the
     * same text as the like-named EventName fields.
     */
    interface EventParam {
        String SHARE_TO = "share_to";
        String AVG_FPS = "avg_fps";
        String PAGE = "page";
        String PLATFORM = "platform";
        String CURRENCY = "currency";
        String VALUE = "value";
        String LEVEL = "level";
        String MAKEUP_ID = "makeup_id";
        String FILTER_ID = "filter_id";
        String FEATURE_NAME = "feature_name";
    }

    /**
     * Share-destination identifiers, all lower case except SS, whose value is upper-case "SS";
     * since string equality is case-sensitive, "ss" would not equal it.
     */
    interface ShareChannel {
        String FB = "fb";
        String TWITTER = "twitter";
        String WECHAT_MOMENT = "wechat_moment";
        String WECHAT_MSG = "wechat_msg";
        String INS = "ins";
        String SNAPCHAT = "snapchat";
        String LINE = "line";
        String TUMBLR = "tumblr";
        String HOME = "home";
        String SS = "SS";
        String UNITY = "unity";
    }
}
