package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http;

import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.http.DataModel;
import com.lanvaria.library.http.ModelCallback;

/**
 * Adapts a raw DataModel into a single onResult call carrying a success flag.
 */
public abstract class ResponseCallback<T> implements ModelCallback<T> {
    @Override
    public void onCallback(DataModel<T> dataModel) {
        LogUtils.logVerbose(ModelCallback.TAG, "onCallbackHandle " + dataModel.toString());
        // Success is decided only by the code string; any other value, including null, is reported
        // as a failure with the same data and model.
        if(NetConstants.SUCCESS_CODE.equals(dataModel.code)) {
            onResult(true, dataModel.code, dataModel.data, dataModel);
        } else {
            onResult(false, dataModel.code, dataModel.data, dataModel);
        }
    }
}
