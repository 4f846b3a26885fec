/*
 * Models one answer option of a multiple-choice question. The mutable selected flag holds the
 * user's choice. Correctness is decided locally by rebuilding a digest from the option's own id
 * and comparing it with the hash read from the correct key.
 */
package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName
import java.security.MessageDigest

data class MultipleChoiceOptions(
    val id: String,
    val index: Int,
    @SerializedName("correct")
    val correctHash: String,
    val text: String,
    var selected: Boolean = false
) {
    fun isCorrect(): Boolean {
        return isHashTrue()
    }

    private fun md5(input: String): ByteArray {
        return MessageDigest.getInstance("MD5").digest(input.toByteArray())
    }

    private fun toHex(bytes: ByteArray): String {
        // Each byte is formatted as two lowercase hex digits, so a 16-byte MD5 digest becomes 32
        // characters, and the comparison is case-sensitive.
        return bytes.joinToString(separator = "") {
            String.format("%02x", it)
        }
    }

    // A correct option carries the MD5 hex of "<id>-1337-true" as its hash
    private fun isHashTrue(): Boolean {
        return correctHash == toHex(md5("$id-1337-true"))
    }
}
