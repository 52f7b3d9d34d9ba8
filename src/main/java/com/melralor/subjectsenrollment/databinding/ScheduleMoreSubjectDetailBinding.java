/*
 * Binds the schedule_more_subject_detail layout, a ConstraintLayout root with a key text and a
 * value text, to two final MooText fields. inflate creates the layout and passes its root to bind.
 * bind finds both views by id in order and builds the instance only when both exist.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooText;
import com.melralor.subjectsenrollment.R;

public final class ScheduleMoreSubjectDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooText moreDetailKey;

  @NonNull
  public final MooText moreDetailValue;

  private ScheduleMoreSubjectDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooText moreDetailKey, @NonNull MooText moreDetailValue) {
    this.rootView = rootView;
    this.moreDetailKey = moreDetailKey;
    this.moreDetailValue = moreDetailValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleMoreSubjectDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleMoreSubjectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns this layout's own root for bind, and attaching is done below when
    // asked. A true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.schedule_more_subject_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleMoreSubjectDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If more_detail_key is missing, id stays R.id.more_detail_key and the value view is never
    // looked up.
    missingId: {
      id = R.id.more_detail_key;
      MooText moreDetailKey = rootView.findViewById(id);
      if (moreDetailKey == null) {
        break missingId;
      }

      id = R.id.more_detail_value;
      MooText moreDetailValue = rootView.findViewById(id);
      if (moreDetailValue == null) {
        break missingId;
      }

      // The root cast throws ClassCastException for a root that is not a ConstraintLayout, and
      // only after both lookups succeed.
      return new ScheduleMoreSubjectDetailBinding((ConstraintLayout) rootView, moreDetailKey,
          moreDetailValue);
    }
    // Converts the missing int id into its resource name so the exception identifies which of the
    // two views is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
