/*
 * Pairs a navigation label with its icon vector, with equality by value.
 */
package com.sylatra.spendwise

import androidx.compose.ui.graphics.vector.ImageVector

data class NavItem(
    val label: String,
    val icon: ImageVector
)
