/*
 * Holds three URL strings, one each for Android, web and iOS.
 */
package com.dranotra.mobile.app.data.model

class ProfileErrorUrl(val android : String,
                      val web : String,
                      val ios : String) {

}
