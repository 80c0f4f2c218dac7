/*
 * Gathers hardware and build details of the running Android device from platform constants, system
 * properties and system services reached through the Context passed in. Each getter works on its
 * own, and getAllDeviceInfo calls most of them to fill one map keyed by the companion's KEY_
 * constants. Storage sizes come from StatFs on the data directory, which is resolved once when the
 * companion loads, and RAM comes from ActivityManager or /proc/meminfo; these byte counts are
 * converted to binary megabytes or gigabytes. The default display is fetched once in the
 * constructor for getRefreshRate, while getResolution asks the WindowManager again on every call.
 */
package com.renvozo.library.deviceinfo

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.pm.FeatureInfo
import android.os.Build
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import androidx.annotation.RequiresPermission
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

class DeviceInfo(private val appContext: Context) {

    /**
     * Default display captured at construction; only getRefreshRate reads it, so later display
     * changes are not picked up here.
     */
    private val display: Display

    init {

        val wm =
                appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        this.display = wm.defaultDisplay
    }

    fun getResolution(): Array<Int> {
        val screenResolution = DisplayMetrics()

        // The nullable cast lets a missing service fall through, leaving both DisplayMetrics sizes
        // at their default of 0.
        val windowManager = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager?

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Real metrics give the full physical display size; getMetrics on older releases may
            // leave out areas taken by system decoration.
            windowManager?.defaultDisplay?.getRealMetrics(screenResolution)
        } else {
            windowManager?.defaultDisplay?.getMetrics(screenResolution)
        }

        val screenWidth: Int = screenResolution.widthPixels
        val screenHeight: Int = screenResolution.heightPixels

        // Index 0 is the width and index 1 the height, in pixels.
        return arrayOf(screenWidth, screenHeight)
    }

    fun getTotalStorageGb(): Float {
        val total: Float = convertToGb(getTotalInternalStorage())
        return total
    }

    fun getTotalRamMb(): Float {
        val total: Float = convertToMb(getTotalRam())
        return total
    }

    fun getAvailableStorageGb(): Float {
        val total: Float = convertToGb(getAvailableInternalStorage())
        return total
    }

    /**
     * Binary units: 1,073,741,824 bytes gives 1.0, and 64,000,000,000 bytes gives about 59.6.
     */
    fun convertToGb(value: Long): Float {
        return value / 1024f / 1024f / 1024f
    }

    /**
     * Binary units: 4,294,967,296 bytes gives 4096.0.
     */
    fun convertToMb(value: Long): Float {
        return value / 1024f / 1024f
    }

    /**
     * @return All the device specific information in a map with all the property name as
     *     key, and property value as the map value.
     */
    @Suppress("ComplexMethod")
    fun getAllDeviceInfo(): Map<String, Any> {
        // Values have mixed types: arrays for resolution, ABIs and features, Float for RAM and
        // storage, Int for cores, SDK level and density, and Strings for most others. The IMEI is
        // not put in the map, so no phone permission is needed here.
        val resultMap: MutableMap<String, Any> = HashMap()
        resultMap[KEY_DEVICE] = Build.DEVICE
        resultMap[KEY_RESOLUTION] = getResolution()
        resultMap[KEY_RAM] = getTotalRamMb()
        resultMap[KEY_KERNEL] = System.getProperty("os.version")
        resultMap[KEY_CPU_CORES] = Runtime.getRuntime().availableProcessors()
        resultMap[KEY_ABI] = getSupportedAbis()
        resultMap[KEY_MANUFACTURER] = Build.MANUFACTURER
        resultMap[KEY_MODEL] = Build.MODEL
        resultMap[KEY_SDK_INT] = Build.VERSION.SDK_INT
        resultMap[KEY_DENSITY] = getDensity()
        resultMap[KEY_REFRESH_RATE] = getRefreshRate()
        resultMap[KEY_PRODUCT] = Build.PRODUCT
        resultMap[KEY_BOARD] = Build.BOARD
        resultMap[KEY_JAVA_VM_VERSION] = System.getProperty("java.vm.version")

        resultMap[KEY_BASEBAND] = getBaseband()

        resultMap[KEY_SERIAL] = Build.SERIAL

        resultMap[KEY_INCREMENTAL] = Build.VERSION.INCREMENTAL
        resultMap[KEY_FINGERPRINT] = Build.FINGERPRINT

        // Features and both storage figures are queried afresh on each call, so this map reflects
        // the moment it is built.
        resultMap[KEY_DEVICE_FEATURES] = getDeviceFeatures()
        resultMap[KEY_INTERNAL_STORAGE] = getTotalStorageGb()
        resultMap[KEY_AVAILABLE_INTERNAL_STORAGE] = getAvailableStorageGb()
        return resultMap
    }

    fun getCpuCores(): Int {
        return Runtime.getRuntime().availableProcessors()
    }

    fun getBaseband(): String {
        try {
            // SystemProperties is reached through reflection and its static get(key, default) is
            // looked up by signature.
            val c = Class.forName("android.os.SystemProperties")
            if (c != null) {
                // A null receiver is passed because the invoked method is static.
                val instance: Any? = null
                val method = c.getMethod("get", String::class.java, String::class.java)
                // The second argument is what the property read returns when the key is unset.
                return method.invoke(instance, "gsm.version.baseband", "no message")
                    .toString()
            }
        } catch (e: Exception) {
            // Do nothing here.
        }
        // Reached when reflection throws, such as when the class or method cannot be found or
        // accessed.
        return ""
    }

    fun getBoard(): String {
        return Build.BOARD
    }

    fun getContext(): Context {
        return appContext
    }

    fun getDensity(): Int {
        val displayMetrics: DisplayMetrics = appContext.resources.displayMetrics
        return displayMetrics.densityDpi
    }

    fun getDevice(): String {
        return Build.DEVICE
    }

    fun getDeviceFeatures(): Array<String?> {
        val systemFeatures: Array<FeatureInfo> = appContext.packageManager.getSystemAvailableFeatures()
        // Sized to the feature count; an entry can hold null because FeatureInfo uses a null name
        // for the OpenGL ES version entry.
        val featureList: Array<String?> = arrayOfNulls<String>(systemFeatures.size)
        for (i in systemFeatures.indices) {
            featureList[i] = systemFeatures[i].name
        }
        return featureList
    }

    /**
     * Returns the data directory.
     */

    fun getDataDirectory(): File {
        return DATA_DIRECTORY
    }

    fun getFingerprint(): String {
        return Build.FINGERPRINT
    }

    @Suppress("DEPRECATION")
    fun getAvailableInternalStorage(): Long {
        // Counts only blocks available to apps, so the result can be lower than the raw free
        // space.
        val stat = StatFs(getDataDirectory().path)
        // The Long accessors exist from API 18; older Int values are widened first so the
        // multiplication runs in Long, e.g. 15,000,000 blocks of 4096 bytes is 61,440,000,000
        // bytes, beyond Int range.
        val blockSize =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) stat.blockSizeLong else stat.blockSize.toLong()
        val availableBlocks =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) stat.availableBlocksLong else stat.availableBlocks.toLong()
        return availableBlocks * blockSize
    }

    @Suppress("DEPRECATION")
    fun getTotalInternalStorage(): Long {
        // Same block arithmetic as getAvailableInternalStorage, but using the total block count,
        // so the result is the whole partition size.
        val stat = StatFs(getDataDirectory().path)
        val blockSize =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) stat.blockSizeLong else stat.blockSize.toLong()
        val totalBlocks =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) stat.blockCountLong else stat.blockCount.toLong()
        return totalBlocks * blockSize
    }

    // Total RAM in bytes; older releases read the first line of /proc/meminfo.
    fun getTotalRam(): Long {
        // Stays 0 when the service is missing or the file cannot be read.
        var totalRam: Long = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            val memInfo = ActivityManager.MemoryInfo()
            (appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?)?.getMemoryInfo(
                    memInfo)
            // totalMem is already in bytes, so no scaling is applied on this path.
            totalRam = memInfo.totalMem
        } else {
            var reader: RandomAccessFile? = null
            try {
                reader = RandomAccessFile("/proc/meminfo", "r")
                val load: String = reader.readLine()
                // Strips every non-digit, e.g. "MemTotal: 2048000 kB" becomes "2048000", which
                // times 1024 gives 2,097,152,000 bytes.
                val value: String = load.replace("\\D+".toRegex(), "")
                // /proc/meminfo reports the size in kB
                totalRam = value.toInt().toLong() * KILOBYTE
            } catch (exception: IOException) {
            } finally {
                // Closing in finally releases the file handle even when reading throws.
                try {
                    reader?.close()
                } catch (ignored: IOException) {
                } // Ignore this error
            }
        }
        return totalRam
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    fun getImei(): String {
        val telephonyManager =
                appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // A null device ID is turned into an empty string.
        return telephonyManager.deviceId ?: ""
    }

    fun getIncremental(): String {
        return Build.VERSION.INCREMENTAL
    }

    fun getJavaVmVersion(): String? {
        return System.getProperty("java.vm.version")
    }

    fun getKernelVersion(): String? {
        return System.getProperty("os.version")
    }

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    fun getModel(): String {
        return Build.MODEL
    }

    fun getProduct(): String {
        return Build.PRODUCT
    }

    /**
     * Returns the device refresh rate.
     */
    fun getRefreshRate(): Any {
        // Refresh rate in hertz as a Float, returned typed as Any.
        return display.refreshRate
    }

    fun getSdkInt(): Int {
        return Build.VERSION.SDK_INT
    }

    fun getSerial(): String {
        return Build.SERIAL
    }

    fun getSupportedAbis(): Array<String> {
        // SUPPORTED_ABIS is ordered by preference; older releases report only the single primary
        // ABI.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Build.SUPPORTED_ABIS
        } else {
            @Suppress("DEPRECATION")
            arrayOf(Build.CPU_ABI)
        }
    }

    companion object {
        const val KEY_DEVICE = "Device"
        const val KEY_RESOLUTION = "Resolution"
        const val KEY_RAM = "Ram"
        const val KEY_KERNEL = "Kernel"
        const val KEY_CPU_CORES = "CPUCores"
        const val KEY_ABI = "ABI"
        const val KEY_MANUFACTURER = "Manufacturer"
        const val KEY_MODEL = "Model"
        const val KEY_SDK_INT = "SDKInt"
        const val KEY_DENSITY = "Density"
        const val KEY_REFRESH_RATE = "RefreshRate"
        const val KEY_PRODUCT = "Product"
        const val KEY_BOARD = "Board"
        const val KEY_JAVA_VM_VERSION = "JavaVMVersion"
        const val KEY_BASEBAND = "Baseband"
        const val KEY_SERIAL = "Serial"
        const val KEY_INCREMENTAL = "Incremental"
        const val KEY_FINGERPRINT = "Fingerprint"
        const val KEY_DEVICE_FEATURES = "DeviceFeatures"
        const val KEY_INTERNAL_STORAGE = "InternalStorage"
        const val KEY_AVAILABLE_INTERNAL_STORAGE = "AvailableInternalStorage"
        const val KEY_IMEI: String = "IMEI"
        private const val KILOBYTE: Int = 1024
        private const val ANDROID_DATA_VAR: String = "ANDROID_DATA"
        /**
         * Resolved once when the class loads: the ANDROID_DATA environment variable if set,
         * otherwise /data.
         */
        private val DATA_DIRECTORY: File = lookupDirectory(ANDROID_DATA_VAR, "/data")

        /**
         * Returns a File for the environment variable's value, or for the fallback path when that
         * variable is not set.
         */
        private fun lookupDirectory(env: String, path: String): File {
            val dir = System.getenv(env)
            return if (dir == null) {
                File(path)
            } else {
                File(dir)
            }
        }
    }
}
