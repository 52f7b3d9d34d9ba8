/*
 * Binds the schedule list fragment layout. Eleven views are required and null-checked; ten others
 * are fetched without a check and may be null. inflate hands the view tree to bind, which resolves
 * ids in field order and aborts at the first missing required view with a NullPointerException
 * naming it. The fields marked @Nullable, such as the list recycler and the schedule grid, must be
 * null-checked by callers before use.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.core.ui.components.ListStateLayout;
import com.melralor.core.ui.components.filter.FilterLayout;
import com.melralor.core.ui.components.searchview.SearchView;
import com.melralor.subjectsenrollment.R;

public final class FragmentScheduleListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout btnNext;

  @NonNull
  public final ConstraintLayout btnPrev;

  @Nullable
  public final ConstraintLayout columnHeaders;

  @Nullable
  public final ConstraintLayout constraint;

  @NonNull
  public final MooImage filterButton;

  @NonNull
  public final FilterLayout filterMyclassesLayout;

  @Nullable
  public final RecyclerView myclassesListRecyclerview;

  @Nullable
  public final ListStateLayout myclassesListState;

  @NonNull
  public final MooImage nextIcon;

  @NonNull
  public final MooText nextText;

  /**
   * A view with the id parent, unrelated to the ViewGroup parameter of inflate.
   */
  @NonNull
  public final ConstraintLayout parent;

  @NonNull
  public final MooImage prevIcon;

  @NonNull
  public final MooText prevText;

  @Nullable
  public final ScrollView scheduleGrid;

  @Nullable
  public final ConstraintLayout scheduleView;

  @Nullable
  public final SearchView search;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @Nullable
  public final MooText title;

  @Nullable
  public final ConstraintLayout weekLayout;

  @Nullable
  public final MooShape weekSaperator;

  @NonNull
  public final MooText weekTitle;

  private FragmentScheduleListBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout btnNext, @NonNull ConstraintLayout btnPrev,
      @Nullable ConstraintLayout columnHeaders, @Nullable ConstraintLayout constraint,
      @NonNull MooImage filterButton, @NonNull FilterLayout filterMyclassesLayout,
      @Nullable RecyclerView myclassesListRecyclerview, @Nullable ListStateLayout myclassesListState,
      @NonNull MooImage nextIcon, @NonNull MooText nextText, @NonNull ConstraintLayout parent,
      @NonNull MooImage prevIcon, @NonNull MooText prevText, @Nullable ScrollView scheduleGrid,
      @Nullable ConstraintLayout scheduleView, @Nullable SearchView search,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @Nullable MooText title,
      @Nullable ConstraintLayout weekLayout, @Nullable MooShape weekSaperator,
      @NonNull MooText weekTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.columnHeaders = columnHeaders;
    this.constraint = constraint;
    this.filterButton = filterButton;
    this.filterMyclassesLayout = filterMyclassesLayout;
    this.myclassesListRecyclerview = myclassesListRecyclerview;
    this.myclassesListState = myclassesListState;
    this.nextIcon = nextIcon;
    this.nextText = nextText;
    this.parent = parent;
    this.prevIcon = prevIcon;
    this.prevText = prevText;
    this.scheduleGrid = scheduleGrid;
    this.scheduleView = scheduleView;
    this.search = search;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.title = title;
    this.weekLayout = weekLayout;
    this.weekSaperator = weekSaperator;
    this.weekTitle = weekTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached explicitly; a null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.fragment_schedule_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleListBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id set for the error below;
    // optional views may stay null.
    int id;
    missingId: {
      id = R.id.btn_next;
      ConstraintLayout btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_prev;
      ConstraintLayout btnPrev = rootView.findViewById(id);
      if (btnPrev == null) {
        break missingId;
      }

      // Optional lookups pass the id directly without assigning id. That is harmless, because the
      // error path is reached only by a break right after id is set for a required view.
      ConstraintLayout columnHeaders = rootView.findViewById(R.id.column_headers);

      ConstraintLayout constraint = rootView.findViewById(R.id.constraint);

      id = R.id.filter_button;
      MooImage filterButton = rootView.findViewById(id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.filter_myclasses_layout;
      FilterLayout filterMyclassesLayout = rootView.findViewById(id);
      if (filterMyclassesLayout == null) {
        break missingId;
      }

      // The recycler and list state may both be null, so code that fills the list must handle
      // layouts that omit them.
      RecyclerView myclassesListRecyclerview = rootView.findViewById(R.id.myclasses_list_recyclerview);

      ListStateLayout myclassesListState = rootView.findViewById(R.id.myclasses_list_state);

      id = R.id.next_icon;
      MooImage nextIcon = rootView.findViewById(id);
      if (nextIcon == null) {
        break missingId;
      }

      id = R.id.next_text;
      MooText nextText = rootView.findViewById(id);
      if (nextText == null) {
        break missingId;
      }

      // Required view; its absence stops binding here even though earlier optional views may
      // already be null.
      id = R.id.parent;
      ConstraintLayout parent = rootView.findViewById(id);
      if (parent == null) {
        break missingId;
      }

      id = R.id.prev_icon;
      MooImage prevIcon = rootView.findViewById(id);
      if (prevIcon == null) {
        break missingId;
      }

      id = R.id.prev_text;
      MooText prevText = rootView.findViewById(id);
      if (prevText == null) {
        break missingId;
      }

      // Schedule grid, schedule view and search are optional, so a layout with none of them still
      // binds.
      ScrollView scheduleGrid = rootView.findViewById(R.id.schedule_grid);

      ConstraintLayout scheduleView = rootView.findViewById(R.id.schedule_view);

      SearchView search = rootView.findViewById(R.id.search);

      // Example: a layout holding every required view except swipe_refresh_layout and week_title
      // breaks here, so the error names swipe_refresh_layout, not week_title.
      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      MooText title = rootView.findViewById(R.id.title);

      ConstraintLayout weekLayout = rootView.findViewById(R.id.weekLayout);

      MooShape weekSaperator = rootView.findViewById(R.id.week_saperator);

      // Last required check; week_title is the only required view after the optional title,
      // weekLayout and week_saperator lookups.
      id = R.id.week_title;
      MooText weekTitle = rootView.findViewById(id);
      if (weekTitle == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all required lookups pass, so a different root
      // class throws ClassCastException here; null optional views go straight into the
      // constructor.
      return new FragmentScheduleListBinding((FrameLayout) rootView, btnNext, btnPrev, columnHeaders,
          constraint, filterButton, filterMyclassesLayout, myclassesListRecyclerview,
          myclassesListState, nextIcon, nextText, parent, prevIcon, prevText, scheduleGrid,
          scheduleView, search, swipeRefreshLayout, title, weekLayout, weekSaperator, weekTitle);
    }
    // id always names the required view whose lookup failed, since the block is left only by a
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
