/*
 * Binds the subjectsenrollment_requestsend_popup layout, a CardView holding five text widgets and
 * a shape. inflate loads the layout and can add it to a parent before calling bind. bind casts the
 * root first, then finds the six children by ID and builds the binding, throwing a
 * NullPointerException named after the first missing ID.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.subjectsenrollment.R;

public final class SubjectsenrollmentRequestsendPopupBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Set from the root in bind, not from a lookup, so no layout ID is checked for it.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final MooText continueBtn;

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

  private SubjectsenrollmentRequestsendPopupBinding(@NonNull CardView rootView,
      @NonNull CardView cardView, @NonNull MooText continueBtn,
      @NonNull MooText requestSentHeader, @NonNull MooText requestSentMessage,
      @NonNull MooText requestSentNo, @NonNull MooText requestSentNoLabel,
      @NonNull MooShape requestSeperator) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.continueBtn = continueBtn;
    this.requestSentHeader = requestSentHeader;
    this.requestSentMessage = requestSentMessage;
    this.requestSentNo = requestSentNo;
    this.requestSentNoLabel = requestSentNoLabel;
    this.requestSeperator = requestSeperator;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsenrollmentRequestsendPopupBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectsenrollmentRequestsendPopupBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added only by the addView below, so the parent's layout
    // params still apply without a second attach; attachToParent true needs a non-null parent.
    @NonNull View root = inflater.inflate(R.layout.subjectsenrollment_requestsend_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectsenrollmentRequestsendPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root card is also exposed as cardView.
      CardView cardView = (CardView) rootView;

      // The layout ID is continue_btn while the field is continueBtn; the resource name in an
      // error message uses the ID form.
      id = R.id.continue_btn;
      MooText continueBtn = rootView.findViewById(id);
      if (continueBtn == null) {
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

      id = R.id.requestSeperator;
      MooShape requestSeperator = rootView.findViewById(id);
      if (requestSeperator == null) {
        break missingId;
      }

      // rootView and cardView are passed as the same object, so getRoot() == cardView holds for
      // every instance.
      return new SubjectsenrollmentRequestsendPopupBinding((CardView) rootView, cardView,
          continueBtn, requestSentHeader, requestSentMessage, requestSentNo, requestSentNoLabel,
          requestSeperator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
