/*
 * Binds a form layout rooted in a ConstraintLayout with 45 child views: text inputs, dropdowns,
 * their labels and TextInputLayouts, a CheckBox, a ScrollView, nested containers, an image, a
 * FrameLayout and a Button. inflate builds the tree and passes its root to bind, which looks up
 * each view by id in a fixed order and stops at the first one missing. A full lookup feeds every
 * view to the private constructor positionally. The result exposes the views through public final
 * fields and through named getters, several of which return the same field. bind, called directly
 * or through inflate, is the only way to get an instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances are immutable holders: every field is final and assigned once, and no method here
 * changes which view a field refers to.
 */
public final class FormBinding3 implements ViewBinding {
  /**
   * Kept as ConstraintLayout so getRoot can return the narrower type instead of View.
   */
  private final ConstraintLayout root;

  /**
   * Field order matches bind's lookup order and the constructor's parameter order. Keep all three
   * in step when adding a view, because many neighbours share a type and a swapped argument would
   * still compile.
   */
  public final AutoCompleteTextView dropdownA;

  public final TextView labelA;

  public final TextInputLayout layoutA;

  public final AutoCompleteTextView dropdownB;

  public final TextView labelB;

  public final TextInputLayout layoutB;

  public final TextInputEditText inputB;

  public final TextView labelC;

  public final TextInputLayout layoutC;

  public final TextView labelD;

  public final TextInputEditText inputC;

  public final TextView labelE;

  public final TextInputLayout layoutD;

  public final TextInputEditText inputD;

  public final TextView labelF;

  public final TextInputLayout layoutE;

  public final CheckBox checkBox;

  public final AutoCompleteTextView dropdownC;

  public final TextView labelG;

  public final TextInputLayout layoutF;

  public final LinearLayout linearLayout;

  public final TextView labelH;

  public final TextInputEditText inputE;

  /**
   * A nested ConstraintLayout found under IdRes.s2. It is distinct from root because
   * findChildViewById only searches below rootView.
   */
  public final ConstraintLayout containerLayout;

  public final TextView labelI;

  public final TextInputLayout layoutG;

  public final ImageView imageView;

  public final TextView labelJ;

  public final ScrollView scrollView;

  /**
   * The object getFormContainer returns; it is a nested view, not the root returned by getRoot.
   */
  public final ConstraintLayout containerLayout2;

  public final TextInputEditText inputF;

  public final TextView labelK;

  public final TextInputLayout layoutH;

  /**
   * Returned by getLoading; found under IdRes.B6.
   */
  public final FrameLayout frameLayout;

  public final TextInputEditText inputG;

  public final TextView labelL;

  public final TextInputLayout layoutI;

  public final TextInputEditText inputH;

  public final TextView labelM;

  public final TextInputLayout layoutJ;

  public final ConstraintLayout containerLayout3;

  /**
   * Returned by getSaveButton. Its id, IdRes.Jb, is also the one RefreshListBinding3 looks up for
   * its retry Button, each within its own root.
   */
  public final Button button;

  public final TextInputEditText inputI;

  public final TextView labelN;

  public final TextInputLayout layoutK;

  /**
   * Only stores references and does no null checks. It is private and bind is its only caller, and
   * bind rejects every null before reaching here.
   */
  private FormBinding3(ConstraintLayout rootView,
      AutoCompleteTextView dropdownA, TextView labelA,
      TextInputLayout layoutA, AutoCompleteTextView dropdownB,
      TextView labelB, TextInputLayout layoutB, TextInputEditText inputB,
      TextView labelC, TextInputLayout layoutC, TextView labelD,
      TextInputEditText inputC, TextView labelE,
      TextInputLayout layoutD, TextInputEditText inputD,
      TextView labelF, TextInputLayout layoutE, CheckBox checkBox,
      AutoCompleteTextView dropdownC, TextView labelG,
      TextInputLayout layoutF, LinearLayout linearLayout,
      TextView labelH, TextInputEditText inputE,
      ConstraintLayout containerLayout, TextView labelI,
      TextInputLayout layoutG, ImageView imageView, TextView labelJ,
      ScrollView scrollView, ConstraintLayout containerLayout2,
      TextInputEditText inputF, TextView labelK,
      TextInputLayout layoutH, FrameLayout frameLayout,
      TextInputEditText inputG, TextView labelL,
      TextInputLayout layoutI, TextInputEditText inputH,
      TextView labelM, TextInputLayout layoutJ,
      ConstraintLayout containerLayout3, Button button,
      TextInputEditText inputI, TextView labelN,
      TextInputLayout layoutK) {
    this.root = rootView;
    this.dropdownA = dropdownA;
    this.labelA = labelA;
    this.layoutA = layoutA;
    this.dropdownB = dropdownB;
    this.labelB = labelB;
    this.layoutB = layoutB;
    this.inputB = inputB;
    this.labelC = labelC;
    this.layoutC = layoutC;
    this.labelD = labelD;
    this.inputC = inputC;
    this.labelE = labelE;
    this.layoutD = layoutD;
    this.inputD = inputD;
    this.labelF = labelF;
    this.layoutE = layoutE;
    this.checkBox = checkBox;
    this.dropdownC = dropdownC;
    this.labelG = labelG;
    this.layoutF = layoutF;
    this.linearLayout = linearLayout;
    this.labelH = labelH;
    this.inputE = inputE;
    this.containerLayout = containerLayout;
    this.labelI = labelI;
    this.layoutG = layoutG;
    this.imageView = imageView;
    this.labelJ = labelJ;
    this.scrollView = scrollView;
    this.containerLayout2 = containerLayout2;
    this.inputF = inputF;
    this.labelK = labelK;
    this.layoutH = layoutH;
    this.frameLayout = frameLayout;
    this.inputG = inputG;
    this.labelL = labelL;
    this.layoutI = layoutI;
    this.inputH = inputH;
    this.labelM = labelM;
    this.layoutJ = layoutJ;
    this.containerLayout3 = containerLayout3;
    this.button = button;
    this.inputI = inputI;
    this.labelN = labelN;
    this.layoutK = layoutK;
  }

  /**
   * Returns rootView as cast in bind, the same object inflate produced, whether or not it was
   * attached.
   */
  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Builds a detached tree: no parent supplies layout params to the root, and nothing is attached.
   */
  public static FormBinding3 inflate(LayoutInflater inflater) {
    // The false flag is required here; passing true with this null parent would reach
    // parent.addView and throw NullPointerException.
    return inflate(inflater, null, false);
  }

  public static FormBinding3 inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToParent false so the call returns the layout root, not parent, which
    // bind needs. parent, which may be null as in the one-argument overload, still supplies layout
    // params.
    View root = inflater.inflate(StringIds.r0, parent, false);
    // Attaching is done here by hand instead, which throws NullPointerException if parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view still throws even though the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Also accepts roots inflated elsewhere, as long as the root is a ConstraintLayout. The first
   * absent id ends the search, so with several missing views only the earliest in this order is
   * named.
   */
  public static FormBinding3 bind(View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Leaving this labeled block with break skips the return and falls through to the exception,
    // with id still naming the failed lookup.
    missingId: {
      id = IdRes.c;
      // A view present under the id but of another class throws ClassCastException here, not the
      // missing-view error; the same holds for every cast below.
      AutoCompleteTextView dropdownA = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      // A null here means no descendant of rootView carries the id, which is also the result when
      // rootView is not a ViewGroup at all.
      if (dropdownA == null) {
        break missingId;
      }

      id = IdRes.d;
      TextView labelA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelA == null) {
        break missingId;
      }

      id = IdRes.e;
      TextInputLayout layoutA = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutA == null) {
        break missingId;
      }

      id = IdRes.f;
      AutoCompleteTextView dropdownB = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (dropdownB == null) {
        break missingId;
      }

      id = IdRes.g;
      TextView labelB = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelB == null) {
        break missingId;
      }

      id = IdRes.h;
      TextInputLayout layoutB = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutB == null) {
        break missingId;
      }

      id = IdRes.i;
      TextInputEditText inputB = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputB == null) {
        break missingId;
      }

      id = IdRes.j;
      TextView labelC = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelC == null) {
        break missingId;
      }

      id = IdRes.k;
      TextInputLayout layoutC = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutC == null) {
        break missingId;
      }

      id = IdRes.l;
      TextView labelD = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelD == null) {
        break missingId;
      }

      id = IdRes.m;
      TextInputEditText inputC = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputC == null) {
        break missingId;
      }

      id = IdRes.n;
      TextView labelE = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelE == null) {
        break missingId;
      }

      id = IdRes.o;
      TextInputLayout layoutD = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutD == null) {
        break missingId;
      }

      id = IdRes.p;
      TextInputEditText inputD = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputD == null) {
        break missingId;
      }

      id = IdRes.q;
      TextView labelF = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelF == null) {
        break missingId;
      }

      id = IdRes.r;
      TextInputLayout layoutE = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutE == null) {
        break missingId;
      }

      id = IdRes.s;
      CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = IdRes.t;
      AutoCompleteTextView dropdownC = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (dropdownC == null) {
        break missingId;
      }

      id = IdRes.u;
      TextView labelG = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelG == null) {
        break missingId;
      }

      id = IdRes.v;
      TextInputLayout layoutF = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutF == null) {
        break missingId;
      }

      id = IdRes.O0;
      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = IdRes.P0;
      TextView labelH = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelH == null) {
        break missingId;
      }

      id = IdRes.r2;
      TextInputEditText inputE = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputE == null) {
        break missingId;
      }

      // Nested layouts are looked up like leaves. findChildViewById searches each child's whole
      // subtree, so views inside containerLayout are still found from rootView.
      id = IdRes.s2;
      ConstraintLayout containerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = IdRes.t2;
      TextView labelI = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelI == null) {
        break missingId;
      }

      id = IdRes.u2;
      TextInputLayout layoutG = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutG == null) {
        break missingId;
      }

      id = IdRes.z4;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = IdRes.A4;
      TextView labelJ = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelJ == null) {
        break missingId;
      }

      id = IdRes.f5;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = IdRes.g5;
      ConstraintLayout containerLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerLayout2 == null) {
        break missingId;
      }

      id = IdRes.W5;
      TextInputEditText inputF = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputF == null) {
        break missingId;
      }

      id = IdRes.X5;
      TextView labelK = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelK == null) {
        break missingId;
      }

      id = IdRes.Y5;
      TextInputLayout layoutH = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutH == null) {
        break missingId;
      }

      id = IdRes.B6;
      FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = IdRes.j7;
      TextInputEditText inputG = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputG == null) {
        break missingId;
      }

      id = IdRes.k7;
      TextView labelL = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelL == null) {
        break missingId;
      }

      id = IdRes.l7;
      TextInputLayout layoutI = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutI == null) {
        break missingId;
      }

      id = IdRes.Cb;
      TextInputEditText inputH = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputH == null) {
        break missingId;
      }

      id = IdRes.Db;
      TextView labelM = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelM == null) {
        break missingId;
      }

      id = IdRes.Eb;
      TextInputLayout layoutJ = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutJ == null) {
        break missingId;
      }

      // Like containerLayout and containerLayout2, a nested ConstraintLayout; all three are
      // separate objects from root.
      id = IdRes.Gb;
      ConstraintLayout containerLayout3 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerLayout3 == null) {
        break missingId;
      }

      id = IdRes.Jb;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = IdRes.ud;
      TextInputEditText inputI = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputI == null) {
        break missingId;
      }

      id = IdRes.vd;
      TextView labelN = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelN == null) {
        break missingId;
      }

      // The last check; passing it guarantees that all 45 constructor arguments are non-null.
      id = IdRes.wd;
      TextInputLayout layoutK = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutK == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout,
      // and the argument order must mirror the constructor exactly.
      return new FormBinding3((ConstraintLayout) rootView, dropdownA, labelA, layoutA, dropdownB,
          labelB, layoutB, inputB, labelC, layoutC, labelD, inputC, labelE, layoutD, inputD, labelF,
          layoutE, checkBox, dropdownC, labelG, layoutF, linearLayout, labelH, inputE,
          containerLayout, labelI, layoutG, imageView, labelJ, scrollView, containerLayout2,
          inputF, labelK, layoutH, frameLayout, inputG, labelL, layoutI, inputH, labelM, layoutJ,
          containerLayout3, button, inputI, labelN, layoutK);
    }
    // Example: if every view before inputE exists and inputE is absent, id is IdRes.r2, and
    // getResourceName gives that resource's full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is always reported through this NullPointerException, never as a null return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /*
   * The views under the names of the layout's ids (the fields above follow the ids' alphabetical
   * order: accountHolderAddressText, its label and layout, accountHolderDateOfBirthText, ...).
   */
  public AutoCompleteTextView getAccountHolderAddressText() {
    // Each getter returns a field as it stands, without a lookup, so fields and getters always
    // hand out the same objects.
    return dropdownA;
  }

  public TextView getAccountHolderAddressTextLabel() {
    return labelA;
  }

  public TextInputLayout getAccountHolderAddressTextLayout() {
    return layoutA;
  }

  public AutoCompleteTextView getAccountHolderDateOfBirthText() {
    return dropdownB;
  }

  public TextView getAccountHolderDateOfBirthTextLabel() {
    return labelB;
  }

  public TextInputLayout getAccountHolderDateOfBirthTextLayout() {
    return layoutB;
  }

  public TextInputEditText getAccountHolderFirstNameText() {
    return inputB;
  }

  public TextView getAccountHolderFirstNameTextLabel() {
    return labelC;
  }

  public TextInputLayout getAccountHolderFirstNameTextLayout() {
    return layoutC;
  }

  public TextView getAccountHolderInfoLabel() {
    return labelD;
  }

  public TextInputEditText getAccountHolderLastNameText() {
    return inputC;
  }

  public TextView getAccountHolderLastNameTextLabel() {
    return labelE;
  }

  public TextInputLayout getAccountHolderLastNameTextLayout() {
    return layoutD;
  }

  public TextInputEditText getAccountNumberInput() {
    return inputD;
  }

  public TextView getAccountNumberLabel() {
    return labelF;
  }

  public TextInputLayout getAccountNumberLayout() {
    return layoutE;
  }

  public AutoCompleteTextView getAccountTypeDropdown() {
    return dropdownC;
  }

  public TextView getAccountTypeLabel() {
    return labelG;
  }

  public TextInputLayout getAccountTypeLayout() {
    return layoutF;
  }

  public TextView getBillingAddressHeader() {
    return labelH;
  }

  public TextInputEditText getConfirmAccountNumberInput() {
    return inputE;
  }

  public TextView getConfirmAccountNumberLabel() {
    return labelI;
  }

  public TextInputLayout getConfirmAccountNumberLayout() {
    return layoutG;
  }

  /**
   * Returns containerLayout2, the ConstraintLayout looked up under IdRes.g5, rather than root.
   */
  public ConstraintLayout getFormContainer() {
    return containerLayout2;
  }

  public TextInputEditText getInstitutionNumberInput() {
    return inputF;
  }

  public TextView getInstitutionNumberLabel() {
    return labelK;
  }

  public TextInputLayout getInstitutionNumberLayout() {
    return layoutH;
  }

  /**
   * Returns frameLayout, the FrameLayout under IdRes.B6; changes made through it go straight to
   * the inflated view.
   */
  public FrameLayout getLoading() {
    return frameLayout;
  }

  public TextInputEditText getNameOnAccountInput() {
    return inputG;
  }

  public TextView getNameOnAccountLabel() {
    return labelL;
  }

  public TextInputLayout getNameOnAccountLayout() {
    return layoutI;
  }

  public TextInputEditText getRoutingNumberInput() {
    return inputH;
  }

  public TextView getRoutingNumberLabel() {
    return labelM;
  }

  public TextInputLayout getRoutingNumberLayout() {
    return layoutJ;
  }

  public Button getSaveButton() {
    return button;
  }

  public TextInputEditText getTransitNumberInput() {
    return inputI;
  }

  public TextView getTransitNumberLabel() {
    return labelN;
  }

  public TextInputLayout getTransitNumberLayout() {
    return layoutK;
  }

  /**
   * Returns inputD, the same object getAccountNumberInput returns, so text or listeners set
   * through either getter land on one view.
   */
  public TextInputEditText getAccountNumberUnmaskedInput() {
    return inputD;
  }

  /**
   * Returns inputE, the same object as getConfirmAccountNumberInput.
   */
  public TextInputEditText getAccountNumberMaskedInput() {
    return inputE;
  }

  /**
   * Returns inputC, the same object as getAccountHolderLastNameText.
   */
  public TextInputEditText getLastNameUnmaskedInput() {
    return inputC;
  }

  /**
   * Returns inputG, the same object as getNameOnAccountInput.
   */
  public TextInputEditText getLastNameMaskedInput() {
    return inputG;
  }

  /**
   * Returns inputH, the same object as getRoutingNumberInput.
   */
  public TextInputEditText getSecondRoutingNumberInput() {
    return inputH;
  }

  /**
   * Returns inputI, the same object as getTransitNumberInput.
   */
  public TextInputEditText getInputExtra() {
    return inputI;
  }

}
