/*
 * Drives a MakeupTune on an MTGLSurfaceView. The constructor hands the tune its layer count and
 * makeup component, then requests one render. createTune supplies the tune object to the
 * TuneController base.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.render;

import android.content.Context;

import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.base.TuneController;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gesture.ArKernelMakeupComponent;

public class MakeupRenderer extends TuneController<MakeupTune> {
   public MakeupRenderer(Context context, MTGLSurfaceView surfaceView, int makeupCount, ArKernelMakeupComponent makeupComponent) {
      super(context, surfaceView, null);
      this.tune.setMakeup(makeupCount, makeupComponent);
      this.requestRender();
   }

   @Override
   protected MakeupTune createTune() {
      return new MakeupTune(this.context);
   }
}
