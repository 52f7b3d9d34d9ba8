/*
 * Wraps the subject header layout so its views can be reached as typed fields. Both inflate
 * overloads build the view tree and then hand the root to bind, so a layout missing a required ID
 * fails the same way whichever entry point is used.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooText;
import com.melralor.subjectsenrollment.R;

public final class SubjectsenrollmentSubjectHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooText subjectCode;

  @NonNull
  public final ConstraintLayout subjectContainer;

  @NonNull
  public final MooText subjectName;

  private SubjectsenrollmentSubjectHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooText subjectCode, @NonNull ConstraintLayout subjectContainer,
      @NonNull MooText subjectName) {
    this.rootView = rootView;
    this.subjectCode = subjectCode;
    this.subjectContainer = subjectContainer;
    this.subjectName = subjectName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsenrollmentSubjectHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectsenrollmentSubjectHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater only uses parent to create root's layout
    // params. Attaching happens on the next lines, which need a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.subjectsenrollment_subject_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectsenrollmentSubjectHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID looked up last, so breaking out of this block lets the code after it
    // name the first view that was not found.
    missingId: {
      id = R.id.subject_code;
      MooText subjectCode = rootView.findViewById(id);
      if (subjectCode == null) {
        break missingId;
      }

      // The container is the root itself, so no lookup is needed. If the root is not a
      // ConstraintLayout, this cast throws ClassCastException instead of the missing-view error.
      ConstraintLayout subjectContainer = (ConstraintLayout) rootView;

      id = R.id.subject_name;
      MooText subjectName = rootView.findViewById(id);
      if (subjectName == null) {
        break missingId;
      }

      return new SubjectsenrollmentSubjectHeaderBinding((ConstraintLayout) rootView, subjectCode,
          subjectContainer, subjectName);
    }
    // getResourceName turns the numeric ID into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
