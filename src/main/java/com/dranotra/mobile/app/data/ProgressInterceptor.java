/*
 * OkHttp interceptor that, when given a listener, replaces each response body with a
 * ProgressResponseBody reporting to that listener. Without a listener, requests and responses pass
 * through unchanged.
 */
package com.dranotra.mobile.app.data;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ProgressInterceptor implements Interceptor {

  private final OnAttachmentDownloadListener progressListener;

  public ProgressInterceptor(OnAttachmentDownloadListener progressListener) {
    this.progressListener = progressListener;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    if (progressListener == null) {
      return chain.proceed(chain.request());
    } else {
      Response originalResponse = chain.proceed(chain.request());
      ResponseBody body = originalResponse.body();
      // A response without a body cannot be wrapped, so it is turned into an IOException for the
      // caller.
      if (body == null) {
        throw new IOException("Original response body is null");
      }
      return originalResponse.newBuilder()
          .body(new ProgressResponseBody(body, progressListener))
          .build();

    }
  }
}
