/*
 * Maps PaymentTransactionDTO to and from a JSON object whose keys are the capitalized names in
 * options. It uses one Moshi adapter per value type, and that adapter is shared by every field of
 * that type. fromJson reads keys in any order into local variables and clears one bit of a mask
 * for each key it sees. It then builds the DTO with the plain constructor when all eighteen keys
 * appeared, or through the cached defaults constructor when any were missing. toJson writes all
 * eighteen keys back in options order, and the constructor cache is the only state kept between
 * calls.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

/**
 * Uses the Moshi instance only to resolve the field adapters at construction, so any adapter Moshi
 * cannot supply makes this constructor throw.
 */
@Suppress("unused")
class PaymentTransactionDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaymentTransactionDTO>() {
    /**
     * The position of each name is the index selectName returns, and fromJson clears bit 1 shl
     * index for it. So JournalId is bit 0x1 and DisplayOrder, at index 17, is bit 0x20000.
     * Reordering this list means renumbering both the when branches and the mask constants.
     */
    private val options =
        JsonReader.Options.of(
            "JournalId",
            "EntryDate",
            "JournalMemo",
            "PayeeUserId",
            "Payee",
            "PayeeName",
            "AllPayeeNames",
            "JournalCode",
            "JournalCodeDisplayName",
            "PaymentType",
            "PaymentMethodDisplayName",
            "AccountNumber",
            "GlAccountId",
            "GlAccountName",
            "Amount",
            "Balance",
            "TotalJournalAmount",
            "DisplayOrder",
        )

    /**
     * Serves all six Int fields, not only JournalId; the last argument is only a field name Moshi
     * uses in error messages.
     */
    private val journalIdAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            kotlin.collections.emptySet(),
            "journalId",
        )

    /**
     * Moshi has no built-in Date adapter, so the Moshi instance passed in must have one registered
     * for this lookup to succeed.
     */
    private val entryDateAdapter: JsonAdapter<Date?> =
        moshi.adapter(Date::class.java, kotlin.collections.emptySet(), "entryDate")

    /**
     * Shared by all seven String? fields, from JournalMemo through GlAccountName.
     */
    private val journalMemoAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, kotlin.collections.emptySet(), "journalMemo")

    private val payeeAdapter: JsonAdapter<UserSummaryDTO?> =
        moshi.adapter(UserSummaryDTO::class.java, kotlin.collections.emptySet(), "payee")

    /**
     * Shared by Amount, Balance and TotalJournalAmount; fromJson rejects a JSON null for any of
     * them instead of storing it.
     */
    private val amountAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, kotlin.collections.emptySet(), "amount")

    @Volatile
    private var constructorRef: Constructor<PaymentTransactionDTO>? = null

    /**
     * Consumes exactly one JSON object and fails if the next token does not start an object.
     * Non-null fields throw on a JSON null, unknown keys are skipped, and a repeated key keeps its
     * last value.
     */
    override fun fromJson(reader: JsonReader): PaymentTransactionDTO {
        // These starting values reach the result only for keys that were read. On the defaults
        // path, a still-set bit makes the constructor ignore the value passed and use that
        // parameter's default instead.
        var journalId: Int = 0

        var entryDate: Date? = null
        var journalMemo: String? = null
        var payeeUserId: Int = 0
        var payee: UserSummaryDTO? = null
        var payeeName: String? = null
        var allPayeeNames: String? = null
        var journalCode: Int = 0
        var journalCodeDisplayName: String? = null
        var paymentType: Int = 0
        var paymentMethodDisplayName: String? = null
        var accountNumber: String? = null
        var glAccountId: Int = 0
        var glAccountName: String? = null
        var amount: Double = 0.0
        var balance: Double = 0.0
        var totalJournalAmount: Double = 0.0
        var displayOrder: Int = 0

        // Each field that is read clears its bit; fields left set take the constructor's defaults
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a non-nullable Int fails here with an error naming both the
                    // property and the JSON key; every primitive field below follows the same
                    // pattern.
                    journalId = journalIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "journalId",
                        "JournalId",
                        reader
                    )
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    // Nullable fields store a JSON null as null and still clear their bit, so an
                    // explicit null is kept while an absent key takes the default.
                    entryDate = entryDateAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    journalMemo = journalMemoAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    payeeUserId = journalIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "payeeUserId",
                        "PayeeUserId",
                        reader
                    )
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    payee = payeeAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    payeeName = journalMemoAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    allPayeeNames = journalMemoAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    journalCode = journalIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "journalCode",
                        "JournalCode",
                        reader
                    )
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    journalCodeDisplayName = journalMemoAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    paymentType = journalIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "paymentType",
                        "PaymentType",
                        reader
                    )
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    paymentMethodDisplayName = journalMemoAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    accountNumber = journalMemoAdapter.fromJson(reader)
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    glAccountId = journalIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "glAccountId",
                        "GlAccountId",
                        reader
                    )
                    mask = mask and 0x1000.inv()
                }
                13 -> {
                    glAccountName = journalMemoAdapter.fromJson(reader)
                    mask = mask and 0x2000.inv()
                }
                14 -> {
                    amount = amountAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "amount",
                        "Amount",
                        reader
                    )
                    mask = mask and 0x4000.inv()
                }
                15 -> {
                    balance = amountAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "balance",
                        "Balance",
                        reader
                    )
                    mask = mask and 0x8000.inv()
                }
                16 -> {
                    totalJournalAmount =
                        amountAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "totalJournalAmount",
                            "TotalJournalAmount",
                            reader
                        )
                    mask = mask and 0x10000.inv()
                }
                17 -> {
                    displayOrder = journalIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "displayOrder",
                        "DisplayOrder",
                        reader
                    )
                    mask = mask and 0x20000.inv()
                }
                -1 -> {
                    // Names not in options come back as -1, and both the name and the value are
                    // discarded so extra keys do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All 18 fields were present
        if (mask == -262144) {
            // -262144 is -1 with its low 18 bits cleared (0xFFFC0000), which happens only when
            // every branch 0 through 17 ran at least once; this path avoids reflection entirely.
            return PaymentTransactionDTO(
                journalId = journalId,
                entryDate = entryDate,
                journalMemo = journalMemo,
                payeeUserId = payeeUserId,
                payee = payee,
                payeeName = payeeName,
                allPayeeNames = allPayeeNames,
                journalCode = journalCode,
                journalCodeDisplayName = journalCodeDisplayName,
                paymentType = paymentType,
                paymentMethodDisplayName = paymentMethodDisplayName,
                accountNumber = accountNumber,
                glAccountId = glAccountId,
                glAccountName = glAccountName,
                amount = amount,
                balance = balance,
                totalJournalAmount = totalJournalAmount,
                displayOrder = displayOrder,
            )
        }

        // Missing fields get their defaults through the synthetic defaults constructor
        val localConstructor: Constructor<PaymentTransactionDTO> =
            this.constructorRef ?: PaymentTransactionDTO::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Date::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                UserSummaryDTO::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Arguments follow the declared parameter order, then the mask, then null for the marker
        // slot. Example: an object with only JournalId and Amount clears bits 0x1 and 0x4000,
        // leaving mask at -16386, so the other sixteen parameters take their defaults.
        return localConstructor.newInstance(
            journalId,
            entryDate,
            journalMemo,
            payeeUserId,
            payee,
            payeeName,
            allPayeeNames,
            journalCode,
            journalCodeDisplayName,
            paymentType,
            paymentMethodDisplayName,
            accountNumber,
            glAccountId,
            glAccountName,
            amount,
            balance,
            totalJournalAmount,
            displayOrder,
            mask,
            null,
        )
    }

    /**
     * Writes every property under its JSON key in options order, whatever keys the parsed input
     * had, so a round trip adds keys that were absent.
     */
    override fun toJson(
        writer: JsonWriter,
        value: PaymentTransactionDTO?,
    ) {
        // The object itself is never written as JSON null here, and null support has to come from
        // a wrapping adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("JournalId")
        journalIdAdapter.toJson(writer, value.journalId)
        writer.name("EntryDate")
        entryDateAdapter.toJson(writer, value.entryDate)
        writer.name("JournalMemo")
        journalMemoAdapter.toJson(writer, value.journalMemo)
        writer.name("PayeeUserId")
        journalIdAdapter.toJson(writer, value.payeeUserId)
        writer.name("Payee")
        payeeAdapter.toJson(writer, value.payee)
        writer.name("PayeeName")
        journalMemoAdapter.toJson(writer, value.payeeName)
        writer.name("AllPayeeNames")
        journalMemoAdapter.toJson(writer, value.allPayeeNames)
        writer.name("JournalCode")
        journalIdAdapter.toJson(writer, value.journalCode)
        writer.name("JournalCodeDisplayName")
        journalMemoAdapter.toJson(writer, value.journalCodeDisplayName)
        writer.name("PaymentType")
        journalIdAdapter.toJson(writer, value.paymentType)
        writer.name("PaymentMethodDisplayName")
        journalMemoAdapter.toJson(writer, value.paymentMethodDisplayName)
        writer.name("AccountNumber")
        journalMemoAdapter.toJson(writer, value.accountNumber)
        writer.name("GlAccountId")
        journalIdAdapter.toJson(writer, value.glAccountId)
        writer.name("GlAccountName")
        journalMemoAdapter.toJson(writer, value.glAccountName)
        writer.name("Amount")
        amountAdapter.toJson(writer, value.amount)
        writer.name("Balance")
        amountAdapter.toJson(writer, value.balance)
        writer.name("TotalJournalAmount")
        amountAdapter.toJson(writer, value.totalJournalAmount)
        writer.name("DisplayOrder")
        journalIdAdapter.toJson(writer, value.displayOrder)
        writer.endObject()
    }

    /**
     * Names only the DTO type, which is what appears when the adapter is logged or printed.
     */
    override fun toString(): String =
        buildString {
            append("GeneratedJsonAdapter(").append("PaymentTransactionDTO").append(')')
        }
}
