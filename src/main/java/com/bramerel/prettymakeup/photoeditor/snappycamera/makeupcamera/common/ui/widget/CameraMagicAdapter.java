/*
 * Binds camera beauty items into a row's icon and text views, with the row layout chosen by the
 * caller. Positions 7, 10 and 11 are on-off options: their enabled flag picks the pressed or
 * normal icon and the accent or common text colour. Positions 1 and 13 instead read skinToneIndex
 * as a level. For position 1 it picks one of six smoothing states, and for 13 one of three skin
 * tone states, each with its own text. Positions with no case get only the superclass binding.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.BeautyPresenter;

import java.util.List;

public class CameraMagicAdapter extends MagicAdapter<BeautyPresenter.BeautyItem> {

    public CameraMagicAdapter(int layoutResId, @Nullable List<BeautyPresenter.BeautyItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BeautyPresenter.BeautyItem item) {
        // item.position is read right after the superclass call with no null check, so a null item
        // throws NullPointerException here.
        super.convert(helper, item);
        switch (item.position) {
            case 1:
                // The smoothing title set here is kept for levels 1 to 5; level 0 replaces it with
                // the closed text.
                helper.setText(R.id.magic_des_tv, getContext().getString(R.string.edit_main_smooth));
                // Here skinToneIndex holds the smoothing level. Level 0 is off, with the common
                // colour and the closed icon, and 1 to 5 select the matching level icon in the
                // accent colour; index 3, for example, shows ic_smooth_level_three. An index
                // outside 0 to 5 changes only the text, leaving icon and colour as they were.
                switch (item.skinToneIndex) {
                    case 0:
                        helper.setText(R.id.magic_des_tv, getContext().getString(R.string.smooth_close));
                        helper.setTextColor(R.id.magic_des_tv, getContext().getResources().getColor(R.color.color_common_text));
                        helper.setImageResource(R.id.magic_iv, R.drawable.ic_smooth_close);
                        break;
                    case 1:
                        helper.setTextColor(R.id.magic_des_tv, getContext().getResources().getColor(R.color.color_ff813c));
                        helper.setImageResource(R.id.magic_iv, R.drawable.ic_smooth_level_one);
                        break;
                    case 2:
                        helper.setTextColor(R.id.magic_des_tv, getContext().getResources().getColor(R.color.color_ff813c));
                        helper.setImageResource(R.id.magic_iv, R.drawable.ic_smooth_level_two);
                        break;
                    case 3:
                        helper.setTextColor(R.id.magic_des_tv, getContext().getResources().getColor(R.color.color_ff813c));
                        helper.setImageResource(R.id.magic_iv, R.drawable.ic_smooth_level_three);
                        break;
                    case 4:
                        helper.setTextColor(R.id.magic_des_tv, getContext().getResources().getColor(R.color.color_ff813c));
                        helper.setImageResource(R.id.magic_iv, R.drawable.ic_smooth_level_four);
                        break;
                    case 5:
                        helper.setTextColor(R.id.magic_des_tv, getContext().getResources().getColor(R.color.color_ff813c));
                        helper.setImageResource(R.id.magic_iv, R.drawable.ic_smooth_level_five);
                        break;
                }
                break;
            case 7:
                // Dark circle, whiten and brighten follow one pattern. An enabled item shows the
                // open or pressed icon in the accent colour; otherwise it shows the normal icon in
                // the common colour.
                helper.setImageResource(R.id.magic_iv, item.enabled ? R.drawable.ic_darkcircle_open : R.drawable.ic_darkcircle);
                helper.setTextColor(R.id.magic_des_tv, item.enabled ? getContext().getResources().getColor(R.color.color_ff813c) : getContext().getResources().getColor(R.color.color_common_text));
                helper.setText(R.id.magic_des_tv, getContext().getString(R.string.beauty_magic_black_eye));
                break;
            case 10:
                helper.setImageResource(R.id.magic_iv, item.enabled ? R.drawable.ic_sub_whiten_pressed : R.drawable.ic_sub_whiten_normal);
                helper.setTextColor(R.id.magic_des_tv, item.enabled ? getContext().getResources().getColor(R.color.color_ff813c) : getContext().getResources().getColor(R.color.color_common_text));
                helper.setText(R.id.magic_des_tv, getContext().getString(R.string.edit_main_whiten));
                break;
            case 11:
                helper.setImageResource(R.id.magic_iv, item.enabled ? R.drawable.ic_main_brighten_pressed : R.drawable.ic_main_brighten_normal);
                helper.setTextColor(R.id.magic_des_tv, item.enabled ? getContext().getResources().getColor(R.color.color_ff813c) : getContext().getResources().getColor(R.color.color_common_text));
                helper.setText(R.id.magic_des_tv, getContext().getString(R.string.beauty_magic_brighten));
                break;
            case 13:
                // For position 13 the index is a skin tone choice. Index 0 gives the
                // beauty_magic_skin text and ic_skintone icon in the common colour. Index 1 gives
                // skin_whiten with ic_skin_white, and index 2 gives skin_black with ic_skin_black,
                // both in the accent colour. Any other index sets nothing for this row.
                switch (item.skinToneIndex) {
                    case 0:
                        helper.setText(R.id.magic_des_tv, getContext().getString(R.string.beauty_magic_skin));
                        helper.setTextColor(R.id.magic_des_tv, getContext().getResources().getColor(R.color.color_common_text));
                        helper.setImageResource(R.id.magic_iv, R.drawable.ic_skintone);
                        break;
                    case 1:
                        helper.setText(R.id.magic_des_tv, getContext().getString(R.string.beauty_magic_skin_whiten));
                        helper.setTextColor(R.id.magic_des_tv, getContext().getResources().getColor(R.color.color_ff813c));
                        helper.setImageResource(R.id.magic_iv, R.drawable.ic_skin_white);
                        break;
                    case 2:
                        helper.setText(R.id.magic_des_tv, getContext().getString(R.string.beauty_magic_skin_black));
                        helper.setTextColor(R.id.magic_des_tv, getContext().getResources().getColor(R.color.color_ff813c));
                        helper.setImageResource(R.id.magic_iv, R.drawable.ic_skin_black);
                        break;
                }
                break;
        }
    }
}
