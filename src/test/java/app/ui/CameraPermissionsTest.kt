package app.ui

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The permission answer the camera, video and scan screens act on. */
class CameraPermissionsTest {

    private val asked = arrayOf(CAMERA, RECORD_AUDIO)

    @Test
    fun grantedOnlyWhenEveryRequiredPermissionIsGranted() {
        assertTrue(CameraPermissions.verifyPermissions(asked, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED), CAMERA, RECORD_AUDIO))
        assertFalse(CameraPermissions.verifyPermissions(asked, intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED), CAMERA, RECORD_AUDIO))
        // Only what is required counts: a denied microphone does not block the camera.
        assertTrue(CameraPermissions.verifyPermissions(asked, intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED), CAMERA))
        // A cancelled request (empty answer) is never a grant.
        assertFalse(CameraPermissions.verifyPermissions(arrayOf(), intArrayOf(), CAMERA))
    }

    @Test(expected = Error::class)
    fun aRequiredPermissionMissingFromTheAnswerIsAnError() {
        CameraPermissions.verifyPermissions(arrayOf(CAMERA), intArrayOf(PERMISSION_GRANTED), CAMERA, RECORD_AUDIO)
    }
}
