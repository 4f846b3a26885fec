// Stand-in for FragNav's FragNavLogger (com.ncapdevi.fragnav, see FragNavController.kt).
package com.ncapdevi.fragnav

interface FragNavLogger {
    fun error(message: String, throwable: Throwable)
}
