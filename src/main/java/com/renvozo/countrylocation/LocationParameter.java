/*
 * Mutable settings passed to every localizer: service URL, request fields, a timeout and two
 * switches. All are plain getters and setters with defaults.
 */
package com.renvozo.countrylocation;

/**
 * 定位请求参数
 */
public class LocationParameter {

    /**
     * 定位服务地址；系统属性 countrylocation.url 可把它指向本机的服务
     */
    public final static String DEFAULT_URL = System.getProperty("countrylocation.url",
            "https://api.geo-service.example/location");

    /**
     * Each instance starts at DEFAULT_URL; setUrl changes only this instance.
     */
    private String url = DEFAULT_URL;
    private String token;
    private int softId;
    private String skin;
    private String channel;
    private int test = 0;
    /**
     * Defaults to 10000; the unit is decided by the localizers that read it.
     */
    private int timeout = 10000;
    /** 为 true 时不上报设备信息 */
    private boolean skipDeviceInfo = false;
    /** 为 true 时 SIM 定位以服务端结果为准，否则用本地表的结果 */
    private boolean useNetwork = false;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSoftId() {
        return softId;
    }

    public void setSoftId(int softId) {
        this.softId = softId;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getTest() {
        return test;
    }

    public void setTest(int test) {
        this.test = test;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isSkipDeviceInfo() {
        return skipDeviceInfo;
    }

    public void setSkipDeviceInfo(boolean skipDeviceInfo) {
        this.skipDeviceInfo = skipDeviceInfo;
    }

    public boolean isUseNetwork() {
        return useNetwork;
    }

    public void setUseNetwork(boolean useNetwork) {
        this.useNetwork = useNetwork;
    }
}
