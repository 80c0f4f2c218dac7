/*
 * A mutable per-filter record used by RandomFilterPicker. It holds the filter id, the pool weight
 * in count, the group name in groupKey, and how often the filter has been used.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filtergroup;

public class FilterUsageRecord {
	private int id;
	/**
	 * This is the number of copies of the filter id placed in the picker's pool, so a higher value
	 * means the filter is chosen more often.
	 */
	private int count;
	private String groupKey;
	/**
	 * RandomFilterPicker raises the weight when this reaches 5, and checks the whole group when it
	 * reaches 15.
	 */
	private int usedTimes;

	public FilterUsageRecord() {
		super();
	}

	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	public int getId() {
		return id;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public FilterUsageRecord(int id, int count, String groupKey, int usedTimes) {
		this.id = id;
		this.count = count;
		this.groupKey = groupKey;
		this.usedTimes = usedTimes;
	}

	public int getUsedTimes() {
		return usedTimes;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroupKey() {
		return groupKey;
	}

	public void setUsedTimes(int usedTimes) {
		this.usedTimes = usedTimes;
	}
}
