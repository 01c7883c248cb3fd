package app.payment3

import app.viewmodels.EventHooks
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Contract of a saved card's detail screen: the card's masked number, name, expiry, masked code,
 * description and nickname, the busy/content visibilities, errors, the message about scheduled
 * payments and rent reporting tied to the card, and a trigger to reload.
 */
interface PaymentMethodDetailContract : EventHooks {
    val contentVisibility: Observable<Int>
    val progressVisibility: Observable<Int>
    val errorText: Observable<Any>
    val scheduledCountText: Observable<Int>
    val messageText: Observable<events.ErrorEvent<Int>>
    val reloadTrigger: Completable
    val maskedNumberText: Observable<String>
    val nameText: Observable<String>
    val expirationText: Observable<String>
    val cvvText: Observable<String>
    val descriptionText: Observable<String>
    val nicknameText: Observable<String>

    fun start()
    fun onResume()
    fun reload()
    fun setPaymentMethodId(id: Int)

    abstract class Base : BasePresenter<PaymentMethodDetailContract>(), PaymentMethodDetailContract
}
