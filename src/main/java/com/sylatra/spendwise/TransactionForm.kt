/*
 * A dialog that collects a transaction's title, category, whole-rupee amount and expense or income
 * choice. The fields are remembered and filled from editing on first composition. The caller
 * removes the form when it closes, so every opening starts fresh. Save checks the title and
 * amount, then passes the trimmed values to onSave. The form does not close itself: the caller
 * decides between insert and replace and then hides it. Cancel and a dismiss outside the dialog
 * both call onDismiss without saving anything.
 */
package com.sylatra.spendwise

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.sylatra.spendwise.ui.theme.CardWhite
import com.sylatra.spendwise.ui.theme.Danger
import com.sylatra.spendwise.ui.theme.Forest
import com.sylatra.spendwise.ui.theme.Ink

/**
 * Adds a transaction, or edits [editing] when it is given. Amounts are whole rupees, stored
 * positive; the sign comes from isExpense.
 */
@Composable
fun TransactionForm(
    editing: Transaction?,
    onSave: (title: String, category: String, amount: Int, isExpense: Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    var title by remember { mutableStateOf(editing?.title ?: "") }
    var category by remember { mutableStateOf(editing?.category ?: "") }
    // The amount is held as text so that anything typed can be shown; it is parsed only when Save
    // is pressed.
    var amount by remember { mutableStateOf(editing?.amount?.toString() ?: "") }
    // A new transaction starts as an expense.
    var isExpense by remember { mutableStateOf(editing?.isExpense ?: true) }
    // Typing in the title or amount clears the error, but typing in the category does not.
    var error by remember { mutableStateOf<String?>(null) }

    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = CardWhite)
        ) {
            Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(if (editing != null) "Edit transaction" else "Add transaction", color = Ink,
                    style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)

                OutlinedTextField(
                    value = title, onValueChange = { title = it; error = null },
                    modifier = Modifier.fillMaxWidth(), label = { Text("Title") },
                    singleLine = true, shape = RoundedCornerShape(16.dp)
                )
                // The category has no check, so it may be saved blank.
                OutlinedTextField(
                    value = category, onValueChange = { category = it },
                    modifier = Modifier.fillMaxWidth(), label = { Text("Category") },
                    singleLine = true, shape = RoundedCornerShape(16.dp)
                )
                OutlinedTextField(
                    value = amount, onValueChange = { amount = it; error = null },
                    modifier = Modifier.fillMaxWidth(), label = { Text("Amount") },
                    singleLine = true, shape = RoundedCornerShape(16.dp)
                )

                // The two chips work as one toggle: exactly one of them is always selected.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    FilterChip(selected = isExpense, onClick = { isExpense = true }, label = { Text("Expense") })
                    FilterChip(selected = !isExpense, onClick = { isExpense = false }, label = { Text("Income") })
                }

                error?.let { Text(it, color = Danger, style = MaterialTheme.typography.bodySmall) }

                // toIntOrNull returns null for "12.50", for "1,500" and for numbers beyond Int
                // range, and all of these give the amount error. "-5" parses but fails the check
                // for values above 0.
                Button(
                    onClick = {
                        val rupees = amount.trim().toIntOrNull()
                        when {
                            title.isBlank() -> error = "Enter a title"
                            // For example, "0", "" and "abc" all show this message, while " 250 "
                            // is trimmed and saved as 250.
                            rupees == null || rupees <= 0 -> error = "Enter a whole amount above 0"
                            else -> onSave(title.trim(), category.trim(), rupees, isExpense)
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Forest)
                ) {
                    Text("Save", fontWeight = FontWeight.SemiBold)
                }
                // Cancel drops the edits; nothing is passed to onSave.
                OutlinedButton(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    shape = RoundedCornerShape(16.dp)
                ) { Text("Cancel") }
            }
        }
    }
}
