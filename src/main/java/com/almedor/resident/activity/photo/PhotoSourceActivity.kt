/*
 * Binds PhotoSourceDialogActivity to PhotoSourceDependencies, and all behaviour is inherited.
 */
package com.almedor.resident.activity.photo

import app.core3.PhotoSourceDialogActivity

class PhotoSourceActivity : PhotoSourceDialogActivity(PhotoSourceDependencies()) {
    companion object {
    }
}
