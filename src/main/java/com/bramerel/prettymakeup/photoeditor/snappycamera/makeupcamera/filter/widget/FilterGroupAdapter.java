/*
 * Shows filter groups as an expandable RecyclerView list built on the thoughtbot
 * ExpandableRecyclerViewAdapter, where an open group row is followed by one row per filter.
 * toExpandableGroups turns loaded group beans into the group models this adapter takes. Group
 * clicks branch on the group id: the group labelled with filter_none reports a filter pick, the
 * one labelled filter_get_more clears the filter red dot and reports onMoreClicked, groups still
 * needing a download swallow the click, and all others report onGroupClicked and then toggle. Both
 * holders read the shared selectedFilter, filePath and hasFilePath fields. Open state lives both
 * in the library's expandedGroupIndexes and in each group's own expanded flag, and bind reads the
 * group flag.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lanvaria.library.common.util.ColorUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ViewVisibilityUtil;
import com.lanvaria.library.imageloader.ImageLoader;
import com.lanvaria.library.imageloader.glide.GlideHelper;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filtergroup.FilterManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager.FilterDownloadManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterExpandableGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterSelectEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.WebpModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableList;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for Filter group list
 */

public class FilterGroupAdapter
		extends ExpandableRecyclerViewAdapter<FilterGroupAdapter.FilterGroupViewHolder,
		FilterGroupAdapter.FilterChildViewHolder> {

	/**
	 * Row and child binds log under this tag.
	 */
	private String TAG = FilterGroupAdapter.class.getSimpleName();
	private Context context;
	private OnFilterClickListener listener;
	/**
	 * Both holders read this field: child rows compare its position, and group rows compare its
	 * level with their group id.
	 */
	private FilterBean selectedFilter;
	/**
	 * Path of the user's photo. When it is set, previews are drawn over this photo instead of from
	 * stock icons.
	 */
	private String filePath;
	/**
	 * Fixed in the constructor, so a null or empty path keeps the adapter on stock icons for its
	 * whole life.
	 */
	private boolean hasFilePath;

	public FilterGroupAdapter(
			Context context,
			List<FilterExpandableGroup> groups,
			String filePath) {
		super(groups);
		hasFilePath = !TextUtils.isEmpty(filePath);
		this.context = context;
		this.filePath = filePath;
	}

	/**
	 * Takes its argument as an index into the groups list and counts the group row plus its
	 * children when that group is open. For example, an open group with 8 filters gives 9, and a
	 * shut group gives 1.
	 */
	public int getGroupItemCount(int flatPos) {
		if (expandableList.expandedGroupIndexes[flatPos]) {
			return expandableList.groups.get(flatPos).getItemCount() + 1;
		}
		return 1;
	}

	@Override
	public FilterGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_filter_group_layout, parent, false);
		return new FilterGroupViewHolder(v);
	}

	/**
	 * A null or empty input gives a new empty list rather than null. Each group's sort order is
	 * its place in the input, so three beans get 0, 1 and 2.
	 */
	public static List<FilterExpandableGroup> toExpandableGroups(ArrayList<FilterGroupBean> groupBeans) {
		if (groupBeans == null || groupBeans.size() == 0) {
			return new ArrayList<>();
		}

		List<FilterExpandableGroup> groups = new ArrayList<>(groupBeans.size());
		int sequence = 0;
		for (FilterGroupBean groupBean : groupBeans) {
			FilterExpandableGroup group = new FilterExpandableGroup(groupBean.name, groupBean.filters);
			// getRank() is later used as the colour that bind tints with alpha, so startColor must
			// hold a colour int.
			group.setRank(groupBean.startColor);
			group.setSortOrder(sequence);
			group.setGroupId(groupBean.groupId);
			group.setDisplayName(groupBean.name);
			group.setCoverUrl(groupBean.iconUrl);
			group.setLayoutType(groupBean.groupType);
			// The hidden flag makes bindPurchaseBadge show the unlocked badge.
			group.setHidden(groupBean.isPurchased());
			// The product id is stored here because updateGroupsFromEvent builds the free-count
			// preference key from getIconUrl().
			group.setIconUrl(groupBean.productId);
			// bind passes recommended as the asset flag to the image loaders, so hot groups load
			// their cover from the app's assets.
			group.recommended = groupBean.hot;
			group.description = groupBean.description;

			FilterManager.bindThumbnail(group, groupBean);
			groups.add(group);
			sequence++;
		}

		return groups;
	}

	@Override
	public void onGroupExpanded(int flatPos, int itemCount) {
		super.onGroupExpanded(flatPos, itemCount);
	}

	public void refreshItems() {
		notifyDataSetChanged();
	}

	/**
	 * Replaces the groups, all shut, and redraws the list.
	 */
	public void setFilterGroups(List<FilterExpandableGroup> groups) {
		// Only the library's open flags start over here; each group's own expanded flag is kept as
		// it is.
		expandableList = new ExpandableList(groups);
		notifyDataSetChanged();
	}

	/**
	 * Redraws the last row, the "more" item, so it shows the filter red dot.
	 */
	public void showMoreRedDot() {
		// getItemCount() counts flat rows, so with 5 groups all shut this redraws row 4.
		// onGroupClick never opens the more group, so when that group is last its row stays the
		// last row.
		notifyItemChanged(getItemCount() - 1);
	}


	@Override
	public FilterChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_filter_layout, parent, false);
		return new FilterChildViewHolder(v);
	}

	@Override
	public void onBindChildViewHolder(FilterChildViewHolder holder, int flatPos, ExpandableGroup group, int childIndex) {
		LogUtils.logDebug(TAG, ".....onBindChildViewHolder" + childIndex);
		// childIndex indexes the group's own items, not the flat list.
		holder.bind(((FilterExpandableGroup) group).getItems().get(childIndex));
	}

	@Override
	public void onBindGroupViewHolder(FilterGroupViewHolder holder, int flatPos, ExpandableGroup group) {
		LogUtils.logDebug(TAG, ".....onBindGroupViewHolder" + flatPos);
		holder.bind((FilterExpandableGroup) group);
	}

	@Override
	public boolean onGroupClick(int flatPos) {
		// Turns the flat row into a group index and then into the group, because flat positions
		// shift whenever a group above is open.
		FilterExpandableGroup group = (FilterExpandableGroup) expandableList.getExpandableGroup(expandableList.getUnflattenedPosition(flatPos));
		// Runs before any branch, so the special rows and download-pending groups also get this
		// flag cleared.
		group.setPremium(false);
		FilterManager.toUpperCaseKey(group.getGroupName());
		int groupId = group.groupId;
		// Returns true without calling super, so this row never opens. The listener must be set
		// before any click, because it is used without a null check.
		if (groupId == FilterGroupBean.sequence) {
			listener.onFilterClicked(new FilterBean(0, group.getGroupName()));
			return true;
		}
		if (groupId == FilterGroupBean.selectedIndex) {
			// Clears the filter red dot only when one is present, so the next bind of this row
			// hides its dot.
			if (RedDotManager.INSTANCE.hasRedDot(RedDot.Filter.class)) {
				RedDotManager.INSTANCE.clearRedDot();
			}

			listener.onMoreClicked();
			return true;
		}

		// The click is used up with no callback and no toggle while the group still needs a
		// download.
		if (FilterDownloadManager.INSTANCE.needsDownload(groupId)) {
			return true;
		}
		// The listener runs before super toggles the group, so it sees the group's state from
		// before the click.
		listener.onGroupClicked(group);
		return super.onGroupClick(flatPos);
	}

	public void updateGroupsFromEvent(FilterSelectEvent event) {
		// The library's list is re-cast as FilterExpandableGroup, so every group in it must be of
		// that type.
		for (FilterExpandableGroup group : (List<FilterExpandableGroup>) (List) expandableList.groups) {
			if (group.groupId == event.getIndex()) {
				if (event.isSelected()) {
					// Being hidden switches this group's badge to the unlocked one in
					// bindPurchaseBadge.
					group.setHidden(true);
				} else {

					// Reads the stored free-use count under a key built from the product id, and
					// falls back to the maximum when nothing is stored. A stored 3 gives the badge
					// for 3 uses.
					int total = AppConfig.getPrefs().getInt(PurchaseEntitlementKt.buildFreeCountKey(group.getIconUrl())
							, PurchaseEntitlementKt.getMaxFreeCount());
					group.setItemTotal(total);
				}
			}
		}
		// A full redraw is needed because the matched row's flat position is not tracked here.
		notifyDataSetChanged();
	}

	/**
	 * Does not redraw by itself; call refreshItems afterwards so the rows pick up the new
	 * selection.
	 */
	public void setSelectedFilter(FilterBean selectedFilter) {
		this.selectedFilter = selectedFilter;
	}

	/**
	 * Sets both open flags so that bind and getGroupItemCount agree. It does not redraw, so the
	 * caller has to notify.
	 */
	public void setGroupSelected(int position, boolean isSelected) {
		FilterExpandableGroup group = (FilterExpandableGroup) expandableList.groups.get(position);
		group.setExpanded(isSelected);
		expandableList.expandedGroupIndexes[position] = isSelected;
	}

	class FilterChildViewHolder extends ChildViewHolder {

		private TextView nameView;
		private ImageView icon;
		private ImageView selectIndicator;
		/**
		 * The filter from the last bind, which the icon click reports; recycled holders report
		 * whatever they show now.
		 */
		private FilterBean filter;

		public FilterChildViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.iv_filter_icon);
			selectIndicator = (ImageView) itemView.findViewById(R.id.iv_filter_select);
			nameView = (TextView) itemView.findViewById(R.id.tv_filter_name);

			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onFilterClicked(filter);
				}
			});
		}

		public void bind(FilterBean filter) {
			this.filter = filter;
			nameView.setText(filter.getDisplayName());
			// Tints the icon background with the filter's score as a colour, at alpha factor 0.5.
			icon.setBackgroundColor(ColorUtils.applyAlpha(filter.getScore(), 0.5f));

			if (!hasFilePath) {
				// Asset-based filters load from an android_asset URI; any other filter hands its
				// md5 string to the loader as the image source.
				if (filter.isExternalResource()) {
					String iconPath = "file:///android_asset/" + filter.getMd5();
					ImageLoader.getInstance().displayFade(context, icon,
							Uri.parse(iconPath));
				} else {
					ImageLoader.getInstance().displayFade(context, icon, filter.getMd5());
				}
			} else {
				// Glide only loads while the Activity is not finishing. Any other context leaves
				// the icon as it was.
				if (context instanceof Activity) {
					if (!((Activity) context).isFinishing()) {
						GlideHelper
								.getGlideRequests(context)
								.asBitmap().load(new WebpModel(filePath, filter))
								.into(icon);
					}
				}
			}

			// The selection match is by position, so filters in different groups that share a
			// position all show as selected.
			if (selectedFilter != null && selectedFilter.getPosition() == filter.getPosition()) {
				selectIndicator.setVisibility(View.VISIBLE);
				selectIndicator.setBackgroundColor(ColorUtils.applyAlpha(filter.getScore(), 0.7f));
			} else {
				selectIndicator.setVisibility(View.GONE);
			}
		}
	}


	class FilterGroupViewHolder extends GroupViewHolder {
		RelativeLayout groupLayout;
		CardView groupCard;
		View selectShadow;
		ImageView collapseIcon;
		ImageView purchaseBadge;
		ImageView noneMask;
		ImageView selectIcon;
		TextView groupName;
		ImageView groupIcon;
		ImageView redDot;
		RelativeLayout progressLayout;

		public FilterGroupViewHolder(View v) {
			super(v);
			groupLayout = (RelativeLayout) v.findViewById(R.id.rl_filter_group_layout);
			groupCard = (CardView) v.findViewById(R.id.rrl_filter_group);
			selectShadow = v.findViewById(R.id.iv_filter_group_select_shadow);
			collapseIcon = (ImageView) v.findViewById(R.id.iv_filter_group_collapse);
			noneMask = (ImageView) v.findViewById(R.id.iv_filter_none_mask);
			selectIcon = (ImageView) v.findViewById(R.id.iv_filter_group_select);
			groupIcon = (ImageView) v.findViewById(R.id.iv_filter_group);
			groupName = (TextView) v.findViewById(R.id.tv_filter_group_name);
			purchaseBadge = (ImageView) v.findViewById(R.id.iv_filter_group_purchase);
			redDot = (ImageView) v.findViewById(R.id.iv_red_dot);
			progressLayout = (RelativeLayout) v.findViewById(R.id.rlProgressBar);
		}

		/**
		 * The external flag picks an asset URI over passing the cover string straight to the
		 * loader.
		 */
		private void loadGroupImage(boolean external, ImageView image, String groupCoverUrl) {
			String iconPath;
			if (external) {
				iconPath = "file:///android_asset/" + groupCoverUrl;
				ImageLoader.getInstance().displayFade(context, image,
						Uri.parse(iconPath));
			} else {
				ImageLoader.getInstance().displayFade(context, image, groupCoverUrl);
			}
		}

		/**
		 * Same as loadGroupImage but through displaySized with 0, 0; the open branch of bind uses
		 * this one.
		 */
		private void loadGroupImageWithSize(boolean external, ImageView image, String groupCoverUrl) {
			if (external) {
				String path = "file:///android_asset/" + groupCoverUrl;
				ImageLoader.getInstance().displaySized(context, image,
						Uri.parse(path), 0, 0);
			} else {
				ImageLoader.getInstance().displaySized(context, image, groupCoverUrl, 0, 0);
			}
		}

		/**
		 * Holders are reused, so every view state is set on each bind: the mask and red dot are
		 * reset first, and each branch sets its own icons and widths.
		 */
		public void bind(FilterExpandableGroup group) {
			int groupId = group.groupId;
			if (groupId == FilterGroupBean.sequence) { //取消索引
				groupName.setText(context.getResources().getString(R.string.filter_none));
			} else if (groupId == FilterGroupBean.selectedIndex) { //更多索引
				groupName.setText(context.getResources().getString(R.string.filter_get_more));
			} else {
				groupName.setText(group.getGroupName());
			}
			// Tints with the group's rank colour at alpha factor 0.6; the none and more branches
			// later clear this background.
			groupIcon.setBackgroundColor(ColorUtils.applyAlpha(group.getRank(), 0.6f));
			bindPurchaseBadge(group);

			noneMask.setVisibility(View.GONE);
			ViewVisibilityUtil.setVisible(false, redDot);

			// An open group's holder is kept out of the recycle pool while it is open.
			setIsRecyclable(!group.isExpanded());
			if (group.isExpanded()) {
				ViewVisibilityUtil.setVisible(group.featured, progressLayout);
				collapseIcon.setVisibility(View.VISIBLE);
				collapseIcon.setBackgroundColor(ColorUtils.applyAlpha(group.getRank(), 0.6f));

				selectIcon.setVisibility(View.GONE);

				RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) groupCard.getLayoutParams();
				// Shrinks only a card wider than 60dp, to a 60dp card in a 72dp row. The collapsed
				// branch grows any card under 72dp, so each width switch happens once per state
				// change.
				if (cardParams.width > DisplayUtil.dpToPx(60f)) {
					ViewGroup.LayoutParams layoutParams = groupLayout.getLayoutParams();
					layoutParams.width = DisplayUtil.dpToPx(72f);
					groupLayout.setLayoutParams(layoutParams);
					cardParams.width = DisplayUtil.dpToPx(60f);
					groupCard.setLayoutParams(cardParams);
				}

				groupName.setVisibility(View.GONE);
				loadGroupImageWithSize(group.recommended, groupIcon,
						group.getCoverUrl());
			} else {
				// Only featured groups show the progress layout, tinted at alpha factor 0.7.
				if (group.featured) {
					progressLayout.setBackgroundColor(ColorUtils.applyAlpha(group.getRank(), 0.7f));
				}
				ViewVisibilityUtil.setVisible(group.featured, progressLayout);
				collapseIcon.setVisibility(View.GONE);

				if (selectedFilter != null) {
					// The selection tick shows on the group whose id equals the selected filter's
					// level, and never on the none or more rows.
					if (group.getGroupId() == selectedFilter.getLevel() &&
							group.getGroupId() != FilterGroupBean.sequence &&
							group.getGroupId() != FilterGroupBean.selectedIndex) {
						selectIcon.setVisibility(View.VISIBLE);
						selectIcon.setBackgroundColor(ColorUtils.applyAlpha(group.getRank(), 0.7f));
					} else {
						selectIcon.setVisibility(View.GONE);
					}
				} else {
					selectIcon.setVisibility(View.GONE);
				}
				RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) groupCard.getLayoutParams();
				// Restores the shut size after an open bind: a 60dp card is under 72dp, so it goes
				// back to an 82dp row with a 72dp card.
				if (cardParams.width < DisplayUtil.dpToPx(72f)) {
					setCardWidths(82, 72);
				}
				groupName.setVisibility(View.VISIBLE);
				if (hasFilePath) {
					if (groupId == FilterGroupBean.sequence) { //取消索引
						// With a photo path, the none row shows the photo itself, loaded through a
						// file URI.
						String path = "file:///" + filePath;
						ImageLoader.getInstance().displayFade(context, groupIcon,
								Uri.parse(path));

						// The mask marks the none row as chosen when the selected filter's level
						// is 0.
						if (selectedFilter != null && selectedFilter.getLevel() == 0) {
							noneMask.setVisibility(View.VISIBLE);
						}
					} else if (groupId == FilterGroupBean.selectedIndex) { //更多索引
						groupIcon.setImageResource(R.drawable.selector_filter_more);
						// Clears the rank tint set above, so the selector drawable shows on a
						// clear background.
						groupIcon.setBackground(null);
						if (RedDotManager.INSTANCE.hasRedDot(RedDot.Filter.class)) {
							ViewVisibilityUtil.setVisible(true, redDot);
						} else {
							ViewVisibilityUtil.setVisible(false, redDot);
						}
					} else {
						loadGroupImage(group.recommended, groupIcon,
								group.getCoverUrl());
					}
				} else {
					if (groupId == FilterGroupBean.sequence) { //取消索引
						// Without a photo, no selection and a level-0 selection both show the
						// none_selected drawable.
						if (selectedFilter == null) {
							groupIcon.setImageResource(R.drawable.none_selected);
						} else if (selectedFilter.getLevel() == 0) {
							groupIcon.setImageResource(R.drawable.none_selected);
						} else {
							groupIcon.setImageResource(R.drawable.selector_filter_none);
						}
						groupIcon.setBackground(null);
					} else if (groupId == FilterGroupBean.selectedIndex) { //更多索引
						groupIcon.setImageResource(R.drawable.selector_filter_more);
						groupIcon.setBackground(null);
						if (RedDotManager.INSTANCE.hasRedDot(RedDot.Filter.class)) {
							ViewVisibilityUtil.setVisible(true, redDot);
						} else {
							ViewVisibilityUtil.setVisible(false, redDot);
						}
					} else {
						loadGroupImage(group.recommended, groupIcon,
								group.getCoverUrl());
					}
				}
			}
		}

		private void bindPurchaseBadge(FilterExpandableGroup group) {
			// The download badge wins over every other badge, except on featured groups.
			if (FilterDownloadManager.INSTANCE.needsDownload(group.groupId) && !group.featured) {
				purchaseBadge.setImageResource(R.drawable.ic_filterpack_download);
				purchaseBadge.setVisibility(View.VISIBLE);
				return;
			}
			// Grid-layout groups show no badge. Otherwise a hidden group shows the unlocked badge,
			// an item total of 1 to 7 shows the matching uses badge, and any other total, such as
			// 0 or 10, shows the plain purchase badge.
			if (group.isGridLayout()) {
				purchaseBadge.setVisibility(View.GONE);
			} else if (group.isHidden()) {
				purchaseBadge.setImageResource(R.drawable.badge_iap_unlocked_large);
				purchaseBadge.setVisibility(View.VISIBLE);
			} else if (group.getItemTotal() == 7) {
				purchaseBadge.setVisibility(View.VISIBLE);
				purchaseBadge.setImageResource(R.drawable.badge_iap_7_x_uses_large);
			} else if (group.getItemTotal() == 6) {
				purchaseBadge.setVisibility(View.VISIBLE);
				purchaseBadge.setImageResource(R.drawable.badge_iap_6_x_uses_large);
			} else if (group.getItemTotal() == 5) {
				purchaseBadge.setVisibility(View.VISIBLE);
				purchaseBadge.setImageResource(R.drawable.badge_iap_5_x_uses_large);
			} else if (group.getItemTotal() == 4) {
				purchaseBadge.setVisibility(View.VISIBLE);
				purchaseBadge.setImageResource(R.drawable.badge_iap_4_x_uses_large);
			} else if (group.getItemTotal() == 3) {
				purchaseBadge.setVisibility(View.VISIBLE);
				purchaseBadge.setImageResource(R.drawable.badge_iap_3_x_uses_large);
			} else if (group.getItemTotal() == 2) {
				purchaseBadge.setVisibility(View.VISIBLE);
				purchaseBadge.setImageResource(R.drawable.badge_iap_2_x_uses_large);
			} else if (group.getItemTotal() == 1) {
				purchaseBadge.setVisibility(View.VISIBLE);
				purchaseBadge.setImageResource(R.drawable.badge_iap_1_x_use_large);
			} else {
				purchaseBadge.setVisibility(View.VISIBLE);
				purchaseBadge.setImageResource(R.drawable.badge_iap_large);
			}
		}

		/**
		 * Both arguments are in dp and are converted to pixels: the first sets the row width, the
		 * second the card width.
		 */
		private void setCardWidths(int groupPx, int cardPx) {
			RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) groupCard.getLayoutParams();

			ViewGroup.LayoutParams layoutParams = groupLayout.getLayoutParams();
			layoutParams.width = DisplayUtil.dpToPx(groupPx);
			groupLayout.setLayoutParams(layoutParams);
			cardParams.width = DisplayUtil.dpToPx(cardPx);
			groupCard.setLayoutParams(cardParams);
		}
	}

	/**
	 * Must be called before the list takes clicks, because clicks call the listener without a null
	 * check.
	 */
	public void setOnFilterClickListener(OnFilterClickListener listener) {
		this.listener = listener;
	}

	/**
	 * onMoreClicked comes from the more row, onFilterClicked from a child icon or the none row,
	 * and onGroupClicked from an ordinary group before it toggles.
	 */
	public interface OnFilterClickListener {
		void onMoreClicked();

		void onFilterClicked(FilterBean filter);

		void onGroupClicked(FilterExpandableGroup group);
	}

}
