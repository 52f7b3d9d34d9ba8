/*
 * Inflates the core_searchview layout and keeps typed references to its close button, search field
 * and search button, so callers need no repeated lookups. Both inflate overloads end in bind. bind
 * resolves each child by id in a fixed order and builds the instance only if every one is present;
 * otherwise it throws, naming the first id it could not find. The root must be a CardView, and
 * searchCardView is that same root object.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooEditTextView;
import com.melralor.core.ui.components.widget.MooImage;

public final class CoreSearchviewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MooImage closeBtn;

  @NonNull
  public final MooEditTextView editSearch;

  @NonNull
  public final MooImage searchButton;

  /**
   * Not looked up by id: bind assigns it the root itself, so this field and getRoot() return the
   * same CardView.
   */
  @NonNull
  public final CardView searchCardView;

  private CoreSearchviewBinding(@NonNull CardView rootView, @NonNull MooImage closeBtn,
      @NonNull MooEditTextView editSearch, @NonNull MooImage searchButton,
      @NonNull CardView searchCardView) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.editSearch = editSearch;
    this.searchButton = searchButton;
    this.searchCardView = searchCardView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CoreSearchviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoreSearchviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it, while false leaves
    // attaching to the check below.
    View root = inflater.inflate(R.layout.core_searchview, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoreSearchviewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    missingId: {
      id = R.id.close_btn;
      MooImage closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.edit_search;
      MooEditTextView editSearch = rootView.findViewById(id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.search_button;
      MooImage searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }

      CardView searchCardView = (CardView) rootView;

      // The cast throws ClassCastException when the view handed to bind is not a CardView.
      return new CoreSearchviewBinding((CardView) rootView, closeBtn, editSearch, searchButton,
          searchCardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
