/*
 * Base fragment for kit effects, typed by presenter and data. onCreate takes the current bitmap,
 * reads the kit id, data, position and count from the arguments, and passes them to the subclass's
 * bind. initData detects faces on the CPU pool; with faces, the presenter receives them on the
 * main thread and initSuccess shows the seek bar and compare button. The seek bar drives the
 * presenter's alpha, holding compare calls onStart and onStop, and ok fetches the presenter's
 * result off-thread and pushes it into the edit controller.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.math.locale.DisplayUtil;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview.MyKitEffectView;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight.MakeupEffectListener;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.face.FaceDetectHelper;

public abstract class BaseMyKitEffectComponent<Presenter extends MakeupEffectListener<DATA>, DATA> extends BaseEditFragment implements MyKitEffectView, View.OnTouchListener {
    /**
     * Argument keys; onCreate reads the id, position and count keys, while the two bean keys are
     * not read in this class.
     */
    public static final String TAG_MYKIT_ID = "tag_mykit_id";
    public static final String TAG_MYKIT_DATA_POSITION = "tag_mykit_data_position";
    public static final String TAG_MYKIT_DATA_COUNT = "tag_mykit_data_count";

    public static final String TAG_MYKIT_MAKEUP_BEAN = "tag_mykit_makeup_bean";
    public static final String TAG_MYKIT_FILTER_BEAN = "tag_mykit_filter_bean";

    protected int kitId;
    protected int dataPosition;
    protected int dataCount;

    protected DATA data;
    protected Presenter mPresenter;
    protected NativeBitmap mNativeBitmap;

    /**
     * Set when ok starts, to block repeat saves; only the null-presenter path clears it.
     */
    protected boolean isSaveing;

    protected ImageButton btnOri;

    protected SeekBar seekBar;
    protected RelativeLayout sbRl;
    @BindView(R.id.dynamic_layout)
    FrameLayout mDynamicLayout;
    @BindView(R.id.ibtn_selfie_select_face)
    ImageButton mMultipleFaceBtn;

    Unbinder unbinder;

    /**
     * The child menu gets the kit id and display type and replaces whatever is in
     * mykit_menu_layout; commitAllowingStateLoss lets the commit go through even after state is
     * saved.
     */
    private void initMyKitMenuFragment() {
        Bundle args = new Bundle();
        args.putInt(TAG_MYKIT_ID, kitId);
        args.putSerializable("display_type", displayType());
        myKitMenuFragment = new MyKitMenuFragment();
        myKitMenuFragment.setArguments(args);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.mykit_menu_layout, myKitMenuFragment).commitAllowingStateLoss();
    }

    @Override
    protected void initData(Bundle savedInstanceState, Bundle arguments) {
        super.initData(savedInstanceState, arguments);

        //耗时操作投放到工作线程池中
        BackgroundExecutor.getCpuPool().execute(() -> {

            //人脸数据
            MTFaceData mtFaceData = FaceDetectHelper.getInstance().detectMTFaceData(mNativeBitmap);
            // With zero faces, the subclass callback runs on this worker thread; the presenter is
            // never told, and initSuccess never runs, so the seek bar and compare stay hidden.
            if (mtFaceData.getFaceCounts() < 1) {
                onFaceEmptyCallback();
                return;
            }

            //UI线程更新主界面
            ThreadUtil.runOnMainThread(() -> {
                // Faces reach the presenter before initSuccess, which reads the presenter's mode
                // into the seek bar.
                mPresenter.onFaceDetected(mtFaceData);
                initSuccess();
            });
        });
    }

    /**
     * Reached from onCreate when there is no current bitmap.
     */
    protected void initFail() {
        LogUtils.logDebug(TAG, "initFail...");
        cancel();
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        sbRl = (RelativeLayout) findViewById(R.id.rl_sb);
        seekBar = (SeekBar) findViewById(R.id.effect_sb);
        // The seek bar may be absent from the layout. Any progress change, including the one set
        // in initSuccess, goes straight to setAlpha whatever fromUser is.
        if (null != seekBar) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (mPresenter != null) {
                        mPresenter.setAlpha(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        initMyKitMenuFragment();

        btnOri = (ImageButton) mRootView.findViewById(R.id.btn_ori);
        int radius = DisplayUtil.dp2px(mActivity, 10.0F);
        AppTools.expandTouchArea(btnOri, radius);
        // Compare stays hidden until faces are found; reset, undo and redo are not used by this
        // screen.
        btnOri.setVisibility(View.GONE);
        btnOri.setOnTouchListener(this);

        mRootView.findViewById(R.id.btn_reset).setVisibility(View.GONE);
        mRootView.findViewById(R.id.btn_undo).setVisibility(View.GONE);
        mRootView.findViewById(R.id.btn_redo).setVisibility(View.GONE);

    }

    protected void initSuccess() {
        sbRl.setVisibility(View.VISIBLE);
        btnOri.setVisibility(View.VISIBLE);
        // Setting the progress fires onProgressChanged, which pushes the same value back to the
        // presenter as alpha.
        seekBar.setProgress(mPresenter.getMode());
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        TextView tvTitle = (TextView) findViewById(R.id.main_toolbar_tv_title);
        tvTitle.setText(getTitle());
    }

    @Override
    protected void ok() {

        if (isSaveing) {
            LogUtils.logInfoMessage(TAG, "isAsyDrawIng...");
            return;
        }
        isSaveing = true;

        BackgroundExecutor.getCpuPool().execute(() -> {
            if (mPresenter == null) {
                isSaveing = false;
                return;
            }

            NativeBitmap nativeBitmap = mPresenter.getResultBitmap();

            // A non-null result is pushed into the controller on the worker before the base ok is
            // posted; a null result closes the screen through cancel.
            if (nativeBitmap != null) {
                mEditController.pushEdit(nativeBitmap);
                mHandler.post(() -> {
                    BaseMyKitEffectComponent.super.ok();
                });
            } else {
                mHandler.post(() -> {
                    BaseMyKitEffectComponent.this.cancel();
                });
            }
        });

    }


    /**
     * Assigned in initMyKitMenuFragment.
     */
    protected MyKitMenuFragment myKitMenuFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNativeBitmap = mEditController.getCurrentBitmap();
        // Without a bitmap the screen fails before the arguments are read, and bind is never
        // called.
        if (mNativeBitmap == null) {
            initFail();
            return;
        }
        if (getArguments() != null) {
            kitId = getArguments().getInt(TAG_MYKIT_ID);
            data = initDATA(getArguments());
            dataPosition = getArguments().getInt(TAG_MYKIT_DATA_POSITION);
            dataCount = getArguments().getInt(TAG_MYKIT_DATA_COUNT);
        }
        // With no arguments, bind receives null data and zero for the id, position and count.
        bind(mGLSurfaceView, mNativeBitmap, data, dataPosition, dataCount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated fields on the view the base class created; the unbinder is released
        // in onDestroyView.
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.btn_ori) {
            onTouchOri(event);
        }
        return false;
    }

    /**
     * Press calls onStart and release calls onStop; with no presenter both are skipped.
     */
    protected void onTouchOri(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mPresenter != null) {
                    mPresenter.onStart();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPresenter != null) {
                    mPresenter.onStop();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_edit_mykit_filter;
    }

    protected abstract int getTitle();

    protected abstract DATA initDATA(Bundle arguments);

    /**
     * Called from onCreate only when a current bitmap exists.
     */
    protected abstract void bind(MTGLSurfaceView gLSurfaceView, NativeBitmap mNativeBitmap, DATA makeupBean, int position, int count);

    /**
     * Called on the worker thread that ran face detection, not on the main thread.
     */
    protected abstract void onFaceEmptyCallback();

    protected abstract MyKitMenuFragment.DisplayTypeEnum displayType();
}
