/*
 * Keeps a full user list and an editable visible copy, and toggles selection so that toggling
 * never clears the last selected user; every change ends in refreshView.
 */
package app.renters

import com.almedor.resident.data.RentersInsurancePolicyUserDTO

abstract class PolicyUserListBase : PolicyListBase() {

    private var allUsers = listOf < RentersInsurancePolicyUserDTO > ()
    private var visibleUsers = mutableListOf < RentersInsurancePolicyUserDTO > ()

    override fun onStart() {

        refreshView()
    }

    override fun getUsers() = getVisibleUsers()
    open fun getVisibleUsers() = visibleUsers
    open fun setAllUsers(value: List < RentersInsurancePolicyUserDTO >) {

        allUsers = value
        // The copy lets selection edits replace items in the visible list without touching the
        // list stored as allUsers.
        setVisibleUsers(value.toMutableList())
    }

    open fun setVisibleUsers(newValue: MutableList < RentersInsurancePolicyUserDTO >) {

        visibleUsers = newValue
    }

    open fun toggleUserSelection(
        index: Int
    ) {
        val model = getVisibleUsers()[index]

        // Locked users keep their current selection.
        if (model.isLocked) {
            getVisibleUsers()[index] = model
        } else {
            getVisibleUsers()[index] = model.copy(selected = !model.selected)
        }

        if (getVisibleUsers().any { it.selected }) {

            // At least one user is selected
            refreshView()
            return
        }

        // Undoes the toggle when it left nobody selected: if only A is selected, tapping A leaves
        // A selected.
        getVisibleUsers()[index] = model
        refreshView()
    }
}
