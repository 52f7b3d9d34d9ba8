/*
 * Wraps the request screen layout, which holds a `ViewPager`, two tab texts with their
 * highlighters, a count, a separator and an included header block. `inflate` builds the views and
 * passes the root to `bind`. `bind` checks each required child by ID in turn. The included header
 * is handed to `SubjectsenrollmentRequestheaderBlockBinding.bind`, so the header block's children
 * are checked as part of binding this screen. Callers reach the header through
 * `headerLayout.getRoot()` and its fields. The root must be a `ConstraintLayout`.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.subjectsenrollment.R;

public final class SubjectsenrollmentRequestFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager categoryViewpager;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final SubjectsenrollmentRequestheaderBlockBinding headerLayout;

  @NonNull
  public final MooText inboxCount;

  @NonNull
  public final MooShape inboxHighlighter;

  @NonNull
  public final MooText inboxTab;

  @NonNull
  public final MooShape sentHighlighter;

  @NonNull
  public final MooText sentTab;

  @NonNull
  public final MooShape tabSeparator;

  /**
   * Private, so a holder is built only after every lookup, including the nested header binding,
   * has succeeded.
   */
  private SubjectsenrollmentRequestFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager categoryViewpager, @NonNull ConstraintLayout constraintLayout,
      @NonNull SubjectsenrollmentRequestheaderBlockBinding headerLayout,
      @NonNull MooText inboxCount, @NonNull MooShape inboxHighlighter, @NonNull MooText inboxTab,
      @NonNull MooShape sentHighlighter, @NonNull MooText sentTab, @NonNull MooShape tabSeparator) {
    this.rootView = rootView;
    this.categoryViewpager = categoryViewpager;
    this.constraintLayout = constraintLayout;
    this.headerLayout = headerLayout;
    this.inboxCount = inboxCount;
    this.inboxHighlighter = inboxHighlighter;
    this.inboxTab = inboxTab;
    this.sentHighlighter = sentHighlighter;
    this.sentTab = sentTab;
    this.tabSeparator = tabSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsenrollmentRequestFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectsenrollmentRequestFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent yields matching layout params, and `false` returns the inflated root
    // instead of the parent, as `bind` requires. Attaching below needs a non-null parent.
    View root = inflater.inflate(R.layout.subjectsenrollment_request_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectsenrollmentRequestFragmentBinding bind(@NonNull View rootView) {
    // Breaks out to report the first required view that is missing.
    int id;
    // `id` is updated before each lookup, so after a break it names the view that was missing.
    missingId: {
      id = R.id.categoryViewpager;
      ViewPager categoryViewpager = rootView.findViewById(id);
      if (categoryViewpager == null) {
        break missingId;
      }

      // Not a lookup: this is the root itself, so this field and `getRoot()` return the same
      // object. The cast throws `ClassCastException` before any later lookup if the root is not a
      // `ConstraintLayout`.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.headerLayout;
      // Fetched as a plain `View` because it is the root of an included layout. The header block's
      // own `bind` then resolves that block's children, searching only under this view.
      View headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }
      // If a header child is missing, the nested `bind` throws its own `NullPointerException`
      // naming the header block's ID. Nothing here catches it, so `inboxCount` and the later
      // lookups never run.
      SubjectsenrollmentRequestheaderBlockBinding binding_headerLayout = SubjectsenrollmentRequestheaderBlockBinding.bind(headerLayout);

      id = R.id.inboxCount;
      MooText inboxCount = rootView.findViewById(id);
      if (inboxCount == null) {
        break missingId;
      }

      id = R.id.inboxHighlighter;
      MooShape inboxHighlighter = rootView.findViewById(id);
      if (inboxHighlighter == null) {
        break missingId;
      }

      id = R.id.inboxTab;
      MooText inboxTab = rootView.findViewById(id);
      if (inboxTab == null) {
        break missingId;
      }

      id = R.id.sentHighlighter;
      MooShape sentHighlighter = rootView.findViewById(id);
      if (sentHighlighter == null) {
        break missingId;
      }

      id = R.id.sentTab;
      MooText sentTab = rootView.findViewById(id);
      if (sentTab == null) {
        break missingId;
      }

      id = R.id.tabSeparator;
      MooShape tabSeparator = rootView.findViewById(id);
      if (tabSeparator == null) {
        break missingId;
      }

      return new SubjectsenrollmentRequestFragmentBinding((ConstraintLayout) rootView, categoryViewpager,
          constraintLayout, binding_headerLayout, inboxCount, inboxHighlighter, inboxTab,
          sentHighlighter, sentTab, tabSeparator);
    }
    // Only the first gap is reported. For example, if `inboxTab` and `sentTab` are both missing,
    // the search stops at `inboxTab` and the message names only that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
