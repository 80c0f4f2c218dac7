/*
 * Drives a FilterTune on an MTGLSurfaceView. createTune supplies the tune to the TuneController
 * base. setAlpha and setData forward their values to the tune and then request a render, so the
 * next frame uses them.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.render;

import android.content.Context;

import androidx.annotation.FloatRange;

import com.renvozo.core.types.FaceData;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.base.TuneController;
import com.renvozo.parse.FilterData;

public class FilterGLTool extends TuneController<FilterTune> {
   public FilterGLTool(Context context, MTGLSurfaceView surfaceView) {
      super(context, surfaceView, null);
   }

   @Override
   protected FilterTune createTune() {
      return new FilterTune(this.context);
   }

   public void setAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
      this.tune.setAlpha(alpha);
      this.requestRender();
   }

   public void setData(FaceData faceData, FilterData filterData) {
      // A call with null filterData is ignored by the tune but still triggers a render.
      this.tune.setData(faceData, filterData);
      this.requestRender();
   }
}
