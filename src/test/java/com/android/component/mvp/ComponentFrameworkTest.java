/*
 * Builds a minimal activity, container, config and component and checks that MTActivity assembles
 * them from a ConfigClassFactory. The activity maps to a container wrapper, the container to a
 * config, the config to its components, and each component to a wrapper that places it in a slot.
 * The test registers the factory, runs the activity through setup, then checks that the config ran
 * once, that the component is resumed inside the slot, and that the hand-written presenter binder
 * linked presenter and component both ways. Destroying the activity must remove the component
 * again.
 */
package com.android.component.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.component.mvp.fragment.BaseComponentWrapper;
import com.android.component.mvp.fragment.MTComponent;
import com.android.component.mvp.fragment.config.BaseContainerConfig;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.android.component.mvp.fragment.config.ConfigClassFactory;
import com.android.component.mvp.fragment.config.ConfigMaker;
import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.android.component.mvp.fragment.container.ContainerWrapper;
import com.android.component.mvp.presenter.BasePresenter;
import com.android.component.mvp.presenter.PresenterInjector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComponentFrameworkTest {
    /**
     * View ids set on the activity's root and on the container's slot; the wrappers return the
     * same constants so the framework finds those views.
     */
    static final int CONTAINER_ID = 0x0f7f0001;
    static final int SLOT_ID = 0x0f7f0002;

    public static class DemoActivity extends MTActivity<DemoContainer> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place for whatever that call
            // creates.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // The root carries the id that DemoContainerWrapper reports as the container's place.
            root.setId(CONTAINER_ID);
            setContentView(root);
        }
    }

    public static class DemoContainerWrapper implements ContainerWrapper<DemoContainer> {
        @Override
        public int getContainerId() {
            return CONTAINER_ID;
        }

        @Override
        public DemoContainer getContainer() {
            return new DemoContainer();
        }
    }

    public static class DemoContainer extends AbstractComponentContainer<DemoConfig> {
        @Override
        protected int ofLayoutId() {
            return 0;
        }

        @Override
        protected void initView(View view) {
        }

        /**
         * Overriding onCreateView builds the container's view in code: a FrameLayout with SLOT_ID
         * that the component is placed into.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout slot = new FrameLayout(inflater.getContext());
            slot.setId(SLOT_ID);
            return slot;
        }
    }

    public static class DemoConfig extends BaseContainerConfig {
        /**
         * Static, so it counts onContainerInit calls across instances; the test expects exactly
         * one.
         */
        static int inits;

        @Override
        public void onContainerInit(Activity activity, Bundle bundle) {
            inits++;
        }

        @Override
        public void onContainerUnInit(Activity activity) {
        }
    }

    public static class DemoComponent extends MTComponent {
        DemoPresenter mPresenter;

        @Override
        protected int ofLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView(View view) {
        }

        boolean containerInflated() {
            return isContainerInflated;
        }
    }

    public static class DemoPresenter extends BasePresenter<DemoComponent> {
        DemoComponent component() {
            return getComponent(DemoComponent.class);
        }
    }

    /** What the binder generator writes for DemoComponent. */
    public static final class DemoComponent$$PresenterBinder implements PresenterInjector<DemoComponent> {
        @Override
        public void bindPresenter(DemoComponent component) {
            // Creates the presenter, attaches the component as its view and stores it in
            // mPresenter, which the test reads back.
            DemoPresenter presenter = new DemoPresenter();
            presenter.attachView(component);
            component.mPresenter = presenter;
        }
    }

    public static class DemoComponentWrapper extends BaseComponentWrapper<DemoComponent> {
        public DemoComponentWrapper() {
            // Places DemoComponent into the view with SLOT_ID when the container uses DemoConfig.
            configs.put(DemoConfig.class, new ComponentConfig(SLOT_ID, false));
        }

        @Override
        protected DemoComponent newComponent() {
            return new DemoComponent();
        }
    }

    public static class DemoFactory extends ConfigClassFactory {
        @Override
        public void initClzMap() {
            // These four maps form the chain the framework follows from the activity class down to
            // each component's wrapper.
            mActivityConfigs.put(DemoActivity.class, DemoContainerWrapper.class);
            mContainerConfigs.put(DemoContainer.class, DemoConfig.class);
            mCompontents.put(DemoConfig.class, Collections.singletonList(DemoComponent.class));
            mComponentWrappers.put(DemoComponent.class, DemoComponentWrapper.class);
        }
    }

    @Test
    public void activityBuildsComponentsFromConfigsAndBindsPresenters() {
        // The factory is registered before the activity is built, so the maps exist when the
        // activity starts.
        ConfigMaker.of(new DemoFactory());
        ActivityController<DemoActivity> controller = Robolectric.buildActivity(DemoActivity.class).setup();
        // Running pending main-looper work lets queued fragment transactions finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        DemoActivity activity = controller.get();

        DemoContainer container = activity.getContainer();
        DemoComponent component = container.getComponent(DemoComponent.class);
        assertEquals(1, DemoConfig.inits);
        assertTrue(component.isResumed());
        // The component's view must sit directly inside the slot view.
        assertEquals(SLOT_ID, ((View) component.getView().getParent()).getId());
        assertTrue(component.containerInflated());
        assertSame(container, component.getContainer());
        assertSame(component, component.mPresenter.component());

        // Once the activity is destroyed, the component must no longer be added.
        controller.pause().stop().destroy();
        assertFalse(component.isAdded());
    }
}
