/*
 * Robolectric Compose tests that drive ClerkSocialButton and check its text, clicks, enabled
 * state, theming and logo loading by sampling pixels of captured nodes. Each test runs against a
 * fake Coil loader from answerLogos, which by default answers no URL. A test that needs a logo
 * calls it again with the URLs to answer. Colours are compared with LOGO or with
 * ClerkMaterialTheme.colors read inside the same composition.
 */
package com.dradalin.ui.core.button.social

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp

import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.test.FakeImage
import coil3.test.FakeImageLoaderEngine

import com.dradalin.api.sso.OAuthProvider
import com.dradalin.api.ui.ClerkColors
import com.dradalin.api.ui.ClerkTheme
import com.dradalin.ui.theme.ClerkMaterialTheme

import kotlinx.coroutines.Dispatchers

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode lets captureToImage produce real pixels under Robolectric, and every colour
 * check here needs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ClerkSocialButtonTest {
  @get:Rule val rule = createComposeRule()

  /**
   * Runs before each test so that a loader left by an earlier test can't answer a URL this test
   * didn't ask for.
   */
  @Before fun noLogos() = answerLogos()

  @Test
  fun fullWidthShowsTextAndHandsProviderToOnClick() {
    var clicked: OAuthProvider? = null
    rule.setContent { ClerkSocialButton(OAuthProvider.GOOGLE, onClick = { clicked = it }) }

    rule.onNodeWithText("Continue with Google").performClick()
    assertEquals(OAuthProvider.GOOGLE, clicked)
  }

  @Test
  fun iconOnlyShowsTheLogoFromItsUrlWithDescriptionAndNoText() {
    // Only Apple's light logo URL is answered, so a LOGO pixel shows that this exact URL was
    // requested.
    answerLogos("https://img.dradalin.com/logos/apple.png")
    rule.setContent {
      Column {
        // The 150 dp box is expected to be too narrow for the label, so this button should show
        // only its icon, like the forced one below.
        Box(Modifier.width(150.dp)) { ClerkSocialButton(OAuthProvider.APPLE) }
        ClerkSocialButton(OAuthProvider.APPLE, forceIconOnly = true)
      }
    }

    rule.onAllNodesWithText("Continue with", substring = true).assertCountEquals(0)
    // The unmerged tree finds the icon node itself, so its capture covers just the icon rather
    // than the whole button.
    val icons = rule.onAllNodesWithContentDescription("Continue with Apple", useUnmergedTree = true)
    icons.assertCountEquals(2)
    assertEquals(LOGO, icons[0].colorAt(0.5f))
    assertEquals(LOGO, icons[1].colorAt(0.5f))
  }

  @Test
  fun disabledButtonIgnoresClicks() {
    var clicks = 0
    rule.setContent {
      ClerkSocialButton(OAuthProvider.GOOGLE, isEnabled = false, onClick = { clicks++ })
    }

    // The click is still injected into the disabled node, so a count of zero shows the callback is
    // never reached.
    rule.onNodeWithText("Continue with Google").assertIsNotEnabled().performClick()
    assertEquals(0, clicks)
  }

  @Test
  fun pressedButtonPaintsMutedContainer() {
    // With no override around them, these are the light or dark defaults that the buttons also
    // get.
    lateinit var colors: ClerkColors
    rule.setContent {
      colors = ClerkMaterialTheme.colors
      Column {
        ClerkSocialButton(OAuthProvider.GOOGLE, isPressed = true, Modifier.testTag("pressed"))
        ClerkSocialButton(OAuthProvider.GOOGLE, isPressed = false, Modifier.testTag("unpressed"))
      }
    }

    assertEquals(colors.muted, rule.onNodeWithTag("pressed").containerColor())
    assertEquals(colors.secondaryButtonBackground, rule.onNodeWithTag("unpressed").containerColor())
  }

  @Test
  fun themeOverrideAppliesWithinItsButtonAndNestedContent() {
    lateinit var colors: ClerkColors
    rule.setContent {
      colors = ClerkMaterialTheme.colors
      // Only the container colour changes, so the magenta checks test that one field.
      val theme = ClerkTheme(colors.copy(secondaryButtonBackground = Color.Magenta))
      Column {
        ClerkSocialButton(OAuthProvider.GOOGLE, Modifier.testTag("override"), clerkTheme = theme)
        ClerkSocialButton(OAuthProvider.GOOGLE, Modifier.testTag("default"))
        ClerkMaterialTheme(clerkTheme = theme) {
          // Null must keep the enclosing magenta, because ClerkMaterialTheme falls back to the
          // outer colours when it gets null.
          ClerkSocialButton(OAuthProvider.GOOGLE, Modifier.testTag("outer"), clerkTheme = null)
        }
      }
    }

    assertEquals(Color.Magenta, rule.onNodeWithTag("override").containerColor())
    assertEquals(colors.secondaryButtonBackground, rule.onNodeWithTag("default").containerColor())
    assertEquals(Color.Magenta, rule.onNodeWithTag("outer").containerColor())
  }

  @Test
  @Config(qualifiers = "night")
  fun darkThemeAsksForTheDarkLogo() {
    answerLogos("https://img.dradalin.com/logos/apple-dark.png")
    rule.setContent { ClerkSocialButton(OAuthProvider.APPLE, forceIconOnly = true) }

    assertEquals(LOGO, iconColor("Continue with Apple"))
  }

  @Test
  fun failedLoadFallsBackToBundledIconOrName() {
    rule.setContent {
      Column {
        ClerkSocialButton(OAuthProvider.GOOGLE, forceIconOnly = true)
        ClerkSocialButton(OAuthProvider.LINEAR, forceIconOnly = true)
      }
    }

    // With every load failing, Google is expected to show a bundled icon with this centre colour,
    // and Linear its name as text.
    assertEquals(Color(0xFF1A73E8), iconColor("Continue with Google"))
    rule.onNodeWithText("Linear").assertExists()
  }

  private fun iconColor(description: String) =
      rule.onNodeWithContentDescription(description, useUnmergedTree = true).colorAt(0.5f)
}

/** Answers each of [urls] with a solid [LOGO] image, and fails every other load, offline. */
fun answerLogos(vararg urls: String) {
  val engine =
      FakeImageLoaderEngine.Builder()
          .apply { urls.forEach { intercept(it, FakeImage(color = LOGO.toArgb())) } }
          .build()
  // setUnsafe replaces any loader already set, so the latest call wins. The unconfined dispatcher
  // runs requests without waiting on another thread.
  SingletonImageLoader.setUnsafe(
      ImageLoader.Builder(RuntimeEnvironment.getApplication())
          .components { add(engine) }
          .coroutineContext(Dispatchers.Unconfined)
          .build()
  )
}

/**
 * Differs from the theme colours used here, so a match points at the fake image.
 */
private val LOGO = Color(0xFF00A000)

/** The colour at [x] of the node's width, halfway down. */
private fun SemanticsNodeInteraction.colorAt(x: Float) =
    captureToImage().toPixelMap().let { it[(it.width * x).toInt(), it.height / 2] }

/** A button's container colour: near its left edge, inside its border, clear of its content. */
private fun SemanticsNodeInteraction.containerColor() = colorAt(0.05f)
