/*
 * Binds the subjectsenrollment_popup_item layout, holding two guidelines and the subjectCredits
 * and subjectNrc text views under a ConstraintLayout root; inflate passes to bind, which looks up
 * the four ids and throws NullPointerException naming the first one missing.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooText;
import com.melralor.subjectsenrollment.R;

public final class SubjectsenrollmentPopupItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final MooText subjectCredits;

  @NonNull
  public final MooText subjectNrc;

  /**
   * Only bind calls this, and only after every lookup succeeded, so no field is ever null.
   */
  private SubjectsenrollmentPopupItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline endGuideline, @NonNull Guideline startGuideline,
      @NonNull MooText subjectCredits, @NonNull MooText subjectNrc) {
    this.rootView = rootView;
    this.endGuideline = endGuideline;
    this.startGuideline = startGuideline;
    this.subjectCredits = subjectCredits;
    this.subjectNrc = subjectNrc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsenrollmentPopupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null; inflation itself never attaches, and the
   * addView below does it.
   */
  @NonNull
  public static SubjectsenrollmentPopupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.subjectsenrollment_popup_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectsenrollmentPopupItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the error.
    int id;
    // Lookups run end_guideline, start_guideline, subject_credits, subject_nrc; if both text views
    // are absent, the message names subject_credits because it is checked first.
    missingId: {
      id = R.id.end_guideline;
      Guideline endGuideline = rootView.findViewById(id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = rootView.findViewById(id);
      if (startGuideline == null) {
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

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, for example when
      // bind is given a child view instead of the item root.
      return new SubjectsenrollmentPopupItemBinding((ConstraintLayout) rootView, endGuideline,
          startGuideline, subjectCredits, subjectNrc);
    }
    // Reached only after a break, with id set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
