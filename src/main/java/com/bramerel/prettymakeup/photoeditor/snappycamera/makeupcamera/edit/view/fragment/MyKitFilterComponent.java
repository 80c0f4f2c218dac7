/*
 * Filter panel of the my-kit editor, built on BaseMyKitEffectComponent with FilterPresenter as its
 * presenter. Filter changes arrive as EditMessageEvent posts on the default EventBus and are
 * handled on the main thread, where the presenter updates the filter and the seek bar is set to
 * match. The component is registered on the bus from onCreate and removed in onDestroy, so events
 * only arrive during that time. Binding the image and surface, and restoring the bean from saved
 * state, are handed to the presenter and the bundle.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import core.event.analytics.agent.StatisticsAgent;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.EditMessageEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview2.EditMvpView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight.FilterPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyKitFilterComponent extends BaseMyKitEffectComponent<FilterPresenter,FilterBean> implements EditMvpView {

    private static final String TAG = "MyKitFilterComponent";

    @Override
    protected MyKitMenuFragment.DisplayTypeEnum displayType() {
        return MyKitMenuFragment.DisplayTypeEnum.FILTER;
    }

    /**
     * Help id 0 maps to the last list position, 26, in the video help screen, which is where this
     * panel's tutorial starts.
     */
    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        Intent openIt = new Intent(mActivity, MakeupVideoHelpActivity.class);
        openIt.putExtra(MakeupVideoHelpActivity.EXTRA_FROM_KEY,0);
        startActivity(openIt);
        StatisticsAgent.logEvent("filter_tutorial");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events with no filter, or that arrive before the presenter is set or after the fragment is
     * detached, are ignored. The seek bar is then set from the presenter's progress, so the slider
     * shows the value for the filter that was just applied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EditMessageEvent editMessageEvent){
        if (editMessageEvent.filter != null && mPresenter != null && isAdded()){
            mPresenter.updateFilter(editMessageEvent.position,editMessageEvent.filter);
            seekBar.setProgress(mPresenter.getProgress());
        }
    }

    @Override
    protected void onFaceEmptyCallback() {

    }

    /**
     * Passes both group numbers to the presenter along with the surface and bitmap, so the
     * presenter can deal with moving from the old group to the new one.
     */
    @Override
    protected void bind(MTGLSurfaceView surfaceView, NativeBitmap currentBitmap, FilterBean data, int oldGroup, int newGroup) {
        mPresenter.bindFilter(getContext(),surfaceView,currentBitmap,data,oldGroup,newGroup);
    }

    /**
     * Reads the bean saved under "tag_mykit_filter_bean"; the bundle is used directly, so a
     * non-null one must be passed.
     */
    @Override
    protected FilterBean initDATA(Bundle savedInstanceState) {
        return savedInstanceState.getParcelable("tag_mykit_filter_bean");
    }

    @Override
    protected int getTitle() {
        return R.string.edit_main_filter;
    }
}
