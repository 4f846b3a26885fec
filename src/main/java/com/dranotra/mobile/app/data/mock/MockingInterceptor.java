/*
 * Answers OkHttp requests from bundled mock files when one matches the URL path, and otherwise
 * passes the request down the chain unchanged. The lookup goes through the shared MockingHelper
 * instance, so its current userID decides which files apply.
 */
package com.dranotra.mobile.app.data.mock;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MockingInterceptor implements Interceptor {

    private final static MediaType MEDIA_JSON = MediaType.parse("application/json");
    /**
     * Used only to reach the asset manager on each request.
     */
    private Context context;

    public MockingInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        AssetManager assets = context.getAssets();
        // Only the encoded path is used, so the query string and host are ignored: "/a/b?x=1" on
        // any host maps to the same file.
        String requestPath = request.url().encodedPath();

        String assetContent = MockingHelper.instance.getAsset(assets, requestPath);
        if (assetContent != null) {

            // The synthetic response carries the message "OK" and no headers beyond the body's type, and
            // claims HTTP/2 with status 200.
            return new Response.Builder()
                    .body(ResponseBody.create(MEDIA_JSON, assetContent))
                    .request(chain.request())
                    .protocol(Protocol.HTTP_2)
                    .code(200)
                    .message("OK")
                    .build();
        } else {
            // No mock file exists for this path, so the real request goes ahead.
            return chain.proceed(request);
        }
    }
}
