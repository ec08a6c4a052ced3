/*
 * Room type converters that store a List<String> column as Gson JSON text and read it back; each
 * call builds a new Gson instance.
 */
package com.evrizo.mobile.android.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converters {
    @TypeConverter
    fun toJsonString(value: List<String>): String
    {
        val converted: String = Gson().toJson(value,
            object : TypeToken<List<String?>?>() {}.type)
        return converted
    }

    @TypeConverter
    fun fromJsonString(value: String): List<String> {
        val converted: List<String> = Gson().fromJson(value,
            object : TypeToken<List<String>>() {}.type)
        return converted
    }
}
