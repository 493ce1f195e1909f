package com.dradalin.api.sso

/** The OAuth providers that the social sign-in buttons render. */
enum class OAuthProvider {
  GOOGLE,
  APPLE,
  HUGGING_FACE,
  LINEAR,
}

/** The provider's display name, as in "Continue with Google". */
val OAuthProvider.providerName: String
  get() =
      when (this) {
        OAuthProvider.GOOGLE -> "Google"
        OAuthProvider.APPLE -> "Apple"
        OAuthProvider.HUGGING_FACE -> "Hugging Face"
        OAuthProvider.LINEAR -> "Linear"
      }

/** The provider's logo on the sign-in service's image host, named by its lower-case id. */
val OAuthProvider.logoUrl: String?
  get() = "$LOGO_BASE_URL${name.lowercase()}.png"

private const val LOGO_BASE_URL = "https://img.dradalin.com/logos/"
