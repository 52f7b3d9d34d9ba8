/*
 * Wraps the request detail popup layout, whose root is a `CardView`, exposing fifteen view fields.
 * `inflate` builds the tree and passes its root to `bind`. `bind` first casts the root, then finds
 * each of fourteen children by ID in order, stopping at the first one that is missing. The root
 * appears twice in the holder: once as the private `rootView` returned by `getRoot` and once as
 * the public `cardView` field.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.subjectsenrollment.R;

public final class SubjectsenrollmentRequestdetailPopupBinding implements ViewBinding {
  /**
   * Returned by `getRoot`, typed as `CardView` so callers need no cast.
   */
  @NonNull
  private final CardView rootView;

  /**
   * The same object as `rootView`, since `bind` takes it from the root rather than from a lookup.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final MooImage closeBtn;

  @NonNull
  public final MooText courseCode;

  @NonNull
  public final MooText courseName;

  @NonNull
  public final MooText rejectionMessage;

  @NonNull
  public final MooText requestDate;

  @NonNull
  public final MooText requestDateLabel;

  @NonNull
  public final MooText requestSentHeader;

  @NonNull
  public final MooText requestSentMessage;

  @NonNull
  public final MooText requestSentNo;

  @NonNull
  public final MooText requestSentNoLabel;

  @NonNull
  public final MooShape requestSeperator;

  @NonNull
  public final MooText resolutionDate;

  @NonNull
  public final MooText resolutionDateLabel;

  @NonNull
  public final MooText statusBtn;

  /**
   * Private, so a popup holder exists only after every child lookup in `bind` has succeeded.
   */
  private SubjectsenrollmentRequestdetailPopupBinding(@NonNull CardView rootView,
      @NonNull CardView cardView, @NonNull MooImage closeBtn, @NonNull MooText courseCode,
      @NonNull MooText courseName, @NonNull MooText rejectionMessage, @NonNull MooText requestDate,
      @NonNull MooText requestDateLabel, @NonNull MooText requestSentHeader,
      @NonNull MooText requestSentMessage, @NonNull MooText requestSentNo,
      @NonNull MooText requestSentNoLabel, @NonNull MooShape requestSeperator,
      @NonNull MooText resolutionDate, @NonNull MooText resolutionDateLabel,
      @NonNull MooText statusBtn) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.closeBtn = closeBtn;
    this.courseCode = courseCode;
    this.courseName = courseName;
    this.rejectionMessage = rejectionMessage;
    this.requestDate = requestDate;
    this.requestDateLabel = requestDateLabel;
    this.requestSentHeader = requestSentHeader;
    this.requestSentMessage = requestSentMessage;
    this.requestSentNo = requestSentNo;
    this.requestSentNoLabel = requestSentNoLabel;
    this.requestSeperator = requestSeperator;
    this.resolutionDate = resolutionDate;
    this.resolutionDateLabel = resolutionDateLabel;
    this.statusBtn = statusBtn;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsenrollmentRequestdetailPopupBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectsenrollmentRequestdetailPopupBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params while `false` returns the inflated `CardView` itself.
    // Passing `true` would return the parent instead and break the cast in `bind`.
    View root = inflater.inflate(R.layout.subjectsenrollment_requestdetail_popup, parent, false);
    // Attaching by hand requires a non-null parent, because `addView` is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectsenrollmentRequestdetailPopupBinding bind(@NonNull View rootView) {
    // Breaks out to report the first required view that is missing.
    int id;
    // Every lookup sets `id` first, so the code after this block can report exactly which child
    // was not found.
    missingId: {
      // Cast before any lookup, so a root that is not a `CardView` throws `ClassCastException`
      // immediately. No null check is needed here because `rootView` is the argument itself.
      CardView cardView = (CardView) rootView;

      id = R.id.close_btn;
      // The generic `findViewById` casts on assignment. A view with this ID but another type
      // throws `ClassCastException` instead of returning null.
      MooImage closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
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

      id = R.id.rejectionMessage;
      MooText rejectionMessage = rootView.findViewById(id);
      if (rejectionMessage == null) {
        break missingId;
      }

      id = R.id.requestDate;
      MooText requestDate = rootView.findViewById(id);
      if (requestDate == null) {
        break missingId;
      }

      id = R.id.requestDateLabel;
      MooText requestDateLabel = rootView.findViewById(id);
      if (requestDateLabel == null) {
        break missingId;
      }

      id = R.id.requestSentHeader;
      MooText requestSentHeader = rootView.findViewById(id);
      if (requestSentHeader == null) {
        break missingId;
      }

      id = R.id.requestSentMessage;
      MooText requestSentMessage = rootView.findViewById(id);
      if (requestSentMessage == null) {
        break missingId;
      }

      id = R.id.requestSentNo;
      MooText requestSentNo = rootView.findViewById(id);
      if (requestSentNo == null) {
        break missingId;
      }

      id = R.id.requestSentNoLabel;
      MooText requestSentNoLabel = rootView.findViewById(id);
      if (requestSentNoLabel == null) {
        break missingId;
      }

      // Matched by ID alone across the whole subtree, so the first view in the tree carrying this
      // ID is the one used.
      id = R.id.requestSeperator;
      MooShape requestSeperator = rootView.findViewById(id);
      if (requestSeperator == null) {
        break missingId;
      }

      id = R.id.resolutionDate;
      MooText resolutionDate = rootView.findViewById(id);
      if (resolutionDate == null) {
        break missingId;
      }

      id = R.id.resolutionDateLabel;
      MooText resolutionDateLabel = rootView.findViewById(id);
      if (resolutionDateLabel == null) {
        break missingId;
      }

      id = R.id.status_btn;
      MooText statusBtn = rootView.findViewById(id);
      if (statusBtn == null) {
        break missingId;
      }

      // `rootView` and `cardView` come from the same cast of the same object, so both constructor
      // arguments refer to one view.
      return new SubjectsenrollmentRequestdetailPopupBinding((CardView) rootView, cardView, closeBtn,
          courseCode, courseName, rejectionMessage, requestDate, requestDateLabel,
          requestSentHeader, requestSentMessage, requestSentNo, requestSentNoLabel, requestSeperator,
          resolutionDate, resolutionDateLabel, statusBtn);
    }
    // For example, if `requestDate` is present but `requestDateLabel` is absent, `id` is
    // `R.id.requestDateLabel` at the break, and the message ends with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
