/*
 * Runs the home banner: a ViewPager backed by AdvertPagerAdapter, auto-advancing every three
 * seconds, with a row of dot indicators in a RecyclerView. Data comes from AdvertManager's valid
 * list at setup and on refresh(). Auto-scroll is a one-shot Handler post that is re-armed each
 * time the pager settles to idle, so each page change schedules the next. pause() and resume()
 * gate it through autoScrollEnabled, and a user drag suppresses the pending step. The pager's
 * scroller is swapped for one with a fixed 500 ms duration.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BannerController {

    private AdvertPagerAdapter adapter;
    private ViewPager viewPager;
    private RecyclerView recyclerView;
    private PointIndicatorAdapter indicatorAdapter;
    private long scrollDelay = 0;
    private static final long AUTO_SCROLL_DELAY = 3 * 1000L;
    private boolean autoScrollEnabled = false;
    /**
     * Set when a drag starts and cleared on idle; a step that fires mid-drag does nothing.
     */
    private boolean userDragging = false;
    private List<AdvertBean> adverts = new ArrayList<>();
    /**
     * Moves one page forward and does not reschedule itself, because the idle callback after the
     * page change posts the next run. Past the last page it jumps to 0 without animation.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoScrollEnabled && !userDragging) {
                int next;
                boolean smoothScroll = true;
                int currentItem = viewPager.getCurrentItem();
                next = currentItem + 1;
                if (next > adapter.getCount() - 1) {
                    smoothScroll = false;
                    next = 0;
                }
                viewPager.setCurrentItem(next, smoothScroll);
            }
        }
    };

    public BannerController(ViewPager viewPager,
                            AdvertPagerAdapter adapter,
                            RecyclerView recyclerView) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        setup();
    }

    /**
     * Removing first keeps at most one step pending. A step is posted only while enabled and when
     * AdvertManager has more than one valid advert, so a single banner never moves.
     */
    private void scheduleAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
        List<AdvertBean> adverts = AdvertManager.getInstance().getValidAdverts();
        scrollDelay = AUTO_SCROLL_DELAY;
        if (!isListEmpty(adverts)) {
            if (adverts.size() > 1 && autoScrollEnabled) {
                handler.postDelayed(autoScrollTask, scrollDelay);
            }
        }
    }

    /**
     * 设置广告内容、PageChangeListener以及指示器
     */
    private void setup() {
        replaceViewPagerScroller();
        adverts = AdvertManager.getInstance().getValidAdverts();
        adapter.setAdverts(adverts);
        viewPager.setAdapter(adapter);
        // Starting in the middle leaves room to swipe backwards as well as forwards.
        viewPager.setCurrentItem(adapter.getMiddlePosition(), false);
        viewPager.addOnPageChangeListener(pageChangeListener);

        indicatorAdapter = new PointIndicatorAdapter();
        indicatorAdapter.setAdverts(adverts);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(),
                LinearLayoutManager.HORIZONTAL,
                false));
        recyclerView.setAdapter(indicatorAdapter);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        // On idle the edges wrap without animation: the last page jumps to 1 and page 0 jumps to
        // count − 2, and then auto-scroll is re-armed.
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                userDragging = true;
            }

            if (state == ViewPager.SCROLL_STATE_IDLE) {
                userDragging = false;
                if (adapter.getCount() > 1) {
                    if (viewPager.getCurrentItem() == adapter.getCount() - 1) {
                        viewPager.setCurrentItem(1, false);
                    } else if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(adapter.getCount() - 2, false);
                    }
                    scheduleAutoScroll();
                }
            }

            // Dots follow the pager by modulo, and because the middle start is a multiple of the
            // advert count it lights dot 0. Example: with 3 dots, page 499999 selects dot 1.
            if (indicatorAdapter.getItemCount() > 1) {
                indicatorAdapter.setSelectedPosition(viewPager.getCurrentItem() % indicatorAdapter.getItemCount());
            }
        }
    };

    /**
     * Field initialisers run in order before the constructor body, so this handler and the page
     * listener exist when setup() runs. The Handler binds to the looper of the constructing
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * Both startScroll forms ignore the requested duration and always use this scroller's own,
     * which is 500 ms unless setDuration changes it.
     */
    private static final class SlowScroller extends Scroller {

        private int duration = 500;

        public SlowScroller(Context context) {
            super(context);
        }

        public SlowScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public SlowScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    /**
     * Swaps the pager's private scroller by reflection. If the field is missing or inaccessible,
     * the stack trace is printed and the default scroller stays.
     */
    private void replaceViewPagerScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            SlowScroller slowScroller = new SlowScroller(viewPager.getContext());
            mScroller.set(viewPager, slowScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class PointIndicatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int selected;
        private int count;

        public PointIndicatorAdapter() {
        }

        public void setAdverts(List<AdvertBean> adverts) {
            // A single advert gets no dots, and a null or empty list also gives zero.
            count = adverts != null && adverts.size() != 1 ? adverts.size() : 0;
        }

        /**
         * Rebinds every dot, because both the old and the new selected dot change.
         */
        public void setSelectedPosition(int position) {
            selected = position;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder == null || position >= count) {
                return;
            }
            PointViewHolder viewHolder = (PointViewHolder) holder;
            if (position == selected) {
                viewHolder.grayPoint.setVisibility(View.GONE);
                viewHolder.whitePoint.setVisibility(View.VISIBLE);
            } else {
                viewHolder.grayPoint.setVisibility(View.VISIBLE);
                viewHolder.whitePoint.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_banner_point_item, parent, false);
            return new PointViewHolder(view);
        }

        private class PointViewHolder extends RecyclerView.ViewHolder {

            ImageView whitePoint;
            ImageView grayPoint;

            PointViewHolder(View itemView) {
                super(itemView);
                whitePoint = itemView.findViewById(R.id.iv_white_point);
                grayPoint = itemView.findViewById(R.id.iv_gray_point);
            }
        }
    }

    /**
     * The adapter is refilled and notified before jumping to its middle position, since that
     * position depends on the new list size; the selected dot is then reset to 0 to match.
     */
    public void refresh() {
        adapter.setAdverts(AdvertManager.getInstance()
                .getValidAdverts());
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(adapter.getMiddlePosition(), false);
        indicatorAdapter.setAdverts(AdvertManager.getInstance()
                .getValidAdverts());
        scheduleAutoScroll();
        indicatorAdapter.setSelectedPosition(0);
    }

    /**
     * scheduleAutoScroll posts only while enabled, so later idle callbacks do not restart
     * scrolling until resume().
     */
    public void pause() {
        autoScrollEnabled = false;
        handler.removeCallbacks(autoScrollTask);
    }

    public void resume() {
        autoScrollEnabled = true;
        scheduleAutoScroll();
    }

    private <T> boolean isListEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Only starts the request. AdvertManager announces the results through its refresh event, and
     * this controller shows them only when refresh() is called.
     */
    public void fetchAdverts() {
        AdvertManager.getInstance().fetchAdverts();
    }
}
