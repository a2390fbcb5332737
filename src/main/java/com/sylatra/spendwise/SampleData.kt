/*
 * Gives sample transactions as an empty list.
 */
package com.sylatra.spendwise

fun sampleTransactions() = emptyList<Transaction>()
