/*
 * Shows one page of a feature guide: a looping video from an app raw resource, a caption and a
 * skip button whose look depends on the page's Timeline position. The FeatureGuideModel travels in
 * the arguments bundle and is read in onViewCreated, which builds the VideoView at runtime inside
 * a FrameLayout from the layout. Every playback change goes through a request method that drops
 * queued start, stop, pause and resume messages and posts one message to messageHandler, which
 * then calls the matching video method. onResume, onPause and onDestroyView map to resume, pause
 * and stop requests, and each request does nothing once videoView is null.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.lanvaria.library.common.util.AppUtils;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.FeatureGuideModel;

public class FeatureGuideFragment extends Fragment {

    /**
     * newInstance stores the model under this key, and initData reads it back.
     */
    private static final String ARG_MODEL_KEY = "MODEL_KEY";

    private FrameLayout videoContainer;
    private VideoView videoView;
    private TextView skipView;

    private FeatureGuideModel guideModel;
    private Uri videoUri;
    private OnSkipListener actionListener;

    /**
     * Built once per instance from the package name; appending a raw resource id gives a URI that
     * VideoView can open for a video bundled in the app.
     */
    private final String videoUriPrefix = "android.resource://" + AppUtils.getPackageName() + "/";

    /**
     * cancelPendingMessages clears every code except MSG_RESTART, so a queued restart survives
     * later start, stop, pause or resume requests.
     */
    private final int MSG_START = 0x2000;
    private final int MSG_RESTART = 0x2001;
    private final int MSG_PAUSE = 0x2002;
    private final int MSG_RESUME = 0x2003;
    private final int MSG_STOP = 0x2004;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * playback calls run there in the order they were posted.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    startVideo();
                    break;
                case MSG_STOP:
                    stopVideo();
                    break;
                case MSG_PAUSE:
                    pauseVideo();
                    break;
                case MSG_RESUME:
                    resumeVideo();
                    break;
                case MSG_RESTART:
                    seekToStart();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The model goes into the arguments bundle rather than a field, so it comes back when the
     * system recreates the fragment.
     */
    public static FeatureGuideFragment newInstance(FeatureGuideModel model) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_MODEL_KEY, model);
        FeatureGuideFragment fragment = new FeatureGuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When no listener is set, the skip button finishes the host activity instead; onDestroyView
     * clears it, so it must be set again for a new view.
     */
    public void setActionListener(OnSkipListener actionListener) {
        this.actionListener = actionListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feature_guide_page, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestStop();
        if (videoView != null) {
            // Detaching the player callbacks keeps a late prepared, completion or error event from
            // posting requests after the view is torn down.
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setOnErrorListener(null);
            videoView = null;
        }
        // Takes out the VideoView added in onViewCreated, so a new view does not reuse it.
        if (videoContainer != null)videoContainer.removeAllViews();
        actionListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        requestPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestResume();
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            guideModel = bundle.getParcelable(ARG_MODEL_KEY);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData has to run first because guideModel is read just below; the fragment therefore
        // has to be built through newInstance, or guideModel stays null.
        initData();
        videoContainer = view.findViewById(R.id.vv_feature_guide_fl);
        // The VideoView uses the application context rather than the activity and fills the
        // container through MATCH_PARENT params.
        videoView = new VideoView(BaseApplication.getApplication().getApplicationContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(layoutParams);
        videoContainer.addView(videoView);
        skipView = view.findViewById(R.id.tv_skip);
        skipView.setText(guideModel.buttonTextResourceId);
        TextView guideContentView = view.findViewById(R.id.tv_guide_content);
        guideContentView.setText(this.guideModel.contentTextResourceId);
        FeatureGuideModel.Timeline timeline = this.guideModel.type;
        // FIRST and the default branch both keep the bottom-centred text; only LAST turns the
        // button into a full-width filled button with 36 dp side margins and bold white text.
        if (timeline == FeatureGuideModel.Timeline.FIRST) {
            skipView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else if (timeline == FeatureGuideModel.Timeline.LAST) {
            skipView.setBackgroundResource(R.drawable.bg_guide_skip);
            skipView.setGravity(Gravity.CENTER);
            // The cast needs the skip view's parent in the layout to be a ConstraintLayout; the
            // existing params object is changed in place.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) skipView.getLayoutParams();
            params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            params.leftMargin = DisplayUtil.dpToPx(36f);
            params.rightMargin = DisplayUtil.dpToPx(36f);
            skipView.setTextColor(0xFFFFFFFF);
            skipView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            skipView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // For a resource id of 2131689472 this parses to the prefix followed by "2131689472".
        videoUri = Uri.parse(videoUriPrefix + this.guideModel.videoRawResourceId);
        videoView.setVideoURI(videoUri);
        // 设置监听
        videoView.setOnPreparedListener(mp -> requestStart());
        videoView.setOnCompletionListener(mp -> {
            requestStart();
        });
        // Returning true marks the error as handled, so VideoView does not go on to its default
        // error handling.
        videoView.setOnErrorListener((mp, what, extra) -> {
            requestStop();
            return true;
        });
        skipView.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onSkip();
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * A new request replaces any of these four still waiting in the queue, so only the latest one
     * runs.
     */
    private void cancelPendingMessages() {
        if (messageHandler.hasMessages(MSG_START)) {
            messageHandler.removeMessages(MSG_START);
        }
        if (messageHandler.hasMessages(MSG_STOP)) {
            messageHandler.removeMessages(MSG_STOP);
        }
        if (messageHandler.hasMessages(MSG_PAUSE)) {
            messageHandler.removeMessages(MSG_PAUSE);
        }
        if (messageHandler.hasMessages(MSG_RESUME)) {
            messageHandler.removeMessages(MSG_RESUME);
        }
    }

    /**
     * Lets the owner rewind to the first frame; it seeks only and does not start playback by
     * itself.
     */
    public void requestRestart() {
        cancelPendingMessages();
        if (!messageHandler.hasMessages(MSG_RESTART) && videoView != null) {
            messageHandler.sendEmptyMessage(MSG_RESTART);
        }
    }

    private void seekToStart() {
        try {
            if (videoView != null) {
                videoView.seekTo(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestStart() {
        cancelPendingMessages();
        if (!messageHandler.hasMessages(MSG_START) && videoView != null) {
            messageHandler.sendEmptyMessage(MSG_START);
        }
    }

    private void startVideo() {
        try {
            if (videoView != null) {
                videoView.start();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestStop() {
        cancelPendingMessages();
        if (!messageHandler.hasMessages(MSG_STOP) && videoView != null) {
            messageHandler.sendEmptyMessage(MSG_STOP);
        }
    }

    /**
     * After the player is released, every queued message, including a restart, is removed so
     * nothing runs on the stopped player.
     */
    private void stopVideo() {
        try {
            if (videoView != null) {
                // 停止播放视频，释放相关资源
                videoView.stopPlayback();
                messageHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped while the video is already playing; any exception is printed and swallowed, like the
     * other video methods.
     */
    private void resumeVideo() {
        try {
            if (!videoView.isPlaying()) {
                videoView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPause() {
        cancelPendingMessages();
        if (!messageHandler.hasMessages(MSG_PAUSE) && videoView != null) {
            messageHandler.sendEmptyMessage(MSG_PAUSE);
        }
    }

    private void requestResume() {
        cancelPendingMessages();
        if (!messageHandler.hasMessages(MSG_RESUME) && videoView != null) {
            messageHandler.sendEmptyMessage(MSG_RESUME);
        }
    }

    /**
     * canPause guards against pausing a player that reports it cannot pause.
     */
    private void pauseVideo() {
        try {
            if (videoView.canPause()){
                videoView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
