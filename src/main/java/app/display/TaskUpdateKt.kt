/*
 * Derives display values for one entry of a task's update history, passed as a pair of the current
 * update and the one before it. The second element is null for the first entry. Only
 * describeChange reads the previous update, to tell whether the status changed. Resource strings
 * arrive as functions, so these helpers need no Android context.
 */
package app.display

import android.view.View
import app.listmodels.EmptyListViewModel
import app.listmodels.ListState
import app.listmodels.ListViewModel
import app.resources2.ResourceIds
import com.almedor.resident.data.TaskUpdateDTO
import com.almedor.resident.data.UserSummaryDTO
import java.text.DateFormat

/**
 * Whitespace-only comments count as blank and hide the notes view.
 */
val Pair<TaskUpdateDTO, TaskUpdateDTO?>.notesVisibility: Int
    get() = if (notesOrEmpty().isBlank()) View.GONE else View.VISIBLE

fun Pair<TaskUpdateDTO, TaskUpdateDTO?>.formatUpdateDate(dateFormat: DateFormat) =
    first.createdDateTime?.let { dateFormat.format(it) } ?: ""

/**
 * There are three cases. With no previous update, the default message is filled with the user
 * name. If the status differs from the previous one, the detailed message gets the name and the
 * new status label. If the status is unchanged, only the name is returned. The name is "-" when
 * the update has no creator contact.
 */
fun Pair<TaskUpdateDTO, TaskUpdateDTO?>.describeChange(
    loadString: (resId: Int) -> String,
    fillString: (resId: Int, args: Array<String>) -> String
): String {
    val update = first
    val prevUpdate = second
    return when {
        prevUpdate == null -> fillString(ResourceIds.statusChangedDefault, arrayOf(update.userNameOrDash))
        prevUpdate.taskStatus != update.taskStatus -> {
            val statusLabel = update.statusLabelOf(loadString)
            fillString(ResourceIds.statusChangedDetail, arrayOf(update.userNameOrDash, statusLabel))
        }

        else -> update.userNameOrDash
    }
}

/**
 * Null attachments give an empty-list model, but a non-null empty list still gets a ListViewModel.
 */
fun Pair<TaskUpdateDTO, TaskUpdateDTO?>.listState(): ListState =
    first.attachments?.let { ListViewModel(it) } ?: EmptyListViewModel()

/**
 * Hides the view for both null and empty attachments, unlike listState, which treats only null as
 * empty.
 */
fun Pair<TaskUpdateDTO, TaskUpdateDTO?>.emptyListVisibility(): Int =
    if (first.attachments.isNullOrEmpty()) View.GONE else View.VISIBLE

fun Pair<TaskUpdateDTO, TaskUpdateDTO?>.userSummary(): UserSummaryDTO = first.contactOrDefault

fun Pair<TaskUpdateDTO, TaskUpdateDTO?>.notesOrEmpty(): String = first.comments.orEmpty()

/**
 * A default-constructed summary stands in for a missing creator, so callers always get a non-null
 * value.
 */
private val TaskUpdateDTO.contactOrDefault: UserSummaryDTO get() = createdByContact ?: UserSummaryDTO()

private val TaskUpdateDTO.userNameOrDash: String get() = createdByContact?.displayName ?: "-"
