/*
 * Wraps one inflated subjectsenrollment_enrollment_fragment layout and exposes its child views as
 * typed final fields, so callers can reach them without repeated lookups. Instances come only from
 * bind, and both inflate methods call it after inflating. bind resolves each required id below the
 * given root, hands the view under enrollment_buttons to
 * SubjectsenrollmentEnrollmentbuttonsBinding.bind, and then calls the private constructor. If an
 * id is absent, construction stops and a NullPointerException names the first missing resource.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.ListStateLayout;
import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.subjectsenrollment.R;

public final class SubjectsenrollmentEnrollmentFragmentBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout and returned by getRoot; unlike the public
   * fields it is reachable only through that method.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MooText creditsLabel;

  @NonNull
  public final Guideline endGuideline;

  /**
   * Holds a nested binding rather than a view: its root is the view found under
   * R.id.enrollment_buttons, and its fields reach the children of that block.
   */
  @NonNull
  public final SubjectsenrollmentEnrollmentbuttonsBinding enrollmentButtons;

  @NonNull
  public final MooShape scheduleBackground;

  @NonNull
  public final ConstraintLayout scheduleButton;

  @NonNull
  public final MooImage scheduleIcon;

  @NonNull
  public final MooShape searchBackground;

  @NonNull
  public final ConstraintLayout searchButton;

  @NonNull
  public final MooImage searchIcon;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final RecyclerView subjectList;

  @NonNull
  public final ListStateLayout subjectListState;

  @NonNull
  public final RelativeLayout submitBlock;

  @NonNull
  public final MooText submitButton;

  @NonNull
  public final MooText subtitle;

  @NonNull
  public final Guideline topGuideline;

  /**
   * Private so that every instance passes through bind, which has already checked each argument
   * for null; the constructor only stores references and does no lookups of its own.
   */
  private SubjectsenrollmentEnrollmentFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull MooText creditsLabel,
      @NonNull Guideline endGuideline, @NonNull SubjectsenrollmentEnrollmentbuttonsBinding enrollmentButtons,
      @NonNull MooShape scheduleBackground, @NonNull ConstraintLayout scheduleButton,
      @NonNull MooImage scheduleIcon, @NonNull MooShape searchBackground,
      @NonNull ConstraintLayout searchButton, @NonNull MooImage searchIcon,
      @NonNull Guideline startGuideline, @NonNull RecyclerView subjectList,
      @NonNull ListStateLayout subjectListState, @NonNull RelativeLayout submitBlock,
      @NonNull MooText submitButton, @NonNull MooText subtitle, @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.container = container;
    this.creditsLabel = creditsLabel;
    this.endGuideline = endGuideline;
    this.enrollmentButtons = enrollmentButtons;
    this.scheduleBackground = scheduleBackground;
    this.scheduleButton = scheduleButton;
    this.scheduleIcon = scheduleIcon;
    this.searchBackground = searchBackground;
    this.searchButton = searchButton;
    this.searchIcon = searchIcon;
    this.startGuideline = startGuideline;
    this.subjectList = subjectList;
    this.subjectListState = subjectListState;
    this.submitBlock = submitBlock;
    this.submitButton = submitButton;
    this.subtitle = subtitle;
    this.topGuideline = topGuideline;
  }

  /**
   * Returns the same root on every call, as the ViewBinding interface requires, so code that only
   * knows ViewBinding can still get the top-level view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_ attributes on the root are not turned into layout params
   * and the root is left detached until the caller adds getRoot() somewhere.
   */
  @NonNull
  public static SubjectsenrollmentEnrollmentFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is called on it without
   * a check.
   */
  @NonNull
  public static SubjectsenrollmentEnrollmentFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, so inflate returns the layout's own
    // root rather than parent; parent only supplies matching layout params, and the explicit
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.subjectsenrollment_enrollment_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if an id is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Can also be called on a view inflated elsewhere. rootView must be a ConstraintLayout, or the
   * cast at the end throws ClassCastException, and each found view must match its declared type,
   * or the assignment throws.
   */
  @NonNull
  public static SubjectsenrollmentEnrollmentFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the error.
    int id;
    // Each lookup sets id before calling findViewById, so a break leaves id on the missing view.
    // Leaving the block without a break means returning, so the code after the block runs only on
    // failure. When several views are absent, the order of these lookups decides which one is
    // reported.
    missingId: {
      id = R.id.container;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.credits_label;
      MooText creditsLabel = rootView.findViewById(id);
      if (creditsLabel == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = rootView.findViewById(id);
      if (endGuideline == null) {
        break missingId;
      }

      // Kept as a plain View because only the binding built from it is stored.
      id = R.id.enrollment_buttons;
      View enrollmentButtons = rootView.findViewById(id);
      if (enrollmentButtons == null) {
        break missingId;
      }
      // The nested bind does its own lookups and throws its own NullPointerException naming a
      // missing child id, so that failure surfaces here and never reaches the error path at the
      // end of this method.
      SubjectsenrollmentEnrollmentbuttonsBinding binding_enrollmentButtons =
          SubjectsenrollmentEnrollmentbuttonsBinding.bind(enrollmentButtons);

      id = R.id.schedule_background;
      MooShape scheduleBackground = rootView.findViewById(id);
      if (scheduleBackground == null) {
        break missingId;
      }

      id = R.id.schedule_button;
      ConstraintLayout scheduleButton = rootView.findViewById(id);
      if (scheduleButton == null) {
        break missingId;
      }

      id = R.id.schedule_icon;
      MooImage scheduleIcon = rootView.findViewById(id);
      if (scheduleIcon == null) {
        break missingId;
      }

      id = R.id.search_background;
      MooShape searchBackground = rootView.findViewById(id);
      if (searchBackground == null) {
        break missingId;
      }

      id = R.id.search_button;
      ConstraintLayout searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_icon;
      MooImage searchIcon = rootView.findViewById(id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = rootView.findViewById(id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.subject_list;
      RecyclerView subjectList = rootView.findViewById(id);
      if (subjectList == null) {
        break missingId;
      }

      id = R.id.subject_list_state;
      ListStateLayout subjectListState = rootView.findViewById(id);
      if (subjectListState == null) {
        break missingId;
      }

      id = R.id.submit_block;
      RelativeLayout submitBlock = rootView.findViewById(id);
      if (submitBlock == null) {
        break missingId;
      }

      id = R.id.submit_button;
      MooText submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MooText subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = rootView.findViewById(id);
      if (topGuideline == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast of rootView is where a root that is not
      // a ConstraintLayout fails.
      return new SubjectsenrollmentEnrollmentFragmentBinding((ConstraintLayout) rootView, container,
          creditsLabel, endGuideline, binding_enrollmentButtons, scheduleBackground,
          scheduleButton, scheduleIcon, searchBackground, searchButton, searchIcon, startGuideline,
          subjectList, subjectListState, submitBlock, submitButton, subtitle, topGuideline);
    }
    // getResourceName turns the numeric id into its full package:type/entry name; for example, if
    // subtitle is the first absent view, the message ends with a name ending in id/subtitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
