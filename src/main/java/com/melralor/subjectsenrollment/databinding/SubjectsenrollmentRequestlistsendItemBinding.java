/*
 * Binds the subjectsenrollment_requestlistsend_item layout, whose root is a CardView, to an icon,
 * an inner ConstraintLayout and three text widgets. inflate loads the layout and may add it to a
 * parent, then bind looks up the five children by ID in a fixed order. bind then builds the
 * binding, or throws naming the first child it could not find.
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

public final class SubjectsenrollmentRequestlistsendItemBinding implements ViewBinding {
  /**
   * This is the object getRoot returns; the root card itself is not one of the looked-up children.
   */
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

  private SubjectsenrollmentRequestlistsendItemBinding(@NonNull CardView rootView,
      @NonNull MooImage additionalIcon, @NonNull ConstraintLayout constraintLayout,
      @NonNull MooText courseCode, @NonNull MooText courseDetail, @NonNull MooText requestName) {
    this.rootView = rootView;
    this.additionalIcon = additionalIcon;
    this.constraintLayout = constraintLayout;
    this.courseCode = courseCode;
    this.courseDetail = courseDetail;
    this.requestName = requestName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsenrollmentRequestlistsendItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectsenrollmentRequestlistsendItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the view is added at most once, by the
    // addView below; a null parent with attachToParent true throws there.
    @NonNull View root = inflater.inflate(R.layout.subjectsenrollment_requestlistsend_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectsenrollmentRequestlistsendItemBinding bind(@NonNull View rootView) {
    int id;
    // Worked case: if courseDetail is absent, the first three lookups succeed and id is left at
    // R.id.courseDetail when the break runs. requestName is never searched, and the exception
    // message ends with that ID's resource name.
    missingId: {
      id = R.id.additionalIcon;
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

      // The root must be a CardView; any other type ends in ClassCastException rather than the
      // missing-view error.
      return new SubjectsenrollmentRequestlistsendItemBinding((CardView) rootView, additionalIcon,
          constraintLayout, courseCode, courseDetail, requestName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
