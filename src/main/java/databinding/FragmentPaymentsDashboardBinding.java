/*
 * Binds the fragmentPaymentsDashboard layout, whose root is a CoordinatorLayout, to eighteen
 * direct view references and two nested bindings. bind finds each view by id in order. For each of
 * the two included sections, it first finds the section's root view, then passes it to
 * PaymentListHeaderBinding.bind or RentReportingCardBinding.bind and keeps the object returned. A
 * missing id anywhere in this sequence aborts with a NullPointerException that names it, and only
 * a fully resolved set reaches the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for the payments dashboard: balance section, pay buttons, upcoming and rent payment lists, history and rent-reporting sections.
 */
public final class FragmentPaymentsDashboardBinding implements ViewBinding {
  /**
   * A CoordinatorLayout rather than a LinearLayout; bind casts to it, so the layout's top element
   * must be of that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Taken from the third-party swipyrefreshlayout library; only the reference is stored here, and
   * no listener is set.
   */
  @NonNull
  public final SwipyRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final LinearLayout sectionOne;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView totalText;

  @NonNull
  public final Button payButton;

  @NonNull
  public final Button secondaryPayButton;

  @NonNull
  public final Button manageButton;

  @NonNull
  public final View sectionSpacer;

  @NonNull
  public final RecyclerView upcomingPaymentsList;

  @NonNull
  public final View paymentListDivider;

  @NonNull
  public final RecyclerView rentPaymentsList;

  @NonNull
  public final LinearLayout historySection;

  @NonNull
  public final LinearLayout sectionFour;

  /**
   * emptyStateView and loadingView are typed as plain View, so only View methods such as
   * setVisibility are available on them without a cast.
   */
  @NonNull
  public final View emptyStateView;

  @NonNull
  public final View loadingView;

  /**
   * Holds the binding for the included header section, not a view; that section's views are
   * reached through this object.
   */
  @NonNull
  public final PaymentListHeaderBinding paymentListHeader;

  @NonNull
  public final RentReportingCardBinding rentReportingCard;

  /**
   * Receives the nested bindings already built, so constructing this object does no further
   * lookups.
   */
  private FragmentPaymentsDashboardBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout, @NonNull SwipyRefreshLayout refreshLayout, @NonNull LinearLayout contentView, @NonNull LinearLayout sectionOne, @NonNull ImageView iconImage, @NonNull TextView subtitleText, @NonNull TextView totalText, @NonNull Button payButton, @NonNull Button secondaryPayButton, @NonNull Button manageButton, @NonNull View sectionSpacer, @NonNull RecyclerView upcomingPaymentsList, @NonNull View paymentListDivider, @NonNull RecyclerView rentPaymentsList, @NonNull LinearLayout historySection, @NonNull LinearLayout sectionFour, @NonNull View emptyStateView, @NonNull View loadingView, @NonNull PaymentListHeaderBinding paymentListHeader,
      @NonNull RentReportingCardBinding rentReportingCard) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.refreshLayout = refreshLayout;
    this.contentView = contentView;
    this.sectionOne = sectionOne;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.totalText = totalText;
    this.payButton = payButton;
    this.secondaryPayButton = secondaryPayButton;
    this.manageButton = manageButton;
    this.sectionSpacer = sectionSpacer;
    this.upcomingPaymentsList = upcomingPaymentsList;
    this.paymentListDivider = paymentListDivider;
    this.rentPaymentsList = rentPaymentsList;
    this.historySection = historySection;
    this.sectionFour = sectionFour;
    this.emptyStateView = emptyStateView;
    this.loadingView = loadingView;
    this.paymentListHeader = paymentListHeader;
    this.rentReportingCard = rentReportingCard;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentsDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the CoordinatorLayout root is inflated without parent layout
    // parameters and left for the caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentsDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragmentPaymentsDashboard, parent, false);
    // Attaching is a separate step after inflation, and it needs a non-null parent whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentsDashboardBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    // Lookups run top to bottom in this block; the first null leaves through break with id set to
    // that lookup's resource.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipyRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.contentView;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.sectionOne;
      LinearLayout sectionOne = ViewBindings.findChildViewById(rootView, id);
      if (sectionOne == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.totalText;
      TextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      id = R.id.payButton;
      Button payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.secondaryPayButton;
      Button secondaryPayButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryPayButton == null) {
        break missingId;
      }

      id = R.id.manageButton;
      Button manageButton = ViewBindings.findChildViewById(rootView, id);
      if (manageButton == null) {
        break missingId;
      }

      id = R.id.sectionSpacer;
      View sectionSpacer = ViewBindings.findChildViewById(rootView, id);
      if (sectionSpacer == null) {
        break missingId;
      }

      id = R.id.upcomingPaymentsList;
      RecyclerView upcomingPaymentsList = ViewBindings.findChildViewById(rootView, id);
      if (upcomingPaymentsList == null) {
        break missingId;
      }

      id = R.id.paymentListDivider;
      View paymentListDivider = ViewBindings.findChildViewById(rootView, id);
      if (paymentListDivider == null) {
        break missingId;
      }

      id = R.id.rentPaymentsList;
      RecyclerView rentPaymentsList = ViewBindings.findChildViewById(rootView, id);
      if (rentPaymentsList == null) {
        break missingId;
      }

      id = R.id.historySection;
      LinearLayout historySection = ViewBindings.findChildViewById(rootView, id);
      if (historySection == null) {
        break missingId;
      }

      id = R.id.sectionFour;
      LinearLayout sectionFour = ViewBindings.findChildViewById(rootView, id);
      if (sectionFour == null) {
        break missingId;
      }

      id = R.id.emptyStateView;
      View emptyStateView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.paymentListHeader;
      // For an included section, this id is found on the section's root view; that view is checked
      // for null before being passed on.
      View paymentListHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (paymentListHeaderView == null) {
        break missingId;
      }
      // PaymentListHeaderBinding.bind receives the found view, and its return value, not the view,
      // is what this binding stores.
      PaymentListHeaderBinding paymentListHeader = PaymentListHeaderBinding.bind(paymentListHeaderView);

      // Searched only after the header section has been bound, so if both sections are absent the
      // error names paymentListHeader.
      id = R.id.rentReportingCard;
      View rentReportingCardView = ViewBindings.findChildViewById(rootView, id);
      if (rentReportingCardView == null) {
        break missingId;
      }
      RentReportingCardBinding rentReportingCard = RentReportingCardBinding.bind(rentReportingCardView);

      // Passes eighteen views and two nested bindings; the root cast throws ClassCastException if
      // bind was given a view that is not a CoordinatorLayout.
      return new FragmentPaymentsDashboardBinding((CoordinatorLayout) rootView, appBarLayout, refreshLayout, contentView, sectionOne, iconImage, subtitleText, totalText, payButton, secondaryPayButton, manageButton, sectionSpacer, upcomingPaymentsList, paymentListDivider, rentPaymentsList, historySection, sectionFour, emptyStateView, loadingView,
          paymentListHeader, rentReportingCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id always holds a resource whose lookup failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
