/*
 * Shows a vertical list of 27 tutorial videos taken from the app's raw resources and keeps
 * playback in step with scrolling. While the list is dragged or settling, the scroll listener
 * pauses every visible item; when it stops, the item that is most in view is played. Which video
 * to start with comes from the EXTRA_FROM intent value, turned into a list position because the
 * list is stored in reverse. The lifecycle callbacks stop visible items on pause, restart the best
 * one on resume and release the visible ones on destroy. All player work goes through view holders
 * that are found by adapter position, so items that are not laid out are skipped.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.library.common.ui.BaseFragmentActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.VideoHelp;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.VideoHelpAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.VideoHelpLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class MakeupVideoHelpActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Intent key for the help id to open; the caller passes an id from 0 to 26, and it is mirrored
     * into a list position in scrollToInitialVideo.
     */
    public static final String EXTRA_FROM_KEY = "EXTRA_FROM";
    private RecyclerView recyclerView;
    private List<VideoHelp> videoHelps = new ArrayList<>();
    private VideoHelpLayoutManager layoutManager;
    /**
     * Treats dragging and settling alike, pausing the visible videos; idle and any other state
     * pick one video to play.
     */
    private class VideoHelpScrollListener extends RecyclerView.OnScrollListener{
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState){
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:{
                    prepareVisibleVideos();
                    break;
                }
                case RecyclerView.SCROLL_STATE_IDLE:
                default:{
                    playCenteredVideo();
                }
            }
        }
    }

    /**
     * Only items the layout manager reports as visible are touched; prepareVideoAt pauses each
     * one, so nothing keeps playing while the list moves.
     */
    private void prepareVisibleVideos(){
        int firstVisibleItemIndex = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisibleItemIndex; i <= lastVisibleItemIndex; i++) {
            prepareVideoAt(i);
        }
    }

    // Plays the fully visible item, or else whichever edge item shows more of its video
    private void playCenteredVideo(){
        int firstCompletelyVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // A fully visible item always wins. Otherwise only the top and bottom partly visible items
        // are compared, by the height of the vv_show_help view that is actually on screen. For
        // example, if the top shows 120 px and the bottom 300 px, the bottom item plays; on a tie
        // the bottom item also wins.
        if (firstCompletelyVisibleItem != RecyclerView.NO_POSITION){
            playVideoAt(firstCompletelyVisibleItem);
        }else{
            View firstView = layoutManager.findViewByPosition(firstVisibleItem);
            View lastView = layoutManager.findViewByPosition(lastVisibleItem);
            int firstVisibleHeight = 0;
            int lastVisibleHeight = 0;
            if (firstView != null){
                View showHelpView = firstView.findViewById(R.id.vv_show_help);
                Rect rect1 = new Rect();
                showHelpView.getLocalVisibleRect(rect1);
                firstVisibleHeight = Math.abs(rect1.bottom - rect1.top);
            }

            if (lastView != null){
                View showHelpView = lastView.findViewById(R.id.vv_show_help);
                Rect rect2 = new Rect();
                showHelpView.getLocalVisibleRect(rect2);
                lastVisibleHeight = Math.abs(rect2.bottom - rect2.top);
            }
            playVideoAt(lastVisibleHeight >= firstVisibleHeight ? lastVisibleItem : firstVisibleItem);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        findViewById(R.id.rl_btn_video_help_cancel).setOnClickListener(this);
        recyclerView = (RecyclerView)findViewById(R.id.rv_video_help);
        // Fixed size and no item animator keep layout passes simple, so holders stay at steady
        // positions while videos play.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        layoutManager = new VideoHelpLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        // Every entry is an android.resource URI made from the package name and a raw resource id,
        // so the clips are read from the app itself. Ids fall from 26 to 0 while positions rise
        // from 0 to 26, so position = 26 - id.
        final String PACKAGE_NAME = getPackageName();
        videoHelps.add(new VideoHelp(26,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.reshape_chin)));
        videoHelps.add(new VideoHelp(25,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.reshape_cheek)));
        videoHelps.add(new VideoHelp(24,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.nose_lower_width)));
        videoHelps.add(new VideoHelp(23,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.nose_ridge)));
        videoHelps.add(new VideoHelp(22,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.nose_height)));
        videoHelps.add(new VideoHelp(21,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.nose_width)));
        videoHelps.add(new VideoHelp(20,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.nose_wing)));
        videoHelps.add(new VideoHelp(19,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.nose_root)));
        videoHelps.add(new VideoHelp(18,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.nose_top_width)));
        videoHelps.add(new VideoHelp(17,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.mouth_height)));
        videoHelps.add(new VideoHelp(16,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.mouth_width)));
        videoHelps.add(new VideoHelp(15,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.mouth_angle)));
        videoHelps.add(new VideoHelp(14,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.chin_pointed)));
        videoHelps.add(new VideoHelp(13,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.chin_horizontal)));
        videoHelps.add(new VideoHelp(12,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.chin_vertical)));
        videoHelps.add(new VideoHelp(11,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.low_jaw_bone)));
        videoHelps.add(new VideoHelp(10,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.eye_lower_lid)));
        videoHelps.add(new VideoHelp(9,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.eye_angle)));
        videoHelps.add(new VideoHelp(8,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.eye_eyelid)));
        videoHelps.add(new VideoHelp(7,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.eyes_height)));
        videoHelps.add(new VideoHelp(6,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.eyes_distance)));
        videoHelps.add(new VideoHelp(5,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.eyes_slope)));
        videoHelps.add(new VideoHelp(4,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.manibuls_width)));
        videoHelps.add(new VideoHelp(3,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.cheek_bone)));
        videoHelps.add(new VideoHelp(2,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.temple)));
        videoHelps.add(new VideoHelp(1,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.others_position)));
        videoHelps.add(new VideoHelp(0,Uri.parse("android.resource://" +
                PACKAGE_NAME + "/" + R.raw.centerline)));
        VideoHelpAdapter adapter = new VideoHelpAdapter(this,videoHelps);
        recyclerView.setAdapter(adapter);
        // The scroll listener is added after the adapter is set, so it only reacts to scrolling of
        // the filled list.
        recyclerView.addOnScrollListener(new VideoHelpScrollListener());
        scrollToInitialVideo();
    }

    // The list is in reverse order, so the requested index is mirrored into a position
    private void scrollToInitialVideo(){
        Intent startIt = getIntent();
        int size = videoHelps.size();
        int itemIndex = startIt.getIntExtra(EXTRA_FROM_KEY,size - 1);
        int position = (size - 1) - itemIndex;
        recyclerView.scrollToPosition(position);
        // The play is posted because a view holder only exists after the scroll has been laid out;
        // any earlier lookup would find nothing.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                playVideoAt(position);
            }
        });
    }

    /**
     * The name says prepare, but the call pauses the holder. It is posted to the item's own view
     * so it runs after any layout already waiting; an off-screen position finds no holder and is
     * skipped.
     */
    private void prepareVideoAt(int videoIndex){
        VideoHelpAdapter.VideoHelpViewHolder videoViewHolder = (VideoHelpAdapter.VideoHelpViewHolder) recyclerView.findViewHolderForAdapterPosition(videoIndex);
        if (videoViewHolder != null){
            videoViewHolder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    videoViewHolder.pausePlaying();
                }
            });
        }
    }

    /**
     * Same lookup and posting as prepareVideoAt, but starts playback; other holders are not
     * stopped here, so pausing while scrolling is what keeps only one video playing.
     */
    private void playVideoAt(int videoIndex){
        VideoHelpAdapter.VideoHelpViewHolder videoViewHolder = (VideoHelpAdapter.VideoHelpViewHolder) recyclerView.findViewHolderForAdapterPosition(videoIndex);
        if (videoViewHolder != null){
            videoViewHolder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    videoViewHolder.startPlaying();
                }
            });
        }
    }

    @Override
    protected void initWidgets() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_video_help;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_btn_video_help_cancel:{
                finish();
                break;
            }
            default:{}
        }
    }

    /**
     * Only holders still visible at destroy are released; the layout manager is read after
     * super.onDestroy(), while the views still exist.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        Log.w("ymc_test","onDestroy firstPosition=" + firstPosition + "--lastPosition=" + lastPosition);
        for(int i = firstPosition; i <= lastPosition; i++){
            VideoHelpAdapter.VideoHelpViewHolder videoViewHolder = (VideoHelpAdapter.VideoHelpViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (videoViewHolder != null){
                videoViewHolder.release();
            }
        }
    }

    /**
     * Stops rather than pauses the visible videos when the screen leaves the foreground; onResume
     * then picks one to play again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        for(int i = firstPosition; i <= lastPosition; i++){
            VideoHelpAdapter.VideoHelpViewHolder videoViewHolder = (VideoHelpAdapter.VideoHelpViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (videoViewHolder != null){
                videoViewHolder.stopPlaying();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted so the choice is made after the list has been laid out again on return.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                playCenteredVideo();
            }
        });
    }
}
