package com.renvozo.library.devicelevellib.utils

import com.renvozo.library.devicelevellib.model.Cpu
import com.renvozo.library.devicelevellib.model.CpuDefaults
import org.json.JSONArray

object JsonUtils {

    /**
     * Parses a JSON array of CPU objects; throws if the text isn't an array or an element isn't an
     * object.
     */
    fun parseCpuList(jsonData: String): List<Cpu> {
        val jsonArray = JSONArray(jsonData)
        return List(jsonArray.length()) { i ->
            val obj = jsonArray.getJSONObject(i)
            // opt() yields null for a missing key and the safe cast maps JSON null to null, so the
            // elvis fallback covers both.
            Cpu(
                brand   = obj.opt("brand")     as? String ?: CpuDefaults.EMPTY,
                major   = obj.opt("major")     as? String ?: CpuDefaults.EMPTY,
                minor   = obj.opt("minor")     as? String ?: CpuDefaults.EMPTY,
                level   = obj.opt("level")     as? Int ?: 4,
                product = obj.opt("cpu_product") as? String ?: CpuDefaults.EMPTY
            )
        }
    }

    /**
     * getString coerces non-string elements to their string form.
     */
    fun parseStringArray(array: JSONArray): List<String> = List(array.length()) { i ->
        array.getString(i)
    }



}
