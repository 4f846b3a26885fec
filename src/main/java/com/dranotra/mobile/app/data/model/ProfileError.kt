/*
 * Holds an error's type, detail, code, integer status and nullable extra info.
 */
package com.dranotra.mobile.app.data.model

class ProfileError(val type: String,
                      val detail: String,
                      val error_code : String,
                      val error_info : ProfileErrorInfo?,
                      val status_code : Int) {

}
