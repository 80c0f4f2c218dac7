/*
 * Builds the nine colour groups for the colours tool from three parallel tables indexed by row:
 * names, hex swatches and one RGB float triple per row. Each group lists two beans and holds a
 * third as its selected colour, and every bean takes the row's triple.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.tools.colors

import android.graphics.Color

fun buildColorGroups(): ArrayList<ColorsExpandableGroup>{
    val expandableColorGroups = ArrayList<ColorsExpandableGroup>()
    val colorNames = arrayOf(
        arrayOf("R1", "R2", "R3"),
        arrayOf("C1", "C2", "C3"),
        arrayOf("B1", "B2", "B3"),
        arrayOf("Pu1", "Pu2", "Pu3"),
        arrayOf("F1", "F2", "F3"),
        arrayOf("Pi1", "Pi2", "Pi3"),
        arrayOf("O1", "O2", "O3"),
        arrayOf("Y1", "Y2", "Y3"),
        arrayOf("G1", "G2", "G3")
    )
    // Each string goes through Color.parseColor, which throws IllegalArgumentException on a
    // malformed entry, so every cell must stay a valid hex colour.
    val colorRGBValues = arrayOf(
        arrayOf("#B44646", "#D92323", "#FF0000"),
        arrayOf("#3ECFD4", "#33E5EB", "#00F7FF"),
        arrayOf("#2660A5", "#1B6CCC", "#0075FF"),
        arrayOf("#830DBF", "#961FD2", "#AA00FF"),
        arrayOf("#C929C9", "#EA14EA", "#FF00FF"),
        arrayOf("#F2B0BB", "#F8BFC9", "#FFCDD6"),
        arrayOf("#D48F1A", "#ED9D15", "#FFA100"),
        arrayOf("#E9DA2A", "#F4E31B", "#FFEB00"),
        arrayOf("#116F11", "#008000", "#009600")
    )

    val yellowValue = 255.0f
    val lowBlueValue = 172.0f
    val purpleValue = 128.0f
    val piValue = 192.0f
    val piBlueValue = 203.0f
    val orangeValue = 128.0f
    val redtolVale = 0.0f
    val greenValue = 128.0f
    val rgbData = arrayOf(
        arrayOf(yellowValue, redtolVale, redtolVale),
        arrayOf(redtolVale, lowBlueValue, yellowValue),
        arrayOf(redtolVale, redtolVale, yellowValue),
        arrayOf(purpleValue, redtolVale, piValue),
        arrayOf(yellowValue, redtolVale, yellowValue),
        arrayOf(yellowValue, piValue, piBlueValue),
        arrayOf(yellowValue, orangeValue, redtolVale),
        arrayOf(yellowValue, yellowValue, redtolVale),
        arrayOf(redtolVale, greenValue, redtolVale)
    )
    // Iterates over colorNames but also indexes colorRGBValues and rgbData, so all three tables
    // need at least as many rows and three columns each. Otherwise an index is out of bounds.
    for (i in colorNames.indices){
        val colorBeans = ArrayList<ColorBean>()
        val red = rgbData[i][0]
        val green = rgbData[i][1]
        val blue = rgbData[i][2]
        // Every bean in a group shares that row's rgbData. Only the swatch colour and the second
        // constructor argument, the colour tolerance, differ: 36 here, 25 for the first name and
        // 55 for the third.
        var modifyColorBean = ColorBean(colorNames[i][1], 36).apply {
            setRgb(red, green, blue)
            setColor(Color.parseColor(colorRGBValues[i][1]))
        }
        colorBeans.add(modifyColorBean)
        // The list order is second name, then first name, and the first-named bean starts
        // selected. Row 0 gives [R2 #D92323, R1 #B44646 selected], all with rgb (255, 0, 0).
        modifyColorBean = ColorBean(colorNames[i][0], 25).apply {
            setRgb(red, green, blue)
            setColor(Color.parseColor(colorRGBValues[i][0]))
            setSelected(true)
        }
        colorBeans.add(modifyColorBean)
        // The group gets an empty title and only the two beans. The third-named bean is not added
        // to the list and is attached through setSelectedColor.
        val colorsExpandableGroup = ColorsExpandableGroup("", colorBeans)
        val selectedColor = ColorBean(colorNames[i][2], 55).apply {
            setRgb(red, green, blue)
            setColor(Color.parseColor(colorRGBValues[i][2]))
        }
        colorsExpandableGroup.setSelectedColor(selectedColor)
        expandableColorGroups.add(colorsExpandableGroup)
    }
    return expandableColorGroups
}
