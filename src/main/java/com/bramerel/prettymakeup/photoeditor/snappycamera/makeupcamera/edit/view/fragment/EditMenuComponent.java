/*
 * Shows the retouch functions as a horizontal RecyclerView and turns a tap into navigation.
 * routeOf maps the tapped function to a route string. onItemClick builds that route with
 * EditARouter, adds the highlight flag for the highlighter entry, and navigates. The scroll target
 * is read from the fragment arguments in onCreate and applied in initView, once the list exists.
 * updateFuncStatus lets the base menu refresh each item's state.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.library.common.util.LogUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.matte.MatteFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.EditMenuAdapter;

import java.util.ArrayList;

/**
 * The editor's main menu (the "magic edit" tab of the bottom bar): a horizontal strip of the
 * retouch functions. A tap opens the function's screen through EditARouter. EditBottomComponent
 * passes an index under "index" to scroll to (-1 for a plain tab switch).
 */
public class EditMenuComponent extends BaseMenuComponent implements EditMenuAdapter.OnItemClickListener {

    private static final String TAG = "EditMenuComponent";
    /**
     * The argument key for the position to scroll to; a missing key reads as -1.
     */
    private static final String SELECT_INDEX = "index";

    private RecyclerView mMenuRecyclerView;
    private EditMenuAdapter mMenuAdapter;
    /**
     * -1 means no scroll; onCreate may replace it before initView reads it.
     */
    private int selectIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectIndex = getArguments().getInt(SELECT_INDEX, -1);
        }
    }

    @Override
    protected int ofLayoutId() {
        return R.layout.fragment_edit_menu;
    }

    @Override
    protected void initView(View view) {
        mMenuRecyclerView = findViewById(R.id.rv_edit_menu);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMenuRecyclerView.setLayoutManager(layoutManager);
        mMenuAdapter = new EditMenuAdapter(getActivity());
        mMenuAdapter.setListener(this);
        ArrayList<EditMenuAdapter.MenuItem> items = EditMenuAdapter.buildMenuItems();
        mMenuAdapter.addAll(items);
        mMenuRecyclerView.setAdapter(mMenuAdapter);
        // Only in-range positions scroll: with 12 items, 3 scrolls, while -1 or 20 leave the list
        // where it is.
        if (selectIndex >= 0 && selectIndex < items.size()) {
            mMenuRecyclerView.scrollToPosition(selectIndex);
        }
    }

    @Override
    void updateFuncStatus() {
        // The adapter is null until initView has built it, so an earlier refresh is skipped.
        if (mMenuAdapter != null) {
            mMenuAdapter.refreshItemStates();
        }
    }

    /**
     * Route of each function's screen, as EditFragmentRouter registers them; null when the
     * function has no screen of its own.
     */
    static String routeOf(EditMenuAdapter.EditFunc func) {
        // HIGHLIGHTER and MATTE share one screen; onItemClick tells them apart by the bundle flag.
        switch (func) {
            case BEAUTY_MAGIC:
                return "/BeautyMagicFragment";
            case SMOOTH:
                return "/SmoothFragment";
            case SCULPT:
                return "/SculptFragment";
            case BLACK_EYE:
                return "/BlackEyeFragment";
            case SCALE:
                return "/ScaleFragment";
            case HAIR_DYE:
                return "/HairDyeFragment";
            case RESHAPE:
                return "/ReshapeFragment";
            case HIGHLIGHTER:
            case MATTE:
                return "/MatteFragment";
            case GLITTER:
                return "/GlitterFragment";
            case HEIGHTEN:
                return "/HeightenFragment";
            case SKIN:
                return "/SkinFragment";
            // Functions without a screen fall through to null, which onItemClick logs and
            // otherwise ignores.
            default:
                return null;
        }
    }

    @Override
    public void onItemClick(EditMenuAdapter.EditFunc func) {
        String route = routeOf(func);
        if (route == null) {
            LogUtils.logErrorMessage(TAG, "no screen for " + func);
            return;
        }
        // Every route goes through the same builder; only the highlighter adds arguments before
        // navigate.
        EditARouter.RouteBuilder builder = EditARouter.getInstance().newBuilder(route);
        if (func == EditMenuAdapter.EditFunc.HIGHLIGHTER) {
            // Beauty glow is the matte screen in highlight mode, as HighlighterFunctionModel opens it.
            Bundle bundle = new Bundle();
            bundle.putBoolean(MatteFragment.ARGS_HIGH_LIGHT_KEY, true);
            builder.withBundle(bundle);
        }
        builder.navigate();
    }
}
