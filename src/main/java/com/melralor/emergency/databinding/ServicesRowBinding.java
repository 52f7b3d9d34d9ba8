/*
 * Binds a service row card. bind casts the root to CardView, then looks up five descendants by id
 * in order and stops at the first one absent. rootView and cardView both hold the root object,
 * while servicesCardview is a separate view found by its own id. inflate always inflates detached,
 * attaches only on request, and passes the result to bind. Every path therefore yields a binding
 * with all fields non-null or throws.
 */
package com.melralor.emergency.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.emergency.R;

public final class ServicesRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final LinearLayout iconHolder;

  @NonNull
  public final MooImage serviceImg;

  @NonNull
  public final MooText serviceTitle;

  @NonNull
  public final CardView servicesCardview;

  private ServicesRowBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ConstraintLayout constraint, @NonNull LinearLayout iconHolder,
      @NonNull MooImage serviceImg, @NonNull MooText serviceTitle,
      @NonNull CardView servicesCardview) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.constraint = constraint;
    this.iconHolder = iconHolder;
    this.serviceImg = serviceImg;
    this.serviceTitle = serviceTitle;
    this.servicesCardview = servicesCardview;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ServicesRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServicesRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.services_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServicesRowBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id set for the error below.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a CardView fails with
      // ClassCastException rather than the missing-id message.
      CardView cardView = (CardView) rootView;

      id = R.id.constraint;
      ConstraintLayout constraint = rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.iconHolder;
      LinearLayout iconHolder = rootView.findViewById(id);
      if (iconHolder == null) {
        break missingId;
      }

      id = R.id.service_img;
      // findViewById infers its type from the assignment, so a view with this id but another class
      // compiles and then fails here with ClassCastException.
      MooImage serviceImg = rootView.findViewById(id);
      if (serviceImg == null) {
        break missingId;
      }

      id = R.id.service_title;
      MooText serviceTitle = rootView.findViewById(id);
      if (serviceTitle == null) {
        break missingId;
      }

      // Last check: a layout missing both service_title and servicesCardview reports
      // service_title, since the earlier failure breaks out first.
      id = R.id.servicesCardview;
      CardView servicesCardview = rootView.findViewById(id);
      if (servicesCardview == null) {
        break missingId;
      }

      // The root is cast again and passed as both rootView and cardView, so those two fields are
      // one object.
      return new ServicesRowBinding((CardView) rootView, cardView, constraint, iconHolder, serviceImg,
          serviceTitle, servicesCardview);
    }
    // id is set just before each checked lookup and the block exits only through a break, so it
    // names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
