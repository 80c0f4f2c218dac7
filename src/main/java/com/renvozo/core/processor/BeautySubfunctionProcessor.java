package com.renvozo.core.processor;

import com.renvozo.core.NativeBaseClass;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.parse.MteDict;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

/**
 * 美颜子功能算法:
 * SubfunctionProcessor
 * 前阶段：美白。
 * 后阶段：磨皮
 * 选用方法:
 * ====================================
 * 磨皮: AdjustSkinProcessor adjustSkin   -》支持抑制褐斑(美白模式)
 * 前阶段美白： 快速美白的四个接口之一。黑色胶囊接口
 * 后阶段磨皮: AdjustSkinProcessor adjustSkin  -》支持抑制褐斑(美白模式)
 * <p>
 * 分为两个阶段：
 * 前阶段：美白。
 * 后阶段：磨皮
 * 调用方法 preSkinBeauty + skinBeautyAfterPreBeauty
 */

public class BeautySubfunctionProcessor extends NativeBaseClass {
   /**
    * Static state shared between the two stages. Calls from different threads or overlapping
    * sessions interfere with each other.
    */
   static private boolean gAmbientLight = false;
   /**
    * Handle of the native tool. It is created by preSkinBeauty and released by
    * skinBeautyAfterPreBeauty, and 0 means no pending session.
    */
   static private long gBeautyTool = 0;
   private static native long nativeCreateProxyTool();

   private static native void nativeReleaseProxyTool(long tool);

   private static native boolean nativePreSkinBeauty(long tool, long nativeBitmap, long nativeFaceData, long nativeInterPoint, boolean ambitLight, int phonetype, boolean bAbroad);

   private static native boolean nativeSkinBeautyAfterPreBeuaty(long tool, long nativeBitmap, long nativeFaceData, long nativeInterPoint, boolean ambitLight, float skinLevel, boolean bAbroad);

   /**
    * 美颜： 局部美白+全脸美白  --[分段式执行]
    *         将统一调用的美白，分为两个阶段：1、局部美白（在onDraw中调用）   2、全局美白（在getImage中调用）
    * @param pImage        bmp   原始图片数据  RGBA 32位
    * @param pFaceData     传接口的人脸数组指针
    * @param interPoint    含左右循环边线，颈部起点中点的人脸矩阵指针
    * @param mapConfig     action函数map
    * @return              只有false的情况
    */
   public static boolean preSkinBeauty(NativeBitmap pImage, FaceData pFaceData, InterPoint interPoint, MteDict mapConfig) {
      // A missing config gives false without creating the native tool.
      if (mapConfig == null) return false;
      boolean ambientLight = mapConfig.booleanValueForKey("ambientLight");
      // The key "phoneType" feeds the phenoType parameter.
      int phenoType = mapConfig.intValueForKey("phoneType");
      boolean bAbroad = mapConfig.booleanValueForKey("bAbroad");
      return preSkinBeauty(pImage, pFaceData, interPoint, ambientLight, phenoType, bAbroad);
   }

   /**
    * 后续执行磨皮
    * @param pImage        bmp   原始图片数据  RGBA 32位
    * @param pFaceData     传接口的人脸数组指针
    * @param interPoint    含左右循环边线，颈部起点中点的人脸矩阵指针
    * @param mapConfig     action函数map
    * @param skinLevel     磨皮程度
    * @return              处理结果
    */
   public static boolean skinBeautyAfterPreBeauty(NativeBitmap pImage, FaceData pFaceData, InterPoint interPoint, MteDict mapConfig, float skinLevel) {
      if (mapConfig == null) return false;
      boolean bAbroad = mapConfig.booleanValueForKey("bAbroad");
      return skinBeautyAfterPreBeauty(pImage, pFaceData, interPoint, skinLevel, bAbroad);
   }

   /**
    * Second stage. It must follow preSkinBeauty on the same image, because it consumes the tool
    * and the light flag stored by that call.
    */
   public static boolean skinBeautyAfterPreBeauty(NativeBitmap pImage, FaceData pFaceData, InterPoint interPoint, float skinLevel, boolean bAbroad) {
      if (pImage == null) {
         NDebug.i(NDebug.TAG, "effectcore preSkinBeauty bitmap is null.");
         return false;
      }
      // Without a prior preSkinBeauty, or after a second call, there is no tool, so it returns
      // false.
      if (gBeautyTool == 0) return false;

      long time1 = System.currentTimeMillis();
      long facePtr = (pFaceData == null) ? 0 : pFaceData.nativeInstance();
      long interPtr = (interPoint == null) ? 0 : interPoint.nativeInstance();
      // The light flag comes from the first stage's result, not from the caller.
      boolean ret =  nativeSkinBeautyAfterPreBeuaty(gBeautyTool, pImage.nativeInstance(), facePtr, interPtr, gAmbientLight, skinLevel, bAbroad);
      // The tool is released whatever ret is, so every first stage allows exactly one second
      // stage.
      nativeReleaseProxyTool(gBeautyTool);
      gBeautyTool = 0;

      long time2 = System.currentTimeMillis();
      // The log tag says preSkinBeauty even for this stage.
      NDebug.i(NDebug.TAG, "effectcore preSkinBeauty(" + pImage.getWidth() + "*" + pImage.getHeight() + ") use" + (time2 - time1) + " ms");
      return ret;
   }


   /** 前处理美白  最多在减肥,放大之前 图片大小不会因为减肥放大而超过原图,避免剪切空间 */
   /** 后处理美颜 放在图片截图时调用,用于配合下方减肥功能让肩膀更光滑 */
   /*****************************************************************************
    * 美颜: 局部美白+全脸美白  --[分段式执行]
    *         将统一调用的美白，分为两个阶段：1、局部美白（在onDraw中调用）   2、全局美白（在getImage中调用）
    * pImage:    bmp   原始图片数据  RGBA 32位
    * pFaceData:   传接口的人脸数组指针
    * interPoint:   包含 左右循环线，颈部中点
    * ambientLight: 是否为环境光
    * phoneType: 手机类型
    * bAbroad:   是否是国外（第一阶段的参数）
    * ******************************************************************************/
   public static boolean preSkinBeauty(NativeBitmap pImage, FaceData pFaceData, InterPoint interPoint, boolean ambientLight, int phenoType, boolean bAbroad) {

      //检查输入图像有效性
      if (pImage == null) {
         // Returns before creating a tool, so a pending tool from an earlier call is kept.
         NDebug.i(NDebug.TAG, "effectcore preSkinBeauty bitmap is null.");
         return false;
      }
      long time1 = System.currentTimeMillis();

      // Releases any tool not yet released before creating a new one.
      if (gBeautyTool != 0) nativeReleaseProxyTool(gBeautyTool);
      gBeautyTool = nativeCreateProxyTool();
      long facePtr = (pFaceData == null) ? 0 : pFaceData.nativeInstance();
      long interPtr = (interPoint == null) ? 0 : interPoint.nativeInstance();
      // Stores the native result as the ambient-light flag for the second stage instead of
      // returning it.
      gAmbientLight = nativePreSkinBeauty(gBeautyTool, pImage.nativeInstance(), facePtr, interPtr,
          ambientLight, phenoType, bAbroad);
      // The timing covers tool creation plus the first stage.
      long time2 = System.currentTimeMillis();
      NDebug.i(NDebug.TAG, "effectcore preSkinBeauty(" + pImage.getWidth() + "*" + pImage.getHeight() + ") use" + (time2 - time1) + " ms");

      //if use preSkinBeauty, then call adjuestSKin to do buffing
      return false;
   }
}
