/*
 * Binds the emergency_create_fragment layout, whose ScrollView root holds campus selection, a
 * description field, attachment and camera controls, a services list and a location switch.
 * inflate always inflates detached, adds the root to parent when asked, and relies on bind. bind
 * walks seventeen ids in order and throws a NullPointerException naming the first missing one
 * before any object is built. Two MooText classes are bound: campusError and messageValidation use
 * the theme MooText, while the labels and sendReportBtn use the widget MooText spelled out by full
 * name. scrollView is the root itself.
 */
package com.melralor.emergency.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.melralor.core.implementations.theme.MooEditTextView;
import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.emergency.R;

public final class EmergencyCreateFragmentBinding implements ViewBinding {
  /**
   * The ScrollView returned by getRoot(); the scrollView field below points at this same instance.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MooImage attachedFilesButton;

  @NonNull
  public final RecyclerView attachedFilesRecyclerView;

  @NonNull
  public final MooImage cameraButton;

  @NonNull
  public final MooText campusError;

  /**
   * A ConstraintLayout Group applies its visibility to the views it references in the layout, so
   * hiding it hides all its members together.
   */
  @NonNull
  public final Group campusGroup;

  @NonNull
  public final AppCompatSpinner campusSpinner;

  @NonNull
  public final MaterialCardView campusSpinnerContainer;

  @NonNull
  public final MooEditTextView descriptionEdittext;

  @NonNull
  public final RelativeLayout mediaHolder;

  @NonNull
  public final MooText messageValidation;

  /**
   * Not found by id: bind fills it with the cast root, so it and rootView are one object, and it
   * cannot cause the missing-id exception.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Written with its full name because the short name MooText is already imported from the theme
   * package; the layout view must be a widget MooText or a subclass, or bind throws
   * ClassCastException on assignment.
   */
  @NonNull
  public final com.melralor.core.ui.components.widget.MooText sendReportBtn;

  @NonNull
  public final com.melralor.core.ui.components.widget.MooText serviceCampusLabel;

  @NonNull
  public final com.melralor.core.ui.components.widget.MooText serviceDescriptionLabel;

  @NonNull
  public final com.melralor.core.ui.components.widget.MooText serviceLabel;

  @NonNull
  public final RecyclerView servicesRecyclerview;

  @NonNull
  public final SwitchCompat shareCurrentLocation;

  @NonNull
  public final com.melralor.core.ui.components.widget.MooText sharePictureLabel;

  /**
   * Parameter order matches the field order and the argument list in bind. Arguments of the same
   * type, such as the five widget MooText views or the two RecyclerViews, can be swapped without a
   * compile error, so keep both lists aligned.
   */
  private EmergencyCreateFragmentBinding(@NonNull ScrollView rootView,
      @NonNull MooImage attachedFilesButton,
      @NonNull RecyclerView attachedFilesRecyclerView, @NonNull MooImage cameraButton,
      @NonNull MooText campusError, @NonNull Group campusGroup,
      @NonNull AppCompatSpinner campusSpinner,
      @NonNull MaterialCardView campusSpinnerContainer,
      @NonNull MooEditTextView descriptionEdittext, @NonNull RelativeLayout mediaHolder,
      @NonNull MooText messageValidation, @NonNull ScrollView scrollView,
      @NonNull com.melralor.core.ui.components.widget.MooText sendReportBtn,
      @NonNull com.melralor.core.ui.components.widget.MooText serviceCampusLabel,
      @NonNull com.melralor.core.ui.components.widget.MooText serviceDescriptionLabel,
      @NonNull com.melralor.core.ui.components.widget.MooText serviceLabel,
      @NonNull RecyclerView servicesRecyclerview, @NonNull SwitchCompat shareCurrentLocation,
      @NonNull com.melralor.core.ui.components.widget.MooText sharePictureLabel) {
    this.rootView = rootView;
    this.attachedFilesButton = attachedFilesButton;
    this.attachedFilesRecyclerView = attachedFilesRecyclerView;
    this.cameraButton = cameraButton;
    this.campusError = campusError;
    this.campusGroup = campusGroup;
    this.campusSpinner = campusSpinner;
    this.campusSpinnerContainer = campusSpinnerContainer;
    this.descriptionEdittext = descriptionEdittext;
    this.mediaHolder = mediaHolder;
    this.messageValidation = messageValidation;
    this.scrollView = scrollView;
    this.sendReportBtn = sendReportBtn;
    this.serviceCampusLabel = serviceCampusLabel;
    this.serviceDescriptionLabel = serviceDescriptionLabel;
    this.serviceLabel = serviceLabel;
    this.servicesRecyclerview = servicesRecyclerview;
    this.shareCurrentLocation = shareCurrentLocation;
    this.sharePictureLabel = sharePictureLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmergencyCreateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmergencyCreateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the ScrollView root; attaching is left to the check below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.emergency_create_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmergencyCreateFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    missingId: {
      // Ids are checked in field order, so if both cameraButton and shareCurrentLocation are
      // missing, the exception names only cameraButton.
      id = R.id.attachedFilesButton;
      MooImage attachedFilesButton = rootView.findViewById(id);
      if (attachedFilesButton == null) {
        break missingId;
      }

      id = R.id.attached_files_recyclerView;
      RecyclerView attachedFilesRecyclerView = rootView.findViewById(id);
      if (attachedFilesRecyclerView == null) {
        break missingId;
      }

      id = R.id.cameraButton;
      MooImage cameraButton = rootView.findViewById(id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.campus_error;
      MooText campusError = rootView.findViewById(id);
      if (campusError == null) {
        break missingId;
      }

      id = R.id.campus_group;
      Group campusGroup = rootView.findViewById(id);
      if (campusGroup == null) {
        break missingId;
      }

      id = R.id.campus_spinner;
      // A view of another class under campus_spinner passes the null check but fails the implicit
      // cast to AppCompatSpinner with ClassCastException.
      AppCompatSpinner campusSpinner = rootView.findViewById(id);
      if (campusSpinner == null) {
        break missingId;
      }

      id = R.id.campus_spinner_container;
      MaterialCardView campusSpinnerContainer = rootView.findViewById(id);
      if (campusSpinnerContainer == null) {
        break missingId;
      }

      id = R.id.description_edittext;
      MooEditTextView descriptionEdittext = rootView.findViewById(id);
      if (descriptionEdittext == null) {
        break missingId;
      }

      id = R.id.mediaHolder;
      RelativeLayout mediaHolder = rootView.findViewById(id);
      if (mediaHolder == null) {
        break missingId;
      }

      id = R.id.messageValidation;
      MooText messageValidation = rootView.findViewById(id);
      if (messageValidation == null) {
        break missingId;
      }

      // Sits mid-sequence without a lookup; id still holds messageValidation here, which is
      // harmless because sendReportBtn's id is assigned before its own check.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.sendReportBtn;
      com.melralor.core.ui.components.widget.MooText sendReportBtn = rootView.findViewById(id);
      if (sendReportBtn == null) {
        break missingId;
      }

      id = R.id.serviceCampusLabel;
      com.melralor.core.ui.components.widget.MooText serviceCampusLabel = rootView.findViewById(id);
      if (serviceCampusLabel == null) {
        break missingId;
      }

      id = R.id.serviceDescriptionLabel;
      com.melralor.core.ui.components.widget.MooText serviceDescriptionLabel = rootView.findViewById(id);
      if (serviceDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.serviceLabel;
      com.melralor.core.ui.components.widget.MooText serviceLabel = rootView.findViewById(id);
      if (serviceLabel == null) {
        break missingId;
      }

      id = R.id.servicesRecyclerview;
      RecyclerView servicesRecyclerview = rootView.findViewById(id);
      if (servicesRecyclerview == null) {
        break missingId;
      }

      id = R.id.shareCurrentLocation;
      SwitchCompat shareCurrentLocation = rootView.findViewById(id);
      if (shareCurrentLocation == null) {
        break missingId;
      }

      id = R.id.sharePictureLabel;
      com.melralor.core.ui.components.widget.MooText sharePictureLabel = rootView.findViewById(id);
      if (sharePictureLabel == null) {
        break missingId;
      }

      // Argument order must mirror the constructor; scrollView and the cast root are the same
      // ScrollView.
      return new EmergencyCreateFragmentBinding((ScrollView) rootView, attachedFilesButton,
          attachedFilesRecyclerView, cameraButton, campusError, campusGroup, campusSpinner,
          campusSpinnerContainer, descriptionEdittext, mediaHolder, messageValidation, scrollView,
          sendReportBtn, serviceCampusLabel, serviceDescriptionLabel, serviceLabel,
          servicesRecyclerview, shareCurrentLocation, sharePictureLabel);
    }
    // getResourceName turns the int id back into its package:type/entry name, so the message shows
    // the entry name of the absent view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
