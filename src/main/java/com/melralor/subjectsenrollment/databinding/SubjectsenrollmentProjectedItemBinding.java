/*
 * Wraps one projected-item layout in a holder that exposes six child views as public final fields.
 * `inflate` turns the layout resource into views and hands its root to `bind`. `bind` looks up
 * each required child by ID in a fixed order and stops at the first one it cannot find. The layout
 * root must be a `ConstraintLayout`. A missing child fails with a `NullPointerException` naming
 * that child's ID rather than leaving a null field.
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

import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.subjectsenrollment.R;

public final class SubjectsenrollmentProjectedItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooImage moredetailIcon;

  @NonNull
  public final Barrier statusBarrier;

  @NonNull
  public final MooImage statusIcon;

  @NonNull
  public final MooText subjectCode;

  @NonNull
  public final MooText subjectName;

  @NonNull
  public final MooText subjectOptional;

  /**
   * Private, so a holder exists only after every child has passed the null checks in `bind`.
   */
  private SubjectsenrollmentProjectedItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooImage moredetailIcon, @NonNull Barrier statusBarrier,
      @NonNull MooImage statusIcon, @NonNull MooText subjectCode, @NonNull MooText subjectName,
      @NonNull MooText subjectOptional) {
    this.rootView = rootView;
    this.moredetailIcon = moredetailIcon;
    this.statusBarrier = statusBarrier;
    this.statusIcon = statusIcon;
    this.subjectCode = subjectCode;
    this.subjectName = subjectName;
    this.subjectOptional = subjectOptional;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsenrollmentProjectedItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectsenrollmentProjectedItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach set to `false` gives the root the parent's layout
    // params but returns the layout root itself, which `bind` needs. Attachment happens separately
    // below.
    View root = inflater.inflate(R.layout.subjectsenrollment_projected_item, parent, false);
    // When `true`, `parent` must be non-null because `addView` is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectsenrollmentProjectedItemBinding bind(@NonNull View rootView) {
    // Breaks out to report the first required view that is missing.
    int id;
    // Before each lookup, `id` is set so that a break leaves it holding the failing ID. For
    // example, if `moredetail_icon` is found but `status_barrier` is not, `id` equals
    // `R.id.status_barrier` at the break, and the message names `status_barrier`. Later views are
    // never looked up.
    missingId: {
      id = R.id.moredetail_icon;
      MooImage moredetailIcon = rootView.findViewById(id);
      if (moredetailIcon == null) {
        break missingId;
      }

      id = R.id.status_barrier;
      // `findViewById` is generic, so the cast happens on assignment. A view with this ID but
      // another class throws `ClassCastException` here rather than reaching the null check.
      Barrier statusBarrier = rootView.findViewById(id);
      if (statusBarrier == null) {
        break missingId;
      }

      id = R.id.status_icon;
      MooImage statusIcon = rootView.findViewById(id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.subject_code;
      MooText subjectCode = rootView.findViewById(id);
      if (subjectCode == null) {
        break missingId;
      }

      id = R.id.subject_name;
      MooText subjectName = rootView.findViewById(id);
      if (subjectName == null) {
        break missingId;
      }

      id = R.id.subject_optional;
      MooText subjectOptional = rootView.findViewById(id);
      if (subjectOptional == null) {
        break missingId;
      }

      // The root cast runs only after all six lookups succeed, so a root that is not a
      // `ConstraintLayout` throws `ClassCastException` at this point.
      return new SubjectsenrollmentProjectedItemBinding((ConstraintLayout) rootView, moredetailIcon,
          statusBarrier, statusIcon, subjectCode, subjectName, subjectOptional);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
