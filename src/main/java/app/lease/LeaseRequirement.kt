package app.lease

import app.epoxy.DialogType
import app.ui.helpers.DialogBuilders
import com.almedor.resident.R

/**
 * Requirement errors (domain 2): the request was refused because the lease does not meet one of
 * the property's requirements; errorCode names the requirement.
 */
object LeaseRequirement {
    fun handleMessagePrompt(
        requirements: DialogBuilders.Requirements,
        errorCode: Int,
    ): Pair<DialogType, DialogBuilders.DialogProvider> =
        DialogType.OK to DialogBuilders.DialogProvider {
            DialogBuilders.create(requirements)
                .title(R.string.lease_requirement_title)
                .content(requirements.context.getString(R.string.lease_requirement_message, errorCode))
        }
}
