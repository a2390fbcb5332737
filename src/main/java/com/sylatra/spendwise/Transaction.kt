package com.sylatra.spendwise

/**
 * The date default calls todayLabel() at each construction, not once.
 */
data class Transaction(
    val title: String,
    val category: String,
    val amount: Int,
    val isExpense: Boolean,
    val note: String = "",
    val paymentMethod: String = "UPI",
    val date: String = todayLabel()
)
