/*
 * Gives typed access to the child views of the myaccount_layout_view layout. inflate builds the
 * view tree from the layout, adds it to a parent if asked, and hands the root to bind. bind
 * resolves each required child by id and throws a NullPointerException naming the first one it
 * can't find. The root FrameLayout is held twice: as rootView, which getRoot returns, and as the
 * public field roleContainer. All fields are final and set once, so each binding describes exactly
 * one inflated tree.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;

/**
 * Typed references to R.layout.myaccount_layout_view. The root must be the FrameLayout
 * role_container, holding recycler_view, role_card_view, role_header_layout, separator and title.
 */
public final class MyaccountLayoutViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CardView roleCardView;

  @NonNull
  public final FrameLayout roleContainer;

  @NonNull
  public final LinearLayout roleHeaderLayout;

  @NonNull
  public final MooShape separator;

  @NonNull
  public final MooText title;

  /**
   * Private, so instances come only from bind, which has already checked every looked-up view for
   * null.
   */
  private MyaccountLayoutViewBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull CardView roleCardView,
      @NonNull FrameLayout roleContainer, @NonNull LinearLayout roleHeaderLayout,
      @NonNull MooShape separator, @NonNull MooText title) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.roleCardView = roleCardView;
    this.roleContainer = roleContainer;
    this.roleHeaderLayout = roleHeaderLayout;
    this.separator = separator;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyaccountLayoutViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and no attach, so the result is a detached tree that the caller
    // must add to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyaccountLayoutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below.
    View root = inflater.inflate(R.layout.myaccount_layout_view, parent, false);
    // Attaching here, rather than through the inflater's own attach flag, keeps the layout's root
    // as the value handed to bind in both cases. The inflater returns the parent instead of the
    // new root when it attaches.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyaccountLayoutViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    // Lookups run in the order shown and stop at the first null, so only one missing view is
    // reported even when several are absent. The FrameLayout cast for roleContainer runs before
    // role_header_layout is searched, so a root of the wrong type throws ClassCastException before
    // the later views are checked.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.role_card_view;
      CardView roleCardView = rootView.findViewById(id);
      if (roleCardView == null) {
        break missingId;
      }

      // roleContainer is the root itself, so it needs no lookup.
      FrameLayout roleContainer = (FrameLayout) rootView;

      id = R.id.role_header_layout;
      LinearLayout roleHeaderLayout = rootView.findViewById(id);
      if (roleHeaderLayout == null) {
        break missingId;
      }

      id = R.id.separator;
      MooShape separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.title;
      MooText title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new MyaccountLayoutViewBinding((FrameLayout) rootView, recyclerView, roleCardView,
          roleContainer, roleHeaderLayout, separator, title);
    }
    // getResourceName gives a name of the form package:id/entry and throws
    // Resources.NotFoundException for an id it doesn't know, which would replace the
    // NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
