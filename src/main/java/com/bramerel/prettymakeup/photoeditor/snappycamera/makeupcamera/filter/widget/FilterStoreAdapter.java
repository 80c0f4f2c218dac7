/*
 * Shows filter-store packs in a RecyclerView and starts their downloads. Each FilterStoreBean in
 * the list drives one row. bind loads the preview image and picks the download, progress or more
 * controls from FilterDownloadManager.needsDownload and the bean's showLoading flag. It also sets
 * the purchase badge and the hot/new label. A tap on the state icon either calls
 * downloadFilterPackage, which flips showLoading and redraws the row around the download
 * callbacks, or hands the bean to the FilterItemClickListener. updateDownloadProgress copies
 * progress from a FilterGroup into the matching bean and redraws only that row.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.net.NetworkUtils;
import com.lanvaria.library.common.util.AppContextHolder;
import com.lanvaria.library.common.util.ColorUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.lanvaria.library.imageloader.DrawableCallback;
import com.lanvaria.library.imageloader.ImageLoader;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterStoreBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager.FilterDownloadManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager.FilterGroupListener;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import java.util.List;

public class FilterStoreAdapter extends RecyclerView.Adapter<FilterStoreAdapter.FilterStoreViewHolder> {

    private static final String TAG = "FilterStoreItemAdapter";
    /**
     * Used for image loading, string lookups and the premium toast.
     */
    private Context context;
    /**
     * Held as given rather than copied: replaceItems clears and refills it in place, so the list
     * passed in must be mutable and its owner sees those changes too.
     */
    private List<FilterStoreBean> filterList;
    private FilterItemClickListener itemClickListener;

    /**
     * Controls both the paid badge in bind and the one-time premium toast before a download.
     */
    private boolean showPurchaseBadge;
    /**
     * A value of 4 hides the hot/new label; no other value is tested.
     */
    private int displayType;
    /**
     * Static, so the premium toast shows at most once per process across every adapter instance,
     * not once per adapter.
     */
    private static boolean toastShown = false;

    public FilterStoreAdapter(Context context, List<FilterStoreBean> filterList, int displayType, boolean showPurchaseBadge) {
        this.context = context;
        this.filterList = filterList;
        this.displayType = displayType;
        this.showPurchaseBadge = showPurchaseBadge;
    }

    @Override
    public int getItemCount() {
        // filterList must be non-null here; only updateDownloadProgress checks it for null.
        return filterList.size();
    }

    @NonNull
    @Override
    public FilterStoreViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_store_item_layout, null);
        return new FilterStoreViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterStoreViewHolder holder, int position) {
        holder.bind(filterList.get(position), position);
    }

    public void replaceItems(List<FilterStoreBean> beans) {
        // A null list is ignored and the current items stay. No notify call is made, so rows
        // change only once the adapter is next notified.
        if (beans == null) {
            return;
        }
        FilterStoreAdapter.this.filterList.clear();
        FilterStoreAdapter.this.filterList.addAll(beans);
    }

    // 更新下载进度
    public void updateDownloadProgress(FilterGroup filterGroup) {
        if (filterGroup == null || filterList == null || filterList.size() <= 0) {
            return;
        }
        // Matches by packId and stops at the first match, so if two beans share a pack only the
        // first gets the new progress, and only that row is redrawn.
        for (int i = 0; i < filterList.size(); i++) {
            FilterStoreBean bean = filterList.get(i);
            if (filterGroup.getPackId() == bean.packId) {
                bean.showLoading = filterGroup.isShowLoading();
                bean.loadingProgress = filterGroup.getLoadingProgress();
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * onFilterItemClick fires from a tap on the preview; onFilterItemMoreClick fires from the
     * state icon when the pack needs no download.
     */
    public interface FilterItemClickListener {
        void onFilterItemMoreClick(FilterStoreBean bean);

        void onFilterItemClick(FilterStoreBean bean);
    }

    public void setItemClickListener(FilterItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class FilterStoreViewHolder extends RecyclerView.ViewHolder {
        private ImageView previewImage;
        private TextView nameText;
        private TextView downloadText;
        private ImageView downloadStateIcon;
        private ImageView purchaseIcon;
        private TextView typeText;
        private FilterLoadingView loadingView;

        FilterStoreViewHolder(View itemView) {
            super(itemView);
            previewImage = (ImageView) itemView.findViewById(R.id.filter_store_preview_iv);
            nameText = (TextView) itemView.findViewById(R.id.filter_store_name_tv);
            downloadText = (TextView) itemView.findViewById(R.id.filter_store_download_tv);
            downloadStateIcon = (ImageView) itemView.findViewById(R.id.filter_store_download_state_iv);
            purchaseIcon = (ImageView) itemView.findViewById(R.id.filter_purchase_iv);
            typeText = (TextView) itemView.findViewById(R.id.filter_store_type_tv);
            loadingView = (FilterLoadingView) itemView.findViewById(R.id.filter_store_downloading_view);
        }

        void bind(FilterStoreBean bean, int position) {
            String url = bean.previewUrl;
            // The tag records which URL this reused view now wants. Each callback below checks it,
            // so a late load for an earlier bean cannot change the background of a view that has
            // since been rebound to another bean.
            previewImage.setTag(url);
            ImageLoader.getInstance().displaySizedWithCallback(context, previewImage,
                    url, R.drawable.filter_store_preview_loading_icon,
                    R.drawable.filter_store_preview_loading_icon, new DrawableCallback() {
                        @Override
                        public void onLoadStart(Drawable drawable, ImageView imageView) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            if (imageView.getTag() != null && imageView.getTag().equals(url)) {
                                imageView.setBackground(null);
                            }
                        }

                        @Override
                        public void onLoadSuccess(Drawable drawable, ImageView imageView) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            if (imageView.getTag() != null && imageView.getTag().equals(url)) {
                                imageView.setBackground(null);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable drawable, ImageView imageView) {
                            // On failure or cancel the placeholder is centered, and the bean's
                            // color at 70% opacity fills the background.
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            if (imageView.getTag() != null && imageView.getTag().equals(url)) {
                                imageView.setBackgroundColor(ColorUtils.withAlpha(bean.color, 0.7f));
                            }
                        }

                        @Override
                        public void onLoadCancelled(Drawable drawable, ImageView imageView) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            if (imageView.getTag() != null && imageView.getTag().equals(url)) {
                                imageView.setBackgroundColor(ColorUtils.withAlpha(bean.color, 0.7f));
                            }
                        }
                    });
            nameText.setText(bean.name);
            previewImage.setOnClickListener(v -> {
                if (null != itemClickListener) {
                    itemClickListener.onFilterItemClick(bean);
                }
            });

            // needsDownload is checked again at tap time rather than taken from bind, so a pack
            // that finished since the last bind opens the more action instead of downloading
            // again.
            downloadStateIcon.setOnClickListener(v -> {
                if (FilterDownloadManager.INSTANCE.needsDownload(bean.packId)) {
                    downloadFilterPackage(bean, position);
                } else {
                    if (null != itemClickListener) {
                        itemClickListener.onFilterItemMoreClick(bean);
                    }
                }
            });

            // There are three states. A missing pack that is downloading shows the progress view;
            // a missing pack that is idle shows the download icon; a present pack shows the more
            // icon and the download text. Each branch sets every control's visibility because
            // holders are reused.
            if (FilterDownloadManager.INSTANCE.needsDownload(bean.packId)) {
                // item need loading
                if (bean.showLoading) {
                    loadingView.setProgress(bean.loadingProgress);
                    loadingView.setVisibility(View.VISIBLE);
                    downloadStateIcon.setVisibility(View.GONE);
                } else {
                    // loading complete or error
                    downloadStateIcon.setContentDescription(context.getString(R.string.action_download_now));
                    downloadStateIcon.setImageResource(R.drawable.selector_ic_filter_store_download);
                    downloadStateIcon.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
                downloadText.setVisibility(View.GONE);
            } else {
                downloadStateIcon.setContentDescription(context.getString(R.string.filter_get_more));
                downloadStateIcon.setImageResource(R.drawable.selector_ic_filter_store_more);
                downloadStateIcon.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                downloadText.setVisibility(View.VISIBLE);
            }


            // IAP Badge
            if (showPurchaseBadge && bean.payType == 1) {
                if (PurchaseEntitlementKt.isProductAccessible(bean.productId)) {
                    purchaseIcon.setImageResource(R.drawable.badge_iap_unlocked_large);
                } else {
                    purchaseIcon.setImageResource(R.drawable.badge_iap_large);
                }
                purchaseIcon.setVisibility(View.VISIBLE);
            } else {
                purchaseIcon.setVisibility(View.GONE);
            }

            // HOT图标 和 NEW图标 控制
            typeText.setVisibility(View.GONE);
            // The label is hidden first so a reused row never keeps an earlier tag; labels other
            // than exactly "hot" or "new" leave it hidden.
            if (FilterStoreAdapter.this.displayType != 4 && !TextUtils.isEmpty(bean.label)) {
                if ("hot".equals(bean.label)) {
                    typeText.setVisibility(View.VISIBLE);
                    typeText.setText(R.string.string_filter_hot_tag);
                } else if ("new".equals(bean.label)) {
                    typeText.setVisibility(View.VISIBLE);
                    typeText.setText(R.string.string_filter_new_tag);
                }
            }
        }
    }

    /**
     * With no network, the row is reset to idle and a toast is shown. Otherwise the row switches
     * to loading before the download starts, and both listener callbacks set it back to idle and
     * redraw the bound position. One analytics event is logged per request: free for a payType
     * other than 1, and unlock or lock for paid packs depending on entitlement.
     */
    private void downloadFilterPackage(FilterStoreBean bean, int position) {
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            LogUtils.logDebug(TAG, "downloadFilterPackage fail, canNetworking is false");
            bean.showLoading = false;
            notifyItemChanged(position);
            ToastUtils.showToastRes2(AppContextHolder.getContext(), R.string.unable_network);
        } else {
            // Shown only before the first download in the process, and only when badges are
            // enabled.
            if (!toastShown && showPurchaseBadge) {
                ToastUtils.showPremiumToast(context);
                toastShown = true;
            }
            // Set before the request so the redraw shows the progress view while the download
            // runs; updateDownloadProgress later supplies the progress value.
            bean.showLoading = true;
            notifyItemChanged(position);
            FilterDownloadManager.INSTANCE.download(bean.packId, new FilterGroupListener() {
                @Override
                public void onFilterGroupAdded(@org.jetbrains.annotations.Nullable FilterGroup filterGroup) {
                    bean.showLoading = false;
                    notifyItemChanged(position);
                }

                @Override
                public void onFilterGroupRemoved(@org.jetbrains.annotations.Nullable FilterGroup filterGroup) {
                    LogUtils.logDebug(TAG, "downloadFilterPackage onCompleted...");
                    bean.showLoading = false;
                    notifyItemChanged(position);
                }
            });
            if (bean.payType == 1) {
                if (PurchaseEntitlementKt.isProductAccessible(bean.productId)) {
                    StatisticsAgent.logEvent("filterlist_download_unlock", "filter_pack_id", bean.packId + "");
                } else {
                    StatisticsAgent.logEvent("filterlist_download_lock", "filter_pack_id", bean.packId + "");
                }
            } else {
                StatisticsAgent.logEvent("filterlist_download_free", "filter_pack_id", bean.packId + "");
            }
        }
    }
}
