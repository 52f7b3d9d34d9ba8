/*
 * Wraps the request compose layout, whose root is a `FrameLayout`, in a holder with fourteen
 * public view fields. The fields include app bar and scroll containers, two guidelines, an
 * editable message field with a validation text, send and cancel texts, and an included header
 * block. `inflate` builds the tree and hands the root to `bind`. `bind` resolves each required
 * view by ID in a fixed order and fails on the first missing one. The included header is bound
 * through `SubjectsenrollmentRequestheaderBlockBinding.bind`.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.melralor.core.implementations.theme.MooEditTextView;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.subjectsenrollment.R;

/**
 * Fields are final and set once in the private constructor, so a holder always refers to the same
 * view objects it was bound with.
 */
public final class SubjectsenrollmentRequestcomposeFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MooText cancel;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final MooText courseCode;

  @NonNull
  public final MooText courseName;

  @NonNull
  public final MooText detailLabel;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final SubjectsenrollmentRequestheaderBlockBinding headerLayout;

  @NonNull
  public final MooEditTextView messageEdittext;

  @NonNull
  public final MooText messageValidation;

  @NonNull
  public final LinearLayoutCompat requestDetailHeader;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final MooText sendBtn;

  /**
   * Private, so a holder is built only after every lookup, including the nested header binding,
   * has succeeded.
   */
  private SubjectsenrollmentRequestcomposeFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MooText cancel,
      @NonNull CoordinatorLayout coordinator, @NonNull MooText courseCode,
      @NonNull MooText courseName, @NonNull MooText detailLabel, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart,
      @NonNull SubjectsenrollmentRequestheaderBlockBinding headerLayout,
      @NonNull MooEditTextView messageEdittext, @NonNull MooText messageValidation,
      @NonNull LinearLayoutCompat requestDetailHeader, @NonNull NestedScrollView scrollView,
      @NonNull MooText sendBtn) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.cancel = cancel;
    this.coordinator = coordinator;
    this.courseCode = courseCode;
    this.courseName = courseName;
    this.detailLabel = detailLabel;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.headerLayout = headerLayout;
    this.messageEdittext = messageEdittext;
    this.messageValidation = messageValidation;
    this.requestDetailHeader = requestDetailHeader;
    this.scrollView = scrollView;
    this.sendBtn = sendBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsenrollmentRequestcomposeFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectsenrollmentRequestcomposeFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while `false` keeps the returned view as the layout root,
    // which `bind` needs. Attachment follows separately.
    View root = inflater.inflate(R.layout.subjectsenrollment_requestcompose_fragment, parent, false);
    // `true` with a null parent throws `NullPointerException` at `addView`, so attaching requires
    // a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectsenrollmentRequestcomposeFragmentBinding bind(@NonNull View rootView) {
    // Breaks out to report the first required view that is missing.
    int id;
    // Each step assigns `id` before searching, so the shared exit below always reports the ID that
    // failed. Views after the first gap are not checked.
    missingId: {
      id = R.id.appBarLayout;
      // `findViewById` searches the whole subtree under `rootView`, not only its direct children,
      // so how views are nested in the layout does not affect these lookups.
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.cancel;
      MooText cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = rootView.findViewById(id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.courseCode;
      MooText courseCode = rootView.findViewById(id);
      if (courseCode == null) {
        break missingId;
      }

      id = R.id.courseName;
      MooText courseName = rootView.findViewById(id);
      if (courseName == null) {
        break missingId;
      }

      id = R.id.detailLabel;
      MooText detailLabel = rootView.findViewById(id);
      if (detailLabel == null) {
        break missingId;
      }

      // The ID entries use underscores (`guideline_end`) while the field names are camel case. The
      // lookup goes by the ID, so renaming the field alone does not change which view is found.
      id = R.id.guideline_end;
      Guideline guidelineEnd = rootView.findViewById(id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = rootView.findViewById(id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      // Found as a plain `View` because it is the root of an included layout. Its children are
      // resolved by the header block's own `bind` on the next line, within this view's subtree
      // only.
      View headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }
      // A missing header child makes the nested `bind` throw with the header block's ID. That
      // exception passes straight out, so `message_edittext` and later views are never looked up.
      SubjectsenrollmentRequestheaderBlockBinding binding_headerLayout = SubjectsenrollmentRequestheaderBlockBinding.bind(headerLayout);

      id = R.id.message_edittext;
      // A view under this ID of a different class throws `ClassCastException` on assignment,
      // before the null check, because the generic `findViewById` casts to the declared type.
      MooEditTextView messageEdittext = rootView.findViewById(id);
      if (messageEdittext == null) {
        break missingId;
      }

      id = R.id.messageValidation;
      MooText messageValidation = rootView.findViewById(id);
      if (messageValidation == null) {
        break missingId;
      }

      id = R.id.requestDetailHeader;
      LinearLayoutCompat requestDetailHeader = rootView.findViewById(id);
      if (requestDetailHeader == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.send_btn;
      MooText sendBtn = rootView.findViewById(id);
      if (sendBtn == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a `FrameLayout` throws
      // `ClassCastException` only after all fourteen lookups have passed.
      return new SubjectsenrollmentRequestcomposeFragmentBinding((FrameLayout) rootView, appBarLayout,
          cancel, coordinator, courseCode, courseName, detailLabel, guidelineEnd, guidelineStart,
          binding_headerLayout, messageEdittext, messageValidation, requestDetailHeader, scrollView,
          sendBtn);
    }
    // For example, if `cancel` is found but `coordinator` is missing, `id` still holds
    // `R.id.coordinator`, and the message ends with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
