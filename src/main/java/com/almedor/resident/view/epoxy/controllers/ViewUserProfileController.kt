/*
 * Turns a user, an optional unit agreement and optional coordinates into the Epoxy rows of a
 * profile screen. buildModels appends rows in a fixed order. The details header and the email and
 * phone rows come first. Only when an agreement is given does it go on to a home header, the
 * address with an optional map, a status header and the agreement's summary table. Context and
 * both formatters are fetched lazily from Koin on first use. Most rows are keyed by the
 * companion's string constants so Epoxy can match them across rebuilds.
 */
package com.almedor.resident.view.epoxy.controllers

import android.content.Context
import com.airbnb.epoxy.Typed3EpoxyController
import com.almedor.resident.data.UnitAgreementDTO
import com.almedor.resident.data.UserDTO
import com.google.android.gms.maps.model.LatLng
import ui.contact.addTableRows
import app.display.AgreementStatusMapper
import app.display.buildSummaryRows
import app.display.displayNameOrDefault
import app.display.formatMultiLineAddress
import app.display.phoneOrDefault
import app.display.secondaryNameOrDefault
import app.display.type
import app.ui.models.HeaderStringModel
import app.ui.models.MapViewModel
import app.ui.models.OneColumnModel
import app.ui.models.TwoColumnViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.qualifier
import com.almedor.resident.R
import java.text.DateFormat
import java.text.NumberFormat

/**
 * Typed3EpoxyController hands the three values given to setData to buildModels and rebuilds the
 * whole list each time; the second and third values may be null.
 */
class ViewUserProfileController : Typed3EpoxyController<UserDTO, UnitAgreementDTO?, LatLng?>(), KoinComponent {

    private val mContext by inject<Context>()
    /**
     * The qualifier strings must match names registered in the Koin module; a mismatch fails on
     * first access during a build, not when the controller is constructed.
     */
    private val mDateFormat by inject<DateFormat>(qualifier("dateShortMonthDayYear"))
    private val mNumberFormat by inject<NumberFormat>(qualifier("withCentsCurrencyFormatter"))

    override fun buildModels(user: UserDTO?, leaseInfo: UnitAgreementDTO?, latLang: LatLng?) {
        // Early exit if there is no UserDTO. That's all we need.
        if (user == null) return

        // Details
        HeaderStringModel().apply {
            // Show details
            id(DETAILS_HEADER_VIEW_ID)
            title(mContext.getString(R.string.view_user_profile_details_title))
            add(this)
        }

        // The email row is left out entirely when the user has no email, rather than showing a
        // placeholder as the phone rows do.
        user.email?.let {
            // Email
            OneColumnModel().apply {
                text(EMAIL_COLUMN_VIEW_ID)
                setBody(mContext.getString(R.string.view_user_profile_email_title))
                title(user.email ?: "")
                add(this)
            }
        }

        // Phones
        TwoColumnViewModel().apply {
            id(NUMBER_COLUMNS_VIEW_ID)
            title1(mContext.getString(R.string.view_user_profile_phone_mobile_title))
            // Each phone cell falls back to an em dash when its helper finds no value, so this
            // two-column row is added even when the user has no numbers.
            content1(user.secondaryNameOrDefault("\u2014"))
            title2(mContext.getString(R.string.view_user_profile_phone_home_label))
            content2(user.displayNameOrDefault("\u2014"))
            add(this)
        }

        // Work number
        OneColumnModel().apply {
            text(WORK_NUMBER_COLUMN_VIEW_ID)
            setBody(mContext.getString(R.string.view_user_profile_phone_work_title))
            title(user.phoneOrDefault("\u2014"))
            add(this)
        }

        // Without an agreement the list ends after the contact rows, so the home section, map and
        // lease rows are all skipped even when coordinates were supplied.
        if (leaseInfo == null) return

        // Show My Home
        HeaderStringModel().apply {
            id(HOME_HEADER_VIEW_ID)
            title(mContext.getString(R.string.view_user_profile_mlp_title))
            add(this)
        }

        // Both the address row and the map depend on unitAddress, so coordinates without an
        // address show no map.
        leaseInfo.unitAddress?.also {
            // Show address
            OneColumnModel().apply {
                text(ADDRESS_COLUMN_VIEW_ID)
                setBody(mContext.getString(R.string.view_user_profile_address_title))
                title(it.formatMultiLineAddress())
                add(this)
            }

            if (latLang != null) {
                // Show map
                MapViewModel().apply {
                    key(MAP_COLUMN_VIEW_ID)
                    latLng(latLang)
                    add(this)
                }
            }
        }

        HeaderStringModel().apply {
            // Show lease info if we have it
            id(LEASE_HEADER_VIEW_ID)

            // The header text is not fixed: AgreementStatusMapper picks a string resource id from
            // the agreement's type.
            title(
                mContext.getString(
                    AgreementStatusMapper.getPaymentStatusTextId(leaseInfo.type)
                )
            )

            add(this)
        }

        // Summary rows are built from the agreement with the injected short date and cents
        // currency formatters and are appended last, under the status header.
        addTableRows(
            viewModel = leaseInfo.buildSummaryRows(
                dateFormat = mDateFormat,
                numberFormat = mNumberFormat
            ),
            context = mContext,
            idPrefix = "leaseInfo"
        )
    }

    /**
     * Epoxy expects model ids to be unique within one build; renaming one makes Epoxy treat that
     * row as new rather than rebinding it.
     */
    companion object {
        const val DETAILS_HEADER_VIEW_ID = "header_details"
        const val EMAIL_COLUMN_VIEW_ID = "email_column"
        const val NUMBER_COLUMNS_VIEW_ID = "mobile_home_number_columns"
        const val WORK_NUMBER_COLUMN_VIEW_ID = "work_number_column"
        const val HOME_HEADER_VIEW_ID = "header_my_home"
        const val ADDRESS_COLUMN_VIEW_ID = "address_column"
        const val MAP_COLUMN_VIEW_ID = "map_column"
        const val LEASE_HEADER_VIEW_ID = "header_lease"
    }
}
