/*
 * Plain holder for the update settings, filled field by field through its setters or directly from
 * code in the same package.
 */
package com.welteno.camera.other;

/**
 * The "AppUpdate" part of the app config: which package to update to and whether the update is
 * offered (update == 1) or required (compulsory == 1).
 */
public class AppUpdateInfo {
    /**
     * Unset strings stay null; about1 to about3 are the notes that UpdateApp joins, skipping empty
     * ones, and version goes into its title.
     */
    String pkg_name, version, about1, about2, about3;
    /**
     * Flags are ints where 1 means on; because unset ints are 0, a config without compulsory makes
     * the update optional.
     */
    int compulsory, update;

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public int getCompulsory() {
        return compulsory;
    }

    public void setCompulsory(int compulsory) {
        this.compulsory = compulsory;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAbout1() {
        return about1;
    }

    public void setAbout1(String about1) {
        this.about1 = about1;
    }

    public String getAbout2() {
        return about2;
    }

    public void setAbout2(String about2) {
        this.about2 = about2;
    }

    public String getAbout3() {
        return about3;
    }

    public void setAbout3(String about3) {
        this.about3 = about3;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }
}
