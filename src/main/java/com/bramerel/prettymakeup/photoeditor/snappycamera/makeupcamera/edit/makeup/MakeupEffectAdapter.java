/*
 * RecyclerView adapter for the makeup preset strip. It holds a list of MakeupBean and binds each
 * row in one of three ways: as the none entry (id -1), as the custom my-look entry (id -100), or
 * as a downloadable preset with a preview image, download state and badges. The selected position,
 * set from outside through setSelectedPosition, draws the stroke and accent text color; in custom
 * mode it also shows the listener's edit icon. Row taps go through the view holder to
 * MakeupEffectListener, which clears the red dot of new items first. After clearItems the list is
 * null, so setItems no longer fills it and the lookups return 0, null or -1.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.library.imageloader.ImageLoader;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.MakeupManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import java.util.ArrayList;
import java.util.List;

public class MakeupEffectAdapter extends RecyclerView.Adapter {
    private static final String TAG = "MakeUpEffectAdapter";
    /**
     * Backing list; setItems copies into it, and clearItems sets it to null, after which setItems
     * has nothing to fill.
     */
    private List<MakeupBean> makeupList = new ArrayList<>();
    /**
     * Index of the highlighted row, starting at the first; it is not adjusted when
     * toggleMyLookItem inserts or removes index 1.
     */
    private int selectedPosition = 0;
    private MakeupEffectListener listener;
    private Context context;
    /**
     * Set by toggleMyLookItem and read only when binding the selected row.
     */
    private boolean customMode;

    public MakeupEffectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the index and redraws every row through notifyDataSetChanged, so the old and the new
     * highlight both update.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null (after clearItems) or empty.
        if (makeupList != null && !makeupList.isEmpty()) {
            return makeupList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Only MakeupEffectViewHolder rows are bound, and onCreateViewHolder creates no other
        // kind.
        if (holder instanceof MakeupEffectViewHolder) {
            MakeupEffectViewHolder makeupEffectViewHolder = (MakeupEffectViewHolder) holder;
            MakeupBean sticker = makeupList.get(position);
            // Hidden first so a recycled holder does not keep the icon of an earlier selected row;
            // only the selected row, in custom mode and with a listener, shows it again.
            makeupEffectViewHolder.myLookEditIcon.setVisibility(View.GONE);
            // Example: with selectedPosition 2, row 2 gets a visible stroke and color_ff813c text,
            // while every other row gets an INVISIBLE stroke (still taking its space) and the
            // common text color.
            if (selectedPosition == position) {
                if (customMode && listener != null) {
                    makeupEffectViewHolder.myLookEditIcon.setVisibility(View.VISIBLE);
                    makeupEffectViewHolder.myLookEditIcon.setImageResource(listener.getEditIconRes());
                }
                makeupEffectViewHolder.strokeImage.setVisibility(View.VISIBLE);
                makeupEffectViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_ff813c));
            } else {
                makeupEffectViewHolder.strokeImage.setVisibility(View.INVISIBLE);
                makeupEffectViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_common_text));
            }
            // id -1 is the "none" entry, id -100 the custom "my look" entry
            if (-1 == sticker.getMakeupId()) {
                bindNoneItem(makeupEffectViewHolder);
            } else if (-100 == sticker.getMakeupId()) {
                bindMyLookItem(makeupEffectViewHolder, sticker);
                // bindMakeupItem calls bindBadges itself and bindNoneItem hides the badges, so
                // only the my-look branch needs this explicit call.
                bindBadges(makeupEffectViewHolder, sticker);
            } else {
                bindMakeupItem(makeupEffectViewHolder, sticker);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Hands the adapter's current listener to each new holder, so a listener set after holders
        // exist does not reach their row taps.
        return new MakeupEffectViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_make_up_effect_item, parent, false), listener);
    }

    /**
     * Switches custom mode and edits the list in place: turning it on removes index 1, and turning
     * it off inserts the manager's my-look bean at index 1. Lists of zero or one item are left
     * alone. It calls no notify method and keeps selectedPosition as is, so the caller must
     * refresh. Repeating the same value removes or inserts again each time.
     */
    public void toggleMyLookItem(boolean customMode) {
        this.customMode = customMode;
        if (makeupList.size() > 1) {
            // the "my look" entry sits at index 1
            if (customMode) {
                makeupList.remove(1);
            } else {
                makeupList.add(1, MakeupManager.getInstance().getMyLookMakeup());
            }
        }
    }

    /**
     * Row holder that caches the item's views and forwards taps on rl_item to the listener it was
     * built with.
     */
    private class MakeupEffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View rootView;
        TextView nameText;
        ImageView headerImage;
        ImageView strokeImage;
        MakeupEffectListener listener;
        ImageView noneImage;
        ProgressBar progressBar;
        ImageView downIcon;
        ImageView newIcon;
        View downBackground;
        ImageView redDotView;
        ImageView purchaseBadge;
        ImageView editIcon;
        ImageView myLookEditIcon;

        MakeupEffectViewHolder(View itemView, MakeupEffectListener effectListener) {
            super(itemView);
            listener = effectListener;
            rootView = itemView.findViewById(R.id.rl_item);
            nameText = itemView.findViewById(R.id.tv_makeup_item_name);
            noneImage = itemView.findViewById(R.id.iv_makeup_item_none);
            headerImage = itemView.findViewById(R.id.iv_makeup_item_header);
            strokeImage = itemView.findViewById(R.id.iv_makeup_item_stroke);
            progressBar = itemView.findViewById(R.id.progress_bar);
            downIcon = itemView.findViewById(R.id.iv_down);
            newIcon = itemView.findViewById(R.id.iv_new);
            downBackground = itemView.findViewById(R.id.bg_down);
            purchaseBadge = itemView.findViewById(R.id.iv_makeup_purchase);
            redDotView = itemView.findViewById(R.id.iv_makeupred_dot);
            editIcon = itemView.findViewById(R.id.iv_custom_makeup_edit);
            myLookEditIcon = itemView.findViewById(R.id.iv_my_look_edit_part);
            // Only the rl_item container takes the row tap; the edit icon gets its own listener in
            // bindMyLookItem.
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored when there is no listener or the list is null or empty.
            if (listener != null && makeupList != null && !makeupList.isEmpty()) {
                // Looks up the bean at the holder's position at tap time, not at bind time.
                MakeupBean makeupBean = makeupList.get(getPosition());
                // For new items the dot is hidden at once and removed from RedDotManager by name,
                // so bindBadges will not show it again on a rebind.
                if (makeupBean != null && makeupBean.isNew()) {
                    redDotView.setVisibility(View.GONE);
                    RedDotManager.INSTANCE.removeRedDot(makeupBean.getMakeupName());
                }
                listener.onMakeupClick(makeupBean);
            }
        }
    }

    /**
     * Empties the list and then drops it; afterwards setItems cannot refill it, getItemCount
     * returns 0, and the lookups return null or -1.
     */
    public void clearItems() {
        if (makeupList != null) {
            makeupList.clear();
        }
        makeupList = null;
    }

    /**
     * Copies the given beans into the existing list instead of keeping the caller's list; it does
     * nothing after clearItems and makes no notify call.
     */
    public void setItems(List<MakeupBean> makeupBeanList) {
        if (makeupList != null) {
            makeupList.clear();
            makeupList.addAll(makeupBeanList);
        }
    }

    /**
     * Returns null only for a null or empty list; a position out of range still throws from
     * List.get.
     */
    private MakeupBean getItem(int position) {
        if (makeupList == null || makeupList.isEmpty()) {
            return null;
        }
        return makeupList.get(position);
    }

    /**
     * Example: if toggleMyLookItem(true) removes index 1 while selectedPosition is 2, this returns
     * the bean that was at index 3.
     */
    public MakeupBean getSelectedItem() {
        return getItem(selectedPosition);
    }

    public MakeupBean getFirstItem() {
        if (makeupList != null && makeupList.size() > 0) {
            return makeupList.get(0);
        }
        return null;
    }

    /**
     * Binds the my-look entry at 81 dp wide, with no download indicators, the
     * custom_makeup_profile drawable in the none-image slot, and a visible edit icon.
     */
    private void bindMyLookItem(final MakeupEffectViewHolder viewHolder, final MakeupBean makeupBean) {
        ViewGroup.LayoutParams layoutParams = viewHolder.rootView.getLayoutParams();
        layoutParams.width = com.renvozo.library.math.locale.DisplayUtil.dpToPx(81.0F);
        viewHolder.rootView.setLayoutParams(layoutParams);
        viewHolder.downIcon.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.downBackground.setVisibility(View.GONE);
        viewHolder.nameText.setText(context.getResources().getString(R.string.makeup_customization_my_look));
        viewHolder.editIcon.setVisibility(View.VISIBLE);
        // The edit icon clears the red dot like a row tap, but calls onMyLookClick on the
        // adapter's current listener instead of onMakeupClick.
        viewHolder.editIcon.setOnClickListener(v -> {
            if (makeupBean != null && makeupBean.isNew()) {
                viewHolder.redDotView.setVisibility(View.GONE);
                RedDotManager.INSTANCE.removeRedDot(makeupBean.getMakeupName());
            }
            if (listener != null) {
                listener.onMyLookClick();
            }
        });
        viewHolder.headerImage.setVisibility(View.GONE);
        viewHolder.noneImage.setVisibility(View.VISIBLE);
        viewHolder.noneImage.setImageResource(R.drawable.custom_makeup_profile);
    }

    /**
     * The red dot shows only when the bean is new and RedDotManager still holds a dot for its
     * name; a purchase badge is bound only for beans with isSubStatus set.
     */
    private void bindBadges(final MakeupEffectViewHolder viewHolder, final MakeupBean makeupBean) {
        if (makeupBean.isNew() && RedDotManager.INSTANCE.hasRedDot(makeupBean.getMakeupName())) {
            viewHolder.redDotView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.redDotView.setVisibility(View.GONE);
        }
        if (makeupBean.isSubStatus()) {
            bindPurchaseBadge(makeupBean.getMakeupName(), viewHolder);
        } else {
            viewHolder.purchaseBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Width is reset to 81 dp because a recycled holder may have been the 48 dp none row.
     */
    private void bindMakeupItem(final MakeupEffectViewHolder viewHolder, final MakeupBean makeupBean) {
        ViewGroup.LayoutParams layoutParams = viewHolder.rootView.getLayoutParams();
        layoutParams.width = com.renvozo.library.math.locale.DisplayUtil.dpToPx(81.0F);
        viewHolder.rootView.setLayoutParams(layoutParams);
        viewHolder.headerImage.setVisibility(View.VISIBLE);
        viewHolder.noneImage.setVisibility(View.GONE);
        viewHolder.editIcon.setVisibility(View.GONE);
        viewHolder.headerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The preview source picks the loader call. An http or https string is passed as a URL,
        // any other non-empty string is parsed as a Uri, and an empty or null value is passed as
        // an empty string with the same ic_effect_selfiecity drawables.
        if (!TextUtils.isEmpty(makeupBean.getPreviewPhoto())) {
            if (URLUtil.isHttpUrl(makeupBean.getPreviewPhoto()) || URLUtil.isHttpsUrl(makeupBean.getPreviewPhoto())) {
                ImageLoader.getInstance().displayFadeSized(viewHolder.headerImage.getContext()
                        , viewHolder.headerImage
                        , makeupBean.getPreviewPhoto()
                        , R.drawable.ic_effect_selfiecity
                        , R.drawable.ic_effect_selfiecity);
            } else {
                ImageLoader.getInstance().displayFadeSized(viewHolder.headerImage.getContext()
                        , viewHolder.headerImage
                        , Uri.parse(makeupBean.getPreviewPhoto())
                        , R.drawable.ic_effect_selfiecity
                        , R.drawable.ic_effect_selfiecity);
            }
        } else {
            ImageLoader.getInstance().displayFadeSized(viewHolder.headerImage.getContext()
                    , viewHolder.headerImage
                    , ""
                    , R.drawable.ic_effect_selfiecity
                    , R.drawable.ic_effect_selfiecity);
        }
        viewHolder.nameText.setText(makeupBean.getMakeupName());
        // The download arrow shows until the bean is downloaded; the block below may hide it
        // again.
        if (makeupBean.isDownloaded()) {
            viewHolder.downIcon.setVisibility(View.GONE);
        } else {
            viewHolder.downIcon.setVisibility(View.VISIBLE);
        }
        // While downloading below 100, the progress bar and the down background show and the arrow
        // hides. Example: downloading at 40 shows progress 40, while at 100 the bar hides even if
        // isDownloading is still true.
        if (makeupBean.isDownloading() && makeupBean.getDownloadProgress() != 100) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setProgress(makeupBean.getDownloadProgress());
            viewHolder.downBackground.setVisibility(View.VISIBLE);
            viewHolder.downIcon.setVisibility(View.GONE);
        } else {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.downBackground.setVisibility(View.GONE);
        }

        bindBadges(viewHolder, makeupBean);
    }

    public void setListener(MakeupEffectListener listener) {
        this.listener = listener;
    }

    /**
     * The none row is narrower (48 dp) and hides every download, badge and dot view, so a recycled
     * holder carries none of them over.
     */
    private void bindNoneItem(MakeupEffectViewHolder viewHolder) {
        viewHolder.headerImage.setVisibility(View.GONE);
        viewHolder.editIcon.setVisibility(View.GONE);
        viewHolder.noneImage.setVisibility(View.VISIBLE);
        viewHolder.noneImage.setImageResource(R.drawable.makeup_none);
        viewHolder.nameText.setText(context.getResources().getString(R.string.makeup_none));
        viewHolder.downIcon.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.downBackground.setVisibility(View.GONE);
        viewHolder.purchaseBadge.setVisibility(View.GONE);
        viewHolder.redDotView.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = viewHolder.rootView.getLayoutParams();
        layoutParams.width = com.renvozo.library.math.locale.DisplayUtil.dpToPx(48.0F);
        viewHolder.rootView.setLayoutParams(layoutParams);
    }

    /**
     * Matches by makeup id, not by reference, and returns the first matching index, or -1 for a
     * null or empty list or no match.
     */
    public int indexOfMakeup(MakeupBean makeupBean) {
        if (makeupList != null && !makeupList.isEmpty()) {
            for (int position = 0; position < makeupList.size(); position++) {
                if (makeupList.get(position).getMakeupId() == makeupBean.getMakeupId()) {
                    return position;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the first bean with that id, or null when the list is null, empty or has no match.
     */
    public MakeupBean getMakeupById(int id) {
        if (makeupList != null && !makeupList.isEmpty()) {
            for (MakeupBean makeupBean : makeupList) {
                if (makeupBean.getMakeupId() == id) {
                    return makeupBean;
                }
            }
        }
        return null;
    }

    /**
     * Position of the entry with this makeup id, or -1 when the list holds none.
     */
    public int indexOfMakeupId(int id) {
        MakeupBean makeupBean = getMakeupById(id);
        return makeupBean == null ? -1 : indexOfMakeup(makeupBean);
    }

    /**
     * Callbacks the adapter raises: row taps, taps on the my-look edit icon, and the drawable id
     * for the edit icon on the selected row in custom mode.
     */
    public interface MakeupEffectListener {
        void onMakeupClick(MakeupBean makeupBean);

        void onMyLookClick();

        int getEditIconRes();
    }

    /**
     * Shows the unlocked badge when the product is accessible. Otherwise it picks a badge by
     * free-use count: 7 down to 1 each get their own drawable, and any other count gets the
     * generic badge_iap_large. Example: a count of 3 shows badge_iap_3_x_uses_large. Every branch
     * makes the badge visible, and the count is fetched again for each comparison.
     */
    private void bindPurchaseBadge(String presetName, final MakeupEffectViewHolder viewHolder) {
        if (PurchaseEntitlementKt.isProductAccessible(presetName)) {
            viewHolder.purchaseBadge.setImageResource(R.drawable.badge_iap_unlocked_large);
            viewHolder.purchaseBadge.setVisibility(View.VISIBLE);
        } else if(PurchaseEntitlementKt.getFreeCount(presetName) == 7) {
            viewHolder.purchaseBadge.setImageResource(R.drawable.badge_iap_7_x_uses_large);
            viewHolder.purchaseBadge.setVisibility(View.VISIBLE);
        } else if(PurchaseEntitlementKt.getFreeCount(presetName) == 6) {
            viewHolder.purchaseBadge.setImageResource(R.drawable.badge_iap_6_x_uses_large);
            viewHolder.purchaseBadge.setVisibility(View.VISIBLE);
        } else if(PurchaseEntitlementKt.getFreeCount(presetName) == 5) {
            viewHolder.purchaseBadge.setImageResource(R.drawable.badge_iap_5_x_uses_large);
            viewHolder.purchaseBadge.setVisibility(View.VISIBLE);
        } else if(PurchaseEntitlementKt.getFreeCount(presetName) == 4) {
            viewHolder.purchaseBadge.setImageResource(R.drawable.badge_iap_4_x_uses_large);
            viewHolder.purchaseBadge.setVisibility(View.VISIBLE);
        } else if(PurchaseEntitlementKt.getFreeCount(presetName) == 3) {
            viewHolder.purchaseBadge.setImageResource(R.drawable.badge_iap_3_x_uses_large);
            viewHolder.purchaseBadge.setVisibility(View.VISIBLE);
        } else if(PurchaseEntitlementKt.getFreeCount(presetName) == 2) {
            viewHolder.purchaseBadge.setImageResource(R.drawable.badge_iap_2_x_uses_large);
            viewHolder.purchaseBadge.setVisibility(View.VISIBLE);
        }else if(PurchaseEntitlementKt.getFreeCount(presetName) == 1) {
            viewHolder.purchaseBadge.setImageResource(R.drawable.badge_iap_1_x_use_large);
            viewHolder.purchaseBadge.setVisibility(View.VISIBLE);
        }  else {
            viewHolder.purchaseBadge.setImageResource(R.drawable.badge_iap_large);
            viewHolder.purchaseBadge.setVisibility(View.VISIBLE);
        }
    }
}
