/*
 * One reminder: a numeric id, its text and the date-time it is due.
 */
package com.sylatra.spendwise

import java.time.LocalDateTime

data class ReminderItem(
    val id: Long,
    val text: String,
    val dueAt: LocalDateTime
)
