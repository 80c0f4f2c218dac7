/*
 * Wraps a single camera host, which must be a platform Activity, a platform Fragment or an
 * AndroidX Fragment, and gives camera code one set of calls for views, permissions, context and
 * lifecycle state. The constructor fixes the host once, and each method checks its runtime type
 * and forwards to the matching framework call, so callers never branch on the host kind
 * themselves.
 */
package com.renvozo.library.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CameraContainer2
{
  /**
   * Always one of the three accepted host types, because the constructor rejects anything else and
   * nothing here reassigns it.
   */
  private Object container;
  
  public CameraContainer2(Object container)
  {
    // Any other object, such as a View or a plain Context, falls through to the
    // IllegalArgumentException, so no instance can exist with an unsupported host.
    if (((container instanceof Activity)) || ((container instanceof Fragment)) || ((container instanceof androidx.fragment.app.Fragment)))
    {
      this.container = container;
      return;
    }
    throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [android.support.v4.app.Fragment] can be set as camera container.");
  }
  
  /**
   * For a fragment host this is the fragment's activity, which is null while the fragment is not
   * attached.
   */
  @Nullable
  public Activity getActivity2()
  {
    Object host = container;
    if ((host instanceof Activity)) {
      return (Activity)host;
    }
    if ((host instanceof Fragment)) {
      return ((Fragment)host).getActivity();
    }
    if ((host instanceof androidx.fragment.app.Fragment)) {
      return ((androidx.fragment.app.Fragment)host).getActivity();
    }
    throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [android.support.v4.app.Fragment] can be set as camera container.");
  }
  
  /**
   * An Activity host searches its whole window, but a fragment host searches only its own root
   * view and returns null when that view does not exist yet or any more.
   */
  public View findViewById2(int id)
  {
    Object host = container;
    if ((host instanceof Activity)) {
      return ((Activity)host).findViewById(id);
    }
    View view;
    if ((host instanceof Fragment)) {
      view = ((Fragment)host).getView();
    } else if ((host instanceof androidx.fragment.app.Fragment)) {
      view = ((androidx.fragment.app.Fragment)host).getView();
    } else {
      view = null;
    }
    if (view != null) {
      return view.findViewById(id);
    }
    return null;
  }
  
  /**
   * Routing through the fragment's own requestPermissions sends the result to that fragment's
   * callback rather than the activity's. These framework methods need API 23, so callers must
   * check the SDK level first.
   */
  @TargetApi(23)
  public void requestPermissions2(@NonNull String[] permissions, int requestCode)
  {
    Object host = container;
    if ((host instanceof Activity)) {
      ((Activity)host).requestPermissions(permissions, requestCode);
    } else if ((host instanceof Fragment)) {
      ((Fragment)host).requestPermissions(permissions, requestCode);
    } else if ((host instanceof androidx.fragment.app.Fragment)) {
      ((androidx.fragment.app.Fragment)host).requestPermissions(permissions, requestCode);
    } else {
      throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [android.support.v4.app.Fragment] can be set as camera container.");
    }
  }
  
  /**
   * Fragment hosts are asked through their activity, so the fragment must be attached for the
   * final call to have an activity to use.
   */
  @TargetApi(23)
  public boolean shouldShowPermissionRationale(@NonNull String permission)
  {
    Object host = container;
    Activity activity;
    if ((host instanceof Activity)) {
      activity = (Activity)host;
    } else if ((host instanceof Fragment)) {
      activity = ((Fragment)host).getActivity();
    } else if ((host instanceof androidx.fragment.app.Fragment)) {
      activity = ((androidx.fragment.app.Fragment)host).getActivity();
    } else {
      throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [android.support.v4.app.Fragment] can be set as camera container.");
    }
    return activity.shouldShowRequestPermissionRationale(permission);
  }
  
  /**
   * A platform Fragment yields its activity and an AndroidX Fragment yields getContext(), and both
   * are null when the fragment is detached.
   */
  @Nullable
  public Context getContext2()
  {
    Object host = container;
    if ((host instanceof Activity)) {
      return (Activity)host;
    }
    if ((host instanceof Fragment)) {
      return ((Fragment)host).getActivity();
    }
    if ((host instanceof androidx.fragment.app.Fragment)) {
      return ((androidx.fragment.app.Fragment)host).getContext();
    }
    throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [android.support.v4.app.Fragment] can be set as camera container.");
  }
  
  public boolean isActivityContainer()
  {
    return container instanceof Activity;
  }
  
  /**
   * Activities report isFinishing and fragments report isRemoving, so one call covers both kinds
   * of host teardown.
   */
  public boolean isFinishingOrRemoving()
  {
    Object host = container;
    if ((host instanceof Activity)) {
      return ((Activity)host).isFinishing();
    }
    if ((host instanceof Fragment)) {
      return ((Fragment)host).isRemoving();
    }
    if ((host instanceof androidx.fragment.app.Fragment)) {
      return ((androidx.fragment.app.Fragment)host).isRemoving();
    }
    return false;
  }
}
