/*
 * Wraps the program header layout in a holder object. `inflate` builds the layout's view tree and
 * passes its root to `bind`. `bind` finds the one required child by ID and stores the root and
 * that child in final fields. The layout root must be a `ConstraintLayout`, and callers read the
 * child through the public `programName` field.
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

public final class SubjectsenrollmentProgramHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooText programName;

  /**
   * Private, so instances come only from `bind`, which has already checked that `programName`
   * exists.
   */
  private SubjectsenrollmentProgramHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooText programName) {
    this.rootView = rootView;
    this.programName = programName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsenrollmentProgramHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectsenrollmentProgramHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the root layout params built from that parent, while `false` makes
    // `inflate` return the layout's own root and not the parent. `bind` needs that root. Attaching
    // is then done by hand below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.subjectsenrollment_program_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectsenrollmentProgramHeaderBinding bind(@NonNull View rootView) {
    // Breaks out to report the first required view that is missing.
    int id;
    missingId: {
      id = R.id.program_name;
      MooText programName = rootView.findViewById(id);
      if (programName == null) {
        break missingId;
      }

      return new SubjectsenrollmentProgramHeaderBinding((ConstraintLayout) rootView, programName);
    }
    // The resource name has the form `package:id/entry`, for example ending in `id/program_name`,
    // so the message shows which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
