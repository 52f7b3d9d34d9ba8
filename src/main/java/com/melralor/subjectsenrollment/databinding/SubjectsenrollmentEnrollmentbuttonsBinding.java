/*
 * Binds the subjectsenrollment_enrollmentbuttons layout: bind finds each required child below a
 * given root and stores it in a final field, and both inflate methods pass their result to bind.
 * SubjectsenrollmentEnrollmentFragmentBinding.bind also builds it from the view under
 * R.id.enrollment_buttons, so that view must be a ConstraintLayout holding every id looked up
 * here. The fields form four parallel groups, enrolled, preenrolled, projected and requests, each
 * with a card, icon, label, value, bar and barrier, plus one card container and three separators.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.subjectsenrollment.R;

public final class SubjectsenrollmentEnrollmentbuttonsBinding implements ViewBinding {
  /**
   * The root view cast to ConstraintLayout in bind; when nested in the fragment binding it is the
   * same object as the view found under R.id.enrollment_buttons.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as MaterialCardView, so bind throws ClassCastException if the view under
   * R.id.button_container is not one.
   */
  @NonNull
  public final MaterialCardView buttonContainer;

  /**
   * First field of the enrolled group; each of its six views is looked up by its own id, so moving
   * one within the layout tree needs no change here as long as it stays below the root.
   */
  @NonNull
  public final MooShape enrolledBar;

  /**
   * Barriers are found by id like any other view; because each has a field, the layout must keep
   * declaring it, or bind throws.
   */
  @NonNull
  public final Barrier enrolledBarrier;

  @NonNull
  public final ConstraintLayout enrolledCard;

  @NonNull
  public final MooImage enrolledIcon;

  @NonNull
  public final MooText enrolledLabel;

  @NonNull
  public final MooText enrolledValue;

  /**
   * Only three separators are bound (enrollment, preEnrollment, projected) and the requests group
   * has none, so adding one means a new field, constructor parameter and lookup.
   */
  @NonNull
  public final MooShape enrollmentSeparator;

  @NonNull
  public final MooShape preEnrollmentSeparator;

  /**
   * The preenrolled group mixes two stems: card, label and value use preenrolled, while bar,
   * barrier and icon use preenrollment, matching the ids looked up in bind.
   */
  @NonNull
  public final ConstraintLayout preenrolledCard;

  @NonNull
  public final MooText preenrolledLabel;

  @NonNull
  public final MooText preenrolledValue;

  @NonNull
  public final MooShape preenrollmentBar;

  @NonNull
  public final Barrier preenrollmentBarrier;

  @NonNull
  public final MooImage preenrollmentIcon;

  @NonNull
  public final MooShape projectedBar;

  @NonNull
  public final Barrier projectedBarrier;

  @NonNull
  public final ConstraintLayout projectedCard;

  @NonNull
  public final MooImage projectedIcon;

  @NonNull
  public final MooText projectedLabel;

  @NonNull
  public final MooShape projectedSeparator;

  @NonNull
  public final MooText projectedValue;

  /**
   * Last of the four groups; its six fields follow the same card, icon, label, value, bar and
   * barrier pattern as the enrolled group.
   */
  @NonNull
  public final MooShape requestsBar;

  @NonNull
  public final Barrier requestsBarrier;

  @NonNull
  public final ConstraintLayout requestsCard;

  @NonNull
  public final MooImage requestsIcon;

  @NonNull
  public final MooText requestsLabel;

  @NonNull
  public final MooText requestsValue;

  /**
   * Parameter order must match the argument list in bind exactly; many parameters share a type
   * (MooText, MooShape, ConstraintLayout, Barrier), so swapping two of the same type still
   * compiles but puts views in the wrong fields.
   */
  private SubjectsenrollmentEnrollmentbuttonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView buttonContainer, @NonNull MooShape enrolledBar,
      @NonNull Barrier enrolledBarrier, @NonNull ConstraintLayout enrolledCard,
      @NonNull MooImage enrolledIcon, @NonNull MooText enrolledLabel,
      @NonNull MooText enrolledValue, @NonNull MooShape enrollmentSeparator,
      @NonNull MooShape preEnrollmentSeparator, @NonNull ConstraintLayout preenrolledCard,
      @NonNull MooText preenrolledLabel, @NonNull MooText preenrolledValue,
      @NonNull MooShape preenrollmentBar, @NonNull Barrier preenrollmentBarrier,
      @NonNull MooImage preenrollmentIcon, @NonNull MooShape projectedBar,
      @NonNull Barrier projectedBarrier, @NonNull ConstraintLayout projectedCard,
      @NonNull MooImage projectedIcon, @NonNull MooText projectedLabel,
      @NonNull MooShape projectedSeparator, @NonNull MooText projectedValue,
      @NonNull MooShape requestsBar, @NonNull Barrier requestsBarrier,
      @NonNull ConstraintLayout requestsCard, @NonNull MooImage requestsIcon,
      @NonNull MooText requestsLabel, @NonNull MooText requestsValue) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.enrolledBar = enrolledBar;
    this.enrolledBarrier = enrolledBarrier;
    this.enrolledCard = enrolledCard;
    this.enrolledIcon = enrolledIcon;
    this.enrolledLabel = enrolledLabel;
    this.enrolledValue = enrolledValue;
    this.enrollmentSeparator = enrollmentSeparator;
    this.preEnrollmentSeparator = preEnrollmentSeparator;
    this.preenrolledCard = preenrolledCard;
    this.preenrolledLabel = preenrolledLabel;
    this.preenrolledValue = preenrolledValue;
    this.preenrollmentBar = preenrollmentBar;
    this.preenrollmentBarrier = preenrollmentBarrier;
    this.preenrollmentIcon = preenrollmentIcon;
    this.projectedBar = projectedBar;
    this.projectedBarrier = projectedBarrier;
    this.projectedCard = projectedCard;
    this.projectedIcon = projectedIcon;
    this.projectedLabel = projectedLabel;
    this.projectedSeparator = projectedSeparator;
    this.projectedValue = projectedValue;
    this.requestsBar = requestsBar;
    this.requestsBarrier = requestsBarrier;
    this.requestsCard = requestsCard;
    this.requestsIcon = requestsIcon;
    this.requestsLabel = requestsLabel;
    this.requestsValue = requestsValue;
  }

  /**
   * Returns the root given to bind; in the nested case the fragment binding reaches this object
   * through its enrollmentButtons field.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument inflate with no parent and no attach, so the returned root is
   * detached.
   */
  @NonNull
  public static SubjectsenrollmentEnrollmentbuttonsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because parent.addView is called without a
   * check.
   */
  @NonNull
  public static SubjectsenrollmentEnrollmentbuttonsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops inflate from attaching and makes it return the layout root itself, which
    // bind then needs as a ConstraintLayout; parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.subjectsenrollment_enrollmentbuttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that holds these ids below rootView, since findViewById searches
   * rootView and its descendants; the cast at the end still needs rootView to be a
   * ConstraintLayout.
   */
  @NonNull
  public static SubjectsenrollmentEnrollmentbuttonsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the error.
    int id;
    // The labelled block sends every failed lookup to one error path; only the return at its end
    // leaves the method normally, so the code after the block always throws.
    missingId: {
      id = R.id.button_container;
      MaterialCardView buttonContainer = rootView.findViewById(id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.enrolled_bar;
      MooShape enrolledBar = rootView.findViewById(id);
      if (enrolledBar == null) {
        break missingId;
      }

      id = R.id.enrolled_barrier;
      Barrier enrolledBarrier = rootView.findViewById(id);
      if (enrolledBarrier == null) {
        break missingId;
      }

      id = R.id.enrolled_card;
      ConstraintLayout enrolledCard = rootView.findViewById(id);
      if (enrolledCard == null) {
        break missingId;
      }

      id = R.id.enrolled_icon;
      MooImage enrolledIcon = rootView.findViewById(id);
      if (enrolledIcon == null) {
        break missingId;
      }

      id = R.id.enrolled_label;
      MooText enrolledLabel = rootView.findViewById(id);
      if (enrolledLabel == null) {
        break missingId;
      }

      id = R.id.enrolled_value;
      MooText enrolledValue = rootView.findViewById(id);
      if (enrolledValue == null) {
        break missingId;
      }

      id = R.id.enrollment_separator;
      MooShape enrollmentSeparator = rootView.findViewById(id);
      if (enrollmentSeparator == null) {
        break missingId;
      }

      // The id is spelled preEnrollment_separator with a capital E, unlike the preenrolled and
      // preenrollment ids; R.id names are case-sensitive Java fields, so renaming the id in the
      // layout breaks this reference at build time.
      id = R.id.preEnrollment_separator;
      MooShape preEnrollmentSeparator = rootView.findViewById(id);
      if (preEnrollmentSeparator == null) {
        break missingId;
      }

      id = R.id.preenrolled_card;
      ConstraintLayout preenrolledCard = rootView.findViewById(id);
      if (preenrolledCard == null) {
        break missingId;
      }

      id = R.id.preenrolled_label;
      MooText preenrolledLabel = rootView.findViewById(id);
      if (preenrolledLabel == null) {
        break missingId;
      }

      id = R.id.preenrolled_value;
      MooText preenrolledValue = rootView.findViewById(id);
      if (preenrolledValue == null) {
        break missingId;
      }

      id = R.id.preenrollment_bar;
      MooShape preenrollmentBar = rootView.findViewById(id);
      if (preenrollmentBar == null) {
        break missingId;
      }

      id = R.id.preenrollment_barrier;
      Barrier preenrollmentBarrier = rootView.findViewById(id);
      if (preenrollmentBarrier == null) {
        break missingId;
      }

      id = R.id.preenrollment_icon;
      MooImage preenrollmentIcon = rootView.findViewById(id);
      if (preenrollmentIcon == null) {
        break missingId;
      }

      id = R.id.projected_bar;
      MooShape projectedBar = rootView.findViewById(id);
      if (projectedBar == null) {
        break missingId;
      }

      id = R.id.projected_barrier;
      Barrier projectedBarrier = rootView.findViewById(id);
      if (projectedBarrier == null) {
        break missingId;
      }

      id = R.id.projected_card;
      ConstraintLayout projectedCard = rootView.findViewById(id);
      if (projectedCard == null) {
        break missingId;
      }

      id = R.id.projected_icon;
      MooImage projectedIcon = rootView.findViewById(id);
      if (projectedIcon == null) {
        break missingId;
      }

      id = R.id.projected_label;
      MooText projectedLabel = rootView.findViewById(id);
      if (projectedLabel == null) {
        break missingId;
      }

      id = R.id.projected_separator;
      MooShape projectedSeparator = rootView.findViewById(id);
      if (projectedSeparator == null) {
        break missingId;
      }

      id = R.id.projected_value;
      MooText projectedValue = rootView.findViewById(id);
      if (projectedValue == null) {
        break missingId;
      }

      id = R.id.requests_bar;
      MooShape requestsBar = rootView.findViewById(id);
      if (requestsBar == null) {
        break missingId;
      }

      id = R.id.requests_barrier;
      Barrier requestsBarrier = rootView.findViewById(id);
      if (requestsBarrier == null) {
        break missingId;
      }

      id = R.id.requests_card;
      ConstraintLayout requestsCard = rootView.findViewById(id);
      if (requestsCard == null) {
        break missingId;
      }

      id = R.id.requests_icon;
      MooImage requestsIcon = rootView.findViewById(id);
      if (requestsIcon == null) {
        break missingId;
      }

      id = R.id.requests_label;
      MooText requestsLabel = rootView.findViewById(id);
      if (requestsLabel == null) {
        break missingId;
      }

      id = R.id.requests_value;
      MooText requestsValue = rootView.findViewById(id);
      if (requestsValue == null) {
        break missingId;
      }

      // Reached only when all 28 child views were found; a ClassCastException here means the root
      // itself is not a ConstraintLayout.
      return new SubjectsenrollmentEnrollmentbuttonsBinding((ConstraintLayout) rootView,
          buttonContainer, enrolledBar, enrolledBarrier, enrolledCard, enrolledIcon, enrolledLabel,
          enrolledValue, enrollmentSeparator, preEnrollmentSeparator, preenrolledCard,
          preenrolledLabel, preenrolledValue, preenrollmentBar, preenrollmentBarrier,
          preenrollmentIcon, projectedBar, projectedBarrier, projectedCard, projectedIcon,
          projectedLabel, projectedSeparator, projectedValue, requestsBar, requestsBarrier,
          requestsCard, requestsIcon, requestsLabel, requestsValue);
    }
    // id still holds the last id assigned; for example, if requests_value is the only absent view,
    // this is R.id.requests_value, and getResourceName turns it into its full name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
