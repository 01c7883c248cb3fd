/*
 * Screen contract for a resident form that also extends BankAccountFormView.Presenter. It groups
 * UI commands (progress, errors, success, keyboard, focus, dialogs, refresh and back navigation)
 * and picker launches for date, country and state. It also has setters that take back the chosen
 * StateDTO and CountryDTO. Getters hand out one TextWatcher per form field plus shared
 * focus-change and checked-change listeners for wiring into the inputs.
 */
package app.form.listener;

import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;

import app.form.BankAccountFormView;

import com.almedor.resident.data.CountryDTO;
import com.almedor.resident.data.StateDTO;

public interface ResidentScreenView extends BankAccountFormView.Presenter {

    void showProgress();

    void hideProgress();

    void showError(String message);

    void showSaveButton();

    void disableSubmit();

    void clearFocus();

    void showKeyboard();

    void hideKeyboard();

    void showDatePicker();

    void openCountryPicker();

    void openStatePicker();

    void dismissDialog();

    void refreshForm();

    TextWatcher getNameWatcher();

    TextWatcher getAddressWatcher();

    TextWatcher getCityWatcher();

    TextWatcher getZipWatcher();

    TextWatcher getPostalWatcher();

    TextWatcher getPhoneWatcher();

    TextWatcher getEmailWatcher();

    View.OnFocusChangeListener getFocusListener();

    CompoundButton.OnCheckedChangeListener getCheckedListener();

    void setState(StateDTO stateDTO);

    void setCountry(CountryDTO countryDTO);

    void showLinkError();

    void showSuccess();

    void onSaved();

    void navigateBack();
}
