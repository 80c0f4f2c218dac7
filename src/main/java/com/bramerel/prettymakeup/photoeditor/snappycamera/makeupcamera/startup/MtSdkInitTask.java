/*
 * Startup task, added to the async project at Priority.LEVEL_HIGHEST, that initializes a chain of
 * native and imaging libraries on the application and preloads effects. After that it starts a
 * country lookup on the main thread. The lookup tries SIM first, then time zone, with a timeout of
 * 5000. On the first success it stores the Asia flag and country in AppConfig, and every success
 * updates the country code.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

import android.content.Context;

import com.lanvaria.library.common.util.LogUtils;
import com.renvozo.core.MteApplication;
import com.renvozo.core.imageloader.MteSkiaImageLoader;
import com.renvozo.countrylocation.CountryLocator;
import com.renvozo.countrylocation.LocationBean;
import com.renvozo.countrylocation.LocationCallback;
import com.renvozo.countrylocation.LocationParameter;
import com.renvozo.countrylocation.Localizer;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.secret.MtSecret;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bokeh.ImageSegmentExecutor;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.effect.preload.EffectPreloader;

public class MtSdkInitTask extends AppContextTask {

    public MtSdkInitTask(int priority) {
        // false goes to AppContextTask as the second argument, whereas BackgroundInitTask passes
        // true.
        super(MtSdkInitTask.class.getName(), false);
        setExecutePriority(priority);
    }

    @Override
    protected void runWithContext(Context context) {
        AppConfig.isGl3Supported(context);
        MteApplication.getInstance().init(BaseApplication.getApplication());
        AppTools.initLibrary(BaseApplication.getApplication());
        ImageSegmentExecutor.init(BaseApplication.getApplication());

        // MtSecret is initialized after the library chain above and before the image loader.
        MtSecret.initialize(context);

        MteSkiaImageLoader loader = new MteSkiaImageLoader();
        loader.init(context);

        // Pre-load Effect Resources
        EffectPreloader.preload();

        // The lookup is posted to the main thread, and the lambda captures the same context passed
        // to this method.
        ThreadUtil.runOnMainThread(()->locateCountry(context));
    }



    private void locateCountry(Context context) {
        // The array order sets the lookup order: SIM first, then TIMEZONE.
        Localizer.Type[] typePriority = new Localizer.Type[]{
                Localizer.Type.SIM,
                Localizer.Type.TIMEZONE};
        LocationParameter parameter = new LocationParameter();
        parameter.setTimeout(5000);
        CountryLocator localizer = new CountryLocator(context, parameter, typePriority);
        localizer.setListener(new LocationCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Localizer.Type type, String sKey, LocationBean jsonObject) {
                // The area fields are written only on the first success; once
                // setUserAreaInit(true) is stored, later successes skip them. The Asia check
                // ignores case, so a continent of "asia" also counts.
                if (!AppConfig.isUserAreaInit(context)) {
                    AppConfig.setUserFromAsia(context, jsonObject.getContinent_en().equalsIgnoreCase("Asia"));
                    AppConfig.setUserAreaInit(context, true);
                    AppConfig.setOpenAppLocation(context, jsonObject.getCountry_en());
                }
                LogUtils.logDebug("MTSDKInitTask", "onSuccessed Country_code :"
                        + jsonObject.getCountry_code()
                        +", Continent :" + jsonObject.getContinent_en());
                // Unlike the fields above, the country code is overwritten on every success.
                AppConfig.setOpenAppLocationCode(context, jsonObject.getCountry_code());

            }

            @Override
            public void onLocation(double dGcjLon, double dGcjLat) {

            }

            @Override
            public void onFailed() {

            }
        });
        // onStart, onLocation and onFailed do nothing, so a failed lookup leaves AppConfig
        // unchanged.
        localizer.start();
    }

}
