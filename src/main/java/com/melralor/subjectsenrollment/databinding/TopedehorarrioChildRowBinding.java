/*
 * Binds a row layout whose root is a CardView to typed fields for two nested RelativeLayouts. The
 * expandedView field refers to the root card itself. inflate creates the tree and passes its root
 * to bind. bind requires both RelativeLayout IDs and throws naming the first one absent.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.melralor.subjectsenrollment.R;

public final class TopedehorarrioChildRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView expandedView;

  @NonNull
  public final RelativeLayout productRowRelative;

  @NonNull
  public final RelativeLayout topRelative;

  private TopedehorarrioChildRowBinding(@NonNull CardView rootView,
      @NonNull CardView expandedView, @NonNull RelativeLayout productRowRelative,
      @NonNull RelativeLayout topRelative) {
    this.rootView = rootView;
    this.expandedView = expandedView;
    this.productRowRelative = productRowRelative;
    this.topRelative = topRelative;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TopedehorarrioChildRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopedehorarrioChildRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.topedehorarrio_child_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopedehorarrioChildRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // expandedView is the root itself, so expandedView and getRoot() are the same card. If the
      // root is not a CardView, this cast throws ClassCastException before any ID check.
      CardView expandedView = (CardView) rootView;

      // productRowRelative is checked first. If both layouts are missing, only its ID appears in
      // the message.
      id = R.id.productRowRelative;
      RelativeLayout productRowRelative = rootView.findViewById(id);
      if (productRowRelative == null) {
        break missingId;
      }

      id = R.id.topRelative;
      RelativeLayout topRelative = rootView.findViewById(id);
      if (topRelative == null) {
        break missingId;
      }

      return new TopedehorarrioChildRowBinding((CardView) rootView, expandedView,
          productRowRelative, topRelative);
    }
    // Reached only via a break, with id set to the RelativeLayout ID that findViewById could not
    // find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
