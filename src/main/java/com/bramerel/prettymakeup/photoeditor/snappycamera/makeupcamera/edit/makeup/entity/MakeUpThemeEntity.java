/*
 * Plain serializable holder for a themed group of makeup effects: id, title, colour, string-typed
 * version fields and the effect list.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MakeUpThemeEntity implements Serializable {

    public String number;
    public ArrayList<MakeUpEffectEntity> list;

    public String id;
    public String title;
    public String theme_color;

    public String version_control;
    public String max_version;
    public String min_version;
}
