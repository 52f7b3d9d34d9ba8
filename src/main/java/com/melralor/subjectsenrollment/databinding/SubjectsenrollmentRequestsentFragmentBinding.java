/*
 * Binds the subjectsenrollment_requestsent_fragment layout to its ConstraintLayout root and three
 * children: a ListStateLayout, a RecyclerView and a SwipeRefreshLayout. Callers get an instance
 * from inflate, which inflates and optionally attaches before delegating, or from bind on a root
 * that is already inflated. Either path throws if a child ID is absent.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.ListStateLayout;
import com.melralor.subjectsenrollment.R;

public final class SubjectsenrollmentRequestsentFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListStateLayout listStateLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view.
   */
  private SubjectsenrollmentRequestsentFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListStateLayout listStateLayout, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.listStateLayout = listStateLayout;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsenrollmentRequestsentFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the view is detached and has no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectsenrollmentRequestsentFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    @NonNull View root = inflater.inflate(R.layout.subjectsenrollment_requestsent_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectsenrollmentRequestsentFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run listStateLayout, then recyclerView, then swipeRefreshLayout. If the first two
    // exist and the third does not, id ends as R.id.swipeRefreshLayout and that is the name in the
    // message.
    missingId: {
      id = R.id.listStateLayout;
      ListStateLayout listStateLayout = rootView.findViewById(id);
      if (listStateLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new SubjectsenrollmentRequestsentFragmentBinding((ConstraintLayout) rootView,
          listStateLayout, recyclerView, swipeRefreshLayout);
    }
    // getResourceName turns the numeric ID into a package:type/entry string, here one ending in
    // id/ and the missing view's ID name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
