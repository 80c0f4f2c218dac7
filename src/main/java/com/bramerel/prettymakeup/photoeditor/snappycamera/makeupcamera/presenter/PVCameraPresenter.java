/*
 * Drives a camera screen: it builds the camera with its render pipeline, face detection, preview,
 * focus and pinch-zoom components, and passes lifecycle, filter, beauty, flash and zoom requests
 * to the camera and render helper. onCreate must run first because it creates the render helper
 * that initCamera uses. initCamera must run before any lifecycle or setter method that touches the
 * camera, because the camera stays null until then. The aspect ratio, camera facing and zoom ratio
 * are kept as fields. The camera's callback classes update these fields, reapply the filter scale
 * when ratio or facing changes, and post view updates to the main thread. The chosen aspect ratio
 * is saved in preferences and read back the next time the camera is built.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter;

import com.renvozo.library.math.locale.DisplayUtil;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.component.mvp.presenter.BasePresenter;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.ToastUtils;
import com.renvozo.core.MTRtEffectRender;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.face.detect.MTFaceDetector;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.engine.lifecycle.CustomLifecycleEglEngine;
import com.renvozo.library.camera.MTCamera;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render.BeautyEffectProxy;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render.NodesServerAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.mvpview.PVCameraView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraOpenBehavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.views.CameraZoomerView;
import com.renvozo.library.camera.component.GestureZoomHandler;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.pipeline.RenderManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.pipeline.TextureRenderPipeline;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.capture.util.CameraParamsFactory;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.render.util.CaptureCleanup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.capture.util.PreviewSizeCalculator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.CameraFlashTimerPrefs;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.ScreenUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.RegionUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.face.SingleFaceDetector;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;

/**
 * Passed as the camera state provider to cameraHelper.buildPipeline in initCamera, so the render
 * pipeline can query isFrontCamera and getPreviewRatioType.
 */
public class PVCameraPresenter extends BasePresenter<PVCameraView> implements BeautyEffectProxy.CameraStateProvider {

	private static final String TAG = "PVCameraPresenter";

	/**
	 * Render manager returned by cameraHelper.buildPipeline; the preview renders through it and
	 * getPreviewSize sets its scale. It is null until initCamera runs.
	 */
	private com.renvozo.library.renderarch.arch.input.camerainput.MTCameraRenderManager cameraInput;

	/**
	 * Created in onCreate; most setters below dereference it without a null check.
	 */
	private RenderManager cameraHelper;
	/**
	 * Null until initCamera builds it; onStart, onResume, onPause, onStop and onDestroy
	 * dereference it unguarded.
	 */
	private MTCamera camera;

	private com.renvozo.library.camera.component.preview.MTCameraPreview preview;

	private com.renvozo.library.camera.component.fdmanager.FaceDetectionManager faceDetectManager;
	/**
	 * Processes still pictures in onPictureProcessed; it is created in initCamera.
	 */
	private TextureRenderPipeline beautyProcessor;

	/**
	 * Render partner of cameraInput; pausePreview and resumePreview turn it off and on.
	 */
	private com.renvozo.library.render.pipeline.RenderPartner previewController;
	/**
	 * Starts at 4:3. loadAspectRatioSetting, applyAspectRatioLayout and onPictureSizeChanged
	 * overwrite it, and getPreviewRatioType maps it to a filter scale.
	 */
	private MTCamera.CameraAspectRatio aspectRatio = MTCamera.AspectRatio.RATIO_4_3;
	/**
	 * Stays 0 until setZoom succeeds; a value above 0 marks a zoom to restore when the back camera
	 * opens.
	 */
	private float zoomRatio;

	/**
	 * Null until CameraSettingsHook.getFacing picks a side; afterwards it holds "FRONT_FACING" or
	 * "BACK_FACING".
	 */
	private String cameraFacing;
	/**
	 * Set only by pausePreview and resumePreview, so the two calls must alternate to have any
	 * effect.
	 */
	private boolean paused;

	/**
	 *  aspect ratio
	 */
	private void loadAspectRatioSetting() {
		// The keys must match the strings written by saveAspectRatio exactly; any other stored
		// value, or no value, falls back to 4:3.
		String aspectRatioDef = CameraFlashTimerPrefs.getCameraString(activity,
				"CAMERA_ASPECTRATIO", "[AspectRatio 4:3]");
		if (aspectRatioDef.equals("[AspectRatio 1:1]")) {
			aspectRatio = MTCamera.AspectRatio.RATIO_1_1;
		}
		else if (aspectRatioDef.equals("[Full Screen]")) {
			aspectRatio = MTCamera.AspectRatio.FULL_SCREEN;
		}
		else
			aspectRatio = MTCamera.AspectRatio.RATIO_4_3;
	}

	@Override
	public boolean isFrontCamera() {
		// Compared by reference, not equals(). This only matches when cameraFacing holds the same
		// interned literal, which holds for the values assigned in this class and may not hold for
		// strings from camera.getOpenedCameraInfo().getFacing().
		return cameraFacing == "FRONT_FACING";
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before initCamera, which asks it to build the render pipeline.
		cameraHelper = new RenderManager(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		camera.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		//相机暂停
		camera.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the render partner if pausePreview turned it off, before the camera itself
		// resumes.
		resumePreview();
		camera.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		camera.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
		camera.onStop();
	}

	private void applyFilterScale() {
		// Called whenever facing or aspect ratio changes, so the render helper always sees the
		// current pair.
		cameraHelper.setScaleType(isFrontCamera(),getPreviewRatioType());
	}

	/**
	 * Registered as a camera node in initCamera. The two-argument onCameraError posts the open
	 * result to the view, stopRecording and onPictureSizeChanged track facing and ratio changes,
	 * and several overrides are left empty.
	 */
	private class CameraCallback extends NodesServerAdapter implements com.renvozo.library.camera.listener.CameraActionListener {
		@Override
		public void onCameraError(MTCamera camera, final MTCamera.CameraOpenResult result) {
			LogUtils.logDebug(TAG, "onCameraOpenSuccess ...");

			// Logs the zoom range reported by the open result.
			LogUtils.logErrorMessage(TAG, "current zoom :" + result.getCurrentZoomValue() + ", min zoom :" + result.getMinZoom() + ", max zoom :" + result.getMaxZoomValue());

			// Saved zoom is restored only for the back camera when result.isZoomSupported() is true. With a
			// saved ratio the zoomer gets that ratio and 0 as its second argument; otherwise it
			// gets the camera's current and max zoom values.
			if (result.getFacing().equals("BACK_FACING") && result.isZoomSupported()) {
				// For example, after a pinch to 2.0 the back camera reopens with zoom 2.0 and the
				// zoomer shows 2.0.
				if (PVCameraPresenter.this.camera != null && zoomRatio > 0) {
					PVCameraPresenter.this.camera.setZoom(zoomRatio);
					ThreadUtil.runOnMainThread(()-> {
						getView().onCameraOpenSuccess();
						updateZoomer(zoomRatio, 0.0F);
					});
				}
				else {
					ThreadUtil.runOnMainThread(()-> {
						getView().onCameraOpenSuccess();
						updateZoomer(result.getCurrentZoomValue(), result.getMaxZoomValue());
					});
				}
			}
			else {
				// Front camera or no zoom support: the zoomer is hidden before the view hears that
				// the camera opened.
				ThreadUtil.runOnMainThread(()-> PVCameraPresenter.this.hideZoomer());

				ThreadUtil.runOnMainThread(()-> getView().onCameraOpenSuccess());
			}

		}

		@Override
		public void onCameraError(MTCamera.CameraOpenResult result) {
			// The single-argument variant only notifies CaptureCleanup.
			CaptureCleanup.onCameraEvent();
		}

		@Override
		public void setFocusMode(String error) {
			LogUtils.logDebug(TAG, "onCameraError :" + error);
		}

		@Override
		public void setMode(String error) {
			LogUtils.logDebug(TAG, "onCameraOpenFailed :" + error);
		}

		@Override
		public void stopRecording() {
			final String currentCameraFacing;
			// With no opened camera info, the front facing is assumed.
			if(camera.getOpenedCameraInfo() != null) {
				currentCameraFacing = camera.getOpenedCameraInfo().getFacing();
			} else {
				currentCameraFacing = "FRONT_FACING";
			}
			// Throws if cameraFacing is still null. Scale is reapplied only when the facing really
			// changed, and the field takes the new facing before applyFilterScale reads it.
			if(!cameraFacing.equals(currentCameraFacing)) {
				cameraFacing = currentCameraFacing;
				applyFilterScale();
			}
			// The view is told the facing even when it did not change.
			ThreadUtil.runOnMainThread(()-> getView().afterSwitchCamera(cameraFacing));
		}

		@Override
		public void startPreview() {
		}

		@Override
		public void stopPreview() {
		}

		@Override
		public void release() {
		}

		@Override
		public void takePicture() {
		}

		@Override
		public void autoFocus() {
		}

		@Override
		public void cancelAutoFocus() {
		}

		@Override
		public void startRecording() {
		}

		@Override
		public void resetZoom() {
		}

		@Override
		public void onPictureSizeChanged(@NonNull MTCamera.CameraAspectRatio cameraAspectRatio) {
			// The comparison uses the old ratio, so the field is assigned after it, before
			// applyFilterScale reads it. Scale is reapplied only on a real change.
			if (aspectRatio != cameraAspectRatio) {
				aspectRatio = cameraAspectRatio;
				applyFilterScale();
			}
			// The view is told the ratio even when it did not change.
			ThreadUtil.runOnMainThread(()-> getView().onAspectRatioChange(aspectRatio));
		}

		@Override
		public void onPreviewSizeChanged(@NonNull MTCamera.CameraAspectRatio cameraAspectRatio, @NonNull MTCamera.CameraAspectRatio cameraAspectRatio1) {

		}
	}

	/**
	 * Receives scale values from the GestureZoomHandler that addCameraCallback adds to the
	 * builder.
	 */
	private class PinchZoomListener implements GestureZoomHandler.ZoomListener {

		@Override
		public void onZoomStart() {
			LogUtils.logErrorMessage(TAG, "onPinchZoomBegin ..." + Thread.currentThread().getName());
		}

		@Override
		public void onZoomChanged(float newScale) {
			if (camera != null) {
				// Goes through setZoom so the ratio is stored and restored the next time the back
				// camera opens.
				setZoom(newScale);
				updateZoomer(newScale, 0.0F);
			}

			LogUtils.logErrorMessage(TAG, "onPinchZoom ... :" + newScale + Thread.currentThread().getName());
		}

		@Override
		public void onZoomEnd() {
			LogUtils.logErrorMessage(TAG, "onPinchZoomEnd ... :" + Thread.currentThread().getName());
		}
	}

	/**
	 * Does nothing before the camera is built; zoomRatio is updated only when the zoom is sent to
	 * the camera.
	 */
	public void setZoom(float newZoom) {
		if (camera != null) {

			camera.setZoom(newZoom);
			zoomRatio = newZoom;
		}
	}

	/**
	 * Both branches take a JPEG. The first argument is true when RegionUtil.isJapan or the user's
	 * take-sound setting is on, and the second argument is the enabled flag itself.
	 */
	public void setFrontFlashEnabled(boolean enabled) {
		if (enabled) {
			CaptureCleanup.onFrontFlashEnabled();
			camera.takeJpegPicture(RegionUtil.isJapan(activity) || ScreenUtils.isTakeSoundOn(activity), true);
		} else {
			CaptureCleanup.onFrontFlashDisabled();
			camera.takeJpegPicture(RegionUtil.isJapan(activity) || ScreenUtils.isTakeSoundOn(activity), false);
		}
	}

	public void setFaceBeautyEnabled(boolean enabled) {
		// Forwarded unchanged to cameraHelper.setEffectsEnabled.
		cameraHelper.setEffectsEnabled(enabled);
	}

	public void setFaceMirrorEnabled(boolean enabled) {
		// Forwarded unchanged to cameraHelper.setLutEnabled.
		cameraHelper.setLutEnabled(enabled);
	}

	public void setFilterEnabled(boolean filterEnabled) {
		// Forwarded unchanged to cameraHelper.setMakeupEnabled.
		cameraHelper.setMakeupEnabled(filterEnabled);
	}

	public void setFilter(FilterBean filterEntity) {
		// The only filter setter that tolerates a null cameraHelper.
		if (cameraHelper != null) {

			cameraHelper.applyFilterDefault(filterEntity);
		}
	}

	public void setFilterWithParams(FilterBean filterEntity, int requestCode, int position) {
		// Passes the request code and position through unchanged to cameraHelper.applyFilter.
		cameraHelper.applyFilter(filterEntity, requestCode, position);
	}

	public void setBeautyIntensity(float intensity) {
		cameraHelper.setIntensity(intensity);
	}

	public CameraZoomerView getZoomer() {
		// May return null, as the null checks in hideZoomer and updateZoomer show; callers must
		// check.
		return getBehavior(CameraZoomerView.class);
	}

	public MTCamera getCamera() {
		return camera;
	}

	public RenderManager getCameraHelper() {
		return cameraHelper;
	}

	private void hideZoomer() {
		CameraZoomerView zoomerBase = getBehavior(CameraZoomerView.class);
		if (zoomerBase != null) {
			zoomerBase.hideCameraZoomer();
		}
	}

	public boolean isBeautyOn() {
		// Reports cameraHelper.isBusy(), not a separately stored flag.
		return cameraHelper.isBusy();
	}

	public boolean isFrontFlashNeeded() {
		// Requires both the front camera and the front-flash preference to be on.
		return isFrontCamera() && CameraFlashTimerPrefs.isFrontFlash(activity);
	}

	public void resetFocus() {
		// Only calls camera.switchCamera().
		camera.switchCamera();
	}

	public void setBeautyType(int beautyType) {
		// Forwarded unchanged to cameraHelper.setMode.
		cameraHelper.setMode(beautyType);
	}

	public void resumePreview() {
		// The paused flag keeps the pipeline from being enabled or disabled twice in a row.
		if (previewController != null && paused) {
			previewController.setEnabled(true);
			paused = false;
		}
	}
	public void pausePreview() {
		if (previewController != null && !paused) {
			previewController.setEnabled(false);
			paused = true;
		}
	}

	/**
	 * save aspect ratio
	 */
	private void saveAspectRatio(MTCamera.CameraAspectRatio ratio) {
		// Inverse of loadAspectRatioSetting: 1:1 and full screen get their own strings, and any
		// other ratio is stored as 4:3.
		String ratioStr = ratio == MTCamera.AspectRatio.RATIO_1_1 ?
				"[AspectRatio 1:1]" : ((ratio == MTCamera.AspectRatio.FULL_SCREEN) ?
				"[Full Screen]" : "[AspectRatio 4:3]");

		saveSetting("CAMERA_ASPECTRATIO", ratioStr);
	}

	private void saveSetting(String type, String state) {
		CameraFlashTimerPrefs.setCameraString(activity, type, state);
	}

	@Override
	public void restoreState(@NonNull Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		// Hands the bundle to camera.onSaveInstanceState after the base presenter restores its
		// state.
		camera.onSaveInstanceState(savedInstanceState);
	}

	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// The camera must already be built by initCamera.
		camera.onViewCreated(view, savedInstanceState);
	}

	private void initFocus(MTCamera.Builder cameraBuilder) {
		// The focus view is a square 45 dp wide, converted to pixels.
		int size = DisplayUtil.dip2px(45.0F);
		// Continuous focus uses focus only, and touch focus uses focus and metering.
		com.renvozo.library.camera.component.focusmanager.CameraFocusManager cameraFocusManager = new com.renvozo.library.camera.component.focusmanager.CameraFocusManager.Builder(size, size)
				.setFocusViewId(R.id.focus_view).setFocusMode("FOCUS_ONLY", true).setTouchFocusMode("FOCUS_AND_METERING", true).build();
		cameraBuilder.addNode(cameraFocusManager);
	}

	private void initPreview(MTCamera.Builder cameraBuilder, Object host, int glViewId, com.renvozo.library.renderarch.arch.input.camerainput.MTCameraRenderManager genderBeautyRenderManager) {
		com.renvozo.library.camera.component.preview.MTCameraPreview.MTCameraPreviewBuilder builder = new com.renvozo.library.camera.component.preview.MTCameraPreview.MTCameraPreviewBuilder(host, glViewId, genderBeautyRenderManager);
		// Orientation auto-correction is turned off for this preview.
		builder.setAutoCorrectOrientation(false);
		preview = builder.build();
		cameraBuilder.addNode(preview);
	}

	/**
	 * Writes ratio, margins and alignment into the given layout and also updates the aspectRatio
	 * field. top and bottom are the grid-line bounds in pixels, and the flag decides whether the
	 * view is told about them.
	 */
	private void applyAspectRatioLayout(MTCamera.CameraLayout layout, MTCamera.CameraAspectRatio ratio, boolean callbackCallback) {
		int top = 0;
		int imageNormalTop = 0;
		int draw = 0;
		int bottom = 0;
		if (ratio == MTCamera.AspectRatio.FULL_SCREEN) {
			top = 0;
			bottom = 0;
			imageNormalTop = 0;
			aspectRatio = MTCamera.AspectRatio.FULL_SCREEN;
			layout.aspectRatio = aspectRatio;
			layout.marginTop = 0;
			layout.marginBottom = 0;
			layout.displayAlign = 0;
		}
		else if (ratio == MTCamera.AspectRatio.RATIO_4_3) {
			// 4:3 example: with a 1080 px wide screen the preview is 1080 × 1.3333334 = 1440 px
			// high, so a 120 px top bar gives bottom = 1560.
			imageNormalTop = activity.getResources().getDimensionPixelOffset(R.dimen.camera_top_height);
			top = imageNormalTop;
			bottom = (int) (DisplayUtil.getScreenWidth() * 1.3333334f + imageNormalTop);
			aspectRatio = MTCamera.AspectRatio.RATIO_4_3;
			layout.aspectRatio = aspectRatio;
			layout.marginTop = imageNormalTop;
			layout.marginBottom = 0;
			layout.displayAlign = 1;
		}
		else if (ratio == MTCamera.AspectRatio.RATIO_1_1) {
			imageNormalTop =  activity.getResources().getDimensionPixelOffset(R.dimen.camera_top_height);
			draw = activity.getResources().getDimensionPixelOffset(R.dimen.camera_bottom_height);
			int screenHeight = DisplayUtil.getScreenHeight();
			// centre the square preview in the space between the top and bottom bars
			int offset = (screenHeight - DisplayUtil.getScreenWidth() - draw - imageNormalTop)/2 ;
			// Example: a 2340 px high and 1080 px wide screen with bars of 120 and 300 px gives
			// offset (2340 − 1080 − 300 − 120)/2 = 420, top = 540 and bottom = 1620.
			top = imageNormalTop + offset;
			bottom = top + DisplayUtil.getScreenWidth();
			aspectRatio = MTCamera.AspectRatio.RATIO_1_1;
			layout.aspectRatio = aspectRatio;
			layout.marginTop = top;
			layout.marginBottom = 0;
			String margin = imageNormalTop + " 0 offset:" + offset;
			LogUtils.logVerbose("margin", margin);
			layout.displayAlign = 1;
		}

		// For a ratio that is none of the three, the layout and field are left alone, and the view
		// still gets zero margins.
		if(callbackCallback) {
			getView().onAspectRatioChange(aspectRatio, imageNormalTop, 0);
			getView().onGridLineMarginChange(top, bottom);
		}
	}

	public void onAspectRatioChanged(final MTCamera.CameraAspectRatio ratio) {
		MTCamera current = this.camera;
		// Returns silently before the camera is built.
		if (current == null) {
			return;
		}

		final MTCamera.CameraLayout layout = current.getPreviewParams();
		// Unlike setAspectRatio, this does not call setPreviewParams or save the setting; it only
		// edits the layout object and notifies the view.
		applyAspectRatioLayout(layout, ratio, true);
	}

	@Override
	public MTRtEffectRender.MTFilterScaleType getPreviewRatioType() {
		// Any ratio other than the three known ones maps to the 4:3 scale.
		MTRtEffectRender.MTFilterScaleType type = MTRtEffectRender.MTFilterScaleType.Filter_Scale_4_3;
		if (aspectRatio == MTCamera.AspectRatio.FULL_SCREEN) {
			type = MTRtEffectRender.MTFilterScaleType.Filter_Scale_FullScreen;
		}
		else if (aspectRatio == MTCamera.AspectRatio.RATIO_4_3) {
			type = MTRtEffectRender.MTFilterScaleType.Filter_Scale_4_3;
		}
		else if (aspectRatio == MTCamera.AspectRatio.RATIO_1_1) {
			type = MTRtEffectRender.MTFilterScaleType.Filter_Scale_1_1;
		}
		return type;
	}

	public void setBeautyLevel(int beautyLevel) {
		// The level is passed unchanged to cameraHelper.setRotation.
		cameraHelper.setRotation(beautyLevel);
	}

	public void setAspectRatio(MTCamera.CameraAspectRatio ratio) {
		final MTCamera.CameraLayout layout = camera.getPreviewParams();
		// View callbacks are suppressed here. The edited layout is pushed to the camera, and then
		// the ratio is saved.
		applyAspectRatioLayout(layout, ratio, false);
		camera.setPreviewParams(layout);

		//save setting
		saveAspectRatio(ratio);
	}

	/**
	 * Order matters: the saved ratio loads before the layout hook can read it, the pipeline is
	 * built before the preview that renders into it, and every component is added before
	 * cameraBuilder.build() builds the camera. The saved state is then applied.
	 */
	public void initCamera(Fragment fragment, CustomLifecycleEglEngine customLifecycleEglEngine, Bundle savedInstanceState, int containerViewId) {
		loadAspectRatioSetting();
		MTCamera.Builder cameraBuilder = new MTCamera.Builder(fragment);

		beautyProcessor = TextureRenderPipeline.create();
		// cameraHelper receives the builder, the processor and this presenter as the state
		// provider; cameraInput comes back and provides the render partner.
		cameraInput = cameraHelper.buildPipeline(activity, cameraBuilder, beautyProcessor, customLifecycleEglEngine, this);
		previewController = cameraInput.getRenderPartner();

		cameraBuilder.setParamsProvider(new CameraSettingsHook());
		cameraBuilder.addNode(new PictureCallback());
		cameraBuilder.addNode(new CameraCallback());
		cameraBuilder.setHighlightScreen(true);
		cameraBuilder.setSurfaceFullScreen(true);

		initFaceDetection(cameraBuilder);

		initPreview(cameraBuilder, fragment, containerViewId, cameraInput);
		initFocus(cameraBuilder);

		addCameraCallback(cameraBuilder);
		camera = cameraBuilder.build();
		camera.onCreate(savedInstanceState);
		// Runs after the camera is created and writes the two preferences every time.
		restoreCameraSettings();
	}

	private void restoreCameraSettings() {
		// Sets both preferences to true regardless of the ratio loaded earlier.
		CameraFlashTimerPrefs.setFrontCamera(activity, true);
		CameraFlashTimerPrefs.setRatio43(activity, true);
	}

	/**
	 * Callers pass either the camera's current and max zoom, or a ratio and 0.
	 */
	private void updateZoomer(float zoomRatio, float minZoomRatio) {
		CameraZoomerView zoomerBase = getBehavior(CameraZoomerView.class);
		if (zoomerBase != null) {
			zoomerBase.setCameraZoomer(zoomRatio, minZoomRatio);
		}
	}

	private void addCameraCallback(MTCamera.Builder cameraBuilder) {
		GestureZoomHandler.ZoomListener zoomListener = new PinchZoomListener();
		// The pinch listener is wrapped in a GestureZoomHandler node so gesture scale reaches
		// setZoom.
		GestureZoomHandler gestureHandler = new GestureZoomHandler(zoomListener, false);
		cameraBuilder.addNode(gestureHandler);
	}

	/**
	 * Supplies the camera with flash mode, picture size, layout, facing and preview size when it
	 * opens.
	 */
	private class CameraSettingsHook extends MTCamera.CameraParamsProvider {

		@Override
		protected String getFlashMode(@NonNull MTCamera.CameraOpenResult cameraOpenResult) {
			// The view's flash mode wins when it is non-null; otherwise the default from the
			// parent class applies.
			return getView().getFlashMode() == null ? super.getFlashMode(cameraOpenResult) : getView().getFlashMode();
		}

		@Override
		protected MTCamera.PictureSize getPictureSize(@NonNull MTCamera.CameraOpenResult cameraOpenResult) {
			return CameraParamsFactory.getPictureSize(cameraOpenResult);
		}

		@Override
		protected MTCamera.CameraLayout getPreviewParams(@NonNull MTCamera.CameraLayout cameraLayout) {
			// Passes true, so the view gets margins each time the camera asks for the layout.
			PVCameraPresenter.this.applyAspectRatioLayout(cameraLayout, aspectRatio, true);
			return cameraLayout;
		}

		@Override
		protected String getFacing(boolean hasFront, boolean hasBack) {
			// Facing is chosen only on the first call; later calls return the stored value.
			if (PVCameraPresenter.this.cameraFacing == null) {
				if (hasFront) {
					PVCameraPresenter.this.cameraFacing = "FRONT_FACING";
				}
				else if (hasBack) {
					PVCameraPresenter.this.cameraFacing = "BACK_FACING";
				}
				else {
					// With neither camera present, cameraFacing stays null and the view is
					// notified, yet applyFilterScale still runs and reports the back facing.
					getView().onCameraPermissionDeniedByUnknownSecurityPrograms();
				}

				applyFilterScale();
			}

			return PVCameraPresenter.this.cameraFacing;
		}

		@Override
		protected MTCamera.PreviewSize getPreviewSize(@NonNull MTCamera.CameraOpenResult cameraOpenResult, @Nullable MTCamera.PictureSize pictureSize) {
			// The camera passes null when the picture size did not change: the opened camera's one applies.
			if (pictureSize == null) pictureSize = cameraOpenResult.getPictureSize();
			final MTCamera.PreviewSize previewSize = CameraParamsFactory.getPreviewSize(cameraOpenResult, pictureSize);
			// Width over height of the chosen picture size, e.g. 4000x3000 gives 1.333.
			float ratio = pictureSize.width * 1.0f / pictureSize.height;
			MTCamera.PreviewSize targetDefinedPreviewSize = PreviewSizeCalculator.getTargetPreviewSize(ratio);

			LogUtils.logDebug(TAG, "targetDefinedPreviewSize height " + targetDefinedPreviewSize.height + ", width :" + targetDefinedPreviewSize.width);
			if (cameraInput != null) {
				// Example: a target height of 720 and a preview height of 1080 give 0.667; a
				// target taller than the preview caps at 1.0, so the preview is never scaled up.
				float rawScale = Math.min((float) targetDefinedPreviewSize.height / previewSize.height, 1.0F);
				cameraInput.setPreviewSizeScale(rawScale);
			}

			LogUtils.logDebug(TAG, "configPreviewSize height " + previewSize.height + ", width :" + previewSize.width);
			return previewSize;
		}
	}

	public void onPictureProcessed(NativeBitmap sourceBitmap, MTFaceData mtFaceData, CameraOpenBehavior.BeautyRenderCallback beautyRenderCallback, boolean recycle) {
		if (beautyProcessor != null && sourceBitmap != null) {
			try {
				// The image is handed over before the native bitmap may be recycled below.
				beautyProcessor.setBitmap(sourceBitmap.getImage(), true);
			}
			catch (OutOfMemoryError outOfMemoryError) {
				// After an out-of-memory error, the callback gets the source bitmap as both
				// arguments, and processing below still runs.
				outOfMemoryError.printStackTrace();
				ToastUtils.showToastRes(activity, R.string.out_of_memory);
				System.gc();
				if (beautyRenderCallback != null) {
					beautyRenderCallback.onFaceDataReady(mtFaceData, sourceBitmap, sourceBitmap);
				}
			}

			if (recycle) {
				sourceBitmap.recycle();
			}

			// Runs after the optional recycle, with the face data and callback passed through.
			beautyProcessor.process(mtFaceData, beautyRenderCallback);
		}
	}

	private void initFaceDetection(MTCamera.Builder cameraBuilder) {
		faceDetectManager = new com.renvozo.library.camera.component.fdmanager.FaceDetectionManager.Builder().build();
		// The detector comes from the shared singleton and is attached only when it is non-null.
		MTFaceDetector faceDetector = SingleFaceDetector.getInstance().getFaceDetector();

		//设置人脸识别
		if (faceDetector != null) {
			faceDetectManager.setFaceDetector(faceDetector);
		}

		com.renvozo.library.camera.component.fdmanager.FaceDetectManager.FaceDetectManagerBuilder builder = new com.renvozo.library.camera.component.fdmanager.FaceDetectManager.FaceDetectManagerBuilder();
		// The second face node is keyed to the face_view id, and both nodes are added to the
		// builder.
		builder.setNodeKey(R.id.face_view);
		cameraBuilder.addNode(faceDetectManager);
		cameraBuilder.addNode(builder.build());
	}

	/**
	 * Camera preview listener node. onCameraStateChanged delivers the taken picture to the view,
	 * and onCameraPreviewStop reports a failed capture; both hide the front flash view first when
	 * it is in use.
	 */
	private class PictureCallback extends NodesServerAdapter implements com.renvozo.library.camera.listener.CameraPreviewListener {

		@Override
		public void onCameraPreviewStart(@NonNull MTCamera mtCamera) {

		}

		@Override
		public void onCameraStateChanged(@NonNull final MTCamera camera, final MTCamera.PictureData pictureData) {
			ThreadUtil.runOnMainThread(( )-> {
				// The front flash view is hidden only when the front camera and the front-flash
				// preference are both on.
				if (isFrontFlashNeeded()) {
					getView().onHideFrontFlashView();
				}
				CaptureCleanup.onPictureTaken();
				getView().onJpegPictureTaken(camera, camera.getOpenedCameraInfo(), pictureData);
			});
		}

		@Override
		public void onCameraReleased(@NonNull MTCamera mtCamera) {

		}

		@Override
		public void onCameraPreviewStop(@NonNull final MTCamera camera) {
			ThreadUtil.runOnMainThread(( )-> {
				if (isFrontFlashNeeded()) {
					getView().onHideFrontFlashView();
				}
				getView().onTakePictureFailed(camera, camera.getOpenedCameraInfo());
			});
		}
	}

	public void setFlashMode(String flashMode) {
		// The camera must already be built.
		camera.setFlashMode(flashMode);
	}

	public void onTouch(MotionEvent event) {
		// The event itself is ignored; the view is only told about a touch down.
		getView().onTouchDown();
	}
}
