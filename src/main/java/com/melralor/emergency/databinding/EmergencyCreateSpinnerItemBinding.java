/*
 * Wraps a layout whose root is a single MooText, exposing it as both the root and the name field.
 * Both inflate overloads inflate detached, add to the parent only on request, and then call bind.
 * bind throws NullPointerException for a null view and ClassCastException if the root is not a
 * MooText.
 */
package com.melralor.emergency.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooText;
import com.melralor.emergency.R;

public final class EmergencyCreateSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final MooText rootView;

  @NonNull
  public final MooText name;

  private EmergencyCreateSpinnerItemBinding(@NonNull MooText rootView, @NonNull MooText name) {
    this.rootView = rootView;
    this.name = name;
  }

  @Override
  @NonNull
  public MooText getRoot() {
    return rootView;
  }

  @NonNull
  public static EmergencyCreateSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmergencyCreateSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params; attachment happens below,
    // and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.emergency_create_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmergencyCreateSpinnerItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There are no child lookups, so name and rootView always refer to the same MooText object.
    MooText name = (MooText) rootView;

    return new EmergencyCreateSpinnerItemBinding((MooText) rootView, name);
  }
}
