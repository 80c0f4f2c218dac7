package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beauty.render;

/**
 * 美颜Render
 */
public interface BeautyRender
{

	/**
	 * Called before the first render; implementations in this package set up their native
	 * processors here, so render needs a current GL context after init.
	 */
	void init();

	/**
	 * 渲染
	 *
	 * @param width 图像宽度
	 * @param height 图像高度
	 * @param inputTextureId 图像纹理ID
	 * @param outputTextureId 输出纹理ID
	 * @param scratchFrameBufferId 暂存用的FBO
	 * @param scratchTextureId 暂存用的纹理ID
	 * @return 返回渲染后的纹理
	 */
	int render(int width, int height,
			   int inputTextureId, int outputTextureId,
			   int scratchFrameBufferId, int scratchTextureId);

	void release();
}
