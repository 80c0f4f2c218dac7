/*
 * Sets up a dark-circle retouching screen. It builds a TuneProvider on the inherited GL views,
 * then on a background thread copies the current edit bitmap, runs dark-circle removal over the
 * whole copy, and loads the result into the GL tool for the scrawl session. With a detected face,
 * the removal uses face data and interpolated points; without one, a solid red mask drives it. A
 * single touch button switches into severe scrawl mode, and the inherited mode fields decide which
 * icon state is restored. Cancel and save send analytics events based on the modes the GL tool has
 * recorded.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.BackgroundExecutor;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.processor.RemoveBlackEyeProcessor;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.base.TuneProvider;
import com.renvozo.library.opengl.tune.AbsBaseScrawlGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseScrawlFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.face.FaceDetectHelper;

public class BlackEyeFragment extends BaseScrawlFragment<TuneProvider> {

    /**
     * Icon and label of the only button; shown highlighted while severe mode is active and reset
     * in clearIconStatus.
     */
    private ImageView mIvBlackEye;
    private TextView mTvBlackEye;

    private void initData() {
        // The GL tool must exist before initGLTool and before the background task, which calls
        // loadBitmap and requestRender on it.
        mScrawlGLTool = new TuneProvider(mActivity, mGLSurfaceView, mUpShowView, mGLConfig);
        initGLTool();

        // Detection and processing run off the UI thread; the result reaches the screen only
        // through the GL tool's render request.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                NativeBitmap nativeBitmap = mEditController.getCurrentBitmap();
                // Leaves the tool with nothing loaded when the source is missing, recycled, or has
                // no pixels.
                if (nativeBitmap == null || nativeBitmap.isRecycled() || (nativeBitmap.getWidth() <= 0 || nativeBitmap.getHeight() <= 0)) {
                    return;
                }
                // Everything below writes into bitmap, and that object, not nativeBitmap, is what
                // gets loaded into the GL tool.
                NativeBitmap bitmap = nativeBitmap.copy();
                FaceData faceData = FaceDetectHelper.getInstance().detectFaceData(bitmap);
                // Takes the face-guided path only when detection returns data with at least one
                // face; a null result or zero faces falls through to the mask path.
                if (faceData != null && faceData.getFaceCount() > 0) {
                    InterPoint interPoint = new InterPoint();
                    interPoint.run(nativeBitmap, faceData);
                    // The fixed 0.6f is passed on every run; no slider value feeds it.
                    RemoveBlackEyeProcessor.autoRemoveBlackEye(bitmap, faceData, interPoint, 0.6f);
                } else {
                    // No face found: process with a solid mask at 1/8 size
                    Bitmap blackEyeBmp = Bitmap.createBitmap(bitmap.getWidth() / 8, bitmap.getHeight() / 8, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(blackEyeBmp);
                    // Every mask pixel becomes opaque pure red (A=255, R=255, G=0, B=0).
                    canvas.drawARGB(255, 255, 0, 0);
                    RemoveBlackEyeProcessor.removeBlackEye(bitmap, blackEyeBmp);
                    // The mask is needed only for the call above, so its pixel memory is released
                    // at once.
                    blackEyeBmp.recycle();
                    blackEyeBmp = null;
                }
                // Reached after either branch, so the processed copy is loaded whether or not a
                // face was found.
                mScrawlGLTool.loadBitmap(bitmap, true);
                mScrawlGLTool.requestRender();
            }
        });
    }

    private void initViews(View rootView) {
        TextView title = (TextView) rootView.findViewById(R.id.sub_tune_panel_seek_bar_title);
        title.setText(R.string.edit_main_black_eye);

        // Touches on the button container go to this fragment's onTouch, which routes them by view
        // id.
        rootView.findViewById(R.id.rl_btn_black_eye).setOnTouchListener(this);
        mIvBlackEye = (ImageView) rootView.findViewById(R.id.ic_black_eye);
        mTvBlackEye = (TextView) rootView.findViewById(R.id.tv_black_eye);

        mTvBlackEye = (TextView) rootView.findViewById(R.id.tv_black_eye);
        // The button is drawn highlighted from the start, before any touch.
        mIvBlackEye.setImageResource(R.drawable.ic_main_black_eye_pressed);
        mTvBlackEye.setTextColor(getResources().getColor(R.color.color_ff813c));

        // The guide appears once: the flag is cleared right after, so later openings skip it.
        if (AppConfig.isFlagEnabled(mActivity, "IS_FIRST_BLACK_EYE")) {
            showNewGuide(rootView, R.string.edit_main_black_eye, R.string.help_description_black_eye, R.drawable.ic_help_black_eye, R.drawable.beauty_help_eyebag, Uri.parse(BaseEditFragment.HEAD_STR + "2131623947"));
            AppConfig.setFlag(mActivity, "IS_FIRST_BLACK_EYE", false);
        }
        TextView sbTextView = (TextView) rootView.findViewById(R.id.sb_text_view);
        addPenSizeAdjustFunction(rootView, sbTextView);
    }

    private boolean onTouchBlackEye(final MotionEvent event) {
        // Only a press can switch mode, and only when not already in severe mode, so repeated
        // presses do not redo the icon reset; every event still goes on to the scrawl-area
        // animation.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mCurrentMode != Mode.SCRAWL_SEVERE) {
            scrawlSevereBtnSelected();
        }
        return super.onTouchShowScrawlAreaAnim(event);
    }

    private void scrawlSevereBtnSelected() {
        // Runs while mCurrentMode still holds the old mode, because clearIconStatus checks it;
        // setting the mode first would change which icons get reset.
        clearIconStatus();
        mCurrentMode = Mode.SCRAWL_SEVERE;
        mScrawlGLTool.setSevereMode();
        mIvBlackEye.setImageResource(R.drawable.ic_main_black_eye_pressed);
        mTvBlackEye.setTextColor(getResources().getColor(R.color.color_ff813c));
    }

    @Override
    protected void clearIconStatus() {
        super.clearIconStatus();
        // Only the severe-mode button goes back to its selector drawable and state-based text
        // colour; in other modes the base-class reset alone applies.
        ColorStateList colorStateList = getResources().getColorStateList(R.color.color_sub_edit_bottom_menu_text);
        if (mCurrentMode == Mode.SCRAWL_SEVERE) {
            mIvBlackEye.setImageResource(R.drawable.selector_ic_sub_black_eye);
            mTvBlackEye.setTextColor(colorStateList);
        }
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();

        Intent intent = new Intent(mActivity, MakeupVideoHelpActivity.class);
        // EXTRA_FROM is 6 here and 7 on the brighten screen.
        intent.putExtra("EXTRA_FROM", 6);
        startActivity(intent);
        StatisticsAgent.onEvent("retouch_dark_circles_tutorial");
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        // The button fields are bound before the GL tool and background processing start.
        initViews(mRootView);
        initData();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_black_eye;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the black-eye button is handled here; any other view goes to the base class.
        switch (v.getId()) {
            case R.id.rl_btn_black_eye:
                return onTouchBlackEye(event);
        }
        return super.onTouch(v, event);
    }

    @Override
    protected void selectLastMode() {
        super.selectLastMode();
        // Restores the button only when the last mode was severe; other modes are left to the base
        // class.
        switch (mLastMode) {
            case SCRAWL_SEVERE:
                scrawlSevereBtnSelected();
                break;
        }
    }

    @Override
    protected void statisticsCancel() {
        // The discard event is always sent; one use event follows when the GL tool recorded severe
        // scrawling or eraser strokes.
        StatisticsAgent.onEvent("retouch_dark_circles_discard");
        if (mScrawlGLTool.hasMode(AbsBaseScrawlGroup.ScrawlMode.SCRAWL_SEVERE)) {
            StatisticsAgent.onEvent("retouch_dark_circles_use");
        } else if (mScrawlGLTool.hasMode(AbsBaseScrawlGroup.ScrawlMode.ERASER)) {
            StatisticsAgent.onEvent("retouch_dark_circles_use");
        }
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();

        StatisticsAgent.onEvent("retouch_dark_circles_save");
        if (mScrawlGLTool.hasMode(AbsBaseScrawlGroup.ScrawlMode.SCRAWL_SEVERE)) {
            StatisticsAgent.onEvent("retouch_dark_circles_use");
        } else if (mScrawlGLTool.hasMode(AbsBaseScrawlGroup.ScrawlMode.ERASER)) {
            StatisticsAgent.onEvent("retouch_dark_circles_use");
        }
    }
}
