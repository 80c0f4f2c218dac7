/*
 * Fragment base for a component. onAttach binds generated presenters and stores the activity,
 * onCreate falls back to the child fragment manager when attachFragmentId supplied none, and
 * onCreateView inflates ofLayoutId and hands the root to initView. showSelf and hideSelf commit
 * show, hide or replace transactions on that manager, so attachFragmentId or onCreate must run
 * before them. Behavior and sibling lookups go through the ContainerHost and return null until
 * attachContainer is called; onViewCreated reports back to that host.
 */
package com.android.component.mvp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.component.mvp.binding.MvpBinder;
import com.android.component.mvp.view.MvpView;
import com.android.component.mvp.fragment.container.ContainerHost;

/**
 * 组件的基类
 * 继承fragment实现组件的功能
 * 作为mvp模式中的V（view）
 * 可查找上层容器中的行为Behavior和其他组件，并控制自身显隐
 */

public abstract class MTComponent extends Fragment implements Component, MvpView {
    protected Activity mActivity;//fragment所依赖的activity
    protected View mRootView;//当前组件所在View
    protected FragmentManager fm;
    protected int mAttachFragmentId;//包含该fragment的容器资源id
    protected ContainerHost mAttachContainer;//添加本fragment的容器
    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment, and each
     * message is forwarded to the overridable handleMessage.
     */
    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler() {//主线程的handler
        @Override
        public void handleMessage(Message msg) {
            MTComponent.this.handleMessage(msg);//处理handler中的消息
        }
    };
    /**
     * Set by onContainerInflated and never reset in this class.
     */
    protected boolean isContainerInflated = false;

    //设定根容器
    @Override
    public void attachContainer(@NonNull ContainerHost attachContainer) {
        mAttachContainer = attachContainer;
    }

    //附加fragment到指定布局文件中
    public void attachFragmentId(int fragmentId, FragmentManager fm) {
        // Zero, the field default, means no slot, which makes showSelf only un-hide an already
        // added fragment.
        mAttachFragmentId = fragmentId;
        this.fm = fm;
    }

    public <B extends Behavior> B findBehavior(Class<B> behaviorClz) {
        return mAttachContainer != null ? mAttachContainer.findBehavior(behaviorClz) : null;
    }

    @Nullable
    protected <V extends View> V findViewById(int id) {
        if(mRootView != null){
            return mRootView.findViewById(id);
        }
        return null;
    }

    protected void finishActivity() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    public <C extends Component> C getComponent(Class<C> componentClz) {
        return mAttachContainer != null ? mAttachContainer.getComponent(componentClz) : null;
    }

    @Override
    public ContainerHost getContainer() {
        return mAttachContainer;
    }

    /**
     * Default false, meaning the back press is not handled; overrides may return true.
     */
    public boolean onBackPressed() {
        return false;
    }

    protected abstract int ofLayoutId();

    protected abstract void initView(View view);

    @Override
    public void hideSelf() {
        // Returns early when the manager's state is saved, so no transaction is committed.
        if (fm.isStateSaved()) {
            return;
        }
        if (isAdded() && !isHidden()) {
            fm.beginTransaction().hide(this).commit();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //mvp中的绑定
        MvpBinder.bind(this);
        this.mActivity = getActivity();
    }

    @Override
    public void onContainerInflated() {
        isContainerInflated = true;
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a manager given through attachFragmentId; otherwise showSelf and hideSelf transact
        // on this fragment's own children.
        if (fm == null) {
            fm = getChildFragmentManager();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(ofLayoutId(), container, false);
        initView(mRootView);
        return mRootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the host which component class now has a view; skipped when no host was attached.
        if (mAttachContainer != null) {
            mAttachContainer.onComponentViewCreated(getClass());
        }
    }

    protected void handleMessage(Message msg) {

    }

    @Override
    public void showSelf() {
        showSelf(null);
    }

    @Override
    public void showSelf(Bundle args) {
        // Already added, or no slot id to place it in: only un-hide. Example: with
        // mAttachFragmentId 0 and the fragment not added, isHidden is false and nothing is
        // committed.
        if (isAdded() || mAttachFragmentId == 0) {
            // Committing after the state is saved would throw, so the call quietly does nothing.
            if (fm.isStateSaved()) {
                return;
            }
            if (isHidden()) {
                fm.beginTransaction().show(this).commit();
            }
        } else {
            if (fm.isStateSaved()) {
                return;
            }
            // Arguments are only set on the replace path; null args keeps any earlier arguments.
            if (args != null) {
                setArguments(args);
            }
            // The simple class name is the fragment tag, so two instances of one class share a
            // tag. Replace, not add: a fragment whose add is still pending (addComponent's commit)
            // is not isAdded() yet, and replacing it with itself adds nothing twice.
            fm.beginTransaction().replace(mAttachFragmentId, this, getClass().getSimpleName()).commit();
        }
    }
    @Override
    public MTComponent getContent() {
        return this;
    }
}
