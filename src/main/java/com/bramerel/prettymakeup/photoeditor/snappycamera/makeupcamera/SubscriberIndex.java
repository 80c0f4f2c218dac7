/*
 * Gives EventBus a prebuilt table of subscriber methods, so registering an object can look up its
 * handlers instead of scanning its class by reflection. A static initializer fills one map from
 * subscriber class to a SimpleSubscriberInfo. Each entry lists its handlers' method names, event
 * parameter types and thread mode, and getSubscriberInfo answers lookups from that map. The map is
 * filled once, during class initialization, before any lookup can run, and is only read after
 * that. Every handler listed here uses MAIN mode, so each one runs on the Android main thread.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album.MakeupAlbumActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.BeautyLevelEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.CameraOpenEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.CameraRefreshEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.CaptureResultEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.CaptureStateEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.event.OriVisibilityEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraBottomComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraTitleComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CheckPhotoComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.MagicFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.PVCameraComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.MainCameraPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.TakePhotoPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.AboutFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupHomeActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.event.BannerDataRefreshEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.HairDyeFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.model.HairRenderEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.MakeUpFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupChangedEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.FunctionStorePagerFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.MyKitBottomComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.event.EventHelper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.event.FunctionEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.ARouterBindEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.BottomBarHeightEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.EditMessageEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.GLRefreshEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.MakeupChangeEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.MakeupParseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.MakeupSelectEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.BaseMenuComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditBottomComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditContainer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditFilterFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MyKitFilterComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MyKitMakeupComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MyKitMenuFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.ToolsFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.PurchaseBaseEditFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.MakeupManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.fragment.FilterFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.fragment.FilterStorePagerFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.fragment.FilterStoreCardFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.fragment.FilterStoreFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterConfigReadyEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterFreeUseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroupEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterListChangedEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterLoadFailedEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterPacketDeleteEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterPacketUseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterSelectEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterUpdateEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterChangeEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight.MagicBeautyPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore.RelightController;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.relight.EditRelightPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.MembershipEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseDataUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.SubscribeStateChangeEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.LoadStateEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.BaseSubscribeGroupComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.NewUserPayContentComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PurchaseDialogFragment;

import java.util.HashMap;
import java.util.Map;

import static org.greenrobot.eventbus.ThreadMode.MAIN;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Index of EventBus subscriber methods, keyed by subscriber class. */
public class SubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class; a subclass of a listed class is not found here unless
     * it has its own entry. Only putIndex writes to it, and only the static block calls putIndex,
     * so the contents never change after class initialization.
     */
    private static final Map<Class<?>, SubscriberInfo> INDEX;

    static {
        // Created inside the static block, so the map exists before the first putIndex call below
        // and before any getSubscriberInfo call.
        INDEX = new HashMap<>();

        // Each entry pairs a subscriber class with its handlers; the true argument is
        // SimpleSubscriberInfo's shouldCheckSuperclass flag. Handlers are resolved by method name
        // plus event parameter type. Renaming a handler or changing its parameter type without
        // updating the matching line here breaks registration of that class. These two handlers
        // take event types nested in RelightController.
        putIndex(new SimpleSubscriberInfo(EditRelightPresenter.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onFaceDetectorEvent", RelightController.FaceDetectorEvent.class, MAIN),
                new SubscriberMethodInfo("onLightModelDownloadEvent", RelightController.LightModelDownloadEvent.class, MAIN),
        }));

        // One RedDot handler; the RedDot class itself is the posted event type, as it also is for
        // ToolsFragment, AboutFragment, CameraTitleComponent and EditBottomComponent below.
        putIndex(new SimpleSubscriberInfo(BaseMenuComponent.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", RedDot.class, MAIN),
        }));

        // Listens only for PurchaseEvent. Several other entries below also subscribe to
        // PurchaseEvent, and each registered instance gets its own call.
        putIndex(new SimpleSubscriberInfo(PurchaseBaseEditFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", PurchaseEvent.class, MAIN),
        }));

        // A FilterSelectEvent reaches this presenter and also FilterFragment, EditFilterFragment
        // and CheckPhotoComponent, whichever of them are registered at the time.
        putIndex(new SimpleSubscriberInfo(TakePhotoPresenter.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", FilterSelectEvent.class, MAIN),
        }));

        // Here the handler is named onMakeupParseMessage rather than onMessageEvent, so the name
        // in this line must match that method exactly.
        putIndex(new SimpleSubscriberInfo(MakeupManager.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMakeupParseMessage", MakeupParseEvent.class, MAIN),
        }));

        // Three overloads share the name onMessageEvent; EventBus tells them apart by the event
        // type given in each line. For example, a posted FilterGroupEvent reaches only the second
        // of them.
        putIndex(new SimpleSubscriberInfo(FilterStoreCardFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", PurchaseEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", FilterGroupEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", FilterUpdateEvent.class, MAIN),
        }));

        // Handles the two outcomes of loading filter configuration: one handler for the failure
        // event and one for the ready event.
        putIndex(new SimpleSubscriberInfo(FilterStoreFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", FilterLoadFailedEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", FilterConfigReadyEvent.class, MAIN),
        }));

        // The second handler has its own name, onGLSurfaceLayoutEvent, and takes a
        // BottomBarHeightEvent.
        putIndex(new SimpleSubscriberInfo(MakeupEditActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", CameraRefreshEvent.class, MAIN),
                new SubscriberMethodInfo("onGLSurfaceLayoutEvent", BottomBarHeightEvent.class, MAIN),
        }));

        // Camera component handlers for camera-open and beauty-level events.
        putIndex(new SimpleSubscriberInfo(PVCameraComponent.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", CameraOpenEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", BeautyLevelEvent.class, MAIN),
        }));

        // PurchaseEvent and RedDot handlers, both named onMessageEvent and told apart by parameter
        // type.
        putIndex(new SimpleSubscriberInfo(ToolsFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", PurchaseEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", RedDot.class, MAIN),
        }));

        // The largest entry, with seven onMessageEvent overloads each taking a different event
        // type. Adding or removing a handler in FilterFragment needs a matching line here.
        putIndex(new SimpleSubscriberInfo(FilterFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", FilterListChangedEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", FilterSelectEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", FilterFreeUseEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", FilterUpdateEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", OriVisibilityEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", FilterPacketUseEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", FilterPacketDeleteEvent.class, MAIN),
        }));

        // Reacts only to SubscribeStateChangeEvent.
        putIndex(new SimpleSubscriberInfo(PurchaseDialogFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", SubscribeStateChangeEvent.class, MAIN),
        }));

        // Receives FilterUpdateEvent, which is also delivered to many of the filter and store
        // classes in this table.
        putIndex(new SimpleSubscriberInfo(MainCameraPresenter.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", FilterUpdateEvent.class, MAIN),
        }));

        // Both handlers have their own names, onRefreshGLMessage and onBindEditARouter, instead of
        // the shared onMessageEvent.
        putIndex(new SimpleSubscriberInfo(EditContainer.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onRefreshGLMessage", GLRefreshEvent.class, MAIN),
                new SubscriberMethodInfo("onBindEditARouter", ARouterBindEvent.class, MAIN),
        }));

        // FunctionEvent and PurchaseEvent handlers.
        putIndex(new SimpleSubscriberInfo(MyKitBottomComponent.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", FunctionEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", PurchaseEvent.class, MAIN),
        }));

        // Subscribes to the same two event types as NewUserPayContentComponent further down.
        putIndex(new SimpleSubscriberInfo(BaseSubscribeGroupComponent.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", LoadStateEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", SubscribeStateChangeEvent.class, MAIN),
        }));

        // Receives FilterChangeEvent, which also goes to FunctionStorePagerFragment and
        // MakeUpFragment.
        putIndex(new SimpleSubscriberInfo(MyKitMenuFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", FilterChangeEvent.class, MAIN),
        }));

        // Single PurchaseEvent handler.
        putIndex(new SimpleSubscriberInfo(MagicBeautyPresenter.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", PurchaseEvent.class, MAIN),
        }));

        // FilterSelectEvent, FilterUpdateEvent and PurchaseEvent handlers.
        putIndex(new SimpleSubscriberInfo(EditFilterFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", FilterSelectEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", FilterUpdateEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", PurchaseEvent.class, MAIN),
        }));

        // FilterSelectEvent and FilterUpdateEvent handlers, the same pair as the first two of
        // EditFilterFragment.
        putIndex(new SimpleSubscriberInfo(CheckPhotoComponent.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", FilterSelectEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", FilterUpdateEvent.class, MAIN),
        }));

        // Five overloads; the last takes EventHelper as its event type, so only objects of that
        // class posted to the bus reach it.
        putIndex(new SimpleSubscriberInfo(FunctionStorePagerFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", MakeupChangedEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", FilterChangeEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", FunctionEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", FilterUpdateEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", EventHelper.class, MAIN),
        }));

        // MakeupChangeEvent here is a different class from the MakeupChangedEvent in the entry
        // above, as the imports show.
        putIndex(new SimpleSubscriberInfo(MakeUpFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", MakeupChangeEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", FilterChangeEvent.class, MAIN),
        }));

        // LoadStateEvent and SubscribeStateChangeEvent handlers.
        putIndex(new SimpleSubscriberInfo(NewUserPayContentComponent.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", LoadStateEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", SubscribeStateChangeEvent.class, MAIN),
        }));

        // Two onMessageEvent overloads plus a separately named onBannerDataRefreshEvent handler.
        putIndex(new SimpleSubscriberInfo(MakeupHomeActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", PurchaseEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", MembershipEvent.class, MAIN),
                new SubscriberMethodInfo("onBannerDataRefreshEvent", BannerDataRefreshEvent.class, MAIN),
        }));

        // The first handler's event type is PurchaseDataUtil itself, so it fires when an instance
        // of that class is posted.
        putIndex(new SimpleSubscriberInfo(AboutFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", PurchaseDataUtil.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", PurchaseEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", RedDot.class, MAIN),
        }));

        // Single MakeupSelectEvent handler.
        putIndex(new SimpleSubscriberInfo(MyKitMakeupComponent.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", MakeupSelectEvent.class, MAIN),
        }));

        // Single HairRenderEvent handler.
        putIndex(new SimpleSubscriberInfo(HairDyeFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", HairRenderEvent.class, MAIN),
        }));

        // Single EditMessageEvent handler.
        putIndex(new SimpleSubscriberInfo(MyKitFilterComponent.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", EditMessageEvent.class, MAIN),
        }));

        // Single RedDot handler.
        putIndex(new SimpleSubscriberInfo(CameraTitleComponent.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", RedDot.class, MAIN),
        }));

        // FilterUpdateEvent and FilterGroupEvent handlers, the same types FilterStoreCardFragment
        // also receives.
        putIndex(new SimpleSubscriberInfo(FilterStorePagerFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", FilterUpdateEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", FilterGroupEvent.class, MAIN),
        }));

        // RedDot and PurchaseEvent handlers.
        putIndex(new SimpleSubscriberInfo(EditBottomComponent.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", RedDot.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", PurchaseEvent.class, MAIN),
        }));

        // Handles the capture state and the capture result as two separate event types.
        putIndex(new SimpleSubscriberInfo(CameraBottomComponent.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", CaptureStateEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", CaptureResultEvent.class, MAIN),
        }));

        // CameraRefreshEvent and PurchaseEvent handlers; CameraRefreshEvent also goes to
        // MakeupEditActivity.
        putIndex(new SimpleSubscriberInfo(MakeupAlbumActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", CameraRefreshEvent.class, MAIN),
                new SubscriberMethodInfo("onMessageEvent", PurchaseEvent.class, MAIN),
        }));

        // Last entry: a single OriVisibilityEvent handler, the same event type FilterFragment
        // receives.
        putIndex(new SimpleSubscriberInfo(MagicFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMessageEvent", OriVisibilityEvent.class, MAIN),
        }));

    }

    /**
     * Files an entry under the class the info reports for itself, so the key always matches the
     * info. A second entry for the same class would replace the first; every class in the static
     * block appears once.
     */
    private static void putIndex(SubscriberInfo info) {
        INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this for each class it examines while registering a subscriber, so it must
     * return quickly and must not change the map.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // The lookup is by exact Class identity, so it finds only the classes listed in the static
        // block.
        SubscriberInfo info = INDEX.get(subscriberClass);
        // A found entry is returned as is; for any class not in the map, including subclasses of
        // listed classes, the result is null, and EventBus then finds that class's handlers by
        // reflection.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
