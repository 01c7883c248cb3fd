package models

import android.view.ViewParent
import app.form.listener.ResidentScreenView
import app.ui.models.BankAccountModel2

/**
 * The Epoxy model of BankAccountModel2 (the bank account that refunds go to now), in the builder
 * form RefundSettingsController uses: the account row's visibility and name, the change button's
 * visibility, and the screen listener.
 */
class CurrentDirectDepositRefundSettingViewModel_ : BankAccountModel2() {

    override fun createNewHolder(parent: ViewParent): BankAccountViewHolder = BankAccountViewHolder()

    override fun id(id: CharSequence?): CurrentDirectDepositRefundSettingViewModel_ {
        super.id(id)
        return this
    }

    fun listener(listener: ResidentScreenView): CurrentDirectDepositRefundSettingViewModel_ {
        onMutation()
        this.listener = listener
        return this
    }

    fun bankAccountVisibility(bankAccountVisibility: Int): CurrentDirectDepositRefundSettingViewModel_ {
        onMutation()
        detailsVisibility = bankAccountVisibility
        return this
    }

    fun bankAccountName(bankAccountName: String): CurrentDirectDepositRefundSettingViewModel_ {
        onMutation()
        bankAccountText = bankAccountName
        return this
    }

    fun changeBankAccountVisibility(changeBankAccountVisibility: Int): CurrentDirectDepositRefundSettingViewModel_ {
        onMutation()
        changeVisibility = changeBankAccountVisibility
        return this
    }

    // As the generated models (RefundSettingsSetDirectDepositViewModel): Epoxy rebinds a row only when its
    // model differs, so the account arriving after the settings must make it differ.
    override fun equals(other: Any?): Boolean = other is CurrentDirectDepositRefundSettingViewModel_ && super.equals(other) &&
        detailsVisibility == other.detailsVisibility && bankAccountText == other.bankAccountText && changeVisibility == other.changeVisibility

    override fun hashCode(): Int = listOf(super.hashCode(), detailsVisibility, bankAccountText, changeVisibility).hashCode()
}
