/*
 * Fragment that hosts the child components listed by its config class and drives them through its
 * own lifecycle. setup must run before attach, because it stores the ConfigMaker and instantiates
 * the config. onAttach then notifies the config and builds the child map. onViewCreated binds each
 * child's fragment to its configured view id and queues it, and onComponentViewCreated drains that
 * queue, telling every child once it is empty. Children can also be added, removed and looked up
 * at runtime.
 */
package com.android.component.mvp.fragment.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.component.mvp.fragment.Behavior;
import com.android.component.mvp.fragment.MTComponent;
import com.android.component.mvp.fragment.Component;
import com.android.component.mvp.fragment.config.BaseContainerConfig;
import com.android.component.mvp.fragment.config.ConfigMaker;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 说明:这是一个业务容器的抽象类;它会对业务组件Component的生命周期进行管理;
 */
public abstract class AbstractComponentContainer<T extends BaseContainerConfig> extends MTComponent implements ContainerHost {
    private static final String TAG = "ComponentContainer";

    /**
     * Resolved from this container's runtime class in setup; while it is null, initComponentConfig
     * does nothing.
     */
    private Class<? extends BaseContainerConfig> mConfigClazz;

    /**
     * Stays null if instantiation fails, and onContainerInitSuccess then skips the callback.
     */
    private T mConfig;

    private ConfigMaker mConfigMaker;

    //用来维护 "业务组件和业务组件自身的Fragment" 对应关系的 键值对;
    protected Map<Class<? extends Component>, Component> mChilds = new HashMap<>();

    /**
     * Children whose view has not yet been reported through onComponentViewCreated; filled in
     * prepareCommitComponents and emptied one by one.
     */
    private Queue<Component> mViewUnInitedChilds = new LinkedList<Component>();

    /**
     * 根据ConfigMaker初始化容器的配置;
     */
    public void setup(ConfigMaker configMaker){
        this.mConfigMaker = configMaker;
        mConfigClazz = configMaker.ofConfig(getClass());
        try {
            // Uses the no-argument constructor. Failures are only printed, which leaves mConfig
            // null while mConfigClazz stays set.
            mConfig = (T) mConfigClazz.newInstance();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化组件的配置
     * 当容器初始化成功后,初始化每一个组件,然后将组件绑定到当前的容器;
     */
    private void initComponentConfig() {
        if (mConfigClazz == null) {
            return;
        }
        List<Class<? extends Component>> componentClazzs = mConfigMaker.ofComponents(mConfigClazz);
        for (Class<? extends Component> componentClazz:
                componentClazzs) {
            // Every listed component is created and attached to this container. Those marked
            // init-hidden for this config are left out of mChilds, so they are neither committed
            // on view creation nor waited for.
            Component component = mConfigMaker.ofComponent(componentClazz);
            component.attachContainer(this);
            boolean isInited = mConfigMaker.wrapper(componentClazz).isInitHidden(mConfigClazz);

            Log.i(TAG, "initComponentConfig com: " + componentClazz
                    + "initHidden: " + isInited);
            if (!isInited) {
                mChilds.put(componentClazz, component);
            }
        }
    }

    /**
     * 初始化成功后,回调至配置文件
     */
    private void onContainerInitSuccess(FragmentActivity activity,Bundle args){
        if (mConfig != null) {
            mConfig.onContainerInit(activity,args);
        }
    }

    private void prepareCommitComponents(){
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // Each child gets its fragment bound to the view id its wrapper gives for this config. It
        // also gets its own clone of the activity's intent extras, so no two children share one
        // Bundle, and a place in the pending-view queue.
        for (Map.Entry<Class<? extends Component>, Component> child : mChilds.entrySet()) {
            Class<? extends Component> clazz = child.getKey();
            Component component = child.getValue();
            int resId = mConfigMaker.wrapper(clazz).getResId(mConfigClazz);
            boolean hasChild = mConfigMaker.wrapper(clazz).isInitHidden(mConfigClazz);
            MTComponent content = component.getContent();

            content.attachFragmentId(resId,getChildFragmentManager());

            //容器的初始参数,传递给每一个组件
            Intent intent = mActivity.getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    content.setArguments((Bundle) bundle.clone());
                }
            }

            Log.i(TAG, "commits content: " + content + ", resId: " + resId + ", initHidden: " + hasChild);
            content.showSelf();
            mViewUnInitedChilds.add(component);
        }
        transaction.commit();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The config callback runs before the children are built, using the activity and this
        // fragment's own arguments.
        onContainerInitSuccess(getActivity(),getArguments());
        initComponentConfig();
    }

    @Override
    public void onComponentViewCreated(Class<? extends Component> clazz) {
        // Init-hidden components were never queued, so their reports neither shrink the queue nor
        // trigger the ready callback.
        boolean initHidden = mConfigMaker.wrapper(clazz).isInitHidden(mConfigClazz);
        if (initHidden) {
            return;
        }
        Component component = mChilds.get(clazz);
        if (component != null) {
            if (mViewUnInitedChilds.contains(component)) {
                Log.i(TAG, "onComponentViewCreated: " + clazz.getSimpleName());
                mViewUnInitedChilds.remove(component);
            }
        }

        // Example: with A and B queued, A's report leaves only B and nothing fires. B's report
        // empties the queue, and every child then gets onContainerInflated. Any later report from
        // a non-hidden class fires it again while the queue stays empty.
        if (mViewUnInitedChilds.isEmpty()) {
            //已经没有未创建完成的子组件Component 容器ContainerView可以显示了
            onContainerViewInitSuccess();
        }

    }

    protected void onContainerViewInitSuccess(){
        for (Map.Entry<Class<? extends Component>, Component> child : mChilds.entrySet()) {
            child.getValue().onContainerInflated();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        prepareCommitComponents();
    }

    @Override
    public <T extends Component> T addComponent(Class<T> clazz, Bundle args) {
        // Creation goes through the wrapper cache, which throws for a class without a wrapper.
        Component component = mConfigMaker.ofComponent(clazz);
//       如果组件动态加载时, 其所需要的参数必须通过参数传递给组件;
        if(component != null) {
            component.attachContainer(this);
            // Overwrites any earlier child registered under the same class. Unlike children built
            // at attach time, it is not queued, so it never delays onContainerViewInitSuccess.
            mChilds.put(clazz, component);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            int resId = mConfigMaker.wrapper(clazz).getResId(mConfigClazz);
            boolean hasChild = mConfigMaker.wrapper(clazz).isInitHidden(mConfigClazz);
            MTComponent content = component.getContent();
            content.attachFragmentId(resId,getChildFragmentManager());

            if (args != null) { //如果组件动态加载时,需要传递参数
                content.setArguments(args);
            }
            Log.i(TAG, "addComponent content: " + content + ", resId: " + resId + ", initHidden: " + hasChild);
            // Replace removes whatever fragment occupies the resId slot and tags the new one with
            // the component's simple class name.
            transaction.replace(resId, content, component.getClass().getSimpleName());
            transaction.commit();
            // Returns the component object itself, cast to T.
            return (T) component;
        }
        return null;
    }

    @Override
    public <T extends Component> T addComponent(Class<T> clazz) {
        return addComponent(clazz,null);
    }

    @Override
    public <T extends Component> T removeComponent(Class<T> clazz) {
        // Returns the removed component, or null with no transaction if nothing was registered
        // under this exact class.
        Component component = mChilds.remove(clazz);
        if (component != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            Log.i(TAG, "removeComponent content: " + component.getContent());
            transaction.remove(component.getContent());
            transaction.commit();
        }
        return (T) component;
    }

    /**
     * 获取已添加的组件; 如果当前容器中没有, 则继续在作为容器的子组件中查找
     *
     * @param clazz 组件的class
     * @param <R>   组件类型
     * @return 找到的组件, 否则为空
     */
    @Override
    public <R extends Component> R getComponent(Class<R> clazz) {
        // Direct children are matched by exact class key first. Otherwise, children that are hosts
        // themselves are searched recursively in map order, and the first non-null result wins.
        Component component = mChilds.get(clazz);
        if (component == null) {
            for (Component childComponent : mChilds.values()) {
                if (childComponent instanceof ContainerHost) {
                    ContainerHost host = (ContainerHost) childComponent;
                    R r = host.getComponent(clazz);
                    if (r != null) {
                        return r;
                    }
                }
            }
        }
        return (R) component;
    }

    /**
     * 遍历业务组件, 返回直接实现了该接口class的组件;
     *
     * @param behaviorClass       behavior class name.
     *
     */
    @Override
    public <T extends Behavior> T findBehavior(Class<T> behaviorClass) {
        // Compares with == only the interfaces declared directly on each child's concrete class,
        // so a behavior inherited from a superclass or extended by another interface is not
        // matched. HashMap order decides which child wins when several match.
        for (Component component : mChilds.values()) {
            Class<?>[] antherInterfaces = component.getClass().getInterfaces();
            for (Class<?> clazz : antherInterfaces) {
                if (clazz == behaviorClass) {
                    return (T) mChilds.get(component.getClass());
                }
            }
        }
        return null;
    }
}
