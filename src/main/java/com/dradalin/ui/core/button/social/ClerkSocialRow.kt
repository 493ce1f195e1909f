package com.dradalin.ui.core.button.social

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.dradalin.api.sso.OAuthProvider
import com.dradalin.ui.core.dimens.dp8

import kotlinx.collections.immutable.ImmutableList

/**
 * Displays OAuth social provider buttons in Clerk's design system.
 *
 * One provider gets a single button across the width. Several providers get icon-only buttons that
 * share each row's width equally, at most [MAX_BUTTONS_PER_ROW] to a row.
 *
 * @param providers The OAuth providers to render, in order.
 * @param modifier Optional modifier applied to the outer layout.
 * @param onClick Callback invoked when a button is clicked, receiving its provider.
 */
@Composable
fun ClerkSocialRow(
    providers: ImmutableList<OAuthProvider>,
    modifier: Modifier = Modifier,
    onClick: (OAuthProvider) -> Unit = {},
) {
  if (providers.size == 1) {
    ClerkSocialButton(providers.first(), modifier = modifier, onClick = onClick)
    return
  }

  Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(dp8)) {
    providers.chunked(MAX_BUTTONS_PER_ROW).forEach { rowProviders ->
      Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(dp8)) {
        rowProviders.forEach { provider ->
          // The weight can't reach past the button's own BoxWithConstraints, so a Box takes it.
          Box(modifier = Modifier.weight(1f)) {
            ClerkSocialButton(
                provider = provider,
                forceIconOnly = true,
                onClick = onClick,
                expandIconWidth = true,
            )
          }
        }
      }
    }
  }
}

private const val MAX_BUTTONS_PER_ROW = 4
