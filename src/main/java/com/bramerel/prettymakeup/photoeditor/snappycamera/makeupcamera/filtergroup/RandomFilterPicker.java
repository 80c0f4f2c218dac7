/*
 * Picks a filter at random, weighted by stored usage. loadFilters builds a pool in which each
 * eligible filter id is repeated once per weight point, taking weights from the persisted records
 * or from the filters' defaults. pickRandom draws uniformly from that pool and rejects ids found
 * in a recent-use window whose length shrinks as the filter's weight grows. recordUsage counts
 * uses, adds weight at fixed thresholds, and persists the records when weights change. loadFilters
 * must run before recordUsage; pickRandom returns -1 until then.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filtergroup;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BeautySettings;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroupBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 用户滤镜相关行为数据收集
 */
public class RandomFilterPicker {

	private final static String TAG = "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.i.d.e";
	/**
	 * Scales the recent-use window in canUse.
	 */
	private final static int SAMPLE_FACTOR = 4;
	/**
	 * This is both the cap on the recent list and the longest window canUse will check.
	 */
	private final static int MAX_RECENT = 6;

	private HashMap<Integer, FilterUsageRecord> usageRecords;
	private List<Integer> filterPool;
	private int totalWeight = 0;
	private int filterCount = 0;
	/**
	 * The newest id is at index 0.
	 */
	private List<Integer> recentFilterIds = new ArrayList<>();
	private HashMap<Integer, FilterBean> filterById;

	public void loadFilters(final Context context,
	                        ArrayList<FilterGroupBean> groups) {
		if (context == null) {
			throw new NullPointerException("context == null");
		}

		boolean init = false;
		usageRecords = BeautySettings.getRandomFilterBeans(context);
		if (usageRecords == null) {
			usageRecords = new HashMap<>();
		}
		// With no stored records, every filter starts from its default weight and a new record is
		// created for it.
		init = usageRecords.isEmpty();

		filterPool = new ArrayList<>();
		totalWeight = 0;
		filterCount = 0;
		filterById = new HashMap<>();
		if (groups == null || groups.isEmpty()) {
			return;
		}

		for (FilterGroupBean group : groups) {
			ArrayList<FilterBean> filters = group.filters;
			if (filters == null || filters.isEmpty()) {
				continue;
			}

			for (FilterBean filter : group.filters) {
				// Filters with id 0 or weight 0 are never placed in the pool.
				if (!(filter instanceof FilterBean)
						|| filter.getFilterId() == 0) {
					continue;
				}

				if (filter.getRandomWeight() == 0) {
					continue;
				}

				int weight = filter.getRandomWeight();
				if (init) {
					usageRecords.put(filter.getFilterId(),
							new FilterUsageRecord(filter.getFilterId(), filter.getRandomWeight(),
									group.name, 0));
					totalWeight += filter.getRandomWeight();
				} else {
					FilterUsageRecord usage = usageRecords.get(filter.getFilterId());
					if (usage == null) {
						// Filters with no stored record get one with their default weight.
						usage = new FilterUsageRecord(filter.getFilterId(),
								filter.getRandomWeight(), group.name, 0);
						usageRecords.put(filter.getFilterId(), usage);
					}
					// A stored count overrides the filter's default weight.
					weight = usage.getCount();
					totalWeight += weight;
				}

				// Counts only the filters that actually entered the pool.
				filterCount++;

				// each filter appears in the pool as often as its weight
				Integer[] pairs = new Integer[weight];

				Arrays.fill(pairs, filter.getFilterId());

				filterPool.addAll(Arrays.asList(pairs));

				filterById.put(filter.getFilterId(), filter);
			}
		}
	}

	public boolean canUse(FilterUsageRecord usage) {
		if (filterCount == 0 || totalWeight == 0 || recentFilterIds == null
				|| recentFilterIds.isEmpty()) {
			return true;
		}
		boolean result = true;

		// For example, with totalWeight 40 and filterCount 10: a filter of count 2 gives 160/20 =
		// 8, which is capped to 6; a count of 10 gives 160/100 = 1. A heavier filter is therefore
		// blocked for a shorter stretch of recent picks.
		int sampleSize = (totalWeight * SAMPLE_FACTOR)
				/ (usage.getCount() * filterCount);
		if (sampleSize < 1) {
			sampleSize = 1;
		} else if (sampleSize > MAX_RECENT) {
			sampleSize = MAX_RECENT;
		}

		for (int i = 0; i < sampleSize; i++) {
			if (i >= recentFilterIds.size()) {
				break;
			}

			int id = recentFilterIds.get(i);
			if (usage.getId() == id) {
				result = false;
				break;
			}
		}
		Debug.logDebug(TAG, ">>>isRandomFilterCanUse = " + result);
		return result;
	}

	public void recordUsage(final Context context, int id) {
		if (context == null) {
			throw new NullPointerException("context == null");
		}
		if (id <= 0) {
			return;
		}

		if (!filterById.containsKey(id)) {
			return;
		}

		FilterUsageRecord usage = usageRecords.get(id);

		int usedTimes = usage.getUsedTimes();
		usage.setUsedTimes(++usedTimes);

		boolean isChanged = false;

		// The weight grows once, on exactly the fifth use, and the pool gets one more copy of the
		// id.
		if (usedTimes == 5) {
			usage.setCount(usage.getCount() + 1);
			filterPool.add(id);

			isChanged = true;
		}

		// On exactly the fifteenth use, if every record in the same group has at least 15 uses,
		// each of them gains one weight point and one pool copy.
		if (usedTimes == 15) {
			String groupKey = usage.getGroupKey();

			if (!TextUtils.isEmpty(groupKey)) {
				boolean isAllUsed = true;
				ArrayList<Integer> usedFilterIds = new ArrayList<>();
				for (FilterUsageRecord usageRecord : usageRecords.values()) {
					if (groupKey.equals(usageRecord.getGroupKey())) {
						int t = usageRecord.getUsedTimes();
						if (t < 15) {
							isAllUsed = false;
							break;
						} else {
							usedFilterIds.add(usageRecord.getId());
						}
					}
				}

				if (isAllUsed && !usedFilterIds.isEmpty()) {
					for (Integer filterId : usedFilterIds) {
						FilterUsageRecord group = usageRecords
								.get(filterId);
						group.setCount(group.getCount() + 1);
						filterPool.add(filterId);
					}

					isChanged = true;
				}
			}
		}

		if (isChanged) {
			// Records are saved only when a weight changed, so use counts that change nothing else
			// are not persisted at that moment.
			BeautySettings.setRandomFilterBeans(context, usageRecords);
		}
	}

	public int pickRandom() {
		if (filterPool == null || filterPool.isEmpty()) {
			return -1;
		}

		int id = -1;
		try {
			Random r = new Random();

			// Each copy is equally likely, so a filter with weight 3 in a pool of 30 is drawn
			// about 10% of the time.
			int num = r.nextInt(filterPool.size());

			Debug.logDebug(TAG, ">>>randomFilter num=" + num);
			id = filterPool.get(num);

			FilterUsageRecord usage = usageRecords
					.get(id);
			// The draw is repeated while some pooled filter is still allowed; otherwise the drawn
			// id is used.
			if (!canUse(usage) && hasUsableFilter()) {
				// Retries by recursion while some pooled filter is allowed; otherwise the drawn id
				// is used.
				return pickRandom();
			}

			// Only the accepted id enters the recent list; rejected draws are not recorded.
			addRecent(usage);
		} catch (Exception e) {
			Debug.logError(TAG, e);
		}

		return id;
	}

	private boolean hasUsableFilter() {
		for (Integer filterId : filterPool) {
			if (canUse(usageRecords.get(filterId))) {
				return true;
			}
		}
		return false;
	}

	public void addRecent(FilterUsageRecord usage) {
		if (usage == null) {
			return;
		}
		if (recentFilterIds == null) {
			recentFilterIds = new ArrayList<>();
		}

		// The oldest entry is dropped first, which keeps the list at no more than six ids.
		if (recentFilterIds.size() == MAX_RECENT) {
			recentFilterIds.remove(MAX_RECENT - 1);
		}
		recentFilterIds.add(0, usage.getId());
	}
}
