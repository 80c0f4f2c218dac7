/*
 * Wraps a GL filter renderer as a node in the camera render chain and keeps the chosen filter, its
 * paths and its strength so they survive GL resource recreation. Main-thread calls to applyFilter,
 * setFilter or the alpha setters record that state and check that the config file exists in the
 * assets or on disk. They then post the actual update to the render thread with runOnRenderThread.
 * onGlResourcesInit builds the OldFilterRender, sets its orientation, callback and scale type, and
 * replays the stored filter; until then FilterRenderer passes frames through unchanged. Camera,
 * orientation, face and display-rect events reach the renderer once it exists, and listener
 * callbacks are posted to the main looper.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.render;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.MTFilterType;
import com.renvozo.core.types.FaceData;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.engine.lifecycle.CustomLifecycleEglEngine;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;
import com.renvozo.render.OldFilterRender;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.FaceDataConverter;

import java.io.File;

public class MTFilterRendererProxy extends AbsRendererProxy {
    private static final String TAG = "MTFilterRendererProxy";
    /**
     * Top of the 0 to 100 alpha scale; updates divide by 100.0, so 100 is full strength 1.0 and 40
     * becomes 0.4.
     */
    private static final int MAX_ALPHA = 100;
    private static final RotationModeEnum DEFAULT_ROTATION_MODE = RotationModeEnum.AUTO;
    private OldFilterRender mFilterGLRender;
    private int mFilterId;
    private int mFilterType;
    private String mConfigPath;
    private String mMaterialPath;
    /**
     * Set on the main thread as soon as a nonzero filter id is accepted, then overwritten on the
     * render thread with what setFilterData reports, so it can read true briefly before a failed
     * load turns it false.
     */
    public boolean hasFilter;
    /**
     * Listener callbacks go through this handler so OnFilterStateListener runs on the main looper
     * whatever thread raised the event.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The node handed to the render chain; it exists from construction, so the chain can hold it
     * before GL resources are created.
     */
    private final FilterRenderer mRendererImpl = new FilterRenderer();
    private RotationModeEnum mRotationMode = MTFilterRendererProxy.DEFAULT_ROTATION_MODE;
    /**
     * Last requested strength, 0 to 100, kept so onGlResourcesInit can reapply it to a fresh
     * renderer.
     */
    private int mAlpha = MAX_ALPHA;
    /**
     * Picks the alpha setter in updateFilter: setNormalAlpha when true, setFilterIdAlpha when
     * false; only setFilter changes it.
     */
    private boolean mUseAlternateAlpha = false;
    private OnFilterStateListener mListener;
    private DarkStyleObserver mDarkStyleObserver;

    private MTFilterRendererProxy(@NonNull Builder builder) {
        super(builder.mContext, builder.mRenderManager, builder.mRenderEngine, builder.mEnabled);
        mListener = builder.mListener;
        mRotationMode = builder.mRotationMode;
        mDarkStyleObserver = builder.mDarkStyleObserver;
    }

    /**
     * The listener is read when the posted runnable runs, not when this is called, so a listener
     * cleared in between receives nothing.
     */
    @AnyThread
    private void notifyFilterApplied(int filterId, String materialPath) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnFilterStateListener listener = mListener;
                if (listener != null) {
                    listener.onFilterApplied(filterId, materialPath);
                }
            }
        });
    }

    @AnyThread
    private void notifyFilterApplyFailed(int filterId, String configPath) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (MTFilterRendererProxy.this.mListener != null) {
                    MTFilterRendererProxy.this.mListener.onFilterApplyFailed(filterId, configPath);
                }
            }
        });
    }

    /**
     * Stores the alpha for later replays and, if the renderer exists, sets it as the normal alpha
     * on the render thread; mUseAlternateAlpha is untouched, so the next updateFilter applies
     * mAlpha through the setter that flag picks.
     */
    @MainThread
    public void setAlternateFilterAlpha(@IntRange(from = 0L, to = 100L) int alpha) {
        mAlpha = alpha;
        if (mFilterGLRender != null) {
            // The renderer only exists after onGlResourcesInit(); before that the alpha is kept here and applied
            // by updateFilter when onGlResourcesInit() runs.
            runOnRenderThread(new Runnable() {
                @Override
                public void run() {
                    MTFilterRendererProxy.this.mFilterGLRender.setNormalAlpha(alpha / 100.0F);
                }
            });
        }
    }

    /**
     * Same as setAlternateFilterAlpha but targets setFilterIdAlpha; for example, 60 becomes 0.6 on
     * the render thread.
     */
    @MainThread
    public void setFilterAlpha(@IntRange(from = 0L, to = 100L) int alpha) {
        mAlpha = alpha;
        if (mFilterGLRender != null) {
            runOnRenderThread(new Runnable() {
                @Override
                public void run() {
                    MTFilterRendererProxy.this.mFilterGLRender.setFilterIdAlpha(alpha / 100.0F);
                }
            });
        }
    }

    @Override
    public com.renvozo.library.c.a.dispatch.RendererManager.Renderer getProxyRenderNode() {
        return mRendererImpl;
    }

    @Override
    public void onGlResourcesRelease() {
        super.onGlResourcesRelease();
        // No null check: this assumes onGlResourcesInit() has already created the renderer.
        mFilterGLRender.glRelease();
    }

    /**
     * Runs when GL resources are created or recreated: it builds a fresh renderer and replays
     * orientation, scale type and the stored filter, so state set earlier on the main thread takes
     * effect.
     */
    @Override
    public void onGlResourcesInit() {
        mFilterGLRender = new OldFilterRender();
        RotationModeEnum rotationMode = this.mRotationMode;
        // AUTO passes its value 0; FIXED passes the picture orientation held by the base class
        // instead of its own -1, e.g. 90 after the device turns.
        int orientation = rotationMode == RotationModeEnum.FIXED ? mOrientation : rotationMode.value();
        mFilterGLRender.setOrientation(orientation);
        // Fires when the renderer reports back after filter data is applied; the id and material
        // path are read from the fields at post time.
        mFilterGLRender.setCallback(list -> {
            if (mListener != null) {
                mMainHandler.post(() -> notifyFilterApplied(mFilterId, mMaterialPath));
            }
        });
        // Before the camera opens there is no info, so the scale type is left for a later
        // onPictureSizeChanged or onCameraError.
        MTCamera.CameraOpenResult cameraInfo = mCameraInfo;
        if (cameraInfo != null) {
            updateFilterScaleType(cameraInfo.getAspectRatio());
        }
        // Preliminary value; updateFilter overwrites it with the result of setFilterData.
        hasFilter = mFilterId != 0;
        updateFilter(mFilterId, mFilterType, mConfigPath, mMaterialPath, mAlpha);
    }

    /**
     * Resets through setFilter, so mUseAlternateAlpha becomes false and the render thread receives
     * setFilterData(null); the stored alpha is kept.
     */
    @MainThread
    public void clearFilter() {
        setFilter(0, 0, null, null, false);
    }

    /**
     * Calls the renderer without a null check, so it must run on the render thread after
     * mFilterGLRender exists; its two callers, applyFilter and onGlResourcesInit, both ensure
     * that.
     */
    @WorkerThread
    private void updateFilter(int filterId, int filterType, String configPath, String materialPath, int alpha) {
        if (filterId != 0) {
            // A nonzero id parses config and material into FilterData, and the dark style it
            // carries goes to the observer.
            FilterData data = FilterDataHelper.parserFilterData(materialPath, configPath, filterId, filterType);
            hasFilter = mFilterGLRender.setFilterData(data);
            DarkStyleObserver observer = this.mDarkStyleObserver;
            if (observer != null) {
                observer.updateDarkStyle(data.getDarkStyle());
            }
        } else {
            // Id 0 means no filter: clear the renderer's data and tell the observer there is no
            // dark style.
            hasFilter = false;
            mFilterGLRender.setFilterData(null);
            DarkStyleObserver observer = this.mDarkStyleObserver;
            if (observer != null) {
                observer.updateDarkStyle((String) null);
            }
        }
        // Example: alpha 75 becomes 0.75 on whichever alpha channel mUseAlternateAlpha selects.
        if (mUseAlternateAlpha) {
            mFilterGLRender.setNormalAlpha(alpha / 100.0F);
        } else {
            mFilterGLRender.setFilterIdAlpha(alpha / 100.0F);
        }
    }

    @Override
    public void onBodyTexture(int bodyTexture, int width, int height) {
        super.onBodyTexture(bodyTexture, width, height);
        MTFilterGLRender render = this.mFilterGLRender;
        if (render != null) {
            render.setBodyTexture(bodyTexture);
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setOnFilterStateListener(@Nullable OnFilterStateListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCameraError(@NonNull MTCamera camera, @NonNull MTCamera.CameraOpenResult cameraInfo) {
        super.onCameraError(camera, cameraInfo);
        updateFilterScaleType(cameraInfo.getAspectRatio());
    }

    @Override
    public void onPictureOrientationChanged(int orientation) {
        super.onPictureOrientationChanged(orientation);
        MTFilterGLRender render = this.mFilterGLRender;
        // In AUTO mode the renderer keeps the 0 set at init and ignores changes; only FIXED
        // follows them.
        if (render != null && mRotationMode == RotationModeEnum.FIXED) {
            render.setOrientation(orientation);
        }
    }

    @Override
    public void onFaceRectsUpdated(RectF displayRect, boolean displayRectChanged, Rect surfaceRect, boolean surfaceRectChanged,
                  Rect previewRect) {
        // A rect arriving before GL init is dropped, not stored, so only later rects reach the
        // renderer.
        if (mFilterGLRender != null) {
            com.renvozo.library.camera.util.CameraLog.logDebug(TAG, "Update filter display rect: " + displayRect);
            mFilterGLRender.setDisPlayView(displayRect);
        }
    }

    /**
     * Maps 1:1 to Filter_Scale_1_1, 4:3 to Filter_Scale_4_3, and full screen, null or any other
     * ratio to Filter_Scale_16_9; without a renderer the result is discarded.
     */
    private void updateFilterScaleType(MTCamera.CameraAspectRatio ratio) {
        MTFilterType.MTFilterScaleType type = MTFilterType.MTFilterScaleType.Filter_Scale_16_9;
        if (ratio != null) {
            if (ratio == MTCamera.AspectRatio.RATIO_1_1) {
                type = MTFilterType.MTFilterScaleType.Filter_Scale_1_1;
            } else if (ratio == MTCamera.AspectRatio.RATIO_4_3) {
                type = MTFilterType.MTFilterScaleType.Filter_Scale_4_3;
            } else if (ratio == MTCamera.AspectRatio.FULL_SCREEN) {
                type = MTFilterType.MTFilterScaleType.Filter_Scale_16_9;
            }
        }
        if (mFilterGLRender != null) {
            com.renvozo.library.camera.util.CameraLog.logDebug(TAG, "Update filter scale type: " + type);
            mFilterGLRender.setFilterScaleType(type);
        }
    }

    @Override
    public void onPictureSizeChanged(@NonNull MTCamera.CameraAspectRatio ratio) {
        super.onPictureSizeChanged(ratio);
        updateFilterScaleType(ratio);
    }

    @Override
    public void onFaceData(MTFaceData faceData) {
        // Conversion runs for every face frame even while no renderer exists.
        FaceData data = FaceDataConverter.convertFaceData(faceData);
        MTFilterGLRender render = this.mFilterGLRender;
        if (render != null) {
            render.setFaceData(data);
        }
    }

    /**
     * Records the alpha mode and forwards the currently stored alpha, so switching filters keeps
     * the chosen strength.
     */
    @MainThread
    public void setFilter(int filterId, int filterType, String configPath, String materialPath,
                          boolean useAlternateAlpha) {
        this.mUseAlternateAlpha = useAlternateAlpha;
        applyFilter(filterId, filterType, configPath, materialPath, mAlpha);
    }

    @MainThread
    public void applyFilter(int filterId, int filterType, String configPath, String materialPath, int alpha) {
        // An early return needs the same id and type plus non-null stored paths equal to the
        // incoming ones. Stored paths have "assets/" stripped, so a repeated call whose paths
        // contain "assets/" is not treated as a duplicate. A call that differs only in alpha also
        // returns here, leaving mAlpha unchanged.
        if (this.mFilterId == filterId && this.mFilterType == filterType) {
            String currentConfigPath = this.mConfigPath;
            if (currentConfigPath != null && currentConfigPath.equals(configPath)) {
                String currentMaterialPath = this.mMaterialPath;
                if (currentMaterialPath != null && currentMaterialPath.equals(materialPath)) {
                    return;
                }
            }
        }
        if (!TextUtils.isEmpty(configPath)) {
            // replaceAll removes every "assets/" occurrence, e.g. "assets/filter/12/config.plist"
            // becomes "filter/12/config.plist", the relative form AssetManager.open takes.
            this.mConfigPath = configPath.replaceAll("assets/", "");
        } else {
            this.mConfigPath = configPath;
        }
        if (!TextUtils.isEmpty(materialPath)) {
            this.mMaterialPath = materialPath.replaceAll("assets/", "");
        } else {
            this.mMaterialPath = materialPath;
        }
        // State is committed before the existence check, so even a rejected filter is what a later
        // onGlResourcesInit replays.
        this.mFilterId = filterId;
        this.mFilterType = filterType;
        this.mAlpha = alpha;
        // The check runs only with a nonzero id, a non-empty config path and a context; otherwise
        // the method proceeds straight to the update.
        if (!TextUtils.isEmpty(this.mConfigPath) && this.mFilterId != 0) {
            Context context = this.mContext;
            if (context != null) {
                // The config may live either in the assets or on the file system.
                boolean inAssets;
                try {
                    // AssetManager.open throws when the path is not an asset, which the catch
                    // turns into not found.
                    inAssets = context.getAssets().open(this.mConfigPath) != null;
                } catch (Exception e) {
                    inAssets = false;
                }
                File file = new File(this.mConfigPath);
                boolean onDisk = file.exists() && file.canRead();
                // Missing in both places: the failure is reported on the main thread and the
                // render update is skipped, so hasFilter and the renderer keep their previous
                // values.
                if (!inAssets && !onDisk) {
                    com.renvozo.library.camera.util.CameraLog.logError(TAG, "Failed to apply filter due to config file missing.");
                    notifyFilterApplyFailed(this.mFilterId, this.mConfigPath);
                    return;
                }
            }
        }
        hasFilter = this.mFilterId != 0;
        // Without a renderer nothing is posted; onGlResourcesInit applies these fields once GL is
        // ready.
        if (mFilterGLRender != null) {
            runOnRenderThread(new Runnable() {
                @Override
                public void run() {
                    // The fields are read when the runnable runs, so two quick applyFilter calls
                    // both apply the latest values.
                    updateFilter(mFilterId, mFilterType, mConfigPath, mMaterialPath, mAlpha);
                }
            });
        }
    }

    /**
     * Reports that face detection is not available here, while onFaceData still forwards any face
     * data it receives.
     */
    @Override
    public boolean isFaceDetectAvailable() {
        return false;
    }

    /**
     * Render-chain node: renderFrame returns the texture holding the output, which is srcTexture
     * unchanged while no GL renderer exists; isEnabled follows the proxy's enabled flag.
     */
    public class FilterRenderer implements com.renvozo.library.c.a.dispatch.RendererManager.Renderer {
        @Override
        public int renderFrame(int srcFbo, int dstFbo, int srcTexture, int dstTexture, int width, int height) {
            if (MTFilterRendererProxy.this.mFilterGLRender == null) {
                return srcTexture;
            }
            return MTFilterRendererProxy.this.mFilterGLRender.renderToTexture(srcFbo, srcTexture, dstFbo, dstTexture,
                    width, height);
        }

        @Override
        public boolean isEnabled() {
            return MTFilterRendererProxy.this.isProxyEnabled();
        }

        @Override
        public String getName() {
            return null;
        }

        @Override
        public String getTag() {
            return null;
        }

        @Override
        public String toString() {
            return "MTFilterRenderer";
        }
    }

    /**
     * Collects constructor arguments with defaults of enabled and AUTO rotation; the proxy
     * constructor takes the context, render manager, engine, enabled flag, listener, rotation mode
     * and dark style observer from it.
     */
    public static class Builder {
        private OnFilterStateListener mListener;
        private boolean mExtraOption;
        private boolean mSecondaryOption;
        private DarkStyleObserver mDarkStyleObserver;
        private boolean mEnabled = true;
        private RotationModeEnum mRotationMode = MTFilterRendererProxy.DEFAULT_ROTATION_MODE;
        private Context mContext;
        private com.renvozo.library.renderarch.arch.input.camerainput.MTCameraRenderManager mRenderManager;
        private CustomLifecycleEglEngine mRenderEngine;

        public Builder(Context context, com.renvozo.library.renderarch.arch.input.camerainput.MTCameraRenderManager renderManager,
                       CustomLifecycleEglEngine renderEngine) {
            mContext = context;
            this.mRenderManager = renderManager;
            mRenderEngine = renderEngine;
        }

        public MTFilterRendererProxy build() {
            return new MTFilterRendererProxy(this);
        }

        public Builder setExtraOption(boolean extraOption) {
            mExtraOption = extraOption;
            return this;
        }

        public Builder setSecondaryOption(boolean secondaryOption) {
            mSecondaryOption = secondaryOption;
            return this;
        }

        public Builder setDarkStyleObserver(DarkStyleObserver observer) {
            mDarkStyleObserver = observer;
            return this;
        }

        public Builder setRotationMode(RotationModeEnum rotationMode) {
            mRotationMode = rotationMode;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            mEnabled = enabled;
            return this;
        }

        public Builder setOnFilterStateListener(OnFilterStateListener listener) {
            mListener = listener;
            return this;
        }
    }

    @MainThread
    public interface OnFilterStateListener {
        void onFilterApplyFailed(int filterId, String configPath);

        void onFilterApplied(int filterId, String materialPath);
    }

    /**
     * Orientation policy: AUTO hands the renderer 0 once at init, while FIXED follows
     * onPictureOrientationChanged. FIXED's -1 is never sent, because onGlResourcesInit substitutes
     * the real orientation for it.
     */
    public enum RotationModeEnum {
        AUTO(0),
        FIXED(-1);

        private int mValue;

        RotationModeEnum(int mValue) {
            this.mValue = mValue;
        }

        public int value() {
            return mValue;
        }
    }
}
