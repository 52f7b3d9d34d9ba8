/*
 * Binds the subjectsenrollment_preenrollment_popup layout: a continue button, two guidelines, code
 * and title text views and a RecyclerView under a ConstraintLayout root. Both inflate variants
 * pass to bind, which resolves six ids in turn and either builds the binding or throws
 * NullPointerException naming the first id not found. Two MooText classes are in use: the imported
 * core.implementations.theme class types continueBtn, while subjectCode and subjectTitle use the
 * fully qualified core.ui.components.widget class.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooText;
import com.melralor.subjectsenrollment.R;

public final class SubjectsenrollmentPreenrollmentPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed with the theme MooText imported above, so the view under R.id.continue_btn must be an
   * instance of that class, or bind throws ClassCastException.
   */
  @NonNull
  public final MooText continueBtn;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final Guideline startGuideline;

  /**
   * Fully qualified because the simple name MooText already refers to the imported theme class in
   * this file.
   */
  @NonNull
  public final com.melralor.core.ui.components.widget.MooText subjectCode;

  /**
   * Only the reference is bound; this class sets no adapter or layout manager on the list.
   */
  @NonNull
  public final RecyclerView subjectList;

  @NonNull
  public final com.melralor.core.ui.components.widget.MooText subjectTitle;

  /**
   * Parameter types must match bind's locals, including which MooText package each one uses.
   */
  private SubjectsenrollmentPreenrollmentPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooText continueBtn, @NonNull Guideline endGuideline,
      @NonNull Guideline startGuideline,
      @NonNull com.melralor.core.ui.components.widget.MooText subjectCode,
      @NonNull RecyclerView subjectList,
      @NonNull com.melralor.core.ui.components.widget.MooText subjectTitle) {
    this.rootView = rootView;
    this.continueBtn = continueBtn;
    this.endGuideline = endGuideline;
    this.startGuideline = startGuideline;
    this.subjectCode = subjectCode;
    this.subjectList = subjectList;
    this.subjectTitle = subjectTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsenrollmentPreenrollmentPopupBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectsenrollmentPreenrollmentPopupBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the popup root itself; parent, if given, supplies
    // layout params and is attached by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.subjectsenrollment_preenrollment_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectsenrollmentPreenrollmentPopupBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.continue_btn;
      MooText continueBtn = rootView.findViewById(id);
      if (continueBtn == null) {
        break missingId;
      }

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

      id = R.id.subject_code;
      // The local is declared with the widget class, so findViewById's generic result is cast to
      // it, and a view of another class at this id throws ClassCastException.
      com.melralor.core.ui.components.widget.MooText subjectCode = rootView.findViewById(id);
      if (subjectCode == null) {
        break missingId;
      }

      id = R.id.subject_list;
      RecyclerView subjectList = rootView.findViewById(id);
      if (subjectList == null) {
        break missingId;
      }

      id = R.id.subject_title;
      com.melralor.core.ui.components.widget.MooText subjectTitle = rootView.findViewById(id);
      if (subjectTitle == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only here, after all six views are found.
      return new SubjectsenrollmentPreenrollmentPopupBinding((ConstraintLayout) rootView,
          continueBtn, endGuideline, startGuideline, subjectCode, subjectList, subjectTitle);
    }
    // If subject_title is the first id not found, for example, getResourceName gives its full name
    // and the message ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
