/*
 * Binds the subjectsenrollment_requestsent_item layout, a CardView root with an icon, an inner
 * ConstraintLayout and five text widgets, including a request number and a status text. inflate
 * produces the view and hands it to bind. bind searches the seven children by ID in declaration
 * order and either builds the binding or throws naming the first missing one.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.subjectsenrollment.R;

public final class SubjectsenrollmentRequestsentItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MooImage additionalIcon;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final MooText courseCode;

  @NonNull
  public final MooText courseDetail;

  @NonNull
  public final MooText requestName;

  @NonNull
  public final MooText requestNo;

  /**
   * Looked up by R.id.status_btn; the field name is the camel-case form of that ID.
   */
  @NonNull
  public final MooText statusBtn;

  private SubjectsenrollmentRequestsentItemBinding(@NonNull CardView rootView,
      @NonNull MooImage additionalIcon, @NonNull ConstraintLayout constraintLayout,
      @NonNull MooText courseCode, @NonNull MooText courseDetail, @NonNull MooText requestName,
      @NonNull MooText requestNo, @NonNull MooText statusBtn) {
    this.rootView = rootView;
    this.additionalIcon = additionalIcon;
    this.constraintLayout = constraintLayout;
    this.courseCode = courseCode;
    this.courseDetail = courseDetail;
    this.requestName = requestName;
    this.requestNo = requestNo;
    this.statusBtn = statusBtn;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsenrollmentRequestsentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectsenrollmentRequestsentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent for layout params but never lets the inflater attach; the explicit addView
    // is the only attach, and it requires parent to be non-null.
    @NonNull View root = inflater.inflate(R.layout.subjectsenrollment_requestsent_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectsenrollmentRequestsentItemBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups share one id variable. For example, if only requestNo is absent, five lookups
    // succeed, id stays at R.id.requestNo, status_btn is never searched and the error names
    // requestNo.
    missingId: {
      id = R.id.additionalIcon;
      // findViewById's generic return is cast at this assignment, so a view with this ID but
      // another class throws ClassCastException instead of taking the null branch.
      MooImage additionalIcon = rootView.findViewById(id);
      if (additionalIcon == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.courseCode;
      MooText courseCode = rootView.findViewById(id);
      if (courseCode == null) {
        break missingId;
      }

      id = R.id.courseDetail;
      MooText courseDetail = rootView.findViewById(id);
      if (courseDetail == null) {
        break missingId;
      }

      id = R.id.requestName;
      MooText requestName = rootView.findViewById(id);
      if (requestName == null) {
        break missingId;
      }

      id = R.id.requestNo;
      MooText requestNo = rootView.findViewById(id);
      if (requestNo == null) {
        break missingId;
      }

      id = R.id.status_btn;
      MooText statusBtn = rootView.findViewById(id);
      if (statusBtn == null) {
        break missingId;
      }

      // Reached only when all seven lookups are non-null; the CardView cast throws
      // ClassCastException for any other root type.
      return new SubjectsenrollmentRequestsentItemBinding((CardView) rootView, additionalIcon,
          constraintLayout, courseCode, courseDetail, requestName, requestNo, statusBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
