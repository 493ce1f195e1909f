/*
 * A Robolectric Compose test of ClerkSocialRow. Seven providers should wrap into four icon buttons
 * above three, a single provider should show the full labelled button, and an icon click should
 * reach the shared onClick.
 */
package com.dradalin.ui.core.button.social

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick

import com.dradalin.api.sso.OAuthProvider
import com.dradalin.api.sso.logoUrl

import kotlinx.collections.immutable.persistentListOf

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClerkSocialRowTest {
  @get:Rule val rule = createComposeRule()

  @Test
  fun severalProvidersWrapIntoIconRowsAndOneProviderShowsText() {
    // Answers every provider's logo so that no icon falls back to its name as text.
    answerLogos(*OAuthProvider.entries.mapNotNull { it.logoUrl }.toTypedArray())
    var clicked: OAuthProvider? = null
    rule.setContent {
      Column {
        ClerkSocialRow(
            persistentListOf(
                OAuthProvider.GOOGLE,
                OAuthProvider.APPLE,
                OAuthProvider.HUGGING_FACE,
                OAuthProvider.LINEAR,
                OAuthProvider.LINEAR,
                OAuthProvider.LINEAR,
                OAuthProvider.LINEAR,
            ),
            onClick = { clicked = it },
        )
        ClerkSocialRow(persistentListOf(OAuthProvider.GOOGLE))
      }
    }

    // Expects 8 clickable nodes: 4 + 3 from chunking seven providers by four, plus the single
    // Google button. The checks rely on the nodes coming back in composed order.
    val buttons = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().map { it.boundsInRoot }
    assertEquals(8, buttons.size)
    // Indices 0 to 3 form the top row and 4 to 6 the second; index 7 is the single button.
    val (top, bottom) = buttons.take(4) to buttons.subList(4, 7)
    assertTrue(top.all { it.top == top[0].top } && top.zipWithNext().all { (a, b) -> a.right <= b.left })
    assertTrue(bottom.all { it.top == bottom[0].top && it.top >= top[0].bottom })
    rule.onAllNodesWithText("Continue with", substring = true).assertCountEquals(1)
    rule.onNodeWithText("Continue with Google").assertExists()

    // Hugging Face is the third icon in the top row.
    rule.onNodeWithContentDescription("Continue with Hugging Face").performClick()
    assertEquals(OAuthProvider.HUGGING_FACE, clicked)
  }
}
