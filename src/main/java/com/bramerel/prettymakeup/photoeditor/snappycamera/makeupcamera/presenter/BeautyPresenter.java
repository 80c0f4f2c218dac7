/*
 * Drives the camera's beauty toolbar. Five items are built, each holding an effect id and its
 * saved state. A tap steps or toggles that effect in BeautySettings, passes the value read back
 * from settings to the view, and reapplies the effect through BeautyMagicTools.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.renvozo.library.application.BaseApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beautymagic.BeautyMagicTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.MagicFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview.CameraBeautyView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BeautySettings;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.CameraMagicAdapter;

import java.util.List;

public class BeautyPresenter extends BaseMagicPresenter<CameraBeautyView, BeautyPresenter.BeautyItem, CameraMagicAdapter> {

    public void loadMagicItems(Context context) {
        // Clears and rebuilds items as five entries in a fixed order; the position field holds the
        // effect id, not the list index.
        items.clear();
        for (int i = 0; i < 5; i++) {
            BeautyItem item = new BeautyItem();
            switch (i) {
                case 0: {
                    // smooth
                    item.position = 1;
                    break;
                }
                case 1: {
                    // brighten
                    item.position = 11;
                    break;
                }
                case 2: {
                    // whiten
                    item.position = 10;
                    break;
                }
                case 3: {
                    // skin tone
                    item.position = 13;
                    break;
                }
                case 4: {
                    // dark circle
                    item.position = 7;
                }
            }
            // fillEffectState sets each item's starting state before the item is added to the
            // list, by the effect id as its type.
            item.type = item.position;
            BeautyMagicTools.fillEffectState(context, item);
            items.add(item);
        }
    }

    @Override
    protected void applyItem(BeautyItem item, int position) {
        // position1 is the effect id; the list position argument is not used here.
        int position1 = item.position;
        // The flipped flag is worked out for every case but stored only by the toggle cases 7, 11
        // and 10.
        boolean enabled = !item.enabled;
        switch (position1) {
            case 1: {
                // Smooth steps through levels 0 to 5 and wraps: from level 5, (5 + 1) % 6 gives 0.
                item.skinToneIndex = (item.skinToneIndex + 1) % 6;
                BeautySettings.setSmoothLevel(activity, item.skinToneIndex);
                getView().onSmoothChange(BeautySettings.getSmoothLevel(activity));
                break;
            }
            case 7: {
                item.enabled = enabled;
                BeautySettings.setDarkCircleRemoveOn(activity, item.enabled);
                // The view gets the value read back from settings, not the local flag.
                getView().onDarkCircleChange(BeautySettings.isDarkCircleRemoveOn(activity));
                break;
            }
            case 11: {
                item.enabled = enabled;
                BeautySettings.setEnlightEyesOn(activity, enabled);
                getView().onBrightenChange(BeautySettings.isEnlightEyesOn(activity));
                break;
            }
            case 10: {
                item.enabled = enabled;
                BeautySettings.setWhiteTeethOn(activity, enabled);
                getView().onWhitenChange(BeautySettings.isWhiteTeethOn(activity));
                break;
            }
            case 13: {
                // Skin tone cycles 0, 1, 2 and then back to 0.
                item.skinToneIndex = (item.skinToneIndex + 1) % 3;
                BeautySettings.setSkinMode(activity, item.skinToneIndex);
                getView().onSkinToneChange(BeautySettings.getSkinMode(activity));
                break;
            }
        }
        // Runs after the setting is stored, for any id, including one not matched above.
        BeautyMagicTools.applyEffect(BaseApplication.getApplication(), position1, true);
    }


    @Override
    protected CameraMagicAdapter createAdapter(@Nullable List<BeautyItem> magicItems) {
        return new CameraMagicAdapter(R.layout.magic_item, magicItems);
    }

    public static class BeautyItem extends MagicFragment.FragmentSettings {
        // level index for smooth and skin tone items
        public int skinToneIndex = 0;
    }
}
