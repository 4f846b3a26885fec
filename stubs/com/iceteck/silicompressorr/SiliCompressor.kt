// Stand-in for SiliCompressor (com.iceteck.silicompressorr), which the registry does not serve.
// It does not transcode: compressVideo writes the video unchanged into the destination folder and
// returns the path of that copy, which is what its callers go on to upload.
package com.iceteck.silicompressorr

import android.content.Context
import java.io.File

class SiliCompressor private constructor() {

    companion object {
        @JvmStatic
        fun with(context: Context) = SiliCompressor()
    }

    fun compressVideo(videoFilePath: String, destinationDir: String, outWidth: Int, outHeight: Int, bitrate: Int): String {
        val source = File(videoFilePath)
        return source.copyTo(File(destinationDir, source.name), overwrite = true).path
    }
}
