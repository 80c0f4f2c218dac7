/*
 * Hosts the photo editor's function fragments as child components that share one GL surface view,
 * one EditImageManager and one TextureController. When EditARouter calls onFetcherFragment, a
 * navigation route pauses rendering, plays a forward or backward texture animation and then posts
 * ShowFragmentTask; it animates the bottom bar out and adds the fragment. A non-navigation route
 * adds the fragment straight away. Every added fragment gets the shared sub-function listener,
 * whose dismiss callbacks remove the component and, for level-one routes, bring the bottom bar
 * back. Added route URLs are kept in insertion order so that the top one can be saved and routed
 * again 100 ms after the container view is ready.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.component.mvp.fragment.Component;
import com.android.component.mvp.fragment.MTComponent;
import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.opengl.MTGLSurfaceView;
import com.renvozo.library.opengl.base.TextureController;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.EditARouter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.ARouterBindEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.GLRefreshEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.behavior.BackAndSaveBehavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.behavior.EditBottomBarBehavior;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.behavior.EditFragmentContract;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.EditImageManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.listener.MakeupTouchListener;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditContainer extends AbstractComponentContainer<EditComponent> implements EditARouter.FragmentListener {
    private static final String TAG = "EditContainer";

    protected MTGLSurfaceView mGLSurfaceView;
    protected EditImageManager mEditController;

    /**
     * Created only in initEdit and only when a surface view is given, so it stays null until
     * initEdit has run.
     */
    private TextureController mImageGLTool;

    // 多线程操作时加锁
    private final Object lock = new Object();
    /**
     * A Handler built with no arguments uses the Looper of the thread that creates this container.
     * clear() sets it to null, and every posting path checks for null before it posts.
     */
    private Handler mHandler = new Handler();
    /**
     * 是否已调用{@link #restoreUI()}
     */
    private boolean restoreUI;
    /**
     * 需要要求restore编辑{@link #restoreEdit(String, Bundle)}
     */
    private boolean requestRestoreEdit;
    /**
     * Read only while requestRestoreEdit is true, when onContainerViewInitSuccess replays this
     * route.
     */
    private String restoreEditPath;
    private Bundle restoreEditBundle;
    /**
     * 保存 添加的 UI功能的 界面 ARouter没关闭的url
     */
    private LinkedHashMap<String, Bundle> addComponentARouterUrls = new LinkedHashMap<>();

    /**
     * One instance is shared by every child fragment, so the apply, cancel and dismiss handling is
     * the same for all functions.
     */
    private BaseEditFragment.SubFunctionListener mOnSubFunctionEventListener = new BaseEditFragment.SubFunctionListener() {
        @Override
        public void onApply() {
            // Apply re-creates the texture and gesture listener and resets the view, then pushes
            // the manager's current bitmap so that the applied result is drawn.
            mImageGLTool.initTexture();
            mGLSurfaceView.setGestureListener(new MakeupTouchListener(mGLSurfaceView));

            mImageGLTool.reset();
            refreshUI();
        }

        @Override
        public void onCancel() {
            // Cancel re-creates the texture and gesture listener the same way but only re-renders,
            // without pushing a new bitmap.
            mImageGLTool.initTexture();
            mGLSurfaceView.setGestureListener(new MakeupTouchListener(mGLSurfaceView));

            mImageGLTool.reset();
            mImageGLTool.requestRender();
        }

        @Override
        public void onFragmentDismissAnimEnd(Class<? extends BaseEditFragment> removeCls) {
            removeFuncFragment(removeCls);
        }

        @Override
        public void onMakeUpNoFaceCancel(Class<? extends BaseEditFragment> removeCls) {
            removeFuncFragment(removeCls);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the container, so they are forwarded to each child fragment in turn.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onFetcherFragment(BaseEditFragment editFragment, boolean isNavigation, boolean needAnim) {
        if (isNavigation) {
            showFunctionFragment(editFragment, needAnim);
        } else {
            addEditFragment(editFragment);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The list is walked from last to first, so the most recently added fragment is asked
        // first.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // 主要处理那些需要消费返回键的界面
        for (int size = fragments.size() - 1; size >= 0; size--) {
            Fragment fragment = fragments.get(size);
            if (fragment == null) {
                continue;
            }
            if (!(fragment instanceof MTComponent)) {
                continue;
            }
            MTComponent component = (MTComponent) fragment;
            if (!component.isAdded()) {
                continue;
            }
            // The first added component that consumes the key stops the walk; if none does, false
            // lets the host handle it.
            if (component.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int ofLayoutId() {
        return R.layout.fragment_edit_component_layout;
    }

    @Override
    protected void initView(View contentView) {
    }

    @Override
    protected void onContainerViewInitSuccess() {
        super.onContainerViewInitSuccess();
        // Components already registered in mChilds get the same surface view, manager and listener
        // as fragments added later.
        Set<Class<? extends Component>> classes = mChilds.keySet();
        for (Class<? extends Component> c : classes) {
            MTComponent component = mChilds.get(c).getContent();
            if (component instanceof EditFragmentContract) {
                EditFragmentContract fragment = (EditFragmentContract) component;
                fragment.init(mGLSurfaceView, mEditController);
                fragment.setOnSubFunctionEventListener(mOnSubFunctionEventListener);
            }
        }

        // restoreUI() may run before the view exists; this flag defers the button-status update
        // until now.
        if (restoreUI) {
            findBehavior(EditBottomBarBehavior.class).updateButtonStatus();
        }

        if (requestRestoreEdit && mHandler != null) {
            synchronized (lock) {
                // The handler is checked again inside the lock because clear() may have nulled it
                // after the outer check.
                if (mHandler != null) {
                    // The saved path is routed again after 100 ms. Clearing the flag makes the
                    // replay happen once per restoreEdit call.
                    mHandler.postDelayed(() -> {
                        EditARouter.getInstance().route(restoreEditPath, restoreEditBundle);
                    }, 100);
                    requestRestoreEdit = false;
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // onBindEditARouter sets this listener again whenever an ARouterBindEvent is posted.
        EditARouter.getInstance().setListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        EditARouter.getInstance().removeListener(this);
    }

    private void addEditFragment ( BaseEditFragment editFragment){
        // Guard against duplicates: if a fragment of the same class is already added, the route is
        // logged and ignored.
        BaseEditFragment hasComponent = getComponent(editFragment.getClass());
        if (hasComponent != null && hasComponent.isAdded()) {
            LogUtils.logErrorMessage(TAG, hasComponent.toString() + " isAdded");
            return;
        }
        // A new instance is built from the class and arguments, so the router's level and URL are
        // copied from the passed fragment by hand.
        BaseEditFragment fragment = addComponent(editFragment.getClass(), editFragment.getArguments());
        if (fragment != null) {
            // 给新添加的UI功能的界面 编辑路由等级 和 编辑路由Url
            fragment.aRouterLevel = editFragment.aRouterLevel;
            fragment.editARouterUrl = editFragment.editARouterUrl;
            // If the URL is already a key, its bundle is replaced but its position in the
            // LinkedHashMap stays the same.
            addComponentARouterUrls.put(fragment.editARouterUrl, fragment.getArguments());
            fragment.init(mGLSurfaceView, mEditController);
            // 给新添加的UI功能的界面 针对功能的回调
            fragment.setOnSubFunctionEventListener(mOnSubFunctionEventListener);
        }
    }

    private void dismissFragment () {
        findBehavior(EditBottomBarBehavior.class).updateFuncStatus();
        findBehavior(EditBottomBarBehavior.class).resetBottomView();
    }

    private void removeFuncFragment ( Class < ? extends BaseEditFragment > removeCls){
        // 移除UI功能的界面 编辑路由Url
        BaseEditFragment fragment = removeComponent(removeCls);
        if (fragment != null) {
            addComponentARouterUrls.remove(fragment.editARouterUrl);
        }

        // Only level-one fragments restore the bottom bar and the back/save controls after they
        // are removed.
        if (fragment != null && EditARouter.ARouterLevel.ARouter_L1 == fragment.aRouterLevel) {
            findBehavior(EditBottomBarBehavior.class).updateButtonStatus();
            // 过度动画
            findBehavior(BackAndSaveBehavior.class).playFragmentOutAnim2BackAndSave();
            findBehavior(EditBottomBarBehavior.class).playFragmentOutAnim(R.anim.edit_bottom_bar_in);
            dismissFragment();
        }
    }

    private void showFunctionFragment (BaseEditFragment editFragment,boolean isForward){
        findBehavior(EditBottomBarBehavior.class).dismissCompareBar();
        findBehavior(EditBottomBarBehavior.class).dismissTipPopupWindow();

        // Rendering and gestures are stopped before the transition animation. onApply and onCancel
        // later re-create the gesture listener.
        mImageGLTool.pauseRender();
        mImageGLTool.detachGesture();

        // isForward comes from needAnim in onFetcherFragment.
        if (isForward){
            mImageGLTool.playForwardAnim(new ShowFragmentTask(editFragment));
        }else {
            mImageGLTool.playBackwardAnim(new ShowFragmentTask(editFragment));
        }
    }

    private class ShowFragmentTask implements Runnable {

        private BaseEditFragment fragment;

        public ShowFragmentTask(BaseEditFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // The animation callback is handed to mHandler so that the UI work runs on that
            // handler's Looper. The work is skipped once clear() has nulled the handler.
            if (mHandler != null) {
                synchronized (lock) {
                    if (mHandler != null) {
                        mHandler.post(() -> {
                            // 过度动画
                            findBehavior(BackAndSaveBehavior.class).playFragmentInAnim2BackAndSave();
                            animToFragment(fragment);
                        });
                    }
                }
            }
        }
    }

    public void animToFragment(BaseEditFragment editFragment) {
        // The fragment is added only in the animation's end callback, after the bottom bar has
        // moved out.
        findBehavior(EditBottomBarBehavior.class).playFragmentInAnim(R.anim.edit_bottom_bar_out, () -> {
            addEditFragment(editFragment);
        });
    }

    public void refreshUI() {
        // Redraws whatever bitmap the edit manager currently holds.
        refreshUI(mEditController.getCurrentBitmap());
    }

    public void refreshUI(NativeBitmap nativeBitmap) {
        // A null bitmap leaves the current texture and frame unchanged. The renderer takes the
        // image with its size, since an edit step (scale, cut, rotation) may change it.
        if (nativeBitmap != null) {
            mImageGLTool.pushTexture(nativeBitmap);
            mImageGLTool.requestRender();
        }
    }

    /**
     * 初始化EditController
     */
    public void initEdit (Context cxt, MTGLSurfaceView glSurfaceView, EditImageManager editController){
        mGLSurfaceView = glSurfaceView;
        mEditController = editController;
        if (mGLSurfaceView != null) {
            // With a null surface view mImageGLTool stays null, and the later calls on it would
            // throw.
            mImageGLTool = new TextureController(cxt, mGLSurfaceView);
        }
    }

    public void clear () {
        if (mHandler != null) {
            synchronized (lock) {
                if (mHandler != null) {
                    // A null token removes every pending callback, including a queued restore
                    // route and ShowFragmentTask posts.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler = null;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindEditARouter (ARouterBindEvent event){
        EditARouter.getInstance().setListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshGLMessage (GLRefreshEvent event){
        // The event's bitmap may be null, in which case refreshUI leaves the frame unchanged.
        EditContainer.this.refreshUI(event.bitmap);
    }

    public String onSaveEditARouterComponent (Bundle outState){
        // With no added routes nothing is written to outState.
        if (addComponentARouterUrls.size() > 0) {
            String url = "";
            // 注重顺序，只保存最后添加的（顶层）路由
            Iterator<String> iterator = addComponentARouterUrls.keySet().iterator();
            // The loop keeps the last key in insertion order. For example, after A and then B are
            // added, B and its bundle are saved.
            while (iterator.hasNext()) {
                url = iterator.next();
            }
            if (!TextUtils.isEmpty(url)) {
                outState.putString("EDIT_AROUTER_SAVE_INSTANCE_PATH", url);
                outState.putBundle("EDIT_AROUTER_SAVE_INSTANCE_ARGS", addComponentARouterUrls.get(url));
            }
        }
        // Always returns null; the saved path and arguments go into outState only.
        return null;
    }

    public void restoreUI () {
        // Redraws at once and sets the flag that onContainerViewInitSuccess checks before updating
        // the buttons.
        refreshUI();
        this.restoreUI = true;
    }

    public void restoreEdit (String outStateEditARouterUrl, Bundle outStateEditARouterArguments)
    {
        // A null or empty URL is ignored, and any earlier pending restore request is left as it
        // was.
        if (!TextUtils.isEmpty(outStateEditARouterUrl)) {
            this.restoreEditPath = outStateEditARouterUrl;
            this.restoreEditBundle = outStateEditARouterArguments;
            this.requestRestoreEdit = true;
        }
    }
}
