/*
 * Gives the helper's callback type a shorter name inside this package.
 */
package com.almedor.resident.fragment.security

import app.epoxy.BiometricPromptHelper

internal typealias BiometricsCallback = BiometricPromptHelper.BiometricCallback
