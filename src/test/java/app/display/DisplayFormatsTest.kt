/*
 * Checks the display extensions on the data DTOs: address formats and validation, fee
 * descriptions, scheduled-payment summaries, new-account summaries and announcement gallery pages.
 * Resource lookup and a US-locale currency formatter are handed to each extension as function
 * parameters, so the expected strings depend on the app's resources and on that formatter.
 */
package app.display

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.almedor.resident.data.AddressDTO
import com.almedor.resident.data.AnnouncementDTO
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.PaymentMethodRequestDTO
import com.almedor.resident.data.PaymentSettingsDTO
import com.almedor.resident.data.ScheduledPaymentDTO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Addresses, fee amounts and payment summaries as the screens show them, texts from the app's resources. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DisplayFormatsTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Both lambdas wrap getString, and fillString spreads its array into the format arguments.
     */
    private val loadString: (Int) -> String = context::getString
    private val fillString: (Int, Array<String>) -> String = { id, args -> context.getString(id, *args) }
    /**
     * The formatter turns 2.5 into "$2.50" and 1.25 into "$1.25".
     */
    private val money: (Double) -> String = NumberFormat.getCurrencyInstance(Locale.US)::format

    @Test
    fun addressesFormatAndValidateByCountry() {
        val us = AddressDTO(countryId = 244, line1 = "1 Main St", line2 = "Apt 4", line3 = null,
            city = "Boston", state = "MA", postalCode = "02101")
        // Every format joins line1 and line2 with a space and differs only in separators. The
        // mailing label has no space after the street's comma and no comma before the postal code.
        assertEquals("1 Main St Apt 4\nBoston, MA, 02101", us.formatMultiLineAddress())
        assertEquals("1 Main St Apt 4,Boston, MA 02101", us.formatMailingLabel())
        assertEquals("1 Main St Apt 4\nBoston\nMA, 02101", us.formatAddressBlock())
        assertEquals("Boston, MA", us.formatStreetAndState())
        assertTrue(us.isCompleteAddress(forUpdate = false))

        // US and Canadian addresses need a code from their own list; other countries any text.
        assertFalse(us.copy(state = "ON").hasValidState())
        assertTrue(us.copy(countryId = 43, state = "ON").hasValidState())
        assertTrue(us.copy(countryId = 1, state = "Bavaria").hasValidState())
        // A whitespace-only state fails even for a country that accepts any text.
        assertFalse(us.copy(countryId = 1, state = " ").hasValidState())
        // Without forUpdate only the length counts.
        assertFalse(us.copy(postalCode = "0210").isValidPostalCode(forUpdate = false))
        // An empty postal code counts as missing but not as invalid, even with forUpdate, so
        // missing and invalid are separate checks.
        assertTrue(us.copy(postalCode = "").isPostalCodeMissing())
        assertFalse(us.copy(postalCode = "").hasInvalidPostalCode(forUpdate = true))
    }

    @Test
    fun feesShowPercentageFlatAmountOrPlaceholder() {
        val card = PaymentSettingsDTO(isCCServiceFeePaidByResident = true, ccServiceFeePercentage = 0.07,
            ccConvenienceFee = 2.5)
        // The fraction 0.07 is shown as "7.0%", and the 2.5 fee goes through money as "$2.50". The
        // two parts are joined by " + " and followed by " fee".
        assertEquals("7.0% + $2.50 fee", card.describeFeeRate(false, money, loadString))
        // A percentage the resident does not pay is left out.
        assertEquals("$2.50 fee", card.copy(isCCServiceFeePaidByResident = false).describeFeeRate(false, money, loadString))
        // The DTA rail reads its own fields.
        assertEquals("No fee", card.describeFeeRate(true, money, loadString))
        // nullWhenUnset turns the "No fee" case into null, for callers that hide the line instead.
        assertNull(card.describeFeeRate(true, money, loadString, nullWhenUnset = true))

        // describeFee reads bankConvenienceFee here. A zero fee gives the same "No fee" text as an
        // unset one.
        assertEquals("$1.25 fee", PaymentSettingsDTO(bankConvenienceFee = 1.25).describeFee(false, money, loadString))
        assertEquals("No fee", PaymentSettingsDTO(bankConvenienceFee = 0.0).describeFee(false, money, loadString))
    }

    @Test
    fun scheduledPaymentSummaryNamesDatePayeeAndAccount() {
        // The UTC zone keeps the fixed instant on the same calendar day whatever the machine's
        // default zone is.
        val dateFormat = SimpleDateFormat("MMM d, yyyy", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val payment = ScheduledPaymentDTO(nextPaymentDate = java.util.Date(1709649000000L),
            payeeName = "Oak Apartments", paymentMethodName = "Checking ****1234")
        // The payee name comes out lower-cased, while the payment method name is kept as given.
        assertEquals("Scheduled for Mar 5, 2024, payment to oak apartments from Checking ****1234",
            payment.formatPaymentSummary(dateFormat, fillString))
        // No date and no account: the gap in the template is closed.
        assertEquals("Scheduled payment to oak apartments",
            payment.copy(nextPaymentDate = null, paymentMethodName = null).formatPaymentSummary(dateFormat, fillString))
    }

    @Test
    fun aNewAccountsSummaryShowsItsLastFourDigits() {
        // For a twelve-digit account number, only the last four digits, 6789, are shown.
        val request = PaymentMethodRequestDTO(achPaymentType = "Checking", accountNumber = "000123456789", routingNumber = "011000015")
        assertEquals("6789", request.toSummary(loadString).displayNumber)
        // Without the full number, the last four digits it carries.
        assertEquals("4242", PaymentMethodRequestDTO(last4Digits = "4242").toSummary(loadString).displayNumber)
    }

    @Test
    fun announcementGalleryOpensOnTheTappedImage() {
        // Each URL is baseUrl followed by physicalFileName, and the shown name is
        // originalFileName.
        fun file(type: String, name: String) = FileDTO(fileType = type, baseUrl = "https://files.example/",
            physicalFileName = "$name.bin", originalFileName = "$name.jpg")
        val announcement = AnnouncementDTO(id = 7, attachments = listOf(file("Image", "a"), file("Pdf", "b"), file("Image", "c")))
        // The position counts images only. There are two images, so position 1 is image c, even
        // though the second attachment is the PDF.
        val page = announcement.toGalleryPage(1)!!
        assertEquals(1, page.currentItem)
        assertEquals(listOf("https://files.example/a.bin", "https://files.example/c.bin"), page.imageUrls)
        assertEquals(listOf("a.jpg", "c.jpg"), page.fileNames)
        // Only images count; a position past them opens nothing.
        assertNull(announcement.toGalleryPage(2))
        // Null attachments give no page, even at position 0.
        assertNull(AnnouncementDTO(attachments = null).toGalleryPage(0))
    }
}
