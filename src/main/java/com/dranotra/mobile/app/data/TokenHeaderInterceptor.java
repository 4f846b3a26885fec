/*
 * Adds authentication and client-description headers to each outgoing OkHttp request when the
 * credential store holds a non-empty access token, and otherwise passes the request on unchanged.
 * The token is read from the store on every call, so a token stored or cleared later applies from
 * the next request onward.
 */
package com.dranotra.mobile.app.data;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenHeaderInterceptor implements Interceptor {

    private CommonStore credentialStore;
    private String androidVersion;
    private String appVersion;

    public TokenHeaderInterceptor(CommonStore credentialStore, String androidVersion, String appVersion) {
        this.credentialStore = credentialStore;
        this.androidVersion = androidVersion;
        this.appVersion = appVersion;
    }

    public Response intercept(Chain chain) throws IOException {
        Request newRequest;

        // Intercept de request
        Request request = chain.request();

        // Voeg de authorization header toe als er een valide token is opgeslagen in de store
        if (this.credentialStore.getToken() != null) {
            String token = this.credentialStore.getToken().getAccessToken();
            // An empty token is treated the same as no token. The request then goes out without
            // any of the four headers, including the platform and version ones.
            if (!token.equals("")) {
                // OkHttp's header() replaces any X-Api-Token already on the request. addHeader()
                // appends, so a request that already carries one of the other three names ends up
                // with two values for it.
                newRequest = request.newBuilder()
                        .header("X-Api-Token", token)
                        .addHeader("X-Mobile-Platform", "Android")
                        .addHeader("X-App-Version", this.appVersion)
                        .addHeader("X-OS-Version", this.androidVersion)
                        .build();
            } else {
                newRequest = request;
            }

        } else {
            newRequest = request;
        }

        // Proceed with the new request
        return chain.proceed(newRequest);
    }
}
