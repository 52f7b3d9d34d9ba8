/*
 * Binds the list retry-state layout to typed fields for its image and message. It fails fast with
 * an exception when either view is absent, so callers never get a binding with a null view.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooText;

/**
 * Typed references to R.layout.list_state_retry. The root must be a LinearLayout containing views with
 * id retry_image and retry_message.
 */
public final class ListStateRetryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooImage retryImage;

  @NonNull
  public final MooText retryMessage;

  /**
   * Private constructor: bind is the only way in, and it has already checked that both views are
   * non-null.
   */
  private ListStateRetryBinding(@NonNull LinearLayout rootView, @NonNull MooImage retryImage, @NonNull MooText retryMessage) {
    this.rootView = rootView;
    this.retryImage = retryImage;
    this.retryMessage = retryMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListStateRetryBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent, so the root gets no layout params from a container and
    // is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListStateRetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_state_retry, parent, false);
    // Needs a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListStateRetryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    // break leaves this labeled block and skips the return, so control lands on the throw with id
    // naming the view that failed.
    missingId: {
      id = R.id.retry_image;
      MooImage retryImage = rootView.findViewById(id);
      if (retryImage == null) {
        break missingId;
      }

      id = R.id.retry_message;
      MooText retryMessage = rootView.findViewById(id);
      if (retryMessage == null) {
        break missingId;
      }

      return new ListStateRetryBinding((LinearLayout) rootView, retryImage, retryMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
