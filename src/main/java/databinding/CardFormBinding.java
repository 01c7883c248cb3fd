/*
 * Holds typed references to the views of the make_payment_amount layout, whose root must be a
 * LinearLayout. Callers either inflate the layout through one of the two inflate methods or pass
 * an already inflated root to bind, and both paths end in bind. bind looks up twelve child views
 * by id and only then calls the private constructor. Every public field is therefore set once and
 * is never null, and a missing view surfaces at bind time as a NullPointerException that names its
 * resource id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for the payment-amount form: the current-balance and other-amount cards with their radio buttons, the amount field and the continue button.
 */
public final class CardFormBinding implements ViewBinding {
  /**
   * The view passed to bind, kept under its LinearLayout type so getRoot can return it without a
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView header;

  @NonNull
  public final MaterialCardView currentBalanceCard;

  @NonNull
  public final RadioButton currentBalanceRadioButton;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final FrameLayout firstFrame;

  @NonNull
  public final MaterialCardView otherAmountCard;

  @NonNull
  public final RadioButton otherAmountRadioButton;

  @NonNull
  public final TextView sixthLabel;

  @NonNull
  public final FrameLayout secondFrame;

  @NonNull
  public final TextInputEditText otherAmountValue;

  @NonNull
  public final Button button;

  /**
   * Private so that bind is the only way to build an instance; it stores the views exactly as bind
   * found them and runs no checks of its own.
   */
  private CardFormBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar toolbar, @NonNull TextView header, @NonNull MaterialCardView currentBalanceCard, @NonNull RadioButton currentBalanceRadioButton, @NonNull TextView secondLabel, @NonNull FrameLayout firstFrame, @NonNull MaterialCardView otherAmountCard, @NonNull RadioButton otherAmountRadioButton, @NonNull TextView sixthLabel, @NonNull FrameLayout secondFrame, @NonNull TextInputEditText otherAmountValue, @NonNull Button button) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.header = header;
    this.currentBalanceCard = currentBalanceCard;
    this.currentBalanceRadioButton = currentBalanceRadioButton;
    this.secondLabel = secondLabel;
    this.firstFrame = firstFrame;
    this.otherAmountCard = otherAmountCard;
    this.otherAmountRadioButton = otherAmountRadioButton;
    this.sixthLabel = sixthLabel;
    this.secondFrame = secondFrame;
    this.otherAmountValue = otherAmountValue;
    this.button = button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere; the caller adds getRoot() to a hierarchy itself.
   */
  @NonNull
  public static CardFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root;
    // attaching stays false here and is done by the addView below instead.
    View root = inflater.inflate(R.layout.make_payment_amount, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardFormBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    // A labeled block: each lookup stores its id before searching, so a break leaves id pointing
    // at the first view that was not found. For example, with toolbar present but header absent,
    // the block exits with id equal to R.id.header, and the code after the block reports that
    // name.
    missingId: {
      id = R.id.toolbar;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when nothing has this id or when rootView is not a ViewGroup.
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.currentBalanceCard;
      MaterialCardView currentBalanceCard = ViewBindings.findChildViewById(rootView, id);
      if (currentBalanceCard == null) {
        break missingId;
      }

      id = R.id.currentBalanceRadioButton;
      RadioButton currentBalanceRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (currentBalanceRadioButton == null) {
        break missingId;
      }

      id = R.id.secondLabel;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.firstFrame;
      FrameLayout firstFrame = ViewBindings.findChildViewById(rootView, id);
      if (firstFrame == null) {
        break missingId;
      }

      id = R.id.otherAmountCard;
      MaterialCardView otherAmountCard = ViewBindings.findChildViewById(rootView, id);
      if (otherAmountCard == null) {
        break missingId;
      }

      id = R.id.otherAmountRadioButton;
      RadioButton otherAmountRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (otherAmountRadioButton == null) {
        break missingId;
      }

      id = R.id.sixthLabel;
      TextView sixthLabel = ViewBindings.findChildViewById(rootView, id);
      if (sixthLabel == null) {
        break missingId;
      }

      id = R.id.secondFrame;
      FrameLayout secondFrame = ViewBindings.findChildViewById(rootView, id);
      if (secondFrame == null) {
        break missingId;
      }

      id = R.id.otherAmountValue;
      TextInputEditText otherAmountValue = ViewBindings.findChildViewById(rootView, id);
      if (otherAmountValue == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if the
      // root handed to bind is not a LinearLayout.
      return new CardFormBinding((LinearLayout) rootView, toolbar, header, currentBalanceCard, currentBalanceRadioButton, secondLabel, firstFrame, otherAmountCard, otherAmountRadioButton, sixthLabel, secondFrame, otherAmountValue, button);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
