/*
 * Binds the emergency_component_view layout, a RelativeLayout root with a card, two MooText views,
 * an info icon and a GenericPopup. The one-argument inflate delegates to the three-argument form,
 * which inflates without attaching, adds the root to parent when asked and passes it to bind. bind
 * looks up the five children in a fixed order and builds the binding only when all are found. The
 * first absent id becomes its resource name in the thrown NullPointerException.
 */
package com.melralor.emergency.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.ui.components.genericPopup.GenericPopup;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.emergency.R;

public final class EmergencyComponentViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardView;

  /**
   * The view under createBtn must be a MooText or a subclass, or bind throws ClassCastException
   * when assigning the lookup result.
   */
  @NonNull
  public final MooText createBtn;

  @NonNull
  public final MooImage infoIcon;

  @NonNull
  public final MooText sendEmergencyBtn;

  @NonNull
  public final GenericPopup servicePopupLayout;

  private EmergencyComponentViewBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cardView, @NonNull MooText createBtn, @NonNull MooImage infoIcon,
      @NonNull MooText sendEmergencyBtn, @NonNull GenericPopup servicePopupLayout) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.createBtn = createBtn;
    this.infoIcon = infoIcon;
    this.sendEmergencyBtn = sendEmergencyBtn;
    this.servicePopupLayout = servicePopupLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmergencyComponentViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is returned unattached and without layout
    // params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmergencyComponentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.emergency_component_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmergencyComponentViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    missingId: {
      // Lookup order decides the report: with cardView present but both infoIcon and
      // service_popup_layout missing, the message names infoIcon.
      id = R.id.cardView;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.createBtn;
      MooText createBtn = rootView.findViewById(id);
      if (createBtn == null) {
        break missingId;
      }

      id = R.id.infoIcon;
      MooImage infoIcon = rootView.findViewById(id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.sendEmergencyBtn;
      MooText sendEmergencyBtn = rootView.findViewById(id);
      if (sendEmergencyBtn == null) {
        break missingId;
      }

      id = R.id.service_popup_layout;
      GenericPopup servicePopupLayout = rootView.findViewById(id);
      if (servicePopupLayout == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout root, so bind fails with ClassCastException on a view
      // whose root is some other class, even if every child id is found.
      return new EmergencyComponentViewBinding((RelativeLayout) rootView, cardView, createBtn,
          infoIcon, sendEmergencyBtn, servicePopupLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
