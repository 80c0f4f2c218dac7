/*
 * Resource-load task that looks up a splash image URL stored per language and asks ImageLoader to
 * load it as a bitmap.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

import android.content.Context;

import com.lanvaria.library.common.util.LanguageUtil;
import com.lanvaria.library.imageloader.ImageLoader;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;

public class ImageResourceLoadTask extends ResourceLoadTask {

    public ImageResourceLoadTask(int priority) {
        super("ImageResourceLoadTask");
        setExecutePriority(priority);
    }

    @Override
    protected void runTask(Context context) {
        String language = LanguageUtil.getLanguageName(context);
        // The key is splash_ad_url followed by the language name. If no entry exists the empty
        // default is returned and is still passed to loadBitmap.
        String url2 = AppConfig.getPrefs().getString("splash_ad_url" + language,
                "");
        // The cast to Object selects the loadBitmap overload that takes an Object.
        ImageLoader.getInstance().loadBitmap(context, (Object) url2);
    }
}
