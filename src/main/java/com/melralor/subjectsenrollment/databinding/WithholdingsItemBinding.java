/*
 * Binds a list item layout with a ConstraintLayout root and one text view. The constraintLayout
 * field refers to the root itself, and the only lookup is the name text. inflate creates the tree
 * and passes it to bind. With only one required child, bind throws directly instead of using a
 * labelled block.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooText;
import com.melralor.subjectsenrollment.R;

public final class WithholdingsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final MooText withHoldingName;

  private WithholdingsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull MooText withHoldingName) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.withHoldingName = withHoldingName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WithholdingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WithholdingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params. Calling with attachToParent
    // true requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.withholdings_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WithholdingsItemBinding bind(@NonNull View rootView) {
    // The root doubles as constraintLayout, so this field and getRoot() return the same view. A
    // root of another type throws ClassCastException here.
    ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

    int id = R.id.withHoldingName;
    MooText withHoldingName = rootView.findViewById(id);
    if (withHoldingName == null) {
      // With a single lookup, the error is built right where the null is found, and the ID is
      // turned into its full resource name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new WithholdingsItemBinding((ConstraintLayout) rootView, constraintLayout,
        withHoldingName);
  }
}
