/*
 * Static helpers that query and act on installed packages through the PackageManager, the
 * ActivityManager and launcher broadcasts. Most methods reach the app through
 * BaseApplication.getApplication(), so the application must already exist. A few methods take a
 * Context instead. Most lookups swallow their exceptions and fall back to null, 0, "" or false, so
 * callers must check the result rather than catch. openFile delegates to openFileWithAuthority,
 * and the version and package-name getters all go through getPackageInfo.
 */
package com.renvozo.library.math.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.storage.AssetCopier;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * 创建快捷方式
     *
     * @param context       上下文
     * @param activityClass 快捷方式启动的activity
     * @param res           标题id
     * @param icon          图标id
     */
    public static void createDeskShortcut(Context context, Class<?> activityClass, int res, int icon) {
        Debug.debug(TAG, " createDeskShortCut !!!");
        // The target intent is explicit (a class plus MAIN and LAUNCHER), so tapping the shortcut
        // starts activityClass the way a launcher entry would.
        Intent shortcutIntent = new Intent();

        shortcutIntent.setClass(context, activityClass);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent intent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context, icon);
        // The title comes from the application's resources, not from the passed context, so res
        // must exist in the application's resource table.
        String title = BaseApplication.getApplication().getResources().getString(res);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // Asks the launcher not to add a second shortcut when one with the same name already
        // exists.
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        // Nothing reports whether the launcher accepted the broadcast; the method returns as soon
        // as it is sent.
        context.sendBroadcast(intent);
    }

    /**
     * 获得当前包版本号
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        if (info == null) {
            // 0 signals that the package info could not be read.
            return 0;
        }
        return info.versionCode;
    }

    /**
     * 获得当前版本号
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        if (info == null) {
            return "";
        }
        return info.versionName;
    }

    /**
     * 获得当前进程内存
     */
    public static String getMemoryState() {
        // Heap figures are in bytes and are converted to MiB by dividing by 1024*1024; used is
        // total minus free Java heap. Example: totalMemory 64 MiB, freeMemory 16 MiB and 10 MiB of
        // native heap give [used]=48.000 and [totalUsed]=58.000.
        double totalMem = Runtime.getRuntime().totalMemory();
        double freeMem = Runtime.getRuntime().freeMemory();
        double maxMem = Runtime.getRuntime().maxMemory();
        // Native allocations lie outside the Java heap, so they are added separately to get the
        // totalUsed figure.
        double externalMem = ((double) android.os.Debug.getNativeHeapAllocatedSize()) / 1024d / 1024d;
        double used = (totalMem / (1024 * 1024)) - (freeMem / (1024 * 1024));
        DecimalFormat df = new DecimalFormat("0.000");
        return "[Memery State] "
                +
                "[used]=" + df.format(used) +
                "[exernalMem]=" + df.format(externalMem)
                + " [totalUsed]=" + df.format(externalMem + used)
                + " [maxMem]=" + df.format((maxMem / (1024 * 1024)));
    }

    /**
     * 获得当前包信息
     */
    public static PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        // Any exception, not only NameNotFoundException, leaves packageInfo null, and the version
        // and package-name getters turn that into their defaults.
        try {
            packageInfo = BaseApplication.getApplication().getPackageManager().getPackageInfo(BaseApplication.getApplication().getPackageName(), 0);
        } catch (Exception e) {
        }
        return packageInfo;
    }

    /**
     * 是否安装某个app
     */
    public static boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo = null;
        // Only NameNotFoundException is caught here; a missing package yields null and therefore
        // false.
        try {
            packageInfo = BaseApplication.getApplication().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public static String getAppLabel(Context context, String packageName) {
        try {
            // A MAIN intent restricted to the package finds its activities, and the label of the
            // first match is returned.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.setPackage(packageName);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            // If no activity matches, next() throws NoSuchElementException, which the catch below
            // turns into a null result.
            ResolveInfo info = list.iterator().next();
            CharSequence label = info.loadLabel(pm);
            return label.toString();
        } catch (Exception e) {
            Debug.error(e);
        }
        return null;
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        Intent intent = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Returns null when the package is not installed or has no launch activity; exceptions
            // are printed and also yield null.
            intent = packageManager.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * 打开文件
     *
     * @param fileName 文件路径
     */
    public static void openFile(String fileName) {
        openFileWithAuthority(fileName, null);
    }

    public static String getMetaDataString(String key) {
        try {
            // When the app declares no meta-data, metaData is null and getString throws; the
            // general catch then returns null, the same result as for a missing key.
            Bundle bundle = BaseApplication.getApplication().getPackageManager().getApplicationInfo(BaseApplication.getApplication().getPackageName(), PackageManager.GET_META_DATA).metaData;
            return bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            Debug.debug(e);
        } catch (Exception e) {
            Debug.debug(e);
        }
        return null;
    }

    public static boolean getMetaDataBoolean(String key) {
        try {
            Bundle bundle = BaseApplication.getApplication().getPackageManager().getApplicationInfo(BaseApplication.getApplication().getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing key or a non-boolean value gives false, the same result as any failure
            // below.
            return bundle.getBoolean(key);
        } catch (PackageManager.NameNotFoundException e) {
            Debug.debug(e);
        } catch (Exception e) {
            Debug.debug(e);
        }
        return false;
    }

    /**
     * 启动app
     *
     * @param packageName 包名
     * @return 是否成功
     */
    public static boolean launchApp(Context context, String packageName) {
        if (context != null) {
            // Unlike getLaunchIntent, exceptions from this lookup or from startActivity are not
            // caught here.
            Intent pIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (pIntent != null) {
                context.startActivity(pIntent);
                return true;
            } else {
                Debug.warn("launch App, the get Intent is null. Make sure the app has installed.");
            }
        } else {
            Debug.warn("launch App context is null");
        }
        return false;

    }

    public static PackageInfo getInstalledPackageInfo(String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Works like findPackageInfo, except that a missing package also prints its stack
            // trace.
            packageInfo = BaseApplication.getApplication().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static Context createContextForPackage(Context context, String packageName) {
        Context packageContext = null;
        try {
            int authWrite = 2;
            // Returns null when no package with that name is installed.
            packageContext = context.createPackageContext(packageName, authWrite);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageContext;
    }

    public static PackageInfo findPackageInfo(String packageName) {
        PackageInfo packageInfo = null;
        try {
            // A missing package returns null silently.
            packageInfo = BaseApplication.getApplication().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo;
    }

    /**
     * 获得当前包名
     */
    public static String getPackageName() {
        // Empty string when the package info cannot be read.
        PackageInfo info = getPackageInfo();
        if (info == null) {
            return "";
        }
        return info.packageName;
    }

    public static void openFileWithAuthority(String fileName, String fileProviderAuthority) {
        try {
            // The MIME type stays empty when the name has no extension, and it may be null for an
            // extension MimeTypeMap does not know; either way the intent is sent with that type.
            String extension = AssetCopier.getFileExtension(fileName);
            String mimeType = "";
            if (!TextUtils.isEmpty(extension)) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && BaseApplication.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
                // setFlags replaces all flags, so FLAG_ACTIVITY_NEW_TASK is set here together with
                // the read grant because the activity is started from the application context.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                // With no authority given, the default is the package name plus ".fileProvider",
                // so "a.b" becomes "a.b.fileProvider". The FileProvider for that authority must
                // cover the file's path, or getUriForFile throws and the catch below swallows the
                // error.
                Uri uriForFile = FileProvider.getUriForFile(BaseApplication.getApplication(), TextUtils.isEmpty(fileProviderAuthority) ? BaseApplication.getApplication().getPackageName() + ".fileProvider"
                        : fileProviderAuthority, new File(fileName));
                intent.setDataAndType(uriForFile, mimeType);
            } else {
                intent.setDataAndType(Uri.fromFile(new File(fileName)), mimeType);
                // NEW_TASK is needed because the activity is started through the application
                // context rather than an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Failures, such as no activity handling the type, are only logged, so the caller gets
            // no signal.
            BaseApplication.getApplication().startActivity(intent);
        } catch (Exception e) {
            Debug.debug(e);
        }
    }

    /**
     * 检查应用是否正在前台
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String runningActivity = null;
        // From Lollipop on, only the first entry of getRunningAppProcesses is checked. It counts
        // only if its importance is FOREGROUND, and its process name is then compared with this
        // context's package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            ActivityManager.RunningAppProcessInfo info = null;
            if (appProcesses != null && appProcesses.size() > 0) {
                info = appProcesses.get(0);
            }
            if (info != null && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                runningActivity = info.processName;
            }
        } else {
            // Before Lollipop, the top activity of the most recent task supplies the package name
            // to compare.
            List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
            if (tasksInfo != null && tasksInfo.size() > 0) {
                ActivityManager.RunningTaskInfo task = tasksInfo.get(0);
                if (task != null && task.topActivity != null) {
                    runningActivity = task.topActivity.getPackageName();
                }
            }
        }
        // A null name means no foreground candidate was found, so the app counts as not in the
        // foreground.
        if (runningActivity == null) return false;
        return runningActivity.equals(context.getPackageName());
    }

    /**
     * 删除桌面图标
     *
     * @param activityName 主activity标识
     * @param res          标题id
     */
    public static void removeDeskShortcut(String activityName, int res) {
        // Mirrors createDeskShortcut's title and target intent (component, MAIN, LAUNCHER).
        // activityName is paired with the application's own package name, so it must be a full
        // class name.
        Intent shortcut = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");

        //快捷方式名称
        String title = ResourceUtils.getString(res);
        Intent shortcutIntent = new Intent();

        shortcutIntent.setComponent(new ComponentName(BaseApplication.getApplication().getPackageName(), activityName));
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        BaseApplication.getApplication().sendBroadcast(shortcut);
    }
}
