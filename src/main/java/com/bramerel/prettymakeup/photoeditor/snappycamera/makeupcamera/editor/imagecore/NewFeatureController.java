/*
 * Reads the new-feature list from a JSON asset and offers its last entry unless the app
 * preferences already mark that entry as read. A single lazily created instance is shared, and
 * every loadConfig call reads and parses the asset again.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.editor.imagecore;

import com.google.gson.Gson;
import com.lanvaria.library.common.util.AppContextHolder;
import com.lanvaria.library.common.util.EmptyUtils;
import com.lanvaria.library.common.util.FileReader2;
import com.lanvaria.library.common.util.LogUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.NewFeatureConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity.NewFeatureModel;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;

import java.io.InputStream;
import java.util.List;

/**
 * 新功能控制器
 *
 * <p>单例模式，从 assets 加载新功能配置文件，
 * 返回最新一项未读的新功能。
 */
public class NewFeatureController {
    private static final String TAG = "NewFeatureController";
    /** 新功能配置文件路径 */
    private static final String CONFIG_PATH = "new_feature/new_feature_config.json";

    private static NewFeatureController instance = null;

    private NewFeatureController() {}

    /**
     * 获取单例实例
     * @return NewFeatureController 实例
     */
    public static NewFeatureController getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (NewFeatureController.class) {
                if (instance == null) {
                    instance = new NewFeatureController();
                }
            }
        }
        return instance;
    }

    /**
     * 加载新功能配置
     * 从 assets 读取 JSON 配置，返回最新一项未读的新功能
     * @return 最新一项未读的新功能，无则返回 null
     */
    public NewFeatureModel loadConfig() {
        // Any failure in opening, reading or parsing the asset is logged and yields null, the same
        // result as a feature already read.
        try {
            InputStream inputStream = AppContextHolder.getContext().getAssets()
                    .open(CONFIG_PATH);
            String json = FileReader2.readString(inputStream);
            // An empty file skips parsing and returns null.
            if (EmptyUtils.isNotEmpty(json)) {
                Gson gson = new Gson();
                NewFeatureConfig config = gson.fromJson(json, NewFeatureConfig.class);
                return getLatestFeature(config);
            }
        } catch (Exception pE) {
            LogUtils.logThrowableOnly(TAG, pE);
        }
        return null;
    }

    /**
     * 从配置中获取最新的新功能
     * 取列表最后一项，若已标记为已读则返回 null
     * @param pConfig 新功能配置
     * @return 最新一项未读的新功能，无则返回 null
     */
    private NewFeatureModel getLatestFeature(NewFeatureConfig pConfig) {
        if (pConfig != null) {
            List<NewFeatureModel> newFeatures = pConfig.newFeatures;
            if (newFeatures != null && !newFeatures.isEmpty()) {
                // Only the last list entry is considered. If it has been read, null is returned
                // even when earlier entries are unread.
                NewFeatureModel model = newFeatures.get(newFeatures.size() - 1);
                // The entry's key is the preference name, and a missing preference counts as
                // unread.
                boolean read = AppConfig.getPrefs().getBoolean(model.key, false);
                return read ? null : model;
            }
        }
        return null;
    }
}
