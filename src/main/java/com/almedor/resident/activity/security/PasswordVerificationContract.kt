/*
 * Declares the calls between the unlock screen and its view model: the screen pushes user actions
 * and biometric outcomes in through the Unit methods and renders what the Observable and
 * Completable streams emit. ViewModel joins BaseListView with this contract.
 */
package com.almedor.resident.activity.security

import app.listmodels.ApiError
import app.viewmodels.BaseListView
import app.viewmodels.EventHooks
import events.ErrorEvent
import app.events.Event
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * The unlock gate (BiometricsCheckActivity) and its presenter: one state among biometric,
 * password, options and verifying, and the streams the screen shows from it.
 */
interface PasswordVerificationContract : EventHooks {
    /**
     * The state is a plain Int holding one of the STATE_ constants below.
     */
    fun getState(): Int
    fun setState(state: Int)
    fun progressVisibility(): Observable<Int>
    fun passwordVisibility(): Observable<Int>
    fun optionsVisibility(): Observable<Int>
    fun passwordInputEnabled(): Observable<Boolean>
    fun errors(): Observable<ErrorEvent<ApiError>>
    fun errorDialogs(): Observable<Pair<String, String>>
    fun biometricPromptRequests(): Observable<Pair<String, String>>
    fun closeRequests(): Observable<Event>
    /**
     * These two are Completables, so they signal completion only and carry no value.
     */
    fun authenticated(): Completable
    fun cancelled(): Completable
    fun getPromptTitle(): String
    fun start()
    fun onUsePassword()
    fun onUseBiometrics()
    fun handleBack(): Boolean
    fun refreshState()
    fun showPasswordEntry()
    fun verifyPassword(password: String)
    fun onBiometricError(retryCount: Int)
    fun onBiometricSuccess()
    fun onCancel()

    /**
     * Being abstract, a subclass inherits BaseListView and must still implement every contract
     * method.
     */
    abstract class ViewModel : BaseListView(), PasswordVerificationContract

    companion object {
        /**
         * The four states take the values 0 to 3.
         */
        const val STATE_BIOMETRIC = 0
        const val STATE_PASSWORD = 1
        const val STATE_OPTIONS = 2
        const val STATE_VERIFYING = 3
    }
}
