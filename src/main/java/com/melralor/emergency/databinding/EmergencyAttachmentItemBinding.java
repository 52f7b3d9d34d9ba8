/*
 * Holds references into the emergency_attachment_item layout: a title text, an attachment icon and
 * a separator shape under a ConstraintLayout root. inflate builds the tree detached, adds it to
 * the supplied parent when asked, then calls bind. bind resolves the three ids in order and throws
 * a NullPointerException naming the first one it does not find. The constraint field is the root,
 * not a separate child.
 */
package com.melralor.emergency.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.emergency.R;

public final class EmergencyAttachmentItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooText attachedFilesTitle;

  @NonNull
  public final MooImage attachmentIcon;

  /**
   * Aliases rootView: bind fills it with the root cast to ConstraintLayout, so both refer to one
   * view.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MooShape separator;

  private EmergencyAttachmentItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooText attachedFilesTitle, @NonNull MooImage attachmentIcon,
      @NonNull ConstraintLayout constraint, @NonNull MooShape separator) {
    this.rootView = rootView;
    this.attachedFilesTitle = attachedFilesTitle;
    this.attachmentIcon = attachmentIcon;
    this.constraint = constraint;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmergencyAttachmentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container; set them yourself or use
    // the three-argument form when the item will sit inside a ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmergencyAttachmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.emergency_attachment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmergencyAttachmentItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    missingId: {
      id = R.id.attached_files_title;
      MooText attachedFilesTitle = rootView.findViewById(id);
      if (attachedFilesTitle == null) {
        break missingId;
      }

      id = R.id.attachment_icon;
      MooImage attachmentIcon = rootView.findViewById(id);
      if (attachmentIcon == null) {
        break missingId;
      }

      // Sits between lookups but performs none, so id still holds attachment_icon here; the
      // separator step overwrites id before its own null check, so the message stays correct.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.separator;
      MooShape separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      return new EmergencyAttachmentItemBinding((ConstraintLayout) rootView, attachedFilesTitle,
          attachmentIcon, constraint, separator);
    }
    // getResourceName returns the package:type/entry form, so a missing separator yields a message
    // ending in id/separator rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
