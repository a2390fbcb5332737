/*
 * Keeps reminders in a single app-wide Compose state list, so UI that reads items recomposes
 * whenever entries are added, changed or dropped. The id of each entry comes from a counter that
 * only add advances, and update and remove find entries by that id.
 */
package com.sylatra.spendwise

import androidx.compose.runtime.mutableStateListOf
import java.time.LocalDateTime

object ReminderStore {
    val items = mutableStateListOf<ReminderItem>()
    /**
     * Starts at 1 and is never reset, so a removed id is not handed out again.
     */
    private var nextId = 1L

    fun add(text: String, dueAt: LocalDateTime) {
        items.add(
            ReminderItem(
                id = nextId++,
                text = text,
                dueAt = dueAt
            )
        )
    }

    fun update(id: Long, text: String, dueAt: LocalDateTime) {
        val index = items.indexOfFirst { it.id == id }
        // An unknown id gives -1 here, and nothing changes.
        if (index >= 0) {
            items[index] = items[index].copy(text = text, dueAt = dueAt)
        }
    }

    fun remove(id: Long) {
        items.removeAll { it.id == id }
    }

    /**
     * Drops reminders that are due strictly before now, so a reminder due exactly at now is kept.
     */
    fun purgeExpired(now: LocalDateTime) {
        items.removeAll { it.dueAt.isBefore(now) }
    }
}
