/*
 * Binds the schedule_landscape_detail_pop_up layout, whose root is a RelativeLayout, to final
 * fields for left and right close layouts, close images, LinearLayouts and RecyclerViews. Either
 * inflate overload creates the view tree and hands its root to bind, or a caller binds an existing
 * root directly. bind performs eight id lookups in field order and exposes the root a second time
 * as parentRelativeLayout. The first missing id aborts with a NullPointerException that names it.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.subjectsenrollment.R;

public final class ScheduleLandscapeDetailPopUpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout closeLeftLayout;

  @NonNull
  public final RelativeLayout closeRightLayout;

  @NonNull
  public final MooImage leftClose;

  @NonNull
  public final LinearLayout leftLinearLayout;

  @NonNull
  public final RecyclerView leftRecyclerView;

  /**
   * The same object as rootView, obtained by casting rather than by lookup.
   */
  @NonNull
  public final RelativeLayout parentRelativeLayout;

  @NonNull
  public final MooImage rightClose;

  @NonNull
  public final LinearLayout rightLinearLayout;

  @NonNull
  public final RecyclerView rightRecyclerView;

  /**
   * Reached only from bind after every lookup has succeeded. It stores references only, with the
   * root arriving both as rootView and as parentRelativeLayout.
   */
  private ScheduleLandscapeDetailPopUpBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout closeLeftLayout, @NonNull RelativeLayout closeRightLayout,
      @NonNull MooImage leftClose, @NonNull LinearLayout leftLinearLayout,
      @NonNull RecyclerView leftRecyclerView, @NonNull RelativeLayout parentRelativeLayout,
      @NonNull MooImage rightClose, @NonNull LinearLayout rightLinearLayout,
      @NonNull RecyclerView rightRecyclerView) {
    this.rootView = rootView;
    this.closeLeftLayout = closeLeftLayout;
    this.closeRightLayout = closeRightLayout;
    this.leftClose = leftClose;
    this.leftLinearLayout = leftLinearLayout;
    this.leftRecyclerView = leftRecyclerView;
    this.parentRelativeLayout = parentRelativeLayout;
    this.rightClose = rightClose;
    this.rightLinearLayout = rightLinearLayout;
    this.rightRecyclerView = rightRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleLandscapeDetailPopUpBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the popup's root is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleLandscapeDetailPopUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the popup's own RelativeLayout, which bind needs,
    // instead of the parent. Attaching is then done by hand when requested.
    View root = inflater.inflate(R.layout.schedule_landscape_detail_pop_up, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleLandscapeDetailPopUpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the id being looked up, so a break leaves it pointing at the missing view.
    missingId: {
      id = R.id.close_left_layout;
      RelativeLayout closeLeftLayout = rootView.findViewById(id);
      if (closeLeftLayout == null) {
        break missingId;
      }

      id = R.id.close_right_layout;
      RelativeLayout closeRightLayout = rootView.findViewById(id);
      if (closeRightLayout == null) {
        break missingId;
      }

      id = R.id.left_close;
      MooImage leftClose = rootView.findViewById(id);
      if (leftClose == null) {
        break missingId;
      }

      id = R.id.left_linearLayout;
      LinearLayout leftLinearLayout = rootView.findViewById(id);
      if (leftLinearLayout == null) {
        break missingId;
      }

      id = R.id.left_recyclerView;
      RecyclerView leftRecyclerView = rootView.findViewById(id);
      if (leftRecyclerView == null) {
        break missingId;
      }

      // This cast sits after the five left-side lookups. Consider a root that is not a
      // RelativeLayout: if a left id is missing, it reports that missing id, but if only a right
      // id is missing, it fails here with ClassCastException first.
      RelativeLayout parentRelativeLayout = (RelativeLayout) rootView;

      id = R.id.right_close;
      MooImage rightClose = rootView.findViewById(id);
      if (rightClose == null) {
        break missingId;
      }

      id = R.id.right_linearLayout;
      LinearLayout rightLinearLayout = rootView.findViewById(id);
      if (rightLinearLayout == null) {
        break missingId;
      }

      id = R.id.right_recyclerView;
      RecyclerView rightRecyclerView = rootView.findViewById(id);
      if (rightRecyclerView == null) {
        break missingId;
      }

      // The root appears twice, as rootView and as parentRelativeLayout.
      return new ScheduleLandscapeDetailPopUpBinding((RelativeLayout) rootView, closeLeftLayout,
          closeRightLayout, leftClose, leftLinearLayout, leftRecyclerView, parentRelativeLayout,
          rightClose, rightLinearLayout, rightRecyclerView);
    }
    // Reached only through a break, and it turns the int id into a readable resource name for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
