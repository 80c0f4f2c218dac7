/*
 * Shows a list of editing functions (filter, makeup, retouch, tools and magic models) as
 * fixed-width cells, each with an icon, a label, a purchase badge and a pressed-state fade.
 * onCreateViewHolder inflates a cell, and onBindViewHolder sizes it to itemWidth and hands it to
 * bindItem. bindItem picks the image source by model type and highlights the cell whose numeric id
 * equals selectedId. A click records that id, reports it to the listener and, in FILTER or MAKEUP
 * mode, rebinds every cell so the highlight moves. setSelectedId and findPositionById let callers
 * set or find the selection from outside.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvaria.library.common.ui.BaseRecyclerAdapter;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.imageloader.ImageLoader;
import com.lanvaria.library.imageloader.glide.GlideHelper;
import com.lanvaria.library.imageloader.glide.GlideRequestBuilder;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.BaseFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.FilterFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.MakeupFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch.MagicFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch.RetouchFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.tools.ToolsFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MyKitMenuFragment;

import androidx.annotation.NonNull;

public class MyKitMenuAdapter extends BaseRecyclerAdapter<BaseFunctionModel> {
    /**
     * Stays null until setOnMyKitItemClickListener is called; while null, clicks neither notify
     * anyone nor change selectedId.
     */
    private OnMyKitItemClickListener listener = null;
    /**
     * item总宽度
     */
    private int itemWidth = 0;
    /**
     * Decides which model type may show the selected background and whether a click rebinds the
     * list.
     */
    private MyKitMenuFragment.DisplayTypeEnum displayType;
    /**
     * -1 means no selection; it is compared against the parsed numeric id of filter and makeup
     * models.
     */
    private int selectedId = -1;
    /**
     * 36dp target size for filter and makeup thumbnails; smallIconSize (30dp) is used for retouch
     * and tools resource icons.
     */
    private int iconSize;
    private int smallIconSize;

    public MyKitMenuAdapter(Context context, MyKitMenuFragment.DisplayTypeEnum displayType) {
        super(context);
        this.displayType = displayType;
        int screenWidth = DisplayUtil.getScreenWidth(context);
        // Density is cast to int before multiplying, so fractional densities round down: a 1080px
        // screen at density 3 gives (1080 - 180) / 4.5 = 200px, while density 2.75 gives (1080 -
        // 120) / 4.5 ≈ 213px.
        itemWidth = (int) ((screenWidth - (int) DisplayUtil.getDensity(context) * 60) / 4.5f);
        iconSize = DisplayUtil.dpToPx(context, 36.0f);
        smallIconSize = DisplayUtil.dpToPx(context, 30.0f);
    }

    private void bindItem(final MyKitViewHolder holder, final int pos) {
        final BaseFunctionModel model = mData.get(pos);
        holder.labelView.setText(model.getFunctionName(mContext));
        // The id is parsed before the listener is called, so a filter or makeup model with a
        // non-numeric id is caught, logged, and never reaches the listener.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                try {
                    if (model instanceof FilterFunctionModel) {
                        selectedId = Integer.parseInt(((FilterFunctionModel) model).id);
                    } else if (model instanceof MakeupFunctionModel) {
                        selectedId = Integer.parseInt(((MakeupFunctionModel) model).id);
                    }
                    listener.onMyKitItemClick(pos, model);
                    // Only these two modes draw a selection highlight, so only they need every
                    // visible cell rebound after selectedId changes.
                    if (displayType == MyKitMenuFragment.DisplayTypeEnum.FILTER
                            || displayType == MyKitMenuFragment.DisplayTypeEnum.MAKEUP) {
                        notifyDataSetChanged();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        // Holders are recycled, so the alpha is reset here in case a previous press left the cell
        // at 0.7.
        holder.setItemAlpha(1f);
        // Returning false lets the click listener above still receive the tap after the fade is
        // applied.
        holder.itemView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                holder.setItemAlpha(0.7f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                holder.setItemAlpha(1f);
            }
            // 返回false 继续响应其他点击事件
            return false;
        });

        // Free-use count for the purchase badge; only MagicFunctionModel supplies one, so every
        // other model passes 0.
        int count = 0;
        if (model instanceof FilterFunctionModel) {
            FilterFunctionModel filterModel = (FilterFunctionModel) model;
            loadFilterImage(holder.iconView, filterModel);
            int id = Integer.parseInt(filterModel.id);
            // The highlight needs both the matching display type and the matching id: in FILTER
            // mode with selectedId 5, only the filter whose id is "5" gets the selected
            // background.
            holder.setSelectedBackground(mContext, displayType == MyKitMenuFragment.DisplayTypeEnum.FILTER && id == selectedId);
        } else if (model instanceof MakeupFunctionModel) {
            MakeupFunctionModel makeupModel = (MakeupFunctionModel) model;
            loadMakeupImage(holder.iconView, makeupModel);
            int id = Integer.parseInt(makeupModel.id);
            holder.setSelectedBackground(mContext, displayType == MyKitMenuFragment.DisplayTypeEnum.MAKEUP && id == selectedId);
        } else {
            loadIcon(holder.iconView, model);
            holder.setSelectedBackground(mContext, false);
            if (model instanceof MagicFunctionModel) {
                count = ((MagicFunctionModel) model).getFreeCount();
            }
        }
        holder.purchaseIcon.setActualIcon(model, count);
    }

    /**
     * Returns the index of the first makeup model whose parsed id equals id, or -1 outside MAKEUP
     * mode, for an empty list, or when nothing matches. Every item is cast to MakeupFunctionModel,
     * so this relies on MAKEUP mode holding only makeup models. Non-numeric ids are logged and
     * skipped.
     */
    public int findPositionById(int id) {
        if (displayType != MyKitMenuFragment.DisplayTypeEnum.MAKEUP) {
            return -1;
        }
        if (mData == null || mData.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < mData.size(); i++) {
            try {
                if (Integer.parseInt(((MakeupFunctionModel) mData.get(i)).id) == id) {
                    return i;
                }
            } catch (NumberFormatException e) {
                LogUtils.logThrowableOnly("MyKitMenuAdapter", e);
            }
        }
        return -1;
    }

    /**
     * Does not refresh the list; visible cells show the new highlight only after the caller
     * notifies the adapter.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public int getItemCount() {
        int realCount = mData.size();
        return realCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyKitViewHolder viewHolder = (MyKitViewHolder) holder;
        ((RelativeLayout.LayoutParams) viewHolder.contentLayout.getLayoutParams()).width = itemWidth;
        viewHolder.position = holder.getAdapterPosition();
        bindItem(viewHolder, holder.getAdapterPosition());
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root element's layout_* attributes are not
        // applied, so the width set in onBindViewHolder is what governs cell size.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mykit_menu, null);
        return new MyKitViewHolder(view);
    }


    /**
     * Caches the cell's child views, looked up once per inflated cell.
     */
    class MyKitViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private RelativeLayout backgroundLayout;
        private ImageView iconView;
        private TextView labelView;
        private PurchaseIcon purchaseIcon;
        private int position;

        public MyKitViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.rl_mykit_menu_item);
            backgroundLayout = itemView.findViewById(R.id.rl_mykit_item_bg);
            iconView = itemView.findViewById(R.id.iv_mykit_menu_icon);
            labelView = itemView.findViewById(R.id.tv_filter);
            purchaseIcon = itemView.findViewById(R.id.iv_purchase_identify);
        }

        public void setSelectedBackground(Context context, boolean selected) {
            if (selected) {
                backgroundLayout.setBackgroundResource(R.drawable.shape_bg_mykit_item_select);
            } else {
                backgroundLayout.setBackgroundResource(R.drawable.shape_bg_mykit_item_normal);
            }
        }

        public void setItemAlpha(float alpha) {
            contentLayout.setAlpha(alpha);
        }
    }

    /**
     * Only retouch and tools models load an icon here, both from a drawable resource at
     * smallIconSize; any other model type loads nothing.
     */
    private void loadIcon(ImageView imageView, BaseFunctionModel model) {
        if (model instanceof RetouchFunctionModel) {
            ImageLoader.getInstance().displayResource(mContext, imageView,
                    ((RetouchFunctionModel) model).getImageRes(), smallIconSize, smallIconSize, "retouch");
        } else if (model instanceof ToolsFunctionModel) {
            ImageLoader.getInstance().displayResource(mContext, imageView,
                    ((ToolsFunctionModel) model).getImageRes(), smallIconSize, smallIconSize, "retouch");
        }
    }

    /**
     * 加载滤镜缩略图
     */
    private void loadFilterImage(ImageView thumbnailView, FilterFunctionModel functionModel) {
        // A null or empty image path leaves the thumbnail untouched.
        if (functionModel.image == null || functionModel.image.length() == 0) {
            return;
        }
        // Asset paths are turned into a Uri for the loader; any other string is passed through as
        // a plain Object.
        if (functionModel.image.startsWith("file:///android_asset/")) {
            Uri uri = Uri.parse(functionModel.image);
            ImageLoader.getInstance().displayResized(mContext, thumbnailView,
                    uri, iconSize, iconSize,
                    "filter");
        } else {
            ImageLoader.getInstance().displayResized(mContext, thumbnailView,
                    (Object) functionModel.image, iconSize, iconSize,
                    "filter");
        }
    }

    private void loadMakeupImage(ImageView thumbnailView, MakeupFunctionModel model) {
        // The id "-100" marks the My Look entry, whose icon comes from a bundled resource instead
        // of model.image.
        boolean isMyLookItem = model.id.equals(String.valueOf(-100));
        if (isMyLookItem) {
            ImageLoader.getInstance().displayResized(mContext, thumbnailView,
                    model.getMyLookImageRes(), iconSize, iconSize,
                    "makeup");
        } else {
            if (model.image == null || model.image.length() == 0) {
                return;
            }
            // Remote images go through Glide with full disk caching, cropped to iconSize. The
            // bundled effect drawable is shown while loading and also on error.
            if (URLUtil.isHttpUrl(model.image) || URLUtil.isHttpsUrl(model.image)) {
                RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).override(iconSize, iconSize)
                        .centerCrop();
                GlideRequestBuilder<Drawable> placeholderRequest =
                        GlideHelper.getGlideRequests(mContext).load(
                                Integer.valueOf(R.drawable.ic_effect_selfiecity))
                                .apply(options);
                GlideHelper.getGlideRequests(mContext)
                        .load(model.image)
                        .apply(options)
                        .thumbnail(placeholderRequest)
                        .error(placeholderRequest)
                        .into(thumbnailView);
            } else {
                // Non-URL strings, such as local file paths, are parsed to a Uri and resized like
                // the asset case.
                ImageLoader.getInstance().displayResized(mContext, thumbnailView,
                        Uri.parse(model.image), iconSize, iconSize,
                        "makeup");
            }
        }
    }

    public void setOnMyKitItemClickListener(OnMyKitItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 点击事件监听器
     */
    public interface OnMyKitItemClickListener {
        /**
         * pos is the adapter position captured when the cell was bound.
         */
        void onMyKitItemClick(int pos, BaseFunctionModel model);
    }
}
