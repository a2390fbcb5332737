/*
 * Draws one row of a lazy list built from indexed transactions. The row at a list position shows
 * that entry's transaction. The edit and delete callbacks get the index stored in the
 * IndexedValue, not the row position, so a row at position 0 that holds index 3 passes 3.
 */
package com.sylatra.spendwise

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class TransactionItemContent(
    private val items: List<IndexedValue<Transaction>>,
    private val onEdit: (Int) -> Unit,
    private val onDelete: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        TransactionRow(
            item.value,
            { onEdit(item.index) },
            { onDelete(item.index) }
        )
    }
}
