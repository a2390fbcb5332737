/*
 * Builds the home screen from a list of transactions: HomeScreen totals the income and expense
 * amounts itself, then lays out a scrolling column with a balance header, a spending card, the
 * first transaction in the list and a "View all" button. The totals are passed down as plain Ints
 * to BalanceHeader, SmallFigure and SnapshotCard, and every amount shown goes through
 * formatRupees. No state is held here. Edits and deletions are reported upward as list indexes, so
 * the caller owns the list and must resolve each index against the same list it passed in.
 * TransactionRow is internal, so other code in the module can use the same row with its own
 * callbacks.
 */
package com.sylatra.spendwise

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.sylatra.spendwise.ui.theme.CardWhite
import com.sylatra.spendwise.ui.theme.Danger
import com.sylatra.spendwise.ui.theme.Forest
import com.sylatra.spendwise.ui.theme.Ink
import com.sylatra.spendwise.ui.theme.Muted
import com.sylatra.spendwise.ui.theme.PageBg

/**
 * Recomputes both totals on every recomposition by scanning the list twice, once per filter. The
 * indexes passed to onEdit and onDelete refer to positions in the transactions list exactly as
 * given.
 */
@Composable
fun HomeScreen(
    transactions: List<Transaction>,
    onEdit: (Int) -> Unit,
    onDelete: (Int) -> Unit,
    modifier: Modifier = Modifier,
    onViewAll: () -> Unit = {},
) {
    // The header's balance is income minus expenses and can go negative.
    val income = transactions.filter { !it.isExpense }.sumOf { it.amount }
    val spent = transactions.filter { it.isExpense }.sumOf { it.amount }
    // Only the first transaction is shown here; its index is passed to the callbacks.
    val first = transactions.withIndex().firstOrNull()

    // The 100dp bottom padding lets the last items scroll well clear of the bottom edge.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(PageBg),
        contentPadding = PaddingValues(start = 20.dp, top = 32.dp, end = 20.dp, bottom = 100.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        // For example, income 5000 and spent 7000 give a balance of -2000, which formatRupees
        // shows as "-₹2000".
        item { BalanceHeader(balance = income - spent, income = income, expenses = spent) }
        item { SnapshotCard(income = income, expenses = spent) }
        item { Text("Recent", color = Ink, fontWeight = FontWeight.SemiBold) }

        // An empty list shows the hint text instead of a row. Otherwise first.index is always 0,
        // because withIndex().firstOrNull() takes the first element.
        item {
            if (first == null) {
                Text(
                    text = "No transactions yet. Tap + to add one.",
                    color = Muted,
                    style = MaterialTheme.typography.bodyMedium,
                )
            } else {
                TransactionRow(
                    transaction = first.value,
                    onEdit = { onEdit(first.index) },
                    onDelete = { onDelete(first.index) },
                )
            }
        }
        // onViewAll defaults to a no-op, so this button does nothing unless the caller supplies a
        // handler.
        item {
            TextButton(onClick = onViewAll, modifier = Modifier.fillMaxWidth()) {
                Text("View all")
            }
        }
        item { Spacer(Modifier.height(8.dp)) }
    }
}

/**
 * Shows the signed balance large and centred, with income and expenses side by side beneath it,
 * each with its own colour.
 */
@Composable
private fun BalanceHeader(balance: Int, income: Int, expenses: Int) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Total balance", color = Muted, style = MaterialTheme.typography.bodySmall)
        Text(
            text = formatRupees(balance),
            color = Forest,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.displaySmall,
        )
        Spacer(Modifier.height(4.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(32.dp), verticalAlignment = Alignment.Top) {
            SmallFigure(label = "Income", amount = income, color = Forest)
            SmallFigure(label = "Expenses", amount = expenses, color = Danger)
        }
    }
}

@Composable
private fun SmallFigure(label: String, amount: Int, color: Color) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, color = Muted, style = MaterialTheme.typography.bodySmall)
        Text(formatRupees(amount), color = color, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Shows the total spent plus a bar and caption that compare expenses against income, guarding
 * every division with income > 0.
 */
@Composable
private fun SnapshotCard(income: Int, expenses: Int) {
    // The bar is clamped to 0..1. For example, income 1000 and expenses 1500 give 1.5, which fills
    // the bar completely.
    val fraction = if (income > 0) (expenses.toFloat() / income).coerceIn(0f, 1f) else 0f
    // Integer division truncates and is not clamped, so the caption can read over 100%. With
    // income 1000 and expenses 1500 it gives 150, and with income 3 and expenses 1 it gives 33.
    val percent = if (income > 0) (expenses * 100 / income) else 0
    // With zero or negative income the bar stays empty and a prompt replaces the percentage.
    val caption = if (income > 0) "$percent% of your income" else "Add income to see your spending rate"

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = CardWhite),
    ) {
        Column(modifier = Modifier.padding(20.dp)) {
            Text("Total spent", color = Muted, style = MaterialTheme.typography.bodySmall)
            Spacer(Modifier.height(4.dp))
            Text(
                text = formatRupees(expenses),
                color = Ink,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall,
            )
            Spacer(Modifier.height(14.dp))
            LinearProgressIndicator(
                progress = { fraction },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp)
                    .clip(RoundedCornerShape(3.dp)),
                color = Forest,
                trackColor = Track,
            )
            Spacer(Modifier.height(8.dp))
            Text(caption, color = Muted, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Shows one transaction as a card with a category badge, title, category name, signed amount and
 * edit and delete buttons. The callbacks take no arguments, so the caller must bind them to the
 * right item.
 */
@Composable
internal fun TransactionRow(
    transaction: Transaction,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = CardWhite),
    ) {
        Row(
            modifier = Modifier.padding(start = 12.dp, end = 4.dp, top = 10.dp, bottom = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CategoryDot(category = transaction.category)
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column all leftover width, which pushes the amount and
            // buttons to the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(transaction.title, color = Ink, fontWeight = FontWeight.Medium)
                Text(transaction.category, color = Muted, style = MaterialTheme.typography.bodySmall)
            }
            // The sign and colour come only from isExpense, so amounts are expected to be stored
            // without a sign.
            Text(
                text = (if (transaction.isExpense) "-" else "+") + formatRupees(transaction.amount),
                color = if (transaction.isExpense) Danger else Forest,
                fontWeight = FontWeight.SemiBold,
            )
            // Both buttons are shrunk to 36dp with 18dp icons to keep the row compact.
            IconButton(onClick = onEdit, modifier = Modifier.size(36.dp)) {
                Icon(Icons.Filled.Edit, contentDescription = "Edit", tint = Muted, modifier = Modifier.size(18.dp))
            }
            IconButton(onClick = onDelete, modifier = Modifier.size(36.dp)) {
                Icon(Icons.Filled.Delete, contentDescription = "Delete", tint = Danger, modifier = Modifier.size(18.dp))
            }
        }
    }
}

/**
 * Draws a 40dp circle tinted at 15% alpha of the category's colour, with the category's first
 * letter in full colour.
 */
@Composable
private fun CategoryDot(category: String) {
    val color = categoryColor(category)
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(color.copy(alpha = 0.15f)),
        contentAlignment = Alignment.Center,
    ) {
        // An empty category leaves the circle blank, because take(1) then returns an empty string.
        Text(category.take(1).uppercase(), color = color, fontWeight = FontWeight.Bold)
    }
}

/**
 * Matching is exact and case-sensitive, so "food" or any category not listed gets the fallback
 * colour from the else branch.
 */
private fun categoryColor(category: String): Color = when (category) {
    "Food" -> Color(0xFFF59E0B)
    "Travel" -> Color(0xFF3B82F6)
    "Education" -> Color(0xFF8B5CF6)
    "Bills" -> Color(0xFFEF4444)
    "Shopping" -> Color(0xFFEC4899)
    "Allowance" -> Color(0xFF34D399)
    else -> Color(0xFF9CA3AF)
}

/**
 * Track colour behind the filled part of SnapshotCard's progress bar.
 */
private val Track = Color(0xFFE6EEEA)

/**
 * Places the minus sign before the rupee symbol and adds no grouping separators. For example,
 * -2500 becomes "-₹2500" and 1200000 becomes "₹1200000".
 */
private fun formatRupees(value: Int): String =
    if (value < 0) "-\u20B9${-value}" else "\u20B9$value"
