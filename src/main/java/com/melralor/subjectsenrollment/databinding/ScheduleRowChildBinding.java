/*
 * Binds the schedule_row_child layout to typed references for its bottom LinearLayout and two
 * RelativeLayouts. Its CardView root is also exposed as expandedView. inflate() builds the tree
 * and passes it to bind(), which checks the three child ids in order and throws on the first one
 * that is missing.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.melralor.subjectsenrollment.R;

public final class ScheduleRowChildBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as getRoot(); bind() takes it from the cast root rather than from an id lookup.
   */
  @NonNull
  public final CardView expandedView;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final RelativeLayout productRowRelative;

  @NonNull
  public final RelativeLayout topRelative;

  private ScheduleRowChildBinding(@NonNull CardView rootView, @NonNull CardView expandedView,
      @NonNull LinearLayout layoutBottom, @NonNull RelativeLayout productRowRelative,
      @NonNull RelativeLayout topRelative) {
    this.rootView = rootView;
    this.expandedView = expandedView;
    this.layoutBottom = layoutBottom;
    this.productRowRelative = productRowRelative;
    this.topRelative = topRelative;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleRowChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleRowChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below rather than by the inflater, so root is this layout's CardView and
    // not the parent.
    View root = inflater.inflate(R.layout.schedule_row_child, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleRowChildBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id still in "id".
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a CardView fails with
      // ClassCastException even when every id is present.
      CardView expandedView = (CardView) rootView;

      id = R.id.layoutBottom;
      LinearLayout layoutBottom = rootView.findViewById(id);
      if (layoutBottom == null) {
        break missingId;
      }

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

      return new ScheduleRowChildBinding((CardView) rootView, expandedView, layoutBottom,
          productRowRelative, topRelative);
    }
    // Reached only after a break. For example, if layoutBottom and productRowRelative were found
    // but topRelative was not, id holds topRelative and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
