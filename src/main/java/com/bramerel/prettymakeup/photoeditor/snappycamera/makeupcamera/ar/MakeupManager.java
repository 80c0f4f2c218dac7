/*
 * Keeps one process-wide catalog of makeup looks for the camera and editor. The catalog is a reset
 * entry (id -1), a "My Look" entry (id -100), configured groups and the makeups bundled in assets.
 * The first ensureInitialized call starts the load: the bundled list is read first, then either
 * the cached config file or the asset group config is applied. A network fetch then applies and
 * caches a remote config when it returns a non-empty one. Each applyConfig rebuilds the list under
 * the instance lock, then restores the last used makeup and the saved My Look from files. EventBus
 * brings in parse-failure events and carries change events out.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar;

import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvaria.library.common.util.AppUtils;
import com.lanvaria.library.common.util.AppContextHolder;
import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.EmptyUtils;
import com.lanvaria.library.common.util.FileReader2;
import com.lanvaria.library.common.util.FileUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.http.DataModel;
import com.lanvaria.library.http.ModelCallback;
import com.lanvaria.library.plist.PListXMLHandler;
import com.lanvaria.library.plist.PListXMLParser;
import com.renvozo.library.application.BaseApplication;
import com.lanvaria.library.common.net.NetworkUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDot;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.reddot.RedDotManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupConfigData;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupGroup;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupLists;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MyLookBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.MakeupChangeEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.event.MakeupParseEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity.FilterChangeEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.BusinessUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.ResponseCallback;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Singleton; the constructor registers the one instance with the default EventBus so
 * onMakeupParseMessage receives MakeupParseEvent posts.
 */
public class MakeupManager {
    private static final String TAG = "MakeUpManager";
    /**
     * Names that filterAssets removes from configured groups and that prepareMakeupAssets flags as
     * assets; static, but filled by the constructor, which getInstance runs once.
     */
    private static final Set<String> ASSET_MAKEUP_NAMES = new HashSet<>();
    public int selectedIndex;
    private MakeupBean myLookMakeup;
    /**
     * Guards ensureInitialized so loading starts at most once; set under the instance lock and
     * never reset here.
     */
    private boolean initStarted;
    /**
     * Set only after a remote config with at least one group has been applied.
     */
    private boolean remoteConfigLoaded;
    /**
     * In-memory copy of the makeup last passed to saveUsedMakeup or read back from the usedMakeup
     * file.
     */
    private MakeupBean usedMakeup;
    private List<MakeupBean> makeups;
    /**
     * Bundled makeups that applyConfig appends after the configured ones; loadAllConfigs fills
     * them before the first applyConfig so they are present in that rebuild.
     */
    private List<MakeupBean> localMakeups;
    private MyLookBean myLook;

    private static MakeupManager instance = null;
    private static final String LOCAL_CONFIG_PATH = "makeup/local_makeups_config.json";
    private static final String GROUP_CONFIG_PATH = "makeup/makeup_group_config.json";

    private MakeupManager() {
        this.makeups = new ArrayList<>();
        localMakeups = new ArrayList<>();
        //这两个素材需要从assets文件读取资源
        ASSET_MAKEUP_NAMES.add("Blushed");
        ASSET_MAKEUP_NAMES.add("Freckle");
        
        EventBus.getDefault().register(this);
    }

    /**
     * Serializes the look to the myLook file and returns the write result; a null look returns
     * false and leaves the file unchanged.
     */
    private boolean saveMyLook(MyLookBean mLook) {
        if (mLook == null) {
            return false;
        }
        String myLookPath = getMyLookPath();
        LogUtils.logDebug(TAG, "writerMyLookObject :" + myLookPath);
        boolean saveSuc = FileUtils.writeObject(myLookPath, mLook);
        return saveSuc;
    }

    /**
     * Index 0 must stay the reset entry, because onMakeupParseMessage posts makeups.get(0). A new
     * myLookMakeup object is built on every call, so it has no look or alpha until
     * restoreMyLookState runs.
     */
    private void initDefaultMakeups() {
        makeups.clear();
        // 第一个默认为卸妆。
        MakeupBean resetMakeup = new MakeupBean();
        resetMakeup.setMakeupId(-1);
        makeups.add(resetMakeup);
        //第二个默认为My Look。
        myLookMakeup = new MakeupBean();
        myLookMakeup.setMakeupId(-100);
        myLookMakeup.setMakeupName("My Look");
        myLookMakeup.setMakeupType("new");
        myLookMakeup.setSubStatus(1);
        myLookMakeup.setAlpha(100);
        makeups.add(myLookMakeup);
    }

    /**
     * Locks on the class on every call, so concurrent first calls create only one instance.
     */
    public static MakeupManager getInstance() {
        synchronized (MakeupManager.class) {
            if (instance == null) {
                instance = new MakeupManager();
            }
            return instance;
        }

    }

    private String getConfigFilePath() {
        return AppUtils.getDirPath("files") + "makeupConfig";
    }

    private String getUsedMakeupPath() {
        return AppUtils.getDirPath("files") + "usedMakeup";
    }

    private String getMyLookPath() {
        return AppUtils.getDirPath("files") + "myLook";
    }

    /**
     * Keeps the saved look only if hasMyLookMakeups finds every part in the current list;
     * otherwise myLook becomes null. If no file is readable, myLook keeps its previous value, but
     * the freshly built myLookMakeup has no bean attached.
     */
    private void restoreMyLookState() {
        MyLookBean myLookBean = readMyLook();
        if (myLookBean != null) {
            myLook = hasMyLookMakeups(myLookBean) ? myLookBean : null;
            myLookMakeup.setMyLookBean(myLook);
        }
        // When the last used makeup was My Look, its saved alpha is copied onto the rebuilt entry.
        if (usedMakeup != null && usedMakeup.getMakeupId() == -100) {
            myLookMakeup.setAlpha(usedMakeup.getAlpha());
        }
    }

    /**
     * Reads the bundled list from assets, unzips each entry whose folder and plist are not yet
     * present, sets its preview, parses its plist when ready and stores it. An exception is logged
     * and leaves localMakeups with only the entries added before it.
     */
    private synchronized void loadLocalMakeups() {
        try {
            InputStream is = AppContextHolder.get().getAssets().open(LOCAL_CONFIG_PATH);
            String mJson = FileReader2.readStream(is);
            if (EmptyUtils.isNotEmpty(mJson)) {
                Gson gson = new Gson();
                MakeupLists makeupLists = gson.fromJson(mJson, MakeupLists.class);
                if (makeupLists != null) {
                    List<MakeupBean> temp = makeupLists.getMakeUpInfos();
                    if (temp != null) {
                        localMakeups.clear();
                        for (MakeupBean localMakeup : temp) {
                            if (!checkMakeupDownloaded(localMakeup)) {
                                //解压缩素材文件
                                localMakeup.setDownloaded(ArMaterialUtils.unZipLocalMaterial(BaseApplication.getApplication(), localMakeup));
                            }
                            localMakeup.setPreviewPhoto("file:///android_asset/makeup/makeup_thumb/preview_" + localMakeup.getMakeupName() + ".jpg");
                            if (localMakeup.isDownloaded()) {
                                PListXMLParser parser = createPlistParser();
                                parseMakeupParams(localMakeup, parser);
                            }
                            localMakeups.add(localMakeup);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logThrowableOnly(TAG, e);
        }
    }

    /**
     * Local makeups must load first so the applyConfig inside loadConfig can append them.
     */
    private void loadAllConfigs() {
        loadLocalMakeups();
        loadConfig();
    }


    /**
     * Fallback when no cached config file exists; parse errors are logged and nothing is applied.
     */
    private void loadGroupConfigFromAssets() {
        try {
            InputStream is = AppContextHolder.get().getAssets().open(GROUP_CONFIG_PATH);
            String mJson = FileReader2.readStream(is);
            if (EmptyUtils.isNotEmpty(mJson)) {
                Gson gson = new Gson();
                MakeupConfigData group = gson.fromJson(mJson, MakeupConfigData.class);
                applyConfig(group);
            }
        } catch (Exception e) {
            LogUtils.logThrowableOnly(TAG, e);
        }
    }

    private PListXMLParser createPlistParser() {
        PListXMLParser parser = new PListXMLParser();
        parser.setHandler(new PListXMLHandler());
        return parser;
    }

    /**
     * Returns null when the file is missing or holds an object of another type.
     */
    private MakeupConfigData readMakeupConfig() {
        MakeupConfigData output = null;
        String configPath = getConfigFilePath();
        Object object = FileUtils.readObject(configPath);
        if (object != null && object instanceof MakeupConfigData) {
            output = (MakeupConfigData) object;
        }
        return output;
    }

    private MyLookBean readMyLook() {
        String myLookPath = getMyLookPath();
        LogUtils.logDebug(TAG, "readMyLookObject :" + myLookPath);
        Object object = FileUtils.readObject(myLookPath);
        if (object != null && object instanceof MyLookBean) {
            return (MyLookBean)object;
        }
        return null;
    }

    /**
     * Clears the red dots of entries currently marked new, before the list is rebuilt.
     * prepareMakeupAssets adds dots back for new entries still in the config, so only dropped
     * makeups lose theirs.
     */
    private void updateRedDots(){
        if (makeups == null || makeups.isEmpty()) {
            return;
        }
        for(MakeupBean makeup: makeups){
            if (!TextUtils.isEmpty(makeup.getMakeupName()) && makeup.isNew()) {
                RedDotManager.Companion.removeRedDot(makeup.getMakeupName());
            }
        }
    }

    /**
     * A cached config wins over the asset one. Without it, the stored etag is blanked;
     * requestRemoteConfig writes that etag only after a successful save.
     */
    private void loadConfig() {
        MakeupConfigData configData = readMakeupConfig();
        if (configData != null) {
            applyConfig(configData);
        } else {
            //本地也没缓存数据
            loadGroupConfigFromAssets();
            AppConfig.getPrefs().putString("makeup_config_etag", "");
        }
    }

    /**
     * Runs only while the network is available. A response is used only when it succeeds and has
     * at least one group. It is saved before it is applied, and its etag is stored only if the
     * file write succeeded.
     */
    private void requestRemoteConfig() {
        if (NetworkUtils.isNetworkAvailable(AppContextHolder.get())) {
            BusinessUtils.fetchMakeupConfig(new ResponseCallback<MakeupConfigData>() {
                @Override
                public void onCallback(boolean isSucceed, String originalResponse, String errorMessage, DataModel<MakeupConfigData> dataModel) {
                    if (isSucceed) {
                        MakeupConfigData group = dataModel.data;
                        if (group != null && group.getMakeUpInfos() != null && group.getMakeUpInfos().size() > 0) {
                            boolean saveSuc = saveMakeupConfig(group);
                            applyConfig(group);
                            remoteConfigLoaded = true;
                            if (saveSuc) {
                                AppConfig.getPrefs().putString("makeup_config_etag", group.getETag());
                                LogUtils.logInfoMessage(ModelCallback.TAG, "requestMakeupRemoteConfig save success");
                            }
                        }
                    }
                }
            });
        }

    }

    public MakeupBean getMyLookMakeup() {
        return myLookMakeup;
    }

    public boolean isRemoteConfigLoaded() {
        return remoteConfigLoaded;
    }

    /**
     * Does not call ensureInitialized, so before loading it can only return what the usedMakeup
     * file yields against an empty list, which is null.
     */
    public MakeupBean getCurrentMakeup() {
        return resolveUsedMakeup(false);
    }

    /**
     * The flag is flipped under the lock so only one caller starts loading; the loading itself
     * runs outside the lock.
     */
    public void ensureInitialized() {
        boolean shouldStart = false;
        synchronized (this) {
            if (!initStarted) {
                initStarted = true;
                shouldStart = true;
            }
        }
        if (shouldStart) {
            LogUtils.logDebug(TAG, "withoutInitMakeup ...");
            // On the main thread the load goes to the background executor and this returns at
            // once. On any other thread it runs synchronously and blocks the caller.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        loadAllConfigs();
                        requestRemoteConfig();
                    }
                });
            } else {
                loadAllConfigs();
                requestRemoteConfig();
            }
        }
    }

    /**
     * Delivered on the main thread. When a parse failed, the first downloaded entry with id
     * event.mode has its material folder deleted, is marked not downloaded, and a change to the
     * reset entry is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMakeupParseMessage(MakeupParseEvent event) {
        LogUtils.logDebug(TAG, "onMakeupParseMessage :" + event.mode + ", isParseSuccess :" + event.enabled);
        if (!event.enabled) {
            for (MakeupBean makeup : makeups) {
                if (makeup.getMakeupId() == event.mode && makeup.isDownloaded()) {
                    LogUtils.logDebug(TAG, "reload makeup :" + event.mode);
                    FileUtils.deleteDirectory(makeup.getLocalMaterialDir());
                    makeup.setDownloaded(false);
                    EventBus.getDefault().post(new MakeupChangeEvent(makeups.get(0)));
                    return;
                }
            }
        }
    }

    /**
     * Returns the live list, which applyConfig may clear and refill later; from the main thread it
     * may still be empty right after the first call.
     */
    public List<MakeupBean> getMakeups() {
        ensureInitialized();
        return makeups;
    }

    /**
     * The list is rebuilt only when the config has at least one group. The order is reset, My
     * Look, groups by orderId with each group's makeups by orderId, then local makeups. The used
     * makeup and My Look are re-resolved even when nothing was rebuilt.
     */
    private synchronized void applyConfig(MakeupConfigData data) {
        if (data != null) {
            final List<MakeupGroup> groups = data.getMakeUpInfos();
            if (groups != null && groups.size() > 0) {
                updateRedDots();
                makeups.clear();
                initDefaultMakeups();
                Collections.sort(groups, new Comparator<MakeupGroup>() {
                    @Override
                    public int compare(MakeupGroup o1, MakeupGroup o2) {
                        // Ascending by orderId: groups with orderIds 5 and 3 give 3 - 5 = -2, so
                        // group 3 comes first.
                        return o1.getOrderId() - o2.getOrderId();
                    }
                });
                // One parser serves every makeup in this pass.
                PListXMLParser parser = createPlistParser();
                for (MakeupGroup group : groups) {
                    // Returns null for a null or empty list; otherwise a copy without asset names,
                    // so a "Blushed" entry is dropped here.
                    List<MakeupBean> temp = filterAssets(group.getAssetsInfos());
                    if (temp != null && temp.size() > 0) {
                        Collections.sort(temp, new Comparator<MakeupBean>() {
                            @Override
                            public int compare(MakeupBean o1, MakeupBean o2) {
                                return o1.getOrderId() - o2.getOrderId();
                            }
                        });
                        for (MakeupBean makeup : temp) {
                            prepareMakeupAssets(makeup, parser);
                        }
                    }
                    if (temp != null) {
                        makeups.addAll(temp);
                    }
                }
                makeups.addAll(localMakeups);
                EventBus.getDefault().post(new FilterChangeEvent());
            }
            // Forced re-read, since the saved makeup is kept only if its id exists in the rebuilt
            // list.
            resolveUsedMakeup(true);
            restoreMyLookState();
        }
    }

    /**
     * Parses <material folder>/makeup.plist into the bean.
     */
    private void parseMakeupParams(MakeupBean makeupBean, PListXMLParser parser) {
        String folder = makeupBean.getLocalMaterialDir();
        String plistPath = folder + "/" + "makeup.plist";
        makeupBean.parserMakeupParams(folder, plistPath, parser);
    }


    public MyLookBean getMyLook() {
        return myLook;
    }


    private boolean saveMakeupConfig(MakeupConfigData group) {
        if (group == null) {
            return false;
        }
        String configPath = getConfigFilePath();
        LogUtils.logDebug(TAG, "writerMakeupObject :" + configPath);
        boolean saveSuc = FileUtils.writeObject(configPath, group);
        return saveSuc;
    }

    /**
     * The in-memory value changes before the write, so it holds the new makeup even if the file
     * write fails. A My Look selection also copies its alpha onto myLookMakeup.
     */
    public boolean saveUsedMakeup(MakeupBean usedMakeup) {
        if (usedMakeup == null) {
            return false;
        }
        this.usedMakeup = usedMakeup;
        if (usedMakeup.getMakeupId() == -100 && myLookMakeup != null) {
            myLookMakeup.setAlpha(usedMakeup.getAlpha());
        }
        String usedMediaPath = getUsedMakeupPath();
        LogUtils.logDebug(TAG, "saveUsedMakeupObject :" + usedMediaPath);
        boolean saveSuc = FileUtils.writeObject(usedMediaPath, usedMakeup);
        return saveSuc;
    }

    // True only if the look has parts and every part refers to a known makeup.
    private boolean hasMyLookMakeups(MyLookBean mLookBean) {
        boolean hasMyLookBeans = false;
        if (mLookBean == null) {
            return false;
        }
        if (!mLookBean.partsLookParams.isEmpty()) {
            hasMyLookBeans = true;
        }
        // The map keys are not used; each value's makeup id is looked up, and the first id with no
        // entry ends the loop with false.
        for (Integer mLookMakeupId : mLookBean.partsLookParams.keySet()) {
            // getMakeupById calls ensureInitialized, which returns at once once loading has
            // started.
            MakeupBean mLookMakeup = getMakeupById(mLookBean.partsLookParams.get(mLookMakeupId).getMakeupId());
            if (mLookMakeup == null) {
                hasMyLookBeans = false;
                break;
            }
        }
        LogUtils.logDebug(TAG, "hasMyLookMakeupBean :" + hasMyLookBeans);
        return hasMyLookBeans;
    }

    public void setSelectedIndex(int index){
        selectedIndex = index;
    }

    private List<MakeupBean> filterAssets(List<MakeupBean> temp){
        if (temp != null && temp.size() > 0) {
            List<MakeupBean> output = new ArrayList<>();
            for (MakeupBean group : temp) {
                if (!ASSET_MAKEUP_NAMES.contains(group.getMakeupName())) {
                    output.add(group);
                }
            }
            return output;
        }
        return null;
    }

    /**
     * Has side effects: it sets the downloaded flag, parses the plist when present and may add a
     * red dot, using a fresh parser.
     */
    public boolean checkMakeupDownloaded(MakeupBean makeup) {
        PListXMLParser parser = createPlistParser();
        return prepareMakeupAssets(makeup, parser);
    }


    /**
     * A makeup counts as downloaded only when both its material folder and its makeup.plist exist.
     * Entries marked new get a red dot whether or not they are downloaded.
     */
    private boolean prepareMakeupAssets(MakeupBean makeup, PListXMLParser parser) {
        String folder = makeup.getLocalMaterialDir();
        String plistPath = folder + "/" + "makeup.plist";
        boolean isDownload = FileUtils.exists2(folder) && FileUtils.exists2(plistPath);
        LogUtils.logDebug(TAG, "name :" + makeup.getMakeupName() + ",plistPath :" + plistPath + ", isDownload :" + isDownload);
        makeup.setDownloaded(isDownload);
        if (ASSET_MAKEUP_NAMES.contains(makeup.getMakeupName())) {
            makeup.setAssets(true);
        }
        if (isDownload) {
            parseMakeupParams(makeup, parser);
        }
        if (!TextUtils.isEmpty(makeup.getMakeupName()) && makeup.isNew()){
            RedDotManager.Companion.addRedDot(new RedDot.Makeup.NewMakeup(makeup.getMakeupName()));
        }
        return isDownload;
    }

    /**
     * Copies under the instance lock so callers can iterate while a rebuild waits. The reset entry
     * and a My Look entry without a look are left out.
     */
    public ArrayList<MakeupBean> getDownloadedMakeups() {
        ensureInitialized();
        ArrayList<MakeupBean> temp = new ArrayList<>();
        synchronized (this) {
            for (MakeupBean makeup : makeups) {
                if (makeup.isDownloaded() && makeup.getMakeupId() != -1 && !(makeup.getMakeupId() == -100 && makeup.getMyLookBean() == null)) {
                    temp.add(makeup);
                }
            }
        }
        return temp;
    }


    /**
     * Parses the given folder and plist path, not the makeup's own material folder.
     */
    public void parseMakeupFile(MakeupBean makeup, String folderName, String plistPath) {
        PListXMLParser pListXmlParser = createPlistParser();
        makeup.parserMakeupParams(folderName, plistPath, pListXmlParser);
    }

    /**
     * Null is ignored; otherwise the look is kept, written to the myLook file and attached to the
     * My Look entry.
     */
    public void setMyLook(MyLookBean mLook) {
        if (mLook != null){
            myLook = mLook;
            saveMyLook(myLook);
            myLookMakeup.setMyLookBean(mLook);
        }
    }

    /**
     * Linear scan that returns the first entry with the id, or null. It may search a list that is
     * still loading.
     */
    public MakeupBean getMakeupById(int makeupId) {
        ensureInitialized();
        for (MakeupBean makeup : makeups) {
            if (makeup.getMakeupId() == makeupId) {
                return makeup;
            }
        }
        return null;
    }

    /**
     * When force is set, or when nothing is cached, the file is re-read. A My Look entry with a
     * look always wins. If the saved makeup is My Look but no look is attached, null is returned:
     * saved id -100 with no look file gives null.
     */
    private MakeupBean resolveUsedMakeup(boolean force) {
        if (force) {
            usedMakeup = readUsedMakeup();
        } else if (usedMakeup == null) {
            usedMakeup = readUsedMakeup();
        }
        if (myLookMakeup != null && myLookMakeup.getMyLookBean() != null) {
            return myLookMakeup;
        } else if (usedMakeup != null && usedMakeup.getMakeupId() == -100) {
            return null;
        }
        return usedMakeup;
    }

    /**
     * Returns the deserialized object, not the matching list entry. It needs an entry with the
     * same id in makeups, so it yields null on an empty list. The id -1 is excluded, so a saved
     * reset is never restored.
     */
    private MakeupBean readUsedMakeup() {
        String usedMediaPath = getUsedMakeupPath();
        Object mediaObject = FileUtils.readObject(getUsedMakeupPath());

        if (mediaObject != null && mediaObject instanceof MakeupBean) {
            MakeupBean media = (MakeupBean) mediaObject;
            LogUtils.logDebug(TAG, "findUsedMakeupObject :" + usedMediaPath + ", name :" + media.getMakeupName() + ", makeupEffects isEmpty:" + makeups.isEmpty());
            for (MakeupBean item : makeups) {
                if (item.getMakeupId() == media.getMakeupId() && item.getMakeupId() != -1) {
                    LogUtils.logDebug(TAG, "findUsedMakeupObject :" + true);
                    return media;
                }
            }
        }
        return null;
    }
}
