/*
 * Binds the list error-state layout to typed fields for its image and its message. inflate only
 * creates the tree and leaves every lookup and check to bind.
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
import com.melralor.core.implementations.theme.MooText;

/**
 * Typed references to R.layout.list_state_error. The root must be a LinearLayout containing views with
 * id error_image and error_message.
 */
public final class ListStateErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MooImage errorImage;

  @NonNull
  public final MooText errorMessage;

  private ListStateErrorBinding(@NonNull LinearLayout rootView, @NonNull MooImage errorImage, @NonNull MooText errorMessage) {
    this.rootView = rootView;
    this.errorImage = errorImage;
    this.errorMessage = errorMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListStateErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without a container's layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListStateErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_state_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListStateErrorBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    // Each failed lookup breaks out of this labeled block past the return. id is left set to the
    // missing view, so the code after the block can report it.
    missingId: {
      id = R.id.error_image;
      MooImage errorImage = rootView.findViewById(id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.error_message;
      MooText errorMessage = rootView.findViewById(id);
      if (errorMessage == null) {
        break missingId;
      }

      return new ListStateErrorBinding((LinearLayout) rootView, errorImage, errorMessage);
    }
    // getResourceName gives the id's full "package:type/entry" name. For example, if error_message
    // is absent, the block is left at its check with id = R.id.error_message, and the message ends
    // with that id's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
