/*
 * Binds the widget card layout, a ConstraintLayout holding a card, background shape and image, and
 * three text views, to typed fields. inflate creates the tree and passes its root to bind. bind
 * requires all six child IDs and throws naming the first one absent. Unlike the other bindings, no
 * field here aliases the root; it is reachable only through getRoot.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.subjectsenrollment.R;

public final class SubjectsenrollmentWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooShape backgroundCanvas;

  @NonNull
  public final MooImage backgroundImage;

  @NonNull
  public final MaterialCardView container;

  @NonNull
  public final MooText footer;

  @NonNull
  public final MooText subtitle;

  @NonNull
  public final MooText title;

  private SubjectsenrollmentWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooShape backgroundCanvas, @NonNull MooImage backgroundImage,
      @NonNull MaterialCardView container, @NonNull MooText footer, @NonNull MooText subtitle,
      @NonNull MooText title) {
    this.rootView = rootView;
    this.backgroundCanvas = backgroundCanvas;
    this.backgroundImage = backgroundImage;
    this.container = container;
    this.footer = footer;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsenrollmentWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectsenrollmentWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root rather than parent.
    // Attaching is done by hand afterwards, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.subjectsenrollment_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectsenrollmentWidgetBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before searching, so a break here leaves id set to the view that
    // failed. If backgroundCanvas and backgroundImage exist but container does not, the message
    // names container.
    missingId: {
      id = R.id.background_canvas;
      MooShape backgroundCanvas = rootView.findViewById(id);
      if (backgroundCanvas == null) {
        break missingId;
      }

      id = R.id.background_image;
      MooImage backgroundImage = rootView.findViewById(id);
      if (backgroundImage == null) {
        break missingId;
      }

      // findViewById also matches the root itself, but this binding only succeeds when container
      // is found somewhere in the tree.
      id = R.id.container;
      MaterialCardView container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.footer;
      MooText footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MooText subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      MooText title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root cast is checked only here, after all lookups; a non-ConstraintLayout root throws
      // ClassCastException, not the missing-view error.
      return new SubjectsenrollmentWidgetBinding((ConstraintLayout) rootView, backgroundCanvas,
          backgroundImage, container, footer, subtitle, title);
    }
    // getResourceName gives the full resource name, so the message shows the package and entry of
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
