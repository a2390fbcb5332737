/*
 * Keeps the transaction list, the selected tab and the form's open state in remembered Compose
 * state, and routes each tab to its screen. The Home and Transactions screens get the same list
 * with two callbacks: onEdit records a stored index and opens the form, and onDelete removes by
 * stored index. The floating button opens the same form with no index, which puts it in add mode.
 * When the form saves, its values are inserted at the front or written over the chosen entry. The
 * form then closes.
 */
package com.sylatra.spendwise

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.sylatra.spendwise.ui.theme.Forest
import com.sylatra.spendwise.ui.theme.Ink
import com.sylatra.spendwise.ui.theme.PageBg

/**
 * The order of this list sets the tab numbers used in when(tab): 0 is Home, 1 is Transactions, and
 * anything else is Reminders.
 */
private val navItems = listOf(
    NavItem("Home", Icons.Filled.Home),
    NavItem("Transactions", Icons.AutoMirrored.Filled.List),
    NavItem("Reminders", Icons.Filled.Notifications),
)

@Composable
fun App() {
    // A snapshot state list makes add, removeAt and set recompose every screen that reads it.
    // Remember keeps the same list across recompositions.
    val transactions = remember { sampleTransactions().toMutableStateList() }
    var tab by remember { mutableIntStateOf(0) }
    var formOpen by remember { mutableStateOf(false) }
    // The transaction the form edits, by stored index; null while the form adds a new one.
    var editIndex by remember { mutableStateOf<Int?>(null) }
    // The index is set before the form opens, so the form's editing lookup reads the chosen entry
    // on its first composition.
    val onEdit: (Int) -> Unit = { editIndex = it; formOpen = true }
    // Removing shifts every later entry down by one, so the stored indices of those rows change.
    val onDelete: (Int) -> Unit = { transactions.removeAt(it) }

    Scaffold(
        containerColor = PageBg,
        bottomBar = {
            NavigationBar {
                // Only the item whose position equals tab is shown as selected.
                navItems.forEachIndexed { index, item ->
                    NavigationBarItem(
                        selected = tab == index,
                        onClick = { tab = index },
                        icon = { Icon(item.icon, contentDescription = null) },
                        label = { Text(item.label) },
                    )
                }
            }
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { editIndex = null; formOpen = true },
                containerColor = Forest,
                contentColor = Color.White,
            ) {
                Icon(Icons.Filled.Add, contentDescription = "Add transaction")
            }
        },
    ) { padding ->
        val modifier = Modifier.padding(padding)
        when (tab) {
            // View all on Home switches to the Transactions tab instead of opening a separate
            // screen.
            0 -> HomeScreen(transactions, onEdit, onDelete, modifier, onViewAll = { tab = 1 })
            1 -> TransactionList(transactions, onEdit, onDelete, modifier)
            else -> Column(modifier.fillMaxSize().background(PageBg).padding(20.dp)) { RemindersSection() }
        }
    }

    // The form is in composition only while formOpen is true, so closing it discards its
    // remembered fields. Each opening starts again from the chosen entry or from blank fields.
    if (formOpen) {
        TransactionForm(
            editing = editIndex?.let { transactions[it] },
            onSave = { title, category, amount, isExpense ->
                val index = editIndex
                if (index == null) {
                    // A new entry is inserted at position 0, so the newest transaction is always
                    // first in stored order.
                    transactions.add(0, Transaction(title, category, amount, isExpense))
                } else {
                    // copy keeps every other field of the stored transaction and replaces only the
                    // four that the form edits.
                    transactions[index] = transactions[index].copy(
                        title = title, category = category, amount = amount, isExpense = isExpense,
                    )
                }
                formOpen = false
            },
            onDismiss = { formOpen = false },
        )
    }
}

/** Every transaction in stored order; the callbacks get the stored index. */
@Composable
private fun TransactionList(
    transactions: List<Transaction>,
    onEdit: (Int) -> Unit,
    onDelete: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // withIndex pairs each transaction with its position in the stored list. For example, the
    // third row carries index 2, and that is what onEdit and onDelete receive.
    val items = transactions.withIndex().toList()
    // Built once per composition from the indexed list and the callbacks, and called below for
    // each row position.
    val content = TransactionItemContent(items, onEdit, onDelete)
    LazyColumn(
        modifier = modifier.fillMaxSize().background(PageBg),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The heading is its own lazy item, so the index given to content counts from 0 within the
        // transaction rows alone.
        item { Text("All transactions", color = Ink, fontWeight = FontWeight.SemiBold) }
        // The key selector passed here reads each entry's stored index.
        items(
            count = items.size,
            key = ItemKeyLambda({ it.index }, items),
            contentType = ItemContentTypeLambda(DefaultItemKey, items),
        ) { index -> content(this, index) }
    }
}
