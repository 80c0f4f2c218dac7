/*
 * Keeps two sets of beauty-effect parameters keyed by effect id: defaults read as JSON from the
 * bundled assets, and current values stored as a serialized object in the app data directory. init
 * must run before anything else. It loads the defaults first so that, when no current file exists
 * yet, the current set can be seeded as copies of them. Pending choices stored in BeautySettings
 * are folded into the current params by applyEffect and then cleared. The UI-facing methods copy
 * values between these maps and adapter or presenter items. The static maps and makeup bean are
 * shared process-wide and are written without locking.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.beautymagic;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.lanvaria.library.common.util.AppUtils;
import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.EmptyUtils;
import com.lanvaria.library.common.util.FileReader2;
import com.lanvaria.library.common.util.FileUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.storage.AssetCopier;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.BeautySettings;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.BeautyMagicAdapter;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bm.entity.BeautyMagicEffectParam;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bm.entity.BeautyMagicParam;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.ArMaterialUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.MakeupManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.presenter.BeautyPresenter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeautyMagicTools {

    private static final String TAG = "BeautyMagicTools";

    private static final String rootDir = AppUtils.getDataDir() + "bm";
    private static final String zipAssetPath = "bm/bm_makeup.zip";
    private static final String makeupDir = rootDir + "/bm_makeup";
    private static final String makeupZipPath = rootDir + "/bm_makeup.zip";
    private static final String currentParamsPath = rootDir + "/current_params";
    private static String originalParamsPath = "bm/original_params.json";
    /**
     * Filled only by loadDefaultParams and read-only afterwards, so hasChanges and the fill
     * methods can always compare or reset against the bundled values.
     */
    private static Map<Integer, BeautyMagicEffectParam> defaultParams = new HashMap<>(16);
    /**
     * Holds the editable copies; its entries are the same objects handed to saveCurrentParams for
     * writing.
     */
    private static Map<Integer, BeautyMagicEffectParam> currentParams = new HashMap<>(16);
    private static MakeupBean makeup;

    public static MakeupBean getMakeup() {
        return makeup;
    }

    /**
     * Requires defaultParams to be loaded already; if they are empty and no saved file exists,
     * currentParams stays empty and every later lookup returns early.
     */
    private static void initCurrentParams(Context context) {
        BeautyMagicParam param = readParams(currentParamsPath);
        putParams(param, currentParams);
        // Seeding happens only on first use or after the saved file is lost, because putParams
        // leaves the map untouched when the stored list is null or empty.
        if (currentParams.isEmpty() && !defaultParams.isEmpty()) {
            for (int id : defaultParams.keySet()) {
                BeautyMagicEffectParam p = defaultParams.get(id);
                // Field-by-field copies keep later edits to current values from changing the
                // default objects that hasChanges and the fill methods rely on.
                BeautyMagicEffectParam p2 = new BeautyMagicEffectParam();
                p2.name = p.name;
                p2.id = p.id;
                p2.isEnable = p.isEnable;
                p2.value = p.value;
                p2.isPremium = p.isPremium;
                currentParams.put(id, p2);
            }
            // Any BeautySettings choices made before the first seed are folded in right away, and
            // the result is saved once.
            refreshEffects(context);
        }
    }

    private static MakeupBean loadMakeupBean(Context context) {
        String zipFilePath = makeupZipPath;
        String dstDir = makeupDir;
        String makeupPath = dstDir + "/makeup.plist";

        // Both the folder and its makeup.plist must exist, so a partly extracted folder without
        // the plist triggers a fresh unpack.
        boolean exist = FileUtils.exists2(dstDir) && FileUtils.exists2(makeupPath);
        if (!exist) {
            // Unpack the bundled makeup material from the assets on first use
            boolean success = AssetCopier.copyAsset(context, zipAssetPath, zipFilePath);
            if (success) {
                ArMaterialUtils.unzip(zipFilePath, rootDir);
            }
            // The copied zip is removed whether or not the copy or unzip worked, so a failed
            // attempt is retried on the next call.
            AssetCopier.delete(zipFilePath);
        }
        MakeupBean bean = new MakeupBean();
        // This alpha is set before loading, so it is already on the bean when MakeupManager parses
        // the material into it.
        bean.setAlpha(20);
        MakeupManager.getInstance().parseMakeupFile(bean, dstDir, makeupPath);
        return bean;
    }

    /**
     * On a missing asset, unreadable JSON or any other exception, the error is only logged and
     * defaultParams keeps whatever it held before.
     */
    private static void loadDefaultParams(Context context) {
        try {
            InputStream in = context.getAssets().open(originalParamsPath);
            String json = FileReader2.readString(in);
            if (EmptyUtils.isNotEmpty(json)) {
                Gson gson = new Gson();
                BeautyMagicParam param = gson.fromJson(json, BeautyMagicParam.class);
                putParams(param, defaultParams);
            }
        } catch (Exception e) {
            LogUtils.logThrowableOnly(TAG, e);
        }
    }

    /**
     * Applies pending settings to every current effect but writes the file at most once, by
     * passing false to applyEffect and saving after the loop.
     */
    private static void refreshEffects(Context context) {
        boolean hasChange = false;
        if (!currentParams.isEmpty()) {
            for (int effectId : currentParams.keySet()) {
                if (applyEffect(context, effectId, false)) {
                    hasChange = true;
                }
            }
            if (hasChange) {
                saveCurrentParams();
            }
        }
    }

    /**
     * The order matters: current params are seeded from defaults, so defaults load first. The
     * makeup bean does not depend on either map.
     */
    public static void init(Context context) {
        loadDefaultParams(context);
        initCurrentParams(context);
        makeup = loadMakeupBean(context);
    }

    /**
     * Returns false for an unknown id or an empty map. Pending BeautySettings values are always
     * cleared once applied, because true is passed on. isSaveSettings only decides whether the
     * file is rewritten here.
     */
    public static boolean applyEffect(Context context, int effectId, boolean isSaveSettings) {
        if (currentParams.isEmpty() || !currentParams.containsKey(effectId)) {
            return false;
        }
        boolean isChanged = false;
        BeautyMagicEffectParam p = currentParams.get(effectId);
        if (applyParamToSettings(p, context, true)) {
            isChanged = true;
            if (isSaveSettings) {
                saveCurrentParams();
            }
        }
        return isChanged;
    }

    /**
     * Reads values without clearing anything. A pending BeautySettings choice wins over the stored
     * param, so the UI shows what applyEffect will store next.
     */
    public static void fillEffectState(Context context, BeautyPresenter.BeautyItem item) {
        if (item == null || currentParams.isEmpty() || !currentParams.containsKey(item.type)) {
            return;
        }

        BeautyMagicEffectParam p = currentParams.get(item.type);
        switch (item.type) {
            case 1:
                if (BeautySettings.hasSmoothLevelSetting(context)) {
                    item.skinToneIndex = BeautySettings.getSmoothLevel(context);
                    break;
                }
                // Inverts the level mapping used in applyParamToSettings. For example, stored 0.5
                // falls in 0.5..0.69 and gives index 3, and index 3 is written back as 0.5. A
                // value such as 0.295 or 1.2 matches no branch and leaves skinToneIndex as it was.
                if (p.value < 0.2F) {
                    item.skinToneIndex = 0;
                } else if (0.2F <= p.value && p.value <= 0.29F) {
                    item.skinToneIndex = 1;
                } else if (0.3F <= p.value && p.value <= 0.49F) {
                    item.skinToneIndex = 2;
                } else if (0.5F <= p.value && p.value <= 0.69F) {
                    item.skinToneIndex = 3;
                } else if (0.7F <= p.value && p.value <= 0.89F) {
                    item.skinToneIndex = 4;
                } else if (0.9F <= p.value && p.value <= 1.0F) {
                    item.skinToneIndex = 5;
                }
                break;

            case 7:
                if (BeautySettings.hasDarkCircleSetting(context)) {
                    item.enabled = BeautySettings.isDarkCircleRemoveOn(context);
                } else {
                    item.enabled = p.isEnable;
                }
                break;

            case 13:
                if (BeautySettings.hasSkinModeSetting(context)) {
                    item.skinToneIndex = BeautySettings.getSkinMode(context);
                } else {
                    // Only the sign matters here. 0 gives index 0, 0.75 passes the 0 <= value test
                    // and gives 1, and -0.75 reaches the last branch and gives 2, matching the
                    // values written for modes 1 and 2.
                    if (p.value == 0) {
                        item.skinToneIndex = 0;
                    } else if (0 <= p.value) {
                        item.skinToneIndex = 1;
                    } else if (p.value <= 0) {
                        item.skinToneIndex = 2;
                    }
                }
                break;

            case 11:
                if (BeautySettings.hasEnlightEyesSetting(context)) {
                    item.enabled = BeautySettings.isEnlightEyesOn(context);
                } else {
                    item.enabled = p.isEnable;
                }
                break;

            case 10:
                if (BeautySettings.hasWhiteTeethSetting(context)) {
                    item.enabled = BeautySettings.isWhiteTeethOn(context);
                } else {
                    item.enabled = p.isEnable;
                }
                break;
        }
    }

    /**
     * Expects each item's position to be an existing effect id in currentParams. Values are
     * overwritten in place, and the whole map is saved once after the loop.
     */
    public static void updateCurrentParams(List<BeautyMagicAdapter.BeautyMagicItem> items) {
        if (items == null || items.isEmpty() || currentParams.isEmpty()) {
            return;
        }
        for (BeautyMagicAdapter.BeautyMagicItem item : items) {
            BeautyMagicEffectParam param = currentParams.get(item.position);
            param.value = item.level;
            param.isEnable = item.enabled;
        }
        saveCurrentParams();
    }

    private static void saveCurrentParams() {
        // The list is a new ArrayList, but it holds the same param objects as the map. An edit
        // made before a background write runs can therefore appear in that write.
        BeautyMagicParam param = new BeautyMagicParam();
        param.version = "4.1.0";
        param.beautyMagicParams = new ArrayList<>(currentParams.values());
        // On the main thread the file write goes to the background executor. Any other thread
        // writes at once. The boolean result of writeParams is not used in either case.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BackgroundExecutor.getExecutor().execute(() -> writeParams(param, currentParamsPath));
        } else {
            writeParams(param, currentParamsPath);
        }
    }

    // Copies a pending settings change for the effect into its param; returns whether one was applied
    private static boolean applyParamToSettings(BeautyMagicEffectParam param, Context context, boolean isSaveSettings) {
        if (param == null) {
            return false;
        }

        // Each matched case returns here only when BeautySettings holds a value for that effect.
        // Ids without a case, and effects with no pending value, fall through to false.
        boolean isChanged = true;
        switch (param.id) {
            case 1:
                if (BeautySettings.hasSmoothLevelSetting(context)) {
                    int index = BeautySettings.getSmoothLevel(context);
                    // An index outside 0..5 leaves value unchanged, and isEnable is then derived
                    // from whatever value was already stored.
                    switch (index) {
                        case 0:
                            param.value = 0;
                            break;
                        case 1:
                            param.value = 0.2F;
                            break;
                        case 2:
                            param.value = 0.3F;
                            break;
                        case 3:
                            param.value = 0.5F;
                            break;
                        case 4:
                            param.value = 0.7F;
                            break;
                        case 5:
                            param.value = 0.9F;
                            break;
                    }
                    // Level 0 counts as disabled and any higher level as enabled. For example,
                    // index 2 gives value 0.3 and isEnable true.
                    param.isEnable = param.value > 0;
                    if (isSaveSettings) {
                        BeautySettings.clearSmoothLevelSetting(context);
                    }
                    return isChanged;
                }
                break;

            case 7:
                if (BeautySettings.hasDarkCircleSetting(context)) {
                    param.isEnable = BeautySettings.isDarkCircleRemoveOn(context);
                    if (isSaveSettings) {
                        BeautySettings.clearDarkCircleSetting(context);
                    }
                    return isChanged;
                }
                break;

            case 13:
                if (BeautySettings.hasSkinModeSetting(context)) {
                    int index = BeautySettings.getSkinMode(context);
                    // Modes 1 and 2 use the same strength with opposite signs. fillEffectState
                    // reads only the sign back, so any magnitude other than 0 keeps the same mode.
                    switch (index) {
                        case 0:
                            param.value = 0;
                            param.isEnable = false;
                            break;
                        case 1:
                            param.value = 0.75F;
                            param.isEnable = true;
                            break;
                        case 2:
                            param.value = -0.75F;
                            param.isEnable = true;
                            break;
                    }
                    if (isSaveSettings) {
                        BeautySettings.clearSkinModeSetting(context);
                    }
                    return isChanged;
                }
                break;

            case 11:
                if (BeautySettings.hasEnlightEyesSetting(context)) {
                    param.isEnable = BeautySettings.isEnlightEyesOn(context);
                    if (isSaveSettings) {
                        BeautySettings.clearEnlightEyesSetting(context);
                    }
                    return isChanged;
                }
                break;

            case 10:
                if (BeautySettings.hasWhiteTeethSetting(context)) {
                    param.isEnable = BeautySettings.isWhiteTeethOn(context);
                    if (isSaveSettings) {
                        BeautySettings.clearWhiteTeethSetting(context);
                    }
                    return isChanged;
                }
                break;

            case 12:
                if (BeautySettings.hasMoistLipSetting(context)) {
                    param.isEnable = BeautySettings.isMoistLipOn(context);
                    if (isSaveSettings) {
                        BeautySettings.clearMoistLipSetting(context);
                    }
                    return isChanged;
                }
                break;

            case 14:
                if (BeautySettings.hasEnlargeEyesSetting(context)) {
                    param.isEnable = BeautySettings.isEnlargeEyesOn(context);
                    if (isSaveSettings) {
                        BeautySettings.clearEnlargeEyesSetting(context);
                    }
                    return isChanged;
                }
                break;

            case 6:
                if (BeautySettings.hasAcneSetting(context)) {
                    param.isEnable = BeautySettings.isAcneOn(context);
                    if (isSaveSettings) {
                        BeautySettings.clearAcneSetting(context);
                    }
                    return isChanged;
                }
                break;

            case 15:
                if (BeautySettings.hasSlimFaceSetting(context)) {
                    param.isEnable = BeautySettings.isSlimFaceOn(context);
                    if (isSaveSettings) {
                        BeautySettings.clearSlimFaceSetting(context);
                    }
                    return isChanged;
                }
                break;
        }
        return false;
    }

    /**
     * Compares with exact float equality, so any level difference at all counts as a change. Items
     * whose position has no default are ignored. Returns true at the first difference.
     */
    public static boolean hasChanges(List<BeautyMagicAdapter.BeautyMagicItem> items) {
        if (items == null || items.isEmpty() || defaultParams.isEmpty()) {
            return false;
        }
        boolean result = false;
        for (BeautyMagicAdapter.BeautyMagicItem item : items) {
            BeautyMagicEffectParam p = defaultParams.get(item.position);
            if (p != null) {
                if (p.isEnable != item.enabled || p.value != item.level) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * When isFillPremiumItem is true, only items that need purchase are reset. When false, every
     * item with a default is reset.
     */
    public static void fillItemsFromDefaults(List<BeautyMagicAdapter.BeautyMagicItem> items, boolean isFillPremiumItem) {
        if (items == null || items.isEmpty() || defaultParams.isEmpty()) {
            return;
        }
        for (BeautyMagicAdapter.BeautyMagicItem item : items) {
            if (isFillPremiumItem && !item.needsPurchase) {
                continue;
            }
            BeautyMagicEffectParam p = defaultParams.get(item.position);
            if (p != null) {
                item.enabled = p.isEnable;
                item.level = p.value;
            }
        }
    }

    public static void fillItemFromDefault(BeautyMagicAdapter.BeautyMagicItem item) {
        if (item == null || defaultParams.isEmpty() || !defaultParams.containsKey(item.position)) {
            return;
        }

        BeautyMagicEffectParam p = defaultParams.get(item.position);
        if (p != null) {
            item.enabled = p.isEnable;
            item.level = p.value;
        }
    }

    /**
     * Falls back from current values to defaults and then to a blank item, so callers never
     * receive null even for an unknown id.
     */
    public static BeautyMagicAdapter.BeautyMagicItem getItem(int id) {
        BeautyMagicAdapter.BeautyMagicItem item = toItem(id, currentParams);
        if (item == null) {
            item = toItem(id, defaultParams);
            if (item == null) {
                item = new BeautyMagicAdapter.BeautyMagicItem();
            }
        }
        return item;
    }

    private static BeautyMagicAdapter.BeautyMagicItem toItem(int id, Map<Integer, BeautyMagicEffectParam> params) {
        if (params == null || !params.containsKey(id)) {
            return null;
        }

        BeautyMagicEffectParam p = params.get(id);
        BeautyMagicAdapter.BeautyMagicItem item = new BeautyMagicAdapter.BeautyMagicItem();
        // Position and type both carry the effect id. Other methods look items up by position
        // (updateCurrentParams, hasChanges) or by type (fillEffectState).
        item.position = id;
        item.type = id;
        item.level = p.value;
        item.enabled = p.isEnable;
        item.needsPurchase = p.isPremium;
        return item;
    }

    /**
     * A null or empty list leaves the map as it was; otherwise the map is replaced entirely. If
     * two params share an id, the later one in the list wins.
     */
    private static void putParams(BeautyMagicParam param, Map<Integer, BeautyMagicEffectParam> params) {
        if (param == null || params == null) {
            return;
        }

        Collection<BeautyMagicEffectParam> collection = param.beautyMagicParams;
        if (collection != null && !collection.isEmpty()) {
            params.clear();
            for (BeautyMagicEffectParam p : collection) {
                params.put(p.id, p);
            }
        }
    }

    private static BeautyMagicParam readParams(String filePath) {
        // Anything other than a BeautyMagicParam, including null from a missing file, is treated
        // as no saved params.
        Object objectFromFile = FileUtils.readObject(filePath);
        if (objectFromFile != null && objectFromFile instanceof BeautyMagicParam) {
            return (BeautyMagicParam) objectFromFile;
        }
        return null;
    }

    /**
     * Writes the param through FileUtils.writeObject, which readParams reads back. A null param
     * writes nothing and returns false.
     */
    private static boolean writeParams(BeautyMagicParam param, String filePath) {
        if (param != null) {
            return FileUtils.writeObject(filePath, param);
        }
        return false;
    }

}
