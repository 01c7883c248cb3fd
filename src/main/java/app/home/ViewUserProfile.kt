package app.home

import app.listmodels.ApiError
import app.viewmodels.BaseListView
import com.almedor.resident.data.UnitAgreementDTO
import com.almedor.resident.data.UserDTO
import events.ErrorEvent
import io.reactivex.rxjava3.core.Observable

/**
 * The user profile screen: the user's name and photo, the current unit, the user with the unit
 * agreement once both loaded, and the load errors.
 */
interface ViewUserProfile {
    fun startSubscriptions()

    fun nameObservable(): Observable<String>

    fun addressObservable(): Observable<String>

    fun currentUnitName(): String?

    fun userUnitAgreementPairsObservable(): Observable<Pair<UserDTO, UnitAgreementDTO>>

    fun unitIdObservable(): Observable<Int>

    fun unitAgreementLoadedObservable(): Observable<ErrorEvent<ApiError>>

    abstract class ViewUserProfileViewModel : BaseListView(), ViewUserProfile
}
