/*
 * Binds a selection row card, resolving ids in the same order as the plain service row, but
 * iconHolder is a MaterialCardView and there is no servicesCardview. bind casts the root to
 * CardView, which becomes both rootView and cardView, then resolves four children by id. The first
 * missing child aborts with a NullPointerException naming it. inflate creates the tree detached
 * and attaches it only when asked.
 */
package com.melralor.emergency.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.emergency.R;

public final class ServicesSelectionRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MaterialCardView iconHolder;

  @NonNull
  public final MooImage serviceImg;

  @NonNull
  public final MooText serviceTitle;

  private ServicesSelectionRowBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ConstraintLayout constraint, @NonNull MaterialCardView iconHolder,
      @NonNull MooImage serviceImg, @NonNull MooText serviceTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.constraint = constraint;
    this.iconHolder = iconHolder;
    this.serviceImg = serviceImg;
    this.serviceTitle = serviceTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ServicesSelectionRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServicesSelectionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.services_selection_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServicesSelectionRowBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id set for the error below.
    int id;
    missingId: {
      // Cast before the lookups, so a non-CardView root fails with ClassCastException even when
      // every child is present.
      CardView cardView = (CardView) rootView;

      id = R.id.constraint;
      ConstraintLayout constraint = rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.iconHolder;
      // The element type comes from the assignment, so a view with this id that is a plain
      // CardView or another class fails here with ClassCastException, not with the missing-id
      // error.
      MaterialCardView iconHolder = rootView.findViewById(id);
      if (iconHolder == null) {
        break missingId;
      }

      id = R.id.service_img;
      MooImage serviceImg = rootView.findViewById(id);
      if (serviceImg == null) {
        break missingId;
      }

      id = R.id.service_title;
      MooText serviceTitle = rootView.findViewById(id);
      if (serviceTitle == null) {
        break missingId;
      }

      // The root appears twice, as rootView and cardView, so both fields always refer to one
      // object.
      return new ServicesSelectionRowBinding((CardView) rootView, cardView, constraint, iconHolder,
          serviceImg, serviceTitle);
    }
    // Only reachable after a break, so id is the first of constraint, iconHolder, service_img or
    // service_title that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
