package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http;

import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.http.DataModel;
import com.lanvaria.library.http.ModelCallback;

/**
 * Adapts a raw DataModel into a single onCallback call carrying a success flag.
 */
public abstract class ResponseCallback<T> implements ModelCallback<T> {
    @Override
    public void onCallback(DataModel<T> dataModel) {
        LogUtils.logVerbose(ModelCallback.TAG, "onCallbackHandle " + dataModel.toString());
        // Success is decided only by the code string; any other value, including null, is reported
        // as a failure with the same message and model.
        if(NetConstants.SUCCESS_CODE.equals(dataModel.code)) {
            onCallback(true, dataModel.code, dataModel.message, dataModel);
        } else {
            onCallback(false, dataModel.code, dataModel.message, dataModel);
        }
    }

    public abstract void onCallback(boolean success, String code, String message, DataModel<T> dataModel);
}
