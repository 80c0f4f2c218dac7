/*
 * Serializable record of launch state: the current version, the previous version and a status
 * code, with plain getters and setters.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.entity;

import java.io.Serializable;

public class AppStatus implements Serializable {

    /**
     * Possible values of status; the class does not check that status holds one of them.
     */
    public static final int NORMAL_RUN = 0;

    public static final int FIRST_INSTALL = 1;

    public static final int UPDATE_INSTALL = 2;

    int version;
    int status;
    int previousVersion;

    public int getPreviousVersion() {
        return previousVersion;
    }

    public int getStatus() {
        return status;
    }

    public int getVersion() {
        return version;
    }

    public void setPreviousVersion(int previousVersion) {
        this.previousVersion = previousVersion;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
