/*
 * Singleton that loads and keeps makeup materials. Its single OkHttpClient fetches the material
 * list JSON with a blocking call, and parseEffectList turns that text into effect entities.
 * downloadMakeup fetches a makeup zip through FileDownloader and unzips it on a background thread.
 * It then updates the MakeupBean's progress and downloaded state, posts a MakeupChangedEvent and
 * reports to the listener on the main thread. Downloaded effect entities are kept as one Gson JSON
 * list in MakeupPrefs, read and written under the instance lock. EffectComparator gives the
 * display order.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.lanvaria.library.common.net.ServerSetting;
import com.lanvaria.library.common.util.LanguageUtil;
import com.renvozo.library.storage.AssetCopier;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.MakeupPrefs;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeUpEffectEntity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeUpThemeEntity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupChangedEvent;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.ArMaterialUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.MakeupManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class MakeUpResourceManager {

    public static final int SIZE_16 = 16, SIZE_8 = 8, SIZE_4 = 4, SIZE_12 = 12, SIZE_32 = 32, SIZE_48 = 48;

    /**
     * Created eagerly when the class loads, so every caller shares one instance and one HTTP
     * client.
     */
    private static final MakeUpResourceManager INSTANCE = new MakeUpResourceManager();

    private ArrayList<MakeUpEffectEntity> mEffectList;
    private ArrayList<MakeUpThemeEntity> mThemeList;

    private int mSpanCount = 4;
    private FinishCallback mFinishCallback;
    private final OkHttpClient mHttpClient;

    private boolean mLoading = false;

    private MakeUpResourceManager() {
        mHttpClient = new OkHttpClient();
    }

    public static MakeUpResourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Blocks on execute(), so it must run off the main thread. It returns the body text only for a
     * successful response, and null on any other status or an IOException. When
     * AppTools.isLibraryReady() is true, the other URL template is used with the current time as
     * an extra argument, so each request URL differs.
     */
    private String fetchMaterialList(@NonNull Context context) {
        String lang = LanguageUtil.getLanguage();
        String paramFromAsia = AppConfig.isUserFromAsia(context) ? "1" : "2";
        String url;
        if (AppTools.isLibraryReady()) {
            url = context.getString(R.string.make_up_material_list_debug, paramFromAsia, lang, String.valueOf(System.currentTimeMillis()));
            Log.v("MakeUpResoureMgr", "素材列表数据 url：" + url);
        } else {
            url = context.getString(R.string.make_up_material_list, paramFromAsia, lang);
        }
        Request request = new Request.Builder().url(ServerSetting.resolve(url)).build();
        try {
            Response response = mHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                return response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The zip is written to the AR files directory as <makeupId>.zip. The listener may be null;
     * every callback checks it first.
     */
    public void downloadMakeup(@NonNull Context context, @NonNull final MakeupBean makeupBean, DownloadListener2 listener) {
        // 动态资源下载到的路径
        FileDownloader.getImpl().create(ServerSetting.resolve(makeupBean.getAssetsUrl()))
                .setPath(ArMaterialUtils.getArFilesDir() + File.separator + makeupBean.getMakeupId() + ".zip")
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Unzipping runs off the FileDownloader callback thread. The zip is
                        // deleted whether or not the unzip succeeded.
                        ThreadUtil.runInBackground(() -> {
                            boolean unzipResult = ArMaterialUtils.unzip(task.getTargetFilePath(), makeupBean.getLocalDownloadDir());
                            // 解压完成后删掉zip包
                            new File(task.getTargetFilePath()).delete();
                            // Progress 100 or -1 follows the unzip result. The downloaded flag
                            // comes from MakeupManager's own check, and that flag alone chooses
                            // success or failure for the listener.
                            makeupBean.setDownloadProgress(unzipResult ? 100 : -1);
                            makeupBean.setDownloading(false);
                            makeupBean.setDownloaded(MakeupManager.getInstance().checkMakeupDownloaded(makeupBean));
                            // The event is posted before the listener runs, so subscribers see the
                            // bean already updated.
                            EventBus.getDefault().post(new MakeupChangedEvent(makeupBean.getMakeupId()));
                            ThreadUtil.runOnMainThread(() -> {
                                if (listener != null) {
                                    if (makeupBean.isDownloaded()) {
                                        listener.onDownloadSuccess(makeupBean);
                                    } else {
                                        listener.onDownloadFailed(makeupBean);
                                    }
                                }
                            });
                        });
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Integer math in long: 512 of 2048 bytes gives 25, and a zip above 21 MB
                        // does not overflow. With no length from the server (totalBytes zero or
                        // less) the progress stays 0 until the download completes.
                        makeupBean.setDownloadProgress(totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0);
                        if (listener != null) {
                            listener.onDownloadProgress(makeupBean);
                        }
                    }

                    // Resets the bean to not downloaded, not downloading and progress -1, the same
                    // failed state a bad unzip leaves apart from the downloaded check.
                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        makeupBean.setDownloaded(false);
                        makeupBean.setDownloadProgress(-1);
                        makeupBean.setDownloading(false);
                        if (listener != null) {
                            listener.onDownloadFailed(makeupBean);
                        }
                    }
                }).start();
    }

    /**
     * Re-saving an equal entity (by equals) removes the old copy and appends the new one, so the
     * latest save always sits at the end of the stored list. A missing or empty stored list starts
     * from a new list. Synchronized with loadSavedEffects on the instance, so the read, change and
     * write happen as one step.
     */
    private synchronized void saveEffectEntity(@NonNull Context context, MakeUpEffectEntity entity) {
        if (context == null || entity == null) return;
        List<MakeUpEffectEntity> effectEntityList = loadSavedEffects(context);
        if (effectEntityList == null) {
            effectEntityList = new ArrayList<>();
        }

        if (effectEntityList.contains(entity)) {
            effectEntityList.remove(entity);
        }

        effectEntityList.add(entity);

        Gson gson = new Gson();
        String s = gson.toJson(effectEntityList);

        MakeupPrefs.setDownloadMaterialList(context, s);
        effectEntityList.clear();
    }

    /**
     * 判断在sd卡上的素材是否需要更新到应用目录
     *
     * @param context  context
     * @param savePath 存储目录
     * @return true为需要更新
     */
    private boolean needsUpdate(@NonNull Context context, String savePath) {
        // True when the file is missing, or when it exists and its lastModified differs from the
        // value stored in MakeupPrefs under the path itself as key.
        boolean exists = AssetCopier.isFileExist(savePath);
        return exists && (new File(savePath).lastModified() !=
                MakeupPrefs.getLong(context, savePath)) ||
                !exists;
    }

    /**
     * Returns null, not an empty list, when nothing is stored, so callers must check for null as
     * saveEffectEntity does.
     */
    private synchronized List<MakeUpEffectEntity> loadSavedEffects(@NonNull Context context) {
        List<MakeUpEffectEntity> effectList = null;
        String str = MakeupPrefs.getDownloadMaterialList(context);
        if (!TextUtils.isEmpty(str)) {
            Gson gson = new Gson();
            effectList = gson.fromJson(str, new TypeToken<ArrayList<MakeUpEffectEntity>>() {
            }.getType());
        }

        return effectList;
    }

    /**
     * Expects a JSON array of objects that each hold a "list" string with an entity array. Only
     * the first non-empty "list" is parsed and returned. getString throws when an object has no
     * "list" key, and any JSONException abandons the loop and yields an empty list.
     */
    private List<MakeUpEffectEntity> parseEffectList(@NonNull Context context, @NonNull String effectListStr) {
        try {
            JSONArray array = new JSONArray(effectListStr);
            String listData;
            for (int i = 0, size = array.length(); i < size; i++) {
                listData = array.getJSONObject(i).getString("list");
                if (!TextUtils.isEmpty(listData)) {
                    Gson gson = new Gson();
                    return gson.fromJson(listData, new TypeToken<ArrayList<MakeUpEffectEntity>>() {
                    }.getType());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Parallel to LOCAL_NAME_RES_IDS: position i in one matches position i in the other, so both
     * must keep the same length and order.
     */
    public static final int[] FILTER_IDS = {0, 400, 401, 402, 403, 404, 405, 406, 407, 408, 409};
    public static final int[] LOCAL_NAME_RES_IDS = new int[]{R.string.make_up_local_0, R.string.make_up_local_400, R.string.make_up_local_401,
            R.string.make_up_local_402, R.string.make_up_local_403, R.string.make_up_local_404,
            R.string.make_up_local_405, R.string.make_up_local_406, R.string.make_up_local_407,
            R.string.make_up_local_408, R.string.make_up_local_409};
    public static final String MAKEUP_LIST_PATH = "makeup/makeup_list.json";

    /**
     * Linear search that returns the position in FILTER_IDS, or -1 when the id is absent.
     */
    private int indexOfFilterId(int filterId) {
        for (int i = 0; i < FILTER_IDS.length; i++) {
            if (FILTER_IDS[i] == filterId) return i;
        }
        return -1;
    }

    /**
     * index must be a valid position in LOCAL_NAME_RES_IDS. A -1 from indexOfFilterId would throw
     * here unless context is null, in which case defaultValue is returned without touching the
     * array.
     */
    private String getLocalName(Context context, int index, String defaultValue) {
        if (context != null) {
            int resId = LOCAL_NAME_RES_IDS[index];
            return context.getString(resId);
        }

        return defaultValue;
    }

    // 效果组合，按照业务规则做排序
    static public class EffectComparator implements Comparator<MakeUpEffectEntity> {
        @Override
        public int compare(MakeUpEffectEntity a, MakeUpEffectEntity b) {
            // Order: filter id 0 first, then recommend == 1, then nulls last, then local before
            // remote, then ascending mIndex. Two with id 0 are equal.
            if (a != null && a.mFilterId == 0) {
                return b != null && b.mFilterId == 0 ? 0 : -1;
            }

            if (b != null && b.mFilterId == 0) {
                return 1;
            }

            if (a != null && a.recommend == 1 && b != null && b.recommend != 1) {
                return -1;
            }

            if (a != null && a.recommend != 1 && b != null && b.recommend == 1) {
                return 1;
            }

            // Nulls are only checked here; the earlier tests already skipped any null operand.
            // Example: a local entity with mIndex 3 and a remote one with mIndex 1, neither
            // recommended, sort with the local one first despite its higher index.
            if (a == null) return 1;
            if (b == null) return -1;
            if (a.is_Local && !b.is_Local)
                return -1;
            if (!a.is_Local && b.is_Local)
                return 1;
            if (a.mIndex < b.mIndex) {
                return -1;
            }
            if (a.mIndex > b.mIndex) {
                return 1;
            }

            return 0;
        }
    }

    /**
     * onDownloadSuccess and onDownloadFailed from a completed download arrive on the main thread.
     * onDownloadProgress and the failure from error are called directly from the FileDownloader
     * callbacks.
     */
    public interface DownloadListener2 {
        void onDownloadSuccess(MakeupBean makeupBean);

        void onDownloadFailed(MakeupBean makeupBean);

        void onDownloadProgress(MakeupBean makeupBean);
    }

    public interface FinishCallback {
        void onFinished();
    }
}
