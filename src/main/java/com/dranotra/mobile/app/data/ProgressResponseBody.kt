/*
 * Wraps an OkHttp response body so that every read from its source reports download progress to an
 * OnAttachmentDownloadListener. Length and type come straight from the wrapped body. source lazily
 * builds one buffered, counting wrapper and reuses it, so the running total stays with that single
 * wrapper.
 */
package com.dranotra.mobile.app.data

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class ProgressResponseBody(
    val responseBody: ResponseBody,
    val progressListener: OnAttachmentDownloadListener) : ResponseBody() {

    private var bufferedSource: BufferedSource? = null

    override fun contentLength(): Long = responseBody.contentLength()
    override fun contentType(): MediaType? = responseBody.contentType()
    override fun source(): BufferedSource {
        if (bufferedSource == null) {
            bufferedSource = source(responseBody.source()).buffer()
        }

        return bufferedSource!!
    }

    private fun source(source: Source) : Source{
        return object : ForwardingSource(source){

            var totalBytesRead = 0L
            override fun read(sink: Buffer, byteCount: Long): Long {

                val bytesRead = super.read(sink, byteCount)
                // A result of -1 marks end of stream and adds nothing to the total.
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0

                // The percent is bytes read so far divided by contentLength, times 100. For
                // example, 512 of 2048 bytes gives 25, and end of stream always reports 100.
                val progress = if(bytesRead == -1L) (100f) else (totalBytesRead.toFloat() / responseBody.contentLength() * 100)

                progressListener.onAttachmentDownloadUpdate(progress.toInt())

                return bytesRead
            }

        }
    }

}
