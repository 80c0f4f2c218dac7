/*
 * Serializable container that pairs a version string with a list of per-effect parameters; the
 * list and its elements are serializable, so the whole tree serializes together.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.bm.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BeautyMagicParam implements Serializable
{
    private static final long serialVersionUID = -6899466769344399070L;
    public String                               version;
    public ArrayList<BeautyMagicEffectParam> beautyMagicParams;
}
