/*
 * Holds typed references to every child of a ConstraintLayout-rooted form. The children are a
 * header text, a CoordinatorLayout with two frames and an AppBarLayout, a save button, two
 * labelled RoundedImageViews and five input rows, each made of an input view, a label and a
 * TextInputLayout. inflate builds the tree from a layout resource and hands it to bind. bind looks
 * up each id in declaration order and either returns the filled holder or throws a
 * NullPointerException naming the first id that was absent. Fields are final and set only in the
 * private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class FormScreenBinding2 implements ViewBinding {
  /**
   * Private, so callers reach the root through getRoot, which returns the ConstraintLayout type
   * rather than a plain View.
   */
  private final ConstraintLayout rootView;
  
  public final TextView headerText;
  
  public final CoordinatorLayout coordinator;
  
  public final FrameLayout frameContainer;
  
  /**
   * Separate from frameContainer: bind looks it up under overlay_frame, so the two fields refer to
   * distinct views even though both are FrameLayouts.
   */
  public final FrameLayout overlayFrame;
  
  public final AppBarLayout appBar;
  
  public final Button saveButton;
  
  /**
   * Image fields come in label-then-image pairs and bind checks them in that order, so a missing
   * label is reported before its image is even looked up.
   */
  public final TextView firstImageLabel;
  
  public final RoundedImageView firstImage;
  
  public final TextView secondImageLabel;
  
  public final RoundedImageView secondImage;
  
  /**
   * Each input row is stored as input, then label, then TextInputLayout, matching the order bind
   * checks them. A missing TextInputLayout is therefore reported only after its input and label
   * were found.
   */
  public final TextInputEditText firstInput;
  
  public final TextView firstLabel;
  
  public final TextInputLayout firstInputLayout;
  
  public final TextInputEditText secondInput;
  
  public final TextView secondLabel;
  
  public final TextInputLayout secondInputLayout;
  
  public final TextInputEditText thirdInput;
  
  public final TextView thirdLabel;
  
  public final TextInputLayout thirdInputLayout;
  
  /**
   * Unlike the other four inputs, this one is typed as an AutoCompleteTextView, and the cast in
   * bind expects exactly that class. A different view class under this id raises
   * ClassCastException.
   */
  public final AutoCompleteTextView fourthInput;
  
  public final TextView fourthLabel;
  
  public final TextInputLayout fourthInputLayout;
  
  public final TextInputEditText fifthInput;
  
  public final TextView fifthLabel;
  
  public final TextInputLayout fifthInputLayout;
  
  /**
   * Takes the views in the same order as the fields. Swapping two same-typed arguments, such as
   * the two image labels or two TextInputLayouts, would compile and silently mislabel fields, so
   * the argument order must stay aligned with the call in bind.
   */
  private FormScreenBinding2(ConstraintLayout rootView, TextView headerText, CoordinatorLayout coordinator, FrameLayout frameContainer, FrameLayout overlayFrame, AppBarLayout appBar, Button saveButton, TextView firstImageLabel, RoundedImageView firstImage, TextView secondImageLabel, RoundedImageView secondImage, TextInputEditText firstInput, TextView firstLabel, TextInputLayout firstInputLayout, TextInputEditText secondInput, TextView secondLabel, TextInputLayout secondInputLayout, TextInputEditText thirdInput, TextView thirdLabel, TextInputLayout thirdInputLayout, AutoCompleteTextView fourthInput, TextView fourthLabel, TextInputLayout fourthInputLayout, TextInputEditText fifthInput, TextView fifthLabel, TextInputLayout fifthInputLayout) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.coordinator = coordinator;
    this.frameContainer = frameContainer;
    this.overlayFrame = overlayFrame;
    this.appBar = appBar;
    this.saveButton = saveButton;
    this.firstImageLabel = firstImageLabel;
    this.firstImage = firstImage;
    this.secondImageLabel = secondImageLabel;
    this.secondImage = secondImage;
    this.firstInput = firstInput;
    this.firstLabel = firstLabel;
    this.firstInputLayout = firstInputLayout;
    this.secondInput = secondInput;
    this.secondLabel = secondLabel;
    this.secondInputLayout = secondInputLayout;
    this.thirdInput = thirdInput;
    this.thirdLabel = thirdLabel;
    this.thirdInputLayout = thirdInputLayout;
    this.fourthInput = fourthInput;
    this.fourthLabel = fourthLabel;
    this.fourthInputLayout = fourthInputLayout;
    this.fifthInput = fifthInput;
    this.fifthLabel = fifthLabel;
    this.fifthInputLayout = fifthInputLayout;
  }
  
  /**
   * Checks all ids as one chain of nested null tests. id is updated before every lookup, so after
   * a failed lookup the fall-through throw uses the id of that exact view. For example, if
   * header_text and coordinator exist but frame_container does not, the message names
   * frame_container and no later id is looked up. Casts run before the null checks, so a view of
   * the wrong class raises ClassCastException instead.
   */
  public static FormScreenBinding2 bind(View view) {
    int id = IdRes.header_text;
    TextView headerText = (TextView)ViewBindings.findChildViewById(view, id);
    if (headerText != null) {
      id = IdRes.coordinator;
      CoordinatorLayout coordinator = (CoordinatorLayout)ViewBindings.findChildViewById(view, id);
      if (coordinator != null) {
        id = IdRes.frame_container;
        FrameLayout frameContainer = (FrameLayout)ViewBindings.findChildViewById(view, id);
        if (frameContainer != null) {
          id = IdRes.overlay_frame;
          FrameLayout overlayFrame = (FrameLayout)ViewBindings.findChildViewById(view, id);
          if (overlayFrame != null) {
            id = IdRes.app_bar;
            AppBarLayout appBar = (AppBarLayout)ViewBindings.findChildViewById(view, id);
            if (appBar != null) {
              id = IdRes.save_button;
              Button saveButton = (Button)ViewBindings.findChildViewById(view, id);
              if (saveButton != null) {
                id = IdRes.first_image_label;
                TextView firstImageLabel = (TextView)ViewBindings.findChildViewById(view, id);
                if (firstImageLabel != null) {
                  id = IdRes.first_image;
                  // The layout must declare this exact RoundedImageView class (or a subclass)
                  // under first_image for the cast to succeed.
                  RoundedImageView firstImage = (RoundedImageView)ViewBindings.findChildViewById(view, id);
                  if (firstImage != null) {
                    id = IdRes.second_image_label;
                    TextView secondImageLabel = (TextView)ViewBindings.findChildViewById(view, id);
                    if (secondImageLabel != null) {
                      id = IdRes.second_image;
                      RoundedImageView secondImage = (RoundedImageView)ViewBindings.findChildViewById(view, id);
                      if (secondImage != null) {
                        id = IdRes.first_input;
                        TextInputEditText firstInput = (TextInputEditText)ViewBindings.findChildViewById(view, id);
                        if (firstInput != null) {
                          id = IdRes.first_label;
                          TextView firstLabel = (TextView)ViewBindings.findChildViewById(view, id);
                          if (firstLabel != null) {
                            id = IdRes.first_input_layout;
                            TextInputLayout firstInputLayout = (TextInputLayout)ViewBindings.findChildViewById(view, id);
                            if (firstInputLayout != null) {
                              id = IdRes.second_input;
                              TextInputEditText secondInput = (TextInputEditText)ViewBindings.findChildViewById(view, id);
                              if (secondInput != null) {
                                id = IdRes.second_label;
                                TextView secondLabel = (TextView)ViewBindings.findChildViewById(view, id);
                                if (secondLabel != null) {
                                  id = IdRes.second_input_layout;
                                  TextInputLayout secondInputLayout = (TextInputLayout)ViewBindings.findChildViewById(view, id);
                                  if (secondInputLayout != null) {
                                    id = IdRes.third_input;
                                    TextInputEditText thirdInput = (TextInputEditText)ViewBindings.findChildViewById(view, id);
                                    if (thirdInput != null) {
                                      id = IdRes.third_label;
                                      TextView thirdLabel = (TextView)ViewBindings.findChildViewById(view, id);
                                      if (thirdLabel != null) {
                                        id = IdRes.third_input_layout;
                                        TextInputLayout thirdInputLayout = (TextInputLayout)ViewBindings.findChildViewById(view, id);
                                        if (thirdInputLayout != null) {
                                          id = IdRes.fourth_input;
                                          AutoCompleteTextView fourthInput = (AutoCompleteTextView)ViewBindings.findChildViewById(view, id);
                                          if (fourthInput != null) {
                                            id = IdRes.fourth_label;
                                            TextView fourthLabel = (TextView)ViewBindings.findChildViewById(view, id);
                                            if (fourthLabel != null) {
                                              id = IdRes.fourth_input_layout;
                                              TextInputLayout fourthInputLayout = (TextInputLayout)ViewBindings.findChildViewById(view, id);
                                              if (fourthInputLayout != null) {
                                                id = IdRes.fifth_input;
                                                TextInputEditText fifthInput = (TextInputEditText)ViewBindings.findChildViewById(view, id);
                                                if (fifthInput != null) {
                                                  id = IdRes.fifth_label;
                                                  TextView fifthLabel = (TextView)ViewBindings.findChildViewById(view, id);
                                                  if (fifthLabel != null) {
                                                    id = IdRes.fifth_input_layout;
                                                    TextInputLayout fifthInputLayout = (TextInputLayout)ViewBindings.findChildViewById(view, id);
                                                    // Reached only once every lookup has returned a
                                                    // view. The root cast then requires the passed view
                                                    // to be a ConstraintLayout.
                                                    if (fifthInputLayout != null)
                                                      return new FormScreenBinding2((ConstraintLayout)view, headerText, coordinator, frameContainer, overlayFrame, appBar, saveButton, firstImageLabel, firstImage, secondImageLabel, secondImage, firstInput, firstLabel, firstInputLayout, secondInput, secondLabel, secondInputLayout, thirdInput, thirdLabel, thirdInputLayout, fourthInput, fourthLabel, fourthInputLayout, fifthInput, fifthLabel, fifthInputLayout); 
                                                  } 
                                                } 
                                              } 
                                            } 
                                          } 
                                        } 
                                      } 
                                    } 
                                  } 
                                } 
                              } 
                            } 
                          } 
                        } 
                      } 
                    } 
                  } 
                } 
              } 
            } 
          } 
        } 
      } 
    } 
    // Reached from any failed check. getResourceName turns the last assigned id into its full
    // resource name for the message.
    String str = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }
  
  /**
   * The only inflate overload here, so callers always pass a parent argument, which may be null
   * when attachToParent is false. The view is inflated unattached and added afterwards, so a
   * non-null parent still provides LayoutParams. Passing true with a null parent throws at
   * addView.
   */
  public static FormScreenBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(StringIds.form_screen, parent, false);
    if (attachToParent)
      parent.addView(view); 
    // bind runs after addView, so when attachToParent is true, a bind failure leaves the view
    // already added to parent.
    return bind(view);
  }
  
  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }
}
