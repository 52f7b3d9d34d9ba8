/*
 * Binds the emergency widget card layout. inflate creates the view tree detached, attaches it only
 * when asked, and hands it to bind. bind looks up four children by id in field order and stops at
 * the first missing one, throwing a NullPointerException that names that id. The root CardView
 * serves as both rootView and outerContainer. Callers therefore get either a binding with every
 * field non-null or an exception.
 */
package com.melralor.emergency.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.emergency.R;

public final class EmergencyWidgetLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MooImage emergencyBgImage;

  @NonNull
  public final MooImage emergencyImage;

  @NonNull
  public final MooText emergencyText;

  @NonNull
  public final CardView innerContainer;

  @NonNull
  public final CardView outerContainer;

  private EmergencyWidgetLayoutBinding(@NonNull CardView rootView,
      @NonNull MooImage emergencyBgImage, @NonNull MooImage emergencyImage,
      @NonNull MooText emergencyText, @NonNull CardView innerContainer,
      @NonNull CardView outerContainer) {
    this.rootView = rootView;
    this.emergencyBgImage = emergencyBgImage;
    this.emergencyImage = emergencyImage;
    this.emergencyText = emergencyText;
    this.innerContainer = innerContainer;
    this.outerContainer = outerContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmergencyWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmergencyWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater only uses parent for layout params; passing true with
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.emergency_widget_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmergencyWidgetLayoutBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id set for the error below.
    int id;
    // Lookup order decides which id is reported: if emergency_bgImage and emergency_text are both
    // absent, the error names emergency_bgImage, because the first failure breaks out.
    missingId: {
      id = R.id.emergency_bgImage;
      MooImage emergencyBgImage = rootView.findViewById(id);
      if (emergencyBgImage == null) {
        break missingId;
      }

      id = R.id.emergency_image;
      MooImage emergencyImage = rootView.findViewById(id);
      if (emergencyImage == null) {
        break missingId;
      }

      id = R.id.emergency_text;
      MooText emergencyText = rootView.findViewById(id);
      if (emergencyText == null) {
        break missingId;
      }

      id = R.id.inner_container;
      CardView innerContainer = rootView.findViewById(id);
      if (innerContainer == null) {
        break missingId;
      }

      // The outer container is not looked up, since it is the root itself, so a root that is not a
      // CardView throws ClassCastException here instead of the missing-id error.
      CardView outerContainer = (CardView) rootView;

      return new EmergencyWidgetLayoutBinding((CardView) rootView, emergencyBgImage, emergencyImage,
          emergencyText, innerContainer, outerContainer);
    }
    // Reached only through a break, so id holds the failed lookup; getResourceName turns it into
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
