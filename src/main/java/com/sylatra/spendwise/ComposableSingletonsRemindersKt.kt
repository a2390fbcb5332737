/*
 * Holds the reminders screen's reusable composable lambdas: icons for managing, closing, editing
 * and deleting reminders, a reminder input label, and cancel button text. Each is created once
 * when the object initializes, so the same instance can be passed to an icon, label or button slot
 * on every recomposition. Tints come from the theme: Muted for neutral actions, Ink for close and
 * cancel, Danger for delete.
 */
@file:Suppress(
    "NAME_SHADOWING",
    "FunctionName",
    "ktlint:standard:function-naming",
    "ktlint:standard:multiline-expression-wrapping",
    "UnusedReceiverParameter",
)

package com.sylatra.spendwise

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sylatra.spendwise.ui.theme.Danger
import com.sylatra.spendwise.ui.theme.Ink
import com.sylatra.spendwise.ui.theme.Muted

// Shared composable lambdas used by the reminders screen.
object `ComposableSingletons$RemindersKt` {
    /**
     * The 18 dp size makes this icon smaller than the other icons here, which keep the default
     * Icon size.
     */
    internal var manageRemindersIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = "Manage reminders",
            modifier = Modifier.size(18.dp),
            tint = Muted,
        )
    }

    /**
     * The auto-mirrored arrow flips to point the other way in right-to-left layouts.
     */
    internal var closeIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Close",
            tint = Ink,
        )
    }

    internal var editReminderIcon: @Composable () -> Unit = @Composable {
        Icon(imageVector = Icons.Default.Edit, contentDescription = "Edit reminder", tint = Muted)
    }

    /**
     * Danger tint sets the destructive action apart from the Muted edit icon.
     */
    internal var deleteReminderIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "Delete reminder",
            tint = Danger,
        )
    }

    /**
     * No color is set, so the text takes the content color from wherever the label is placed.
     */
    internal var reminderTextLabel: @Composable () -> Unit = @Composable { Text(text = "What to remember") }

    /**
     * The RowScope receiver lets this fit row-scoped slots such as Material 3 button content, even
     * though the body never uses it.
     */
    internal var cancelText: @Composable RowScope.() -> Unit = @Composable { Text(text = "Cancel", color = Ink) }
}
