package ir.jalveno.jalveno.model.data

/**
 * What the Google account gives for signing in on the server.
 */
data class GoogleSignInData(
    val idToken: String,
    val email: String,
    val fullName: String
)
