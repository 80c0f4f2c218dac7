/*
 * Lets the user drag facial landmark points on a preview image to fine-tune makeup placement, with
 * undo, per-part on/off toggles and a help dialog. The host supplies points, face data and the
 * effect pipeline through FineTuneCallback. setCallback loads the points into the point view, each
 * finished drag commits the view's positions back through onPointsChanged, and release sends the
 * starting points back if anything was committed. Before each UI commit the previous positions are
 * pushed onto a capped history that undo pops. Every commit with a callback disables the point
 * view, and setPreviewBitmap is the shown call that enables it again.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvaria.library.common.util.ClickUtils;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.MakeupPrefs;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.v0.ItemCallback;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.FacialPoint;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupFaceData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget.HelpDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget.MakeupPointImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 美妆微调
 */
public class MakeUpFineTuneLayout extends LinearLayout {

    private MakeupPointImageView pointView;
    private TextView featureEye;
    private TextView featureLip;
    private TextView featureEyebrow;
    private TextView featureBlusher;

    private FineTuneCallback callback;

    /**
     * 为 0 时部位开关不可用
     */
    private int showMode = 0;

    private ImageButton undoButton;

    /**
     * Working point map taken from the callback; commitPoints overwrites moved entries in it and
     * hands the same map back to the callback.
     */
    private HashMap<String, PointF> pointPositions = new HashMap<>();
    /**
     * 初始点的位置
     */
    private HashMap<String, PointF> initialPositions = new HashMap<>();
    /**
     * Positions before the drag in progress: a clone of the loaded points at first, then the
     * view's positions after each commit. Each UI commit pushes a copy of it onto history, so an
     * undo restores the layout as it was before that drag.
     */
    HashMap<String, PointF> backupPositions = new HashMap<>();
    private ImageView helpIcon;
    private Dialog helpDialog;
    private HelpDialog helpView;
    private View tipsView;
    /**
     * Cap on history; when it is full the oldest snapshot at index 0 is dropped before the new one
     * is added, so with 30 entries a 31st drag discards the earliest.
     */
    private int maxHistory = 30;
    /**
     * Undo stack, newest last. HashMap.clone is shallow, so snapshots share PointF objects with
     * their source maps; they keep earlier positions only while moved points arrive as new PointF
     * objects rather than edited ones. Once release sets it to null, commits record nothing and
     * undo does nothing.
     */
    private ArrayList<HashMap<String, PointF>> history = new ArrayList<>();
    private AnimatorSet helpAnimator;

    /**
     * Every constructor inflates the layout and wires listeners through init, so the views exist
     * before setCallback is called.
     */
    public MakeUpFineTuneLayout(Context context) {
        super(context);
        init();
    }

    public MakeUpFineTuneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MakeUpFineTuneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MakeUpFineTuneLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setupViews();
        initHooks();
    }

    private void initHooks() {
    }

    /**
     * Host side of the fine-tune screen: supplies points and face data, applies changed points to
     * the effect, and receives toggle, cancel and confirm events.
     */
    public interface FineTuneCallback {

        void onCancel();

        void onEditingChanged(boolean isEdit);

        void onConfirm();

        MakeupBean getMakeupBean();

        HashMap<String, PointF> getFacialPoints();

        /**
         * The layout passes a Runnable that reveals the undo button when history is non-empty, or
         * null when called from release.
         */
        void onPointsChanged(HashMap<String, PointF> pointFHashMap, Runnable callback);

        /**
         * part is one of the codes 100, 200, 300 or 400 bound in bindFeatureToggles.
         */
        void onFeatureToggled(int part, boolean selected);

        MakeupFaceData getFaceData();
    }

    /**
     * Loads the callback's points at once, so the callback must already be able to answer
     * getFacialPoints and getFaceData.
     */
    public void setCallback(@NonNull FineTuneCallback callback, int showMode) {
        this.callback = callback;
        this.showMode = showMode;
        updateState();
    }

    /**
     * Returns early and leaves the toggles untouched when there is no callback or the callback has
     * no points.
     */
    private void updateState() {
        if (callback == null) {
            return;
        }
        pointPositions = callback.getFacialPoints();
        if (pointPositions == null || pointPositions.isEmpty()) {
            return;
        }
        // Two separate shallow copies: one kept for release, and one as the baseline that the
        // first drag pushes onto history.
        initialPositions = (HashMap<String, PointF>) pointPositions.clone();
        backupPositions = (HashMap<String, PointF>) pointPositions.clone();
        if (!applyPositions(pointPositions)) {
            return;
        }

        MakeupFaceData makeupFaceData = callback.getFaceData();
        // Toggles are disabled and greyed to 60% alpha when showMode is 0 or there is no face
        // data. Otherwise each is enabled and its selected state is restored from the face data,
        // using the same part code its click handler sends.
        if (showMode == 0 || makeupFaceData == null) {
            featureEye.setEnabled(false);
            featureEye.setAlpha(0.6f);
            featureLip.setEnabled(false);
            featureLip.setAlpha(0.6f);
            featureEyebrow.setEnabled(false);
            featureEyebrow.setAlpha(0.6f);
            featureBlusher.setEnabled(false);
            featureBlusher.setAlpha(0.6f);
        } else {
            // 眼睛
            featureEye.setEnabled(true);
            featureEye.setAlpha(1.0f);
            // 状态保存
            featureEye.setSelected(makeupFaceData.getPartFeatureOnOff(200));
            // 口红
            featureLip.setEnabled(true);
            featureLip.setAlpha(1.0f);
            // 状态保存
            featureLip.setSelected(makeupFaceData.getPartFeatureOnOff(400));
            // 眉毛
            featureEyebrow.setEnabled(true);
            featureEyebrow.setAlpha(1.0f);
            // 状态保存
            featureEyebrow.setSelected(makeupFaceData.getPartFeatureOnOff(100));
            // 腮红
            featureBlusher.setEnabled(true);
            featureBlusher.setAlpha(1.0f);
            // 状态保存
            featureBlusher.setSelected(makeupFaceData.getPartFeatureOnOff(300));
        }

    }

    private void setupViews() {
        setClickable(true);
        LinearLayout.inflate(getContext(), R.layout.fragment_make_up_finetune, this);
        float screenHeight = (float) DisplayUtil.getScreenHeight(getContext());
        float screenWidth = (float) DisplayUtil.getScreenWidth(getContext());

        // The preview is taken as 4:3 tall, screenWidth*4/3. The menu gets the rest of the screen,
        // at least 155.5dp, minus 55.5dp. On a 1080x2340 screen at density 3 that is
        // 2340-1440=900px, which is above about 467px, so the menu is about 900-167=733px tall.
        float height = screenWidth * 4 / 3;

        float leftOutSideHeight = screenHeight - height;

        int leftAreaHeight = leftOutSideHeight > DisplayUtil.dip2px(getContext(), 155.5f) ? (int) leftOutSideHeight : DisplayUtil.dip2px(getContext(), 155.5f);

        LinearLayout rl_item_edit_menu = (LinearLayout) findViewById(R.id.rl_item_edit_menu);
        ViewGroup.LayoutParams layoutParams = rl_item_edit_menu.getLayoutParams();
        layoutParams.height = leftAreaHeight - DisplayUtil.dip2px(getContext(), 55.5f);
        rl_item_edit_menu.setLayoutParams(layoutParams);


        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.make_up_fine_tune_title);

        // 取消
        findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        // 应用
        findViewById(R.id.btn_double_check).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });

        // 帮助
        findViewById(R.id.btn_help).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelp();
                stopHelpAnimation();
            }
        });
        helpIcon = (ImageView) findViewById(R.id.iv_help);

        undoButton = (ImageButton) findViewById(R.id.btn_undo);
        undoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                undo();
            }
        });
        // Undo starts hidden and disabled; the commit callback shows it once history has an entry,
        // and undo disables it again when history empties.
        undoButton.setVisibility(GONE);
        undoButton.setEnabled(false);

        pointView = (MakeupPointImageView) findViewById(R.id.makeup_point_view);
        pointView.setOnMovePointListener(new PointMoveListener());

        bindFeatureToggles(this);

        // Posted so it runs from the view's message queue after inflation rather than inside the
        // constructor.
        pointView.post(new Runnable() {
            @Override
            public void run() {
                pointView.applyFacialFeatures(FacialFeatures.Face);
            }
        });

        tipsView = findViewById(R.id.rl_tips);

        // Help opens automatically only when the first-fine-tune check is true, and the icon
        // pulses only if the NEED_SHOW_HELP_TIP flag is also set. startHelpAnimation clears that
        // flag, so later setups do not start the pulse again.
        if (MakeupPrefs.isFirstFinetune(getContext())) {
            showHelp();
            if (AppConfig.isFlagEnabled(getContext(), "NEED_SHOW_HELP_TIP")) {
                startHelpAnimation();
            }
        }

        MakeupPrefs.isFirstFinetuneSaved(getContext());
    }

    private void startHelpAnimation() {
        // Pulses the help icon between 85% and full size on both axes every 750 ms, repeating
        // until stopHelpAnimation cancels it on a help click or on detach.
        ObjectAnimator animX = ObjectAnimator.ofFloat(helpIcon, "scaleX", 0.85f, 1f, 1f, 0.85f);
        animX.setDuration(750);
        animX.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator animY = ObjectAnimator.ofFloat(helpIcon, "scaleY", 0.85f, 1f, 1f, 0.85f);
        animY.setDuration(750);
        animY.setRepeatCount(ObjectAnimator.INFINITE);
        helpAnimator = new AnimatorSet();
        helpAnimator.play(animX).with(animY);
        helpAnimator.start();
        AppConfig.setFlag(getContext(), "NEED_SHOW_HELP_TIP", false);
    }

    private void stopHelpAnimation() {
        if (helpAnimator != null) {
            helpAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopHelpAnimation();
    }

    /**
     * 点的位置发生了变化，可能是通过历史点来的，也可能通过移动来的
     */
    private boolean applyPositions(@NonNull HashMap<String, PointF> stringPointFHashMap) {
        // Returns false for null or empty input, since toFacialPoints then gives null; callers use
        // false to stop before touching toggles or history.
        if (stringPointFHashMap == null) {
            return false;
        }
        Map<String, FacialPoint> facialPoints = toFacialPoints(stringPointFHashMap);
        if (facialPoints == null) {
            return false;
        }
        this.pointView.setPointDataSource(facialPoints);
        this.pointView.invalidate();
        return true;
    }

    public void hideHelp() {
        // Only hides the help content while its dialog is actually showing; otherwise nothing
        // happens.
        if (helpView != null && helpDialog != null && helpDialog.isShowing()) {
            helpView.onHide();
        }
    }

    public void undo() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        if (history != null && history.size() > 0) {
            // The restored snapshot goes to the view first, so commitPoints(false) reads those
            // positions back, sends them to the callback and takes them as the new baseline
            // without pushing another history entry.
            if (!applyPositions(history.get(history.size() - 1))) {
                return;
            }
            commitPoints(false);

            // Popped only after a successful apply, so a failed apply leaves the entry in place
            // for another try.
            history.remove(history.size() - 1);

            // 如果历史纪录中没有数据，则代表没有修改过点的位置了
            if (history.size() <= 0) {
                undoButton.setEnabled(false);
            }
        }
    }

    /**
     * 即 cancel 操作，就是到点初始化的地方
     */
    public void release() {
        if (callback == null) {
            return;
        }

        // 如果没有做任何操作的话，就不回传初始点
        if (initialPositions != null && !initialPositions.isEmpty() && history != null && !history.isEmpty()) {
            // Skipped when every change was undone, since history is then empty and those undos
            // already sent the restored points.
            callback.onPointsChanged(initialPositions, null);
        }
        callback.onEditingChanged(false);

        // With history null, later commitPoints calls skip recording and undo does nothing, so no
        // further editing is expected after release.
        if (history != null) {
            history.clear();
            history = null;
        }
    }

    public void showHelp() {
        // Built once and reused; the close listener only dismisses, so later calls show the same
        // dialog and help view again.
        if (helpDialog == null) {
            helpDialog = new Dialog(getContext(), R.style.updateDialog);
            helpView = new HelpDialog.HelpDialogBuilder(getContext())
                    .setImage(R.drawable.beauty_help_makeup_fintune)
                    .setTip(R.string.makeup_finetune_help_tip)
                    .setVideo(R.raw.makeup_help_finetune)
                    .setOnCloseListener(() -> {
                        if (helpDialog != null) {
                            helpDialog.dismiss();
                        }
                    })
                    .build();
            helpDialog.setContentView(helpView);
            helpDialog.setCancelable(true);
            helpDialog.setCanceledOnTouchOutside(true);
        }

        helpDialog.show();
    }

    /**
     * 绑定眼妆、口红、眉毛、腮红的开关
     */
    private void bindFeatureToggles(View view) {
        // Part codes sent per toggle: eye 200, lip 400, eyebrow 100, blusher 300. updateState
        // reads the saved states with the same codes, so both places must change together.
        featureEye = (TextView) view.findViewById(R.id.tv_selfie_part_feature_eye);
        featureEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                toggleFeature(view, 200);
            }
        });

        featureLip = (TextView) view.findViewById(R.id.tv_selfie_part_feature_lip);
        featureLip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                toggleFeature(view, 400);
            }
        });

        featureEyebrow = (TextView) view.findViewById(R.id.tv_selfie_part_feature_eye_brow);
        featureEyebrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                toggleFeature(view, 100);
            }
        });

        featureBlusher = (TextView) view.findViewById(R.id.tv_selfie_part_feature_blusher);
        featureBlusher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                toggleFeature(view, 300);
            }
        });
    }

    /**
     * The view's selected state is flipped before the callback is told, so the toggle shows its
     * new state even with no callback set.
     */
    private void toggleFeature(View view, int part) {
        if (view != null) {
            boolean selected = !view.isSelected();
            view.setSelected(selected);
            if (callback != null) {
                callback.onFeatureToggled(part, selected);
            }
        }
    }

    public void resetHelpView() {
        if (helpView != null) {
            helpView.reset();
        }
    }

    /**
     * Null or recycled bitmaps are ignored. In the shown code this is the call that re-enables the
     * point view after commitPoints disabled it while the effect was applied.
     */
    public void setPreviewBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            if (pointView != null) {
                pointView.setEnabled(true);
                pointView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Bridges the point view's gestures: selecting a point hides the tips overlay, and clearing
     * the selection at the end of a drag commits the positions as a UI change.
     */
    private class PointMoveListener implements ItemCallback {

        @Override
        public void onSelect(String pointName) {
            tipsView.setVisibility(GONE);
        }

        @Override
        public void onClear() {
            commitPoints(true);
        }
    }

    /**
     * 提交变化的点的位置
     */
    private void commitPoints(boolean fromUI) {
        // fromUI true records the pre-drag baseline for undo; undo passes false so that restoring
        // does not add a new entry.
        if (fromUI) {
            if (history != null) {
                if (history.size() < maxHistory) {
                    history.add((HashMap<String, PointF>) backupPositions.clone());
                } else if (history.size() >= maxHistory) {
                    history.remove(0);
                    history.add((HashMap<String, PointF>) backupPositions.clone());
                }
            }
        }

        if (pointView == null) {
            return;
        }

        // 获取当前的位置
        HashMap<String, PointF> fineTunePositions = pointView.getFineTunePositions();

        // Returns after any history push but before the callback when the view reports no
        // positions, leaving backupPositions unchanged.
        if (pointPositions == null || fineTunePositions == null || fineTunePositions.isEmpty()) {
            return;
        }

        // Only keys reported with a non-null point are overwritten; all other entries keep their
        // previous positions.
        for (Map.Entry<String, PointF> entry : fineTunePositions.entrySet()) {
            String key = entry.getKey();
            PointF PointF = entry.getValue();
            if (PointF != null) {
                // 更新所有动过位移的点的位置
                pointPositions.put(key, PointF);
            }
        }

        if (callback != null) {
            //处理当点位置发生变化，就不允许移动点了。当特效回调回来看后再允许操作
            pointView.setEnabled(false);
            callback.onPointsChanged(pointPositions, new Runnable() {
                @Override
                public void run() {
                    // Checked when the callback runs the Runnable, so if history is empty by then
                    // the button is left as it is.
                    if (history != null && history.size() > 0) {
                        undoButton.setVisibility(VISIBLE);
                        undoButton.setEnabled(true);
                    }
                }
            });
        }

        // The view's current positions become the baseline for the next drag's history entry.
        backupPositions = fineTunePositions;
    }

    /**
     * HashMap 转换为按特征点名称匹配的 FacialPoint 表
     *
     * @param values 点数据
     */
    public Map<String, FacialPoint> toFacialPoints(HashMap<String, PointF> values) {
        // Null for null or empty input, which applyPositions treats as failure.
        if (values == null || values.isEmpty()) {
            return null;
        }

        // 读取数据
        HashMap<String, FacialPoint> dataSource = new HashMap<>();
        for (Map.Entry<String, PointF> entry : values.entrySet()) {
            String key = entry.getKey();
            PointF PointF = entry.getValue();

            // Entries with an empty key or a null point are skipped.
            if (!TextUtils.isEmpty(key) && PointF != null) {
                FacialPoint FacialPoint = new FacialPoint(PointF.x, PointF.y);
                FacialPoint.setName(key);
                dataSource.put(key, FacialPoint);
            }
        }

        // 匹配
        HashMap<String, FacialPoint> matchPointing = new HashMap<>();
        // The result has one key per name in FaceLandmarkNames.ALL_LANDMARKS, with null for names
        // missing from the input; input keys outside that list are dropped.
        for (int i = 0; i < FaceLandmarkNames.ALL_LANDMARKS.length; i++) {
            matchPointing.put(FaceLandmarkNames.ALL_LANDMARKS[i], dataSource.get(FaceLandmarkNames.ALL_LANDMARKS[i]));
        }

        return matchPointing;
    }
}
