/*
 * Pairs a titled list of ColorBeans with a separately held selectedColor that the header row
 * shows. hasSelectedItem checks selectedColor first and then each item, returning true on the
 * first selected bean; selectedColor must be set before it is called.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.colors;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class ColorsExpandableGroup extends ExpandableGroup<ColorBean> {

    private ColorBean selectedColor;

    public ColorsExpandableGroup(String title, List<ColorBean> items) {
        super(title, items);
    }

    public void setSelectedColor(ColorBean selectedColor) {
        this.selectedColor = selectedColor;
    }

    public ColorBean getSelectedColor() {
        return selectedColor;
    }

    public boolean hasSelectedItem() {
        if (selectedColor.isSelected()) {
            return true;
        }

        for (ColorBean bean : getItems()) {
            if (bean.isSelected()) {
                return true;
            }
        }

        return false;
    }
}
