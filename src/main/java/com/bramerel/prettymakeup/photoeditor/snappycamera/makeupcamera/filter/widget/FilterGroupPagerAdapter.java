/*
 * Pages through a list of filters, one full-size image per filter. The constructor builds every
 * ImageView and starts its load up front. instantiateItem and destroyItem then add and remove that
 * same prebuilt view at each position. Each view is its own page key.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lanvaria.library.imageloader.ImageLoader;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;

import java.util.ArrayList;
import java.util.List;

public class FilterGroupPagerAdapter extends PagerAdapter {

	private ArrayList<FilterBean> filters;
	private List<ImageView> pageViews = new ArrayList<>();

	public FilterGroupPagerAdapter(ArrayList<FilterBean> filters, Context context) {
		this.filters = filters;
		// Builds one view per filter in list order, so pageViews and filters share indexes. Memory
		// grows with the number of filters, not with the pages on screen.
		for (FilterBean filter : filters) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			pageViews.add(imageView);
			ImageLoader.getInstance().displayFade(context, imageView, filter.getMd5());
		}
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView(pageViews.get(position));
	}

	@Override
	public int getCount() {
		return filters.size();
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		container.addView(pageViews.get(position), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The view is returned as the page key, so isViewFromObject can compare by identity.
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view == object;
	}
}
