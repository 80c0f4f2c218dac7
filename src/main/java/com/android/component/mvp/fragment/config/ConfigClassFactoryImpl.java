/*
 * Fills four inherited lookup tables with class-to-class pairs in one method, so other code can
 * look up a configuration class from a class rather than from an instance. Activity classes map to
 * activity configs, container classes to container configs, and component classes to the class
 * registered for them, whose name may end in Wrapper, Config, Factory, Creator or Component. A
 * fourth table maps each container config to the list of component classes it hosts. The tables
 * interlock: each of the five container-config values is also a key of the hosting table, and
 * every component listed there has its own pair in the component table.
 */
package com.android.component.mvp.fragment.config;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.MakeupCameraActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.config.CameraContainerConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraBottomComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraBottomComponentFactory;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraCenterComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraCenterComponentFactory;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraContainer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraContainerFactory;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraTipsComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraTipsComponentFactory;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraTitleComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CameraTitleComponentFactory;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CheckPhotoComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.CheckPhotoComponentFactory;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.MagicFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.MagicFragmentFactory;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.MainCameraComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.MainCameraComponentWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.PVCameraComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.camera.view.fragment.PVCameraComponentWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.HairDyeFineTuneFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.HairDyeFineTuneFragmentWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.HairDyeFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.HairDyeFragmentWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.MakeUpFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.MakeUpFragmentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.FunctionStoreComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.FunctionStoreComponentFactory;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.MakeupMykitManageActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.MyKitBottomComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.MyKitBottomComponentFactory;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view.MykitManageConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view.MykitManageActivityConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.view.MykitManageContainer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.glitter.GlitterFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.glitter.GlitterFragmentWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.matte.MatteFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.retouch.matte.MatteFragmentWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.blur.BlurFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.blur.BlurToolConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.BokehFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.BokehFragmentWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.colors.ColorsFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.colors.ColorsFragmentComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.enhance.EnhanceFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.enhance.EnhanceFragmentComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.eraser.EraserFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.eraser.EraserFragmentFactory;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.MakeupEditActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.component.EditComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.AcneFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.AcneFragmentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.BeautyMagicFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.BeautyMagicFragmentWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.BlackEyeFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.BlackEyeFragmentWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.BrightenFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.BrightenFragmentWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.CutFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.CutFragmentWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditBottomComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditBottomComponentWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditContainer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditContainerFactory;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditFilterFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditFilterFragmentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditMenuComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditMenuComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditRelightFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditRelightFragmentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditTitleComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.EditTitleComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.HeightenFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.HeightenFragmentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MyKitFilterComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MyKitFilterComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MyKitMakeupComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MyKitMakeupComponentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MyKitMenuFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.MyKitMenuFragmentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.PrismFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.PrismFragmentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.RemoveWrinkleFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.RemoveWrinkleFragmentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.ReshapeFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.ReshapeFragmentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.RotationFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.RotationFragmentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.ScaleFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.ScaleFragmentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.SculptFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.SculptFragmentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.SkinFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.SkinFragmentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.SmoothFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.SmoothFragmentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.ToolsFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.ToolsFragmentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.VignetteFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.VignetteFragmentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.WhitenFragment;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.WhitenFragmentConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.HolidayBannerComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.HolidayBannerComponentCreator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.HolidaySubscribeGroupComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.HolidaySubscribeGroupComponentWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.NewUserPayActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.NewUserPayActivityConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.NewUserPayContainer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.NewUserPayContentComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.NewUserPayContentComponentWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PayActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PayActivityConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PayBannerComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PayBannerComponentWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PayContainer;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PayScrollBannerComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.PayScrollBannerComponentWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.SubscribeGroupComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.SubscribeGroupComponentWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.TotalSubscribeGroupComponent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.TotalSubscribeGroupComponentWrapper;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.NewUserPayContainerConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view.config.PayContainerConfig;

import java.util.ArrayList;

/**
 * Final registry whose only behaviour is the table setup in initClzMap. It declares no fields: the
 * four tables it writes to are inherited from ConfigClassFactory, so this class holds no state of
 * its own.
 */
public final class ConfigClassFactoryImpl extends ConfigClassFactory {

  /**
   * Runs top to bottom with no branches and puts only class literals, so the data is the same on
   * every call, though each call builds five new ArrayList objects. Each line calls put directly
   * on an inherited table, so those tables must already exist when this runs, or the first put
   * throws a NullPointerException. The method is final in a final class, so nothing can replace
   * it, and any new mapping has to be added here.
   */
  @Override public final void initClzMap() {
    // Activity table: five pairs, one per activity class. Two values end in Factory and three in
    // Config, so a suffix does not tell which table a class belongs to. For example,
    // MakeupCameraActivity pairs with CameraContainerFactory, while CameraContainerConfig appears
    // only in the container table and the hosting table. None of these five values is a key in any
    // other table here.
    mActivityConfigs.put(MakeupCameraActivity.class,CameraContainerFactory.class);
    // PayActivity and NewUserPayActivity get separate config classes here, and their containers,
    // PayContainer and NewUserPayContainer, also get separate configs below. Their component lists
    // still share one class.
    mActivityConfigs.put(PayActivity.class,PayActivityConfig.class);
    mActivityConfigs.put(MakeupMykitManageActivity.class,MykitManageActivityConfig.class);
    mActivityConfigs.put(NewUserPayActivity.class,NewUserPayActivityConfig.class);
    mActivityConfigs.put(MakeupEditActivity.class,EditContainerFactory.class);
    // Container table: five pairs. Each value is also the key of one hosting list at the end of
    // the method, so for example PayContainer leads to PayContainerConfig, which leads to six
    // component classes. A new container config needs its own list put in the hosting table to
    // name any components.
    mContainerConfigs.put(PayContainer.class,PayContainerConfig.class);
    mContainerConfigs.put(NewUserPayContainer.class,NewUserPayContainerConfig.class);
    // EditContainer's config is EditComponent, not a class with a Config suffix. It is also the
    // key under which the thirty-five edit components are listed, so replacing it means changing
    // both this line and the final put for that list.
    mContainerConfigs.put(EditContainer.class,EditComponent.class);
    mContainerConfigs.put(MykitManageContainer.class,MykitManageConfig.class);
    mContainerConfigs.put(CameraContainer.class,CameraContainerConfig.class);
    // Component table: fifty-two pairs, one for each distinct class in the hosting lists. The
    // lists hold fifty-three entries in all because PayScrollBannerComponent is listed twice.
    // These puts do not follow the order of the lists. Value names vary: BlurFragment pairs with
    // BlurToolConfig, and HolidayBannerComponent pairs with HolidayBannerComponentCreator.
    mComponentWrappers.put(MatteFragment.class,MatteFragmentWrapper.class);
    mComponentWrappers.put(RotationFragment.class,RotationFragmentConfig.class);
    mComponentWrappers.put(WhitenFragment.class,WhitenFragmentConfig.class);
    mComponentWrappers.put(MyKitMakeupComponent.class,MyKitMakeupComponentConfig.class);
    mComponentWrappers.put(ScaleFragment.class,ScaleFragmentConfig.class);
    // PayScrollBannerComponent has a single pair here but is hosted by both PayContainerConfig and
    // NewUserPayContainerConfig, so both lists refer to this one registration. Changing its
    // registered class affects both pay containers' entries.
    mComponentWrappers.put(PayScrollBannerComponent.class,PayScrollBannerComponentWrapper.class);
    // FunctionStoreComponent and MyKitBottomComponent, the two classes in the MykitManageConfig
    // list, both pair with classes ending in Factory. The camera components below follow the same
    // pattern, apart from MainCameraComponent and PVCameraComponent, which pair with Wrapper
    // classes.
    mComponentWrappers.put(FunctionStoreComponent.class,FunctionStoreComponentFactory.class);
    mComponentWrappers.put(HolidaySubscribeGroupComponent.class,HolidaySubscribeGroupComponentWrapper.class);
    mComponentWrappers.put(MainCameraComponent.class,MainCameraComponentWrapper.class);
    mComponentWrappers.put(EditRelightFragment.class,EditRelightFragmentConfig.class);
    mComponentWrappers.put(CameraCenterComponent.class,CameraCenterComponentFactory.class);
    mComponentWrappers.put(PayBannerComponent.class,PayBannerComponentWrapper.class);
    mComponentWrappers.put(MagicFragment.class,MagicFragmentFactory.class);
    mComponentWrappers.put(AcneFragment.class,AcneFragmentConfig.class);
    mComponentWrappers.put(BeautyMagicFragment.class,BeautyMagicFragmentWrapper.class);
    mComponentWrappers.put(MyKitBottomComponent.class,MyKitBottomComponentFactory.class);
    mComponentWrappers.put(CutFragment.class,CutFragmentWrapper.class);
    mComponentWrappers.put(NewUserPayContentComponent.class,NewUserPayContentComponentWrapper.class);
    mComponentWrappers.put(MyKitMenuFragment.class,MyKitMenuFragmentConfig.class);
    mComponentWrappers.put(HeightenFragment.class,HeightenFragmentConfig.class);
    mComponentWrappers.put(ToolsFragment.class,ToolsFragmentConfig.class);
    mComponentWrappers.put(HairDyeFragment.class,HairDyeFragmentWrapper.class);
    mComponentWrappers.put(PrismFragment.class,PrismFragmentConfig.class);
    mComponentWrappers.put(CheckPhotoComponent.class,CheckPhotoComponentFactory.class);
    mComponentWrappers.put(CameraTipsComponent.class,CameraTipsComponentFactory.class);
    mComponentWrappers.put(ReshapeFragment.class,ReshapeFragmentConfig.class);
    mComponentWrappers.put(EditTitleComponent.class,EditTitleComponentConfig.class);
    mComponentWrappers.put(BlackEyeFragment.class,BlackEyeFragmentWrapper.class);
    mComponentWrappers.put(EditBottomComponent.class,EditBottomComponentWrapper.class);
    mComponentWrappers.put(BrightenFragment.class,BrightenFragmentWrapper.class);
    mComponentWrappers.put(EraserFragment.class,EraserFragmentFactory.class);
    mComponentWrappers.put(MyKitFilterComponent.class,MyKitFilterComponentConfig.class);
    mComponentWrappers.put(RemoveWrinkleFragment.class,RemoveWrinkleFragmentConfig.class);
    mComponentWrappers.put(BokehFragment.class,BokehFragmentWrapper.class);
    mComponentWrappers.put(HolidayBannerComponent.class,HolidayBannerComponentCreator.class);
    mComponentWrappers.put(CameraTitleComponent.class,CameraTitleComponentFactory.class);
    mComponentWrappers.put(HairDyeFineTuneFragment.class,HairDyeFineTuneFragmentWrapper.class);
    mComponentWrappers.put(BlurFragment.class,BlurToolConfig.class);
    mComponentWrappers.put(CameraBottomComponent.class,CameraBottomComponentFactory.class);
    mComponentWrappers.put(PVCameraComponent.class,PVCameraComponentWrapper.class);
    mComponentWrappers.put(SmoothFragment.class,SmoothFragmentConfig.class);
    mComponentWrappers.put(TotalSubscribeGroupComponent.class,TotalSubscribeGroupComponentWrapper.class);
    mComponentWrappers.put(SkinFragment.class,SkinFragmentConfig.class);
    mComponentWrappers.put(EditFilterFragment.class,EditFilterFragmentConfig.class);
    // EnhanceFragment and ColorsFragment pair with classes ending in Component. Those classes are
    // only values in this table and do not appear in any hosting list, so they are not hosted
    // components themselves.
    mComponentWrappers.put(EnhanceFragment.class,EnhanceFragmentComponent.class);
    mComponentWrappers.put(SculptFragment.class,SculptFragmentConfig.class);
    mComponentWrappers.put(VignetteFragment.class,VignetteFragmentConfig.class);
    mComponentWrappers.put(SubscribeGroupComponent.class,SubscribeGroupComponentWrapper.class);
    mComponentWrappers.put(ColorsFragment.class,ColorsFragmentComponent.class);
    mComponentWrappers.put(EditMenuComponent.class,EditMenuComponentConfig.class);
    mComponentWrappers.put(MakeUpFragment.class,MakeUpFragmentConfig.class);
    mComponentWrappers.put(GlitterFragment.class,GlitterFragmentWrapper.class);
    // Components hosted by each container config
    ArrayList item0 = new ArrayList<>();
    item0.add(MainCameraComponent.class);
    item0.add(PVCameraComponent.class);
    item0.add(CameraTitleComponent.class);
    item0.add(CameraCenterComponent.class);
    item0.add(MagicFragment.class);
    item0.add(CheckPhotoComponent.class);
    item0.add(CameraTipsComponent.class);
    item0.add(CameraBottomComponent.class);
    // Stored under CameraContainerConfig, the value paired with CameraContainer above. This
    // completes the chain CameraContainer to CameraContainerConfig to these eight component
    // classes.
    mCompontents.put(CameraContainerConfig.class, item0);
    ArrayList item1 = new ArrayList<>();
    // The holiday variants are listed beside the regular banner and subscribe groups, and nothing
    // in this method chooses between them. All six classes are registered unconditionally, each
    // with its own pair in the component table.
    item1.add(HolidayBannerComponent.class);
    item1.add(PayBannerComponent.class);
    item1.add(SubscribeGroupComponent.class);
    item1.add(TotalSubscribeGroupComponent.class);
    item1.add(HolidaySubscribeGroupComponent.class);
    // This is the same class as the first entry of the new-user list at the end. The two lists are
    // separate ArrayList objects, so adding to or removing from one leaves the other unchanged.
    item1.add(PayScrollBannerComponent.class);
    mCompontents.put(PayContainerConfig.class, item1);
    ArrayList item2 = new ArrayList<>();
    // MykitManageConfig, the value paired with MykitManageContainer, hosts these two components.
    // Its activity-side counterpart, MykitManageActivityConfig, is a different class that is
    // registered only in the activity table.
    item2.add(FunctionStoreComponent.class);
    item2.add(MyKitBottomComponent.class);
    mCompontents.put(MykitManageConfig.class, item2);
    ArrayList item3 = new ArrayList<>();
    // The edit list is the largest, with thirty-five entries. The bottom, title and menu
    // components come first, followed by the feature fragments and the two MyKit filter and makeup
    // components. Each class here has a pair in the component table, so a new edit fragment needs
    // both an add in this list and a put there.
    item3.add(EditBottomComponent.class);
    item3.add(EditTitleComponent.class);
    item3.add(EditMenuComponent.class);
    item3.add(MyKitMenuFragment.class);
    item3.add(BeautyMagicFragment.class);
    item3.add(SmoothFragment.class);
    item3.add(AcneFragment.class);
    item3.add(RemoveWrinkleFragment.class);
    item3.add(WhitenFragment.class);
    item3.add(BrightenFragment.class);
    item3.add(BlackEyeFragment.class);
    item3.add(SkinFragment.class);
    item3.add(MatteFragment.class);
    item3.add(ReshapeFragment.class);
    item3.add(GlitterFragment.class);
    item3.add(HeightenFragment.class);
    item3.add(HairDyeFragment.class);
    item3.add(HairDyeFineTuneFragment.class);
    item3.add(ScaleFragment.class);
    item3.add(SculptFragment.class);
    item3.add(ToolsFragment.class);
    item3.add(RotationFragment.class);
    item3.add(CutFragment.class);
    item3.add(EnhanceFragment.class);
    item3.add(BlurFragment.class);
    item3.add(VignetteFragment.class);
    item3.add(BokehFragment.class);
    item3.add(EditRelightFragment.class);
    item3.add(ColorsFragment.class);
    item3.add(PrismFragment.class);
    item3.add(EraserFragment.class);
    item3.add(MakeUpFragment.class);
    item3.add(MyKitFilterComponent.class);
    item3.add(MyKitMakeupComponent.class);
    item3.add(EditFilterFragment.class);
    // Keyed by EditComponent, the container config paired with EditContainer. MakeupEditActivity's
    // value, EditContainerFactory, is a different class and is not a key of this table.
    mCompontents.put(EditComponent.class, item3);
    ArrayList item4 = new ArrayList<>();
    // The scroll banner is first in this list but last in the pay list. The list object is new,
    // but the class is the same one already registered once in the component table.
    item4.add(PayScrollBannerComponent.class);
    item4.add(NewUserPayContentComponent.class);
    // This is the last of the five hosting lists, and after this put every config value from the
    // container table has a list. The method does no check that the tables agree, so a missing or
    // mistyped entry goes unnoticed here.
    mCompontents.put(NewUserPayContainerConfig.class, item4);
  }
}
