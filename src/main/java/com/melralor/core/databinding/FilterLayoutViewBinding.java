package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;

/**
 * Typed references to R.layout.filter_layout_view, which has a portrait and a landscape variant.
 * The root is filter_container; apply_text, clear_text, filters_text, recycler_view and separator
 * are in both variants. card_view is only in portrait, container and filter_outside_view only in
 * landscape, so those fields are null in the other orientation.
 */
public final class FilterLayoutViewBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final MooText applyText;

  @Nullable
  public final CardView cardView;

  @NonNull
  public final MooText clearText;

  @Nullable
  public final View container;

  @NonNull
  public final ViewGroup filterContainer;

  @Nullable
  public final View filterOutsideView;

  @NonNull
  public final MooText filtersText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MooShape separator;

  private FilterLayoutViewBinding(@NonNull ViewGroup rootView, @NonNull MooText applyText,
      @Nullable CardView cardView, @NonNull MooText clearText, @Nullable View container,
      @NonNull ViewGroup filterContainer, @Nullable View filterOutsideView,
      @NonNull MooText filtersText, @NonNull RecyclerView recyclerView,
      @NonNull MooShape separator) {
    this.rootView = rootView;
    this.applyText = applyText;
    this.cardView = cardView;
    this.clearText = clearText;
    this.container = container;
    this.filterContainer = filterContainer;
    this.filterOutsideView = filterOutsideView;
    this.filtersText = filtersText;
    this.recyclerView = recyclerView;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterLayoutViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterLayoutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below.
    View root = inflater.inflate(R.layout.filter_layout_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterLayoutViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    missingId: {
      id = R.id.apply_text;
      MooText applyText = rootView.findViewById(id);
      if (applyText == null) {
        break missingId;
      }

      // Optional: present only in the portrait variant.
      CardView cardView = rootView.findViewById(R.id.card_view);

      id = R.id.clear_text;
      MooText clearText = rootView.findViewById(id);
      if (clearText == null) {
        break missingId;
      }

      // Optional: present only in the landscape variant.
      View container = rootView.findViewById(R.id.container);

      // filterContainer is the root itself, so it needs no lookup.
      ViewGroup filterContainer = (ViewGroup) rootView;

      // Optional: present only in the landscape variant.
      View filterOutsideView = rootView.findViewById(R.id.filter_outside_view);

      id = R.id.filters_text;
      MooText filtersText = rootView.findViewById(id);
      if (filtersText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.separator;
      MooShape separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ViewGroup.
      return new FilterLayoutViewBinding((ViewGroup) rootView, applyText, cardView, clearText,
          container, filterContainer, filterOutsideView, filtersText, recyclerView, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
