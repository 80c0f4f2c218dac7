/*
 * Plain holder for one face's recognition feature vector and clustering data; clusterID starts at
 * -2 and mainID false until set.
 */
package com.renvozo.face.detect.fr.bean;

import androidx.annotation.Keep;

/**
 * 人脸识别特征信息。用于人脸识别，人脸验证
 */
@Keep
public class MTFaceRecognition {
    //人脸特征
    public float[] faceCode;
    //分群id 用于人脸聚类，选片归类等，初始赋值设为-2
    public int clusterID = -2;
    //特征版本 用于标识faceCode特征值的版本号是否匹配
    public int featureVersion = 0;
    //图像中是否为主要人，在分群中，图像中占比较大识别为主群
    public boolean mainID = false;

    public MTFaceRecognition() {
    }
}
