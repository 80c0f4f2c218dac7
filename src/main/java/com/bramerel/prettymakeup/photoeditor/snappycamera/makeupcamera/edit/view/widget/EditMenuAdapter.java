/*
 * Builds and shows a horizontal menu of photo-edit functions, each with an icon, title, optional
 * red dot and a purchase badge. buildMenuItems turns the EditFunc values into MenuItem records,
 * reading red-dot flags from RedDotManager and lock state from PurchaseEntitlementKt.
 * refreshItemStates later re-reads those flags into the same records held in mData and redraws the
 * list. Binding resets each recycled row, fills it from its MenuItem, then picks the badge from
 * the lock state and the remaining free-use count. A click reads the MenuItem back from the row's
 * tag and passes its EditFunc to the registered listener.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.library.common.ui.BaseRecyclerAdapter;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import java.util.ArrayList;

/**
 * edit menu adapt
 */
public class EditMenuAdapter extends BaseRecyclerAdapter<EditMenuAdapter.MenuItem> implements View.OnClickListener {

    /**
     * Receives the EditFunc of a tapped row; while null, taps are ignored.
     */
    private OnItemClickListener listener = null;
    /**
     * Pixel width given to every row, fixed once in the constructor.
     */
    private int itemWidth = 0;

    public interface OnItemClickListener {
        void onItemClick(EditFunc func);
    }

    /**
     * Per-row record: which function it is, whether its red dot shows, and its purchase state, one
     * of STATE_NONE, STATE_LOCKED or STATE_UNLOCKED. hasRedDot and purchaseState are changed in
     * place by refreshItemStates, so the list's records stay the same objects.
     */
    public static class MenuItem {
        EditFunc func;
        public boolean hasRedDot;
        public static int STATE_NONE = 0;
        public static int STATE_LOCKED = 1;
        public static int STATE_UNLOCKED = 2;
        /**
         * STATE_NONE hides the badge, STATE_LOCKED shows a lock or free-use badge, STATE_UNLOCKED
         * shows the unlocked badge; see updateBadge.
         */
        public int purchaseState = STATE_NONE;

        public MenuItem(EditFunc ff, boolean hasRedDot, int purchaseState) {
            this.func = ff;
            this.hasRedDot = hasRedDot;
            this.purchaseState = purchaseState;
        }
    }

    /**
     * Declaration order is the order rows appear in, because buildMenuItems walks values() in
     * order.
     */
    public enum EditFunc {
        BEAUTY_MAGIC, SMOOTH, SCULPT, BLACK_EYE, SCALE, HIGHLIGHTER, HAIR_DYE, RESHAPE, MATTE, GLITTER, HEIGHTEN, SKIN
    }

    public EditMenuAdapter(Context context) {
        super(context);
        // Screen width minus 30 density-scaled pixels on each side; the density is cast to int
        // before multiplying, so a density of 2.75 counts as 2.
        int center = ((int) DisplayUtil.getScreenWidth(context) - 2 * 30 * (int) DisplayUtil.getDensity(context));
        // For example a 1080 px screen at density 3 gives 1080 - 180 = 900, and 900 / 4.5 = 200 px
        // per item.
        itemWidth = (int) (center / 4.5f);//屏幕内可见4.5个item
    }

    /**
     * Returns one item per EditFunc in enum order, except that HIGHLIGHTER and MATTE are left out
     * when AppTools.isKitKatOrLater() is false, giving 12 or 10 items. Only BEAUTY_MAGIC and
     * SCULPT get a red-dot flag here; everything not matched below gets no dot and STATE_NONE.
     */
    public static ArrayList<MenuItem> buildMenuItems() {
        ArrayList<MenuItem> result = new ArrayList<>();
        // 遍历所有功能，构建各自的数据结构
        EditFunc[] menuFuncs = EditFunc.values();
        for (EditFunc func : menuFuncs) {
            boolean isBeautyMagic = func.equals(EditFunc.BEAUTY_MAGIC);
            if (isBeautyMagic) {
                boolean redDotFlag = RedDotManager.INSTANCE.shouldShow(RedDot.DotBeauty.BeautyMagic.class);
                // BEAUTY_MAGIC always starts locked and refreshItemStates never changes its state;
                // its badge then depends only on its free-use count.
                int state = MenuItem.STATE_LOCKED;
                result.add(new MenuItem(func, redDotFlag, state));
                continue;
            }
            boolean isSculpt = func.equals(EditFunc.SCULPT);
            if (isSculpt) {
                boolean redDotFlag = RedDotManager.INSTANCE.shouldShow(RedDot.DotBeauty.Sculpt.class);
                // SCULPT is checked by purchase type, while the other paid functions are checked
                // by product id.
                int state = PurchaseEntitlementKt.isTypeUnlocked(PurchaseInfo.PurchaseType.SCULPT) ? MenuItem.STATE_UNLOCKED : MenuItem.STATE_LOCKED;
                result.add(new MenuItem(func, redDotFlag, state));
                continue;
            }
            boolean isSmooth = false;
            if (isSmooth) {
                int state = PurchaseEntitlementKt.isProductAccessible("firm") ? MenuItem.STATE_UNLOCKED : MenuItem.STATE_LOCKED;
                result.add(new MenuItem(func, false, state));
                continue;
            }
            boolean isHighlight = func.equals(EditFunc.HIGHLIGHTER);
            if (isHighlight) {
                boolean highlightFlag = AppTools.isKitKatOrLater();
                // When this check fails the item is skipped rather than added with another state,
                // so the row is absent from the menu.
                if (highlightFlag ) {
                    int state = PurchaseEntitlementKt.isProductAccessible("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_highlight") ? MenuItem.STATE_UNLOCKED : MenuItem.STATE_LOCKED;
                    result.add(new MenuItem(func, false, state));
                }
                continue;
            }

            boolean isMatte = func.equals(EditFunc.MATTE);
            if (isMatte) {
                boolean isKitKatOrLater = AppTools.isKitKatOrLater();
                if (isKitKatOrLater)
                {
                    int state = PurchaseEntitlementKt.isProductAccessible("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_matter") ? MenuItem.STATE_UNLOCKED : MenuItem.STATE_LOCKED;
                    result.add(new MenuItem(func, false, state));
                }
                continue;
            }
            boolean isGlitter = func.equals(EditFunc.GLITTER);
            if (isGlitter)
            {
                int state = PurchaseEntitlementKt.isProductAccessible("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_glitter") ? MenuItem.STATE_UNLOCKED : MenuItem.STATE_LOCKED;
                result.add(new MenuItem(func, false, state));
                continue;
            }

            // Functions without a rule above, such as RESHAPE or HAIR_DYE, are free and start
            // without a red dot.
            result.add(new MenuItem(func, false, MenuItem.STATE_NONE));
        }
        return result;
    }

    /**
     * Re-reads red-dot and purchase flags into the existing items, then redraws every row. Items
     * missing from the list, such as a HIGHLIGHTER left out by buildMenuItems, stay missing
     * because only present items are visited.
     */
    public void refreshItemStates() {
        for (MenuItem mi : mData) {
            boolean isBeautyMagic = mi.func.equals(EditFunc.BEAUTY_MAGIC);
            if (isBeautyMagic) {
                // Only the dot is refreshed for BEAUTY_MAGIC; its purchase state stays as built.
                mi.hasRedDot = RedDotManager.INSTANCE.shouldShow(RedDot.DotBeauty.BeautyMagic.class);
                continue;
            }
            boolean isSculpt = mi.func.equals(EditFunc.SCULPT);
            if (isSculpt) {
                boolean unlockedFlag = PurchaseEntitlementKt.isTypeUnlocked(PurchaseInfo.PurchaseType.SCULPT);
                mi.hasRedDot = RedDotManager.INSTANCE.shouldShow(RedDot.DotBeauty.Sculpt.class);
                mi.purchaseState = unlockedFlag ? MenuItem.STATE_UNLOCKED : MenuItem.STATE_LOCKED;
                continue;
            }
            boolean isSmooth = false;
            if (isSmooth) {
                mi.purchaseState = PurchaseEntitlementKt.isProductAccessible("firm") ? MenuItem.STATE_UNLOCKED : MenuItem.STATE_LOCKED;
                continue;
            }
            boolean isGlitter = mi.func.equals(EditFunc.GLITTER);
            if (isGlitter) {
                mi.purchaseState = PurchaseEntitlementKt.isProductAccessible("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_glitter") ? MenuItem.STATE_UNLOCKED : MenuItem.STATE_LOCKED;
                continue;
            }
            boolean isHighlight = mi.func.equals(EditFunc.HIGHLIGHTER);
            if (isHighlight) {
                mi.purchaseState = PurchaseEntitlementKt.isProductAccessible("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_highlight") ? MenuItem.STATE_UNLOCKED : MenuItem.STATE_LOCKED;
                continue;
            }
            boolean isMatte = mi.func.equals(EditFunc.MATTE);
            if (isMatte) {
                mi.purchaseState = PurchaseEntitlementKt.isProductAccessible("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_matter") ? MenuItem.STATE_UNLOCKED : MenuItem.STATE_LOCKED;
                continue;
            }
            boolean isHairDye = mi.func.equals(EditFunc.HAIR_DYE);
            if (isHairDye) {
                // HAIR_DYE's dot is set only here, so it stays hidden until the first refresh.
                mi.hasRedDot = RedDotManager.INSTANCE.shouldShow(RedDot.DotBeauty.HairDye.class);
            }
        }

        // Needed because the items were changed in place; without it bound rows keep showing the
        // old dot and badge.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Rows are recycled, so the dot and both dividers are hidden first and bindItem switches on
     * only what the current item needs.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MenuViewHolder holder = (MenuViewHolder) viewHolder;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
        // Changes the width on the row layout's existing params object, so every row is itemWidth
        // wide whatever the item's content.
        lp.width = itemWidth;
        holder.position = position;
        holder.redDot.setVisibility(View.GONE);
        holder.leftDivider.setVisibility(View.GONE);
        holder.rightDivider.setVisibility(View.GONE);
        bindItem(holder, position);
    }

    /**
     * Fills the row from the item at position and ends with updateBadge, passing the free-use
     * count looked up for that function or 0 when the function has none.
     */
    private void bindItem(MenuViewHolder holder, int position) {
        MenuItem mi = mData.get(position);
        if (mi.hasRedDot) {
            holder.redDot.setVisibility(View.VISIBLE);
        } else {
            holder.redDot.setVisibility(View.GONE);
        }

        // The tag carries the item to onClick, which is shared by every row because the adapter
        // itself is the listener.
        holder.itemView.setTag(mi);
        holder.itemView.setOnClickListener(this);

        int freeUseCount = 0;

        switch (mi.func) {
            case RESHAPE:
                holder.icon.setImageResource(R.drawable.ic_main_reshape_normal);
                holder.title.setText(R.string.edit_main_reshape);
                break;

            case BEAUTY_MAGIC:
                holder.icon.setImageResource(R.drawable.ic_main_beauty_magic_normal);
                holder.title.setText(R.string.edit_main_beauty_magic);
                // BEAUTY_MAGIC is first in enum order, so its right divider separates it from the
                // rest; SMOOTH below shows a left divider.
                holder.rightDivider.setVisibility(View.VISIBLE);
                freeUseCount = PurchaseEntitlementKt.getFreeCount("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_beautymagic");
                break;

            case MATTE:
                holder.icon.setImageResource(R.drawable.ic_main_matte_normal);
                holder.title.setText(R.string.edit_beauty_matte);
                freeUseCount = PurchaseEntitlementKt.getFreeCount("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_matter");
                break;

            case SCALE:
                holder.icon.setImageResource(R.drawable.ic_main_scale_normal);
                holder.title.setText(R.string.edit_main_resize);

                break;

            case SMOOTH:
                holder.icon.setImageResource(R.drawable.ic_smooth_close);
                holder.title.setText(R.string.edit_main_smooth);
                holder.leftDivider.setVisibility(View.VISIBLE);

                break;

            case BLACK_EYE:
                holder.icon.setImageResource(R.drawable.ic_main_black_eye_normal);
                holder.title.setText(R.string.edit_main_black_eye);
                break;

            case HEIGHTEN:
                holder.icon.setImageResource(R.drawable.ic_main_heighten_normal);
                holder.title.setText(R.string.edit_main_heighten);
                break;

            case GLITTER:
                holder.icon.setImageResource(R.drawable.ic_glitters_default);
                holder.title.setText(R.string.edit_main_glitter);
                freeUseCount = PurchaseEntitlementKt.getFreeCount("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_glitter");
                break;

            case SKIN:
                holder.icon.setImageResource(R.drawable.ic_main_skin_normal);
                holder.title.setText(R.string.edit_main_skin);
                break;

            case HIGHLIGHTER:
                holder.icon.setImageResource(R.drawable.ic_highlighter_default);
                holder.title.setText(R.string.edit_beauty_glow);
                freeUseCount = PurchaseEntitlementKt.getFreeCount("com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.unlock_highlight");
                break;

            case HAIR_DYE:
                holder.icon.setImageResource(R.drawable.ic_main_hair_dye_normal);
                holder.title.setText(R.string.edit_main_hair_dye);
                break;

            case SCULPT:
                holder.icon.setImageResource(R.drawable.ic_main_sculpt_normal);
                holder.title.setText(R.string.edit_main_sculpt);
                // SCULPT's free count is keyed by the purchase type's name, matching how its lock
                // state is read by type.
                freeUseCount = PurchaseEntitlementKt.getFreeCount(PurchaseInfo.PurchaseType.SCULPT.name());
                break;

        }
        updateBadge(holder.purchaseBadge, mi, freeUseCount);
    }

    @Override
    public void onClick(View view) {
        // A row whose tag is not set, or taps before a listener is registered, produce no
        // callback.
        MenuItem item = (MenuItem) view.getTag();
        if (item != null && listener != null) {
            listener.onItemClick(item.func);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflated without a parent, so sizing comes from the width set in onBindViewHolder.
        View itemView = inflater.inflate(R.layout.item_edit_menu, null);
        return new MenuViewHolder(itemView);
    }

    /**
     * 根据购买状态和剩余免费次数设置购买角标
     */
    private void updateBadge(ImageView iv, MenuItem mi, int freeUseCount) {
        if (mi.purchaseState == MenuItem.STATE_LOCKED) {
            // A locked BEAUTY_MAGIC with no free uses left has its badge hidden; other locked
            // functions keep a badge visible at 0.
            if (mi.func == EditFunc.BEAUTY_MAGIC && freeUseCount <= 0) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.VISIBLE);
            }
            // Counts 1 through 7 each have their own image; 0, negative or 8 and above fall to the
            // generic badge. For example a locked GLITTER with 3 free uses shows the three-uses
            // badge, and with 0 the plain lock badge.
            switch (freeUseCount) {
                case 1:
                    iv.setImageResource(R.drawable.badge_iap_1_x_use_large);
                    break;

                case 2:
                    iv.setImageResource(R.drawable.badge_iap_2_x_uses_large);
                    break;

                case 3:
                    iv.setImageResource(R.drawable.badge_iap_3_x_uses_large);
                    break;

                case 4:
                    iv.setImageResource(R.drawable.badge_iap_4_x_uses_large);
                    break;

                case 5:
                    iv.setImageResource(R.drawable.badge_iap_5_x_uses_large);
                    break;

                case 6:
                    iv.setImageResource(R.drawable.badge_iap_6_x_uses_large);
                    break;

                case 7:
                    iv.setImageResource(R.drawable.badge_iap_7_x_uses_large);
                    break;

                default:
                    iv.setImageResource(R.drawable.badge_iap_large);
            }
        } else if (mi.purchaseState == MenuItem.STATE_UNLOCKED) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.badge_iap_unlocked_large);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the views of one row, looked up once when the row is created so binding avoids
     * repeated findViewById calls.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private ImageView icon;
        private TextView title;
        private ImageView leftDivider;
        private ImageView rightDivider;
        private ImageView purchaseBadge;
        private View redDot;
        /**
         * Set on every bind to the row's adapter position.
         */
        private int position;

        public MenuViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_edit_menu_item);
            icon = (ImageView) itemView.findViewById(R.id.iv_edit_menu_icon);
            title = (TextView) itemView.findViewById(R.id.tv_filter);
            leftDivider = (ImageView) itemView.findViewById(R.id.iv_head_divider_left);
            rightDivider = (ImageView) itemView.findViewById(R.id.iv_head_divider_right);
            purchaseBadge = (ImageView) itemView.findViewById(R.id.iv_purchase_identify);
            redDot = itemView.findViewById(R.id.iv_red_dot);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops click callbacks.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
