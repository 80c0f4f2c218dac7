/*
 * Bundles what one hair colour render needs. The two material paths are final and set once in the
 * constructor. Only the intensity can change afterwards, so the same instance can be rendered
 * again at a different strength.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.model;

/**
 * Render parameters of one unpacked hair colour: the material folder and data file the AR kernel
 * parses, and the strength from 0 to 100.
 */
public class HairDyeParam {
    private final String hairPlistPath;
    private final String eyelashPlistPath;
    /**
     * Stored exactly as given, with no clamping here, so callers must keep it within 0 to 100
     * themselves.
     */
    private int intensity;

    public HairDyeParam(String hairPlistPath, String eyelashPlistPath, int intensity) {
        this.hairPlistPath = hairPlistPath;
        this.eyelashPlistPath = eyelashPlistPath;
        this.intensity = intensity;
    }

    public String getHairPlistPath() {
        return hairPlistPath;
    }

    public String getEyelashPlistPath() {
        return eyelashPlistPath;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }
}
