/*
 * Binds the saved-card screen: a scroll container, the card form inside it and a loading indicator
 * in the same frame. inflate creates and optionally attaches the layout, then bind finds the three
 * children in order. The form's view goes straight to CreditCardFormBinding.bind, so the form's
 * own fields are checked before the loading indicator is searched.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * View holder for the credit_card_detail layout (a saved card, read only); every field is
 * non-null once bind returns.
 */
public final class CreditCardDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ScrollView scrollableContainer;

  /**
   * Held as the nested binding, not the raw view, so its fields are reached as
   * creditCardForm.cardNumber and so on.
   */
  @NonNull
  public final CreditCardFormBinding creditCardForm;

  @NonNull
  public final ProgressBar loading;

  private CreditCardDetailBinding(@NonNull FrameLayout rootView, @NonNull ScrollView scrollableContainer,
      @NonNull CreditCardFormBinding creditCardForm, @NonNull ProgressBar loading) {
    this.rootView = rootView;
    this.scrollableContainer = scrollableContainer;
    this.creditCardForm = creditCardForm;
    this.loading = loading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditCardDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.credit_card_detail, parent, false);
    // parent must be non-null when attachToParent is true; the layout is inflated detached so that
    // bind receives the frame root, not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditCardDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.scrollable_container;
      ScrollView scrollableContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollableContainer == null) {
        break missingId;
      }
      id = R.id.credit_card_form;
      View creditCardForm = ViewBindings.findChildViewById(rootView, id);
      if (creditCardForm == null) {
        break missingId;
      }
      // A view missing inside the form throws from this nested bind, naming that inner id, before
      // R.id.loading is checked; a missing loading view is reported only once the form is
      // complete.
      CreditCardFormBinding binding_creditCardForm = CreditCardFormBinding.bind(creditCardForm);
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      return new CreditCardDetailBinding((FrameLayout) rootView, scrollableContainer, binding_creditCardForm, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
