/*
 * Loads a debug configuration from external storage when the class is first used. The static block
 * calls loadEffectParamFromStorage with default paths. That call creates the image and result
 * folders, collects image file paths recursively and parses a plist into effectParams. Callers
 * then read the batch list by index and fetch typed values through a two-level lookup: a section
 * key first, then a value key. Every getter returns null, 0 or false when no config was parsed,
 * and isDebug reports exactly that case.
 */
package com.renvozo.core.util;

import android.os.Environment;

import com.renvozo.core.parse.MteDict;
import com.renvozo.core.parse.MtePlistParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MteDebugData
{
    /**
     * Resolved once at class load; the three paths below are built from it and may later be
     * replaced by loadEffectParamFromStorage.
     */
    private static final String SDcard_DIR = Environment.getExternalStorageDirectory().toString();
    private static String DEBUG_PARAM_CONFIG = SDcard_DIR + "/MEITU_EFFECT/effect_debug.plist";
    private static String DEBUG_IMAGE_DIR = SDcard_DIR + "/MEITU_EFFECT/Image";
    private static String DEBUG_IMAGE_RESULT_DIR = SDcard_DIR + "/MEITU_EFFECT/Result";

    /**
     * Shared static state written only by loadEffectParamFromStorage; it stays null when the
     * scanned folder is missing or cannot be listed.
     */
    public static ArrayList<String> imageList = null;
    /**
     * Holds either the parsed root or, when that root is an array with exactly one element, that
     * single element.
     */
    public static MteDict effectParams = null;

    static {
        // Any Throwable, such as a storage or parse failure, is swallowed so the class still
        // loads; isDebug then returns false if effectParams was never assigned.
        try {
            loadEffectParamFromStorage(DEBUG_IMAGE_DIR, DEBUG_IMAGE_RESULT_DIR, DEBUG_PARAM_CONFIG);
        } catch(Throwable e)
        {
        }
    }

    public static boolean isDebug()
    {
        return effectParams != null;
    }

    public static int getCountOfImagesForBatch()
    {
        return imageList == null? 0: imageList.size();
    }

    public static String getPathOfImageWithIndex(int index)
    {
        // Returns null past the end, e.g. index 3 on a list holding 3 paths.
        if(imageList == null || index >= imageList.size())
        return null;

        return imageList.get(index);
    }

    public static String getDirOfImageForBatch()
    {
        return DEBUG_IMAGE_DIR;
    }

    public static String getDirOfProcessedImageForBatch()
    {
        return DEBUG_IMAGE_RESULT_DIR;
    }

    /**
     * Replaces the stored paths with the arguments, makes sure both folders exist, then rescans
     * images and reparses the plist. Calling it again overwrites imageList and effectParams
     * completely.
     */
    public static void loadEffectParamFromStorage(String imageDir, String imageResultDir, String plsPath)
    {
        if(!DEBUG_IMAGE_DIR.equals(imageDir))
            DEBUG_IMAGE_DIR = imageDir;
        if(!DEBUG_IMAGE_RESULT_DIR.equals(imageResultDir))
            DEBUG_IMAGE_RESULT_DIR = imageResultDir;
        if(!DEBUG_PARAM_CONFIG.equals(plsPath))
            DEBUG_PARAM_CONFIG = plsPath;

        File resultDir = new File(DEBUG_IMAGE_RESULT_DIR);
        if(!resultDir.exists()) {
            resultDir.mkdirs();
        }

        File imageDirFile = new File(DEBUG_IMAGE_DIR);
        if(!imageDirFile.exists()) {
            imageDirFile.mkdirs();
        }

        // The imageDir argument now equals DEBUG_IMAGE_DIR; images inside subfolders are included.
        imageList = (ArrayList<String>) scanImagePathListForDir(imageDir);	// 扫描图片
        MtePlistParser parser = new MtePlistParser();
        effectParams =	parser.parse(plsPath, null);		// 解析数据
        // 若为只含一项的数组，则取出其中的 dict
        if(null != effectParams && effectParams.type() == MteDict.DICT_TYPE.TYPE_ARRAY && effectParams.size() == 1)
        {
            // Unwraps the single element so that lookups by section key work on a plist whose root
            // is a one-item array.
            effectParams = (MteDict) effectParams.objectForIndex(0);
        }
    }

    /**
     * Fetches the section dictionary named by the first key, then the value for the second key
     * inside it. A null or empty key returns null at once, and the cast expects the section entry
     * to be an MteDict.
     */
    public static String stringValueForKey(String curvesFilllteKey, String key)
    {
        if(effectParams == null || isTextEmpty(curvesFilllteKey) || isTextEmpty(key))
            return null;

        MteDict dic = (MteDict) effectParams.objectForKey(curvesFilllteKey);
        return dic != null?dic.stringValueForKey(key):null;
    }

    public static float floatValueForKey(String curvesFilllteKey, String key)
    {
        if(effectParams == null || isTextEmpty(curvesFilllteKey) || isTextEmpty(key))
            return 0;

        MteDict dic = (MteDict) effectParams.objectForKey(curvesFilllteKey);
        return dic != null?dic.floatValueForKey(key):0;
    }

    public static int intValueForKey(String curvesFilllteKey, String key)
    {
        if(effectParams == null || isTextEmpty(curvesFilllteKey) || isTextEmpty(key))
            return 0;

        MteDict dic = (MteDict) effectParams.objectForKey(curvesFilllteKey);
        return dic != null?dic.intValueForKey(key):0;
    }

    public static boolean booleanValueForKey(String curvesFilllteKey, String key)
    {
        if(effectParams == null || isTextEmpty(curvesFilllteKey) || isTextEmpty(key))
            return false;

        MteDict dic = (MteDict) effectParams.objectForKey(curvesFilllteKey);
        return dic != null?dic.booleanValueForKey(key):false;
    }

    /**
     * Walks the tree depth-first and appends subfolder results in listFiles order, keeping only
     * files whose extension checkIsImageFile accepts. Returns null for an empty path, a missing
     * folder or a failed listing, and an empty list for a folder with no images.
     */
    private static List<String> scanImagePathListForDir(String dirPath)
    {
        if(isTextEmpty(dirPath))	return null;

        List<String> imageList = null;
        File dir = new File(dirPath);
        if(dir.exists())
        {
            File[] files = dir.listFiles();
            if(files == null) return null;

            imageList = new ArrayList<String>();
            for(int i = 0; i < files.length; i++)
            {
                File file = files[i];
                if(file.exists() && file.isDirectory())
                {
                    List<String> lst = scanImagePathListForDir(file.getPath());
                    for(int j = 0; !lst.isEmpty() && j < lst.size(); j++)
                        imageList.add(lst.get(j));
                }else if(file.exists() && file.isFile() && checkIsImageFile(file.getPath()))
                {
                    imageList.add(file.getPath());
                }
            }
        }

        return imageList;
    }

    private static boolean isTextEmpty(String text)
    {
        return text==null || text.length()<=0 || text.equals("");
    }

    private static boolean checkIsImageFile(String fName) {
        boolean isImageFile = false;
        // Takes the text after the last dot and lowercases it, so "a/B.JPG" gives "jpg"; a name
        // without a dot yields the whole path, which never matches.
        String FileEnd = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        isImageFile = FileEnd.equals("jpg") || FileEnd.equals("png")
                || FileEnd.equals("jpeg")  || FileEnd.equals("gif")
                || FileEnd.equals("bmp")   || FileEnd.equals("webp");
        return isImageFile;
    }

    public static void clearResultDir()
    {
        try {
            // Passing false keeps the result folder itself and deletes only its contents; children
            // are deleted with true, so nested folders go as well.
            deleteDirectory(new File(DEBUG_IMAGE_RESULT_DIR), false);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件及文件夹
     * @param dir 要删除的文件或文件夹
     * @param isDeleteSelf 是否同时删除文件夹本身
     */
    private static boolean deleteDirectory(File dir, boolean isDeleteSelf)
    {
        // Returns false only when nothing exists at the path. A directory returns true even if
        // deleting some of its children fails, because those results are ignored.
        if (dir == null || !dir.exists())
            return false;

        if (dir.isFile()) {         // 如果是个文件，直接删除
            return dir.delete();
        }else if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                int len = files.length;
                for (int i = 0; i < len; i++) {
                    deleteDirectory(files[i], true);
                }
            }

            if(isDeleteSelf)    dir.delete();
        }
        return true;
    }
}
