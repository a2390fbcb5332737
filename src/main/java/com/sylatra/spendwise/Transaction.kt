/*
 * Describes one money movement: a title, a category, a whole-number amount and a flag that marks
 * it as an expense. The note, payment method and date have default values. The date default calls
 * todayLabel() again each time a Transaction is built without a date.
 */
package com.sylatra.spendwise

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

data class Transaction(
    val title: String,
    val category: String,
    val amount: Int,
    val isExpense: Boolean,
    val note: String = "",
    val paymentMethod: String = "UPI",
    val date: String = todayLabel()
)

/** Today's date, as "d MMM yyyy". */
fun todayLabel(): String = LocalDate.now().format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH))
