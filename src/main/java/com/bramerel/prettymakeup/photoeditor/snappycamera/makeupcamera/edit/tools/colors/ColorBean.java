/*
 * Holds one colour swatch: a packed colour int, a selection flag, optional RGB floats, a scale and
 * an alpha, plus its name, position and whether it ends its group. The adapter reads color,
 * selected and lastInGroup to paint each row. A Parcel carries only color and selected, so a bean
 * rebuilt from one has a null name, position 0, zero rgb, scale 1.3 and alpha 1.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.colors;

import android.os.Parcel;
import android.os.Parcelable;

public class ColorBean implements Parcelable {
    private String name;
    private int position;
    private boolean lastInGroup;
    /**
     * Allocated once and filled in place by setRgb; getRgb returns this same array, so writes to
     * the returned array change the bean.
     */
    private float[] rgb = new float[3];
    private int color;
    private boolean selected;
    private float scale = 1.3f;
    private float alpha = 1f;

    public static final Creator<ColorBean> CREATOR = new Creator<ColorBean>() {
        @Override
        public ColorBean createFromParcel(Parcel in) {
            return new ColorBean(in);
        }

        @Override
        public ColorBean[] newArray(int size) {
            return new ColorBean[size];
        }
    };

    /**
     * Leaves color at 0, which is fully transparent black as an ARGB int, and selected false until
     * the setters run.
     */
    protected ColorBean(String name, int position) {
        this.name = name;
        this.position = position;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Set Methods
    ///////////////////////////////////////////////////////////////////////////

    public void setColor(int color) {
        this.color = color;
    }

    public void setLastInGroup(boolean lastInGroup) {
        this.lastInGroup = lastInGroup;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRgb(float r, float g, float b) {
        this.rgb[0] = r;
        this.rgb[1] = g;
        this.rgb[2] = b;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Get Methods
    ///////////////////////////////////////////////////////////////////////////

    public int getPosition() {
        return this.position;
    }

    public float[] getRgb() {
        return this.rgb;
    }

    public String getName() {
        return this.name;
    }

    public int getColor() {
        return color;
    }

    public float getScale() {
        return this.scale;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public boolean isLastInGroup() {
        return this.lastInGroup;
    }

    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, which reads the int first and then
        // the byte; swapping either side misreads both values.
        dest.writeInt(color);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    ///////////////////////////////////////////////////////////////////////////
    // Methods For Parcelable
    ///////////////////////////////////////////////////////////////////////////

    protected ColorBean(Parcel in) {
        color = in.readInt();
        selected = in.readByte() != 0;
    }
}
