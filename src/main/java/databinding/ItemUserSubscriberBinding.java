/*
 * Gives typed access to the card, logo and two text views of R.layout.item_user_subscriber.
 * inflate builds the tree and hands it to bind, which looks up all four by id and builds the
 * binding only when each is found. If any is missing, bind throws and names the first id it could
 * not find. An instance keeps only these final view references.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.card.MaterialCardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for one account in the subscriber picker: card, logo, title and subtitle.
 */
public final class ItemUserSubscriberBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts it to FrameLayout, so another root type fails before
   * construction.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView accountCard;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView accountTitle;

  @NonNull
  public final TextView accountSubtitle;

  private ItemUserSubscriberBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView accountCard, @NonNull ImageView logo, @NonNull TextView accountTitle, @NonNull TextView accountSubtitle) {
    this.rootView = rootView;
    this.accountCard = accountCard;
    this.logo = logo;
    this.accountTitle = accountTitle;
    this.accountSubtitle = accountSubtitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserSubscriberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserSubscriberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent can lend layout params, then attaches only on request;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_user_subscriber, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserSubscriberBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    // Each lookup overwrites id first; with accountCard and logo present but accountTitle absent,
    // the block breaks with id equal to R.id.accountTitle and accountSubtitle is never searched.
    missingId: {
      id = R.id.accountCard;
      MaterialCardView accountCard = ViewBindings.findChildViewById(rootView, id);
      if (accountCard == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.accountTitle;
      TextView accountTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountTitle == null) {
        break missingId;
      }

      id = R.id.accountSubtitle;
      TextView accountSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (accountSubtitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded, so every field passed to the constructor is
      // non-null.
      return new ItemUserSubscriberBinding((FrameLayout) rootView, accountCard, logo, accountTitle, accountSubtitle);
    }
    // Turns the stored numeric id into its resource name so the message shows which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
