/*
 * Reads CPU details from procfs and sysfs text files and from Build. Features and Hardware are
 * parsed together in one pass over /proc/cpuinfo and cached in fields. getFeatures and getHardware
 * trigger that pass only while their own field is blank, so a device lacking either line re-reads
 * the file on each call. Frequency and governor reads look at cpu0 only, and they return zeros or
 * an empty string when a file cannot be read or parsed.
 */
package com.renvozo.library.deviceinfo

import android.os.Build

import androidx.annotation.WorkerThread

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * Cpu信息
 */
internal class CpuInfo {

    //cpu特性
    private var features = ""

    //cpu硬件
    private var hardware = ""

    /**
     * 获取 Features/Hardware信息
     */
    private fun readCpuInfo(): String {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/cpuinfo"))
            var text = reader.readLine()
            while (text != null) {
                if (text.contains("Features")) {
                    // Takes the text after the first colon, up to any second colon. A later
                    // matching line overwrites an earlier one. A matching line with no colon
                    // throws, which ends the scan and keeps whatever was parsed so far.
                    features = text.split(":")[1].trim()
                } else if (text.contains("Hardware")) {
                    hardware = text.split(":")[1].trim()
                }
                text = reader.readLine()
            }
        } catch (e: Exception) {
        } finally {
            reader?.close()
        }
        return ""
    }

    /**
     * 获取CPU频率范围
     *
     * @return Float Array: [min, max]
     */
    @WorkerThread
    fun getCpuFrequencies(): Array<Float?> {
        val maxFreqFile = File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")
        val minFreqFile = File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq")
        var maxFreq = 0f
        var minFreq = 0f
        var fr: BufferedReader? = null
        var br: BufferedReader? = null
        try {
            //open the max and min freq files of cpu0
            br = BufferedReader(InputStreamReader(FileInputStream(maxFreqFile), Charsets.UTF_8), 8192)
            fr = BufferedReader(InputStreamReader(FileInputStream(minFreqFile), Charsets.UTF_8), 8192)

            //read the max freq cpu0
            maxFreq = br.readLine().toFloat()
            // Divides by 1000 until the value is below 100, so 1804800 becomes 1804.8 and then
            // 1.8048, and 300000 becomes 0.3.
            while (maxFreq >= 100) {
                maxFreq /= 1000
            }

            //read the min freq cpu0
            minFreq = fr.readLine().toFloat()
            while (minFreq >= 100) {
                minFreq /= 1000
            }
        } catch (e: Exception) {
        } finally {
            try {
                fr?.close()
                br?.close()
            } catch (e: IOException) {
            }
        }
        // The array holds min first, then max.
        return arrayOf(minFreq, maxFreq)
    }

    /**
     * 获取 Features 信息
     */
    @WorkerThread
    fun getFeatures(): String {
        if (features.isBlank()) {
            readCpuInfo()
        }
        return features
    }

    // 获取 cpu0 的调频策略
    @WorkerThread
    fun getScalingGovernor(): String {
        val file = File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor")
        if (file.exists() && file.canRead()) {
            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(FileReader(file))
                // Only the first line is returned. An empty file yields null, which fails the
                // non-null String declaration, is caught, and falls through to the empty result.
                val governor: String = reader.readLine()
                return governor
            } catch (e: Exception) {
            } finally {
                try {
                    reader?.close()
                } catch (e: IOException) {
                }
            }
        }
        return ""
    }

    /**
     * 获取硬件信息
     */
    @WorkerThread
    fun getHardware(): String {
        if (hardware.isBlank()) {
            readCpuInfo()
        }
        return hardware
    }

    fun getHardwareName(): String? {
        return Build.HARDWARE
    }

}
