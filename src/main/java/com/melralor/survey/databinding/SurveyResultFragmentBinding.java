/*
 * View binding for the survey_result_fragment layout. The inflate overloads inflate the layout and
 * hand the root to bind, which looks up each child by id and either builds a binding with every
 * field set or throws. The layout's root must be a SwipeRefreshLayout, and that one view is stored
 * both as rootView and as refreshLayout. All fields are final and @NonNull, so any holder of a
 * binding can use them without null checks.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooText;
import com.melralor.core.ui.components.GenericStatesLayout;
import com.melralor.survey.R;

/**
 * Binding for survey_result_fragment. refreshLayout and the root are the same view.
 */
public final class SurveyResultFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot, and the same object as refreshLayout.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final GenericStatesLayout statesLayout;

  @NonNull
  public final MooText headerText;

  @NonNull
  public final MooText descriptionText;

  @NonNull
  public final MooText certificateLabel;

  @NonNull
  public final MooText certificateId;

  @NonNull
  public final MooText certificateValidityLabel;

  @NonNull
  public final MooText certificateValidityTime;

  @NonNull
  public final MooText certificateDownload;

  @NonNull
  public final MooText submitButton;

  private SurveyResultFragmentBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull GenericStatesLayout statesLayout,
      @NonNull MooText headerText,
      @NonNull MooText descriptionText,
      @NonNull MooText certificateLabel,
      @NonNull MooText certificateId,
      @NonNull MooText certificateValidityLabel,
      @NonNull MooText certificateValidityTime,
      @NonNull MooText certificateDownload,
      @NonNull MooText submitButton) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.statesLayout = statesLayout;
    this.headerText = headerText;
    this.descriptionText = descriptionText;
    this.certificateLabel = certificateLabel;
    this.certificateId = certificateId;
    this.certificateValidityLabel = certificateValidityLabel;
    this.certificateValidityTime = certificateValidityTime;
    this.certificateDownload = certificateDownload;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root's layout_* attributes have no parent to build LayoutParams from.
   */
  @NonNull
  public static SurveyResultFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyResultFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. When a parent is given it still supplies LayoutParams for the
    // root, and adding the view happens only when asked. attachToParent true needs a non-null
    // parent, since parent.addView is called on it directly. The view is added before bind, so a
    // layout missing a view is already attached when bind throws.
    View root = inflater.inflate(R.layout.survey_result_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyResultFragmentBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the view that was not
    // found.
    int id;
    // Any break out of this labeled block skips the return and falls through to the exception
    // below.
    missingId: {
      // This cast is unchecked, so a root of another type throws ClassCastException before any
      // lookup takes place.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.states_layout;
      // findViewById searches the root and all its descendants, and it returns null when no view
      // has this id.
      GenericStatesLayout statesLayout = rootView.findViewById(id);
      if (statesLayout == null) {
        break missingId;
      }

      id = R.id.header_text;
      MooText headerText = rootView.findViewById(id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.description_text;
      MooText descriptionText = rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.certificate_label;
      MooText certificateLabel = rootView.findViewById(id);
      if (certificateLabel == null) {
        break missingId;
      }

      id = R.id.certificate_id;
      MooText certificateId = rootView.findViewById(id);
      if (certificateId == null) {
        break missingId;
      }

      id = R.id.certificate_validity_label;
      MooText certificateValidityLabel = rootView.findViewById(id);
      if (certificateValidityLabel == null) {
        break missingId;
      }

      id = R.id.certificate_validity_time;
      MooText certificateValidityTime = rootView.findViewById(id);
      if (certificateValidityTime == null) {
        break missingId;
      }

      id = R.id.certificate_download;
      MooText certificateDownload = rootView.findViewById(id);
      if (certificateDownload == null) {
        break missingId;
      }

      id = R.id.submit_button;
      MooText submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      // rootView is passed twice, filling both rootView and refreshLayout.
      return new SurveyResultFragmentBinding((SwipeRefreshLayout) rootView, refreshLayout, statesLayout, headerText, descriptionText, certificateLabel, certificateId, certificateValidityLabel, certificateValidityTime, certificateDownload, submitButton);
    }
    // getResourceName gives the id in "package:type/entry" form, which names the missing view in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
