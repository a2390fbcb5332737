/*
 * Robolectric UI tests drive MainActivity through its Compose semantics tree. A shared helper adds
 * a transaction with the + button and its form, and the tests then check form validation, editing
 * and deleting on the Transactions and Home screens. Tests that use the list add "Older" before
 * "Newer", and their index-based lookups and position checks depend on that order.
 */
package com.sylatra.spendwise

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The star projection lets the helper extend any Android Compose rule hosting MainActivity,
 * whatever its first type argument.
 */
typealias AppRule = AndroidComposeTestRule<*, MainActivity>

/** Adds a transaction through the + button and its form. */
fun AppRule.addTransaction(title: String, category: String, amount: String, income: Boolean) {
    onNodeWithContentDescription("Add transaction").performClick()
    onNodeWithText("Title").performTextInput(title)
    onNodeWithText("Category").performTextInput(category)
    onNodeWithText("Amount").performTextInput(amount)
    // Requiring a click action as well as the text picks the clickable Income or Expense control;
    // onNode fails if more than one node matches.
    onNode(hasText(if (income) "Income" else "Expense") and hasClickAction()).performClick()
    onNodeWithText("Save").performClick()
}

@RunWith(RobolectricTestRunner::class)
class TransactionsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun addTwoAndOpenTheList() {
        compose.addTransaction("Older", "Food", "100", income = false)
        compose.addTransaction("Newer", "Travel", "200", income = false)
        compose.onNodeWithText("Transactions").performClick()
    }

    @Test
    fun blankTitleOrBadAmountShowsAnErrorAndAddsNothing() {
        compose.onNodeWithContentDescription("Add transaction").performClick()
        compose.onNodeWithText("Amount").performTextInput("100")
        compose.onNodeWithText("Save").performClick()
        compose.onNodeWithText("Enter a title").assertIsDisplayed()

        compose.onNodeWithText("Title").performTextInput("Snacks")
        // "12.5" is rejected for not being whole and "0" for not being above zero. Each pass
        // clears the field first because performTextInput appends to existing text.
        for (bad in listOf("12.5", "0")) {
            compose.onNodeWithText("Amount").performTextClearance()
            compose.onNodeWithText("Amount").performTextInput(bad)
            compose.onNodeWithText("Save").performClick()
            compose.onNodeWithText("Enter a whole amount above 0").assertIsDisplayed()
        }

        // After Cancel, the empty-list message shows that none of the rejected saves added a row.
        compose.onNodeWithText("Cancel").performClick()
        compose.onNodeWithText("No transactions yet. Tap + to add one.").assertIsDisplayed()
    }

    @Test
    fun pencilInTheListEditsTheTransactionAtItsPlace() {
        addTwoAndOpenTheList()

        // Newer is listed first, as binRemovesTheTransactionAtItsPlace shows, so index 1 is Older.
        compose.onAllNodesWithContentDescription("Edit")[1].performClick()
        compose.onNodeWithText("Edit transaction").assertIsDisplayed()
        compose.onNodeWithText("Title").performTextClearance()
        compose.onNodeWithText("Title").performTextInput("Groceries")
        compose.onNodeWithText("Amount").performTextClearance()
        compose.onNodeWithText("Amount").performTextInput("300")
        compose.onNodeWithText("Save").performClick()

        compose.onNodeWithText("Older").assertDoesNotExist()
        // An expense of 300 is shown as "-₹300".
        compose.onNodeWithText("-₹300").assertIsDisplayed()
        val newer = compose.onNodeWithText("Newer").getUnclippedBoundsInRoot()
        val edited = compose.onNodeWithText("Groceries").getUnclippedBoundsInRoot()
        // A smaller top means Newer is still above the edited row, so the edit kept Older's place
        // instead of moving it.
        assertTrue(newer.top < edited.top)
    }

    @Test
    fun binRemovesTheTransactionAtItsPlace() {
        addTwoAndOpenTheList()

        compose.onAllNodesWithContentDescription("Delete")[0].performClick()
        compose.onNodeWithText("Newer").assertDoesNotExist()
        compose.onNodeWithText("Older").assertIsDisplayed()

        compose.onNodeWithText("Home").performClick()
        // Only one Delete icon may remain here, because onNodeWithContentDescription fails on
        // several matches.
        compose.onNodeWithContentDescription("Delete").performClick()
        compose.onNodeWithText("No transactions yet. Tap + to add one.").assertIsDisplayed()
    }
}
