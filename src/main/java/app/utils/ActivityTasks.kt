/*
 * Checks whether this activity's task id matches the persistent id of any task ActivityManager
 * lists for the app.
 */
package app.utils

import android.app.ActivityManager
import android.content.Context
import androidx.appcompat.app.AppCompatActivity

internal val AppCompatActivity.isTaskInForeground: Boolean
    get() {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.appTasks.any { it.taskInfo.persistentId == taskId }
    }
