package com.almedor.resident.activity.photo

import android.content.Context
import android.content.Intent
import android.util.Pair
import app.core3.PhotoSourceDialogActivity
import app.media.FileSourceActivity

/**
 * Activity for selecting the source of a profile photo.
 */
class ProfilePhotoSourceActivity : PhotoSourceDialogActivity(ProfilePhotoSourceDependencies()) {
    /**
     * Callers launch with createIntent and read the returned result with parseResult; parsing goes
     * through FileSourceActivity rather than the dialog base class.
     */
    companion object {
        /**
         * Crea un Intent para solicitar la captura o selección de una foto de perfil.
         */
        fun createIntent(context: Context): Intent = PhotoSourceDialogActivity.createIntent(
            context,
            Intent(context, ProfilePhotoSourceActivity::class.java),
        )

        /**
         * Interpreta el resultado devuelto por la captura o selección de foto.
         */
        fun parseResult(
            resultCode: Int,
            data: Intent?,
        ): Pair<*, *>? = FileSourceActivity.parseCaptureResult(resultCode, data)
    }
}
