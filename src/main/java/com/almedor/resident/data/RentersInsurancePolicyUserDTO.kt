package com.almedor.resident.data

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * A person on (or offered for) a renters insurance policy. selected and isLocked are the policy
 * form's own state and do not travel as JSON.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class RentersInsurancePolicyUserDTO(
    @Json(name = "UserId") val userId: Long = 0,
    @Json(name = "Name") val name: String? = null,
    @Json(name = "IsAdmin") val isAdmin: Boolean = false,
    @Json(name = "IsMember") val isMember: Boolean = false,
    val selected: Boolean = false,
    val isLocked: Boolean = false,
) : Parcelable
