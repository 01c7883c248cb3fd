/*
 * Loads merchant limits for the operating bank GL account of the current unit agreement, through a
 * SingleItemLoader from a CachedSectionFactory created on each getTotals call.
 */
package app.api

import app.api2.MerchantLimitsApi
import app.batchupload.BasePresenter
import app.presenter.base.StoppableResult
import app.session2.SessionStorage

class MerchantLimitsPresenter(
    dependencies: Dependencies,
    private val merchantLimitsApi: MerchantLimitsApi,
    private val sessionStorage: SessionStorage,
) : TotalsQuery, BasePresenter(dependencies) {

    override fun getTotals(): StoppableResult {
        return CachedSectionFactory { _: Long ->
            SingleItemLoader("MerchantLimits") {
                // The id is read again when the fetch runs, not when the loader is built.
                merchantLimitsApi.getMerchantLimits(getCurrentMerchantId())
            }
        }.get(getCurrentMerchantId())
    }

    private fun getCurrentMerchantId(): Long {
        // Returns 0 when there is no unit agreement or it has no details.
        return sessionStorage.getCurrentUnitAgreement()?.details?.operatingBankGLAccountId ?: 0L
    }
}
