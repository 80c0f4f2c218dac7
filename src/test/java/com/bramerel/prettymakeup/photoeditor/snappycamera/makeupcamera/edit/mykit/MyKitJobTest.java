package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.BaseFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.FunctionModelManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch.HairDyeFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.presenter.MyKitBottomPresenter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view.MykitManageContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 3: the store lists the functions, a function added to or removed from the kit changes the
 * kit, and MakeupMykitManageActivity hosts the store and the kit bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MyKitJobTest {

    @Test
    public void storeListsFunctionsAndAddOrRemoveChangesTheKit() {
        List<BaseFunctionModel> retouch = FunctionModelManager.getInstance().getRetouchModels();
        assertFalse(retouch.isEmpty());
        assertFalse(FunctionModelManager.getInstance().getToolModels().isEmpty());
        BaseFunctionModel hairDye = null;
        for (BaseFunctionModel model : retouch) {
            if (model instanceof HairDyeFunctionModel) {
                hairDye = model;
            }
        }
        assertNotNull(hairDye);

        MyKitManager kit = MyKitManager.getInstance();
        kit.loadFunctionsFromDisk();
        kit.backupFunctions();
        // A tap in the store adds to the kit being edited.
        kit.addToBackup(hairDye);
        assertTrue(kit.isInBackup(hairDye));

        MyKitBottomPresenter presenter = new MyKitBottomPresenter();
        ArrayList<BaseFunctionModel> edited = new ArrayList<>(presenter.getSavedItems());
        edited.add(hairDye);
        presenter.saveItems(edited);
        assertTrue(kit.getFunctions().contains(hairDye));

        edited.remove(hairDye);
        presenter.saveItems(edited);
        assertFalse(kit.getFunctions().contains(hairDye));
        kit.clearBackup();
    }

    @Test
    public void manageActivityHostsStoreAndKitBar() {
        ActivityController<MakeupMykitManageActivity> controller =
                Robolectric.buildActivity(MakeupMykitManageActivity.class).setup();
        MykitManageContainer container = controller.get().getContainer();
        assertNotNull(container);
        assertNotNull(container.getComponent(FunctionStoreComponent.class));
        assertNotNull(container.getComponent(MyKitBottomComponent.class));
        assertEquals(4, ((androidx.viewpager.widget.ViewPager) container.getComponent(FunctionStoreComponent.class)
                .getView().findViewById(com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R.id.viewpager))
                .getAdapter().getCount());
        controller.destroy();
    }
}
