/*
 * A TextureView that owns one MediaPlayer, created when its surface becomes available and dropped
 * on release. Callers open a Uri with openVideo; start, pause, stop and release are sent as
 * PlayerHandler messages, handled on the looper of the thread that built the view, which reaches
 * the view through a weak reference. Finishing preparation posts MSG_START, so an opened video
 * starts looping by itself. state follows INIT, PREPARING, PLAYING and PAUSE, and listener
 * callbacks report surface, buffering, progress, stop and destroy events.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.lang.ref.WeakReference;

public class VideoView extends TextureView implements TextureView.SurfaceTextureListener {

  public static final int MSG_START = 1;
  public static final int MSG_PAUSE = MSG_START + 1;
  public static final int MSG_STOP = MSG_PAUSE + 1;
  public static final int MSG_RELEASE = MSG_STOP + 1;
  private Context context;
  private MediaPlayer mediaPlayer;
  /**
   * Written only by openVideo, onSurfaceTextureAvailable, play, pause, stop and release.
   */
  private MediaState state = MediaState.INIT;
  private OnStateChangeListener stateListener;
  private PlayerHandler handler;
  private SurfaceTexture surfaceTexture = null;

  public VideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    handler = new PlayerHandler(this);
    registerSurfaceListener();
  }

  public void postStart() {
    handler.sendEmptyMessage(MSG_START);
  }

  public void postStop() {
    handler.sendEmptyMessage(MSG_STOP);
  }

  public void postPause() {
    handler.sendEmptyMessage(MSG_PAUSE);
  }

  public void postRelease() {
    handler.sendEmptyMessage(MSG_RELEASE);
  }

  public void registerSurfaceListener() {
    setSurfaceTextureListener(this);
  }

  public void openVideo(Uri uri) {
    // Does nothing until the surface has created the player. While a video is still preparing, it
    // asks for a stop instead of setting a second source.
    if (mediaPlayer == null) {
      return;
    }
    if (state == MediaState.PREPARING) {
      postStop();
      return;
    }
    // Looping means a started video never completes by itself.
    mediaPlayer.setLooping(true);
    if (surfaceTexture != null) {
      mediaPlayer.setSurface(new Surface(surfaceTexture));
    }
    try {
      // If either call throws, the exception is printed and state keeps its previous value instead
      // of moving to PREPARING.
      mediaPlayer.setDataSource(context, uri);
      mediaPlayer.prepareAsync();
      state = MediaState.PREPARING;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    if (mediaPlayer == null) {
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
          // Starting through the handler makes play run after any messages already queued.
          handler.sendEmptyMessage(MSG_START);
          if (stateListener != null) {
            stateListener.onPrepared();
          }
        }
      });
      mediaPlayer.setOnInfoListener(infoListener);
      mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
    }
    surfaceTexture = surface;
    mediaPlayer.setSurface(new Surface(surfaceTexture));
    state = MediaState.INIT;
    if (stateListener != null) {
      stateListener.onSurfaceReady();
    }
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    if (stateListener != null) {
      stateListener.onSurfaceTextureDestroyed(surface);
    }
    handler.sendEmptyMessage(MSG_RELEASE);
    surfaceTexture = null;
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {

  }

  public String getID() {
    // The identity hash in hex, used to tell views apart in log lines.
    return Integer.toHexString(System.identityHashCode(this));
  }

  public void pause() {
    if (mediaPlayer != null) {
      Log.w("ymc_test", "realPause=" + getID() + "--state=" + state);
      mediaPlayer.pause();
      state = MediaState.PAUSE;
    }
  }

  public void play() {
    if (mediaPlayer != null) {
      Log.w("ymc_test", "realPlay=" + getID() + "--state=" + state);
      mediaPlayer.start();
      state = MediaState.PLAYING;
    }
  }

  /**
   * An early return still passes through finally, so state becomes INIT and onStop fires even when
   * nothing was stopped. If stopping or resetting throws, the player reference is dropped, and
   * openVideo then does nothing until a new surface creates another player.
   */
  public void stop() {
    Log.w("ymc_test", "realStop=" + getID() + "--state=" + state);
    try {
      if (mediaPlayer == null) {
        return;
      }
      if (state == MediaState.INIT) {
        return;
      }
      mediaPlayer.stop();
      // reset returns the player to idle, so openVideo can set a new data source.
      mediaPlayer.reset();
    } catch (Exception e) {
      mediaPlayer = null;
    } finally {
      state = MediaState.INIT;
      if (stateListener != null) {
        stateListener.onStop();
      }
    }
  }

  public void release() {
    Log.w("ymc_test", "realRelease=" + getID() + "--state=" + state);
    try {
      if (mediaPlayer != null) {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer.setOnBufferingUpdateListener(null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Whatever happens above, the player reference is cleared and state goes back to INIT.
      mediaPlayer = null;
      state = MediaState.INIT;
    }
  }

  public MediaState getState() {
    return state;
  }

  public void setOnStateChangeListener(OnStateChangeListener l) {
    stateListener = l;
  }

  public MediaPlayer getMediaPlayer() {
    return mediaPlayer;
  }

  static class PlayerHandler extends Handler {

    /**
     * A weak reference keeps queued messages from holding the view in memory; messages that arrive
     * after the view is collected are dropped.
     */
    private WeakReference<VideoView> viewRef;

    public PlayerHandler(VideoView view) {
      super();
      viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
      VideoView view = viewRef.get();
      if (view == null) {
        return;
      }
      switch (msg.what) {
        case MSG_START:
          Log.w("ymc_test", "PLAYER_START=" + view.getID());
          view.play();
          break;
        case MSG_PAUSE:
          Log.w("ymc_test", "PLAYER_PAUSE=" + view.getID());
          view.pause();
          break;
        case MSG_STOP:
          Log.w("ymc_test", "PLAYER_STOP=" + view.getID());
          view.stop();
          break;
        case MSG_RELEASE:
          Log.w("ymc_test", "PLAYER_RELEASE=" + view.getID());
          view.release();
          break;
      }
    }
  }

  private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
      if (stateListener != null) {
        stateListener.onBufferingEnd();
        // MediaPlayer's buffering start and end info codes map to the matching listener callbacks;
        // returning false reports the event as unhandled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
          stateListener.onBufferingStart();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
          stateListener.onBufferingEnd();
        }
      }
      return false;
    }
  };
  private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
      // Progress (duration and position, in milliseconds) is reported only while PLAYING, and only
      // when a buffering update arrives.
      if (stateListener != null && state == MediaState.PLAYING) {
        stateListener.onProgress(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
      }
    }
  };

  public enum MediaState {
    INIT,
    PREPARING,
    PLAYING,
    PAUSE,
    RELEASE
  }

  public interface OnStateChangeListener {

    void onSurfaceReady();

    void onProgress(int duration, int progress);

    void onBufferingStart();

    void onBufferingEnd();

    void onPrepared();

    void onStop();

    void onSurfaceTextureDestroyed(SurfaceTexture surface);
  }
}
