/*
 * Static device, package and UI helpers used across the app. Several of them share preference
 * state through AppConfig: a cached MAC address, stored device and ads IDs, and a praise counter
 * that showPraiseDialogIfNeeded advances and the praise dialog's buttons overwrite. getDeviceTier
 * combines the CPU frequency read from sysfs with the total memory from /proc/meminfo to pick a
 * tier from 0 to 3. getFilePathFromIntent turns a view, edit or send intent into the path of an
 * existing file, copying the image into MediaStore when the URI cannot be resolved directly.
 * initLibrary starts the native library once per AssetManager, which it tracks in a static field.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.lanvaria.library.common.ui.dialog.CommonDialog;
import com.lanvaria.library.common.util.BackgroundExecutor;
import com.lanvaria.library.common.util.FileNameUtil;
import com.lanvaria.library.common.util.LibraryStatus;
import com.lanvaria.library.common.util.LogUtils;
import com.lanvaria.library.common.util.UriUtils;
import com.renvozo.core.JNIConfig;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.ScreenUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.util.ThreadUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr.GdprSettings;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.presenter.PurchaseEntitlementKt;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.http.conn.util.InetAddressUtils;

public class AppTools {
    private static final String logTag = "AppTools";

    /**
     * Asks the launcher, by broadcast, to pin a shortcut that opens activityClazz with the app
     * name and launcher icon; the "duplicate" extra set to false asks it not to add a second copy.
     */
    public static void addShortcut(Context context, Class<?> activityClazz) {
        Intent addShortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");// "com.android.launcher.action.INSTALL_SHORTCUT"
        addShortCut.putExtra("duplicate", false);// 不允许重复创建
        addShortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));// 快捷图标的显示名称
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher); // 快捷图标的资源
        addShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);// 快捷图标
        Intent intent1 = new Intent(context, activityClazz);// 当前应用的哪个类接收快捷启动
        intent1.setAction(Intent.ACTION_MAIN);// 点击快捷图标，运行的程序主入口
        intent1.addCategory(Intent.CATEGORY_LAUNCHER);
        addShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent1);// 点击快捷图标要启动的应用程序主入口
        context.sendBroadcast(addShortCut);// 发送广播
    }

    /**
     * Broadcasts the matching uninstall request; the launcher identifies the shortcut by the same
     * name and the same component, action and category as in addShortcut.
     */
    public static void removeShortcut(Context context, Class<?> activityClazz) {
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        ComponentName comp = new ComponentName(context.getPackageName(), activityClazz.getName());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent()
                .setComponent(comp)
                .setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        context.sendBroadcast(shortcut);
    }

    /**
     * Returns false only when PackageManager throws NameNotFoundException; any other exception
     * propagates to the caller.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return packageInfo != null;
    }

    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads only the first line of /proc/meminfo, which is the MemTotal entry in kB, and converts
     * it to MB; returns 0 when no line could be read.
     */
    public static long getTotalMemoryMb() {
        String meminfoPath = "/proc/meminfo";
        String line = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(meminfoPath), Charset.defaultCharset()), 8);
            line = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (line == null) {
            return 0;
        }

        // For "MemTotal:        3882064 kB" the text between ':' and the first 'k' is trimmed to
        // "3882064", and 3882064 / 1024 gives 3791 MB by integer division.
        int begin = line.indexOf(':');
        int end = line.indexOf('k');
        line = line.substring(begin + 1, end).trim();
        return Integer.parseInt(line) / 1024;
    }

    /**
     * Returns the MAC address cached under "phone_mac_ip", computing and caching it on first use;
     * any exception yields "".
     */
    public static String getMacAddress(Context context) {
        try {
            String phoneDevInfo = AppConfig.getPrefs().getString("phone_mac_ip", "");
            if (TextUtils.isEmpty(phoneDevInfo)) {
                // On M and later the address is read from the wlan0 interface with its colon
                // separators kept; on older versions it comes from WifiManager with the colons
                // removed, so the cached format depends on the version that first stored it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    phoneDevInfo = getWifiMacAddress();
                } else {
                    WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifi.getConnectionInfo();
                    phoneDevInfo = info.getMacAddress().replace(":", "");
                } // end if
                // An empty or null result is not cached, so the lookup runs again on the next
                // call.
                if (!TextUtils.isEmpty(phoneDevInfo)) {
                    AppConfig.getPrefs().putString("phone_mac_ip", phoneDevInfo); //缓存phone_mac_ip
                }
            } //end if
            return phoneDevInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reports the system navigation_bar_height dimension only when the device has neither a
     * permanent menu key nor a hardware back key, or is one of the listed models; otherwise
     * returns 0.
     */
    @SuppressLint("NewApi")
    public static int getNavigationBarHeight(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean navigationSpecialCase = Build.MODEL.equals("Aqua Ace") || Build.MODEL.equals("BLU STUDIO SELFIE 2") ||
                Build.MODEL.equals("BLU STUDIO C 8+8");
        if ((!hasMenuKey && !hasBackKey) || navigationSpecialCase) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen",
                    "android");
            return resources.getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    /**
     * Returns the random UUID as 32 hex characters with its four dashes removed.
     */
    public static String randomUuid() {
        String uuid = UUID.randomUUID().toString();
        return uuid.replace("-", "");
    }

    public static boolean isLibraryReady() {
        return LibraryStatus.isReady();
    }

    /**
     * Opens the store URL from resources with ACTION_VIEW; if no activity can handle it, the
     * exception is caught and an "open failed" toast is shown instead.
     */
    public static void openStorePage(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.software_grade_url))));
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, context.getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void showRatingPrompt(Context context) {
        showPraiseDialog(context, null);
    }

    /**
     * Formats the wlan0 hardware address as colon-separated uppercase hex pairs. Returns null when
     * wlan0 has no hardware address, and "" when there is no wlan0 or the interface list throws.
     */
    public static String getWifiMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return null;
                }

                // Each byte is written as two uppercase hex digits followed by ':', so six bytes
                // give 18 characters before the trailing colon is removed.
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取CPU最大频率（单位KHZ）
     */
    public static int getCpuMaxFreqKhz() {
        // Stays 1 when the sysfs file cannot be read, which getDeviceTier then treats as a
        // frequency of about 0 GHz.
        int result = 1;
        try (BufferedReader br = new BufferedReader(new FileReader(cpuMaxFreqPath))) {
            result = Integer.parseInt(br.readLine().trim());
        } catch (IOException ex) {
            Debug.printStackTrace(ex);
        }
        return result;
    }

    /**
     * When the feedback switch is on, the log file is built on a background executor and the share
     * is then dispatched back on the main thread with it; when the switch is off, the share is
     * dispatched at once with no file.
     */
    public static void shareAppLogs(final Context context) {
        if (GdprSettings.getInstance().isFeedbackSwitch()) {
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final File tempFile = ShareFiles.createTempFile();
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ShareDispatcher.dispatch(context, tempFile);
                        }
                    });
                }
            });
        } else {
            ShareDispatcher.dispatch(context, null);
        }
    }

    /**
     * Only the explicit ENABLED state counts; a component left in its default manifest state makes
     * this return false.
     */
    public static boolean isVipComponentEnabled(Context context) {
        return context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, "com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupStartupActivity$VIP")) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    /**
     * Uses the WebView default user agent from JELLY_BEAN_MR1 on, falling back to the JVM
     * http.agent property if that call throws or on older versions.
     */
    public static String getEscapedUserAgent(Context context) {
        String userAgentString;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userAgentString = System.getProperty("http.agent");
        } else {
            try {
                userAgentString = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgentString = System.getProperty("http.agent");
            }
        }

        //替换中文
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgentString.length(); i < length; i++) {
            char c = userAgentString.charAt(i);
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or "" when there
     * is none or any Throwable is raised.
     */
    public static String getLocalIpv4Address() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        if (InetAddressUtils.isIPv4Address(sAddr)) {
                            return sAddr;
                        }
                    }
                }
            }
        } catch (Throwable ignore) {
            //ignore
        }
        return "";
    }

    /**
     * Both this and getGoogleAdsId only read values stored in preferences elsewhere, returning ""
     * when nothing has been stored.
     */
    public static String getUniqueDeviceId() {
        return AppConfig.getPrefs().getString("u_device_id", "");
    }

    public static void keepScreenOn(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void warmUp(Context context) {
    }

    public static void reserveStartup() {
    }

    /**
     * tier0 normal
     * tier1 high
     * tier2 higher
     * tier3 extreme
     *
     * @return current device tier
     */
    public static int getDeviceTier() {
        // The sysfs value is in kHz, so dividing by 1,000,000 gives GHz: 2,400,000 kHz becomes
        // 2.4.
        float deviceCpu = getCpuMaxFreqKhz() * 1.0f / 1000000f;
        long deviceMemory = getTotalMemoryMb();

        // Order matters: memory under 1024 MB is tier 0 whatever the CPU. With 2.0 GHz and 2800 MB
        // the first clause of the next test holds, giving tier 2; with 1.5 GHz and 2800 MB neither
        // clause holds, giving tier 1.
        if (deviceMemory < 1024) {
            return 0;
        } else if (((deviceCpu > 1.7f && deviceMemory > 2500) || deviceMemory > 3100) && (deviceMemory < 3600)) {
            return 2;
        } else if (deviceMemory > 3600) {
            return 3;
        } else {
            return 1;
        }

    }

    /**
     * The screen brightness setting (0 to 255) is scaled to 0 to 1. If the setting is missing, the
     * value stays 0 and therefore counts as below the threshold.
     */
    public static void enforceMinBrightness(Window window, ContentResolver cr) {
        float curBrightnessValue = 0;
        try {
            curBrightnessValue = android.provider.Settings.System.getInt(
                    cr, Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Settings.SettingNotFoundException ignore) {
            ignore.printStackTrace();
        }
        int brightnessMode = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // Acts only in automatic brightness mode (a missing mode counts as manual): a value such
        // as 128/255 ≈ 0.50 raises this window's brightness to 0.75, while the system setting is
        // left as it is.
        if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC && curBrightnessValue < 0.75f) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = 0.75f;
            window.setAttributes(lp);
        }
    }

    /**
     * Moves the stored trial status from 3 to 2, but only when the free entitlement is off and
     * ScreenUtils says a reset is due.
     */
    public static void resetTrialStatus(Context context) {
        if (!PurchaseEntitlementKt.isFreeEnabled() && ScreenUtils.shouldResetTrial(context)
                && ScreenUtils.getTrialStatus(context) == 3) {
            ScreenUtils.setTrialStatus(context, 2);
        }
    }

    /**
     * The main store build, which carries no CHANNEL meta-data; other channels are platform 2 in
     * the advert requests.
     */
    public static boolean isPrimaryPlatform() {
        return TextUtils.isEmpty(getChannelName(BaseApplication.getApplication()));
    }

    /**
     * A stored pro (super-higher) quality that this device no longer offers falls back to higher.
     */
    public static void checkPictureQuality(Context context) {
        if (ScreenUtils.getQualityGrade(context) == ScreenUtils.qualityGradeSuperHigher
                && !ScreenUtils.hasSuperHigherQuality(context)) {
            ScreenUtils.setQualityGrade(context, ScreenUtils.qualityGradeHigher);
        }
    }

    /**
     * Reads the CHANNEL meta-data entry and returns "" if the lookup throws, including when the
     * app has no meta-data bundle. If the bundle exists without that key, the result is null,
     * which isPrimaryPlatform still treats as empty.
     */
    public static String getChannelName(Context context) {
        String channel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("CHANNEL");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return channel;
    }

    /**
     * Builds the rating dialog. The five-star and feedback buttons both store praise value 4; "no
     * thanks" stores 1 only while the value is still 0, so it never overwrites an earlier choice.
     * The dismiss listener is attached only if one is given.
     */
    public static void showPraiseDialog(final Context context, DialogInterface.OnDismissListener listener) {
        final Dialog dialog = new Dialog(context, R.style.updateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.view_show_praise, null);
        dialog.setContentView(view);

        //5分好评
        View rlFiveStar = view.findViewById(R.id.rl_btn_five_star);
        rlFiveStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.setPraiseValue(context, 4);
                AppTools.openStorePage(context);
                dialog.dismiss();
            }
        });

        //camera提意见
        View rlCamera = view.findViewById(R.id.rl_btn_give_advise);
        rlCamera.setOnClickListener(v -> {
            AppConfig.setPraiseValue(context, 4);
            AppTools.shareAppLogs(context);
            dialog.dismiss();
        });

        //noThank
        View rlNothank = view.findViewById(R.id.rl_btn_no_thanks);
        rlNothank.setOnClickListener(v -> {
            if (AppConfig.getPraiseValue(context) == 0) {
                AppConfig.setPraiseValue(context, 1);
            }
            dialog.dismiss();
        });

        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }
        dialog.show();
    }

    /**
     * Thin wrapper over CommonDialog.Builder; each text, listener and the cancelable flag are
     * passed through as given, and the dialog is shown at once.
     */
    public static void showConfirmDialog(Context context, String title, String message, String confirmButtonText, DialogInterface.OnClickListener onConfirmListener, String cancelButtonText, DialogInterface.OnClickListener onCancelListener, DialogInterface.OnDismissListener onDismissListener, boolean cancelable) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(title).setMessage(message).setNegativeButton(cancelButtonText, onCancelListener)
                .setPositiveButton(confirmButtonText, onConfirmListener).setOnDismissListener(onDismissListener).setCancelable(cancelable);
        CommonDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 开启对应的组件
     */
    public static void enableComponent(Context context, String innerComponentName) {
        // The app version status is fetched with the flag true before the component is switched
        // on; DONT_KILL_APP keeps the running process alive while the change is applied.
        AppConfig.getAppVersionStatus(context, true);
        PackageManager p = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, innerComponentName);
        p.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * 每次调用累加好评计数，首次或计数达到5时弹出好评对话框
     */
    public static boolean showPraiseDialogIfNeeded(Context context, DialogInterface.OnDismissListener listener) {
        // The value is not advanced here, so while it stays 0 the dialog is shown on every call,
        // until one of its buttons stores a nonzero value.
        if (AppConfig.getPraiseValue(context) == 0) {
            showPraiseDialog(context, listener);
            return true;
        }
        // From 1 the calls store 2, 3 and 4, and the fourth call reaches 5, shows the dialog and
        // returns true. A value of 4 stored by a dialog button therefore shows it on the very next
        // call. At 5 or above nothing more happens.
        if (AppConfig.getPraiseValue(context) < 5) {
            int praiseValue = AppConfig.getPraiseValue(context) + 1;
            if (praiseValue == 5) {
                showPraiseDialog(context, listener);
                AppConfig.setPraiseValue(context, praiseValue);
                return true;
            }
            AppConfig.setPraiseValue(context, praiseValue);
        }
        return false;
    }

    /**
     * 关闭对应的组件
     */
    public static void disableComponent(Context context, String innerComponentName) {
        PackageManager p = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, innerComponentName);
        p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private static Uri uriToSharedImage(Context context, Uri uri) {
        Uri result = null;
        if (uri.getAuthority() != null) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(stream);
                result = saveBitmapToMedia(context, bmp);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    private static Uri saveBitmapToMedia(Context context, Bitmap bitmap) {
        Uri uri_path = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        // Inserts the bitmap into the shared image collection titled "ShareImg"; insertImage
        // returns the new content URI as a string, or null or empty on failure, which maps to a
        // null Uri.
        String insertUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "ShareImg", null);
        if (!TextUtils.isEmpty(insertUrl)) {
            uri_path = Uri.parse(insertUrl);
        }
        return uri_path;
    }

    /**
     * Posted to the parent so the hit rectangle is read after layout; the parent then forwards
     * touches that land up to extraPx outside bigView on each side.
     */
    public static void expandTouchArea(final View bigView, final int extraPx) {
        if (bigView == null) {
            return;
        }

        // The parent must be a View; bigView must already be attached to one when this is called.
        final View smallView = (View) bigView.getParent();
        smallView.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                bigView.getHitRect(bounds);
                bounds.top -= extraPx;
                bounds.bottom += extraPx;
                bounds.left -= extraPx;
                bounds.right += extraPx;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, bigView);
                // A parent holds a single TouchDelegate, so enlarging a second child of the same
                // parent replaces the first child's enlarged area.
                smallView.setTouchDelegate(touchDelegate);
            }
        });
    }

    /**
     * Used to decide whether an intent carries an image to open: true only for the VIEW, SEND and
     * EDIT actions, matching the branches in getFilePathFromIntent.
     */
    public static boolean isViewOrSendIntent(Intent intent) {
        final String action = intent.getAction();
        return Intent.ACTION_VIEW.equals(action)
                || Intent.ACTION_SEND.equals(action)
                || Intent.ACTION_EDIT.equals(action);
    }

    /**
     * Returns a path only if that file exists on disk, otherwise null. The URI comes from the
     * intent data for VIEW and EDIT, or from EXTRA_STREAM for SEND.
     */
    public static String getFilePathFromIntent(Intent intent, Activity activity) {
        final String action = intent.getAction();
        Uri uri = null;
        if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_EDIT.equals(action)) {
            uri = intent.getData();
        } else if (Intent.ACTION_SEND.equals(action)) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }

        if (uri != null) {
            String result = "";
            try {
                result = UriUtils.getPath(activity, uri);
            } catch (Throwable t) {
                LogUtils.logThrowableOnly(logTag, t);
            }

            // When the URI cannot be mapped to a path, the image is decoded and inserted into
            // MediaStore, and the new entry's path is used instead. This can leave a new image in
            // the user's gallery.
            if (TextUtils.isEmpty(result)) {
                Uri newUri = AppTools.uriToSharedImage(activity, uri);
                if (newUri != null) {
                    result = UriUtils.getPath(activity, newUri);
                }
            }

            String imagePath = result;

            if (imagePath == null && uri != null && !TextUtils.isEmpty(uri.getScheme()) && uri.getScheme().equals("file")) {
                imagePath = uri.getPath();
            }

            if (imagePath != null && new File(imagePath).exists()) {
                return imagePath;
            }
        }

        return null;
    }

    /**
     * sysfs file with cpu0's maximum frequency in kHz, read by getCpuMaxFreqKhz.
     */
    private static final String cpuMaxFreqPath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    /**
     * The AssetManager used at the last native init; null until the first successful initLibrary
     * call.
     */
    private static AssetManager cachedAssets = null;

    /**
     * Returns false for a null context or when the context's AssetManager is the one already used.
     * Otherwise it runs the native init with the native library directory, records the new
     * AssetManager and returns true.
     */
    public static boolean initLibrary(Context context) {
        if (context == null) {
            return false;
        }

        AssetManager newAssets = context.getAssets();

        LogUtils.logVerbose(logTag, "current asset is :" + newAssets + ", ole assetManager :" + cachedAssets);

        // On the first call, or when the AssetManager has changed, execution falls through to the
        // native init below.
        if (cachedAssets == null) {
            //cold launch
        } else {
            if (newAssets == cachedAssets) {
                return false;
            } else {
                //re-init native
            }
        }

        JNIConfig.instance().ndkInit(context, FileNameUtil.getNativeLibDir());
        cachedAssets = newAssets;
        return true;
    }

    public static String getGoogleAdsId() {
        return AppConfig.getPrefs().getString("google_ads_original_id", "");
    }
}
