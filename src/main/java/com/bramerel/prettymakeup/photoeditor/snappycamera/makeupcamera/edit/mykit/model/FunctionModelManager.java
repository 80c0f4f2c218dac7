/*
 * Builds and caches the kit function lists by category. Retouch and tool entries are fixed sets
 * created once. Filter and makeup entries are converted from the filter manager's filters and the
 * makeup manager's downloaded makeups. One process-wide instance holds all four lists, and each
 * getter returns the cached list itself, so callers share it and see later reloads or clears.
 * Filter and makeup lists are rebuilt on request or whenever they are empty.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model;

import com.renvozo.library.application.BaseApplication;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch.ConvralerFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch.GlitterFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch.HairDyeFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch.HighlighterFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch.MagicFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch.MatteFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch.ResizeFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch.SculptFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch.SkinToneFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch.SmoothFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.retouch.StretchFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.tools.BokehFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.tools.ColorsFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.tools.CropFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.tools.EnhanceFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.tools.EraserFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.tools.PrismFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.mykit.model.tools.RotateFunctionModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.MakeupManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filtergroup.FilterManager;

import java.util.ArrayList;
import java.util.List;

public class FunctionModelManager {

    /**
     * Created lazily by getInstance; the constructor sets nothing, so every list starts null until
     * its getter first runs.
     */
    private static FunctionModelManager instance;
    private ArrayList<BaseFunctionModel> retouchModels;
    private ArrayList<BaseFunctionModel> toolModels;
    private ArrayList<BaseFunctionModel> makeupModels;
    private ArrayList<BaseFunctionModel> filterModels;

    public static FunctionModelManager getInstance() {
        // if already inited, no need to get lock everytime
        if (instance == null) {
            synchronized (FunctionModelManager.class) {
                if (instance == null) {
                    instance = new FunctionModelManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears before adding so a reload replaces the old entries instead of appending duplicates. A
     * null or empty source leaves the list empty, which makes the next getFilterModels call try
     * again.
     */
    private void loadFilterModels() {
        ArrayList<FilterBean> filters = FilterManager.getAllFilters();
        filterModels.clear();
        if (filters != null && filters.size() > 0) {
            for (FilterBean filterBean : filters) {
                filterModels.add(toFilterModel(filterBean));
            }
        }
    }

    /**
     * Only downloaded makeups become models. As with filters, a null or empty result leaves the
     * list empty and triggers a reload on the next get.
     */
    private void loadMakeupModels() {
        ArrayList<MakeupBean> downloadingMakeups = MakeupManager.getInstance().getDownloadedMakeups();
        makeupModels.clear();
        if (downloadingMakeups != null && downloadingMakeups.size() > 0) {
            for (MakeupBean filterBean : downloadingMakeups) {
                makeupModels.add(toMakeupModel(filterBean));
            }
        }
    }

    /**
     * On first call the list is created and then filled. Later calls reload when forceFresh is set
     * or the list is empty, and otherwise return the cached entries. The returned object is the
     * cached list itself, not a copy.
     */
    public List<BaseFunctionModel> getFilterModels(boolean forceFresh) {
        if (filterModels == null) {
            filterModels = new ArrayList();
            loadFilterModels();
        } else {
            if (forceFresh || filterModels.size() == 0) {
                loadFilterModels();
            }
        }
        return filterModels;
    }

    /**
     * Built once and never cleared or reloaded. Insertion order is the order callers receive.
     */
    public List<BaseFunctionModel> getRetouchModels() {
        if (retouchModels == null) {
            retouchModels = new ArrayList();
            retouchModels.add(new MagicFunctionModel());
            retouchModels.add(new SmoothFunctionModel());
            retouchModels.add(new SculptFunctionModel());
            retouchModels.add(new ConvralerFunctionModel());
            retouchModels.add(new ResizeFunctionModel());
            retouchModels.add(new HighlighterFunctionModel());
            retouchModels.add(new HairDyeFunctionModel());
            retouchModels.add(new MatteFunctionModel());
            retouchModels.add(new GlitterFunctionModel());
            retouchModels.add(new StretchFunctionModel());
            retouchModels.add(new SkinToneFunctionModel());
        }
        return retouchModels;
    }

    /**
     * Same once-only pattern as the retouch list, with no refresh path.
     */
    public List<BaseFunctionModel> getToolModels() {
        if (toolModels == null) {
            toolModels = new ArrayList();
            toolModels.add(new BokehFunctionModel());
            toolModels.add(new RotateFunctionModel());
            toolModels.add(new CropFunctionModel());
            toolModels.add(new ColorsFunctionModel());
            toolModels.add(new PrismFunctionModel());
            toolModels.add(new EnhanceFunctionModel());
            toolModels.add(new EraserFunctionModel());
        }
        return toolModels;
    }

    private BaseFunctionModel toFilterModel(FilterBean filterBean) {
        String path = filterBean.isExternalResource() ? "file:///android_asset/" + filterBean.getMd5() : filterBean.getMd5();
        FilterGroupBean group = filterBean.getFilterGroup();
        // Purchase status and product id come from the filter's group, so getFilterGroup must not
        // return null here. The numeric id becomes a string, e.g. 7 becomes "7".
        return new FilterFunctionModel(filterBean.getFilterId() + "", filterBean.getDisplayName(), group.productStatus, path, group.productId);
    }

    private BaseFunctionModel toMakeupModel(MakeupBean makeupBean) {
        BaseFunctionModel m;
        // The entry with id -100 takes its display name from a string resource instead of the
        // bean, with id "-100".
        if(makeupBean.getMakeupId()==-100){
            String name = BaseApplication.getApplication().getResources().getString(R.string.makeup_customization_my_look);
            m = new MakeupFunctionModel("-100", name, makeupBean.getSubStatus(), makeupBean.getPreviewPhoto());
        }else {
             // Any other makeup keeps its own name, and its numeric id is turned into text, e.g.
             // 42 becomes "42".
             m = new MakeupFunctionModel(makeupBean.getMakeupId() + "", makeupBean.getMakeupName(), makeupBean.getSubStatus(), makeupBean.getPreviewPhoto());
        }
        return m;
    }

    /**
     * Empties the filter and makeup lists but keeps the objects, so the next getter call sees size
     * 0 and reloads. Retouch and tool lists are left untouched.
     */
    public void clearCache() {
        if (makeupModels != null) {
            makeupModels.clear();
        }
        if (filterModels != null) {
            filterModels.clear();
        }
    }

    /**
     * Mirrors getFilterModels: it creates and loads on first use, and reloads on forceFresh or
     * when the list is empty.
     */
    public List<BaseFunctionModel> getMakeupModels(boolean forceFresh) {
        if (makeupModels == null) {
            makeupModels = new ArrayList();
            loadMakeupModels();
        } else {
            if (forceFresh || makeupModels.size() == 0) {
                loadMakeupModels();
            }
        }
        return makeupModels;
    }
}
