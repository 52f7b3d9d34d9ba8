/*
 * Binds the widget fetching-state layout, whose one required child is the fetching image. inflate
 * creates the tree, and bind checks it and wraps it.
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
 * Typed references to R.layout.widget_state_fetching. The root must be a LinearLayout containing a view with
 * id fetching_image.
 */
public final class WidgetStateFetchingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooImage fetchingImage;

  private WidgetStateFetchingBinding(@NonNull LinearLayout rootView, @NonNull MooImage fetchingImage) {
    this.rootView = rootView;
    this.fetchingImage = fetchingImage;
  }

  /**
   * Returns the LinearLayout root that bind cast the inflated view to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetStateFetchingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetStateFetchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_state_fetching, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetStateFetchingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    missingId: {
      id = R.id.fetching_image;
      // findViewById searches the root and all its descendants; null here means the layout has no
      // view with this id.
      MooImage fetchingImage = rootView.findViewById(id);
      if (fetchingImage == null) {
        break missingId;
      }

      return new WidgetStateFetchingBinding((LinearLayout) rootView, fetchingImage);
    }
    // Only reached through break; the full resource name of the missing id goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
