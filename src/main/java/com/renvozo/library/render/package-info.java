/**
 * The render pipeline's classes. The camera pipeline code names several of them under other names;
 * each idea has one class:
 * <ul>
 * <li>Size (graphics.core, render.core, engine.core), Frame, RenderParams: {@link com.renvozo.library.render.pipeline.Size}
 * (set(Size) is copyFrom, setSize(w, h) is set).</li>
 * <li>RenderOptions, SizeProvider (offsetX/offsetY are x/y): {@link com.renvozo.library.render.pipeline.Viewport}.</li>
 * <li>SurfaceEvent (egl, render.gl, render.surface, engine.output), the "eglCore":
 * {@link com.renvozo.library.render.egl.SurfaceEvent}; EglCoreConfig: {@link com.renvozo.library.render.egl.EglConfig};
 * OutputTarget: {@link com.renvozo.library.render.egl.BaseEglSurface}; OutputProducer, ReaderSurface:
 * {@link com.renvozo.library.render.egl.WindowSurface}; {@link com.renvozo.library.render.egl.OffscreenSurface}.</li>
 * <li>SurfaceHolder, Texture, TextureHolder, RenderSurface, render.gles.fbo.FrameBuffer, FboTexture: {@link com.renvozo.library.gl.Fbo}
 * (getWidth/getHeight are getTextureWidth/getTextureHeight, getFramebufferId and getTarget are getFboId,
 * getInfo() is getTexture(), getTexture().getId() is getTexture().getTextureId()).</li>
 * <li>FrameBufferFactory and the TextureFactory of render.gles.texture / render.egl.fbo.cache: {@link com.renvozo.library.gl.FboFactory}.</li>
 * <li>TextureCache (render.egl.texture.cache, render.egl.fbo.cache, graphics.gl.texture.cache), DefaultTextureCache,
 * SimpleTextureCache, FrameBufferPool, FrameContext: {@link com.renvozo.library.gl.cache.FboCache} /
 * {@link com.renvozo.library.gl.cache.FboTextureCache} (releaseAll is clear).</li>
 * <li>FrameState: {@link com.renvozo.library.engine.frame.data.render.RenderState}. In its
 * {@link com.renvozo.library.engine.frame.data.render.RenderBuffers}, textureMatrix is transform, originalTextureMatrix is
 * defaultMatrix and textureTarget is textureCount (the GL texture target).</li>
 * <li>PurchaseListener, RenderConstants, GlMatrices: {@link com.renvozo.library.render.pipeline.GlConstants}
 * (vertexBuffer/BUFFER_TYPE are VERTEX_COORDS, indexBuffer/DATA_TYPE are TEXTURE_COORDS, VERTEX_MATRIX/WRAP_MODE/normalTexCoords
 * are MVP_MATRIX, TEXTURE_MATRIX/FILTER_MODE/IDENTITY are DEFAULT_TEXTURE_MATRIX).</li>
 * <li>RenderPipeline, render.pipeline.RenderContext, RenderSession: {@link com.renvozo.library.render.pipeline.TexturePrograms}
 * (getTextureDrawer is getDefaultSource).</li>
 * <li>render.core.RenderNode: {@link com.renvozo.library.render.pipeline.RenderNode}; render.arch.RenderEvents:
 * {@link com.renvozo.library.render.pipeline.RenderEvents}.</li>
 * <li>PipelineListener.Callback: {@link com.renvozo.library.render.pipeline.Consumer.StateCallback}.</li>
 * <li>render.arch.RenderPartner: {@link com.renvozo.library.render.pipeline.RenderPartner}.</li>
 * <li>RenderThreadMarker (render.pipeline.annotation, render.core.annotation), RenderThread (graphics.core.annotation,
 * render.arch.annotation), GlThread: {@link com.renvozo.library.render.pipeline.annotation.GlThreadMarker};
 * ErrorCallbackMarker: {@link com.renvozo.library.render.pipeline.annotation.CallbackMarker}.</li>
 * <li>FrameSemaphore: {@link com.renvozo.library.bitmaps.FrameThrottle} (tryAcquire is isFasterThanFps, which is true for a frame to skip; release is onFrame,
 * setMaxPermits is setFps); GlUtil.createExternalTextures: {@link com.renvozo.library.bitmaps.GlUtils#initOesTextures};
 * YuvConverter.nv21ToRgba: {@link com.renvozo.library.bitmaps.YuvHelper#transformYuv}.</li>
 * <li>RenderEngine is the camera pipeline's EglEngine; FrameProcessor its Processor2; FrameDispatcher.FrameRenderedListener
 * its RendererManager.FrameRenderedListener.</li>
 * </ul>
 */
package com.renvozo.library.render;
