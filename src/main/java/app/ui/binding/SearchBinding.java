/*
 * Binds the search layout, whose root is a TextInputLayout containing a text input, a card and a
 * results RecyclerView. inflate builds the tree from LayoutRes.search and passes the root to bind.
 * bind resolves the three children in order. It returns a binding only when all are present;
 * otherwise it throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.resources2.IdRes;
import app.resources2.LayoutRes;

public final class SearchBinding implements ViewBinding {
  private final TextInputLayout rootLayout;

  /**
   * This field is a child of the root TextInputLayout, which getRoot returns separately.
   */
  public final TextInputEditText input;

  public final MaterialCardView card;

  public final RecyclerView results;

  private SearchBinding(final TextInputLayout rootLayout, final TextInputEditText input,
      final MaterialCardView card, final RecyclerView results) {
    this.rootLayout = rootLayout;
    this.input = input;
    this.card = card;
    this.results = results;
  }

  @Override
  public TextInputLayout getRoot() {
    return rootLayout;
  }

  public static SearchBinding bind(final View rootView) {
    int id;
    missingId: {
      id = IdRes.searchInput;
      TextInputEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = IdRes.resultsCard;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = IdRes.results;
      RecyclerView results = ViewBindings.findChildViewById(rootView, id);
      if (results == null) {
        break missingId;
      }

      // The root must be a TextInputLayout. If it is another type, this cast throws
      // ClassCastException after all three lookups have already passed.
      return new SearchBinding((TextInputLayout) rootView, input, card, results);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SearchBinding inflate(final LayoutInflater inflater, final ViewGroup parent,
      final boolean attachToParent) {
    // The layout is inflated detached and added afterwards, so the inflated root, not parent,
    // reaches bind.
    View view = inflater.inflate(LayoutRes.search, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }
}
