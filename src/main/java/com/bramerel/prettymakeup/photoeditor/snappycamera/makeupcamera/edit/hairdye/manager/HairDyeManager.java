/*
 * Turns a hair-dye bean into render parameters. The first time an id is requested, it unpacks that
 * bean's zipped material from the app assets into a folder for that id under the .hair data path.
 * A lazily created shared instance serves callers. Later calls for the same id reuse the extracted
 * folder. A folder that lacks its mtdata file is deleted, so the next call unpacks it again.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.manager;

import android.content.Context;

import com.lanvaria.library.common.util.AppUtils;
import com.lanvaria.library.common.util.FileUtils;
import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.library.storage.AssetCopier;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.ArMaterialUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.model.HairDyeBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.model.HairDyeParam;

public class HairDyeManager {
    private static final String LOG_TAG = "HairDyeManager";
    private static final String PLIST_DIR = "hairdye/plist/";
    private static final String HAIR_DIR = AppUtils.getDataPath(".hair");
    private static HairDyeManager instance;

    private HairDyeManager() {
    }

    /**
     * Created lazily under the class lock; the second null check stops a thread that waited on the
     * lock from building another instance.
     */
    public static HairDyeManager getInstance() {
        if (instance == null) {
            synchronized (HairDyeManager.class) {
                if (instance == null) {
                    instance = new HairDyeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for a null bean or id 0, and when copying, unzipping or finding the mtdata file
     * fails. For id 12 the folder is HAIR_DIR followed directly by 12, and the zip is written
     * beside it as that path plus .zip.
     */
    public HairDyeParam toHairDyeParam(Context context, HairDyeBean hairDyeBean) {
        if (hairDyeBean == null || hairDyeBean.getId() == 0) {
            return null;
        }
        HairDyeParam hairDyeParam;
        String baseHairDyePath = HAIR_DIR + hairDyeBean.getId();
        if (!FileUtils.exists2(baseHairDyePath)) {
            // 从 assets 复制素材压缩包并解压
            String hairZipPath = baseHairDyePath + ".zip";
            // The && runs the unzip only after a successful copy; success leaves the empty branch
            // and falls through to the mtdata check.
            if (AssetCopier.copyAsset(
                    context,
                    PLIST_DIR + hairDyeBean.getAssetName() + ".zip",
                    hairZipPath)
                    && ArMaterialUtils.unzip(hairZipPath, baseHairDyePath)) {
            } else {
                LogUtils.logDebug(LOG_TAG, "parserHairDyeBeanToHairDyeParam error...-> baseHairDyePath :" + baseHairDyePath);
                return null;
            }
        }
        String hairDyeMtdataPath = baseHairDyePath + "/MakeUpMaterial/SmallPartPlist/MakeUpPart/HairPlist/" + hairDyeBean.getMtdataFileName();
        if (!FileUtils.exists2(hairDyeMtdataPath)) {
            // Removing the whole folder means the exists check above fails next time, so the
            // material is copied and unzipped again.
            FileUtils.deleteDirectory(baseHairDyePath);
            LogUtils.logDebug(LOG_TAG, "hairDyeMtdataPath is :, don't isExist...");
            return null;
        }
        hairDyeParam = new HairDyeParam(baseHairDyePath, hairDyeMtdataPath, 50);
        return hairDyeParam;
    }
}
