/*
 * Wraps one inflated schedule_parent_row layout in an object that holds typed references to the
 * views inside its CardView root. Both inflate methods build the view tree from the layout and
 * pass its root to bind(). bind() looks each required view up by id once, in a fixed order, and
 * stops at the first one that is absent. Only when every lookup succeeds does bind() call the
 * private constructor, so a finished binding never holds a null view. Callers then read the public
 * final fields instead of repeating findViewById on the row.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.subjectsenrollment.R;

/**
 * Instances come only from bind(), either directly or through inflate(), because the constructor
 * is private.
 */
public final class ScheduleParentRowBinding implements ViewBinding {
  /**
   * Returned by getRoot(); the public cardView field holds the same CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Barrier barrierBottom;

  /**
   * Not found by id: bind() casts the root view itself, so this and getRoot() are one object.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final MooText classType;

  @NonNull
  public final MooText classroomNumber;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ConstraintLayout constraintLayout4;

  @NonNull
  public final ConstraintLayout constraintLayout5;

  @NonNull
  public final ConstraintLayout constraintParentRow;

  @NonNull
  public final MooText currentSubjectStatus;

  @NonNull
  public final MooText endTime;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final MooText hours;

  @NonNull
  public final MooImage messageIcon;

  @NonNull
  public final MooImage mooImage;

  @NonNull
  public final MooImage mooImage2;

  @NonNull
  public final MooText notificationMessage;

  @NonNull
  public final MooText startTime;

  @NonNull
  public final MooImage statusIcon;

  @NonNull
  public final MooShape statusLine;

  @NonNull
  public final MooText subjectCode;

  @NonNull
  public final MooText subjectSection;

  @NonNull
  public final MooText subjectTitle;

  /**
   * Stores the references exactly as given; bind(), the only caller, has already checked each
   * looked-up view for null.
   */
  private ScheduleParentRowBinding(@NonNull CardView rootView, @NonNull Barrier barrierBottom,
      @NonNull CardView cardView, @NonNull MooText classType, @NonNull MooText classroomNumber,
      @NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2,
      @NonNull ConstraintLayout constraintLayout4, @NonNull ConstraintLayout constraintLayout5,
      @NonNull ConstraintLayout constraintParentRow, @NonNull MooText currentSubjectStatus,
      @NonNull MooText endTime, @NonNull Guideline guideline, @NonNull MooText hours,
      @NonNull MooImage messageIcon, @NonNull MooImage mooImage, @NonNull MooImage mooImage2,
      @NonNull MooText notificationMessage, @NonNull MooText startTime,
      @NonNull MooImage statusIcon, @NonNull MooShape statusLine, @NonNull MooText subjectCode,
      @NonNull MooText subjectSection, @NonNull MooText subjectTitle) {
    this.rootView = rootView;
    this.barrierBottom = barrierBottom;
    this.cardView = cardView;
    this.classType = classType;
    this.classroomNumber = classroomNumber;
    this.constraintLayout = constraintLayout;
    this.constraintLayout2 = constraintLayout2;
    this.constraintLayout4 = constraintLayout4;
    this.constraintLayout5 = constraintLayout5;
    this.constraintParentRow = constraintParentRow;
    this.currentSubjectStatus = currentSubjectStatus;
    this.endTime = endTime;
    this.guideline = guideline;
    this.hours = hours;
    this.messageIcon = messageIcon;
    this.mooImage = mooImage;
    this.mooImage2 = mooImage2;
    this.notificationMessage = notificationMessage;
    this.startTime = startTime;
    this.statusIcon = statusIcon;
    this.statusLine = statusLine;
    this.subjectCode = subjectCode;
    this.subjectSection = subjectSection;
    this.subjectTitle = subjectTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater cannot build LayoutParams from the root's layout_
   * attributes. The caller must set them, or let the container the row is later added to supply
   * its defaults.
   */
  @NonNull
  public static ScheduleParentRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleParentRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching LayoutParams. Attaching is
    // never left to the inflater, so root is always the layout's own CardView and not the parent,
    // and it can go straight to bind().
    View root = inflater.inflate(R.layout.schedule_parent_row, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree inflated from schedule_parent_row, including one being reused, as long
   * as its root is a CardView. findViewById searches the root and all its descendants.
   */
  @NonNull
  public static ScheduleParentRowBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id still in "id".
    int id;
    // The block ends in a return, so control leaves it early only through a break. The code after
    // it therefore runs only when a view is missing.
    missingId: {
      id = R.id.barrier_bottom;
      Barrier barrierBottom = rootView.findViewById(id);
      if (barrierBottom == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it never appears in a missing-id report. A root
      // that is not a CardView fails here with ClassCastException, but only after barrier_bottom
      // was found.
      CardView cardView = (CardView) rootView;

      id = R.id.class_type;
      MooText classType = rootView.findViewById(id);
      if (classType == null) {
        break missingId;
      }

      id = R.id.classroom_number;
      MooText classroomNumber = rootView.findViewById(id);
      if (classroomNumber == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = rootView.findViewById(id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.constraintLayout4;
      ConstraintLayout constraintLayout4 = rootView.findViewById(id);
      if (constraintLayout4 == null) {
        break missingId;
      }

      id = R.id.constraintLayout5;
      ConstraintLayout constraintLayout5 = rootView.findViewById(id);
      if (constraintLayout5 == null) {
        break missingId;
      }

      id = R.id.constraint_parent_row;
      ConstraintLayout constraintParentRow = rootView.findViewById(id);
      if (constraintParentRow == null) {
        break missingId;
      }

      id = R.id.current_subject_status;
      MooText currentSubjectStatus = rootView.findViewById(id);
      if (currentSubjectStatus == null) {
        break missingId;
      }

      id = R.id.end_time;
      MooText endTime = rootView.findViewById(id);
      if (endTime == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      // Checks run top to bottom. If both hours and subject_title were absent, the exception would
      // name hours only, because that break happens first.
      id = R.id.hours;
      MooText hours = rootView.findViewById(id);
      if (hours == null) {
        break missingId;
      }

      id = R.id.message_icon;
      MooImage messageIcon = rootView.findViewById(id);
      if (messageIcon == null) {
        break missingId;
      }

      id = R.id.mooImage;
      MooImage mooImage = rootView.findViewById(id);
      if (mooImage == null) {
        break missingId;
      }

      id = R.id.mooImage2;
      MooImage mooImage2 = rootView.findViewById(id);
      if (mooImage2 == null) {
        break missingId;
      }

      id = R.id.notification_message;
      MooText notificationMessage = rootView.findViewById(id);
      if (notificationMessage == null) {
        break missingId;
      }

      id = R.id.start_time;
      MooText startTime = rootView.findViewById(id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.status_icon;
      MooImage statusIcon = rootView.findViewById(id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.status_line;
      MooShape statusLine = rootView.findViewById(id);
      if (statusLine == null) {
        break missingId;
      }

      id = R.id.subject_code;
      MooText subjectCode = rootView.findViewById(id);
      if (subjectCode == null) {
        break missingId;
      }

      id = R.id.subject_section;
      MooText subjectSection = rootView.findViewById(id);
      if (subjectSection == null) {
        break missingId;
      }

      id = R.id.subject_title;
      MooText subjectTitle = rootView.findViewById(id);
      if (subjectTitle == null) {
        break missingId;
      }

      // The root is cast again for the private rootView field, so getRoot() and cardView return
      // the same instance.
      return new ScheduleParentRowBinding((CardView) rootView, barrierBottom, cardView, classType,
          classroomNumber, constraintLayout, constraintLayout2, constraintLayout4,
          constraintLayout5, constraintParentRow, currentSubjectStatus, endTime, guideline, hours,
          messageIcon, mooImage, mooImage2, notificationMessage, startTime, statusIcon, statusLine,
          subjectCode, subjectSection, subjectTitle);
    }
    // Turns the id left by the failing check back into its full resource name, of the form
    // package:id/entry, so the message names the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a row layout lacking status_line fails with a message ending in id/status_line,
    // and no binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
