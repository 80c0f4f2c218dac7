/*
 * Draws a filter over an input image using two framebuffer/texture pairs. setData and setAlpha
 * only store the face data, filter data and strength. setInputTexture draws the input into target
 * 0, then, once data is ready, lets OldFilterRender read pair 0 and write pair 1. It swaps the
 * pairs when the returned texture is textures[1], then clears and redraws. getViewHeight releases
 * the renderer's GL resources and enables blending.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.render;

import android.content.Context;
import android.opengl.GLES10;
import android.opengl.GLES20;

import androidx.annotation.FloatRange;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.types.FaceData;
import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.ShowModeTuneGroup;
import com.renvozo.parse.FilterData;
import com.renvozo.render.OldFilterRender;

import java.nio.FloatBuffer;

public class FilterTune extends ShowModeTuneGroup {
   private float alpha;
   /**
    * False until the first non-null filterData arrives; until then the input is shown unfiltered.
    * Nothing in this class resets it.
    */
   private boolean dataReady;
   private FaceData faceData;
   private FilterData filterData;
   private OldFilterRender oldFilterRender = new OldFilterRender();

   public FilterTune(Context context) {
      super(context, 2);
   }

   private void setupInputTexture() {
      this.bindTarget(0);
      this.textureTune.drawWithFlag(this.inputTexture, this.vertexBuffer, this.texCoordBuffer, true);
      this.showOriginal();
   }

   // ping-pong: swap source and destination framebuffer/texture pairs
   private void swapBuffers() {
      int framebuffer = this.framebuffers[0];
      this.framebuffers[0] = this.framebuffers[1];
      this.framebuffers[1] = framebuffer;
      int texture = this.textures[0];
      this.textures[0] = this.textures[1];
      this.textures[1] = texture;
   }

   @Override
   protected void getViewHeight() {
      super.getViewHeight();
      MTFilterGLRender render = this.oldFilterRender;
      if (render != null) {
         render.glRelease();
      }

      // GL_BLEND
      GLES20.glEnable(3042);
   }

   public void setAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
      this.alpha = alpha;
   }

   public void setData(FaceData faceData, FilterData filterData) {
      // A null filterData leaves the previous face and filter data in place. faceData itself may
      // be null.
      if (filterData != null) {
         this.faceData = faceData;
         this.filterData = filterData;
         this.dataReady = true;
      }
   }

   @Override
   public void setInputTexture(int texture, FloatBuffer vertices, FloatBuffer texCoords) {
      super.setInputTexture(texture, vertices, texCoords);
      this.setupInputTexture();
      if (this.dataReady) {
         // The data and alpha are pushed into the renderer on every frame, so changes from the
         // setters take effect on the next draw.
         this.oldFilterRender.setFilterData(this.filterData);
         this.oldFilterRender.setFaceData(this.faceData);
         this.oldFilterRender.setFilterIdAlpha(this.alpha);
         MTFilterGLRender render = this.oldFilterRender;
         // Pair 0 is the source and pair 1 the destination. Comparing the returned texture with
         // textures[1] decides whether the output now lives in pair 1 and the pairs must swap.
         if (render.renderToTexture(this.framebuffers[0], this.textures[0], this.framebuffers[1], this.textures[1], this.offsetX, this.offsetY) == this.textures[1]) {
            this.swapBuffers();
         }
      }

      // The clear colour comes from shared BackgroundSettings, always fully opaque.
      GLES10.glClearColor(BackgroundSettings.clearRed, BackgroundSettings.clearGreen, BackgroundSettings.clearBlue, 1.0F);
      this.showRedraw();
   }
}
