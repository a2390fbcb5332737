/*
 * Orders reminders by due date-time, earliest first, by comparing dueAt values.
 */
package com.sylatra.spendwise

class DueAtComparator : Comparator<ReminderItem> {
    override fun compare(a: ReminderItem, b: ReminderItem): Int = compareValues(a.dueAt, b.dueAt)
}
