/*
 * Binds the welcome screen layout, whose root is a GenericStatesLayout, to typed fields for its
 * text, image, block, scroll and refresh views. It also binds a nested enrollment-buttons binding.
 * inflate builds the tree and then calls bind. bind checks each required ID in turn and fails on
 * the first one absent. For the included buttons layout, bind delegates the inner lookups to that
 * layout's own bind, so the whole screen is validated in one call.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.ui.components.GenericStatesLayout;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.subjectsenrollment.R;

public final class SubjectsenrollmentWelcomeFragmentBinding implements ViewBinding {
  @NonNull
  private final GenericStatesLayout rootView;

  @NonNull
  public final ConstraintLayout actionsBlock;

  @NonNull
  public final MooText alert;

  @NonNull
  public final MooImage banner;

  @NonNull
  public final ConstraintLayout dateBlock;

  @NonNull
  public final MooText dateEnd;

  @NonNull
  public final MooText dateFrom;

  @NonNull
  public final MooText dateStart;

  @NonNull
  public final MooText dateTo;

  @NonNull
  public final MooText description;

  @NonNull
  public final NestedScrollView descriptionScroll;

  /**
   * A nested binding rather than a view: its root and children come from the included buttons
   * layout found under enrollment_buttons.
   */
  @NonNull
  public final SubjectsenrollmentEnrollmentbuttonsBinding enrollmentButtons;

  @NonNull
  public final ConstraintLayout scheduleButton;

  /**
   * Fully qualified because the banner field already uses the imported MooImage from the theme
   * package; the two fields have different types with the same simple name.
   */
  @NonNull
  public final com.melralor.core.ui.components.widget.MooImage scheduleIcon;

  @NonNull
  public final MooText scheduleLabel;

  @NonNull
  public final GenericStatesLayout stateLayout;

  @NonNull
  public final MooText subtitle;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final MooText title;

  private SubjectsenrollmentWelcomeFragmentBinding(@NonNull GenericStatesLayout rootView,
      @NonNull ConstraintLayout actionsBlock, @NonNull MooText alert, @NonNull MooImage banner,
      @NonNull ConstraintLayout dateBlock, @NonNull MooText dateEnd, @NonNull MooText dateFrom,
      @NonNull MooText dateStart, @NonNull MooText dateTo, @NonNull MooText description,
      @NonNull NestedScrollView descriptionScroll,
      @NonNull SubjectsenrollmentEnrollmentbuttonsBinding enrollmentButtons,
      @NonNull ConstraintLayout scheduleButton,
      @NonNull com.melralor.core.ui.components.widget.MooImage scheduleIcon,
      @NonNull MooText scheduleLabel, @NonNull GenericStatesLayout stateLayout,
      @NonNull MooText subtitle, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull MooText title) {
    this.rootView = rootView;
    this.actionsBlock = actionsBlock;
    this.alert = alert;
    this.banner = banner;
    this.dateBlock = dateBlock;
    this.dateEnd = dateEnd;
    this.dateFrom = dateFrom;
    this.dateStart = dateStart;
    this.dateTo = dateTo;
    this.description = description;
    this.descriptionScroll = descriptionScroll;
    this.enrollmentButtons = enrollmentButtons;
    this.scheduleButton = scheduleButton;
    this.scheduleIcon = scheduleIcon;
    this.scheduleLabel = scheduleLabel;
    this.stateLayout = stateLayout;
    this.subtitle = subtitle;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public GenericStatesLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsenrollmentWelcomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectsenrollmentWelcomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false only gives root layout params from it. The manual
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.subjectsenrollment_welcome_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectsenrollmentWelcomeFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field-name order and stop at the first null, so one call reports at most one
    // missing view even if several are absent.
    missingId: {
      id = R.id.actions_block;
      ConstraintLayout actionsBlock = rootView.findViewById(id);
      if (actionsBlock == null) {
        break missingId;
      }

      id = R.id.alert;
      MooText alert = rootView.findViewById(id);
      if (alert == null) {
        break missingId;
      }

      id = R.id.banner;
      MooImage banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.date_block;
      ConstraintLayout dateBlock = rootView.findViewById(id);
      if (dateBlock == null) {
        break missingId;
      }

      id = R.id.date_end;
      MooText dateEnd = rootView.findViewById(id);
      if (dateEnd == null) {
        break missingId;
      }

      id = R.id.date_from;
      MooText dateFrom = rootView.findViewById(id);
      if (dateFrom == null) {
        break missingId;
      }

      id = R.id.date_start;
      MooText dateStart = rootView.findViewById(id);
      if (dateStart == null) {
        break missingId;
      }

      id = R.id.date_to;
      MooText dateTo = rootView.findViewById(id);
      if (dateTo == null) {
        break missingId;
      }

      id = R.id.description;
      MooText description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.descriptionScroll;
      NestedScrollView descriptionScroll = rootView.findViewById(id);
      if (descriptionScroll == null) {
        break missingId;
      }

      id = R.id.enrollment_buttons;
      // Kept as a plain View because it is only handed to the nested binding, which checks its
      // concrete type itself.
      View enrollmentButtons = rootView.findViewById(id);
      if (enrollmentButtons == null) {
        break missingId;
      }
      // The nested bind searches inside the included view and, if one of its IDs is missing,
      // throws its own exception naming that ID. That exception leaves this method directly, not
      // through the break path below.
      SubjectsenrollmentEnrollmentbuttonsBinding binding_enrollmentButtons = SubjectsenrollmentEnrollmentbuttonsBinding.bind(enrollmentButtons);

      id = R.id.schedule_button;
      ConstraintLayout scheduleButton = rootView.findViewById(id);
      if (scheduleButton == null) {
        break missingId;
      }

      id = R.id.schedule_icon;
      com.melralor.core.ui.components.widget.MooImage scheduleIcon = rootView.findViewById(id);
      if (scheduleIcon == null) {
        break missingId;
      }

      id = R.id.schedule_label;
      MooText scheduleLabel = rootView.findViewById(id);
      if (scheduleLabel == null) {
        break missingId;
      }

      // stateLayout is the root itself, not a child, so stateLayout and getRoot() return the same
      // object. The cast fails with ClassCastException if the root has another type.
      GenericStatesLayout stateLayout = (GenericStatesLayout) rootView;

      id = R.id.subtitle;
      MooText subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.title;
      MooText title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The same root is cast again for rootView. By this point every lookup has succeeded and the
      // nested binding is built.
      return new SubjectsenrollmentWelcomeFragmentBinding((GenericStatesLayout) rootView,
          actionsBlock, alert, banner, dateBlock, dateEnd, dateFrom, dateStart, dateTo, description,
          descriptionScroll, binding_enrollmentButtons, scheduleButton, scheduleIcon, scheduleLabel,
          stateLayout, subtitle, swipeRefreshLayout, title);
    }
    // Reached only through a break, when id holds the first missing ID, for example R.id.alert if
    // actionsBlock was found but alert was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
