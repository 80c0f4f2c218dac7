/*
 * Full-screen popup that introduces a feature described by a NewFeatureModel, resolving its icon,
 * title, text and video by resource name over a partly transparent black background. The goto
 * button dismisses the popup, opens the model's route through EditARouter, logs analytics events
 * and informs the optional OnRouteListener; the other two buttons only dismiss. Playback is driven
 * by the VideoView state callbacks: a ready surface opens or resumes the clip, and a destroyed
 * surface releases it.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvaria.library.common.util.AppUtils;
import com.lanvaria.library.imageloader.ImageLoader;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.NewFeatureModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;

import core.event.analytics.agent.StatisticsAgent;

public class NewFeaturePopupWindow extends PopupWindow implements View.OnClickListener {

  /**
   * This may be null; it is checked before use.
   */
  private OnRouteListener listener;

  public interface OnRouteListener {
    /**
     * 线路被选定
     */
    void onRouteSelected(String route);
  }

  private View popupView;
  private Button gotoButton;
  private VideoView videoView;
  private Context context;
  private TextView titleView;
  private NewFeatureModel model;
  private ImageView iconView;
  private TextView contentView;
  private TextView nextTimeView;
  private ImageView cancelButton;
  private Uri videoUri;

  public NewFeaturePopupWindow(Context context, NewFeatureModel newFeatureModel, OnRouteListener listener) {
    super(context);
    // The model is rejected up front because the video URI and every bound view are built from it.
    if (newFeatureModel == null) {
      throw new IllegalArgumentException("newFeatureModel is null ?...");
    }
    this.model = newFeatureModel;
    this.context = context;
    // The raw resource is looked up once by the name in model.video, and its numeric id becomes
    // the last segment of the android.resource URI.
    this.videoUri = Uri.parse("android.resource://"
        + AppUtils.getPackageName() + "/"
        + context.getResources().getIdentifier(newFeatureModel.video, "raw", AppUtils.getPackageName()));
    popupView = LayoutInflater.from(context).inflate(R.layout.pop_window_new_feature, null);
    setContentView(popupView);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    setAnimationStyle(R.style.main_tips_pop_anim);
    setBackgroundDrawable(new ColorDrawable(0xCC000000));
    this.listener = listener;

    // initViews must run before bindModel, which writes into the views it finds.
    initViews();
    bindModel(newFeatureModel);
  }

  private void releaseVideo() {
    if (videoView != null) {
      videoView.postRelease();
    }
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.nf_popup_next_time: {
        dismiss();
      }
      break;
      case R.id.nf_popup_goto: {
        dismiss();
        Bundle bundle = new Bundle();
        // Navigation starts after the popup is dismissed, with an empty Bundle and
        // withNeedImg2OriAnim(true).
        EditARouter.getInstance().newBuilder(model.router)
            .withNeedImg2OriAnim(true)
            .withBundle(bundle)
            .navigate();

        StatisticsAgent.onEvent("retouch_hairdye_enter");

        // The listener hears the route after navigation has started, between the two analytics
        // events.
        if (listener != null) {
          listener.onRouteSelected(model.router);
        }
        StatisticsAgent.onEvent("edit_enter_feature_prompt_click");
      }
      break;
      case R.id.nf_cancel: {
        dismiss();
      }
      break;
    }
  }

  private void initViews() {
    cancelButton = popupView.findViewById(R.id.nf_cancel);
    nextTimeView = popupView.findViewById(R.id.nf_popup_next_time);
    gotoButton = popupView.findViewById(R.id.nf_popup_goto);

    cancelButton.setOnClickListener(this);
    nextTimeView.setOnClickListener(this);
    gotoButton.setOnClickListener(this);

    iconView = popupView.findViewById(R.id.nf_popup_icon);
    titleView = popupView.findViewById(R.id.nf_popup_title);
    videoView = popupView.findViewById(R.id.vv_user_video);
    contentView = popupView.findViewById(R.id.nf_popup_content);
  }

  private void bindModel(NewFeatureModel model) {
    // All three are resolved by resource name; a title or content name with no matching string
    // resource makes getString throw Resources.NotFoundException.
    int identifier = context.getResources().getIdentifier(model.icon, "drawable", AppUtils.getPackageName());
    ImageLoader.getInstance().displayFade(context, iconView, identifier);
    titleView.setText(context.getResources().getString(context.getResources().getIdentifier(model.title, "string", AppUtils.getPackageName())));
    contentView.setText(context.getResources().getString(context.getResources().getIdentifier(model.content, "string", AppUtils.getPackageName())));

    videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
      @Override
      public void onSurfaceReady() {
        // Playback waits for the surface; if a surface is rebuilt later, playVideo runs again and
        // reopens the released player.
        playVideo(videoUri);
      }

      @Override
      public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releaseVideo();
      }

      @Override
      public void onPrepared() {

      }

      @Override
      public void onProgress(int current, int total) {

      }

      @Override
      public void onBufferingStart() {

      }

      @Override
      public void onBufferingEnd() {

      }

      @Override
      public void onStop() {

      }
    });

    // This is posted so it runs after layout, once the width is known; the height is then set to
    // the width, making the video square, and a width of 0 skips the change. The cast requires the
    // video view's parent to be a LinearLayout.
    videoView.post(() -> {
      int videoWith = videoView.getWidth();
      if (videoWith > 0) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoView.getLayoutParams();
        params.width = videoWith;
        params.height = videoWith;
        videoView.setLayoutParams(params);
      }
    });
  }

  private void playVideo(Uri uri) {
    // Opens the URI on a fresh or released player, resumes a paused one, and does nothing in any
    // other state.
    if (videoView.getState() == VideoView.MediaState.INIT
        || videoView.getState() == VideoView.MediaState.RELEASE) {
      videoView.openVideo(uri);
    } else if (videoView.getState() == VideoView.MediaState.PAUSE) {
      videoView.postStart();
    }
  }
}
