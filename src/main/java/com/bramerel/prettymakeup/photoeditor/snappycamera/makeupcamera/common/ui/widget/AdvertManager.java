/*
 * Keeps the process-wide list of banner adverts and the subset still allowed to show, and
 * announces each change with a BannerDataRefreshEvent on the default EventBus. fetchAdverts
 * replaces the working list from the server. syncBannerMaterials resets the stored display
 * counters when the material set changes. Each rebuild sorts by priority and drops adverts whose
 * display limit is used up. Display counters live in the banner preferences keyed by material id,
 * and adverts with a limit of zero or less are never marked expired here. getValidAdverts hands
 * out the live list, so callers see later rebuilds in the same object.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.http.DataModel;
import com.lanvaria.library.http.ModelCallback;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert.AdvertInfos;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BannerConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.event.BannerDataRefreshEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.BusinessUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.ResponseCallback;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdvertManager {

    /**
     * This is the working list, rebuilt from scratch by each public mutator; validAdverts is its
     * non-expired, sorted subset and the object returned to callers.
     */
    private List<AdvertBean> adverts = new ArrayList<>();
    private List<AdvertBean> validAdverts = new ArrayList<>();
    /**
     * Only sortAdverts and getValidAdverts hold this lock.
     */
    private final Object lock = new Object();

    private AdvertManager() {
    }

    public static AdvertManager getInstance() {
        return AdvertManager.InstanceHolder.INSTANCE;
    }

    private void postUpdateEvent() {
        EventBus.getDefault()
                .post(new BannerDataRefreshEvent());
    }

    /**
     * Orders by adIndex descending, then by createTime descending. Example: (index 2, time 5), (2,
     * 9), (5, 1) sorts to (5, 1), (2, 9), (2, 5).
     */
    private void sortAdverts() {
        synchronized (lock) {
            if (adverts != null && adverts.size() > 0) {
                Collections.sort(adverts, new Comparator<AdvertBean>() {
                    @Override
                    public int compare(AdvertBean o1, AdvertBean o2) {
                        if (o1.getAdIndex() > o2.getAdIndex()) {
                            return -1;
                        } else if (o1.getAdIndex() < o2.getAdIndex()) {
                            return 1;
                        } else if (o1.getCreateTime() > o2.getCreateTime()) {
                            return -1;
                        } else if (o1.getCreateTime() < o2.getCreateTime()) {
                            return 1;
                        }
                        return 0;
                    }
                });
            }
        }
    }

    /**
     * Re-derives the valid list from itself, re-reading each display counter so adverts that
     * reached their limit since the last build drop out. Example: displayTimes 3 with a stored
     * counter of 3 marks the advert expired; a counter of 2 keeps it.
     */
    public void rebuildValidAdverts() {
        if (adverts != null && validAdverts != null) {
            // The copy into adverts is needed because validAdverts is cleared below and then
            // refilled from that copy.
            adverts.clear();
            adverts.addAll(validAdverts);
            sortAdverts();
            validAdverts.clear();

            for (int i = 0; i < adverts.size(); i++) {
                AdvertBean advertBean = adverts.get(i);
                int counter = BannerConfig.getBannerPrefs().getInt(advertBean.getMaterialId() + "", 0);
                if (advertBean.getDisplayTimes() > 0) {
                    if (advertBean.getDisplayTimes() <= counter) {
                        advertBean.setExpired(true);
                    }
                }
                if (!advertBean.getExpired()) {
                    validAdverts.add(advertBean);
                }
            }
            postUpdateEvent();
        }
    }

    /**
     * Returns the shared list itself rather than a copy, so it changes in place on later rebuilds.
     */
    public List<AdvertBean> getValidAdverts() {
        synchronized (lock) {
            return validAdverts;
        }
    }

    public void fetchAdverts() {
        // A failed request leaves both lists as they were. The entitlement flag passed as the
        // second argument is read when the request is made.
        BusinessUtils.fetchBannerAd(new ResponseCallback<AdvertInfos>() {
            @Override
            public void onCallback(boolean success,
                                   String checkContent,
                                   String message,
                                   DataModel<AdvertInfos> model) {
                LogUtils.logErrorMessage(ModelCallback.TAG, "onCallback success:" + success);
                if (success) {
                    AdvertInfos advertInfos = model.data;
                    if (advertInfos.getAdInfos().size() > 0) {
                        adverts.clear();
                        adverts.addAll(advertInfos.getAdInfos());

                        // 校验素材ID是否和缓存的BannerID一致,不一致则清除所有缓存数据
                        syncBannerMaterials(adverts);

                        // 排序
                        sortAdverts();
                        // This runs after syncBannerMaterials, which may have wiped the counters,
                        // so after a reset every counter reads 0 here. Adverts under their limit,
                        // or with no limit, get hasCounted cleared.
                        for (int i = 0; i < adverts.size(); i++) {
                            AdvertBean advertBean = adverts.get(i);
                            if (advertBean.getDisplayTimes() > 0) {
                                int counter = BannerConfig.getBannerPrefs()
                                        .getInt(advertBean.getMaterialId() + "", 0);
                                if (advertBean.getDisplayTimes() <= counter) {
                                    advertBean.setExpired(true);
                                } else {
                                    advertBean.setHasCounted(false);
                                }
                            } else {
                                advertBean.setHasCounted(false);
                            }
                        }
                        // Expired adverts stay in the working list but are left out of the valid
                        // one.
                        validAdverts.clear();
                        for (int i = 0; i < adverts.size(); i++) {
                            AdvertBean advertBean = adverts.get(i);
                            if (!advertBean.getExpired()) {
                                validAdverts.add(advertBean);
                            }
                        }
                        postUpdateEvent();
                    } else {
                        // A successful but empty response clears only the valid list; the working
                        // list keeps its previous entries.
                        clearValidAdverts();
                    }
                }
            }
        }, PurchaseEntitlementKt.isFreeEnabled());
    }

    /**
     * Merges one advert into the current valid set and re-sorts. Counters are not re-read, so only
     * each advert's own expired flag decides whether it is shown.
     */
    public void addAdvert(AdvertBean advertBean) {
        if (adverts != null && validAdverts != null) {
            adverts.clear();
            adverts.addAll(validAdverts);
            adverts.add(advertBean);
            sortAdverts();
            validAdverts.clear();
            for (int i = 0; i < adverts.size(); i++) {
                AdvertBean bean = adverts.get(i);
                if (!bean.getExpired()) {
                    validAdverts.add(bean);
                }
            }
            postUpdateEvent();
        }
    }

    /**
     * Empties only the list that is shown; the working list is kept.
     */
    public void clearValidAdverts() {
        if (validAdverts != null) {
            validAdverts.clear();
            postUpdateEvent();
        }
    }

    /**
     * Compares the stored id list with the incoming adverts in server order, before sorting. A
     * size difference, no stored record, or a stored id that differs from the advert at the same
     * index triggers a reset.
     */
    private void syncBannerMaterials(List<AdvertBean> adverts) {
        String json = BannerConfig.getBannerPrefs().getString("BannerAdvertMaterial", "");
        boolean needReset = TextUtils.isEmpty(json);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            List<String> ids = gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            if (ids.size() != adverts.size()) {
                needReset = true;
            }
            for (int i = 0; i < ids.size(); i++) {
                for (int j = 0; j < adverts.size(); j++) {
                    if (i >= adverts.size() || !ids.get(i).equals(adverts.get(i).getMaterialId() + "")) {
                        needReset = true;
                        break;
                    }
                }
            }
        }

        if (needReset) {
            // Clearing wipes every key in the banner preferences, including all per-material
            // display counters, before the new id list is written back.
            BannerConfig.getBannerPrefs().clear();
            List<String> bannerIdList = new ArrayList<>();
            for (int i = 0; i < adverts.size(); i++) {
                bannerIdList.add(adverts.get(i).getMaterialId() + "");
            }
            json = new Gson().toJson(bannerIdList);
            BannerConfig.getBannerPrefs().putString("BannerAdvertMaterial", json);
        }
    }

    /**
     * The holder class delays creating the instance until the first getInstance() call, and JVM
     * class initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final AdvertManager INSTANCE = new AdvertManager();
    }
}
