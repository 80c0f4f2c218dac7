package com.welteno.camera.other;

public class AppMoreInfo {
    String app_name, short_des, url_icon, url_cover, pkg_name, download, rating, size, category, what_new1, what_new2;
    String url_ss1, url_ss2, url_ss3, url_ss4, url_icon_more, dev_name, volume_rate;


    public String getVolume_rate() {
        return volume_rate;
    }

    public void setVolume_rate(String volume_rate) {
        this.volume_rate = volume_rate;
    }

    public String getDev_name() {
        return dev_name;
    }

    public void setDev_name(String dev_name) {
        this.dev_name = dev_name;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getWhat_new1() {
        return what_new1;
    }

    public void setWhat_new1(String what_new1) {
        this.what_new1 = what_new1;
    }

    public String getWhat_new2() {
        return what_new2;
    }

    public void setWhat_new2(String what_new2) {
        this.what_new2 = what_new2;
    }

    public String getUrl_ss1() {
        return url_ss1;
    }

    public void setUrl_ss1(String url_ss1) {
        this.url_ss1 = url_ss1;
    }

    public String getUrl_ss2() {
        return url_ss2;
    }

    public void setUrl_ss2(String url_ss2) {
        this.url_ss2 = url_ss2;
    }

    public String getUrl_ss3() {
        return url_ss3;
    }

    public void setUrl_ss3(String url_ss3) {
        this.url_ss3 = url_ss3;
    }

    public String getUrl_ss4() {
        return url_ss4;
    }

    public void setUrl_ss4(String url_ss4) {
        this.url_ss4 = url_ss4;
    }

    public String getUrl_icon_more() {
        return url_icon_more;
    }

    public void setUrl_icon_more(String url_icon_more) {
        this.url_icon_more = url_icon_more;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getShort_des() {
        return short_des;
    }

    public void setShort_des(String short_des) {
        this.short_des = short_des;
    }

    public String getUrl_icon() {
        return url_icon;
    }

    public void setUrl_icon(String url_icon) {
        this.url_icon = url_icon;
    }

    public String getUrl_cover() {
        return url_cover;
    }

    public void setUrl_cover(String url_cover) {
        this.url_cover = url_cover;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }


}
