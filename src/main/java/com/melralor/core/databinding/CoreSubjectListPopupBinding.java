/*
 * View binding for the subject list popup. inflate creates the tree from the layout and hands it
 * to bind. bind looks up the four required children in a fixed order and builds the binding only
 * when every one is present. The first absent id ends the search and is reported in a
 * NullPointerException. getRoot returns the same root view that was bound.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.core.ui.components.ListStateLayout;

/**
 * Typed references to R.layout.core_subject_list_popup. The root must be a LinearLayout holding
 * cancel, change_subject_title, list_state and subjects_recyclerview (inside list_state).
 */
public final class CoreSubjectListPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooText cancel;

  @NonNull
  public final MooText changeSubjectTitle;

  @NonNull
  public final ListStateLayout listState;

  @NonNull
  public final RecyclerView subjectsRecyclerview;

  private CoreSubjectListPopupBinding(@NonNull LinearLayout rootView, @NonNull MooText cancel,
      @NonNull MooText changeSubjectTitle, @NonNull ListStateLayout listState,
      @NonNull RecyclerView subjectsRecyclerview) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.changeSubjectTitle = changeSubjectTitle;
    this.listState = listState;
    this.subjectsRecyclerview = subjectsRecyclerview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoreSubjectListPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoreSubjectListPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below.
    View root = inflater.inflate(R.layout.core_subject_list_popup, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoreSubjectListPopupBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    // Each failed lookup breaks out of this block to the throw below, so lookup order decides
    // which missing id is named: with cancel and list_state both absent, cancel is reported.
    missingId: {
      id = R.id.cancel;
      MooText cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.change_subject_title;
      MooText changeSubjectTitle = rootView.findViewById(id);
      if (changeSubjectTitle == null) {
        break missingId;
      }

      id = R.id.list_state;
      ListStateLayout listState = rootView.findViewById(id);
      if (listState == null) {
        break missingId;
      }

      // findViewById searches the whole subtree, so this id is found even though the view sits
      // inside list_state.
      id = R.id.subjects_recyclerview;
      RecyclerView subjectsRecyclerview = rootView.findViewById(id);
      if (subjectsRecyclerview == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new CoreSubjectListPopupBinding((LinearLayout) rootView, cancel, changeSubjectTitle,
          listState, subjectsRecyclerview);
    }
    // The reported name is that of the first id not found in the order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
