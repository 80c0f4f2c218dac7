/*
 * Turns a plist of filter definitions into FilterEntry objects. loadFilters reads the file or
 * asset through PlistParser.loadDict and reads each element of the top-level array, or the single
 * top-level dict, as one filter dict. For each filter, parseDarkConfig reads the optional
 * "darkDict" and parseFilterItems reads the "onlineDict" passes, prefixing their paths with
 * absoluteRootPath. Missing numeric keys come back from MTDict as 0, so absent settings read as
 * zero instead of raising errors.
 */
package com.renvozo.realtimefilter.parse;

import android.content.res.AssetManager;

import java.util.ArrayList;

public class FilterLoader {
    public static ArrayList<FilterEntry> loadFilters(String xmlPath, AssetManager assetManager, String absoluteRootPath) {
        // With no plist path but a root path given, nothing is loaded; null here, as for an
        // unreadable plist below, signals failure to the caller.
        if (xmlPath == null && absoluteRootPath != null) {
            return null;
        }

        MTDict map = PlistParser.loadDict(xmlPath, assetManager);
        if (map == null) {
            return null;
        }

        ArrayList<FilterEntry> realFilters = new ArrayList<FilterEntry>();
        // Walks the items by index; with an array root this is the plist order of the filters.
        for (int i = 0; i < map.size(); i++) {
            MTDict v = (MTDict) map.getObjectAt(i);

            FilterEntry entry = new FilterEntry();
            // id
            int id = v.getInt("ID");
            entry.setId(id);

            // dreamFilter
            int isDreamFilter = v.getInt("IsDreamFilter");
            entry.setDreamFilter(isDreamFilter);

            // darkBlend
            DarkBlendConfig dark = parseDarkConfig(v);
            // Without a darkDict the entry's dark config stays null, so readers of getDarkConfig
            // must check for null.
            if (dark != null) {
                entry.setDarkConfig(dark);
            }

            // 滤镜
            ArrayList<FilterItem> filterItems = parseFilterItems(v, absoluteRootPath);
            // An absent or empty onlineDict leaves filterItems null and hasFaceFilter at false,
            // rather than storing an empty list.
            if (filterItems != null && filterItems.size() > 0) {
                entry.setFilterItems(filterItems);
            }

            realFilters.add(entry);
        }

        return realFilters;
    }

    private static DarkBlendConfig parseDarkConfig(MTDict filterDict) {

        if (filterDict == null) {
            return null;
        }

        MTDict darkDict = filterDict.getDict("darkDict");
        if (darkDict == null) {
            return null;
        }

        DarkBlendConfig darkConfig = new DarkBlendConfig();

        // Must come before the two path setters below because they prefix at call time; e.g.
        // "v.png" becomes "assets/style/v.png".
        darkConfig.setStylePrefix("assets/style/");

        // DarkBlendmaterials
        String darkBlendmaterials = darkDict.getString("DarkBlendmaterials");
        if (!PlistParser.isEmpty(darkBlendmaterials)) {
            darkConfig.setDarkBlendMaterials(darkBlendmaterials);
        }

        // DarkBlendstyle
        String darkBlendstyle = darkDict.getString("DarkBlendstyle");
        if (!PlistParser.isEmpty(darkBlendstyle)) {
            darkConfig.setDarkBlendStyle(darkBlendstyle);
        }

        // DarkBlendalpha
        darkConfig.setDarkBlendAlpha(darkDict.getFloat("DarkBlendalpha"));

        // DarkBlendState
        darkConfig.setDarkRealTimeBlendState(darkDict.getInt("DarkRealTimeBlendState"));
        // Each state key falls back to 0 when absent, as does the alpha set above, which replaces
        // the class default of 1.0.
        darkConfig.setDarkAfterBlendState(darkDict.getInt("DarkAfterBlendState"));
        // The plist key is spelled "DarkBlendstate" with a lowercase s, unlike the setter name.
        darkConfig.setDarkBlendState(darkDict.getInt("DarkBlendstate"));
        darkConfig.setDarkAfter(darkDict.getInt("DarkAfter"));

        return darkConfig;
    }

    private static ArrayList<FilterItem> parseFilterItems(MTDict filterDict, String absoluteRootPath) {
        if (filterDict == null) {
            return null;
        }

        // onlineDict is a dict, so getObjectAt walks its HashMap entries: items come out in hash
        // iteration order, not plist order, and their keys are not used.
        MTDict tmpDict = filterDict.getDict("onlineDict");
        if (tmpDict == null) {
            return null;
        }

        ArrayList<FilterItem> items = new ArrayList<FilterItem>();
        for (int i = 0; i < tmpDict.size(); i++) {
            MTDict v = (MTDict) tmpDict.getObjectAt(i);
            // A null entry is skipped without adding an item.
            if (v == null) {
                continue;
            }

            FilterItem item = new FilterItem();

            // Rootpath
            if (!PlistParser.isEmpty(absoluteRootPath)) {
                // The slash is appended here, so a root of "/data/f" with VSPath "a.vs" gives
                // "/data/f/a.vs"; a root that already ends in a slash yields two.
                item.setRootPath(absoluteRootPath + "/");
            }

            // VSPath
            String vs = v.getString("VSPath");
            if (!PlistParser.isEmpty(vs)) {
                item.setVsPath(vs);
            }

            // FSPath
            String fs = v.getString("FSPath");
            if (!PlistParser.isEmpty(fs)) {
                item.setFsPath(fs);
            }

            // Blendalpha
            String blendalpha = v.getString("Blendalpha");
            // getString returns null unless the stored value is text. A <real> stays text after
            // parsing and is read here; an <integer> value leaves the default of 1.0.
            if (blendalpha != null) {
                float value = Float.valueOf(blendalpha);
                item.setBlendAlpha(value);
            }

            // BlendStyle
            int blendStyle = v.getInt("BlendStyle");
            // A BlendStyle above 10 later marks the entry as needing a face in
            // FilterEntry.setFilterItems.
            item.setBlendStyle(blendStyle);

            // RealTimeForceOpenBlur
            int realtimeForceOpenBlur = v.getInt("RealTimeForceOpenBlur");
            item.setRealTimeForceOpenBlur(realtimeForceOpenBlur);

            // AfterForceOpenBlur
            int afterForceOpenBlur = v.getInt("AfterForceOpenBlur");
            item.setAfterForceOpenBlur(afterForceOpenBlur);

            // filepath
            String filepath = v.getString("filepath");
            if (!PlistParser.isEmpty(filepath)) {
                item.setFilePath(filepath);
            }

            // MaskPath is an array; getStringAt reads item0, item1, ... in plist order. Blank
            // strings and non-string values, which come back as null, are skipped.
            MTDict tmpDict_Array = v.getDict("MaskPath");
            if (tmpDict_Array != null) {
                for (int j = 0; j < tmpDict_Array.size(); j++) {
                    String tmpValue = tmpDict_Array.getStringAt(j);
                    if (!PlistParser.isEmpty(tmpValue)) {
                        item.addMaskPath(tmpValue);
                    }
                }
            }

            // The 16:9 variants are read the same way into their own list.
            tmpDict_Array = v.getDict("MaskPath_169");
            if (tmpDict_Array != null) {
                for (int j = 0; j < tmpDict_Array.size(); j++) {
                    String tmpValue = tmpDict_Array.getStringAt(j);
                    if (!PlistParser.isEmpty(tmpValue)) {
                        item.addMaskPath169(tmpValue);
                    }
                }
            }

            // Scale types go through addScaleType, which adds no rootPath.
            tmpDict_Array = v.getDict("ScaleType");
            if (tmpDict_Array != null) {
                for (int j = 0; j < tmpDict_Array.size(); j++) {
                    String tmpValue = tmpDict_Array.getStringAt(j);
                    if (!PlistParser.isEmpty(tmpValue)) {
                        item.addScaleType(tmpValue);
                    }
                }
            }

            items.add(item);
        }

        return items;
    }
}
