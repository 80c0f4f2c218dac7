/*
 * Lists feature tutorials, each a square looping video with a cover image (baffle) that is shown
 * until playback has really begun. Binding sizes every cell to the screen width less 40 density
 * units and fills the icon, cover and text from the item's type. The cover reappears whenever the
 * video stops or its surface is destroyed. Outside code drives playback through the holder's
 * startPlaying, pausePlaying and stopPlaying, which share one adapter-wide playing flag with the
 * polling runnable that hides the cover. Recycled holders release their player.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.VideoHelp;

import java.util.List;

public class VideoHelpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Type codes are matched against VideoHelp.getType() in bindHelpContent. A value outside them
   * leaves a reused holder's previous icon, cover and text in place.
   */
  public static final int TYPE_FILTER = 0;
  public static final int TYPE_BLUR = 1;
  public static final int TYPE_SKIN = 2;
  public static final int TYPE_HEIGHTEN = 3;
  public static final int TYPE_RESHAPE = 4;
  public static final int TYPE_SCALE = 5;
  public static final int TYPE_BLACK_EYE = 6;
  public static final int TYPE_BRIGHTEN = 7;
  public static final int TYPE_WHITEN = 8;
  public static final int TYPE_WRINKLE = 9;
  public static final int TYPE_SCULPT = 10;
  public static final int TYPE_ACNE = 11;
  public static final int TYPE_SMOOTH = 12;
  public static final int TYPE_BOKEH = 13;
  public static final int TYPE_MATTE = 14;
  public static final int TYPE_GLOW = 15;
  public static final int TYPE_RELIGHT = 16;
  public static final int TYPE_COLOR = 17;
  public static final int TYPE_ERASER = 18;
  public static final int TYPE_GLITTER = 19;
  public static final int TYPE_MY_LOOK = 20;
  public static final int TYPE_SMART_SELECT = 21;
  public static final int TYPE_BEAUTY_MAGIC = 22;
  public static final int TYPE_MY_KIT = 23;
  public static final int TYPE_ENHANCE = 24;
  public static final int TYPE_PRISM = 25;
  public static final int TYPE_HAIR_DYE = 26;
  /**
   * Width of every cell, and both sides of the square video and cover, computed once from the
   * screen at construction.
   */
  private final int itemSize;
  private Context context;
  private List<VideoHelp> videoHelps;
  /**
   * One flag for the whole adapter, not one per holder, so the latest start, pause or stop call on
   * any holder decides what every BaffleHideRunnable sees.
   */
  private boolean playing = false;

  public VideoHelpAdapter(Context context, List<VideoHelp> videoHelps) {
    this.context = context;
    this.videoHelps = videoHelps;
    // Example: a 1080 px screen at density 3 gives 1080 - 40 * 3 = 960 px.
    itemSize = (int) (DisplayUtil.getScreenWidth(context) - 40 * DisplayUtil.getDensity(context));
  }

  @Override
  public VideoHelpViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_help, viewGroup, false);
    return new VideoHelpViewHolder(v);
  }

  @Override
  public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
    super.onViewRecycled(holder);
    ((VideoHelpViewHolder) holder).release();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    final VideoHelpViewHolder holder = (VideoHelpViewHolder) viewHolder;
    // Kept so startPlaying can later fetch this item's Uri from videoHelps.
    holder.position = position;
    applySize(holder, position);
    VideoHelp videoHelp = videoHelps.get(position);
    bindHelpContent(holder, videoHelp.getType());
    // Each bind replaces the previous listener. Only the stop and surface-destroyed callbacks
    // react, and both post the cover's visibility change onto the item view's message queue.
    holder.videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {

      @Override
      public void onSurfaceReady() {
      }

      @Override
      public void onProgress(int duration, int progress) {

      }

      @Override
      public void onBufferingStart() {

      }

      @Override
      public void onBufferingEnd() {

      }

      @Override
      public void onPrepared() {

      }

      @Override
      public void onStop() {
        holder.itemView.post(() -> holder.baffle.setVisibility(View.VISIBLE));
      }

      @Override
      public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The stop is queued before the MSG_RELEASE that VideoView sends once this callback
        // returns, so the player is stopped before it is released.
        holder.videoView.postStop();
        holder.itemView.post(() -> holder.baffle.setVisibility(View.VISIBLE));
      }
    });
  }

  /**
   * The layout params are changed in place rather than reassigned. The container gets only a
   * width, while the video and the cover become itemSize squares.
   */
  private void applySize(VideoHelpViewHolder holder, int position) {
    // 固定item大小
    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();
    param.width = itemSize;
    ViewGroup.LayoutParams textureParam = holder.videoView.getLayoutParams();
    textureParam.width = itemSize;
    textureParam.height = itemSize;

    ViewGroup.LayoutParams baffleParam = holder.baffle.getLayoutParams();
    baffleParam.width = itemSize;
    baffleParam.height = itemSize;

    holder.descriptionText.getLayoutParams().width = itemSize;
  }

  private void bindHelpContent(VideoHelpViewHolder holder, int type) {
    // The icon is made visible on every bind, and each case then sets the icon, the cover and the
    // text together.
    holder.helpImage.setVisibility(View.VISIBLE);
    switch (type) {
      case TYPE_FILTER:
        holder.helpImage.setImageResource(R.drawable.ic_help_filter);
        holder.baffle.setImageResource(R.drawable.beauty_help_filter);
        holder.descriptionText.setText(R.string.help_description_filter);
        break;
      case TYPE_BLUR:
        holder.helpImage.setImageResource(R.drawable.ic_help_defocus);
        holder.baffle.setImageResource(R.drawable.beauty_help_blur);
        holder.descriptionText.setText(R.string.help_description_blur);
        break;
      case TYPE_SKIN:
        holder.helpImage.setImageResource(R.drawable.ic_help_skin);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_skin);
        holder.descriptionText.setText(R.string.help_description_skin);
        break;
      case TYPE_HEIGHTEN:
        holder.helpImage.setImageResource(R.drawable.ic_help_heighten);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_heighten);
        holder.descriptionText.setText(R.string.help_description_heighten);
        break;
      case TYPE_RESHAPE:
        holder.helpImage.setImageResource(R.drawable.ic_help_reshape);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_reshape);
        holder.descriptionText.setText(R.string.help_description_reshape);
        break;
      case TYPE_SCALE:
        holder.helpImage.setImageResource(R.drawable.ic_help_scale);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_scale);
        holder.descriptionText.setText(R.string.help_description_scale);
        break;
      case TYPE_BLACK_EYE:
        holder.helpImage.setImageResource(R.drawable.ic_help_black_eye);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_eyebag);
        holder.descriptionText.setText(R.string.help_description_black_eye);
        break;
      case TYPE_BRIGHTEN:
        holder.helpImage.setImageResource(R.drawable.ic_help_brighten);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_brighten);
        holder.descriptionText.setText(R.string.help_description_brighten);
        break;
      case TYPE_WHITEN:
        holder.helpImage.setImageResource(R.drawable.ic_help_whiten);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_whiten);
        holder.descriptionText.setText(R.string.help_description_white);
        break;
      case TYPE_WRINKLE:
        holder.helpImage.setImageResource(R.drawable.ic_help_remove_wrinkle);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_remove_wrinkle);
        holder.descriptionText.setText(R.string.help_description_wrinkle);
        break;
      case TYPE_SCULPT:
        holder.helpImage.setImageResource(R.drawable.ic_help_sculpt);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_sculpt);
        holder.descriptionText.setText(R.string.help_description_sculpt);
        break;
      case TYPE_ACNE:
        holder.helpImage.setImageResource(R.drawable.ic_help_acne);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_acne);
        holder.descriptionText.setText(R.string.help_description_acne);
        break;
      case TYPE_SMOOTH:
        holder.helpImage.setImageResource(R.drawable.ic_help_smooth);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_smooth);
        holder.descriptionText.setText(R.string.help_description_smooth);
        break;
      case TYPE_BOKEH:
        holder.helpImage.setImageResource(R.drawable.ic_help_bokeh);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_bokeh);
        holder.descriptionText.setText(R.string.help_description_bokeh);
        break;
      case TYPE_MATTE:
        holder.helpImage.setImageResource(R.drawable.ic_matte_badge_tutorial);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_matte);
        holder.descriptionText.setText(R.string.help_description_matte);
        break;
      case TYPE_GLOW:
        holder.helpImage.setImageResource(R.drawable.ic_help_highlighter);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_highlighter);
        holder.descriptionText.setText(R.string.help_description_glow);
        break;
      case TYPE_RELIGHT:
        holder.helpImage.setImageResource(R.drawable.ic_help_relight);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_relight);
        holder.descriptionText.setText(R.string.help_move_light);
        break;
      case TYPE_COLOR:
        holder.helpImage.setImageResource(R.drawable.ic_help_color);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_color);
        holder.descriptionText.setText(R.string.help_description_color);
        break;
      case TYPE_ERASER:
        holder.helpImage.setImageResource(R.drawable.badge_features_s);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_eraser);
        holder.descriptionText.setText(R.string.help_description_eraser);
        break;
      case TYPE_GLITTER:
        holder.helpImage.setImageResource(R.drawable.badge_features_glitter);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_glitter);
        holder.descriptionText.setText(R.string.help_description_glitter);
        break;
      case TYPE_MY_LOOK:
        holder.helpImage.setImageResource(R.drawable.badge_features_my_look);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_mylook);
        holder.descriptionText.setText(R.string.help_description_my_look);
        break;
      case TYPE_BEAUTY_MAGIC:
        holder.helpImage.setImageResource(R.drawable.ic_help_beauty_magic);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_beauty_magic);
        holder.descriptionText.setText(R.string.bm_2_help_description);
        break;
      // Smart select reuses the bokeh icon but has its own cover and text.
      case TYPE_SMART_SELECT:
        holder.helpImage.setImageResource(R.drawable.ic_help_bokeh);
        holder.baffle
            .setImageResource(R.drawable.beauty_help_smart_select);
        holder.descriptionText.setText(R.string.edit_bokeh_smart_select_tutorial);
        break;
      case TYPE_MY_KIT:
        holder.helpImage.setImageResource(R.drawable.help_my_kit);
        holder.baffle.setImageResource(R.drawable.mykit_help_select);
        holder.descriptionText.setText(R.string.my_kit_tutorial);
        break;
      case TYPE_ENHANCE:
        holder.helpImage.setImageResource(R.drawable.ic_help_enhance);
        holder.baffle.setImageResource(R.drawable.beauty_help_enhance2);
        holder.descriptionText.setText(R.string.enhance2_tutorial);
        break;
      case TYPE_PRISM:
        holder.helpImage.setImageResource(R.drawable.ic_help_prism);
        holder.baffle.setImageResource(R.drawable.cover_prism);
        holder.descriptionText.setText(R.string.prism2_tutorial);
        break;
      case TYPE_HAIR_DYE:
        holder.helpImage.setImageResource(R.drawable.badge_tutorial_hair_dye);
        holder.baffle.setImageResource(R.drawable.cover_hair_dye);
        holder.descriptionText.setText(R.string.hair_dye_tutorial);
        break;
    }
  }

  @Override
  public int getItemCount() {
    return videoHelps.size();
  }

  /**
   * Holds one cell's views and drives its video. position ties the holder to its videoHelps entry,
   * and hideRunnable and hideAttempts track the polling that hides the cover.
   */
  public class VideoHelpViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout container;
    private VideoView videoView;
    private ImageView helpImage;
    private ImageView baffle;
    private TextView descriptionText;
    private BaffleHideRunnable hideRunnable;
    private int position;

    /**
     * States INIT and RELEASE open the item's Uri, which does nothing until the surface has
     * created the player. PAUSE resumes. PREPARING and PLAYING are left as they are. The cover
     * poll then restarts from zero attempts, with its first check 50 ms later.
     */
    public void startPlaying() {
      playing = true;
      if (videoView.getState() == VideoView.MediaState.INIT || videoView.getState() == VideoView.MediaState.RELEASE) {
        videoView.openVideo(videoHelps.get(position).getUri());

      } else if (videoView.getState() == VideoView.MediaState.PAUSE) {
        videoView.postStart();
      }

      if (hideRunnable == null) {
        hideRunnable = new BaffleHideRunnable();
      }
      // Removing any pending run first keeps a single polling chain per holder when startPlaying
      // is called repeatedly.
      itemView.removeCallbacks(hideRunnable);
      hideAttempts = 0;
      itemView.postDelayed(hideRunnable, 50);
    }

    public void release() {
      videoView.postRelease();
    }

    /**
     * Only a PLAYING player is stopped. Cancelling the poll does not touch the cover; VideoView's
     * onStop callback, handled in onBindViewHolder, makes it visible again.
     */
    public void stopPlaying() {
      playing = false;
      if (videoView.getState() == VideoView.MediaState.PLAYING) {
        videoView.postStop();
      }

      if (hideRunnable == null) {
        hideRunnable = new BaffleHideRunnable();
      }
      itemView.removeCallbacks(hideRunnable);
    }

    /**
     * Pausing does not trigger onStop, so the cover stays hidden and the paused frame remains on
     * screen.
     */
    public void pausePlaying() {
      playing = false;
      if (videoView.getState() == VideoView.MediaState.PLAYING) {
        videoView.postPause();
      }

      if (hideRunnable == null) {
        hideRunnable = new BaffleHideRunnable();
      }
      itemView.removeCallbacks(hideRunnable);
    }

    /**
     * Reset by startPlaying and counted by BaffleHideRunnable.
     */
    private int hideAttempts = 0;

    private class BaffleHideRunnable implements Runnable {

      @Override
      public void run() {
        // Polling ends early only when playback is off and the cover is already hidden. With
        // playing false but the cover still visible, it keeps polling.
        if (!playing && baffle.getVisibility() != View.VISIBLE) {
          return;
        }
        // Counts 0 through 100 pass this check, so there are at most 101 polls, about 5 seconds at
        // 50 ms apart.
        if (hideAttempts > 100) {
          return;
        }
        hideAttempts++;
        MediaPlayer player = videoView.getMediaPlayer();
        // A null player (surface not ready yet, or already released) ends the chain without
        // reposting, so the cover stays until the next startPlaying.
        if (player == null) {
          return;
        }
        // Example: at position 40 ms the check repeats 50 ms later; at 120 ms the cover turns
        // INVISIBLE and still keeps its layout space.
        if (player.getCurrentPosition() < 100) {
          itemView.postDelayed(this, 50);
        } else {
          baffle.setVisibility(View.INVISIBLE);
        }
      }
    }

    public VideoHelpViewHolder(View v) {
      super(v);
      container = (RelativeLayout) v.findViewById(R.id.rl_item_video);
      videoView = (VideoView) v.findViewById(R.id.vv_show_help);
      baffle = (ImageView) v.findViewById(R.id.iv_baffle);
      helpImage = (ImageView) v.findViewById(R.id.iv_video_help);
      descriptionText = (TextView) v.findViewById(R.id.tv_help_tips);
    }
  }
}
