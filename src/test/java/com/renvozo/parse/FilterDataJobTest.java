/*
 * Reads filter plists in two ways. FilterDataHelper parses a plist shipped in the assets into
 * FilterData, and MTFilterGLRender accepts that data; FilterLoader reads a plist file listing
 * filters into FilterEntry objects. MteApplication must be initialized with the application
 * context before any FilterData parse, so setUp does it for every test. With no GPU present,
 * rendering hands back the source texture, so only the data flow is checked.
 */
package com.renvozo.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.MTFilterType;
import com.renvozo.core.MteApplication;
import com.renvozo.realtimefilter.parse.FilterEntry;
import com.renvozo.realtimefilter.parse.FilterLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * The shipped filter plists read through FilterDataHelper / FilterData and the filter render,
 * and realtimefilter's PlistParser / FilterLoader on a filter list.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterDataJobTest {

    @Before
    public void setUp() {
        // Runs before each test, so each parse has the application context.
        MteApplication.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void shippedFilterPlistsAreRead() {
        // The first argument is the filter's ID string and the second is the plist path inside the
        // assets.
        FilterData dark = FilterDataHelper.parserFilterData("1007", "glfilter/1007/drawArray.plist");
        assertEquals(MTFilterType.Filter_DarkCorner, dark.getFilterID());
        // 0.6 is the dark alpha read from the 1007 plist.
        assertEquals(0.6f, dark.getDarkAlpha(), 1e-6f);

        // the "assets/" prefix is dropped before the native parser looks the plist up
        FilterData data = FilterDataHelper.parserFilterData("1005", "assets/glfilter/1005/drawArray1.plist");
        assertEquals(MTFilterType.Filter_MeiYan, data.getFilterID());
        // 0.7 is the skin alpha read from the 1005 plist, which also asks for face data but not a
        // body mask.
        assertEquals(0.7f, data.getSkinAlpha(), 1e-6f);
        assertTrue(data.isNeedFaceData());
        assertFalse(data.isNeedBodyMask());
        data.setDarkStyle("style_2.png");
        // The dark style is a plain setter and getter on the data; nothing is parsed again.
        assertEquals("style_2.png", data.getDarkStyle());

        MTFilterGLRender glRender = new MTFilterGLRender();
        // setFilterData returns true only for data that parsed.
        assertTrue(glRender.setFilterData(data));
        // no GPU: the source texture stays the result
        assertEquals(7, glRender.renderToTexture(1, 7, 2, 8, 16, 16));
    }

    @Test
    public void missingPlistGivesNoFilter() {
        // An empty ID and a missing path give data whose nativeInstance is 0.
        FilterData data = FilterDataHelper.parserFilterData("", "glfilter/none/drawArray.plist");
        assertEquals(0, data.nativeInstance);
        // The render refuses data whose native instance is 0.
        assertFalse(new MTFilterGLRender().setFilterData(data));
    }

    @Test
    public void filterLoaderReadsAFilterList() throws Exception {
        File plist = File.createTempFile("filters", ".plist");
        try (FileWriter w = new FileWriter(plist)) {
            // Two entries: ID 12 with a dark dict and one online item, and ID 13 with only an ID.
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><array>"
                    + "<dict><key>ID</key><integer>12</integer>"
                    + "<key>darkDict</key><dict><key>DarkBlendstyle</key><string>dark.png</string>"
                    + "<key>DarkBlendalpha</key><real>0.5</real></dict>"
                    + "<key>onlineDict</key><array><dict><key>FSPath</key><string>a.fs</string>"
                    + "<key>Blendalpha</key><string>0.8</string>"
                    + "<key>MaskPath</key><array><string>m1.png</string><string></string></array></dict></array>"
                    + "</dict><dict><key>ID</key><integer>13</integer></dict></array></plist>");
        }
        // The third argument is the root that relative FSPath values are joined to; the second is
        // null here.
        ArrayList<FilterEntry> filters = FilterLoader.loadFilters(plist.getPath(), null, "/root");
        plist.delete();
        // The list keeps file order, so index 0 is ID 12 and index 1 is ID 13.
        assertEquals(2, filters.size());
        assertEquals(12, filters.get(0).getId());
        assertNotEquals(null, filters.get(0).getDarkConfig());
        // "a.fs" joined to "/root" gives "/root/a.fs".
        assertEquals("/root/a.fs", filters.get(0).getFilterItems().get(0).getFsPath());
        // Blendalpha is written as the string "0.8" and still comes back as the float 0.8.
        assertEquals(0.8f, filters.get(0).getFilterItems().get(0).getBlendAlpha(), 1e-6f);
        // The MaskPath array holds m1.png and an empty string; the empty one is dropped, so one
        // path is left.
        assertEquals(1, filters.get(0).getFilterItems().get(0).getMaskPaths().size());
        // An entry without darkDict gets a null dark config, not an empty one.
        assertEquals(null, filters.get(1).getDarkConfig());
    }
}
