/*
 * Renders an OAuth provider sign-in button that switches between a labelled form and a compact
 * icon-only form, based on the width it measures. Both public overloads create a
 * MutableInteractionSource, derive a pressed flag from it, and pass both to ClerkSocialButtonImpl.
 * ClerkSocialButtonImpl applies ClerkMaterialTheme, measures the available width with
 * BoxWithConstraints and picks the layout. SocialButtonContent measures again inside the button to
 * choose between text and icon. SocialButtonIcon loads the remote logo with Coil and falls back to
 * a bundled Google drawable or to the provider name.
 */
package com.dradalin.ui.core.button.social

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp

import coil3.compose.SubcomposeAsyncImage

import com.dradalin.api.sso.OAuthProvider
import com.dradalin.api.sso.logoUrl
import com.dradalin.api.sso.providerName
import com.dradalin.api.ui.ClerkTheme
import com.dradalin.ui.R
import com.dradalin.ui.core.dimens.dp1
import com.dradalin.ui.core.dimens.dp6
import com.dradalin.ui.core.dimens.dp8
import com.dradalin.ui.core.dimens.dp12
import com.dradalin.ui.core.dimens.dp24
import com.dradalin.ui.core.dimens.dp48
import com.dradalin.ui.core.extensions.withDarkVariant
import com.dradalin.ui.theme.ClerkMaterialTheme

import kotlinx.collections.immutable.persistentListOf

/**
 * Displays an OAuth social provider button in Clerk's design system.
 *
 * @param provider The OAuth provider to render.
 * @param modifier Optional modifier applied to the outer layout.
 * @param isEnabled Whether the button is interactive.
 * @param forceIconOnly Whether to render in icon-only mode regardless of available width.
 * @param onClick Callback invoked when the button is clicked, receiving the provider.
 * @param clerkTheme Optional theme override for the button.
 * @param expandIconWidth Whether the icon-only variant should fill the available width.
 */
@Composable
fun ClerkSocialButton(
    provider: OAuthProvider,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    forceIconOnly: Boolean = false,
    onClick: (OAuthProvider) -> Unit = {},
    clerkTheme: ClerkTheme? = null,
    expandIconWidth: Boolean = false,
) {
  // remember keeps one interaction source across recompositions, and the same instance is handed
  // to the Button, so the presses it records are exactly what collectIsPressedAsState observes.
  val source = remember { MutableInteractionSource() }
  // Reading this delegated state subscribes the composable to press changes, so each press or
  // release recomposes and swaps the container color in getButtonColors.
  val isPressed by source.collectIsPressedAsState()

  ClerkSocialButtonImpl(
      provider = provider,
      isEnabled = isEnabled,
      isPressedCombined = isPressed,
      interactionSource = source,
      modifier = modifier,
      forceIconOnly = forceIconOnly,
      expandIconWidth = expandIconWidth,
      onClick = onClick,
      clerkTheme = clerkTheme,
  )
}

/**
 * Displays an OAuth social provider button with an explicit press state.
 *
 * @param provider The OAuth provider to render.
 * @param isPressed Whether the button should render in a pressed state.
 * @param modifier Optional modifier applied to the outer layout.
 * @param isEnabled Whether the button is interactive.
 * @param onClick Callback invoked when the button is clicked, receiving the provider.
 * @param clerkTheme Optional theme override for the button.
 */
@Composable
fun ClerkSocialButton(
    provider: OAuthProvider,
    isPressed: Boolean,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    onClick: (OAuthProvider) -> Unit = {},
    clerkTheme: ClerkTheme? = null,
) {
  // Combine the interaction source's press state with the explicit one
  val source = remember { MutableInteractionSource() }
  // The OR means an explicit isPressed of true keeps the pressed look even when nothing touches
  // the button; with false, only real touch presses show it.
  val isPressedCombined = source.collectIsPressedAsState().value || isPressed

  // This overload leaves forceIconOnly and expandIconWidth at false, so the layout is chosen by
  // measured width alone.
  ClerkSocialButtonImpl(
      provider = provider,
      isEnabled = isEnabled,
      isPressedCombined = isPressedCombined,
      interactionSource = source,
      modifier = modifier,
      onClick = onClick,
      clerkTheme = clerkTheme,
  )
}

/**
 * The caller supplies the interaction source together with the press flag derived from it, which
 * keeps the Button's own interaction handling and the color choice in step.
 */
@Composable
fun ClerkSocialButtonImpl(
    provider: OAuthProvider,
    isEnabled: Boolean,
    isPressedCombined: Boolean,
    interactionSource: MutableInteractionSource,
    modifier: Modifier = Modifier,
    forceIconOnly: Boolean = false,
    expandIconWidth: Boolean = false,
    onClick: (OAuthProvider) -> Unit = {},
    clerkTheme: ClerkTheme? = null,
) {
  // The theme wraps everything first, so the shape and colors read below come from clerkTheme
  // whenever it is non-null.
  ClerkMaterialTheme(clerkTheme = clerkTheme) {
    // Adaptive width based on available space
    BoxWithConstraints {
      // constraints.maxWidth is in pixels, so it is converted with the current density before
      // being compared with a dp threshold. An unbounded max width converts to a very large dp
      // value and selects the full-width branch.
      val maxWidthDp = with(LocalDensity.current) { constraints.maxWidth.toDp() }
      // For example, at density 2.0 a 400 px limit is 200 dp, which is over 180, so the labelled
      // layout is used. A 300 px limit is 150 dp, so the icon-only layout is used. Exactly 180 dp
      // counts as narrow because the comparison is strict.
      val isFullWidth = !forceIconOnly && maxWidthDp > 180.dp
      val shape = ClerkMaterialTheme.shape

      if (isFullWidth) {
        // Here the caller's modifier goes on the Button itself. defaultMinSize adds a 100 dp
        // minimum only when the incoming minimum width is zero.
        Button(
            onClick = { onClick(provider) },
            modifier = modifier.fillMaxWidth().height(dp48).defaultMinSize(minWidth = 100.dp),
            enabled = isEnabled,
            shape = shape,
            colors = getButtonColors(isPressedCombined),
            elevation = null,
            border =
                BorderStroke(dp1, ClerkMaterialTheme.colors.shadow.copy(alpha = 0.08f)),
            contentPadding = ButtonDefaults.ContentPadding,
            interactionSource = interactionSource,
        ) {
          // forceIconOnly is false, so the content measures its own width inside the content
          // padding. With the standard 24 dp horizontal padding, a 200 dp button leaves 152 dp,
          // and still shows only the icon.
          SocialButtonContent(
              provider = provider,
              isEnabled = isEnabled,
              forceIconOnly = false,
          )
        }
      } else {
        // In this branch the caller's modifier sizes an outer Box, which centres the fixed-width
        // button inside it.
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
          // Without expandIconWidth the button is fixed at 120 dp wide. With it, the button fills
          // the width with zero padding, so the 24 dp icon stays centred at any width down to the
          // 48 dp minimum.
          Button(
              onClick = { onClick(provider) },
              modifier =
                  (if (expandIconWidth) Modifier.fillMaxWidth()
                          else Modifier.width(120.dp))
                      .height(dp48)
                      .defaultMinSize(minWidth = if (expandIconWidth) dp48 else 100.dp),
              enabled = isEnabled,
              shape = shape,
              colors = getButtonColors(isPressedCombined),
              elevation = null,
              border =
                  BorderStroke(dp1, ClerkMaterialTheme.colors.shadow.copy(alpha = 0.08f)),
              contentPadding =
                  if (expandIconWidth) PaddingValues(horizontal = 0.dp, vertical = 0.dp)
                  else ButtonDefaults.ContentPadding,
              interactionSource = interactionSource,
          ) {
            // Forcing icon-only skips the inner measurement, so the compact button never shows the
            // label, even when expandIconWidth makes it wide.
            SocialButtonContent(
                provider = provider,
                isEnabled = isEnabled,
                forceIconOnly = true,
            )
          }
        }
      }
    }
  }
}

/**
 * Pressing swaps the container to muted. The disabled container matches the normal background, so
 * a disabled button differs only by its faded content and ignores the pressed flag.
 */
@Composable
private fun getButtonColors(isPressedCombined: Boolean) =
    ButtonDefaults.buttonColors(
        containerColor =
            if (isPressedCombined) ClerkMaterialTheme.colors.muted
            else ClerkMaterialTheme.colors.secondaryButtonBackground,
        contentColor = ClerkMaterialTheme.colors.secondaryButtonForeground,
        disabledContainerColor = ClerkMaterialTheme.colors.secondaryButtonBackground,
        disabledContentColor =
            ClerkMaterialTheme.colors.secondaryButtonForeground.copy(alpha = DISABLED_ICON_ALPHA),
    )

/**
 * When the icon is not forced, this repeats the 180 dp test from the impl against the space inside
 * the button.
 */
@Composable
private fun SocialButtonContent(
    provider: OAuthProvider,
    isEnabled: Boolean,
    forceIconOnly: Boolean,
) {
  if (forceIconOnly) {
    SocialButtonIconOnly(provider, isEnabled)
    return
  }

  BoxWithConstraints {
    val isFullWidth = with(LocalDensity.current) { constraints.maxWidth.toDp() } > 180.dp

    if (isFullWidth) {
      SocialButtonWithText(provider, isEnabled)
    } else {
      SocialButtonIconOnly(provider, isEnabled)
    }
  }
}

@Composable
private fun SocialButtonWithText(provider: OAuthProvider, isEnabled: Boolean) {
  // The transparent background leaves the button's container color visible, and spacedBy with
  // CenterHorizontally keeps the icon and the label centred as one group.
  Row(
      modifier = Modifier.background(Color.Transparent).padding(horizontal = dp12, vertical = dp6),
      horizontalArrangement = Arrangement.spacedBy(dp12, Alignment.CenterHorizontally),
      verticalAlignment = Alignment.CenterVertically,
  ) {
    // The description is null here because the adjacent Text already carries the same label, so
    // screen readers do not announce it twice.
    SocialButtonIcon(
        provider = provider,
        isEnabled = isEnabled,
        contentDescription = null,
    )
    Text(
        text = stringResource(R.string.continue_with, provider.providerName),
        style = ClerkMaterialTheme.typography.titleMedium,
    )
  }
}

@Composable
private fun SocialButtonIconOnly(provider: OAuthProvider, isEnabled: Boolean) {
  // The icon is the only content in this form, so it carries the label as its content description
  // for accessibility.
  SocialButtonIcon(
      provider = provider,
      isEnabled = isEnabled,
      contentDescription = stringResource(R.string.continue_with, provider.providerName),
  )
}

@Composable
private fun SocialButtonIcon(
    provider: OAuthProvider,
    isEnabled: Boolean,
    contentDescription: String?,
) {
  // This is the same alpha that getButtonColors uses for disabled content, so the logo fades in
  // step with the text.
  val alpha = if (isEnabled) 1f else DISABLED_ICON_ALPHA
  val isGoogle = provider == OAuthProvider.GOOGLE
  // A null or blank URL is treated as absent, so no image request is made and the fallback renders
  // directly.
  val logoUrl = provider.logoUrl?.takeIf { it.isNotBlank() }
  // The painter is resolved once and shared by the fallback and the loading slot. It is non-null
  // only for Google, which is the only case where the fallback calls requireNotNull on it.
  val fallbackPainter = if (isGoogle) painterResource(R.drawable.ic_google) else null

  // The fallback serves two cases: it renders when there is no URL, and it renders again when the
  // image load fails.
  val fallback: @Composable () -> Unit = {
    if (isGoogle) {
      Image(
          painter = requireNotNull(fallbackPainter),
          contentDescription = contentDescription,
          modifier = Modifier.size(dp24),
          alpha = alpha,
      )
    } else {
      // Non-Google fallback: render provider name as text
      Text(
          text = provider.providerName,
          color = ClerkMaterialTheme.colors.secondaryButtonForeground.copy(alpha = alpha),
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
          style = ClerkMaterialTheme.typography.labelSmall,
      )
    }
  }

  // Pick the logo variant matching the system dark mode preference
  val imageUrl = logoUrl?.withDarkVariant(isDarkTheme = isSystemInDarkTheme())

  // imageUrl is null at least whenever logoUrl is null or blank.
  if (imageUrl == null) {
    fallback()
  } else {
    // While loading, the Google drawable acts as a placeholder. Other providers show nothing until
    // the load finishes, and show their name only if it fails.
    SubcomposeAsyncImage(
        model = imageUrl,
        contentDescription = contentDescription,
        modifier = Modifier.size(dp24),
        loading = {
          if (fallbackPainter != null) {
            Image(
                painter = fallbackPainter,
                contentDescription = contentDescription,
                modifier = Modifier.size(dp24),
                alpha = alpha,
            )
          }
        },
        error = { fallback() },
        alpha = alpha,
    )
  }
}

/**
 * The preview covers a minimum-width, a capped-width, an unmodified, a forced-pressed and a
 * disabled button, each in light and dark mode.
 */
@PreviewLightDark
@Composable
private fun PreviewSocialButton() {
  val provider = OAuthProvider.GOOGLE
  ClerkMaterialTheme {
    Column(
        modifier =
            Modifier.background(ClerkMaterialTheme.colors.background).padding(dp12),
        verticalArrangement = Arrangement.spacedBy(dp12, Alignment.CenterVertically),
        horizontalAlignment = Alignment.Start,
    ) {
      ClerkSocialButton(provider, modifier = Modifier.widthIn(min = 200.dp))
      ClerkSocialButton(provider, modifier = Modifier.widthIn(max = 150.dp))
      ClerkSocialButton(provider)
      ClerkSocialButton(provider, modifier = Modifier.widthIn(min = 200.dp), isPressed = true)
      ClerkSocialButton(provider, modifier = Modifier.widthIn(min = 200.dp), isEnabled = false)
    }
  }
}

@PreviewLightDark
@Composable
private fun PreviewSocialRow() {
  ClerkMaterialTheme {
    Column(
        modifier =
            Modifier.background(ClerkMaterialTheme.colors.background).padding(dp8),
        verticalArrangement = Arrangement.spacedBy(dp12, Alignment.CenterVertically),
        horizontalAlignment = Alignment.Start,
    ) {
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
      )
    }
  }
}

/**
 * This alpha is shared by the disabled icon, the fallback provider-name text and the disabled
 * content color.
 */
private const val DISABLED_ICON_ALPHA = 0.5f
