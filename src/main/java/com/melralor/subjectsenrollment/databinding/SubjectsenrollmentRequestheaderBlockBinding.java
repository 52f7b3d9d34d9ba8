/*
 * Wraps the request header block layout in a holder with four child fields. `inflate` builds the
 * block on its own. `bind` also serves the request and compose screen holders, which call it on
 * the view of their included header. `bind` casts the root to `ConstraintLayout` and finds each
 * child by ID within that root's subtree. The first missing child ends binding with a
 * `NullPointerException` naming its ID.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.subjectsenrollment.R;

public final class SubjectsenrollmentRequestheaderBlockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final MooImage moreinfoURL;

  @NonNull
  public final MooText requestHeader;

  @NonNull
  public final MooText requestLabel;

  /**
   * Private, so a header holder is built only after all four lookups in `bind` have succeeded.
   */
  private SubjectsenrollmentRequestheaderBlockBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linearLayout, @NonNull MooImage moreinfoURL,
      @NonNull MooText requestHeader, @NonNull MooText requestLabel) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.moreinfoURL = moreinfoURL;
    this.requestHeader = requestHeader;
    this.requestLabel = requestLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsenrollmentRequestheaderBlockBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectsenrollmentRequestheaderBlockBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while `false` returns the block's own root, which `bind`
    // then wraps. A non-null parent is required when attaching.
    View root = inflater.inflate(R.layout.subjectsenrollment_requestheader_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectsenrollmentRequestheaderBlockBinding bind(@NonNull View rootView) {
    // Breaks out to report the first required view that is missing.
    int id;
    // Lookups run in a fixed order with `id` set before each. For example, if `linearLayout` and
    // `moreinfoURL` are found but `requestHeader` is missing, the message names `requestHeader`,
    // and `requestLabel` is never checked.
    missingId: {
      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.moreinfoURL;
      MooImage moreinfoURL = rootView.findViewById(id);
      if (moreinfoURL == null) {
        break missingId;
      }

      id = R.id.requestHeader;
      MooText requestHeader = rootView.findViewById(id);
      if (requestHeader == null) {
        break missingId;
      }

      id = R.id.requestLabel;
      MooText requestLabel = rootView.findViewById(id);
      if (requestLabel == null) {
        break missingId;
      }

      // When called from an enclosing screen's `bind`, `rootView` is the included header view, so
      // that view must itself be a `ConstraintLayout` or this cast throws `ClassCastException`.
      return new SubjectsenrollmentRequestheaderBlockBinding((ConstraintLayout) rootView, linearLayout,
          moreinfoURL, requestHeader, requestLabel);
    }
    // Thrown exceptions propagate to any enclosing screen's `bind` unchanged, so the reported ID
    // is the header block's own.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
