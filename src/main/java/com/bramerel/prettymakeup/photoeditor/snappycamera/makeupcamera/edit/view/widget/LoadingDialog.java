/*
 * Non-cancellable progress dialog whose views are looked up only in onCreate. Until that runs,
 * setLoadingText and setProgress do nothing because the view fields are still null.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class LoadingDialog extends Dialog {

  private static final String TAG = "ProgressDialog";

  private ProgressBar progressBar;
  private TextView progressText;
  private TextView loadingText;

  public LoadingDialog(@NonNull Context context) {
    super(context);
  }

  public LoadingDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
  }

  public void setLoadingText(CharSequence string) {
    if (loadingText != null) loadingText.setText(string);
  }

  public void setProgress(int progress) {
    // Only positive values are shown, as plain decimal text; 0 or a negative value leaves the
    // previous text in place.
    if (progressBar != null && progress > 0) {
      progressText.setText(progress + "");
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.progress_dialog_layout);
    progressBar = findViewById(R.id.loading_bar);
    progressText = findViewById(R.id.progress_tv);
    loadingText = findViewById(R.id.loading_tv);
    // Back presses and outside touches no longer close it, so the caller must call dismiss.
    setCancelable(false);
  }
}
