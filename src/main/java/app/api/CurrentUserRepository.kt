/*
 * Loads and updates the signed-in user through UserApi and builds a URL from a user token plus
 * site settings. A user section is looked up by the current agreement id, and every user it loads
 * is written to SessionStorage. Updates go through CurrentUserUpdater, which then stops the
 * section for the current agreement. getFeeByName zips a token stream and a site URL stream into
 * one string.
 */
package app.api

import app.api2.UserApi
import app.batchupload.BasePresenter
import app.presenter.base.StoppableResult
import app.session2.SessionStorage
import com.almedor.resident.data.SiteSettingsV2DTO
import com.almedor.resident.data.TokenDTO
import com.almedor.resident.data.UserDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class CurrentUserRepository(
    private val usersApi: UserApi,
    private val sessionStorage: SessionStorage,
    private val siteSettingsModel: AccountQuery,
    dependencies: BasePresenter.Dependencies
) : BasePresenter(dependencies), FeeQuery {

    /**
     * createSession ignores the id it is given and always returns a new CurrentUserSource.
     */
    private val cachedSection = CachedSectionFactory(::createSession)

    private val updater = CurrentUserUpdater(::updateUser, ::discardUserDto)

    override fun getFees(): ActionModal = updater

    override fun getFeeSummary(): StoppableResult = cachedSection[currentAgreementId]

    private val currentAgreementId: Long
        get() {
            // With no current agreement, or a null link in the id chain, the key is 0.
            return sessionStorage.getCurrentAgreement()?.userUnitAgreement?.id
                ?: 0
        }

    private fun createSession(id: Long): StoppableResult {
        return CurrentUserSource()
    }

    private fun fetchCurrentUser() = usersApi.getSelfUser()

    private fun updateUser(dto: UserDTO) = usersApi.updateUser(dto)

    /**
     * Each call builds a new loader, so each getFeeByName result gets its own token loader.
     */
    override fun getFeeDetail(): SingleItemLoader = SingleItemLoader("CurrentUserToken", ::loadUserSingle)

    override fun getFeeByName(returnUrl: String): StoppableResult = object : StoppableResult {

        private val tokenLoader = getFeeDetail()

        private val accountLoader = siteSettingsModel.getAccount()

        override fun result(): Observable<String> {
                // Items with a null token or URL are dropped before zipping, and zip emits only
                // once both sides have an item. Example: URL "a/[USERTOKEN]", token "abc",
                // returnUrl "r" gives "a/abc&returnUrl=r".
                val tokenSource = tokenLoader.result().map { it as TokenDTO }.filter { it.token != null }.map { it.token!! }
                val accountSource = (accountLoader.result() as Observable<SiteSettingsV2DTO>).filter { it.fullSiteUrl != null }.map { it.fullSiteUrl!! }
                return Observable.zip(
                    tokenSource, accountSource,
                    { token, fullSiteUrl -> fullSiteUrl.replace("[USERTOKEN]", token) + "&returnUrl=$returnUrl" }
                )
            }

        override fun stop() {
            getProgressFor(true)
            tokenLoader.stop()
            accountLoader.stop()
        }
    }

    private fun loadUserSingle() = usersApi.getUserToken()

    /**
     * Does nothing with the updated user.
     */
    private fun discardUserDto(dto: UserDTO) = Unit


    private inner class CurrentUserSource : SingleItemLoader("CurrentUser", ::fetchCurrentUser) {
        init {
            objectSubject.subscribe { dto -> storeCurrentUser(dto as UserDTO) }
        }

        private fun storeCurrentUser(dto: UserDTO) {
            sessionStorage.setCurrentUser(dto)
        }
    }

    /**
     * Updater for the current user.
     */
    inner class CurrentUserUpdater(updateFunction: (UserDTO) -> Single<*>, onUpdated: (UserDTO) -> Unit) :
        Updater("CurrentUserUpdater", updateFunction, onUpdated) {

        /**
         * Any event that is not a UserDTO makes the cast throw.
         */
        override fun notifyUpdated(event: Any?) = onUserUpdated(event as UserDTO)

        protected fun onUserUpdated(value: UserDTO) {
            // The updated value is not read; the current agreement's section is stopped instead.
            getFeeSummary().stop()
        }
    }
}
