/*
 * Keeps the app's filter packs in memory, in two views. The first, groupBeans, maps every known
 * pack id to its bean: the shipped packs from the local config asset plus downloaded ones. The
 * second, groupsByType, holds per-flag lists (local, downloaded, unlocked, online) built by
 * classifyGroups from whatever list a caller passes to loadGroups. The local list is loaded once
 * when the class initializes. Display and filter lists combine the local and online lists with
 * packs 0 and -1 taken from the full map. Download state is pushed in through
 * updateGroup/mergeGroupInfo. unzip extracts pack archives. Most reads of the per-flag lists hold
 * the class lock.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filtergroup;

import android.text.TextUtils;
import android.util.SparseArray;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterBeanV2;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterConfigData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterExpandableGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterGroupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterUpdateEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.manager.FilterDownloadManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import com.google.gson.Gson;
import com.renvozo.library.application.BaseApplication;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FilterManager {
    /**
     * Each flag is a separate bit (1, 2, 4, 8), so several can be passed together to loadGroups.
     * Each list in groupsByType is keyed by a single flag.
     */
    public final static int FLAG_DOWNLOADED = 1;
    public final static int FLAG_UNLOCKED = 1 << 1;
    public final static int FLAG_ONLINE = 1 << 2;
    public final static int FLAG_LOCAL = 1 << 3;

    /**
     * Filled lazily by allGroupBeans and replaced wholesale by reloadGroupBeans.
     */
    private static Map<Integer, FilterGroupBean> groupBeans = new LinkedHashMap<>();
    private static SparseArray<ArrayList<FilterGroupBean>> groupsByType = new SparseArray<>();

    /**
     * The packs that ship with the app, in the filter config's form: pack 0 ("original") and the
     * local packs, whose filters lie in the assets.
     */
    private static final ArrayList<FilterGroup> shippedGroups = readShippedGroups("filter/local_config.json");

    static {
        // Runs at class load, so the local list exists before any caller asks for it.
        loadGroups(FLAG_LOCAL, shippedGroups);
    }

    private static ArrayList<FilterGroup> readShippedGroups(String assetPath) {
        try (Reader reader = new InputStreamReader(BaseApplication.getApplication().getAssets().open(assetPath), "UTF-8")) {
            return new Gson().fromJson(reader, FilterConfigData.class).getPackFilterInfos();
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset yields an empty list, so no shipped packs are loaded.
            return new ArrayList<>();
        }
    }

    public static void loadGroups(int flag, ArrayList<FilterGroup> infos) {
        // Only the lists named in the flag are reset and refilled; the others are left as they
        // were.
        classifyGroups(
                flag, FilterGroupConverter.toGroupBeanMap(infos).values());
    }

    public static void refreshGroup(FilterGroup info) {
        // The local list is not refreshed here, only the three lists that hold downloadable packs.
        refreshGroupOfType(FLAG_DOWNLOADED, info);
        refreshGroupOfType(FLAG_UNLOCKED, info);
        refreshGroupOfType(FLAG_ONLINE, info);
    }

    public static ArrayList<FilterGroupBean> getGroups(int flag) {
        synchronized (FilterManager.class) {
            if (groupsByType.indexOfKey(flag) < 0) {
                return new ArrayList<>();
            }
            // Returns the stored list itself, not a copy, so changes made by the caller reach the
            // shared state.
            return groupsByType.get(flag);
        }
    }

    public static boolean hasOnlineGroups() {
        // After any classify call that includes FLAG_ONLINE, the key exists even if no online
        // group matched, because resetGroupType stores an empty list.
        return groupsByType.indexOfKey(FLAG_ONLINE) >= 0;
    }

    public static void reload() {
        reloadGroupBeans(true);
    }

    public static void refreshGroupOfType(int flag, FilterGroup info) {
        if (info == null) {
            return;
        }
        if (groupsByType.indexOfKey(flag) >= 0) {

            ArrayList<FilterGroupBean> rawGroups = groupsByType.get(flag);
            for (FilterGroupBean group : rawGroups) {
                // Every bean in the list with the same pack id is merged, not just the first.
                if (info.getPackId() == group.packId) {
                    mergeGroupInfo(info, group);
                }
            }
        }
    }

    private static Collection<FilterGroupBean> allGroupBeans() {
        // The emptiness check runs outside the lock. Callers in this file already hold the class
        // lock when they get here.
        if (groupBeans.isEmpty()) {
            synchronized (FilterManager.class) {
                reloadGroupBeans(false);
            }
        }
        return groupBeans.values();
    }

    /**
     * The result is built in this order: free or purchased local groups, then all online groups,
     * then pack 0 inserted at the front and pack -1 appended at the end from the full map.
     */
    public static ArrayList<FilterGroupBean> getDisplayGroups() {
        ArrayList<FilterGroupBean> groupBeans = new ArrayList<>();
        synchronized (FilterManager.class) {
            if (groupsByType.indexOfKey(FLAG_LOCAL) >= 0) {
                for (FilterGroupBean group :
                        groupsByType.get(FLAG_LOCAL)) {
                    if (!group.isPaid() || group.isPurchased()) {
                        groupBeans.add(
                                group);
                    }
                }
            }
            if (groupsByType.indexOfKey(FLAG_ONLINE) >= 0) {
                groupBeans
                        .addAll(
                                groupsByType.get(FLAG_ONLINE));
            }

            Collection<FilterGroupBean> allGroupBeans = allGroupBeans();

            // pack 0 goes to the front, pack -1 to the end
            for (FilterGroupBean group : allGroupBeans) {
                if (group.packId == 0) {
                    // Inserting at index 0 places pack 0 ahead of everything gathered above.
                    groupBeans.add(0,
                            group);
                } else if (group.packId == -1) {

                    groupBeans.add(group);
                }
            }

        }

        return groupBeans;
    }

    /**
     * Every flag list in the given flags is reset before classifying, so an empty input leaves
     * them all empty.
     */
    private static void classifyGroups(int flag, Collection<FilterGroupBean> groupBeans) {
        resetGroupType(flag);
        if (groupBeans == null || groupBeans.isEmpty()) {
            return;
        }

        SparseArray<ArrayList<FilterGroupBean>> temp = new SparseArray<>();

        for (FilterGroupBean groupBean : groupBeans) {
            // A local group goes only into the local list, and only when FLAG_LOCAL is requested.
            // It is never considered for the other lists.
            if (groupBean.local) {  //local group
                if ((flag & FLAG_LOCAL) > 0) {
                    addToType(FLAG_LOCAL, temp, groupBean);
                }
                continue;
            }


            // The else-if chain gives precedence downloaded, then free, then online, so each
            // non-local bean lands in at most one list. For example, a downloaded free pack goes
            // to DOWNLOADED when that flag is set, and to UNLOCKED only when DOWNLOADED is not
            // requested.
            if ((flag & FLAG_DOWNLOADED) > 0 && groupBean.isDownloaded()) {

                addToType(FLAG_DOWNLOADED, temp, groupBean);
            } else if ((flag & FLAG_UNLOCKED) > 0 && groupBean.isFree()) {

                addToType(FLAG_UNLOCKED, temp, groupBean);
            } else if ((flag & FLAG_ONLINE) > 0 && !FilterDownloadManager.INSTANCE.isPackUnavailable(groupBean.packId)) {
                addToType(FLAG_ONLINE, temp, groupBean);
            }


        }
    }


    public static void toUpperCaseKey(String alphaKey) {

        if (!TextUtils.isEmpty(alphaKey)) {
            alphaKey.toUpperCase();
        }
    }

    /**
     * Searches the display groups in their display order and returns the first filter with the id,
     * or null if none matches.
     */
    public static FilterBean findFilterById(int filterId) {
        ArrayList<FilterBean> filterBeans;
        for (FilterGroupBean groupBean : getDisplayGroups()) {
            filterBeans = groupBean.filters;
            for (FilterBean bean : filterBeans) {
                if (filterId == bean.getFilterId()) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Each requested flag gets a fresh empty list even if nothing is added to it later.
     */
    private static void resetGroupType(int flag) {
        if ((flag & FLAG_LOCAL) > 0) {
            groupsByType.put(FLAG_LOCAL,
                    new ArrayList<>());
        }
        if ((flag & FLAG_DOWNLOADED) > 0) {
            groupsByType
                    .put(FLAG_DOWNLOADED, new ArrayList<>());
        }
        if ((flag & FLAG_UNLOCKED) > 0) {
            groupsByType
                    .put(FLAG_UNLOCKED, new ArrayList<>());
        }
        if ((flag & FLAG_ONLINE) > 0) {
            groupsByType
                    .put(FLAG_ONLINE, new ArrayList<>());
        }
    }

    private static void addToType(int type,
                                  SparseArray<ArrayList<FilterGroupBean>> temp,
                                  FilterGroupBean groupBean) {

        ArrayList<FilterGroupBean> list;
        // Lists are created fresh in temp, so each classify call replaces the stored list for
        // every type it fills; types outside its flags keep their old lists.
        if (temp.indexOfKey(type) < 0) {
            list = new ArrayList<>();
            temp.put(type, list);
        } else {
            list = temp.get(type);
        }
        list.add(groupBean);
        // The list is stored on every add. Storing it again has no effect, because temp and
        // groupsByType hold the same list object.
        groupsByType.put(type, list);
    }

    public static void reloadGroupBeans(boolean postFilterUpdateEvent) {
        // Replaces the whole map, so beans previously held by callers are no longer part of it.
        // The config's packs follow the shipped ones and replace those with the same pack id.
        ArrayList<FilterGroup> groups = new ArrayList<>(shippedGroups);
        // Reads the current downloaded packs from the download manager at each reload.
        groups.addAll(FilterDownloadManager.INSTANCE.getFilterGroups());
        groupBeans = FilterGroupConverter.toGroupBeanMap(groups);

        if (postFilterUpdateEvent) {
            // The update event is posted from a background thread, not from the caller's thread.
            ThreadUtil.runInBackground(
                    () -> EventBus.getDefault()
                            .post(new FilterUpdateEvent(true)));
        }
    }

    /**
     * Returns the filters of the usable groups. It also removes paid-but-unpurchased groups and
     * pack -1 from the list the caller passed in. Unavailable packs stay in that list but
     * contribute no filters.
     */
    public static ArrayList<FilterBean> extractFilters(ArrayList<FilterGroupBean> groupBeans) {
        ArrayList<FilterBean> result = new ArrayList<>();
        ArrayList<FilterGroupBean> inValids = new ArrayList<>();
        if (groupBeans != null) {
            for (FilterGroupBean group : groupBeans) {
                // Because && binds tighter than ||, this reads as (paid and not purchased) or pack
                // id -1.
                if (group.isPaid() && !group.isPurchased() || group.packId == -1) {
                    inValids
                            .add(group);
                } else if (FilterDownloadManager.INSTANCE
                        .isPackUnavailable(group.packId)) {
                } else {
                    result.addAll(group.filters);
                }
            }

            groupBeans.removeAll(inValids);
        }

        return result;
    }

    /**
     * Selects the same groups as getDisplayGroups but without adding packs 0 and -1. The
     * allGroupBeans call only makes sure the full map is loaded.
     */
    public static ArrayList<FilterBean> getAllFilters() {
        ArrayList<FilterGroupBean> groupBeans = new ArrayList<>();
        synchronized (FilterManager.class) {
            if (groupsByType.indexOfKey(FLAG_LOCAL) >= 0) {
                for (FilterGroupBean group :
                        groupsByType.get(FLAG_LOCAL)) {
                    if (!group.isPaid() || group.isPurchased()) {
                        groupBeans.add(
                                group);
                    }
                }
            }
            if (groupsByType.indexOfKey(FLAG_ONLINE) >= 0) {
                groupBeans
                        .addAll(
                                groupsByType.get(FLAG_ONLINE));
            }

            allGroupBeans();
        }

        ArrayList<FilterBean> allItems = new ArrayList<>();
        for (FilterGroupBean groupBean : groupBeans) {
            ArrayList<FilterBean> filterBeans = groupBean.filters;
            if (filterBeans == null || filterBeans.isEmpty()) {
                continue;
            }
            allItems.addAll(
                    groupBean.filters);
        }
        return allItems;
    }

    public static boolean hasRedDot(String redDotTinyAlpha) {
        // An empty key never shows a red dot.
        return !TextUtils.isEmpty(redDotTinyAlpha)
                && RedDotManager.INSTANCE.shouldShowRedDot(redDotTinyAlpha);
    }

    /**
     * Returns true for a null bean, for a free group, or for a group whose product is unlocked.
     * Only a non-free group with a locked product makes it return false.
     */
    public static boolean isFilterAvailable(FilterBean filterBean) {
        boolean need = false;
        if (filterBean != null) {
            FilterGroupBean groupBean = filterBean.getGroup();
            if (!groupBean.isFree()) {

                if (PurchaseEntitlementKt
                        .isProductUnlocked(
                                groupBean.productId)) {
                } else {
                    need = true;
                }
            }
        }

        return !need;

    }

    public static void bindThumbnail(FilterExpandableGroup group, FilterGroupBean groupBean) {
        if (groupBean == null) {
            return;
        }

        // The free count is set only for groups with a product id; other groups leave the
        // expandable group unchanged.
        if (!TextUtils.isEmpty(groupBean.productId)) {

            int max = PurchaseEntitlementKt.getFreeCount(groupBean.productId);

            group.setFreeCount(max);
        }
    }

    public static void updateGroup(FilterGroup info) {
        if (info == null) {
            return;
        }

        synchronized (FilterManager.class) {
            // The bean in the full map and any beans in the per-flag lists with the same pack id
            // are merged under one lock.
            if (groupBeans.containsKey(info.getPackId())) {
                mergeGroupInfo(info,
                        groupBeans
                                .get(info.getPackId()));
            }
            refreshGroup(info);
        }

    }

    /**
     * Copies download results into an existing bean. For each config filter, the first bean with
     * the same filter id takes the new config, the cache path as its filter path, and the online
     * flag. The group's download and loading state is then overwritten.
     */
    public static void mergeGroupInfo(FilterGroup info, FilterGroupBean groupBean) {
        List<FilterBean> filterBeans = groupBean.filters;
        if (info.getFilterInfos() != null) {
            for (FilterBeanV2 beanV2 : info.getFilterInfos()) {
                for (FilterBean bean : filterBeans) {
                    if (beanV2.getFilterId() == bean.getFilterId()) {
                        bean.setFilterConfig(beanV2.getFilterConfig());
                        bean.setFilterPath(beanV2.getCachePath());
                        bean.setFilterOnline(beanV2.getFilterOnline());
                        break;
                    }
                }
            }
        }

        groupBean.downloaded = info.isDownloaded();
        groupBean.showLoading = info.isShowLoading();
        groupBean.loadingProgress = info
                .getLoadingProgress();
    }

    /**
     * unzip file
     *
     * @param zipFileString name of ZIP
     * @param outPathString path for unzipping
     * @return whether extraction finished and wrote at least one file
     */
    public static boolean unzip(String zipFileString, String outPathString) {
        // The trailing slash lets entry names be appended directly to form the output path.
        if (!outPathString.endsWith("/")) {
            outPathString = outPathString + "/";
        }

        boolean success = true;
        ZipInputStream inZip = null;
        byte[] buffer = new byte[4096];
        BufferedOutputStream out = null;

        try {
            inZip = new ZipInputStream(new BufferedInputStream(
                    new FileInputStream(zipFileString)));

            // The separator is added so that a sibling such as "/out2" does not pass a prefix
            // check meant for "/out".
            String outDirPath = new File(outPathString).getCanonicalPath() + File.separator;

            ZipEntry zipEntry;

            String szName;

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                File file = new File(outPathString + szName);
                // reject entries that resolve outside the output directory
                if (!file.getCanonicalPath().startsWith(outDirPath)) {
                    throw new IOException("Zip entry outside of target dir: " + szName);
                }
                if (zipEntry.isDirectory()) {
                    // fold
                    file.mkdirs();
                } else {

                    File folder = file.getParentFile();
                    // Creates missing parent folders for entries listed before their directory
                    // entry, or without one.
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    // Only the most recent stream stays in out, so the finally block closes at
                    // most that one. Earlier streams are closed inside the loop.
                    out = new BufferedOutputStream(new FileOutputStream(file), buffer.length);
                    int b;
                    while ((b = inZip.read(buffer, 0, buffer.length)) != -1) {
                        out.write(buffer, 0, b);
                    }

                    out.flush();
                    out.close();
                }

                inZip.closeEntry();
            }

        } catch (Throwable e) {
            // Any failure, including an entry that escapes the target directory, makes the result
            // false. Files already written stay on disk.
            e.printStackTrace();
            success = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inZip != null) {
                try {
                    inZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // only counts as success when at least one file was written
        return success && out != null;
    }


}
