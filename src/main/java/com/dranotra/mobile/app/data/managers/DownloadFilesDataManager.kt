/*
 * Forwards a file URL to ApiService and returns the whole Retrofit Response, leaving status checks
 * and body reading to the caller.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.ApiService
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response

class DownloadFilesDataManager(val networkClient:ApiService) {
     fun downloadFile( fileUrl: String?): Single<Response<ResponseBody>> {
        return networkClient.downloadFile(fileUrl)
    }

}
