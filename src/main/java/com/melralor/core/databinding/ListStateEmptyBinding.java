/*
 * Binds the empty-list state layout to typed fields. inflate builds the view tree and passes its
 * root to bind. bind finds the image and the message by id and returns a binding holding them, or
 * throws naming the first id it could not find. bind can also be used alone on a view inflated
 * elsewhere.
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
 * Typed references to R.layout.list_state_empty. The root must be a LinearLayout containing views with
 * id empty_image and empty_message.
 */
public final class ListStateEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooImage emptyImage;

  @NonNull
  public final MooText emptyMessage;

  /**
   * Private, so every instance comes from bind after both lookups have succeeded.
   */
  private ListStateEmptyBinding(@NonNull LinearLayout rootView, @NonNull MooImage emptyImage, @NonNull MooText emptyMessage) {
    this.rootView = rootView;
    this.emptyImage = emptyImage;
    this.emptyMessage = emptyMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListStateEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListStateEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed whatever attachToParent says, so the parent only lends layout params; the
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.list_state_empty, parent, false);
    // With attachToParent true the parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListStateEmptyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    missingId: {
      id = R.id.empty_image;
      MooImage emptyImage = rootView.findViewById(id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.empty_message;
      MooText emptyMessage = rootView.findViewById(id);
      if (emptyMessage == null) {
        break missingId;
      }

      // Both children were found; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new ListStateEmptyBinding((LinearLayout) rootView, emptyImage, emptyMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
