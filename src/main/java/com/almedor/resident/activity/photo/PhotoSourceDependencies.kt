package com.almedor.resident.activity.photo

import app.core3.BaseScreen

/**
 * The settings of the photo source screens (PhotoSourceActivity, ProfilePhotoSourceActivity):
 * BaseScreen's, resolved from Koin.
 */
class PhotoSourceDependencies : BaseScreen()

class ProfilePhotoSourceDependencies : BaseScreen()
