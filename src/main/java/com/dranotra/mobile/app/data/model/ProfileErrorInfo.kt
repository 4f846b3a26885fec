/*
 * Pairs a nullable app name with a required set of platform URLs.
 */
package com.dranotra.mobile.app.data.model

class ProfileErrorInfo(val app_name : String?,
                       val urls : ProfileErrorUrl) {

}
