/*
 * Adds app-specific behaviour to the shared multi-file picker activity: the locale wrapper is
 * applied to the base context, one stored flag is shared by isRecording and setPermissionPending,
 * the source options sheet is opened, and showing dialogs are dismissed on stop. Subclasses pass
 * the picker dependencies through the constructor. The companion builds the launch intent from the
 * intents of the capture, preview, edit and document screens plus two analytics events.
 */
package com.almedor.resident.activity.file

import android.content.Context
import android.content.Intent
import app.epoxy.visibilityMap
import app.epoxy.showOptionsSheet
import app.session2.SessionStorage as ContextHelper
import locale.LocaleWrapper
import app.session2.InstallStorage
import app.scan.MediaSourcePresenter.MediaSource
import analytics.AnalyticsEvent
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.activity.photo.AnnotationPhotoActivity
import com.almedor.resident.activity.photo.EditPhotoCaptionActivity
import com.almedor.resident.activity.photo.PhotoCaptureActivity
import com.almedor.resident.activity.photo.PreviewPhotoActivity
import com.almedor.resident.activity.video.PreviewVideoActivity
import com.almedor.resident.activity.video.VideoCaptureActivity
import org.koin.android.ext.android.inject

abstract class MultiFileSourceActivity(dependencies: app.media.MultiFileSourceActivity.MultiFileSourceDependencies) :
    app.media.MultiFileSourceActivity(dependencies) {
    private val preferences: InstallStorage by inject()
    private val contextHelper: ContextHelper by inject()
    private val activeDialogs: MutableList<MaterialDialog> = ArrayList<MaterialDialog>()

    override fun attachBaseContext(newBase: Context) {
        // Wrapping happens before the superclass receives the context, so resources the activity
        // resolves follow the locale chosen through contextHelper.
        super.attachBaseContext(LocaleWrapper.wrap(newBase, this.contextHelper))
    }

    override fun isRecording(): Boolean {
        // Reads the same stored key that setPermissionPending writes, so this returns whatever
        // value was last stored there.
        return this.preferences.getFlag("hasAskedForAudioPermission")
    }

    override fun setPermissionPending(pending: Boolean) {
        this.preferences.putBooleanForKey(pending, "hasAskedForAudioPermission")
    }

    public override fun showSourceOptions(
        allowPhoto: Boolean,
        allowVideo: Boolean,
        allowFile: Boolean,
        allowPhotoFile: Boolean,
        allowCamera: Boolean
    ) {
        // Each allow flag becomes a visibility value through visibilityMap, and the last slot is
        // always passed false. The code of the chosen source is passed to selectSource.
        showOptionsSheet(
            visibilityMap.getValue(allowFile),
            visibilityMap.getValue(allowPhoto),
            visibilityMap.getValue(allowPhotoFile),
            visibilityMap.getValue(allowCamera),
            visibilityMap.getValue(false)
        ) { actionSelected: MediaSource ->
            this.selectSource(actionSelected.code)
        }
    }

    override fun onStop() {
        super.onStop()
        // Only dialogs that are still showing get dismissed. The list is then emptied so that a
        // later stop does not touch the same dialogs again.
        for (dialog in this.activeDialogs) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        this.activeDialogs.clear()
    }

    companion object {
        fun createIntent(
            context: Context,
            multiFileSourceIntent: Intent,
            scanDocumentEvent: AnalyticsEvent,
            savedDocumentEvent: AnalyticsEvent
        ): Intent {
            // The arguments are positional, so swapping two of the destination intents would still
            // compile but would put the wrong activity in that slot.
            return app.media.MultiFileSourceActivity.putAllIntentExtras(
                multiFileSourceIntent,
                Intent(context, PhotoCaptureActivity::class.java),
                Intent(context, VideoCaptureActivity::class.java),
                Intent(context, PreviewPhotoActivity::class.java),
                Intent(context, EditPhotoCaptionActivity::class.java),
                Intent(context, AnnotationPhotoActivity::class.java),
                Intent(context, PreviewVideoActivity::class.java),
                Intent(context, CreateDocumentActivity::class.java),
                Intent(context, ScanPagesActivity::class.java),
                Intent(context, ReviewPageActivity::class.java),
                Intent(context, ReorderPagesActivity::class.java),
                scanDocumentEvent,
                savedDocumentEvent
            )
        }
    }
}
