/*
 * OkHttp authenticator that answers an authentication failure by refreshing the session token and
 * retrying the request once with the new access token. It returns null, which tells OkHttp to give
 * up, for a request already marked with the refreshTokenRetry header or whose URL contains
 * "delegate". Refreshes run one at a time on this instance. The shared lastResponseSuccess flag
 * lets a request waiting for the lock reuse a refresh another thread has just finished.
 */
package com.dranotra.mobile.app.data;

import com.dranotra.mobile.app.Application;
import com.dranotra.mobile.app.common.Logger;
import com.dranotra.mobile.app.data.model.common.SingleResponse;
import com.dranotra.mobile.app.data.model.user.Authorize;
import com.dranotra.mobile.app.data.model.user.Token;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;

public class TokenAuthenticator implements Authenticator {

  private static final String HEADER_REFRESH_TOKEN_RETRY = "refreshTokenRetry";
  private static final String VALUE_REFRESH_TOKEN_RETRY = "1";

  /**
   * Shared between threads: refresh sets it to its outcome, and each failing request clears it
   * before taking the lock.
   */
  private boolean lastResponseSuccess;

  @Override
  public Request authenticate(Route route, Response response) throws IOException {

    // Prevents a loop: a retried request that fails again is given up instead of starting another
    // refresh.
    if (StringUtils.equals(response.request().header(HEADER_REFRESH_TOKEN_RETRY), VALUE_REFRESH_TOKEN_RETRY)) {
      return null;
    }
    if (StringUtils.contains(response.request().url().toString(), "delegate")) {
      // Don't try to refresh token on delegate call
      return null;
    }

    Logger.d("Authenticator", "New auth error fo" + response.request().toString());

    lastResponseSuccess = false;

    //synchronize access for all requests, only one can be made
    synchronized (this) {
      // If another thread's refresh succeeded after this thread cleared the flag, the retry uses
      // the stored token without calling the server again.
      if (lastResponseSuccess || refresh()) {
        Logger.d("Authenticator", "Retry request" + response.request().toString());
        // The token is read again after the refresh, so it holds the merged values written by
        // saveTokenFromResponse.
        Token token = Application.getInstance().getModel().getCommonStore().getToken();
        return response.request()
            .newBuilder()
            .header(HEADER_REFRESH_TOKEN_RETRY, VALUE_REFRESH_TOKEN_RETRY)
            .header("X-Api-Token", token.getAccessToken())
            .build();
      }
    }
    return null;
  }

  /**
   * Runs the refresh call synchronously on the current thread. The store is updated only when the
   * HTTP call succeeds, and the flag records that outcome. With no stored refresh token, no call
   * is made and the result is false.
   */
  private synchronized boolean refresh() throws IOException {
    Logger.d("Authenticator", "Refresh token in progress");
    ApiService apiService = Application.getInstance().getModel().getNetworkClient();
    Token authData = Application.getInstance().getModel().getCommonStore().getToken();
    if (authData == null || authData.getRefreshToken() == null) {
      return false;
    }
    Call<SingleResponse<Authorize>> call = apiService.refreshTokenSynchronized(authData.getRefreshToken());
    retrofit2.Response<SingleResponse<Authorize>> retrofitResponse = call.execute();
    if (retrofitResponse.isSuccessful()) {
      Application.getInstance().getModel().getCommonStore().saveTokenFromResponse(retrofitResponse.body().getData());
    }
    lastResponseSuccess = retrofitResponse.isSuccessful();
    Logger.d("Authenticator", lastResponseSuccess + " Refresh token finished");
    return lastResponseSuccess;
  }
}
