/*
 * Robolectric UI tests that launch MainActivity and drive the whole App through the Compose rule.
 * They check the start screen, switching tabs, the empty reminder card, and the summary figures
 * after transactions are added. Nodes are found by visible text and content descriptions, so
 * changing a label or description breaks these tests.
 */
package com.sylatra.spendwise

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: MainActivity opens App() on Home. `mvn -B test -Dtest=AppTest` starts the app. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * The rule starts a fresh MainActivity before each test.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun opensOnHomeWithTabsAndAddButton() {
        compose.onNodeWithText("Total balance").assertIsDisplayed()
        // The test expects Home to start with no transactions.
        compose.onNodeWithText("No transactions yet. Tap + to add one.").assertIsDisplayed()
        listOf("Home", "Transactions", "Reminders").forEach { compose.onNodeWithText(it).assertIsDisplayed() }
        compose.onNodeWithContentDescription("Add transaction").assertIsDisplayed()
    }

    @Test
    fun viewAllAndTransactionsTabOpenTheList() {
        compose.onNodeWithText("View all").performClick()
        compose.onNodeWithText("All transactions").assertIsDisplayed()
        compose.onNodeWithText("Total balance").assertDoesNotExist()

        compose.onNodeWithText("Home").performClick()
        compose.onNodeWithText("Total balance").assertIsDisplayed()
        compose.onNodeWithText("Transactions").performClick()
        compose.onNodeWithText("All transactions").assertIsDisplayed()
    }

    @Test
    fun remindersTabShowsTheCard() {
        // ReminderStore is shared across the process, so it is emptied first for the card to show
        // its empty state.
        ReminderStore.items.clear()
        compose.onNodeWithText("Reminders").performClick()
        compose.onNodeWithText("No reminders. Tap the pencil to add.").assertIsDisplayed()
        compose.onNodeWithContentDescription("Edit reminders").assertIsDisplayed()
    }

    @Test
    fun summaryFollowsIncomeAndExpenses() {
        compose.addTransaction("Rent", "Bills", "1500", income = false)
        // A lone 1500 expense gives a balance of 0 - 1500 = -1500. That text appears twice: once
        // as the balance and once in the Recent row.
        compose.onAllNodesWithText("-₹1500").assertCountEquals(2) // balance and the Recent row
        compose.onNodeWithText("Add income to see your spending rate").assertIsDisplayed()

        compose.addTransaction("Salary", "Allowance", "1000", income = true)
        // The balance is 1000 - 1500 = -500.
        compose.onNodeWithText("-₹500").assertIsDisplayed()
        compose.onNodeWithText("₹1000").assertIsDisplayed()
        compose.onAllNodesWithText("₹1500").assertCountEquals(2) // Expenses and Total spent
        // 1500 spent against 1000 of income is 150%.
        compose.onNodeWithText("150% of your income").assertIsDisplayed()
        // The new one stands first, so Home's Recent row shows it.
        compose.onNodeWithText("Salary").assertIsDisplayed()
        compose.onNodeWithText("+₹1000").assertIsDisplayed()
        // Home's Recent row shows only the newest entry, so the older Rent entry is not on screen.
        compose.onNodeWithText("Rent").assertDoesNotExist()
    }
}
