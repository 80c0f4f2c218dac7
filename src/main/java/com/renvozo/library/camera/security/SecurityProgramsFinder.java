/*
 * Reads an XML resource listing security programs and returns those that apply to this device and,
 * when they name a package, are installed. findSecurityPrograms walks the parser to the root
 * element, then passes each SecurityProgram element's attributes to parseSecurityProgram. That
 * method matches brand and manufacturer against Build, scans the installed packages and builds an
 * MTCamera.SecurityProgram with an intent to open. The work is synchronous and queries the package
 * manager once for each element that names a package.
 */
package com.renvozo.library.camera.security;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.XmlRes;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.R;
import com.renvozo.library.camera.util.CameraLog;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 从xml中查找已安装的安全防护软件。</p>
 * <b>会遍历已安装的所有apk包。</b>
 */
public class SecurityProgramsFinder {
    private static final String TAG_SECURITY_PROGRAMS = "SecurityPrograms";
    private static final String TAG_SECURITY_PROGRAM = "SecurityProgram";
    /**
     * Holds the application context rather than the one passed in, so the finder does not keep a
     * shorter-lived context alive.
     */
    private Context context;

    public SecurityProgramsFinder(Context context) {
        this.context = context.getApplicationContext();
    }

    @Nullable
    private MTCamera.SecurityProgram parseSecurityProgram(@NonNull AttributeSet attrs) {
        MTCamera.SecurityProgram securityProgram;
        // Resolves the element's attributes against the MTCameraSecurityProgram styleable; the
        // array is recycled at the end, so every attribute is read first.
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MTCameraSecurityProgram);
        String name = styledAttributes.getString(R.styleable.MTCameraSecurityProgram_name);
        String packageName = styledAttributes.getString(R.styleable.MTCameraSecurityProgram_packageName);
        String brand = styledAttributes.getString(R.styleable.MTCameraSecurityProgram_brand);
        String manufacturer = styledAttributes.getString(R.styleable.MTCameraSecurityProgram_manufacturer);
        String type = styledAttributes.getString(R.styleable.MTCameraSecurityProgram_type);
        String value = styledAttributes.getString(R.styleable.MTCameraSecurityProgram_value);
        // An empty brand matches any device. Otherwise the brand must equal Build.BRAND, ignoring
        // case. A manufacturer, if set, must also match Build.MANUFACTURER.
        boolean check = TextUtils.isEmpty(brand) || Build.BRAND.equalsIgnoreCase(brand);
        if (!TextUtils.isEmpty(manufacturer)) {
            check = check && Build.MANUFACTURER.equalsIgnoreCase(manufacturer);
        }
        // With a package name, a program is returned only if that package is installed and the
        // device check passed; otherwise the result is null.
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            securityProgram = null;
            for (PackageInfo info : pm.getInstalledPackages(0)) {
                // The check is tested inside the loop, so a failed device check lets the loop
                // finish with null.
                if (packageName.equals(info.packageName) && check) {
                    // A missing name falls back to the installed app's label.
                    if (TextUtils.isEmpty(name)) {
                        name = info.applicationInfo.loadLabel(pm).toString();
                    }
                    int version = info.versionCode;
                    String versionName = info.versionName;
                    Intent intent = pm.getLaunchIntentForPackage(info.packageName);
                    // With no launcher entry, the intent opens the details settings page for this
                    // app's own package (context.getPackageName()).
                    if (intent == null) {
                        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                    }
                    securityProgram = new MTCamera.SecurityProgram(name, intent, version, versionName, packageName, brand, manufacturer, type, value);
                    break;
                }
            }
        } else {
            // Without a package name nothing is looked up: a passing device check alone gives a
            // program with version 0 and no version name.
            securityProgram = null;
            if (check) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                securityProgram = new MTCamera.SecurityProgram(name, intent, 0, null, packageName, brand, manufacturer, type, value);
            }
        }
        styledAttributes.recycle();
        return securityProgram;
    }

    /**
     * 从xml中寻找已知的安全防护产品。</p>
     * <b>此方法会遍历所有存在的安全防护产品，采用同步查询。</b>
     *
     * @param resourceId xml内容。
     * @return 存在的产品。
     */
    @Nullable
    public List<MTCamera.SecurityProgram> findSecurityPrograms(@XmlRes int resourceId) {
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(resourceId);
            // attrs reads from the parser itself, so it reflects whichever tag the parser is on
            // when parseSecurityProgram uses it.
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) ;
            // The loop above stops at the first start tag or at document end; a root other than
            // SecurityPrograms, or none, returns null.
            if (!TAG_SECURITY_PROGRAMS.equals(parser.getName())) {
                return null;
            }
            List<MTCamera.SecurityProgram> securityPrograms = new ArrayList<>();
            int position;
            // Each SecurityProgram start tag at any depth is parsed and other events are skipped;
            // programs that don't apply are dropped, so the list may be empty.
            while ((position = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (position != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals(TAG_SECURITY_PROGRAM)) {
                    MTCamera.SecurityProgram program = parseSecurityProgram(attrs);
                    if (program != null) {
                        securityPrograms.add(program);
                    }
                }
            }
            return securityPrograms;
        } catch (Exception e) {
            // Any parse or lookup failure ends the search with null, not a partial list.
            e.printStackTrace();
            if (CameraLog.isEnabled()) {
                CameraLog.log("SecurityProgramsFinder", "Failed to find doubtful security guards: " + e.getMessage());
            }
        }
        return null;
    }
}
