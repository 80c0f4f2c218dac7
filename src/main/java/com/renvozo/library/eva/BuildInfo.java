package com.renvozo.library.eva;

/**
 * 构建信息
 */
public interface BuildInfo {

    /**
     * 获取编译时间戳记
     *
     * @return 编译时间戳记
     */
    String getBuildTimestamp();

    /**
     * 获取编译序号
     *
     * @return 编译序号
     */
    String getBuildNumber();

    /**
     * 获取项目名
     *
     * @return 项目名
     */
    String getProjectName();

    /**
     * 获取包类型
     *
     * @return 包类型
     */
    String getBuildType();

}
