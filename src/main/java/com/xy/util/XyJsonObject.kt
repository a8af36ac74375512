/*
 * Extends JSONObject so that a null key is replaced by the empty key, and its Ex getters return a
 * default instead of throwing when the value is missing or cannot be converted.
 */
package com.xy.util

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class XyJsonObject : JSONObject
{

    constructor() : super()

    constructor(json: String?) : super(json ?: "")

    // Unlike the other Ex getters, this one swallows any Exception, not only JSONException.
    @JvmOverloads
    fun getIntEx(name: String?, defVal: Int = 0): Int {

        try {
            return super.getInt(name ?: "")
        } catch (e: Exception) {

        }
        return defVal
    }

    @JvmOverloads
    fun getLongEx(name: String?, defVal: Long = 0): Long {
        try {
            return super.getLong(name ?: "")
        } catch (e: JSONException) {

        }
        return defVal
    }

    @JvmOverloads
    fun getStringEx(name: String?, defVal: String = ""): String {
        try {
            return super.getString(name ?: "")
        } catch (e: JSONException) {

        }
        return defVal
    }

    @JvmOverloads
    fun getDoubleEx(name: String?, defVal: Double = 0.0): Double {
        try {
            return super.getDouble(name ?: "")
        } catch (e: JSONException) {

        }
        return defVal
    }

    @JvmOverloads
    fun getBooleanEx(name: String?, defVal: Boolean = false): Boolean {
        try {
            return super.getBoolean(name ?: "")
        } catch (e: JSONException) {

        }
        return defVal
    }

    // This getter and the two below still throw JSONException when the key is absent or its value
    // has the wrong type.
    fun getEx(name: String?): Any {
        return super.get(name ?: "")
    }

    fun getXyJsonObject(name: String?): XyJsonObject {
        // Serializing and reparsing yields an independent copy, so edits to the result do not
        // reach this object.
        return XyJsonObject(super.getJSONObject(name ?: "").toString())
    }

    fun getJSONArrayEx(name: String?): JSONArray {
        return super.getJSONArray(name ?: "")
    }
}
