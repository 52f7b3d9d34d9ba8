/*
 * Holds typed references to the views of the schedule_child_row layout, so callers can reach each
 * view without doing their own lookups. A caller either inflates the layout through one of the
 * inflate overloads, which end in bind, or passes an already inflated root straight to bind. bind
 * looks up all sixteen child views by id in a fixed order and builds an instance only when every
 * lookup succeeds. The first missing id aborts with a NullPointerException that names it. After
 * that, every public field is final and non-null, and getRoot hands back the ConstraintLayout the
 * lookups started from.
 */
package com.melralor.subjectsenrollment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.implementations.theme.MooShape;
import com.melralor.core.implementations.theme.MooText;
import com.melralor.core.ui.components.PaginationLayout;
import com.melralor.subjectsenrollment.R;

public final class ScheduleChildRowBinding implements ViewBinding {
  /**
   * The root of the inflated row. It is private and reachable only through getRoot, which is the
   * single accessor the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooText btnGoToSubjectDashViaLand;

  @NonNull
  public final ConstraintLayout eventMainLayout;

  @NonNull
  public final ConstraintLayout messageAlertMainLayout;

  @NonNull
  public final MooShape modality;

  @NonNull
  public final MooText moreDetail;

  @NonNull
  public final ConstraintLayout moreDetailLayout;

  @NonNull
  public final RecyclerView rvMessages;

  @NonNull
  public final RecyclerView rvMoreDetail;

  @NonNull
  public final RecyclerView rvSubjectEvent;

  @NonNull
  public final MooImage separator;

  @NonNull
  public final MooShape shape;

  @NonNull
  public final MooText topeDeHorrarioLabel;

  @NonNull
  public final ConstraintLayout topeDeHorrarioModule;

  @NonNull
  public final RecyclerView topeDeHorrarioRecyclerview;

  @NonNull
  public final PaginationLayout viewpagerPagerIndicatorMessage;

  @NonNull
  public final PaginationLayout viewpagerPagerIndicatorSubjectEvent;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found. The constructor itself only stores the references and checks nothing.
   */
  private ScheduleChildRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooText btnGoToSubjectDashViaLand, @NonNull ConstraintLayout eventMainLayout,
      @NonNull ConstraintLayout messageAlertMainLayout, @NonNull MooShape modality,
      @NonNull MooText moreDetail, @NonNull ConstraintLayout moreDetailLayout,
      @NonNull RecyclerView rvMessages, @NonNull RecyclerView rvMoreDetail,
      @NonNull RecyclerView rvSubjectEvent, @NonNull MooImage separator, @NonNull MooShape shape,
      @NonNull MooText topeDeHorrarioLabel, @NonNull ConstraintLayout topeDeHorrarioModule,
      @NonNull RecyclerView topeDeHorrarioRecyclerview,
      @NonNull PaginationLayout viewpagerPagerIndicatorMessage,
      @NonNull PaginationLayout viewpagerPagerIndicatorSubjectEvent) {
    this.rootView = rootView;
    this.btnGoToSubjectDashViaLand = btnGoToSubjectDashViaLand;
    this.eventMainLayout = eventMainLayout;
    this.messageAlertMainLayout = messageAlertMainLayout;
    this.modality = modality;
    this.moreDetail = moreDetail;
    this.moreDetailLayout = moreDetailLayout;
    this.rvMessages = rvMessages;
    this.rvMoreDetail = rvMoreDetail;
    this.rvSubjectEvent = rvSubjectEvent;
    this.separator = separator;
    this.shape = shape;
    this.topeDeHorrarioLabel = topeDeHorrarioLabel;
    this.topeDeHorrarioModule = topeDeHorrarioModule;
    this.topeDeHorrarioRecyclerview = topeDeHorrarioRecyclerview;
    this.viewpagerPagerIndicatorMessage = viewpagerPagerIndicatorMessage;
    this.viewpagerPagerIndicatorSubjectEvent = viewpagerPagerIndicatorSubjectEvent;
  }

  /**
   * Returns the view passed to bind. The cast to ConstraintLayout already happened in bind, so a
   * root of any other type never reaches this point.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is attached
   * nowhere. The caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static ScheduleChildRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleChildRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets the parent supply layout params, but the call
    // returns the row itself rather than the parent. That matters because bind below must receive
    // the row's root; attaching is done explicitly afterwards.
    View root = inflater.inflate(R.layout.schedule_child_row, parent, false);
    // parent may be null only when attachToParent is false. Passing true with a null parent fails
    // at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleChildRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id of the lookup in progress. A break out of this labeled block
    // therefore leaves id naming exactly the view that was not found.
    missingId: {
      id = R.id.btn_go_to_subject_dash_via_land;
      // findViewById searches rootView and all of its descendants, returning the first match or
      // null when no view has this id.
      MooText btnGoToSubjectDashViaLand = rootView.findViewById(id);
      if (btnGoToSubjectDashViaLand == null) {
        break missingId;
      }

      id = R.id.event_main_layout;
      ConstraintLayout eventMainLayout = rootView.findViewById(id);
      if (eventMainLayout == null) {
        break missingId;
      }

      id = R.id.message_alert_main_layout;
      ConstraintLayout messageAlertMainLayout = rootView.findViewById(id);
      if (messageAlertMainLayout == null) {
        break missingId;
      }

      id = R.id.modality;
      MooShape modality = rootView.findViewById(id);
      if (modality == null) {
        break missingId;
      }

      id = R.id.more_detail;
      MooText moreDetail = rootView.findViewById(id);
      if (moreDetail == null) {
        break missingId;
      }

      id = R.id.more_detail_layout;
      ConstraintLayout moreDetailLayout = rootView.findViewById(id);
      if (moreDetailLayout == null) {
        break missingId;
      }

      id = R.id.rv_messages;
      RecyclerView rvMessages = rootView.findViewById(id);
      if (rvMessages == null) {
        break missingId;
      }

      id = R.id.rv_more_detail;
      RecyclerView rvMoreDetail = rootView.findViewById(id);
      if (rvMoreDetail == null) {
        break missingId;
      }

      id = R.id.rv_subject_event;
      RecyclerView rvSubjectEvent = rootView.findViewById(id);
      if (rvSubjectEvent == null) {
        break missingId;
      }

      id = R.id.separator;
      MooImage separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.shape;
      MooShape shape = rootView.findViewById(id);
      if (shape == null) {
        break missingId;
      }

      id = R.id.topeDeHorrarioLabel;
      MooText topeDeHorrarioLabel = rootView.findViewById(id);
      if (topeDeHorrarioLabel == null) {
        break missingId;
      }

      id = R.id.topeDeHorrarioModule;
      ConstraintLayout topeDeHorrarioModule = rootView.findViewById(id);
      if (topeDeHorrarioModule == null) {
        break missingId;
      }

      id = R.id.topeDeHorrarioRecyclerview;
      RecyclerView topeDeHorrarioRecyclerview = rootView.findViewById(id);
      if (topeDeHorrarioRecyclerview == null) {
        break missingId;
      }

      id = R.id.viewpager_pager_indicator_message;
      PaginationLayout viewpagerPagerIndicatorMessage = rootView.findViewById(id);
      if (viewpagerPagerIndicatorMessage == null) {
        break missingId;
      }

      id = R.id.viewpager_pager_indicator_subject_event;
      PaginationLayout viewpagerPagerIndicatorSubjectEvent = rootView.findViewById(id);
      if (viewpagerPagerIndicatorSubjectEvent == null) {
        break missingId;
      }

      // The cast of rootView throws ClassCastException if bind was handed a root that is not a
      // ConstraintLayout. It runs only after all sixteen lookups have succeeded.
      return new ScheduleChildRowBinding((ConstraintLayout) rootView, btnGoToSubjectDashViaLand,
          eventMainLayout, messageAlertMainLayout, modality, moreDetail, moreDetailLayout,
          rvMessages, rvMoreDetail, rvSubjectEvent, separator, shape, topeDeHorrarioLabel,
          topeDeHorrarioModule, topeDeHorrarioRecyclerview, viewpagerPagerIndicatorMessage,
          viewpagerPagerIndicatorSubjectEvent);
    }
    // Reached only through a break. getResourceName turns the int id into its package:type/entry
    // form. For example, a missing modality view yields a message ending in id/modality, which is
    // far easier to trace than the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
