/*
 * Full-screen popup that introduces a popular feature from a PopularFeatureModel, using its string
 * resource ids and raw video value directly. Building it stores false under the preference key
 * Introduce_popular_feature and logs a show event, so each construction counts as one showing. The
 * goto button dismisses the popup, opens the model's route through EditARouter with the route's
 * query parameters copied into a Bundle, and logs entry events chosen by the title resource. The
 * other buttons only dismiss. Playback follows the VideoView surface callbacks.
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
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.PopularFeatureModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;

import core.event.analytics.agent.StatisticsAgent;

import java.util.Set;

public class PopularFeaturePopupWindow extends PopupWindow implements View.OnClickListener {


  private View popupView;
  private Button gotoButton;
  private VideoView videoView;
  private Context context;
  private TextView titleView;
  private PopularFeatureModel model;
  private TextView contentView;
  private TextView nextTimeView;
  private ImageView cancelButton;
  private Uri videoUri;

  public PopularFeaturePopupWindow(Context context, PopularFeatureModel newFeatureModel) {
    super(context);
    if (newFeatureModel == null) {
      throw new IllegalArgumentException("featureModel is null ?...");
    }
    this.model = newFeatureModel;
    this.context = context;
    // The model's videoRaw value is appended as is after the package name to form the
    // android.resource URI.
    this.videoUri = Uri.parse("android.resource://"
        + AppUtils.getPackageName() + "/"
        + newFeatureModel.videoRaw);
    popupView = LayoutInflater.from(context).inflate(R.layout.pop_window_popular_feature, null);
    setContentView(popupView);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    setAnimationStyle(R.style.main_tips_pop_anim);
    setBackgroundDrawable(new ColorDrawable(0xCC000000));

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

        EditARouter.getInstance().newBuilder(model.router)
            .withBundle(parseBundle(this.model.router))
            .navigate();
        // The extra entry event depends on the title resource: smooth and reshape each log their
        // own event, and any other title logs none.
        if (model.titleRes == R.string.edit_main_smooth) {
          StatisticsAgent.onEvent("retouch_smooth_enter");
        } else if (model.titleRes == R.string.edit_main_reshape) {
          StatisticsAgent.onEvent("retouch_reshape_enter");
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

    titleView = popupView.findViewById(R.id.nf_popup_title);
    videoView = popupView.findViewById(R.id.vv_user_video);
    contentView = popupView.findViewById(R.id.nf_popup_content);
  }

  private void bindModel(PopularFeatureModel model) {
    // These are used as resource ids directly, with no lookup by name.
    titleView.setText(context.getResources().getString(model.titleRes));
    contentView.setText(context.getResources().getString(model.contentRes));

    videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
      @Override
      public void onSurfaceReady() {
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

    // After layout, the height is set to the measured width so the video is square; a width of 0
    // skips the change, and the parent must be a LinearLayout.
    videoView.post(() -> {
      int videoWith = videoView.getWidth();
      if (videoWith > 0) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoView.getLayoutParams();
        params.width = videoWith;
        params.height = videoWith;
        videoView.setLayoutParams(params);
      }
    });

    // This runs inside the constructor, so the flag is cleared even if the popup is never shown.
    AppConfig.getPrefs().putBoolean("Introduce_popular_feature", false);

    StatisticsAgent.onEvent("edit_enter_feature_prompt_show");
  }

  private Bundle parseBundle(String url) {
    Uri uri = Uri.parse("http://" + url);
    Set<String> parameterNames = uri.getQueryParameterNames();
    Bundle bundle = new Bundle();
    if (parameterNames != null && !parameterNames.isEmpty()) {
      for (String name : parameterNames) {
        bundle.putString(name, uri.getQueryParameter(name));
      }
    }
    return bundle;
  }

  private void playVideo(Uri uri) {
    // Opens on a fresh or released player, resumes a paused one, and leaves any other state alone.
    if (videoView.getState() == VideoView.MediaState.INIT
        || videoView.getState() == VideoView.MediaState.RELEASE) {
      videoView.openVideo(uri);
    } else if (videoView.getState() == VideoView.MediaState.PAUSE) {
      videoView.postStart();
    }
  }
}
