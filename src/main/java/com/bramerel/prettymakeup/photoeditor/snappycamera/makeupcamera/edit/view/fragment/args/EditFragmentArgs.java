/*
 * Holds an edit screen's url and an extras Bundle, both set once in the constructor and read back
 * through getters.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.args;

import android.os.Bundle;

public class EditFragmentArgs {

  private String url;
  private Bundle extras;

  public EditFragmentArgs(String url, Bundle extras) {
    this.url = url;
    this.extras = extras;
  }

  public Bundle getExtras() {
    return extras;
  }

  public String getUrl() {
    return url;
  }
}
