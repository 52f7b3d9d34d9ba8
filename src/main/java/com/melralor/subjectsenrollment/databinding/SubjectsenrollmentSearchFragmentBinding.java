/*
 * Binds the subjectsenrollment_search_fragment layout to eleven typed views under a
 * ConstraintLayout root. These are two guidelines, a schedule shape, icon and container, a search
 * view, a recycler view, a swipe-refresh layout, a list-state layout, and title and subtitle
 * texts. inflate loads and optionally attaches the view, then bind resolves each ID in turn. bind
 * returns a fully populated binding or throws a NullPointerException naming the first ID it could
 * not find.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.ListStateLayout;
import com.melralor.core.ui.components.searchview.SearchView;
import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.subjectsenrollment.R;

public final class SubjectsenrollmentSearchFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines are looked up like any other view, so removing one from the layout makes bind throw
   * even though a guideline draws nothing.
   */
  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final MooShape scheduleBackground;

  /**
   * A ConstraintLayout found by R.id.schedule_button, distinct from the root ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout scheduleButton;

  @NonNull
  public final MooImage scheduleIcon;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final RecyclerView subjectList;

  /**
   * This SearchView is the component imported from core.ui.components.searchview, not the platform
   * or AndroidX class.
   */
  @NonNull
  public final SearchView subjectSearch;

  @NonNull
  public final ListStateLayout subjectStateLayout;

  @NonNull
  public final SwipeRefreshLayout subjectSwiperefreshLayout;

  @NonNull
  public final MooText subtitle;

  @NonNull
  public final MooText title;

  private SubjectsenrollmentSearchFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline endGuideline, @NonNull MooShape scheduleBackground,
      @NonNull ConstraintLayout scheduleButton, @NonNull MooImage scheduleIcon,
      @NonNull Guideline startGuideline, @NonNull RecyclerView subjectList,
      @NonNull SearchView subjectSearch, @NonNull ListStateLayout subjectStateLayout,
      @NonNull SwipeRefreshLayout subjectSwiperefreshLayout, @NonNull MooText subtitle,
      @NonNull MooText title) {
    this.rootView = rootView;
    this.endGuideline = endGuideline;
    this.scheduleBackground = scheduleBackground;
    this.scheduleButton = scheduleButton;
    this.scheduleIcon = scheduleIcon;
    this.startGuideline = startGuideline;
    this.subjectList = subjectList;
    this.subjectSearch = subjectSearch;
    this.subjectStateLayout = subjectStateLayout;
    this.subjectSwiperefreshLayout = subjectSwiperefreshLayout;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsenrollmentSearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A root built this way carries no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectsenrollmentSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that addView below is the single attach point; with
    // attachToParent true, parent must not be null.
    @NonNull View root = inflater.inflate(R.layout.subjectsenrollment_search_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectsenrollmentSearchFragmentBinding bind(@NonNull View rootView) {
    int id;
    // IDs here are snake_case and fields camelCase, so each lookup maps one to the other, for
    // example R.id.subject_swiperefresh_layout to subjectSwiperefreshLayout.
    missingId: {
      id = R.id.end_guideline;
      Guideline endGuideline = rootView.findViewById(id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.schedule_background;
      MooShape scheduleBackground = rootView.findViewById(id);
      if (scheduleBackground == null) {
        break missingId;
      }

      id = R.id.schedule_button;
      ConstraintLayout scheduleButton = rootView.findViewById(id);
      if (scheduleButton == null) {
        break missingId;
      }

      id = R.id.schedule_icon;
      MooImage scheduleIcon = rootView.findViewById(id);
      if (scheduleIcon == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = rootView.findViewById(id);
      if (startGuideline == null) {
        break missingId;
      }

      // Worked case: with the first five views present and subject_list absent, id is
      // R.id.subject_list at the break, so the message ends in id/subject_list. The search view,
      // state layout, swipe-refresh layout and both texts are never looked up.
      id = R.id.subject_list;
      RecyclerView subjectList = rootView.findViewById(id);
      if (subjectList == null) {
        break missingId;
      }

      id = R.id.subject_search;
      SearchView subjectSearch = rootView.findViewById(id);
      if (subjectSearch == null) {
        break missingId;
      }

      id = R.id.subject_state_layout;
      ListStateLayout subjectStateLayout = rootView.findViewById(id);
      if (subjectStateLayout == null) {
        break missingId;
      }

      id = R.id.subject_swiperefresh_layout;
      SwipeRefreshLayout subjectSwiperefreshLayout = rootView.findViewById(id);
      if (subjectSwiperefreshLayout == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MooText subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      MooText title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Constructor arguments follow field declaration order, which here matches the lookup order,
      // so adding a view means updating both the lookup chain and this call.
      return new SubjectsenrollmentSearchFragmentBinding((ConstraintLayout) rootView, endGuideline,
          scheduleBackground, scheduleButton, scheduleIcon, startGuideline, subjectList,
          subjectSearch, subjectStateLayout, subjectSwiperefreshLayout, subtitle, title);
    }
    // Reached only through a break, so id holds an ID from the chain above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
