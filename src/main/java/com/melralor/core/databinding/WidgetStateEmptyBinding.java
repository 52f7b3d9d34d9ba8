/*
 * Binds the widget empty-state layout, which holds a single image. bind checks only that image, so
 * this binding has one required child besides the root.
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

/**
 * Typed references to R.layout.widget_state_empty. The root must be a LinearLayout containing a view with
 * id empty_image.
 */
public final class WidgetStateEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooImage emptyImage;

  /**
   * Only bind calls this, after the image lookup has succeeded.
   */
  private WidgetStateEmptyBinding(@NonNull LinearLayout rootView, @NonNull MooImage emptyImage) {
    this.rootView = rootView;
    this.emptyImage = emptyImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetStateEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetStateEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from attaching; a given parent just lends layout params, and the
    // addView below attaches when asked.
    View root = inflater.inflate(R.layout.widget_state_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetStateEmptyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    // The labeled block has one check; leaving it by break means the image was absent and id is
    // R.id.empty_image.
    missingId: {
      id = R.id.empty_image;
      MooImage emptyImage = rootView.findViewById(id);
      if (emptyImage == null) {
        break missingId;
      }

      // Throws ClassCastException here when the root is not a LinearLayout.
      return new WidgetStateEmptyBinding((LinearLayout) rootView, emptyImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
