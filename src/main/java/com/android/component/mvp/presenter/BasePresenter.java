/*
 * Base presenter that holds its view and, from attachView, the activity and, for component views,
 * the component's container host; getComponent and getBehavior delegate to that host and return
 * null without one. restoreState and the Lifecycle callbacks do nothing here.
 */
package com.android.component.mvp.presenter;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.component.mvp.view.MvpView;
import com.android.component.mvp.fragment.Behavior;
import com.android.component.mvp.fragment.Component;
import com.android.component.mvp.fragment.MTComponent;
import com.android.component.mvp.fragment.container.ContainerHost;

public class BasePresenter<V extends MvpView> implements Lifecycle {
    /**
     * Holds the attached view returned by getView; null until attachView.
     */
    private V presenter;
    protected Activity activity;
    private ContainerHost container;
    public void attachView(V view){
        presenter = view;
        // An Activity view supplies itself as activity; an MTComponent supplies its fragment's
        // activity and container. Any other view leaves both unset.
        if(view instanceof Activity){
            activity = (Activity)getView();
        } else if(view instanceof MTComponent){
            activity = ((Fragment)view).getActivity();
            // The container is read once here, so a later attachContainer on the view is not seen.
            setContainer(((MTComponent)view).getContainer());
        }
    }
    protected <T extends Component> T getComponent(Class<T> componentClz) {
        return container!=null?container.getComponent(componentClz):null;
    }
    @NonNull
    protected V getView(){
        return presenter;
    }
    private void setContainer(ContainerHost container) {
        this.container = container;
    }
    protected <T extends Behavior> T getBehavior(Class<T> behaviorClz) {
        return container!=null?container.findBehavior(behaviorClz):null;
    }
    public void restoreState(Bundle bundle){

    }
    @Override
    public void onCreate(Bundle bundle) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }



}
