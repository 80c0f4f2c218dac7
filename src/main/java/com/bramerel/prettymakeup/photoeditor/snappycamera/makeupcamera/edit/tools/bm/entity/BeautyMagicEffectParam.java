/*
 * Serializable holder for one beauty-magic effect: which effect it is, whether it is on, its
 * strength, and whether it is premium. toString prints every field.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bm.entity;

import java.io.Serializable;

public class BeautyMagicEffectParam implements Serializable
{
    /**
     * A fixed serialVersionUID keeps already serialized instances readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -4931335470361246665L;
    public int     id;
    public String  name;
    public boolean isEnable;
    public float   value;
    public boolean isPremium;

    @Override public String toString()
    {
        return "BeautyMagicEffectParam{" +
               "id=" + id +
               ", name='" + name + '\'' +
               ", isEnable=" + isEnable +
               ", value=" + value +
               ", isPremium=" + isPremium +
               '}';
    }
}
