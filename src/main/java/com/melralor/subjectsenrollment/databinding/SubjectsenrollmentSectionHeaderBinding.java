/*
 * Binds the subjectsenrollment_section_header layout to a ConstraintLayout root, a linked block
 * with an icon and a label, and a view found by enrolled_item that is wrapped in a
 * SubjectsenrollmentEnrolledItemBinding. bind checks enrolled_item first and binds it, then looks
 * up the three linked views. It throws naming the first ID it cannot find.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.ui.components.widget.MooImage;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.subjectsenrollment.R;

public final class SubjectsenrollmentSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a binding rather than a view, so callers reach the nested children through that
   * binding's fields.
   */
  @NonNull
  public final SubjectsenrollmentEnrolledItemBinding enrolledItem;

  @NonNull
  public final ConstraintLayout linkedBlock;

  @NonNull
  public final MooImage linkedIcon;

  @NonNull
  public final MooText linkedLabel;

  private SubjectsenrollmentSectionHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull SubjectsenrollmentEnrolledItemBinding enrolledItem,
      @NonNull ConstraintLayout linkedBlock, @NonNull MooImage linkedIcon,
      @NonNull MooText linkedLabel) {
    this.rootView = rootView;
    this.enrolledItem = enrolledItem;
    this.linkedBlock = linkedBlock;
    this.linkedIcon = linkedIcon;
    this.linkedLabel = linkedLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectsenrollmentSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectsenrollmentSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    @NonNull View root = inflater.inflate(R.layout.subjectsenrollment_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectsenrollmentSectionHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.enrolled_item;
      // Typed as a plain View because only the nested bind call below uses it.
      View enrolledItem = rootView.findViewById(id);
      if (enrolledItem == null) {
        break missingId;
      }
      // The enrolled item is an included layout with its own binding.
      SubjectsenrollmentEnrolledItemBinding binding_enrolledItem = SubjectsenrollmentEnrolledItemBinding.bind(enrolledItem);

      id = R.id.linked_block;
      ConstraintLayout linkedBlock = rootView.findViewById(id);
      if (linkedBlock == null) {
        break missingId;
      }

      id = R.id.linked_icon;
      MooImage linkedIcon = rootView.findViewById(id);
      if (linkedIcon == null) {
        break missingId;
      }

      id = R.id.linked_label;
      MooText linkedLabel = rootView.findViewById(id);
      if (linkedLabel == null) {
        break missingId;
      }

      // Only binding_enrolledItem is stored, not the View found by enrolled_item.
      return new SubjectsenrollmentSectionHeaderBinding((ConstraintLayout) rootView,
          binding_enrolledItem, linkedBlock, linkedIcon, linkedLabel);
    }
    // id here is one of enrolled_item, linked_block, linked_icon or linked_label, whichever lookup
    // returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
