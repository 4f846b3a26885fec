/*
 * Wraps one private preferences file, named after the package, with typed getters and puts. Each
 * change goes through its own editor and is applied in the background, while reads made right
 * after already see the new value.
 */
package com.dranotra.mobile.app.common.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's default shared preferences; every put is applied at once.
 */
class SharedPreferencesWrapper(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun getString(key: String, defaultValue: String?): String? = preferences.getString(key, defaultValue)

    fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    fun remove(key: String) = preferences.edit().remove(key).apply()

    /**
     * Takes the matching keys from a snapshot of all entries and removes them in one edit, applied
     * together.
     */
    fun removeStartingWith(prefix: String) =
        preferences.edit().apply { preferences.all.keys.filter { it.startsWith(prefix) }.forEach { remove(it) } }.apply()

    fun clear() = preferences.edit().clear().apply()
}
