/*
 * Builds a typed view holder for the subjectsenrollment_enrolled_item layout, whose root is a
 * ConstraintLayout. Besides text and image views, it keeps the layout's two Guidelines, two
 * Barriers and one Group, so callers can reach the helpers as well as the content. Both inflate
 * methods inflate the layout and then call bind(). bind() checks fifteen ids in order and throws
 * on the first one that is absent, so a returned binding always holds every view.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.subjectsenrollment.R;

/**
 * Typed references for subjectsenrollment_enrolled_item. MooImage and MooText here come from
 * com.melralor.core.ui.components.widget, not the theme package the schedule bindings use. The
 * layout's views must be of these classes, or bind() throws ClassCastException.
 */
public final class SubjectsenrollmentEnrolledItemBinding implements ViewBinding {
  /**
   * Returned by getRoot(); this is the only root reference, and it is cast from the view given to
   * bind().
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final Barrier iconsBarrier;

  /**
   * Held as a Barrier, and bind() looks up professor_group with that same type, so the layout's
   * view under that id must be a Barrier.
   */
  @NonNull
  public final Barrier professorGroup;

  @NonNull
  public final MooImage professorImage;

  @NonNull
  public final MooText professorNames;

  @NonNull
  public final MooText scheduleList;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final MooImage subjectActionIcon;

  /**
   * A ConstraintLayout Group; setting its visibility or elevation applies to every view it
   * references.
   */
  @NonNull
  public final Group subjectBoundGroup;

  @NonNull
  public final MooImage subjectBoundIcon;

  @NonNull
  public final MooText subjectBoundLabel;

  @NonNull
  public final MooText subjectCredits;

  @NonNull
  public final MooText subjectNrc;

  @NonNull
  public final MooText subjectOptional;

  @NonNull
  public final MooImage subjectStatusIcon;

  /**
   * Assigns all sixteen references unchanged. The only caller is bind(), which passes them after
   * every null check.
   */
  private SubjectsenrollmentEnrolledItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline endGuideline, @NonNull Barrier iconsBarrier, @NonNull Barrier professorGroup,
      @NonNull MooImage professorImage, @NonNull MooText professorNames,
      @NonNull MooText scheduleList, @NonNull Guideline startGuideline,
      @NonNull MooImage subjectActionIcon, @NonNull Group subjectBoundGroup,
      @NonNull MooImage subjectBoundIcon, @NonNull MooText subjectBoundLabel,
      @NonNull MooText subjectCredits, @NonNull MooText subjectNrc, @NonNull MooText subjectOptional,
      @NonNull MooImage subjectStatusIcon) {
    this.rootView = rootView;
    this.endGuideline = endGuideline;
    this.iconsBarrier = iconsBarrier;
    this.professorGroup = professorGroup;
    this.professorImage = professorImage;
    this.professorNames = professorNames;
    this.scheduleList = scheduleList;
    this.startGuideline = startGuideline;
    this.subjectActionIcon = subjectActionIcon;
    this.subjectBoundGroup = subjectBoundGroup;
    this.subjectBoundIcon = subjectBoundIcon;
    this.subjectBoundLabel = subjectBoundLabel;
    this.subjectCredits = subjectCredits;
    this.subjectNrc = subjectNrc;
    this.subjectOptional = subjectOptional;
    this.subjectStatusIcon = subjectStatusIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsenrollmentEnrolledItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes produce no LayoutParams until the view is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectsenrollmentEnrolledItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only guides LayoutParams creation. Attaching is done below, so root is always the
    // layout's own ConstraintLayout and can be bound directly.
    View root = inflater.inflate(R.layout.subjectsenrollment_enrolled_item, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks fifteen ids in the order the fields are declared, from end_guideline to
   * subject_status_icon. The root needs no lookup and is cast only at the end.
   */
  @NonNull
  public static SubjectsenrollmentEnrolledItemBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.end_guideline;
      // Guidelines and Barriers draw nothing, but they are Views with ids and are found like any
      // other. Removing one from the layout makes bind() fail here.
      Guideline endGuideline = rootView.findViewById(id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.icons_barrier;
      Barrier iconsBarrier = rootView.findViewById(id);
      if (iconsBarrier == null) {
        break missingId;
      }

      id = R.id.professor_group;
      Barrier professorGroup = rootView.findViewById(id);
      if (professorGroup == null) {
        break missingId;
      }

      id = R.id.professor_image;
      MooImage professorImage = rootView.findViewById(id);
      if (professorImage == null) {
        break missingId;
      }

      id = R.id.professor_names;
      MooText professorNames = rootView.findViewById(id);
      if (professorNames == null) {
        break missingId;
      }

      id = R.id.schedule_list;
      MooText scheduleList = rootView.findViewById(id);
      if (scheduleList == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = rootView.findViewById(id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.subject_action_icon;
      MooImage subjectActionIcon = rootView.findViewById(id);
      if (subjectActionIcon == null) {
        break missingId;
      }

      id = R.id.subject_bound_group;
      // Found by id like the other views, even though a Group only references other views and has
      // no content of its own.
      Group subjectBoundGroup = rootView.findViewById(id);
      if (subjectBoundGroup == null) {
        break missingId;
      }

      id = R.id.subject_bound_icon;
      MooImage subjectBoundIcon = rootView.findViewById(id);
      if (subjectBoundIcon == null) {
        break missingId;
      }

      id = R.id.subject_bound_label;
      MooText subjectBoundLabel = rootView.findViewById(id);
      if (subjectBoundLabel == null) {
        break missingId;
      }

      id = R.id.subject_credits;
      MooText subjectCredits = rootView.findViewById(id);
      if (subjectCredits == null) {
        break missingId;
      }

      id = R.id.subject_nrc;
      MooText subjectNrc = rootView.findViewById(id);
      if (subjectNrc == null) {
        break missingId;
      }

      id = R.id.subject_optional;
      MooText subjectOptional = rootView.findViewById(id);
      if (subjectOptional == null) {
        break missingId;
      }

      id = R.id.subject_status_icon;
      MooImage subjectStatusIcon = rootView.findViewById(id);
      if (subjectStatusIcon == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes last, so a missing id is always reported before a wrong
      // root type.
      return new SubjectsenrollmentEnrolledItemBinding((ConstraintLayout) rootView, endGuideline,
          iconsBarrier, professorGroup, professorImage, professorNames, scheduleList, startGuideline,
          subjectActionIcon, subjectBoundGroup, subjectBoundIcon, subjectBoundLabel, subjectCredits,
          subjectNrc, subjectOptional, subjectStatusIcon);
    }
    // If subject_credits and subject_nrc were both absent, id would hold subject_credits, because
    // that check breaks first. The message would then end in id/subject_credits.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
