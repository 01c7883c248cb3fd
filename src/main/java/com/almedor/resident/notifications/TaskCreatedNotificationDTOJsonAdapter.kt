/*
 * Converts TaskCreatedNotificationDTO to and from a JSON object keyed "TaskId", passing the number
 * itself to a Long adapter taken from the given Moshi. fromJson reads every key, keeps the last
 * "TaskId" value and skips all other keys. It then builds the DTO. toJson writes that one key
 * back.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TaskCreatedNotificationDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TaskCreatedNotificationDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("TaskId")

  private val taskIdAdapter: JsonAdapter<Long> = 
      moshi.adapter(Long::class.java, kotlin.collections.emptySet(), "taskId")


  override fun fromJson(reader: JsonReader): TaskCreatedNotificationDTO {
    reader.beginObject()
    var taskId: Long? = null
    while (reader.hasNext()) {
      // selectName returns 0 when the key matches "TaskId" in options and -1 otherwise, so
      // {"TaskId":7,"Extra":1} yields taskId 7 and skips "Extra".
      when (reader.selectName(options)) {
        0 -> {
          taskId = taskIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskId", "TaskId", reader)

        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A JSON null for TaskId already failed with unexpectedNull, while a missing key fails here
    // with missingProperty.
    return TaskCreatedNotificationDTO(
        taskId = taskId ?: throw Util.missingProperty("taskId", "TaskId", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: TaskCreatedNotificationDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("TaskId")
    taskIdAdapter.toJson(writer, value_.taskId)
    writer.endObject()
  }

  /**
   * The capacity 48 is the exact length of the result: 21 characters for the prefix, 26 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("TaskCreatedNotificationDTO").append(')')
    }
}
