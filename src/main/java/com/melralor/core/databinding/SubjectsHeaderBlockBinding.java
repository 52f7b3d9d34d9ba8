/*
 * Gives typed access to the views of the subjects_header_block layout, whose root is a
 * LinearLayout. inflate creates the tree, adds it to a parent when attachToParent is true, and
 * passes the root to bind. bind resolves seven children by id, each checked for null, and builds
 * the binding only when all are present. A missing view ends construction with a
 * NullPointerException carrying that view's resource name. A root that is not a LinearLayout fails
 * with ClassCastException only after every child has been found.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;

/**
 * Typed references to R.layout.subjects_header_block. The root must be a LinearLayout holding
 * category, category_color, detail_chart, more_info, more_info_layout, subject_code and
 * subject_name.
 */
public final class SubjectsHeaderBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooText category;

  @NonNull
  public final MooShape categoryColor;

  @NonNull
  public final MooImage detailChart;

  @NonNull
  public final MooImage moreInfo;

  @NonNull
  public final LinearLayout moreInfoLayout;

  @NonNull
  public final MooText subjectCode;

  @NonNull
  public final MooText subjectName;

  private SubjectsHeaderBlockBinding(@NonNull LinearLayout rootView, @NonNull MooText category,
      @NonNull MooShape categoryColor, @NonNull MooImage detailChart, @NonNull MooImage moreInfo,
      @NonNull LinearLayout moreInfoLayout, @NonNull MooText subjectCode,
      @NonNull MooText subjectName) {
    this.rootView = rootView;
    this.category = category;
    this.categoryColor = categoryColor;
    this.detailChart = detailChart;
    this.moreInfo = moreInfo;
    this.moreInfoLayout = moreInfoLayout;
    this.subjectCode = subjectCode;
    this.subjectName = subjectName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsHeaderBlockBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the returned root has no container until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectsHeaderBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below.
    View root = inflater.inflate(R.layout.subjects_header_block, parent, false);
    // The root is added here rather than by the inflater, so bind always receives the layout's own
    // root. The inflater returns the parent instead when it attaches.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectsHeaderBlockBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    // None of the seven children is the root itself, so the LinearLayout cast is deferred to
    // construction, after all lookups succeed. Example: if subject_code is absent, id equals
    // R.id.subject_code when the break fires, and the five views already found are discarded.
    missingId: {
      id = R.id.category;
      MooText category = rootView.findViewById(id);
      if (category == null) {
        break missingId;
      }

      id = R.id.category_color;
      MooShape categoryColor = rootView.findViewById(id);
      if (categoryColor == null) {
        break missingId;
      }

      id = R.id.detail_chart;
      MooImage detailChart = rootView.findViewById(id);
      if (detailChart == null) {
        break missingId;
      }

      id = R.id.more_info;
      MooImage moreInfo = rootView.findViewById(id);
      if (moreInfo == null) {
        break missingId;
      }

      // findViewById searches from the root downward, including the root itself, and returns the
      // first view carrying this id.
      id = R.id.more_info_layout;
      LinearLayout moreInfoLayout = rootView.findViewById(id);
      if (moreInfoLayout == null) {
        break missingId;
      }

      id = R.id.subject_code;
      MooText subjectCode = rootView.findViewById(id);
      if (subjectCode == null) {
        break missingId;
      }

      id = R.id.subject_name;
      MooText subjectName = rootView.findViewById(id);
      if (subjectName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new SubjectsHeaderBlockBinding((LinearLayout) rootView, category, categoryColor,
          detailChart, moreInfo, moreInfoLayout, subjectCode, subjectName);
    }
    // The message is the fixed prefix followed by the resource name. An id unknown to the
    // resources would make getResourceName throw before this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
