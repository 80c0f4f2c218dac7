/*
 * Converts the filter config's FilterGroup/FilterBeanV2 model into the FilterGroupBean/FilterBean
 * model that FilterManager stores and classifies. Groups are processed in input order. Each
 * FilterBean is linked back to its group bean and receives a sort index that keeps counting across
 * groups. Its display name is stored as a single "en" language entry. Colors given as strings are
 * parsed into packed ints.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filtergroup;

import android.graphics.Color;

import com.lanvaria.library.common.util.EmptyUtils;
import com.renvozo.library.util.Debug.Debug;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBeanV2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterLangEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilterGroupConverter {


    /**
     * Returns a map keyed by pack id. It is empty for null or empty input, and it is partial if an
     * exception stops the conversion.
     */
    public static Map<Integer, FilterGroupBean> toGroupBeanMap(ArrayList<FilterGroup> infos) {
        // Insertion order keeps the groups in config order. If a pack id occurs twice, the later
        // group's bean replaces the earlier value but keeps the earlier position.
        Map<Integer, FilterGroupBean> result = new LinkedHashMap<>();

        try {
            if (infos != null && infos.size() > 0) {

                // This is a running sort index over all filters of all groups. For example, if
                // group 0 has three filters, they get 0, 1 and 2, and the first filter of group 1
                // gets 3.
                int filterId = 0;

                for (int groupIndex = 0; groupIndex < infos.size(); groupIndex++) {
                    FilterGroup group = infos.get(groupIndex);

                    FilterGroupBean groupBean = new FilterGroupBean(group.getPackId(), group.getPackName());

                    if (EmptyUtils.isNotEmpty(group.getColor())) {
                        // Color.parseColor throws on a malformed string, which ends the whole
                        // conversion in the catch below.
                        groupBean.color = Color.parseColor(group.getColor());
                    }

                    groupBean.packId = group.getPackId();
                    groupBean.productStatus = group.getProductStatus();
                    groupBean.productId = group.getProductID();
                    groupBean.previewPhoto = group.getPreviewPhoto();

                    groupBean.local = group.isLocal();
                    groupBean.showLoading = group.isShowLoading();
                    groupBean.loadingProgress = group
                            .getLoadingProgress();
                    // Records the color as it stands here: either the parsed pack color or the
                    // bean's own default.
                    groupBean.originalColor = groupBean.color;
                    groupBean.filterType = group.getFilterType();
                    groupBean.description = group.getDescription();

                    List<FilterBeanV2> filterBeansV2 = group.getFilterInfos();

                    if (filterBeansV2 != null && filterBeansV2.size() > 0) {
                        ArrayList<FilterBean> filterBeans = new ArrayList<>();

                        for (int filterIndex = 0; filterIndex < filterBeansV2.size(); filterIndex++) {

                            FilterBeanV2 beanV2 = filterBeansV2.get(filterIndex);
                            // The first argument is the position within the group, not the global
                            // index. The label takes a form such as "G1 F2".
                            FilterBean bean = new FilterBean(filterIndex,
                                    "G" + groupIndex + " F" + filterIndex);
                            bean.setSortIndex(filterId++);
                            bean.setGroupId(groupBean.packId);
                            bean.setFilterId(beanV2.getFilterId());

                            List<FilterLangEntity> langEntities = new ArrayList<>();
                            FilterLangEntity filterLangEntity = new FilterLangEntity();
                            filterLangEntity.setLangKey("en");
                            filterLangEntity.setLangValue(beanV2.getFilterName());
                            langEntities.add(filterLangEntity);
                            bean.setLangEntities(langEntities);
                            if (EmptyUtils.isNotEmpty(beanV2.getColor())) {
                                // The same config color is used for both the normal and the
                                // selected color.
                                bean.setColor(Color.parseColor(beanV2.getColor()));
                            }
                            bean.setFilterAlpha(beanV2.getFilterAlpha());
                            if (EmptyUtils.isNotEmpty(beanV2.getColor())) {
                                bean.setSelectedColor(Color.parseColor(beanV2.getColor()));
                            }
                            bean.setPreviewPhoto(beanV2.getPreviewPhoto());
                            bean.setFilterPath(beanV2.getFilterPath());
                            bean.setFilterConfig(beanV2.getFilterConfig());
                            bean.setFilterOnline(beanV2.getFilterOnline());

                            bean.setGroup(groupBean);

                            bean.state = 0;

                            filterBeans.add(bean);
                        }

                        // Groups without filter entries keep whatever filters list the bean was
                        // constructed with.
                        groupBean.filters = filterBeans;
                    }

                    groupBean.available = true;
                    groupBean.selected = false;
                    groupBean.visible = true;

                    // An existing entry with the same pack id is overwritten here.
                    result.put(groupBean.packId, groupBean);

                }


            }
        } catch (Exception e) {
            // Groups converted before the failure stay in the returned map.
            Debug.printThrowable(e);
        }

        return result;
    }


}
