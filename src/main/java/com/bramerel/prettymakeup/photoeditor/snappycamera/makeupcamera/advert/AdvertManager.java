/*
 * Fetches advert lists from a remote service and filters them by app version and distribution
 * channel. Startup and share adverts get their images downloaded and are kept as JSON arrays in
 * files on external storage; home adverts are held in memory. fetchAdverts refreshes both files in
 * the background. pickStartupAdvert and pickShareAdvert reload a file, choose the heaviest advert
 * not yet shown, mark it shown and write the list back. getHomeAdvert first triggers a country
 * lookup and a request that fills homeAdverts and reports through AdvertCallback; later calls
 * return a weighted random pick. handleAdvertClick turns a chosen advert into navigation.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvaria.library.common.net.FileDownloader;
import com.lanvaria.library.common.net.JsonUtils;
import com.lanvaria.library.common.util.FileNameUtil;
import com.lanvaria.library.common.util.LanguageUtil;
import com.renvozo.countrylocation.CountryLocator;
import com.renvozo.countrylocation.LocationCallback;
import com.renvozo.countrylocation.LocationParameter;
import com.renvozo.countrylocation.Localizer;
import com.renvozo.countrylocation.LocationBean;
import com.renvozo.library.math.app.AppUtils;
import com.renvozo.library.math.locale.DisplayUtil;
import com.renvozo.library.math.screen.OrientationUtil;
import com.renvozo.library.storage.AssetCopier;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.util.EncodingUtils;

public class AdvertManager {

    /**
     * 宽占比阈值
     */
    public static final float RATIO_THRESHOLD = 0.6f;

    /**
     * Values of an advert's ad_version_type, read by isVersionMatch; any other value makes the
     * advert never match.
     */
    public static final int VERSION_TYPE_BELOW = 1;
    public static final int VERSION_TYPE_ABOVE = 2;
    public static final int VERSION_TYPE_ANY = 0;

    // 包含
    public static final int CHANNEL_TYPE_INCLUDE = 1;
    // 非包含
    public static final int CHANNEL_TYPE_EXCLUDE = 2;

    /**
     * Classify home adverts for handleAdvertClick: LINK goes to in-app screens, anything else to a
     * web page or an external view intent, and ACTION adds a portrait-orientation check first.
     */
    private static final int AD_TYPE_NONE = 0;
    private static final int AD_TYPE_ACTION = 1;
    private static final int AD_TYPE_LINK = 2;

    // action=1,浏览器应用内
    public static final int ACTION_WEB = 1;

    // action=2,流览器应用外
    public static final int ACTION_EXTERNAL = 2;

    /**
     * handleAdvertClick treats this the same as ACTION_EXTERNAL, as an ACTION_VIEW intent on the
     * advert URL.
     */
    public static final int ACTION_SETTINGS = 3;

    // 相关推荐
    public static final String RECOMMEND_TYPE = "recommend";

    /**
     * requestHomeAdverts reads the home advert list from the response object under KEY_AD.
     */
    public static final String KEY_AD = "ad";
    public static final String KEY_LOADING_AD = "loading_ad";

    public static final int LOCATION_NONE = 0;
    public static final int LOCATION_DOMESTIC = 1;
    public static final int LOCATION_OVERSEAS = 2;

    /**
     * Built once at class load from the shared external storage root; the two files below each
     * hold one JSON array of already filtered adverts with local image paths.
     */
    private static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/Android/data/com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera";
    public static final String ADVERT_CACHE_DIR = ROOT_DIR + "/.AdvertCache";
    public static final String STARTUP_ADVERT_FILE = ADVERT_CACHE_DIR + "/.StartupAdvert";
    public static final String SHARE_ADVERT_FILE = ADVERT_CACHE_DIR + "/.ShareAdvert";

    /**
     * Null means no response has been stored yet, so getHomeAdvert starts a lookup; empty means a
     * response left nothing usable. Written from the OkHttp callback thread and read elsewhere,
     * hence volatile.
     */
    private volatile List<HomeAdvert> homeAdverts;

    /**
     * Invoked from OkHttp's background callback thread, not the main thread.
     */
    private AdvertCallback callback;
    // 随机数
    private Random random = new Random();

    private static void clearShareAdverts() {
        AssetCopier.delete(SHARE_ADVERT_FILE);
    }

    private static void clearStartupAdverts() {
        AssetCopier.delete(STARTUP_ADVERT_FILE);
    }

    /**
     * Runs the request asynchronously and returns at once. A network failure leaves both cache
     * files as they are. An error payload clears them only for error code 10001. A JSON object is
     * parsed as an AdvertCollection and both lists are saved, downloads included, on the callback
     * thread.
     */
    public static void fetchAdverts(Context context, String channel) {
        String url = buildShareAdvertUrl(context);
        final OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String dataString = response.body().string();
                    Gson myGson = new Gson();
                    // Error payloads are recognised by a substring check for both quoted keys
                    // before any parsing.
                    if (!TextUtils.isEmpty(dataString) && dataString.contains("\"error\"") && dataString.contains("\"error_code\"")) {
                        ErrorBean error = myGson.fromJson(dataString, ErrorBean.class);
                        // Any other error code keeps the existing cache files.
                        if (error.getError_code() == 10001) {
                            clearStartupCache();
                            clearShareCache();
                        }
                    } else {
                        if (JsonUtils.isJsonObject(dataString)) {
                            // An empty object {} still parses to a non-null collection with null
                            // lists, so both save methods take their delete branch.
                            AdvertCollection advertCollection = myGson.fromJson(dataString, new TypeToken<AdvertCollection>() {
                            }.getType());
                            if (advertCollection != null) {
                                saveStartupAdverts(advertCollection.loading_ad, context, channel, myGson);
                                saveShareAdverts(advertCollection.share_ad, context, channel, myGson);
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception thrown while saving share adverts leaves the startup file
                    // already rewritten.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    static void clearShareCache() {
        clearShareAdverts();
    }

    /**
     * Keeps only remote adverts that pass the version and channel filters. A cached advert with
     * the same id passes on its shown flag and, if its picture URL is unchanged, its local paths;
     * otherwise the icon and picture are downloaded again. The whole file is replaced. A null list
     * deletes the file, while an empty list writes "[]".
     */
    private static void saveShareAdverts(ArrayList<ShareAdvert> shareAdverts, Context context, String channel, Gson myGson) {
        if (shareAdverts != null) {
            final int versionCode = AppUtils.getVersionCode();
            ArrayList<ShareAdvert> adverts = new ArrayList<>();
            // Loaded before the file is overwritten so that shown flags survive a refresh; for
            // example, id 7 already shown with the same picture keeps hasShowed true and needs no
            // download.
            ArrayList<ShareAdvert> localAdverts = loadShareAdverts(context, channel);
            for (ShareAdvert shareAdvert : shareAdverts) {
                if (isVersionMatch(versionCode, shareAdvert.ad_version, shareAdvert.ad_version_type)) {
                    if (isChannelMatch(channel, shareAdvert.channel_list, shareAdvert.channel_type)) {
                        boolean isNeedDown = true;
                        for (ShareAdvert localAdvert : localAdverts) {
                            if (shareAdvert.id == localAdvert.id) {
                                shareAdvert.setHasShowed(localAdvert.isHasShowed());
                                // Only the picture URL decides reuse; when it matches, the cached
                                // icon path is kept even if the icon URL differs.
                                if (shareAdvert.picture.equals(localAdvert.picture)) {
                                    isNeedDown = false;
                                    shareAdvert.setIconPath(localAdvert.getIconPath());
                                    shareAdvert.imgPath = localAdvert.imgPath;
                                }
                            }
                        }
                        if (isNeedDown) {
                            // If either download yields no path, the check below drops the advert.
                            shareAdvert.setIconPath(FileDownloader.downloadFile(shareAdvert.getIcon(), ADVERT_CACHE_DIR));
                            shareAdvert.imgPath = FileDownloader.downloadFile(shareAdvert.picture, ADVERT_CACHE_DIR);
                        }
                        if (!TextUtils.isEmpty(shareAdvert.getIconPath()) && !TextUtils.isEmpty(shareAdvert.imgPath)) {
                            adverts.add(shareAdvert);
                        }
                    }
                }
            }
            // toJson of an empty list is "[]", which is not empty, so writeFile still replaces the
            // file.
            writeFile(SHARE_ADVERT_FILE, myGson.toJson(adverts));
        } else {
            clearShareAdverts();
        }
    }

    /**
     * Same flow as saveShareAdverts, but with one image per advert, chosen for the screen shape,
     * and a rule that drops adverts whose loading_time is not positive.
     */
    private static void saveStartupAdverts(ArrayList<StartupAdvert> loadingAdverts, Context context, String channel, Gson myGson) {
        if (loadingAdverts != null) {
            //宽屏标记
            boolean isWei = (float) DisplayUtil.getScreenWidth(context) / DisplayUtil.getScreenHeight(context) >= RATIO_THRESHOLD;
            final int versionCode = AppUtils.getVersionCode();
            ArrayList<StartupAdvert> adverts = new ArrayList<>();
            ArrayList<StartupAdvert> localAdverts = loadStartupAdverts(context, channel);
            for (StartupAdvert loadingAdvert : loadingAdverts) {
                if (isVersionMatch(versionCode, loadingAdvert.ad_version, loadingAdvert.ad_version_type)) {
                    if (isChannelMatch(channel, loadingAdvert.channel_list, loadingAdvert.channel_type)) {
                        // Zero or negative display durations exclude the advert.
                        if (loadingAdvert.getLoading_time() > 0) {
                            boolean isNeedDown = true;
                            for (StartupAdvert localAdvert : localAdverts) {
                                if (loadingAdvert.id == localAdvert.id) {
                                    loadingAdvert.setHasShowed(localAdvert.isHasShowed());
                                    // Reuse is judged on the URL for the current screen shape, so
                                    // turning the screen shape changes which image is compared and
                                    // downloaded.
                                    if (loadingAdvert.getRightIconUrl(isWei).equals(localAdvert.getRightIconUrl(isWei))) {
                                        isNeedDown = false;
                                        loadingAdvert.imgPath = localAdvert.imgPath;
                                    }
                                }
                            }
                            if (isNeedDown) {
                                loadingAdvert.imgPath = FileDownloader.downloadFile(loadingAdvert.getRightIconUrl(isWei), ADVERT_CACHE_DIR);
                            }
                            if (!TextUtils.isEmpty(loadingAdvert.imgPath)) {
                                adverts.add(loadingAdvert);
                            }
                        }
                    }
                }
            }
            writeFile(STARTUP_ADVERT_FILE, myGson.toJson(adverts));
        } else {
            clearStartupAdverts();
        }
    }

    static void clearStartupCache() {
        clearStartupAdverts();
    }

    /**
     * Re-applies the version and channel filters, since the app version or the caller's channel
     * may differ from save time. It keeps only adverts whose icon and picture files still exist. A
     * missing file, non-array content or a parse failure yields an empty list, never null.
     */
    private static ArrayList<ShareAdvert> loadShareAdverts(Context context, String channel) {
        final int versionCode = AppUtils.getVersionCode();
        String data = readFile(SHARE_ADVERT_FILE);
        ArrayList<ShareAdvert> shareAdverts = null;
        if (!TextUtils.isEmpty(data) && JsonUtils.isJsonArray(data)) {
            try {
                shareAdverts = new Gson().fromJson(data, new TypeToken<ArrayList<ShareAdvert>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ArrayList<ShareAdvert> adverts = new ArrayList<>();
        if (shareAdverts != null) {
            for (ShareAdvert shareAdvert : shareAdverts) {
                if (isVersionMatch(versionCode, shareAdvert.ad_version, shareAdvert.ad_version_type)) {
                    if (isChannelMatch(channel, shareAdvert.channel_list, shareAdvert.channel_type)) {
                        if (!TextUtils.isEmpty(shareAdvert.getIconPath()) && !TextUtils.isEmpty(shareAdvert.imgPath)) {
                            File iconFile = new File(shareAdvert.getIconPath());
                            File imgFile = new File(shareAdvert.imgPath);
                            if (iconFile.exists() && imgFile.exists()) {
                                adverts.add(shareAdvert);
                            }
                        }
                    }
                }
            }
        }
        return adverts;
    }

    /**
     * Each advert's effective weight is ad_weight_after when its after-show flag is set, else
     * ad_weight. A number r in 1..total is drawn and weights are subtracted in list order until r
     * drops to zero or below. For weights 3, 0, 5 the total is 8; r = 4 gives 4-3 = 1, skips the
     * 0, then 1-5 = -4 and picks the third. When every effective weight is 0, the flags are reset
     * and plain weights used; when those are also 0, the pick is uniform.
     */
    private HomeAdvert pickWeightedHomeAdvert() {
        if (homeAdverts != null && !homeAdverts.isEmpty()) {
            if (homeAdverts.size() == 1) {
                return homeAdverts.get(0);
            } else {
                int totalWeight = 0;
                for (HomeAdvert advert : homeAdverts) {
                    totalWeight += (advert.isAfterShowWeight()) ? advert.ad_weight_after : advert.ad_weight;
                }
                if (totalWeight == 0) {
                    for (HomeAdvert advert : homeAdverts) {
                        advert.setIsAfterShowWeight(false);
                        totalWeight += advert.ad_weight;
                    }
                    if (totalWeight == 0) {
                        return homeAdverts.get(random.nextInt(homeAdverts.size()));
                    }
                }
                int randomWeight = random.nextInt(totalWeight) + 1;
                for (HomeAdvert advert : homeAdverts) {
                    int weight;
                    if (advert.isAfterShowWeight()) {
                        weight = advert.ad_weight_after;
                    } else {
                        weight = advert.ad_weight;
                    }
                    // Zero-weight adverts are never returned by the weighted draw.
                    if (weight > 0 && (randomWeight -= weight) <= 0) {
                        return advert;
                    }
                }
            }
        }
        // Reached for a null or empty list.
        return null;
    }

    /**
     * On a JSON object response, takes the KEY_AD list and clamps negative weights to 0. It clears
     * the after-show flag and drops adverts that fail the version or channel filter or whose
     * picture cannot be downloaded into the app's advert folder. It then publishes the result and
     * calls onSuccess. A non-object body reports the body through onError, and any exception
     * reports its text.
     */
    public void requestHomeAdverts(final Context context, final int versionCode, final String channel, @NonNull String location) {
        String url = buildHomeAdvertUrl(context, location);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String dataString = response.body().string();
                    if (JsonUtils.isJsonObject(dataString)) {
                        Gson myGson = new Gson();
                        Map<String, ArrayList<HomeAdvert>> map = myGson.fromJson(dataString, new TypeToken<Map<String, ArrayList<HomeAdvert>>>() {
                        }.getType());
                        // Replaced right away by the KEY_AD entry whenever the map is non-null;
                        // that entry is null if the key is absent.
                        List<HomeAdvert> adverts = homeAdverts == null ? null : new ArrayList<>(homeAdverts);
                        if (map != null) {
                            adverts = map.get(KEY_AD);
                        }
                        if (adverts == null || adverts.size() == 0) {
                            // No callback fires here; a null list makes the next getHomeAdvert
                            // start a new lookup, while an empty list makes it return null without
                            // retrying.
                            homeAdverts = adverts;
                            return;
                        }
                        Iterator<HomeAdvert> iterator = adverts.iterator();
                        while (iterator.hasNext()) {
                            HomeAdvert advert = iterator.next();
                            // Clamped so that negative weights cannot shrink the totals used by
                            // pickWeightedHomeAdvert.
                            if (advert.ad_weight < 0) {
                                advert.ad_weight = 0;
                            }

                            if (advert.ad_weight_after < 0) {
                                advert.ad_weight_after = 0;
                            }
                            advert.setIsAfterShowWeight(false);
                            if (isVersionMatch(versionCode, advert.ad_version, advert.ad_version_type)) {
                                if (isChannelMatch(channel, advert.channel_list, advert.channel_type)) {
                                    resolveAdvertType(advert);
                                    advert.imgPath = FileDownloader.downloadFile(advert.picture, FileNameUtil.getStorageDir(context) + "/advert");
                                    if (TextUtils.isEmpty(advert.imgPath)) {
                                        iterator.remove();
                                    }
                                    // Skips the removal below, which only drops adverts failing
                                    // the version or channel check.
                                    continue;
                                }
                            }
                            iterator.remove();
                        }
                        // The filtered list is assigned in one step, so readers see either the
                        // previous list or the finished one.
                        homeAdverts = adverts;
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(dataString);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(e.toString());
                    }
                }
            }
        });
    }

    /**
     * Keeps adverts listed for the page. When every one of them has been shown, all their flags
     * are reset, giving a rotation. It picks the highest ad_weight among unshown adverts, and on
     * ties the earlier one wins because the comparison is strict. With A(5, shown), B(3) and C(3),
     * successive calls give B, then C, then after the reset A. Returns null without writing when
     * no advert is on the page.
     */
    public static ShareAdvert pickShareAdvert(Context context, String page, String channel) {
        ShareAdvert advert = null;
        ArrayList<ShareAdvert> shareAdverts = loadShareAdverts(context, channel);
        if (shareAdverts != null && !shareAdverts.isEmpty()) {
            ArrayList<ShareAdvert> listInPage = new ArrayList<>();
            for (ShareAdvert shareAdvert : shareAdverts) {
                if (isShareAdvertOnPage(shareAdvert, page)) {
                    listInPage.add(shareAdvert);
                }
            }
            if (listInPage.isEmpty()) {
                return null;
            }
            boolean allShow = true;
            for (ShareAdvert shareAdvert : listInPage) {
                if (!shareAdvert.isHasShowed()) {
                    allShow = false;
                }
            }
            if (allShow) {
                for (ShareAdvert shareAdvert : listInPage) {
                    shareAdvert.setHasShowed(false);
                }
            }
            for (ShareAdvert shareAdvert : listInPage) {
                if (!shareAdvert.isHasShowed()) {
                    if (advert == null || advert.ad_weight < shareAdvert.ad_weight) {
                        advert = shareAdvert;
                    }
                }
            }
            if (advert != null) {
                advert.setHasShowed(true);
            }
            // 保存状态
            writeFile(SHARE_ADVERT_FILE, new Gson().toJson(shareAdverts));
        }
        return advert;
    }

    /**
     * Same rotation as pickShareAdvert over all cached startup adverts: unshown ones first,
     * highest ad_weight, earlier wins ties; the list with updated flags is written back.
     */
    public static StartupAdvert pickStartupAdvert(Context context, String channel) {
        StartupAdvert advert = null;
        ArrayList<StartupAdvert> loadingAdverts = loadStartupAdverts(context, channel);
        if (loadingAdverts != null && !loadingAdverts.isEmpty()) {
            boolean allShow = true;
            for (StartupAdvert loadingAdvert : loadingAdverts) {
                if (!loadingAdvert.isHasShowed()) {
                    allShow = false;
                }
            }
            if (allShow) {
                for (StartupAdvert loadingAdvert : loadingAdverts) {
                    loadingAdvert.setHasShowed(false);
                }
            }
            for (StartupAdvert loadingAdvert : loadingAdverts) {
                if (!loadingAdvert.isHasShowed()) {
                    if (advert == null || advert.ad_weight < loadingAdvert.ad_weight) {
                        advert = loadingAdvert;
                    }
                }
            }
            if (advert != null) {
                advert.setHasShowed(true);
            }
            writeFile(STARTUP_ADVERT_FILE, new Gson().toJson(loadingAdverts));
        }
        return advert;
    }

    /**
     * Like loadShareAdverts with one image: only adverts passing the version and channel filters
     * whose image file still exists are returned, and the list is empty rather than null on any
     * read or parse problem.
     */
    private static ArrayList<StartupAdvert> loadStartupAdverts(Context context, String channel) {
        final int versionCode = AppUtils.getVersionCode();
        String data = readFile(STARTUP_ADVERT_FILE);
        ArrayList<StartupAdvert> loadingAdverts = null;
        if (!TextUtils.isEmpty(data) && JsonUtils.isJsonArray(data)) {
            try {
                loadingAdverts = new Gson().fromJson(data, new TypeToken<ArrayList<StartupAdvert>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ArrayList<StartupAdvert> adverts = new ArrayList<>();
        if (loadingAdverts != null) {
            for (StartupAdvert loadingAdvert : loadingAdverts) {
                if (isVersionMatch(versionCode, loadingAdvert.ad_version, loadingAdvert.ad_version_type)) {
                    if (isChannelMatch(channel, loadingAdvert.channel_list, loadingAdvert.channel_type)) {
                        if (!TextUtils.isEmpty(loadingAdvert.imgPath) && new File(loadingAdvert.imgPath).exists()) {
                            adverts.add(loadingAdvert);
                        }
                    }
                }
            }
        }
        return adverts;
    }

    /**
     * Returns false without touching the file for null or empty content. The file is overwritten
     * rather than appended, and its parent directories are created when it does not yet exist. The
     * result is true only once the write completes; a failure while closing does not change it.
     * Android's default charset is UTF-8, which matches readFile.
     */
    public static boolean writeFile(String file, String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        File file1 = new File(file);
        FileOutputStream outputStream = null;
        boolean success = false;
        try {
            if (!file1.exists()) {
                File dir = new File(file1.getParent());
                dir.mkdirs();
            }
            outputStream = new FileOutputStream(file1, false);
            outputStream.write(content.getBytes(Charset.defaultCharset()));
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Returns null for an empty path, a missing file or any read error; otherwise the content,
     * read in one call into a buffer sized by available() and decoded as UTF-8.
     */
    public static String readFile(String file) {
        if (TextUtils.isEmpty(file)) {
            return null;
        }
        File file1 = new File(file);
        FileInputStream inputStream = null;
        String data = null;
        try {
            if (!file1.exists()) {
                return null;
            }
            inputStream = new FileInputStream(file1);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            data = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * While homeAdverts is null, starts a SIM-based country lookup with a 5000 ms timeout and
     * returns null; each such call starts its own lookup. Success, failure and timeout all lead to
     * requestHomeAdverts, which fills the list for later calls.
     */
    public HomeAdvert getHomeAdvert(@NonNull final Context context, final int versionCode, @NonNull final String channel) {
        if (homeAdverts == null) {
            Localizer.Type[] types = {Localizer.Type.SIM};
            LocationParameter parameter = new LocationParameter();
            parameter.setTimeout(5000);
            CountryLocator localizer = new CountryLocator(context, parameter, types);
            localizer.setListener(new LocationCallback() {
                @Override
                public void onSuccess(Localizer.Type type, String provider, LocationBean location) {
                    // A missing country code becomes an empty location, so the URL without a
                    // region is used.
                    requestHomeAdverts(context, versionCode, channel, TextUtils.isEmpty(location.getCountry_code()) ? "" : location.getCountry_code());
                }

                @Override
                public void onCoordinates(double latitude, double longitude) {
                }

                @Override
                public void onFailed() {
                    requestHomeAdverts(context, versionCode, channel, "");
                }

                @Override
                public void onTimeout() {
                    requestHomeAdverts(context, versionCode, channel, "");
                }
            });
            localizer.start();
            return null;
        } else if (homeAdverts.isEmpty()) {
            return null;
        } else {
            return pickWeightedHomeAdvert();
        }
    }

    public void setCallback(AdvertCallback callback) {
        this.callback = callback;
    }

    /**
     * ANY always matches; BELOW matches when versionCode >= |version|; ABOVE matches when
     * versionCode < |version|; unknown types never match. For example, version "-300" with BELOW
     * and versionCode 305 matches, since 305 >= 300. version is parsed only for BELOW and ABOVE,
     * where non-numeric text throws NumberFormatException.
     */
    public static boolean isVersionMatch(final int versionCode, final String version, int versionType) {
        if (versionType == AdvertManager.VERSION_TYPE_ANY) {
            return true;
        } else if (versionType == AdvertManager.VERSION_TYPE_BELOW) {
            return versionCode >= Math.abs(Integer.parseInt(version));
        } else if (versionType == AdvertManager.VERSION_TYPE_ABOVE) {
            return versionCode < Math.abs(Integer.parseInt(version));
        } else {
            return false;
        }
    }

    /**
     * Type 1 matches only a non-empty channel found in the comma-split list, and type 2 only a
     * non-empty channel absent from it. Type 0 always matches and any other type never does.
     * Comparison is exact, so "a, b" splits into "a" and " b". A null channel_list with type 1 or
     * 2 throws.
     */
    public static boolean isChannelMatch(final String channel, String channel_list, int channelType) {
        if (channelType == AdvertManager.CHANNEL_TYPE_INCLUDE) {
            String[] channels = channel_list.split(",");
            if (TextUtils.isEmpty(channel)) {
                return false;
            }
            for (String ch : channels) {
                if (ch.equals(channel)) {
                    return true;
                }
            }
            return false;
        } else if (channelType == AdvertManager.CHANNEL_TYPE_EXCLUDE) {
            String[] channels = channel_list.split(",");
            if (TextUtils.isEmpty(channel)) {
                return false;
            }
            for (String ch : channels) {
                if (ch.equals(channel)) {
                    return false;
                }
            }
            return true;
        } else if (channelType == 0) {
            return true;
        } else {
            channel_list.split(",");
            return false;
        }
    }

    /**
     * A page matches only when it equals, exactly, one comma-separated entry of ad_page; a null
     * advert or an empty page value never matches.
     */
    public static boolean isShareAdvertOnPage(ShareAdvert advert, String page) {
        if (advert == null || TextUtils.isEmpty(advert.getAd_page()) || TextUtils.isEmpty(page)) {
            return false;
        }
        String[] pages = advert.getAd_page().split(",");
        for (String pg : pages) {
            if (pg.equals(page)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the five in-app scheme URLs as AD_TYPE_LINK; any other URL keeps the type it was
     * parsed with.
     */
    public static void resolveAdvertType(HomeAdvert advert) {
        String url = advert.url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 系统动作（打开相机、打开美颜界面等）
        if ("airbrush://zipai".equals(url) || "airbrush://meiyan".equals(url) || "airbrush://video".equals(url)
                || "airbrush://magic".equals(url) || "airbrush://feedback".equals(url)) {
            advert.setType(AD_TYPE_LINK);
        }
    }

    /**
     * The region is lowercased and picks the format resource with or without a region. The
     * arguments are language, platform flag (1 for primary, else 2), a fixed 0 and, if present,
     * the region.
     */
    private String buildHomeAdvertUrl(Context context, @NonNull String location) {
        String lang = LanguageUtil.getLanguageCode();
        if (!TextUtils.isEmpty(location)) {
            location = location.toLowerCase();
        }
        String url;
        if (TextUtils.isEmpty(location)) {
            url = String.format(
                    context.getString(R.string.advert_url_without_region),
                    lang,
                    AppTools.isPrimaryPlatform() ? 1 : 2,
                    0);
        } else {
            url = String.format(
                    context.getString(R.string.advert_url),
                    lang,
                    AppTools.isPrimaryPlatform() ? 1 : 2,
                    0,
                    location);
        }
        return url;
    }

    /**
     * The region comes from the saved app configuration and is passed to the format as it is, even
     * when empty; only the platform flag varies between the two branches.
     */
    private static String buildShareAdvertUrl(Context context) {
        String lang = LanguageUtil.getLanguageCode();
        String location = AppConfig.getOpenAppLocationCode(context);
        if (!TextUtils.isEmpty(location)) {
            location = location.toLowerCase();
        }
        String url;
        String formatUrl = context.getString(R.string.all_advert_url);
        if (AppTools.isPrimaryPlatform()) {
            url = String.format(formatUrl, lang, 1, location);
        } else {
            url = String.format(formatUrl, lang, 2, location);
        }
        return url;
    }

    /**
     * LINK adverts open an in-app screen according to their URL. For other types, ACTION adverts
     * shown while the activity is not in portrait only re-apply the current orientation and stop
     * there. Action WEB opens WebActivity with the url, id, source and optional title extras.
     * EXTERNAL and SETTINGS fire an ACTION_VIEW intent. Any other action does nothing.
     */
    public static void handleAdvertClick(Activity activity, int adType, int action, String title, String advertUrl, int advertId) {
        if (adType == AD_TYPE_LINK) {
            // 跳转到应用动作（打开相机、打开美颜界面、评价）
            if ("airbrush://zipai".equals(advertUrl)) {
                AdvertNavigator.openCamera(activity);
            } else if ("airbrush://meiyan".equals(advertUrl)) {
                AdvertNavigator.openAlbum(activity);
            } else if ("airbrush://feedback".equals(advertUrl)) {
                //评价
                AppTools.openStorePage(activity);
            }
        } else {
            // mode变化不跳转
            if (adType == AD_TYPE_ACTION) {
                int orientation = OrientationUtil.getOrientation(activity);
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    OrientationUtil.setOrientation(activity, orientation);
                    return;
                }
            }
            // 跳转外链
            Intent intent = new Intent();
            if (action == AdvertManager.ACTION_WEB) {
                intent.setClass(activity, WebActivity.class);
                intent.putExtra("url", advertUrl);
                intent.putExtra("id", advertId);
                intent.putExtra("from", "home_ad4");
                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra("title", title);
                }
                activity.startActivity(intent);
            } else if (action == AdvertManager.ACTION_EXTERNAL || action == AdvertManager.ACTION_SETTINGS) {
                try {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(advertUrl));
                    // Fails with an exception when no installed app can handle the URI, which
                    // leads to the toast below.
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, R.string.open_failed, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
