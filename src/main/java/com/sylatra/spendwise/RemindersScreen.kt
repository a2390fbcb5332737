/*
 * Provides the reminder card and its full-screen manager, both reading the shared ReminderStore.
 * currentTime supplies a clock that ticks in the background. RemindersSection uses it to purge
 * expired reminders, then filters the rest to those still due and sorts them. All of these steps
 * use the same now, so the purge, the list and the labels agree. The manager lists every active
 * reminder with edit and delete buttons, and hosts AddReminderForm, which checks its input and
 * calls ReminderStore.add or update. pickDateTime chains the platform date and time dialogs, and
 * dueLabel and formatFull turn due times into text.
 */
package com.sylatra.spendwise

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.sylatra.spendwise.ui.theme.CardWhite
import com.sylatra.spendwise.ui.theme.Danger
import com.sylatra.spendwise.ui.theme.Forest
import com.sylatra.spendwise.ui.theme.Ink
import com.sylatra.spendwise.ui.theme.Muted
import com.sylatra.spendwise.ui.theme.PageBg
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Every composable that reads the returned value recomposes each time the producer assigns a new
 * time.
 */
@Composable
fun currentTime(): LocalDateTime {
    // The clock ticks every 30 seconds, so due times and labels can lag by up to that much. The
    // loop stops when the caller leaves composition and the producer is cancelled.
    return produceState(initialValue = LocalDateTime.now()) {
        // The first pass sets the time at once and only then waits, so a reader sees a fresh value
        // as soon as the producer starts.
        while (isActive) {
            value = LocalDateTime.now()
            delay(30_000)
        }
    }.value
}

@Composable
fun RemindersSection() {
    // One reading of the clock is passed to the purge, the filter and every row, so all three use
    // the same instant.
    val now = currentTime()
    var showManager by remember { mutableStateOf(false) }

    // This is keyed on now, so expired items are purged again on every tick.
    LaunchedEffect(now) { ReminderStore.purgeExpired(now) }

    // Filtering here also hides a reminder that has just expired before the purge has removed it.
    // The list is sorted by due time, so the earliest come first.
    val active = ReminderStore.items
        .filter { it.dueAt.isAfter(now) }
        .sortedBy { it.dueAt }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = CardWhite)
    ) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The weighted title takes all spare width, which pushes the pencil button to the end
            // of the row.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Reminders", color = Ink, style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                // The only way to open the manager; it is also where reminders are added.
                IconButton(onClick = { showManager = true }, modifier = Modifier.size(36.dp)) {
                    Icon(Icons.Rounded.Edit, contentDescription = "Edit reminders", tint = Ink)
                }
            }

            if (active.isEmpty()) {
                Text("No reminders. Tap the pencil to add.", color = Muted,
                    style = MaterialTheme.typography.bodyMedium)
            } else {
                // The card shows only the three soonest reminders. The full list is in the
                // manager.
                active.take(3).forEach { reminder -> ReminderRow(reminder, now) }
            }
        }
    }

    // The manager stays in composition only while the flag is true. Its close button and the
    // dialog's own dismiss both clear the flag.
    if (showManager) {
        ReminderManager(now) { showManager = false }
    }
}

@Composable
private fun ReminderRow(reminder: ReminderItem, now: LocalDateTime) {
    // Danger colour when due within 24 hours, forest otherwise.
    val hours = ChronoUnit.HOURS.between(now, reminder.dueAt)
    // HOURS.between truncates. For example, 23 h 59 min gives 23 and counts as urgent, while 24 h
    // 30 min gives 24 and does not.
    val urgent = hours < 24

    Row(verticalAlignment = Alignment.CenterVertically) {
        // An 8 dp dot whose colour is the urgency computed above.
        Box(
            modifier = Modifier.size(8.dp).clip(CircleShape)
                .background(if (urgent) Danger else Forest)
        )
        Spacer(Modifier.width(10.dp))
        // The weight lets the text column use all the width that remains after the dot and spacer.
        Column(Modifier.weight(1f)) {
            Text(reminder.text, color = Ink, style = MaterialTheme.typography.bodyMedium)
            Text(dueLabel(reminder.dueAt, now), color = Muted,
                style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Full-screen dialog that pairs the add or edit form with the complete active list. editing holds
 * the reminder chosen with a pencil, and null means the form is adding.
 */
@Composable
private fun ReminderManager(now: LocalDateTime, onDismiss: () -> Unit) {
    var editing by remember { mutableStateOf<ReminderItem?>(null) }

    // Turning off the platform default width lets the Surface below fill the whole screen, not
    // just a centred dialog box.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.fillMaxSize(), color = PageBg) {
            // Uses the same filter and order as the card but shows every item, not just the first
            // three.
            val active = ReminderStore.items
                .filter { it.dueAt.isAfter(now) }
                .sortedBy { it.dueAt }

            // systemBarsPadding keeps the content clear of the status and navigation bars. The
            // whole column scrolls because the form and a long list can be taller than the screen.
            Column(
                modifier = Modifier.fillMaxSize().systemBarsPadding()
                    .verticalScroll(rememberScrollState())
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onDismiss) { Icon(Icons.Rounded.Close, null, tint = Ink) }
                    Text("Reminders", color = Ink, style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold)
                }

                // Keying on the edited id discards the form's remembered state whenever a
                // different reminder is picked, so the text, choice and custom time are taken
                // fresh from it. Without the key, the remember initialisers would keep the first
                // reminder's values. -1L keys the blank add form.
                key(editing?.id ?: -1L) {
                    // The form ends an edit by calling this, which clears editing and so swaps the
                    // key back to the blank add form.
                    AddReminderForm(now, editing) { editing = null }
                }

                Text("Active", color = Ink, style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold)

                if (active.isEmpty()) {
                    Text("Nothing scheduled.", color = Muted,
                        style = MaterialTheme.typography.bodyMedium)
                }

                // A plain forEach fits here because the list sits inside the scrolling column
                // rather than in a lazy list.
                active.forEach { reminder ->
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = CardWhite)
                    ) {
                        Row(Modifier.padding(start = 16.dp, top = 12.dp, end = 4.dp, bottom = 12.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(reminder.text, color = Ink, fontWeight = FontWeight.Medium)
                                Text(dueLabel(reminder.dueAt, now), color = Muted,
                                    style = MaterialTheme.typography.bodySmall)
                            }
                            // Choosing another reminder changes the key above, so the form reloads
                            // with that reminder's values.
                            IconButton(onClick = { editing = reminder }) {
                                Icon(Icons.Rounded.Edit, "Edit", tint = Ink)
                            }
                            // When the deleted reminder is the one being edited, editing is
                            // cleared too. The form then falls back to a blank add form instead of
                            // staying on a reminder that no longer exists.
                            IconButton(onClick = {
                                ReminderStore.remove(reminder.id)
                                if (editing?.id == reminder.id) editing = null
                            }) {
                                Icon(Icons.Rounded.Delete, "Delete", tint = Ink)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The fields are remembered, so they are read from editing only when this form enters composition.
 * The key in the manager decides when that happens again.
 */
@Composable
private fun AddReminderForm(
    now: LocalDateTime,
    editing: ReminderItem?,
    onFinished: () -> Unit
) {
    val isEditing = editing != null
    // The platform picker dialogs need a Context to show in.
    val context = LocalContext.current

    var text by remember { mutableStateOf(editing?.text ?: "") }
    // Due-date choice: 0 = 1 day, 1 = 3 days, 2 = 1 week, 3 = custom.
    // Editing an existing reminder opens on the Custom picker showing its time.
    var pick by remember { mutableIntStateOf(if (isEditing) 3 else 1) }
    // This starts as null when adding, so saving with Custom chosen and no picker result shows an
    // error.
    var customAt by remember { mutableStateOf(editing?.dueAt) }
    // The error is cleared by typing or by choosing a chip, so a message never outlives the input
    // that caused it.
    var error by remember { mutableStateOf<String?>(null) }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = CardWhite)
    ) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(if (isEditing) "Edit reminder" else "Add reminder", color = Ink,
                style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)

            OutlinedTextField(
                value = text, onValueChange = { text = it; error = null },
                modifier = Modifier.fillMaxWidth(), label = { Text("What to remember") },
                singleLine = true, shape = RoundedCornerShape(16.dp)
            )

            Text("Due", color = Ink, style = MaterialTheme.typography.labelLarge)
            // The position of each label is the value stored in pick and read by the when in the
            // save handler.
            val options = listOf("1 day", "3 days", "1 week", "Custom")
            Row(
                Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                options.forEachIndexed { index, label ->
                    FilterChip(
                        selected = pick == index,
                        onClick = {
                            pick = index
                            error = null
                            if (index == 3) {
                                // Tapping Custom opens the pickers every time, even when a time is
                                // already chosen. The callback runs only after both dialogs are
                                // confirmed, so cancelling either one leaves customAt unchanged.
                                pickDateTime(context) { chosen ->
                                    customAt = chosen
                                    error = null
                                }
                            }
                        },
                        label = { Text(label) }
                    )
                }
            }

            // The hint and the chosen time are shown only while Custom is the selected choice.
            if (pick == 3) {
                Text(
                    text = customAt?.let { "Due ${formatFull(it)}" } ?: "Choose a date and time",
                    color = Muted, style = MaterialTheme.typography.bodySmall
                )
            }

            error?.let { Text(it, color = Danger, style = MaterialTheme.typography.bodySmall) }

            // Due times are measured from the moment Save is pressed, not from the ticking now.
            // For example, choosing 3 days and saving at 10:00 on the 3rd gives 10:00 on the 6th.
            Button(
                onClick = {
                    val current = LocalDateTime.now()
                    val due = when (pick) {
                        0 -> current.plusDays(1)
                        1 -> current.plusDays(3)
                        2 -> current.plusWeeks(1)
                        else -> customAt
                    }
                    when {
                        // The checks run in this order and only the first failure is shown. A
                        // blank text wins over a missing or past custom time.
                        text.isBlank() -> error = "Enter what to remember"
                        // due can be null only when Custom is chosen and no picker result has been
                        // stored.
                        due == null -> error = "Choose a date and time"
                        // This catches a custom time that has passed while the form was open. It
                        // also catches an earlier hour on today's date, because the date picker's
                        // minDate only limits the day.
                        !due.isAfter(current) -> error = "Choose a time in the future"
                        editing != null -> {
                            // The text is trimmed before it is stored, so "  Pay rent " is saved
                            // as "Pay rent".
                            ReminderStore.update(editing.id, text.trim(), due)
                            // Finishing clears editing, which changes the key above and resets
                            // this form to a blank add form.
                            onFinished()
                        }
                        else -> {
                            ReminderStore.add(text.trim(), due)
                            // After an add the due choice is kept, so several reminders can be
                            // added with the same preset.
                            text = ""; error = null
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Forest)
            ) {
                Text(if (isEditing) "Save changes" else "Add reminder", fontWeight = FontWeight.SemiBold)
            }

            // Cancel exists only while editing. It ends the edit without writing anything to the
            // store.
            if (isEditing) {
                OutlinedButton(
                    onClick = onFinished,
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    shape = RoundedCornerShape(16.dp)
                ) { Text("Cancel") }
            }
        }
    }
}

/** Date picker followed by a time picker; calls back with the chosen date and time. */
private fun pickDateTime(context: Context, onPicked: (LocalDateTime) -> Unit) {
    // The current date and time are the pickers' starting values.
    val today = LocalDateTime.now()
    // The platform date picker counts months from 0, hence monthValue - 1 going in and month + 1
    // coming out. For example, March is 2 in the picker and 3 in LocalDateTime. The last argument
    // of the time dialog turns off the 24-hour view.
    val datePicker = DatePickerDialog(
        context,
        { _, year, month, day ->
            TimePickerDialog(
                context,
                { _, hour, minute -> onPicked(LocalDateTime.of(year, month + 1, day, hour, minute)) },
                today.hour, today.minute, false
            ).show()
        },
        today.year, today.monthValue - 1, today.dayOfMonth
    )
    // No past dates.
    datePicker.datePicker.minDate = System.currentTimeMillis()
    // show returns at once. onPicked runs later, on the main thread, and only after both dialogs
    // are confirmed.
    datePicker.show()
}

/** Relative label shown in the list, e.g. "Due tomorrow, 5:00 PM". */
private fun dueLabel(dueAt: LocalDateTime, now: LocalDateTime): String {
    // This counts calendar days between the two dates, not 24-hour spans. For example, 11 PM now
    // and 1 AM the next day gives 1, which shows as "tomorrow".
    val days = ChronoUnit.DAYS.between(now.toLocalDate(), dueAt.toLocalDate())
    // Locale.ENGLISH keeps the AM/PM marker the same on any device locale.
    val time = dueAt.format(DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH))
    // For example, at 10 AM on a Monday, a reminder due Thursday at 9 AM gives days = 3 and shows
    // as "Due in 3 days, 9:00 AM".
    return when {
        // Past dates are filtered out before this is called, so days <= 0 only happens for a time
        // later today.
        days <= 0 -> "Due today, $time"
        days == 1L -> "Due tomorrow, $time"
        else -> "Due in $days days, $time"
    }
}

/** Full date and time, as "d MMM yyyy, h:mm a". */
private fun formatFull(dueAt: LocalDateTime): String =
    dueAt.format(DateTimeFormatter.ofPattern("d MMM yyyy, h:mm a", Locale.ENGLISH))
