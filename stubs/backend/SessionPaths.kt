// Stands in for the app's backend (see Backend.kt): app info, log-in, token refresh and password
// reset.
package backend

import kotlin.math.ceil

fun sessionPaths(router: Router) {
    val state = router.state

    // ApiService.getInfo: the maintenance flag and the minimum build, as a test sets them
    router.get("info.json") { respond(200, state.info) }

    router.get("v1/emoji_reactions") { list(state["emoji_reactions"].map { it.wire() }) }

    // e-mail and password; too many wrong passwords in a row lock the account for a while
    router.post("v1/auth/login") { call ->
        val email = call.field("email").orEmpty()
        val password = call.field("password").orEmpty()
        val user = state["users"].firstOrNull { it.str("email").equals(email, ignoreCase = true) }
            ?: fail(401, "wrong_credentials", "Wrong e-mail or password")
        val id = user.str("id")!!
        val now = System.currentTimeMillis()
        val lockedUntil = state.lockedUntil[id] ?: 0
        if (lockedUntil > now) {
            fail(429, "too_many_requests", "Too many attempts", obj("remaining_minutes" to ceil((lockedUntil - now) / 60000.0).toInt()))
        }
        val temporary = password == user.str("_temporary_password")
        if (password != user.str("_password") && !temporary) {
            val failures = (state.failedLogins[id] ?: 0) + 1
            if (failures >= state.maxLoginAttempts) {
                state.failedLogins.remove(id)
                state.lockedUntil[id] = now + state.lockoutMinutes * 60000L
                fail(429, "too_many_requests", "Too many attempts", obj("remaining_minutes" to state.lockoutMinutes))
            }
            state.failedLogins[id] = failures
            fail(401, "wrong_credentials", "Wrong e-mail or password", obj("attempts_remaining" to state.maxLoginAttempts - failures))
        }
        state.failedLogins.remove(id)
        // the answer carries the log-in before this one: none on a first log-in
        val lastLogin = user.get("last_login")
        user.addProperty("last_login", Dates.now())
        val authorize = state.issueTokens(id)
        authorize.add("last_login", toJson(lastLogin))
        authorize.addProperty("temporary_password", temporary)
        authorize.add("user", state.userView(user, null))
        data(authorize)
    }

    // ApiService.refreshTokenSynchronized
    router.post("v1/auth/delegate") { call ->
        data(state.refresh(call.field("refresh_token")) ?: fail(401, "unauthorized", "Unknown refresh token"))
    }

    // a temporary password, mailed (kept in state.mails); it logs in until a new password is set
    router.post("v1/auth/password_reset") { call ->
        val email = call.field("email").orEmpty()
        state["users"].firstOrNull { it.str("email").equals(email, ignoreCase = true) }?.let { user ->
            val password = "Temp${(100000..999999).random()}"
            user.addProperty("_temporary_password", password)
            state.mails += obj(
                "to" to user.str("email"), "subject" to "Your new password",
                "text" to "Log in with $password and choose a password of your own.", "password" to password
            )
        }
        success()
    }
}
