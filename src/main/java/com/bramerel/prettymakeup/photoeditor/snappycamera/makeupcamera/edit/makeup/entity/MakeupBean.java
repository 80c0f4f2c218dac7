/*
 * Holds one makeup look: catalog data, download state, an overall strength of 0 to 100, and a map
 * of per-part MakeupParam entries keyed by part id, where key / 1000 gives the part type.
 * parserMakeupParams fills the map from the look's plist. getMakeupParams hands out the enabled
 * entries after scaling each alpha by the overall strength and, for a custom look, by the per-part
 * strength from its MyLookBean. removeMakeupByType and addMakeupByType switch parts off and on in
 * place; they never delete entries.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.plist.Array;
import com.lanvaria.library.plist.Dict;
import com.lanvaria.library.plist.PListParser;
import com.lanvaria.library.plist.PListXMLHandler;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.ArMaterialUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MakeupBean implements Serializable {
    private static final String TAG = "MakeupBean";
    /**
     * 素材分类
     */
    public static final String MAKEUP_TYPE_HOT = "hot ";
    public static final String MAKEUP_TYPE_NEW = "new";
    public static final String MAKEUP_TYPE_DEFAULT = "default";

    /**
     * 无美妆的ID
     */
    public static final int NONE_MAKEUP_ID = -1;
    /**
     * Together with a non-null myLookBean, this id marks the user-assembled look (see isMyMakeup).
     */
    public static final int CUSTOM_MAKEUP_ID = -100;

    public static final String CUSTOM_MAKEUP_NAME = "My Look";

    /** 序列化UID **/
    private static final long serialVersionUID = 6724104150316826351L;

    /** 素材id **/
    int makeupId;
    /** 素材名称 **/
    String makeupName;
    /** 资源包地址 **/
    String assetsUrl;
    /** 预览图地址 **/
    String previewPhoto;
    /** 是否已经下载 **/
    boolean isDownloaded = true;
    boolean isDownloading; // 是否正在下载
    /** 下载进度 **/
    int downloadProgress = -1;
    /** 排序序号 **/
    int orderId;
    /** 美妆色 **/
    String color;
    /** 素材分类 **/
    String makeupType;

    /**
     * 是否有订阅状态
     */
    int subStatus;

    /**
     * 资源包是否在本地
     */
    boolean isAssets;

    /**
     * 美妆强度(0~100)，并非是所有部位美妆的美妆强度
     */
    int alpha = 70;

    /**
     * Per-part choices for the custom look; getMakeupParams consults them only when isMyMakeup is
     * true, and setMyLookBean rebuilds makeupParams from them.
     */
    MyLookBean myLookBean;

    /**
     * Builds a new map holding only the enabled parts. The values are the stored MakeupParam
     * objects, so each call overwrites their alpha in place. Example: strength 70 on a custom look
     * whose part strength is 50 gives 0.7 * 0.5 = 0.35. A part missing from myLookBean reads 0 and
     * ends at alpha 0.
     */
    public HashMap<Integer, MakeupParam> getMakeupParams() {
        synchronized (this) {
            HashMap<Integer, MakeupParam> effectMakeupParams = new HashMap<>();
            Set<Integer> makeupParamKeys = makeupParams.keySet();
            Iterator<Integer> iterator = makeupParamKeys.iterator();
            int key;
            MakeupParam makeupParam;
            while (iterator.hasNext()){
                key = iterator.next();
                if (makeupParams.get(key).isEnable()){
                    makeupParam = makeupParams.get(key);
                    if (isMyMakeup()) {
                        // key / 1000 turns a part id such as 2005 into part type 2, the key that
                        // MyLookBean stores.
                        float myLookAlpha = myLookBean.getPartAlpha(key / 1000) / 100f;
                        makeupParam.setAlpha(alpha / 100f * myLookAlpha);
                    } else {
                        makeupParam.setAlpha(alpha / 100f);
                    }
                    effectMakeupParams.put(key, makeupParam);
                }
            }
            return effectMakeupParams;
        }
    }

    /**
     * Part id to MakeupParam. The parser, setMakeupParams and setMyLookBean refill it, and copy
     * gives the new bean its own map of copied entries.
     */
    HashMap<Integer, MakeupParam> makeupParams = new HashMap<>(16);

    public void cleanMakeupParam(){
        makeupParams.clear();
    }

    /**
     * Copies catalog fields, download state and strength, with fresh MakeupParam copies so the new
     * bean's parts can change without touching this one. myLookBean is shared by reference.
     */
    public MakeupBean copy() {
        MakeupBean makeupBean = new MakeupBean();
        makeupBean.makeupParams = copyMakeupParams();
        makeupBean.subStatus = subStatus;
        makeupBean.assetsUrl = assetsUrl;
        makeupBean.color = color;
        makeupBean.makeupId = makeupId;
        makeupBean.makeupName = makeupName;
        makeupBean.orderId = orderId;
        makeupBean.previewPhoto = previewPhoto;
        makeupBean.isDownloaded = isDownloaded;
        makeupBean.isDownloading = isDownloading;
        makeupBean.downloadProgress = downloadProgress;
        makeupBean.alpha = alpha;
        makeupBean.myLookBean = myLookBean;
        return makeupBean;
    }

    private HashMap<Integer, MakeupParam> copyMakeupParams() {
        HashMap<Integer, MakeupParam> copyParams = new HashMap<>();
        for (int key : makeupParams.keySet()) {
            copyParams.put(key, makeupParams.get(key).copy());
        }
        return copyParams;
    }

    public int getAlpha() {
        return alpha;
    }

    public String getAssetsUrl() {
        return assetsUrl;
    }

    public String getColor() {
        return color;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    /**
     * AR files directory plus the package name derived from assetsUrl. getLocalMaterialDir adds
     * the makeup id as one more level, e.g. dir/lips01/12.
     */
    public String getLocalDownloadDir() {
        return ArMaterialUtils.getArFilesDir() + File.separator + getLocalMaterialName();
    }

    public String getLocalMaterialDir() {
        return ArMaterialUtils.getArFilesDir() + File.separator + getLocalMaterialName() + File.separator + getMakeupId();
    }

    /**
     * 获取素材名称
     */
    private String getLocalMaterialName() {
        // Cuts the last path segment at the first ".zip", so lips01.zip yields lips01. A segment
        // with no ".zip", or one starting with it (index 0), yields an empty string.
        String fileName = Uri.parse(assetsUrl).getLastPathSegment();
        if (fileName != null) {
            int index = fileName.indexOf(".zip");
            if (index > 0) {
                fileName = fileName.substring(0, index);
                return fileName;
            }
        }
        return "";
    }

    public int getMakeupId() {
        return makeupId;
    }

    public String getMakeupName() {
        return makeupName;
    }

    /**
     * Returns copies of every entry whose key / 1000 equals the type, disabled ones included, so
     * callers may change them freely.
     */
    public HashMap<Integer, MakeupParam> getMakeupParamsByType(int makeupType) {
        synchronized (this) {
            Iterator<Map.Entry<Integer, MakeupParam>> iterator = makeupParams.entrySet().iterator();
            HashMap<Integer, MakeupParam> map = new HashMap<>();
            while (iterator.hasNext()) {
                Map.Entry<Integer, MakeupParam> next = iterator.next();
                int key = next.getKey();
                if (key / 1000 == makeupType) {
                    map.put(next.getKey(), next.getValue().copy());
                }
            }
            return map;
        }
    }

    public String getMakeupType() {
        return makeupType;
    }

    public MyLookBean getMyLookBean() {
        return myLookBean;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getPreviewPhoto() {
        return previewPhoto;
    }

    public int getSubStatus() {
        return subStatus;
    }

    /**
     * True for any entry, enabled or not; hasMakeupType is the check that respects the enable
     * flag.
     */
    public boolean hasMakeupEffect(){
        return makeupParams != null && !makeupParams.isEmpty();
    }

    /**
     * Only enabled entries count, so a part switched off by removeMakeupByType reports false.
     */
    public synchronized boolean hasMakeupType(int makeupType) {
        Set<Integer> keys = makeupParams.keySet();
        for (int key : keys) {
            if (key / 1000 == makeupType) {
                if (makeupParams.get(key).isEnable()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return makeupId * 100;
    }

    public boolean isAssets() {
        return isAssets;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    /**
     * The reserved id alone is not enough; without a MyLookBean, getMakeupParams treats the look
     * as ordinary.
     */
    public boolean isMyMakeup() {
        return makeupId == CUSTOM_MAKEUP_ID && myLookBean != null;
    }

    public boolean isNew() {
        return !TextUtils.isEmpty(makeupType) && MAKEUP_TYPE_NEW.equals(makeupType);
    }

    public boolean isSubStatus() {
        return subStatus == 1;
    }

    /**
     * The plist root is an array of dictionaries, each with a Parts array. Every part becomes a
     * MakeupParam keyed by its PartId, with alpha seeded from the current strength, and a repeated
     * PartId overwrites the earlier one. Any exception is logged and swallowed, so a failure
     * inside the loop leaves the map partly filled.
     */
    public void parserMakeupParams(String makeupPath, String plistPath, PListParser parser) {
        try {
            parser.parse(new FileInputStream(plistPath));
            PListXMLHandler handler = (PListXMLHandler) parser.getHandler();
            Array array = (Array) handler.getPlist().getRootElement();
            if (array != null) {
                // Runs only once a root array exists, so a plist without one keeps the previous
                // parts.
                makeupParams.clear();
                for (int i = 0; i < array.size(); i++) {
                    Dict dict = (Dict) array.get(i);
                    Array makeupParts = dict.getConfigurationArray(MakeupParam.PLIST_KEY_PARTS);
                    for (int j = 0; j < makeupParts.size(); j++) {
                        MakeupParam makeupParam = new MakeupParam();
                        makeupParam.setMakeupId(makeupId);
                        Dict makeupPart = (Dict) makeupParts.get(j);
                        makeupParam.setName(makeupPart.getConfiguration(MakeupParam.PLIST_KEY_SUBAREA).getValue());

                        makeupParam.setMakeupType(makeupPart.getConfigurationInteger(MakeupParam.PLIST_KEY_PARTID).getValue());

                        String resourcePath = makeupPath + File.separator
                                + makeupPart.getConfiguration(MakeupParam.PLIST_KEY_RESOURCEDIR).getValue();
                        makeupParam.setResourcePath(resourcePath);

                        String configName = makeupPart.getConfiguration(MakeupParam.PLIST_KEY_CONFIGNAME).getValue();
                        String configPath = resourcePath + File.separator + configName;
                        makeupParam.setPlistPath(configPath);

                        makeupParam.setAlpha(alpha / 100f);
                        makeupParams.put(makeupParam.getMakeupType(), makeupParam);
                    }
                }
            }
        } catch (Throwable throwable) {
            LogUtils.logThrowableOnly(TAG, throwable);
        }
    }

    /**
     * 移除指定部位的美妆
     */
    public synchronized void removeMakeupByType(int makeupType) {
        // Only flips isEnable to false, keeping the entry so addMakeupByType can switch the same
        // part back on.
        for (Map.Entry<Integer, MakeupParam> entry : makeupParams.entrySet()) {
            if (entry.getKey() / 1000 == makeupType) {
                entry.getValue().setEnable(false);
            }
        }
    }

    /**
     * Re-enables entries of the type; it cannot add parts the map does not already hold.
     */
    public synchronized void addMakeupByType(int makeupType){
        for (Integer key : makeupParams.keySet()) {
            if(key / 1000 == makeupType){
                if (makeupParams.containsKey(key)) {
                    makeupParams.get(key).setEnable(true);
                }
            }
        }

    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setAssets(boolean assets) {
        isAssets = assets;
    }

    public void setAssetsUrl(String assetsUrl) {
        this.assetsUrl = assetsUrl;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public void setMakeupId(int makeupId) {
        this.makeupId = makeupId;
    }

    public void setMakeupName(String makeupName) {
        this.makeupName = makeupName;
    }

    /**
     * Merges into the current map: same part ids are replaced and others kept, so a clean set
     * needs cleanMakeupParam first, as MyLookBean.initMyMakeupParams does.
     */
    public void setMakeupParams(HashMap<Integer, MakeupParam> params) {
        makeupParams.putAll(params);
    }

    public void setMakeupType(String makeupType) {
        this.makeupType = makeupType;
    }

    /**
     * initMyMakeupParams runs before the field is assigned, clearing makeupParams and refilling it
     * from the makeups each part names. Passing null only clears the reference and leaves the map
     * as it is.
     */
    public void setMyLookBean(MyLookBean myLookBean) {
        if (myLookBean != null) {
            myLookBean.initMyMakeupParams(this);
        }
        this.myLookBean = myLookBean;
    }

    /**
     * Example: part strength 50 with overall strength 70 gives 0.5 * 0.7 = 0.35, the same product
     * getMakeupParams computes for a custom look.
     */
    public void setMyPartAlpha(int makeupType, int alpha){
        Set<Map.Entry<Integer, MakeupParam>> makeupParamSet = makeupParams.entrySet();
        for (Map.Entry<Integer, MakeupParam> entry : makeupParamSet) {
            if(entry.getKey() / 1000 == makeupType){
                entry.getValue().setAlpha(alpha / 100f * (this.alpha / 100f));
            }
        }
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPreviewPhoto(String previewPhoto) {
        this.previewPhoto = previewPhoto;
    }

    public void setSubStatus(int subStatus) {
        this.subStatus = subStatus;
    }
}
