package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.v0;

import android.graphics.Bitmap;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;

public interface MakeupView {

    /**
     * 设置当前页面不在初始化中
     */
    void setInitMakeupFinish();

    /**
     * 显示等待Dialog
     */
    void showWaitDialog();

    /**
     * 隐藏等待Dialog
     */
    void hideWaitDialog();

    /**
     * 显示正常脸按钮
     */
    void showNormalFace();

    /**
     * 显示多人脸按钮
     */
    void showMultiFaceBtn();

    /**
     * 显示处理人脸Dialog
     */
    void showDealFaceDialog();

    /**
     * 获取我的妆容参数
     * @return 妆容参数
     */
    MakeupBean getMyMakeupBean();

    /**
     * 刷新列表显示
     */
    void refershListView();

    /**
     * 刷新UI显示
     * @param bitmap 用于显示的Bitmap
     */
    void onRefreshUI(Bitmap bitmap);

    /**
     * 改变美妆
     * @param makeupBean 美妆
     */
    void onChangeEffect(MakeupBean makeupBean);

    /**
     * 当前参数是否为我的妆容
     * @return 是否为我的妆容
     */
    boolean hasMyLookParams();

    /**
     * 关闭页面
     */
    void finish();
}
