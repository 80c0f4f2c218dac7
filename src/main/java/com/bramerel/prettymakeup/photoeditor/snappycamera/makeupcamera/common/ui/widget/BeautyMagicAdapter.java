/*
 * Binds each beauty-magic option row of a list: an icon, a title, an optional red dot, a purchase
 * badge and a highlight background. The row's position code picks which option it shows. Its
 * enabled flag picks between the open and closed icon and between the accent and common title
 * colour. The superclass binding runs first, then the red dot is reset, then the option-specific
 * views are set, and last the badge and background follow the item's purchase and highlight flags.
 * Badge visibility and background are set in both states because rows are reused for other items.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.MagicFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import java.util.List;

public class BeautyMagicAdapter extends MagicAdapter<BeautyMagicAdapter.BeautyMagicItem> {

    public BeautyMagicAdapter(@Nullable List<BeautyMagicItem> data) {
        // The layout id is fixed here, so every row uses the beauty_magic_item layout whatever
        // list is passed in.
        super(R.layout.beauty_magic_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BeautyMagicItem item) {
        super.convert(helper, item);
        // Null items return only after the superclass call has already run for them.
        if (item == null) {
            return;
        }

        // The red dot is hidden first because a reused row may still show the dot of an earlier
        // item. Only positions 2, 3, 4, 5, 8 and 9 turn it back on, and only when RedDotManager
        // says the dot for that option should show.
        ViewVisibilityUtil.setVisible(false, helper.getView(R.id.beauty_magic_red_iv));

        // Handled position codes run from 1 to 15, and any other code sets no icon or title, so
        // the row keeps what it had. For example, position 4 with enabled true shows
        // ic_sculpt_nose_size_open and its title in the accent colour.
        switch (item.position) {
            case 1:
                setIcon(helper, item.enabled, R.drawable.ic_smooth_close, R.drawable.ic_smooth_open);
                setTitle(helper, item.enabled, R.string.beauty_magic_smooth);
                break;
            case 2:
                setIcon(helper, item.enabled, R.drawable.ic_face_width, R.drawable.ic_face_width_open);
                setTitle(helper, item.enabled, R.string.sculpt_face_width);
                ViewVisibilityUtil.setVisible(RedDotManager.Companion.shouldShow(RedDot.DotBeauty.BeautyMagic.FaceWidth.class), helper.getView(R.id.beauty_magic_red_iv));
                break;
            case 3:
                setIcon(helper, item.enabled, R.drawable.ic_chin, R.drawable.ic_chin_open);
                setTitle(helper, item.enabled, R.string.sculpt_face_chin);
                ViewVisibilityUtil.setVisible(RedDotManager.Companion.shouldShow(RedDot.DotBeauty.BeautyMagic.Chin.class), helper.getView(R.id.beauty_magic_red_iv));
                break;
            case 4:
                setIcon(helper, item.enabled, R.drawable.ic_sculpt_nose_size, R.drawable.ic_sculpt_nose_size_open);
                setTitle(helper, item.enabled, R.string.bm_2_option_nose_size);
                ViewVisibilityUtil.setVisible(RedDotManager.Companion.shouldShow(RedDot.DotBeauty.BeautyMagic.NoiseSize.class), helper.getView(R.id.beauty_magic_red_iv));
                break;
            case 5:
                setIcon(helper, item.enabled, R.drawable.ic_sculpt_lip_size, R.drawable.ic_sculpt_lip_size_open);
                setTitle(helper, item.enabled, R.string.bm_2_option_lip_size);
                ViewVisibilityUtil.setVisible(RedDotManager.Companion.shouldShow(RedDot.DotBeauty.BeautyMagic.LipSize.class), helper.getView(R.id.beauty_magic_red_iv));
                break;
            case 6:
                setIcon(helper, item.enabled, R.drawable.ic_acne, R.drawable.ic_acne_open);
                setTitle(helper, item.enabled, R.string.edit_main_acne);
                break;
            case 7:
                setIcon(helper, item.enabled, R.drawable.ic_darkcircle, R.drawable.ic_darkcircle_open);
                setTitle(helper, item.enabled, R.string.bm_2_option_dark_circles);
                break;
            case 8:
                setIcon(helper, item.enabled, R.drawable.ic_contouring, R.drawable.ic_contouring_open);
                setTitle(helper, item.enabled, R.string.bm_2_option_contouring);
                ViewVisibilityUtil.setVisible(RedDotManager.Companion.shouldShow(RedDot.DotBeauty.BeautyMagic.Contouring.class), helper.getView(R.id.beauty_magic_red_iv));
                break;
            case 9:
                setIcon(helper, item.enabled, R.drawable.ic_red_eye_fix, R.drawable.ic_red_eye_fix_open);
                setTitle(helper, item.enabled, R.string.bm_2_optioin_red_eye_fix);
                ViewVisibilityUtil.setVisible(RedDotManager.Companion.shouldShow(RedDot.DotBeauty.BeautyMagic.RedEyeFix.class), helper.getView(R.id.beauty_magic_red_iv));
                break;
            case 10:
                setIcon(helper, item.enabled, R.drawable.ic_whiten, R.drawable.ic_whiten_open);
                setTitle(helper, item.enabled, R.string.edit_main_whiten);
                break;
            case 11:
                setIcon(helper, item.enabled, R.drawable.ic_main_brighten_normal, R.drawable.ic_brighten_open);
                setTitle(helper, item.enabled, R.string.beauty_magic_brighten);
                break;
            case 12:
                setIcon(helper, item.enabled, R.drawable.ic_moist_lip_close, R.drawable.ic_moist_lip_open);
                setTitle(helper, item.enabled, R.string.bm_2_optioin_tint);
                break;
            case 13:
                setIcon(helper, item.enabled, R.drawable.ic_skintone, R.drawable.ic_skintone_open);
                setTitle(helper, item.enabled, R.string.bm_2_optioin_skin_tone);
                break;
            case 14:
                setIcon(helper, item.enabled, R.drawable.ic_enlarge_eyes_close, R.drawable.ic_enlarge_eyes_open);
                setTitle(helper, item.enabled, R.string.beauty_magic_enlarge_eyes);
                break;
            case 15:
                setIcon(helper, item.enabled, R.drawable.ic_slim_face_close, R.drawable.ic_slim_face_open);
                setTitle(helper, item.enabled, R.string.beauty_magic_slim_face);
                break;
        }

        // The badge visibility is set in both branches so a reused row does not keep a badge from
        // another item.
        ImageView purchaseIv = helper.getView(R.id.beauty_magic_purchase_iv);
        if (item.needsPurchase) {
            purchaseIv.setVisibility(View.VISIBLE);
            showPurchaseBadge(purchaseIv);
        } else {
            purchaseIv.setVisibility(View.GONE);
        }

        // The background is cleared when the item is not highlighted, for the same recycling
        // reason. On the dark highlight the title is white.
        if(item.highlighted) {
            helper.getView(R.id.beauty_magic_rl).setBackgroundResource(R.drawable.beauty_magic_overlay);
            helper.setTextColor(R.id.beauty_magic_des_tv, getContext().getResources().getColor(R.color.color_ffffff));
        } else {
            helper.getView(R.id.beauty_magic_rl).setBackground(null);
        }
    }

    /**
     * An enabled item shows enableResId, the open artwork; otherwise it shows normalResId.
     */
    private void setIcon(BaseViewHolder helper, boolean isEnable, int normalResId, int enableResId) {
        helper.setImageResource(R.id.beauty_magic_iv, isEnable ? enableResId : normalResId);
    }

    /**
     * Enabled titles use color_ff813c and the others color_common_text. A highlighted row then
     * overrides this colour with white, because convert calls this method before the highlight
     * step.
     */
    private void setTitle(BaseViewHolder helper, boolean isEnable, int textResId) {
        helper.setTextColor(R.id.beauty_magic_des_tv, isEnable ? getContext().getResources().getColor(R.color.color_ff813c) : getContext().getResources().getColor(R.color.color_common_text));
        helper.setText(R.id.beauty_magic_des_tv, getContext().getString(textResId));
    }

    /**
     * Picks the badge artwork from the free-count value returned for the BEAUTY_MAGIC purchase
     * type and the given product id. Values 1 through 7, or exactly 100, show the unlocked badge.
     * Any other value, such as 0 or 8, shows the locked badge.
     */
    private void showPurchaseBadge(ImageView imageView) {
        int unlocked = PurchaseEntitlementKt.getAvailableFreeCount(PurchaseInfo.PurchaseType.BEAUTY_MAGIC,
                "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_beautymagic");
        switch (unlocked) {
            case 1:
            case 2:
            case 4:
            case 6:
            case 7:
            case 3:
            case 5:
            case 100:
                imageView.setImageResource(R.drawable.badge_iap_unlocked_large);
                break;
            default:
                imageView.setImageResource(R.drawable.badge_iap_large);
                break;
        }
    }

    /**
     * Row item: the inherited position code selects the option and the inherited enabled flag its
     * state. needsPurchase shows the badge, and highlighted shows the overlay background with a
     * white title.
     */
    public static class BeautyMagicItem extends MagicFragment.FragmentSettings {
        public float level;
        public boolean needsPurchase;
        public boolean highlighted;
    }
}
