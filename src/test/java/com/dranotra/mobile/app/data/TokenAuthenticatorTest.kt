/*
 * Checks how the app handles an access token that the backend refuses. An expired token is
 * refreshed once and the request is repeated with the new token. When the refreshed token is
 * refused as well, the caller gets the 401 instead of another refresh.
 */
package com.dranotra.mobile.app.data

import com.dranotra.mobile.app.host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import retrofit2.HttpException

class TokenAuthenticatorTest : AppTest() {

    @Test
    fun anExpiredTokenIsRefreshedAndTheRequestRepeatedWithTheNewOne() {
        signIn()
        val expired = model.commonStore.token.accessToken
        backend.state.expireTokens()

        val user = model.userDataManager.fetchCurrentUser("org-1").blockingGet()

        assertEquals("1001", user.id)
        assertNotEquals(expired, model.commonStore.token.accessToken)
    }

    @Test
    fun aTokenStillRefusedAfterTheRefreshIsNotRefreshedAgain() {
        signIn()
        // A lifetime of zero makes the refreshed token expire at once. It is set back in finally
        // because the backend serves the whole test class.
        backend.state.tokenLifetimeSeconds = 0
        try {
            backend.state.expireTokens()
            val error = runCatching { model.userDataManager.fetchCurrentUser("org-1").blockingGet() }.exceptionOrNull()
            assertEquals(401, (error as HttpException).code())
        } finally {
            backend.state.tokenLifetimeSeconds = 3600
        }
    }
}
