package com.dradalin.ui.core.extensions

/**
 * Names the dark variant of an image URL: with [isDarkTheme], `-dark` goes before the file's
 * extension (`.../apple.png` to `.../apple-dark.png`); otherwise the URL is returned as it is.
 */
fun String.withDarkVariant(isDarkTheme: Boolean): String {
  if (!isDarkTheme) return this
  val dot = lastIndexOf('.')
  return if (dot > lastIndexOf('/')) "${substring(0, dot)}-dark${substring(dot)}" else "$this-dark"
}
