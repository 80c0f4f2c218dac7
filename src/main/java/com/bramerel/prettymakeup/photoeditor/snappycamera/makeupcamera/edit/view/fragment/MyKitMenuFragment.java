/*
 * Shows the user's saved kit functions as a horizontal strip and dispatches taps on them. The
 * arguments read in onCreate set currentType, which decides which models loadAndFilterModel keeps
 * and whether the manage button shows. It also decides whether a filter or makeup tap opens its
 * component through EditARouter (ALL) or posts an event to the component already on screen (any
 * other type). The strip is rebuilt through reloadModel after a FilterChangeEvent or an OK result
 * from the manage activity, and each rebuild toggles the empty placeholder strip.
 * MyKitMakeupComponent calls gotoMakeupFunctionPosition to highlight and scroll to a makeup chosen
 * elsewhere.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.event.analytics.agent.StatisticsAgent;

import com.lanvaria.library.common.util.LogUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.MakeupMykitManageActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.EmptyMenuAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.MyKitManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.BaseFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.FilterFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.MakeupFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.FunctionModelUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.EditMessageEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.MakeupSelectEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.MyKitMenuAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.MakeupManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterChangeEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filtergroup.FilterManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyKitMenuFragment extends BaseMenuComponent implements MyKitMenuAdapter.OnMyKitItemClickListener {

    /**
     * 当前要显示哪些类型
     */
    public static final String DISPLAY_TYPE = "display_type";
    /**
     * Request code for the manage activity; onActivityResult reloads the strip only for this code
     * with RESULT_OK.
     */
    public static final int MYKIT_RESULT = 1;
    /**
     * Id of the function to highlight and scroll to; -1 until onCreate reads "tag_mykit_id" from
     * the arguments.
     */
    private int funId = -1;
    private RecyclerView mMyKitRecyclerView;
    public static String TAG = MyKitMenuFragment.class.getSimpleName();
    /**
     * Stays ALL unless the arguments carry DISPLAY_TYPE; it then filters models and selects
     * routing versus event posting on taps.
     */
    private DisplayTypeEnum currentType = DisplayTypeEnum.ALL;
    private MyKitMenuAdapter myKitMenuAdapter;
    private EmptyMenuAdapter myKitEmptyMenuAdapter;
    private RecyclerView mMyKitEmptyRecyclerView;
    private LinearLayoutManager mykitLayoutManager;

    @Override
    protected void initView(View view) {
        mMyKitRecyclerView = (RecyclerView) findViewById(R.id.rv_mykit_menu);
        ConstraintLayout btnManage = (ConstraintLayout) findViewById(R.id.btn_manage);
        View divider = (View) findViewById(R.id.manage_divider);
        ImageView ivIcon = (ImageView) findViewById(R.id.iv_mykit_manage);
        // The manage button and its divider appear only in ALL and TOOLS modes; the single-kind
        // strips hide them.
        if (currentType == DisplayTypeEnum.FILTER || currentType == DisplayTypeEnum.MAKEUP) {
            divider.setVisibility(View.GONE);
            btnManage.setVisibility(View.GONE);
        } else{
            divider.setVisibility(View.VISIBLE);
            btnManage.setVisibility(View.VISIBLE);
        }
        btnManage.setOnClickListener(v -> {
            // Entering the manage screen clears the first-show flag, so initTip will not show its
            // hint again.
            AppConfig.getPrefs().putBoolean("is_first_show_mykit_manage", false);
            StatisticsAgent.onEvent("mykit_manage_enter");
            Intent intent = new Intent(getActivity(), MakeupMykitManageActivity.class);
            startActivityForResult(intent, MYKIT_RESULT);
        });
        mMyKitRecyclerView.setHasFixedSize(true);
        mMyKitRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mykitLayoutManager = new LinearLayoutManager(getActivity());
        // The orientation is HORIZONTAL, so the strip lays its items out side by side.
        mykitLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMyKitRecyclerView.setLayoutManager(mykitLayoutManager);
        myKitMenuAdapter = new MyKitMenuAdapter(getActivity(), currentType);
        // The selection is set before the models are added, so the item whose id equals funId can
        // draw as selected from the first bind.
        myKitMenuAdapter.setSelectedId(funId);
        myKitMenuAdapter.setOnMyKitItemClickListener(this);
        // Clearing first makes initView rebuild from the current manager list even if the adapter
        // already held items.
        myKitMenuAdapter.clear();
        ArrayList<BaseFunctionModel> models = loadAndFilterModel();
        myKitMenuAdapter.addAll(models);
        mMyKitRecyclerView.setAdapter(myKitMenuAdapter);
        // In filtered modes the strip scrolls to the function that opened the screen. If funId is
        // not found, index is assumed to be -1, and -1 is at or below the first visible item, so
        // it is passed to scrollToPosition as it stands.
        if (currentType == DisplayTypeEnum.FILTER || currentType == DisplayTypeEnum.MAKEUP) {
            int index = FunctionModelUtils.safeIndexOf(models, funId);
            moveTo(mykitLayoutManager, index);
        }
        FilterManager.getDisplayGroups();
        // The tip is posted so the anchor icon has been laid out and has a height when the popup
        // offsets are computed.
        ivIcon.post(() -> initTip(ivIcon));
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.mykit_root);
        rootView.post(() -> {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            // Posted so the root has its measured height, then the divider takes 78% of it; a root
            // 200 px high gives a divider 156 px high.
            layoutParams.height=(int) (0.78*rootView.getHeight() );
            divider.setLayoutParams(layoutParams);
        });
        //empty start
        mMyKitEmptyRecyclerView = (RecyclerView) findViewById(R.id.rv_mykit_menu_empty);
        myKitEmptyMenuAdapter = new EmptyMenuAdapter(getActivity());
        mMyKitEmptyRecyclerView.setAdapter(myKitEmptyMenuAdapter);
        // Overriding canScrollHorizontally() to return false is meant to keep the empty placeholder strip from
        // scrolling horizontally.
        LinearLayoutManager emptyLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        emptyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMyKitEmptyRecyclerView.setLayoutManager(emptyLayoutManager);
        // The placeholder strip is shown only when the filtered list has no models; reloadModel
        // applies the same rule after each rebuild.
        if (models.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    public void hideEmptyView() {
        // INVISIBLE rather than GONE keeps the placeholder's space in the layout.
        mMyKitEmptyRecyclerView.setVisibility(View.INVISIBLE);
    }

    public void showEmptyView() {
        mMyKitEmptyRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 根据不同的类型，过滤显示的具体功能
     */
    public ArrayList<BaseFunctionModel> loadAndFilterModel() {
        // Unavailable functions are pruned from the manager before reading, so neither initView
        // nor reloadModel lists them.
        MyKitManager.getInstance().removeUnavailableFunctions();
        ArrayList<BaseFunctionModel> models = new ArrayList<>();
        ArrayList<BaseFunctionModel> mykitModels = MyKitManager.getInstance().getFunctions();
        switch (currentType) {
            // The default branch covers ALL and TOOLS, which both receive every model; only FILTER
            // and MAKEUP filter by model class.
            default:
                models.addAll(mykitModels);
                break;
            case FILTER:
                for (BaseFunctionModel model : mykitModels) {
                    if (model instanceof FilterFunctionModel) {
                        models.add(model);
                    }
                }
                break;
            case MAKEUP:
                for (BaseFunctionModel model : mykitModels) {
                    if (model instanceof MakeupFunctionModel) {
                        models.add(model);
                    }
                }
                break;
        }
        return models;
    }


    @Override
    void updateFuncStatus() {
        if (myKitMenuAdapter != null) {
            myKitMenuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int ofLayoutId() {
        return R.layout.fragment_mykit;
    }

    @Override
    public void onMyKitItemClick(int position, BaseFunctionModel model) {
        // A null model is ignored. Filter and makeup models are handled here; any other model
        // navigates by itself and only the result is logged.
        if (model == null)
            return;
        if (model instanceof FilterFunctionModel) {
            handleFilterFunc(position, (FilterFunctionModel) model);
        } else if (model instanceof MakeupFunctionModel) {
            handleMakeupFunc(position, (MakeupFunctionModel) model);
        } else {
            boolean success = model.routerTofunction();
            LogUtils.logErrorMessage(TAG, "onMyKitItemClick arouter :" + success);
        }
    }

    private void handleFilterFunc(int position, FilterFunctionModel model) {
        try {
            // The model id must be a numeric string; a NumberFormatException, like any other
            // throwable here, is caught and logged below, and the tap then does nothing.
            int type = Integer.parseInt(model.id);
            FilterBean filterBean = FilterManager.findFilterById(type);
            if (filterBean == null) {
                LogUtils.logDebug(TAG, "goto filter error :" + model.id + ", don't isExits...");
                return;
            }
            // In ALL mode a new filter component is opened with the id, bean, tapped position and
            // item count; in other modes the open component receives the choice as an
            // EditMessageEvent.
            if (currentType == DisplayTypeEnum.ALL) {
                Bundle bundle = new Bundle();
                bundle.putInt("tag_mykit_id", type);
                bundle.putParcelable("tag_mykit_filter_bean", filterBean);
                bundle.putInt("tag_mykit_data_position", position);
                bundle.putInt("tag_mykit_data_count", myKitMenuAdapter.getItemCount());
                EditARouter.getInstance().newBuilder("/MyKitFilterComponent").withBundle(bundle).navigate();
            } else {
                EventBus.getDefault().post(new EditMessageEvent(position, filterBean));
            }
        } catch (Throwable throwable) {
            LogUtils.logThrowableOnly(TAG, throwable);
        }
    }

    private void handleMakeupFunc(int position, MakeupFunctionModel model) {
        try {
            int type = Integer.parseInt(model.id);
            MakeupBean makeupBean = MakeupManager.getInstance().getMakeupById(type);
            if (makeupBean == null) {
                LogUtils.logDebug(TAG, "goto makeup error :" + model.id + ", don't isExits...");
                return;
            }
            if (currentType == DisplayTypeEnum.ALL) {
                Bundle bundle = new Bundle();
                bundle.putInt("tag_mykit_id", type);
                // MyKitMakeupComponent.bind needs this key and cancels without it, and its
                // initDATA reads the bean stored under "tag_mykit_makeup_bean".
                bundle.putInt(MyKitMakeupComponent.TAG_MYKIT_MAKEUP_ID, makeupBean.getMakeupId());
                bundle.putInt("tag_mykit_data_count", myKitMenuAdapter.getItemCount());
                bundle.putSerializable("tag_mykit_makeup_bean", makeupBean);
                EditARouter.getInstance().newBuilder("/MyKitMakeupComponent").withBundle(bundle).navigate();
            } else {
                // Outside ALL mode the makeup component already on screen receives this event in
                // its onMessageEvent subscriber instead of a new component being opened.
                EventBus.getDefault().post(new MakeupSelectEvent(makeupBean.getMakeupId(), makeupBean));
            }
        } catch (Throwable throwable) {
            LogUtils.logThrowableOnly(TAG, throwable);
        }

    }

    /**
     * If the target is at or before the first visible item, or after the last visible one, scrollToPosition is
     * called with the position. If it is already visible, the strip scrolls by that child's left
     * offset so it lines up with the left edge.
     */
    private void moveTo(LinearLayoutManager layoutManager, int position) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            mMyKitRecyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            // Child indexes count from the first visible item: with first visible 3 and target 5,
            // child 2 is used, and if its left is 240 px, scrollBy(240, 0) moves it to the strip's
            // left edge.
            View childView = mMyKitRecyclerView.getChildAt(position - firstItem);
            int left = childView.getLeft();
            mMyKitRecyclerView.scrollBy(left, 0);
        } else {
            mMyKitRecyclerView.scrollToPosition(position);
        }
    }

    public int gotoMakeupFunctionPosition(int makeupId) {
        if (myKitMenuAdapter != null) {
            // The highlight is updated even when the id is not found; the adapter is redrawn and
            // then searched for its position.
            myKitMenuAdapter.setSelectedId(makeupId);
            myKitMenuAdapter.notifyDataSetChanged();
            int index = myKitMenuAdapter.findPositionById(makeupId);
            if (index != -1) {
                if (mykitLayoutManager != null) {
                    moveTo(mykitLayoutManager, index);
                }
            }
            // Returns the adapter position, or -1 when the id is absent or the adapter is not yet
            // created; MyKitMakeupComponent hides its seek bar on -1.
            return index;
        }
        return -1;
    }

    private void initTip(View anchor) {
        // The flag defaults to true, so the tip shows until it is dismissed or the manage button
        // is pressed; either sets the flag to false.
        if (AppConfig.getPrefs().getBoolean("is_first_show_mykit_manage", true)) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                PopupWindow tip = new PopupWindow(mActivity);
                View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_window_mykit_tip, null);
                tip.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                tip.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                tip.setContentView(contentView);
                tip.setBackgroundDrawable(new ColorDrawable(0));
                tip.setOutsideTouchable(true);
                // Measuring with a zero spec, which is UNSPECIFIED, gives the content's natural
                // width and height before it is shown.
                contentView.measure(0, 0);
                int w = contentView.getMeasuredWidth();
                int h = contentView.getMeasuredHeight();
                // A dropdown starts at the anchor's bottom-left corner. Shifting x by -w puts the
                // tip's right edge on the anchor's left edge, and shifting y up by half of each
                // height centres it vertically: anchor 40 px and tip 30 px give -(20 + 15) = -35.
                tip.showAsDropDown(anchor, -w, -(anchor.getHeight() / 2 + h / 2));
                tip.setOnDismissListener(() -> AppConfig.getPrefs().putBoolean("is_first_show_mykit_manage", false));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both values must be read here, before initView, because initView uses funId for
            // selection and currentType for layout and filtering.
            funId = getArguments().getInt("tag_mykit_id");
            currentType = (DisplayTypeEnum) getArguments().getSerializable(DISPLAY_TYPE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterChangeEvent event) {
        // Delivered on the main thread, so the adapter can be rebuilt directly.
        reloadModel();
    }

    public void reloadModel() {
        // Before initView has created the adapter there is nothing to rebuild, so the call is a
        // no-op.
        if (myKitMenuAdapter == null) {
            return;
        }
        myKitMenuAdapter.clear();
        ArrayList<BaseFunctionModel> models = loadAndFilterModel();
        myKitMenuAdapter.addAll(models);
        if (models.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the manage activity triggers a reload; other results leave the
        // strip unchanged.
        if (requestCode == MYKIT_RESULT && resultCode == Activity.RESULT_OK) {
            reloadModel();
        }
    }

    /**
     * ALL lists everything and routes taps to new components; MAKEUP and FILTER list one kind and
     * post events; TOOLS lists everything but also posts events.
     */
    public enum DisplayTypeEnum {
        ALL, MAKEUP, TOOLS, FILTER
    }

}
