/*
 * View binding for the main activity layout. inflate builds the view tree and bind finds each
 * required child by id, building the binding only when all of them are found. The root also fills
 * the drawerLayout field, so rootView and drawerLayout hold the same DrawerLayout. The first
 * missing id stops the lookups, and a NullPointerException names that resource.
 */
package com.melralor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.R;
import com.melralor.core.implementations.theme.MooText;

/**
 * Typed references to R.layout.activity_main. The root must be a DrawerLayout, and the bound
 * descendant ids must all be present or bind throws.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final LinearLayout bodyContainer;

  @NonNull
  public final FrameLayout contentMain;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final MooText subheaderLabel;

  @NonNull
  public final FrameLayout transitionContainer;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull LinearLayout bodyContainer,
      @NonNull FrameLayout contentMain, @NonNull DrawerLayout drawerLayout,
      @NonNull MooText subheaderLabel, @NonNull FrameLayout transitionContainer) {
    this.rootView = rootView;
    this.bodyContainer = bodyContainer;
    this.contentMain = contentMain;
    this.drawerLayout = drawerLayout;
    this.subheaderLabel = subheaderLabel;
    this.transitionContainer = transitionContainer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching still lets parent supply layout params; attaching is the next
    // step.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, after a break, it still names the view that was not
    // found.
    int id;
    // A failed lookup breaks out of this labeled block to the throw below; only a full set reaches
    // the return inside it.
    missingId: {
      id = R.id.body_container;
      LinearLayout bodyContainer = rootView.findViewById(id);
      if (bodyContainer == null) {
        break missingId;
      }

      id = R.id.content_main;
      FrameLayout contentMain = rootView.findViewById(id);
      if (contentMain == null) {
        break missingId;
      }

      // drawerLayout is the root itself.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.subheader_label;
      MooText subheaderLabel = rootView.findViewById(id);
      if (subheaderLabel == null) {
        break missingId;
      }

      id = R.id.transition_container;
      FrameLayout transitionContainer = rootView.findViewById(id);
      if (transitionContainer == null) {
        break missingId;
      }

      // Both root casts need a DrawerLayout; a root of another type throws ClassCastException at
      // the earlier cast once body_container and content_main were found.
      return new ActivityMainBinding((DrawerLayout) rootView, bodyContainer, contentMain,
          drawerLayout, subheaderLabel, transitionContainer);
    }
    // id still holds the failed lookup's id, and getResourceName turns it into a readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
