/*
 * Reads an AR material pack's configuration.plist into parallel per-entry lists and turns the
 * selected entry into a MakeupParam that points at that entry's configuration_paihou.plist and res
 * directory. buildMakeupParam calls loadConfig itself, so each call clears and rereads the lists
 * from disk. The entry used is the one at currentIndex, which loadConfig resets to 0. Static
 * helpers alongside manage a single-permit semaphore that callers release after each acquire, a
 * per-thread index, and asset copies cached in external storage.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.renvozo.core.parse.MteDict;
import com.renvozo.core.parse.MtePlistParser;
import com.renvozo.library.storage.AssetCopier;
import com.renvozo.library.util.Debug.Debug;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupParam;

import java.io.File;
import java.util.ArrayList;

public class ArConfigLoader
{
	public static final String IRON_MAN_MARK1_MODEL = "animal_models/IronMan_mark1_v1.2.5.bin";
	public static final String IRON_MAN_MARK2_MODEL = "animal_models/IronMan_mark2_v1.2.5.bin";
	public static final String SPIDER_MAN_MARK1_MODEL = "animal_models/SpiderMan_mark1_v1.2.3.bin";
	public static final String SPIDER_MAN_MARK2_MODEL = "animal_models/SpiderMan_mark2_v1.2.3.bin";

	private static final String TAG_AR = "AR";
	private static final String KEY_MAX_FACE_COUNT = "MaxFaceCount";
	private static final String KEY_TEXT = "Text";
	private static final String KEY_FILTER = "Filter";
	private static final String KEY_TIP_TYPE = "TipType";
	private static final String KEY_SPECIAL_FACELIFT = "SpecialFacelift";
	
	private static final String DIR_AR = "ar";
	private static final String DIR_FILTER = "filter";

	private static final String CONFIG_FILE = "configuration.plist";
	private static final String CONFIG_PAIHOU_FILE = "configuration_paihou.plist";
	private static final String FILTER_CONFIG_FILE = "filterConfig.plist";
	private static final String RES_DIR = "res";
	private static final String FACELIFT_CONFIG_AR_FILE = "facelift/facelift_config_ar.plist";
	private static final String FACELIFT_CONFIG_AR_TEST_FILE = "facelift/facelift_config_ar_test.plist";
	private static final String FACELIFT_RES_DIR = "facelift/res";
	private static final String AR_KERNEL_PARAM_FILE = "armaterial/ARKernelPublicParamConfiguration.plist";
    private static final String FACE_CONFIG_FILE = "facelift/face_config.plist";

	/**
	 * One permit, so at most one thread is between acquireSemaphore and releaseSemaphore at a
	 * time; nothing here releases it automatically.
	 */
	private static final java.util.concurrent.Semaphore SEMAPHORE = new  java.util.concurrent.Semaphore(1);

	private int currentIndex = 0;   //标识当前使用的ar
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<String> filters = new ArrayList<String>();
	private ArrayList<String> tipTypes = new ArrayList<String>();
	private ArrayList<Integer> specialFacelifts = new ArrayList<Integer>();
	/**
	 * Holds -1 only until the first loadConfig, which resets it to 5.
	 */
	private int maxFaceCount = -1;
	private String text = "Happy";

	public static File getExternalDir(@NonNull  Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable; a fixed path under
        // the external storage root is then built instead.
        File filesDir = context.getExternalFilesDir(null);
        if(filesDir == null) {
            filesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.commsource.beautyplus/files");
        }

        return filesDir;
	}

	private static synchronized String getFaceliftResDir(Context context) {
	    return FACELIFT_RES_DIR;
    }

    public static void acquireSemaphore() {
		try
		{
			SEMAPHORE.acquire();
		}
		catch (InterruptedException e)
		{
			Debug.printStackTrace(e);
			// Even after an interrupt the permit is still taken, by waiting without interruption,
			// and the interrupt flag is then restored. The caller therefore always holds the
			// permit on return and must call releaseSemaphore.
			SEMAPHORE.acquireUninterruptibly();
            Thread.currentThread().interrupt();
		}
	}
	
	public static void releaseSemaphore() {
		SEMAPHORE.release();
	}
	
	/**
	 * Each thread sees its own value; getThreadIndex reports -1 for a thread that never called
	 * setThreadIndex.
	 */
	private static ThreadLocal<Integer> threadIndex = new ThreadLocal<Integer>();
	
	public static String getFaceConfigPath() {
	    return FACE_CONFIG_FILE;
    }

	public static String getCachedAsset(Context context, String asset) {
        File assetCachedWrapper = getExternalDir(context);
        File assetFile = new File(assetCachedWrapper, asset);
        // The asset is copied only when no file exists at the target, so an existing file is never
        // refreshed. The path is returned whether or not the copy succeeded.
        if(!assetFile.exists()) {
            AssetCopier.copyAsset(context, asset, assetFile.getAbsolutePath());
        }
        return assetFile.getAbsolutePath();
    }

	public static int getThreadIndex()
	{
		if(threadIndex.get() == null)
			return -1;
		else
			return ArConfigLoader.threadIndex.get();
	}
	
	public static void setThreadIndex(int index)
	{
		threadIndex.set(index);
	}
	
	public static String getArKernelConfigPath()
	{
		return AR_KERNEL_PARAM_FILE;
	}
	
	private void clearLists()
	{
		names.clear();
		filters.clear();
		tipTypes.clear();
		specialFacelifts.clear();
		// Default of 5 faces, also used for any entry that omits MaxFaceCount.
		maxFaceCount = 5;
		currentIndex = 0;
	}

	public boolean loadConfig(String paihouPath)
	{
		clearLists();
		String filterPath = paihouPath + File.separator + CONFIG_FILE;
		boolean isExisted = (new File(filterPath)).exists();
		if(isExisted)
		{
			MtePlistParser parser = new MtePlistParser();
            try
			{
				// Each top-level value is read as a dict describing one AR entry. The four lists
				// are appended in step, so index i in each refers to the same entry.
				MteDict dict = parser.parse(filterPath, null);
				if (dict != null)
				{
					for (int j = 0; j < dict.size(); j++)
					{
						MteDict dic = (MteDict) dict.objectForIndex(j);
						if (dic != null)
						{
							Object name = dic.objectForKey(TAG_AR);
							names.add((String) name);
							Object filter = dic.objectForKey(KEY_FILTER);
							filters.add((String) filter);
							Object tipType = dic.objectForKey(KEY_TIP_TYPE);
							tipTypes.add((String) tipType);
							Object special = dic.objectForKey(KEY_SPECIAL_FACELIFT);
							specialFacelifts.add((Integer) special);
							Object faceCountObject = dic.objectForKey(KEY_MAX_FACE_COUNT);
							// Text and MaxFaceCount are single fields that every entry overwrites,
							// so the last entry wins; for example, entries with counts 3 and then
							// none leave maxFaceCount at 5.
							Object text = dic.objectForKey(KEY_TEXT);
							this.text = (String) text;
							if (faceCountObject != null) {
								maxFaceCount = (Integer) faceCountObject;
							} else {
								maxFaceCount = 5;
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				// A parse failure or a value of the wrong type keeps the entries added before it.
				// The method still returns true, as it also does when the file is missing.
				Debug.printStackTrace(e);
			}
		}

		return true;
	}

	public boolean isSpecialFacelift()
	{
		// True only when an entry exists at currentIndex and its SpecialFacelift value is exactly
		// 1; a missing key stores null and yields false.
		return !specialFacelifts.isEmpty() &&
				specialFacelifts.size() > currentIndex &&
				specialFacelifts.get(currentIndex) != null &&
				specialFacelifts.get(currentIndex) == 1;
	}

	public MakeupParam buildMakeupParam(String paihouPath) {
		if(paihouPath != null) {
			loadConfig(paihouPath);

			String configFile;
			String resDir;

			String macPackPath = paihouPath + File.separator;
			String paihouConfigPath = "";

			// With no entries (configuration.plist missing or empty), the fixed ar directory is
			// used, e.g. <paihouPath>/ar/configuration_paihou.plist.
			if (names.size() > 0) {
				paihouConfigPath = macPackPath + names.get(currentIndex) + File.separator + CONFIG_PAIHOU_FILE;
			} else {
				paihouConfigPath = macPackPath + DIR_AR + File.separator + CONFIG_PAIHOU_FILE;
			}
			configFile = paihouConfigPath;

			// Null is returned when the chosen configuration_paihou.plist is absent; the res
			// directory's existence is not checked.
			if (AssetCopier.isFileExist(configFile)) {
				String folder = paihouPath + File.separator;

				// AR素材目录
				if (names.size() > 0) {
					// The path ends with a separator, e.g. <paihouPath>/<name>/res/.
					resDir = folder + names.get(currentIndex) + File.separator + RES_DIR + File.separator;
				} else {
					resDir = folder + DIR_AR + File.separator + RES_DIR + File.separator;
				}


				MakeupParam param = new MakeupParam();
				param.setPlistPath(configFile);
				param.setResourcePath(resDir);

				return param;
			} else {
				return null;
			}
		}

		return null;
	}
}
