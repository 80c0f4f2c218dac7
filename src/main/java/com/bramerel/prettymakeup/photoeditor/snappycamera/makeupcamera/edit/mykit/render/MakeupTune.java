/*
 * Applies a makeup component to an input image using two framebuffer/texture pairs. setMakeup
 * stores the component and the layer count. setInputTexture draws the input into target 0, then
 * runs one resolveMakeupIndex pass per layer and swaps the pairs whenever a pass returns
 * textures[1], so the next pass reads the latest output. Finally it clears and redraws.
 * getViewHeight releases the component's GL resources.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.render;

import android.content.Context;
import android.opengl.GLES10;

import com.renvozo.library.opengl.color.BackgroundSettings;
import com.renvozo.library.opengl.tune.ShowModeTuneGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.ArConfigLoader;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gesture.ArKernelMakeupComponent;

import java.nio.FloatBuffer;

public class MakeupTune extends ShowModeTuneGroup {
   private ArKernelMakeupComponent makeupComponent;
   /**
    * Number of render passes; zero or less runs none, and the input is shown unchanged.
    */
   private int makeupCount;

   public MakeupTune(Context context) {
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

   /**
    * Initialises the makeup component's GL resources when the base class calls this hook, paired
    * with onGlResourcesRelease in getViewHeight.
    */
   @Override
   protected void getListener() {
      super.getListener();
      ArKernelMakeupComponent component = this.makeupComponent;
      if (component != null) {
         component.onGlResourcesInit();
      }
   }

   @Override
   protected void getViewHeight() {
      super.getViewHeight();
      ArKernelMakeupComponent component = this.makeupComponent;
      if (component != null) {
         component.onGlResourcesRelease();
      }
   }

   @Override
   public void setInputTexture(int texture, FloatBuffer vertices, FloatBuffer texCoords) {
      super.setInputTexture(texture, vertices, texCoords);
      this.setupInputTexture();
      if (this.makeupComponent != null) {
         // one render pass per makeup layer
         for (int index = 0; index < this.makeupCount; ++index) {
            // Records the current layer index with ArConfigLoader before each pass.
            ArConfigLoader.setThreadIndex(index);
            ArKernelMakeupComponent component = this.makeupComponent;
            // Example: with makeupCount 3 and every pass returning textures[1], the pairs swap
            // three times, and pass 2 reads the output of pass 1.
            if (component.resolveMakeupIndex(this.framebuffers[0], this.framebuffers[1], this.textures[0], this.textures[1], this.offsetX, this.offsetY) == this.textures[1]) {
               this.swapBuffers();
            }
         }
      }

      GLES10.glClearColor(BackgroundSettings.clearRed, BackgroundSettings.clearGreen, BackgroundSettings.clearBlue, 1.0F);
      this.showRedraw();
   }

   /**
    * A component set after getListener has already run never gets onGlResourcesInit, because that
    * hook only calls it when the field is non-null.
    */
   public void setMakeup(int makeupCount, ArKernelMakeupComponent makeupComponent) {
      this.makeupCount = makeupCount;
      this.makeupComponent = makeupComponent;
   }
}
