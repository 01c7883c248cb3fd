/*
 * Declares a repository built on BaseAuthStateHolder with the response parser's error parser and
 * implementing ApiMarker; it keeps schedulers, the parser and session storage but adds no members.
 */
package app.api

import app.api2.AccountBrandingApi
import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.session2.SessionStorage
import io.reactivex.rxjava3.core.Scheduler

class AccountBrandingRepository(
    accountBrandingApi: AccountBrandingApi,
    private val ioScheduler: Scheduler,
    private val uiScheduler: Scheduler,
    private val responseParser: ResponseParser,
    private val sessionStorage: SessionStorage
) : BaseAuthStateHolder(responseParser.errorParser), ApiMarker
