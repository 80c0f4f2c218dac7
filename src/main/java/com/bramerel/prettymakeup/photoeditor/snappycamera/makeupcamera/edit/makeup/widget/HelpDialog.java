/*
 * Builds the help panel in code as a vertical stack: picture, video, tip and, added last by the
 * builder, a close button. The builder stores resource ids and applies only the ones that are
 * non-zero. When a video was set, build starts playback right away. onHide pauses playback and
 * reset restarts it from the beginning; the close button calls onHide before the listener.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

/**
 * Content view of a help dialog: a picture, a looping help video over it, a tip and a close
 * button. Built through HelpDialogBuilder.
 */
public class HelpDialog extends LinearLayout {

    public interface OnCloseListener {
        void onClose();
    }

    private final ImageView imageView;
    private final VideoView videoView;
    private final TextView tipView;
    /**
     * Kept so reset can load the same video again. It is set only by build and stays null when no
     * video was given, and then reset does nothing.
     */
    private Uri videoUri;

    private HelpDialog(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Opaque background, so the screen behind does not show through the panel.
        setBackgroundColor(0xFFFFFFFF);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Stops the video while the dialog is hidden behind another screen.
     */
    public void onHide() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * Starts the video again from its beginning.
     */
    public void reset() {
        if (videoUri != null) {
            // Setting the URI again makes playback begin from the start instead of continuing from
            // where onHide paused it.
            videoView.setVideoURI(videoUri);
            videoView.start();
        }
    }

    public static class HelpDialogBuilder {
        private final Context context;
        /**
         * This field and the next two keep 0 to mean "not set"; build skips any of them left at 0,
         * and its view stays empty.
         */
        private int imageRes;
        private int tipRes;
        private int videoRes;
        private OnCloseListener onCloseListener;

        public HelpDialogBuilder(Context context) {
            this.context = context;
        }

        public HelpDialogBuilder setImage(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public HelpDialogBuilder setTip(int tipRes) {
            this.tipRes = tipRes;
            return this;
        }

        public HelpDialogBuilder setVideo(int videoRes) {
            this.videoRes = videoRes;
            return this;
        }

        public HelpDialogBuilder setOnCloseListener(OnCloseListener onCloseListener) {
            this.onCloseListener = onCloseListener;
            return this;
        }

        public HelpDialog build() {
            HelpDialog dialog = new HelpDialog(context);
            if (imageRes != 0) {
                dialog.imageView.setImageResource(imageRes);
            }
            if (tipRes != 0) {
                dialog.tipView.setText(tipRes);
            }
            if (videoRes != 0) {
                dialog.videoUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + videoRes);
                // Starts the video immediately, before the dialog is attached or shown.
                dialog.reset();
            }
            // Added after the constructor's three views, so it always sits below the tip.
            TextView close = new TextView(context);
            close.setGravity(Gravity.CENTER);
            close.setText(R.string.ok);
            close.setOnClickListener(v -> {
                // Pauses the video before the listener runs. This click handler never removes or
                // dismisses the view itself; that is left to the listener.
                dialog.onHide();
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            });
            dialog.addView(close, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }
}
