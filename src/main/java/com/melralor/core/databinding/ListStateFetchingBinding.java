/*
 * Binds the list fetching-state layout, giving typed access to its image and message. bind checks
 * the image first and then the message, so only the first missing one is reported.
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
 * Typed references to R.layout.list_state_fetching. The root must be a LinearLayout containing views with
 * id fetching_image and fetching_message.
 */
public final class ListStateFetchingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooImage fetchingImage;

  @NonNull
  public final MooText fetchingMessage;

  private ListStateFetchingBinding(@NonNull LinearLayout rootView, @NonNull MooImage fetchingImage, @NonNull MooText fetchingMessage) {
    this.rootView = rootView;
    this.fetchingImage = fetchingImage;
    this.fetchingMessage = fetchingMessage;
  }

  /**
   * Typed as LinearLayout, narrower than ViewBinding's View; the cast in bind is what makes this
   * hold.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListStateFetchingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListStateFetchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent supplies only layout params here; attaching, when asked for, is done by the
    // explicit addView.
    View root = inflater.inflate(R.layout.list_state_fetching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListStateFetchingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    missingId: {
      // Each lookup sets id first, so a missing view can still be named after the block is left.
      id = R.id.fetching_image;
      MooImage fetchingImage = rootView.findViewById(id);
      if (fetchingImage == null) {
        break missingId;
      }

      id = R.id.fetching_message;
      MooText fetchingMessage = rootView.findViewById(id);
      if (fetchingMessage == null) {
        break missingId;
      }

      // Reached only when both views exist; a root that is not a LinearLayout throws
      // ClassCastException instead.
      return new ListStateFetchingBinding((LinearLayout) rootView, fetchingImage, fetchingMessage);
    }
    // The message uses the id's full resource name, so the error points at the exact view missing
    // from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
