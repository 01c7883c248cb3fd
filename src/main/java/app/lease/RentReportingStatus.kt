/*
 * Rent reporting subscription states keyed by an integer code, resolved either from a raw code or
 * from a settings object.
 */
package app.lease

import com.almedor.resident.data.RentReportingSettingsDTO

enum class RentReportingStatus(val code: Int) {
    PROCESSING(0),
    ACTIVE(1),
    CANCELED_PAYMENT_ISSUE(2),
    CANCELED_USER_INITIATED(3),
    CANCELED_SYSTEM_INITIATED(4),
    EXPIRED(5),
    PAYMENT_DECLINED(6);

    companion object {

        fun findByCode(code: Int?): RentReportingStatus? {
            return entries.find { it.code == code }
        }

        /**
         * A null dto or a null extracted code gives null; by default the code is read from
         * subscriptionStatus, and a caller may pass another getter.
         */
        fun fromSettings(
            dto: RentReportingSettingsDTO?,
            getStatus: (RentReportingSettingsDTO) -> Int? = { dto -> dto.subscriptionStatus },
        ): RentReportingStatus? {
            val code: Int? = dto?.let { getStatus(it) }
            return findByCode(code)
        }
    }
}
