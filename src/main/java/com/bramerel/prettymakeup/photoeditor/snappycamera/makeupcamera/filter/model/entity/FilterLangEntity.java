/*
 * Pairs a language key with a localized text value, and FilterBean.getDisplayName reads the value
 * of the first pair. Being Serializable lets FilterBean pass a list of these through a Parcel.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.filter.model.entity;

import java.io.Serializable;

public class FilterLangEntity implements Serializable {

    private String langKey;
    private String langValue;

    public String getLangKey() {
        return langKey;
    }

    public String getLangValue() {
        return langValue;
    }

    public void setLangKey(String langKey) {
        this.langKey = langKey;
    }

    public void setLangValue(String langValue) {
        this.langValue = langValue;
    }
}
