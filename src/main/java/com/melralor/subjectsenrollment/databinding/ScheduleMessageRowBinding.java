/*
 * Binds the schedule_message_row layout, a ConstraintLayout root with four views found by id, to
 * final fields. inflate creates the row and calls bind. bind exposes the root again as
 * mainConstraint and throws a NullPointerException naming the first id it cannot find.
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

public final class ScheduleMessageRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraint;

  /**
   * The same object as rootView, taken by casting the root rather than by lookup.
   */
  @NonNull
  public final ConstraintLayout mainConstraint;

  @NonNull
  public final MooText moreDetail;

  @NonNull
  public final MooImage statusIcon;

  @NonNull
  public final MooText time;

  private ScheduleMessageRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraint, @NonNull ConstraintLayout mainConstraint,
      @NonNull MooText moreDetail, @NonNull MooImage statusIcon, @NonNull MooText time) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.mainConstraint = mainConstraint;
    this.moreDetail = moreDetail;
    this.statusIcon = statusIcon;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleMessageRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleMessageRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the call return the row itself, which bind requires. The
    // parent is still used for layout params.
    View root = inflater.inflate(R.layout.schedule_message_row, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleMessageRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id keeps the id of the current lookup, so a break reports the right view.
    missingId: {
      id = R.id.constraint;
      ConstraintLayout constraint = rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      // The cast runs after the constraint lookup. A non-ConstraintLayout root therefore gives
      // ClassCastException here unless constraint was already missing.
      ConstraintLayout mainConstraint = (ConstraintLayout) rootView;

      id = R.id.more_detail;
      MooText moreDetail = rootView.findViewById(id);
      if (moreDetail == null) {
        break missingId;
      }

      id = R.id.status_icon;
      MooImage statusIcon = rootView.findViewById(id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.time;
      MooText time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      return new ScheduleMessageRowBinding((ConstraintLayout) rootView, constraint, mainConstraint,
          moreDetail, statusIcon, time);
    }
    // Only reached via a break. If status_icon is absent, for example, constraint and more_detail
    // pass and the message names status_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
