/*
 * Binds the widget_template layout: a LinearLayout root with a header holding a title and an
 * options label, two MooShape views, a WidgetStateLayout and a ViewStub placeholder. inflate
 * creates the view tree without attaching it, adds it to the parent on request, and passes it to
 * bind. bind checks seven ids in declaration order and stops at the first absent one, throwing a
 * NullPointerException that names it, so a partly built binding never escapes. templateContainer
 * is not found by id; it is the root itself.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.ui.components.WidgetStateLayout;
import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;

public final class WidgetTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooShape error;

  @NonNull
  public final ConstraintLayout headerContainer;

  @NonNull
  public final MooShape maintenance;

  @NonNull
  public final MooText optionsLabel;

  /**
   * Same object as rootView, so changing it changes the view returned by getRoot().
   */
  @NonNull
  public final LinearLayout templateContainer;

  /**
   * Holds the stub itself; once inflated, a ViewStub removes itself from the hierarchy, so this
   * reference no longer points at the shown content. Keep the view that ViewStub.inflate() returns
   * instead.
   */
  @NonNull
  public final ViewStub widgetContainer;

  @NonNull
  public final WidgetStateLayout widgetStateLayout;

  @NonNull
  public final MooText widgetTitle;

  private WidgetTemplateBinding(@NonNull LinearLayout rootView, @NonNull MooShape error,
      @NonNull ConstraintLayout headerContainer, @NonNull MooShape maintenance,
      @NonNull MooText optionsLabel, @NonNull LinearLayout templateContainer,
      @NonNull ViewStub widgetContainer, @NonNull WidgetStateLayout widgetStateLayout,
      @NonNull MooText widgetTitle) {
    this.rootView = rootView;
    this.error = error;
    this.headerContainer = headerContainer;
    this.maintenance = maintenance;
    this.optionsLabel = optionsLabel;
    this.templateContainer = templateContainer;
    this.widgetContainer = widgetContainer;
    this.widgetStateLayout = widgetStateLayout;
    this.widgetTitle = widgetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTemplateBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    missingId: {
      // Lookups run in field order, so if both error and widget_title are missing, the exception
      // names error.
      id = R.id.error;
      MooShape error = rootView.findViewById(id);
      if (error == null) {
        break missingId;
      }

      id = R.id.header_container;
      ConstraintLayout headerContainer = rootView.findViewById(id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.maintenance;
      MooShape maintenance = rootView.findViewById(id);
      if (maintenance == null) {
        break missingId;
      }

      id = R.id.options_label;
      MooText optionsLabel = rootView.findViewById(id);
      if (optionsLabel == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by findViewById, so it can never cause a
      // missing-id exception; a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout templateContainer = (LinearLayout) rootView;

      id = R.id.widget_container;
      // findViewById searches the root and its descendants, and its generic result is cast to the
      // target type, so a view with this id but another class fails with ClassCastException rather
      // than with the missing-id message.
      ViewStub widgetContainer = rootView.findViewById(id);
      if (widgetContainer == null) {
        break missingId;
      }

      id = R.id.widget_state_layout;
      WidgetStateLayout widgetStateLayout = rootView.findViewById(id);
      if (widgetStateLayout == null) {
        break missingId;
      }

      id = R.id.widget_title;
      MooText widgetTitle = rootView.findViewById(id);
      if (widgetTitle == null) {
        break missingId;
      }

      return new WidgetTemplateBinding((LinearLayout) rootView, error, headerContainer,
          maintenance, optionsLabel, templateContainer, widgetContainer, widgetStateLayout,
          widgetTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
