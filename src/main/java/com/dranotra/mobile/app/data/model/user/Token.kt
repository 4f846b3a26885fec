package com.dranotra.mobile.app.data.model.user

/**
 * The stored session: the access token sent with each request and the refresh token that renews it.
 */
class Token(val accessToken: String, val refreshToken: String)
