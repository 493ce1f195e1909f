/*
 * Spacing and size constants in density-independent pixels, named by value.
 */
package com.dradalin.ui.core.dimens

import androidx.compose.ui.unit.dp

val dp1 = 1.dp
val dp6 = 6.dp
val dp8 = 8.dp
val dp12 = 12.dp
val dp24 = 24.dp
val dp48 = 48.dp
