// Stand-in for Apptentive's apptentive.com.android.serialization.json.JsonException (Apptentive
// SDK, served by no registry): the exception app.json.JsonHelper wraps Gson failures in.
package apptentive.com.android.serialization.json

class JsonException(cause: Throwable) : Exception(cause)
