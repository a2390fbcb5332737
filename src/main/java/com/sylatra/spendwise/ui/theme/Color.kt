/*
 * Named colours that the screens import for page and card backgrounds, text, accents and warnings.
 */
package com.sylatra.spendwise.ui.theme

import androidx.compose.ui.graphics.Color

val Forest = Color(0xFF1B6B47)
val Danger = Color(0xFFD93A3A)
val Ink = Color(0xFF1A1D1F)
val Muted = Color(0xFF6B7280)
val PageBg = Color(0xFFF4F7F5)
val CardWhite = Color(0xFFFFFFFF)
