/*
 * Binds the schedule_data_cell layout, whose root is a CardView, to one final field per view, so
 * cell code can set text and icons directly. The inflate overloads create the layout and pass its
 * root to bind, and bind can also be called on a root inflated elsewhere. bind looks up eleven
 * views by id and treats the root itself as a twelfth, borderCardview, so that field and getRoot
 * refer to the same object. A missing id ends the lookups with a NullPointerException naming it,
 * and a partly filled binding is never returned.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.subjectsenrollment.R;

public final class ScheduleDataCellBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The same object as rootView. It is obtained by casting the root, not by an id lookup.
   */
  @NonNull
  public final CardView borderCardview;

  /**
   * Found through the cardView id, unlike borderCardview, which is the root itself.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final MooShape divider;

  @NonNull
  public final MooImage eventMessagesIcon;

  @NonNull
  public final ConstraintLayout iconContainer;

  @NonNull
  public final MooText location;

  @NonNull
  public final MooImage mainProfessorMessagesIcon;

  @NonNull
  public final CardView overlayView;

  @NonNull
  public final MooImage profMessagesIcon;

  @NonNull
  public final MooText section;

  @NonNull
  public final MooText subject;

  /**
   * Called only from bind. It copies references without checking them, so rootView and
   * borderCardview both receive the same root.
   */
  private ScheduleDataCellBinding(@NonNull CardView rootView, @NonNull CardView borderCardview,
      @NonNull CardView cardView, @NonNull ConstraintLayout constraint, @NonNull MooShape divider,
      @NonNull MooImage eventMessagesIcon, @NonNull ConstraintLayout iconContainer,
      @NonNull MooText location, @NonNull MooImage mainProfessorMessagesIcon,
      @NonNull CardView overlayView, @NonNull MooImage profMessagesIcon, @NonNull MooText section,
      @NonNull MooText subject) {
    this.rootView = rootView;
    this.borderCardview = borderCardview;
    this.cardView = cardView;
    this.constraint = constraint;
    this.divider = divider;
    this.eventMessagesIcon = eventMessagesIcon;
    this.iconContainer = iconContainer;
    this.location = location;
    this.mainProfessorMessagesIcon = mainProfessorMessagesIcon;
    this.overlayView = overlayView;
    this.profMessagesIcon = profMessagesIcon;
    this.section = section;
    this.subject = subject;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Uses no parent. The root is left unattached and has no container layout params until the
   * caller adds it somewhere.
   */
  @NonNull
  public static ScheduleDataCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleDataCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so that inflate returns the cell's own CardView rather than the
    // parent, which bind needs. Attaching happens separately below.
    View root = inflater.inflate(R.layout.schedule_data_cell, parent, false);
    // A true flag requires a non-null parent, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleDataCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress, so after a break it identifies the missing view for the
    // message below.
    missingId: {
      // This cast runs before any lookup. A root that is not a CardView therefore fails with
      // ClassCastException rather than with the missing-id message.
      CardView borderCardview = (CardView) rootView;

      id = R.id.cardView;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.constraint;
      ConstraintLayout constraint = rootView.findViewById(id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.divider;
      MooShape divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.event_messages_icon;
      MooImage eventMessagesIcon = rootView.findViewById(id);
      if (eventMessagesIcon == null) {
        break missingId;
      }

      id = R.id.iconContainer;
      ConstraintLayout iconContainer = rootView.findViewById(id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.location;
      MooText location = rootView.findViewById(id);
      if (location == null) {
        break missingId;
      }

      id = R.id.main_professor_messages_icon;
      MooImage mainProfessorMessagesIcon = rootView.findViewById(id);
      if (mainProfessorMessagesIcon == null) {
        break missingId;
      }

      id = R.id.overlay_view;
      CardView overlayView = rootView.findViewById(id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.prof_messages_icon;
      MooImage profMessagesIcon = rootView.findViewById(id);
      if (profMessagesIcon == null) {
        break missingId;
      }

      id = R.id.section;
      MooText section = rootView.findViewById(id);
      if (section == null) {
        break missingId;
      }

      id = R.id.subject;
      MooText subject = rootView.findViewById(id);
      if (subject == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as borderCardview.
      return new ScheduleDataCellBinding((CardView) rootView, borderCardview, cardView, constraint,
          divider, eventMessagesIcon, iconContainer, location, mainProfessorMessagesIcon,
          overlayView, profMessagesIcon, section, subject);
    }
    // Runs only after a break. For example, if location is absent, the first five lookups pass, id
    // holds R.id.location, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
