/*
 * Robolectric tests for the reminder card and manager, each starting on the Reminders tab with an
 * empty store. The helpers type and submit reminders, read a node's top edge to check order, and
 * drive the platform date and time dialogs through Robolectric shadows. The tests cover ordering
 * and the three-item limit, blank text, custom times in the past and future, editing, cancelling,
 * deleting, and the purge that runs on each clock tick.
 */
package com.sylatra.spendwise

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * This is the same pattern dueLabel uses, so the expected labels match what the screen shows.
     */
    private val time = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH)

    @Before
    fun openRemindersTab() {
        // The store outlives each activity, so it must be cleared before the tab shows anything.
        ReminderStore.items.clear()
        compose.onNodeWithText("Reminders").performClick()
    }

    /**
     * The card behind the dialog shows the same texts, so this matcher restricts the search to
     * nodes inside the dialog.
     */
    private fun inManager(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog()))

    /**
     * A smaller top means higher on screen, which is how the tests check the order of the list.
     */
    private fun top(text: String) = inManager(text).getUnclippedBoundsInRoot().top

    private fun add(text: String, due: String) {
        compose.onNodeWithText("What to remember").performTextInput(text)
        compose.onNodeWithText(due).performClick()
        // The form's title also reads "Add reminder", so hasClickAction is what selects the
        // button.
        compose.onNode(hasText("Add reminder") and hasClickAction()).performClick()
    }

    /**
     * Confirms the date dialog and then the time dialog. The main looper is idled after each
     * confirm so that the posted callback runs, which creates the time dialog and then stores
     * customAt.
     */
    private fun pickCustom(date: LocalDate, hour: Int, minute: Int) {
        compose.onNodeWithText("Custom").performClick()
        val datePicker = ShadowDialog.getLatestDialog() as DatePickerDialog
        datePicker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val timePicker = ShadowDialog.getLatestDialog() as TimePickerDialog
        timePicker.updateTime(hour, minute)
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun cardShowsTheThreeSoonestWithTheirDueLabels() {
        val now = LocalDateTime.now()
        // The reminders are added out of order to show that the card sorts them by due time.
        ReminderStore.add("Week away", now.plusWeeks(1))
        ReminderStore.add("Tomorrow", now.plusDays(1))
        ReminderStore.add("Soon", now.plusMinutes(1))
        ReminderStore.add("Three days", now.plusDays(3))

        // With four reminders, the latest one falls outside the card's limit of three.
        compose.onNodeWithText("Week away").assertDoesNotExist()
        compose.onNodeWithText("Due today, ${now.plusMinutes(1).format(time)}").assertIsDisplayed()
        // Day offsets keep the time of day, so those labels show now's time.
        compose.onNodeWithText("Due tomorrow, ${now.format(time)}").assertIsDisplayed()
        compose.onNodeWithText("Due in 3 days, ${now.format(time)}").assertIsDisplayed()
        val tops = listOf("Soon", "Tomorrow", "Three days").map { compose.onNodeWithText(it).getUnclippedBoundsInRoot().top }
        assertTrue(tops == tops.sorted())
    }

    @Test
    fun managerAddsWithPresetsSoonestFirstAndRefusesBlankText() {
        compose.onNodeWithContentDescription("Edit reminders").performClick()
        // Saving with no text shows the error and stores nothing.
        compose.onNode(hasText("Add reminder") and hasClickAction()).performClick()
        compose.onNodeWithText("Enter what to remember").assertIsDisplayed()
        compose.onNodeWithText("Nothing scheduled.").assertIsDisplayed()

        add("Pay rent", "1 week")
        add("Call home", "1 day")
        add("Buy books", "3 days")
        assertTrue(top("Call home") < top("Buy books") && top("Buy books") < top("Pay rent"))
        // One week is labelled as 7 calendar days.
        compose.onNode(hasText("Due in 7 days, ", substring = true) and hasAnyAncestor(isDialog())).assertIsDisplayed()
    }

    @Test
    fun customDueTimeComesFromThePickers() {
        compose.onNodeWithContentDescription("Edit reminders").performClick()
        compose.onNodeWithText("What to remember").performTextInput("Dentist")
        compose.onNodeWithText("Custom").performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).dismiss()
        compose.onNode(hasText("Add reminder") and hasClickAction()).performClick()
        // Two matches: the hint under the chips and the error from the failed save.
        compose.onAllNodesWithText("Choose a date and time").assertCountEquals(2)

        // Midnight today is already past, so the save is refused.
        pickCustom(LocalDate.now(), 0, 0)
        compose.onNode(hasText("Add reminder") and hasClickAction()).performClick()
        compose.onNodeWithText("Choose a time in the future").assertIsDisplayed()
        compose.onNodeWithText("Nothing scheduled.").assertIsDisplayed()

        val tomorrow = LocalDate.now().plusDays(1)
        pickCustom(tomorrow, 17, 30)
        val day = tomorrow.format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH))
        // The hint uses formatFull's pattern once a custom time is chosen.
        compose.onNodeWithText("Due $day, 5:30 PM").assertIsDisplayed()
        compose.onNode(hasText("Add reminder") and hasClickAction()).performClick()
        inManager("Dentist").assertIsDisplayed()
        inManager("Due tomorrow, 5:30 PM").assertIsDisplayed()
    }

    @Test
    fun pencilEditsAReminderAndCancelReturnsToABlankForm() {
        compose.onNodeWithContentDescription("Edit reminders").performClick()
        add("Water plants", "3 days")

        // The exact match on "Edit" skips the card's "Edit reminders" button, and only one
        // reminder exists, so only one node matches.
        compose.onNodeWithContentDescription("Edit").performClick()
        compose.onNodeWithText("Edit reminder").assertIsDisplayed()
        compose.onNodeWithText("What to remember").performTextClearance()
        compose.onNodeWithText("What to remember").performTextInput("Water the garden")
        compose.onNodeWithText("Save changes").performClick()
        // Once in the manager's list and once on the card.
        compose.onAllNodesWithText("Water the garden").assertCountEquals(2)
        compose.onNodeWithText("Water plants").assertDoesNotExist()

        compose.onNodeWithContentDescription("Edit").performClick()
        compose.onNodeWithText("Cancel").performClick()
        compose.onNodeWithText("Edit reminder").assertDoesNotExist()
        // After Cancel, the form is a blank add form again: the field shows only its label and
        // empty text.
        compose.onNodeWithText("What to remember").assertTextEquals("What to remember", "")
    }

    @Test
    fun binRemovesAReminderFromTheListAndTheCard() {
        compose.onNodeWithContentDescription("Edit reminders").performClick()
        add("Renew pass", "1 day")
        compose.onAllNodesWithText("Renew pass").assertCountEquals(2)

        // Deleting removes the reminder from both the manager and the card in one step.
        compose.onNodeWithContentDescription("Delete").performClick()
        compose.onNodeWithText("Renew pass").assertDoesNotExist()
        compose.onNodeWithText("Nothing scheduled.").assertIsDisplayed()
        compose.onNodeWithText("No reminders. Tap the pencil to add.").assertIsDisplayed()
    }

    @Test
    fun tickPurgesAnExpiredReminder() {
        // The reminder is due one second ahead, so it is still active when first shown.
        ReminderStore.add("Leave now", LocalDateTime.now().plusSeconds(1))
        compose.onNodeWithText("Leave now").assertIsDisplayed()

        // The real sleep lets the wall clock pass the due time. Advancing the Compose clock then
        // ends the producer's delay, so currentTime ticks and the purge runs.
        Thread.sleep(1_500)
        compose.mainClock.advanceTimeBy(30_000)
        compose.onNodeWithText("Leave now").assertDoesNotExist()
        // The reminder is removed from the store itself, not just filtered out of view.
        assertTrue(ReminderStore.items.isEmpty())
    }
}
