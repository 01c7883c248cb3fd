/*
 * Reads and writes TaskUpdatedNotificationDTO as a JSON object whose only recognised key is
 * "TaskId". fromJson walks the object, stores the Long from that key and skips anything else. It
 * throws if the value is null or the key never appears. toJson rejects a null DTO and writes
 * {"TaskId":n}.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TaskUpdatedNotificationDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TaskUpdatedNotificationDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("TaskId")

  private val taskIdAdapter: JsonAdapter<Long> = 
      moshi.adapter(Long::class.java, kotlin.collections.emptySet(), "taskId")


  override fun fromJson(reader: JsonReader): TaskUpdatedNotificationDTO {
    reader.beginObject()
    var taskId: Long? = null
    while (reader.hasNext()) {
      // If "TaskId" appears twice, each match overwrites taskId, so {"TaskId":1,"TaskId":2}
      // produces 2.
      when (reader.selectName(options)) {
        0 -> {
          taskId = taskIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskId", "TaskId", reader)

        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed, or the next hasNext and selectName calls
          // would be out of step with the stream.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TaskUpdatedNotificationDTO(
        taskId = taskId ?: throw Util.missingProperty("taskId", "TaskId", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: TaskUpdatedNotificationDTO?) {
    // Null input is refused here rather than written as JSON null; a caller that needs nulls wraps
    // this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("TaskId")
    taskIdAdapter.toJson(writer, value_.taskId)
    writer.endObject()
  }

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("TaskUpdatedNotificationDTO").append(')')
    }
}
