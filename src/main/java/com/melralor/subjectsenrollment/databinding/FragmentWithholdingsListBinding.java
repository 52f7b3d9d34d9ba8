/*
 * Binds the withholdings list fragment layout, in which all seven child views are required.
 * inflate inflates without attaching, attaches only on request, and passes the root to bind. bind
 * resolves the ids in field order and throws a NullPointerException naming the first one absent.
 * The FrameLayout root is cast last, so a returned binding always has every field non-null.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.melralor.core.ui.components.widget.MooShape;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.subjectsenrollment.R;

public final class FragmentWithholdingsListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * constraint and constraintLayout are two distinct ConstraintLayouts found by two different ids;
   * swapping them would change which view code acts on.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final RecyclerView listRecyclerview;

  @NonNull
  public final MooText withHoldingHeader;

  @NonNull
  public final MooText withHoldingSubtitle;

  @NonNull
  public final MooShape withholdingSeperator;

  private FragmentWithholdingsListBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ConstraintLayout constraint,
      @NonNull ConstraintLayout constraintLayout, @NonNull RecyclerView listRecyclerview,
      @NonNull MooText withHoldingHeader, @NonNull MooText withHoldingSubtitle,
      @NonNull MooShape withholdingSeperator) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.constraint = constraint;
    this.constraintLayout = constraintLayout;
    this.listRecyclerview = listRecyclerview;
    this.withHoldingHeader = withHoldingHeader;
    this.withHoldingSubtitle = withHoldingSubtitle;
    this.withholdingSeperator = withholdingSeperator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWithholdingsListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot build layout params for the root, so its layout
    // attributes take effect only if params are supplied when it is later added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWithholdingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the next line, so passing attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.fragment_withholdings_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWithholdingsListBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id set for the error below.
    int id;
    missingId: {
      // Checked first, so a layout missing appBarLayout and any later view reports appBarLayout.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.constraint;
      ConstraintLayout constraint = rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      // Example: if only list_recyclerview is missing, the three earlier checks pass and the break
      // here leaves id on list_recyclerview for the message.
      id = R.id.list_recyclerview;
      RecyclerView listRecyclerview = rootView.findViewById(id);
      if (listRecyclerview == null) {
        break missingId;
      }

      id = R.id.withHoldingHeader;
      MooText withHoldingHeader = rootView.findViewById(id);
      if (withHoldingHeader == null) {
        break missingId;
      }

      id = R.id.withHoldingSubtitle;
      MooText withHoldingSubtitle = rootView.findViewById(id);
      if (withHoldingSubtitle == null) {
        break missingId;
      }

      // Final check; reaching the constructor means all seven lookups found a view.
      id = R.id.withholdingSeperator;
      MooShape withholdingSeperator = rootView.findViewById(id);
      if (withholdingSeperator == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after every lookup succeeds, so a different root class
      // throws ClassCastException instead of the missing-id error.
      return new FragmentWithholdingsListBinding((FrameLayout) rootView, appBarLayout, constraint,
          constraintLayout, listRecyclerview, withHoldingHeader, withHoldingSubtitle,
          withholdingSeperator);
    }
    // Reached only by a break, so id is the failing lookup, and the message ends with that entry
    // name, such as id/list_recyclerview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
