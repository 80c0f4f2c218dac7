/*
 * Fixed route table for edit screens: each string key maps to a factory class whose create builds
 * a BaseEditFragment, and BaseRouter.create looks it up.
 */
package app.router.table;

import app.edit.fragments.AcneFactory;
import app.edit.fragments.BeautyMagicFactory;
import app.edit.fragments.BlackEyeFactory;
import app.edit.fragments.BlurFactory;
import app.edit.fragments.BokehFactory;
import app.edit.fragments.BrightenFactory;
import app.edit.fragments.ColorsFactory;
import app.edit.fragments.CutFactory;
import app.edit.fragments.EditFilterFactory;
import app.edit.fragments.EditRelightFactory;
import app.edit.fragments.EnhanceFactory;
import app.edit.fragments.EraserFactory;
import app.edit.fragments.GlitterFactory;
import app.edit.fragments.HairDyeFactory;
import app.edit.fragments.HairDyeFineTuneFactory;
import app.edit.fragments.HeightenFactory;
import app.edit.fragments.MakeUpFactory;
import app.edit.fragments.MatteFactory;
import app.edit.fragments.MyKitFilterFactory;
import app.edit.fragments.MyKitMakeupFactory;
import app.edit.fragments.PrismFactory;
import app.edit.fragments.RemoveWrinkleFactory;
import app.edit.fragments.ReshapeFactory;
import app.edit.fragments.RotationFactory;
import app.edit.fragments.ScaleFactory;
import app.edit.fragments.SculptFactory;
import app.edit.fragments.SkinFactory;
import app.edit.fragments.SmoothFactory;
import app.edit.fragments.ToolsFactory;
import app.edit.fragments.VignetteFactory;
import app.edit.fragments.WhitenFactory;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.base.BaseEditFragment;

/**
 * The class and registerRoutes are both final, so this table cannot be extended; every create call
 * makes a new factory instance.
 */
public final class EditFragmentRouter extends BaseRouter<BaseEditFragment> {
    @Override
    protected final void registerRoutes() {
        // Keys are matched by exact string in a HashMap, with no prefix or segment matching, so
        // "/ToolsFragment" and the nested keys below are independent entries.
        routeMap.put("/ToolsFragment", ToolsFactory.class);
        routeMap.put("/SculptFragment", SculptFactory.class);
        routeMap.put("/RemoveWrinkleFragment", RemoveWrinkleFactory.class);
        routeMap.put("/MakeUpFragment", MakeUpFactory.class);
        routeMap.put("/MatteFragment", MatteFactory.class);
        // Ten keys sit under "/ToolsFragment/"; a caller must pass the full nested string, e.g.
        // "/ToolsFragment/EnhanceFragment", since "EnhanceFragment" or "/EnhanceFragment" returns
        // null.
        routeMap.put("/ToolsFragment/EnhanceFragment", EnhanceFactory.class);
        // Nested under "/HairDyeFragment", which is registered separately below.
        routeMap.put("/HairDyeFragment/HairDyeFineTuneFragment", HairDyeFineTuneFactory.class);
        routeMap.put("/ScaleFragment", ScaleFactory.class);
        // The two MyKit keys end in Component rather than Fragment; the lookup treats them like
        // any other key.
        routeMap.put("/MyKitMakeupComponent", MyKitMakeupFactory.class);
        routeMap.put("/ToolsFragment/PrismFragment", PrismFactory.class);
        routeMap.put("/SmoothFragment", SmoothFactory.class);
        routeMap.put("/ReshapeFragment", ReshapeFactory.class);
        routeMap.put("/GlitterFragment", GlitterFactory.class);
        routeMap.put("/ToolsFragment/EraserFragment", EraserFactory.class);
        routeMap.put("/ToolsFragment/ColorsFragment", ColorsFactory.class);
        routeMap.put("/BlackEyeFragment", BlackEyeFactory.class);
        routeMap.put("/WhitenFragment", WhitenFactory.class);
        routeMap.put("/BeautyMagicFragment", BeautyMagicFactory.class);
        routeMap.put("/ToolsFragment/EditRelightFragment", EditRelightFactory.class);
        routeMap.put("/ToolsFragment/VignetteFragment", VignetteFactory.class);
        routeMap.put("/ToolsFragment/RotationFragment", RotationFactory.class);
        routeMap.put("/HeightenFragment", HeightenFactory.class);
        routeMap.put("/ToolsFragment/CutFragment", CutFactory.class);
        routeMap.put("/MyKitFilterComponent", MyKitFilterFactory.class);
        routeMap.put("/ToolsFragment/BlurFragment", BlurFactory.class);
        routeMap.put("/BrightenFragment", BrightenFactory.class);
        routeMap.put("/EditFilterFragment", EditFilterFactory.class);
        routeMap.put("/HairDyeFragment", HairDyeFactory.class);
        routeMap.put("/SkinFragment", SkinFactory.class);
        routeMap.put("/AcneFragment", AcneFactory.class);
        // Any key not listed here makes create return null.
        routeMap.put("/ToolsFragment/BokehFragment", BokehFactory.class);
    }
}
