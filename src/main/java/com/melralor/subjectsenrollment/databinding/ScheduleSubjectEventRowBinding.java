/*
 * Binds schedule_subject_event_row to a calendar MooImage and a more_detail MooText inside a
 * ConstraintLayout root. inflate() builds the tree and passes its root to bind(). bind() finds
 * each child by id and throws a NullPointerException that names the first missing one. The root is
 * exposed twice, through getRoot() and the constraint field.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.subjectsenrollment.R;

/**
 * A view binding class for the schedule_subject_event_row.xml
 */
public final class ScheduleSubjectEventRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooImage calendarIcon;

  /**
   * Not looked up by id: bind() casts the root itself, so this is the same instance getRoot()
   * returns.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MooText moreDetail;

  private ScheduleSubjectEventRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooImage calendarIcon, @NonNull ConstraintLayout constraint,
      @NonNull MooText moreDetail) {
    this.rootView = rootView;
    this.calendarIcon = calendarIcon;
    this.constraint = constraint;
    this.moreDetail = moreDetail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleSubjectEventRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleSubjectEventRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left out of the inflater so that root stays the layout's ConstraintLayout; a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.schedule_subject_event_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleSubjectEventRowBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id still in "id".
    int id;
    missingId: {
      // calendar_icon is checked before the root is cast. If it is missing, the
      // NullPointerException is thrown even when the root has the wrong type.
      id = R.id.calendar_icon;
      MooImage calendarIcon = rootView.findViewById(id);
      if (calendarIcon == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, before
      // more_detail is checked.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.more_detail;
      MooText moreDetail = rootView.findViewById(id);
      if (moreDetail == null) {
        break missingId;
      }

      return new ScheduleSubjectEventRowBinding((ConstraintLayout) rootView, calendarIcon,
          constraint, moreDetail);
    }
    // For example, a tree with calendar_icon but no more_detail reaches this line with id still
    // holding more_detail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
