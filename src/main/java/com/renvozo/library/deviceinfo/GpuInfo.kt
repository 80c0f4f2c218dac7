/*
 * Collects GPU details: renderer, vendor and extension strings from an EGL context, the OpenGL ES
 * version from the activity manager, the kgsl devfreq governor, and a "min-max" clock range. The
 * clock range comes from getGpuFreq, which tries six sysfs or procfs sources in a fixed order and
 * stops at the first non-empty answer. Each file reader closes its stream in a finally block and
 * turns exceptions into an empty string. Nothing is cached between calls, and methods marked
 * WorkerThread do blocking file or GL work.
 */
package com.renvozo.library.deviceinfo

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ConfigurationInfo
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.renvozo.library.deviceinfo.gl.GlConfig
import com.renvozo.library.deviceinfo.gl.GlSurfaceRunner
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.opengles.GL10

/**
 * Holds the Context only for getGlVersion; every other method reads GL state or files directly.
 */
internal class GpuInfo(private val context: Context) {

    /**
     * Returns the GL10 of the EGL context current on the calling thread, or null when that context
     * is null or EGL_NO_CONTEXT.
     */
    private fun getGl10(): GL10? {
        val egl = EGLContext.getEGL() as EGL10
        val context = egl.eglGetCurrentContext() ?: return null
        if (context == EGL10.EGL_NO_CONTEXT) return null
        return context.gl as GL10
    }

    @WorkerThread
    fun getGpuInfo(): Map<String, Any> {
        var extensions = listOf<String>()
        val glConfig = GlConfig.Builder()
            .build()
        // The runner is created for a 1x1 surface and started before any GL query. It is stopped,
        // and the config released, only after the strings are read.
        val glRunner = GlSurfaceRunner(glConfig, 1, 1)
        glRunner.start()

        var gl10: GL10? = null
        var glVersion: String = ""
        var glExtensions: String = ""

        // If no context is current on this thread, the result holds two empty strings and an empty
        // extension list.
        var gl: GL10? = getGl10()
        if (gl != null) {
            gl10 = gl
            // The renderer string is stored in glVersion and the vendor string in glExtensions;
            // the returned map keys them as GL_RENDERER_KEY and VENDOR_KEY respectively.
            glVersion = gl10.glGetString(GL10.GL_RENDERER)
            glExtensions = gl10.glGetString(GL10.GL_VENDOR)
            // The extension string is split on runs of whitespace, so "GL_A  GL_B" gives [GL_A,
            // GL_B].
            extensions = gl10.glGetString(GL10.GL_EXTENSIONS).split(Regex("\\s+"))
        }

        glRunner.stop()
        glConfig.release()

        // A new map is built on each call; its values are Strings except for the extension List.
        return hashMapOf<String, Any>(
            GL_RENDERER_KEY to glVersion,
            VENDOR_KEY to glExtensions,
            EXTENSIONS_KEY to extensions
        )
    }

    fun getGlVersion(): String {
        // A null service yields an empty string rather than an exception.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val glVersion: String = if (activityManager != null) {
            val info: ConfigurationInfo = activityManager.deviceConfigurationInfo
            info.glEsVersion
        } else {
            ""
        }

        return glVersion
    }

    @WorkerThread
    fun getGovernor(): String {
        val filepathFreq = "/sys/class/kgsl/kgsl-3d0/devfreq/governor"
        val fileFreq = File(filepathFreq)
        var governor: String = ""

        // Only the first line is kept; a missing, unreadable or empty file, or any read exception,
        // leaves the result empty.
        if (fileFreq.exists() && fileFreq.canRead()) {
            var bRead: BufferedReader? = null
            try {
                bRead = BufferedReader(InputStreamReader(FileInputStream(fileFreq), Charsets.UTF_8), 8 * 1024)
                governor = bRead.readLine() ?: ""
            } catch (e: Exception) {} finally {
                try { bRead?.close() } catch (e: IOException) { }
            }
        }

        return governor
    }

    /**
     * Tries the known GPU frequency sources in turn and returns the first non-empty "min-max" range.
     */
    @WorkerThread
    fun getGpuFreq(): String {
        var gpuFreqStr: String

        // Sources are tried in this order: kgsl min/max files, generic devfreq, gpusysfs, the
        // procfs OPP dump, the Mali parameter, and last the kgsl available-frequency list. The
        // first non-empty string wins even if a later source would report a different range.
        gpuFreqStr = getGpuClockSpeedFromKgslDevfreq()
        if (!TextUtils.isEmpty(gpuFreqStr)) {
            return gpuFreqStr
        }

        gpuFreqStr = getGpuClockSpeedFromSysClassDevfreq()
        if (!TextUtils.isEmpty(gpuFreqStr)) {
            return gpuFreqStr
        }

        gpuFreqStr = getGpuClockSpeedFromSysDevicesPlatform()
        if (!TextUtils.isEmpty(gpuFreqStr)) {
            return gpuFreqStr
        }

        gpuFreqStr = getGpuClockSpeedFromProcGpufreq()
        if (!TextUtils.isEmpty(gpuFreqStr)) {
            return gpuFreqStr
        }

        gpuFreqStr = getGpuClockSpeedFromMaliParameters()
        if (!TextUtils.isEmpty(gpuFreqStr)) {
            return gpuFreqStr
        }

        gpuFreqStr = getGpuFreqFromAvailableList()
        if (!TextUtils.isEmpty(gpuFreqStr)) {
            return gpuFreqStr
        }

        // Reached only when every source gave an empty string, so the result here is empty.
        return gpuFreqStr
    }

    /**
     * Builds "min-max" from the first line of each file, each trimmed of spaces and control
     * characters; "257000000\n" and "710000000\n" give "257000000-710000000". Both files must
     * exist and be readable or the result is empty. If the min file has no line, only the max
     * value is returned; if the max file has no line, the result ends with "-".
     */
    private fun getGpuClockSpeedFromFiles(filepathMin: String, filepathMax: String): String {
        val fileMin = File(filepathMin)
        val fileMax = File(filepathMax)
        val freqText = StringBuilder("")

        if (fileMin.exists() && fileMin.canRead() && fileMax.exists() && fileMax.canRead()) {

            var bReadMin: BufferedReader? = null
            var bReadMax: BufferedReader? = null

            try {
                bReadMin = BufferedReader(InputStreamReader(FileInputStream(fileMin), Charsets.UTF_8), 8 * 1024)
                bReadMax = BufferedReader(InputStreamReader(FileInputStream(fileMax), Charsets.UTF_8), 8 * 1024)

                var text = bReadMin.readLine()
                if (text != null) {
                    freqText.append(text.trim { it <= ' ' }).append("-")
                }

                text = bReadMax.readLine()
                if (text != null) {
                    freqText.append(text.trim { it <= ' ' })
                }
            } catch (e: Exception) {
            } finally {
                try {
                    bReadMin?.close()
                    bReadMax?.close()
                } catch (e: IOException) { }
            }
        }

        return freqText.toString()
    }

    /**
     * Reads min_freq and max_freq under the kgsl-3d0 devfreq directory; the values are returned as
     * written, with no unit conversion.
     */
    private fun getGpuClockSpeedFromKgslDevfreq(): String {
        val filepathMin = "/sys/class/kgsl/kgsl-3d0/devfreq/min_freq"
        val filepathMax = "/sys/class/kgsl/kgsl-3d0/devfreq/max_freq"
        var freqText: String

        freqText = getGpuClockSpeedFromFiles(filepathMin, filepathMax)

        return freqText
    }

    /**
     * Same min/max pairing, using the generic devfreq gpufreq node.
     */
    private fun getGpuClockSpeedFromSysClassDevfreq(): String {
        val filepathMin = "/sys/class/devfreq/gpufreq/min_freq"
        val filepathMax = "/sys/class/devfreq/gpufreq/max_freq"
        var freqText: String

        freqText = getGpuClockSpeedFromFiles(filepathMin, filepathMax)

        return freqText
    }

    /**
     * Same min/max pairing, using the gpusysfs clock files.
     */
    private fun getGpuClockSpeedFromSysDevicesPlatform(): String {
        val filepathMin = "/sys/devices/platform/gpusysfs/gpu_min_clock"
        val filepathMax = "/sys/devices/platform/gpusysfs/gpu_max_clock"
        var freqText: String

        freqText = getGpuClockSpeedFromFiles(filepathMin, filepathMax)

        return freqText
    }

    /**
     * Joins all lines with no separator, splits on commas, and returns the first and last entries
     * as written, without sorting or trimming each entry; "100,200,300" gives "100-300". Fewer
     * than two entries, a blank or missing file, or any exception gives an empty string.
     */
    private fun getGpuFreqFromAvailableList(): String {
        val filepath = "/sys/class/kgsl/kgsl-3d0/gpu_available_frequencies"
        var freqText: String = ""
        val file = File(filepath)
        var bRead: BufferedReader? = null
        var text: String?
        val minMaxList = mutableListOf<String>()
        var minFreq: String = ""
        var maxFreq: String = ""

        try {
            if (file.exists() && file.canRead()) {
                bRead = BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8), 8 * 1024)
                freqText = ""

                text = bRead.readLine()
                while (text != null) {
                    freqText = freqText + text
                    text = bRead.readLine()
                }

                if (!freqText.isNullOrBlank()) {
                    val list = freqText.trim().split(",")

                    // Frequencies are listed as a comma-separated sequence; keep its first and last entries
                    if (list.size > 1) {
                        minMaxList.add(list[0])
                        minMaxList.add(list[list.size - 1])
                        minFreq = minMaxList[0]
                        maxFreq = minMaxList[1]

                        freqText = minFreq + "-" + maxFreq
                    } else {
                        freqText = ""
                    }
                } else {
                    freqText = ""
                }
            }
        } catch (e: Exception) {
            freqText = ""
        } finally {
            try { bRead?.close() } catch (e: IOException) {}
        }

        return freqText
    }

    /**
     * Collects the first "freq = N" match on each line as an Int, sorts the values and returns
     * smallest-largest; lines with freq = 800000 and freq = 300000 give "300000-800000". At least
     * two matches are needed. A value too large for Int throws, is caught, and leaves the builder
     * empty.
     */
    private fun getGpuClockSpeedFromProcGpufreq(): String {
        val filepath = "/proc/gpufreq/gpufreq_opp_dump"
        val file = File(filepath)
        var bRead: BufferedReader? = null
        val minMaxList = mutableListOf<Int>()
        var minFreq: Int = 0
        var maxFreq: Int = 0
        var isFileExists = false
        var builder = StringBuilder("")

        if (file.exists() && file.canRead()) {
            isFileExists = true
        }

        if (isFileExists) {
            try {
                bRead = BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8), 8 * 1024)
                var text: String?

                text = bRead.readLine()
                // Group 2 captures the digits, and at least one whitespace character must stand on
                // each side of '='.
                val freqRegex: Pattern = Pattern.compile("(freq)\\s+=\\s+(\\d+)")

                if (text != null) {
                    while (text != null) {
                        val matcher: Matcher = freqRegex.matcher(text)
                        if (matcher.find()) {
                            val freq = matcher.group(2).toInt()
                            minMaxList.add(freq)
                        }

                        text = bRead.readLine()
                    }
                }

                if (minMaxList.size > 1) {
                    // Sorting makes the result independent of the order in which the dump lists
                    // its entries.
                    minMaxList.sort()
                    minFreq = minMaxList[0]
                    maxFreq = minMaxList[minMaxList.size - 1]

                    builder.append(minFreq).append("-").append(maxFreq)
                } else {
                    builder.setLength(0)
                }
            } catch (e: Exception) {
            } finally {
                try { bRead?.close() } catch (e: IOException) {}
            }
        }

        return builder.toString()
    }

    /**
     * Reads the whole file as one string, splits it on commas, drops trailing empty entries and
     * parses each entry as an Int, then sorts to pick min and max; "100,400,200" gives "100-400".
     * Any entry that is not a bare integer, such as " 200" after a space, throws and empties the
     * result. Fewer than two values also gives an empty string.
     */
    private fun getGpuClockSpeedFromMaliParameters(): String {
        val filepath = "/sys/module/mali/parameters/mali_dvfs"
        val file = File(filepath)
        var bRead: BufferedReader? = null
        val minMaxList = mutableListOf<Int>()
        var minFreq: Int = 0
        var maxFreq: Int = 0
        var isFileExists = false
        var builder = StringBuilder("")
        var halfStrBuffer = StringBuffer("")

        if (file.exists() && file.canRead()) {
            isFileExists = true
        }

        if (isFileExists) {
            try {
                bRead = BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8), 8 * 1024)
                var text: String?

                halfStrBuffer.setLength(0)
                text = bRead.readLine()
                while (text != null) {
                    halfStrBuffer.append(text)
                    text = bRead.readLine()
                }
                if (!TextUtils.isEmpty(halfStrBuffer)) {
                    val clockSpeedStr = halfStrBuffer.toString().trim { it <= ' ' }

                    clockSpeedStr.split(Regex(",")).dropLastWhile { it.isEmpty() }.toTypedArray().forEach {
                        minMaxList.add(it.toInt())
                    }
                }

                if (minMaxList.size > 1) {
                    minMaxList.sort()
                    minFreq = minMaxList[0]
                    maxFreq = minMaxList[minMaxList.size - 1]

                    builder.setLength(0)
                    builder.append(minFreq).append("-").append(maxFreq)
                } else {
                    builder.setLength(0)
                }
            } catch (e: Exception) {
            } finally {
                try { bRead?.close() } catch (e: IOException) {}
            }
        }

        return builder.toString()
    }

    /**
     * These are the keys of the map returned by getGpuInfo.
     */
    companion object {
        const val GL_RENDERER_KEY = "gl_renderer"
        const val VENDOR_KEY = "vendor"
        const val EXTENSIONS_KEY = "extensions"
    }

}
