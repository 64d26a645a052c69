/*
 * Binds the views of the add-reminder screen to the activity's fields and wires its three click
 * handlers: tapping a list row, tapping the reminder time field and pressing the set-reminder
 * button. bind looks up each view by id in source, casts it to the field's type and stores it on
 * target. unbind later clears the same fields, so bind must run first.
 */
package com.ellenia.medicinexpress.healthexchange.pillreminder;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pmhlc.zigy.R;

public class AddPillReminderActivity$$ViewBinder<T extends com.ellenia.medicinexpress.healthexchange.pillreminder.AddPillReminderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // layoutRoot is declared as a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.layoutRoot, "field 'layoutRoot'");
    target.layoutRoot = view;
    // The description names both the field and the method, because this one view is stored in a
    // field and also used as the item-click source.
    view = finder.findRequiredView(source, R.id.lvReminderEvent, "field 'lvReminderEvent' and method 'onItemClick'");
    target.lvReminderEvent = finder.castView(view, R.id.lvReminderEvent, "field 'lvReminderEvent'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3
        ) {
          // Only the clicked position is passed on; the parent view, row view and row id are
          // dropped.
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.tvEventName, "field 'tvEventName'");
    target.tvEventName = finder.castView(view, R.id.tvEventName, "field 'tvEventName'");
    view = finder.findRequiredView(source, R.id.layoutSetReminder, "field 'layoutSetReminder'");
    target.layoutSetReminder = finder.castView(view, R.id.layoutSetReminder, "field 'layoutSetReminder'");
    view = finder.findRequiredView(source, R.id.layoutList, "field 'layoutList'");
    target.layoutList = finder.castView(view, R.id.layoutList, "field 'layoutList'");
    view = finder.findRequiredView(source, R.id.tvSetReminderHeader, "field 'tvSetReminderHeader'");
    target.tvSetReminderHeader = finder.castView(view, R.id.tvSetReminderHeader, "field 'tvSetReminderHeader'");
    view = finder.findRequiredView(source, R.id.etReminderFor, "field 'etReminderFor'");
    target.etReminderFor = finder.castView(view, R.id.etReminderFor, "field 'etReminderFor'");
    view = finder.findRequiredView(source, R.id.etReminderTime, "field 'etReminderTime' and method 'onClickReminderTimePicker'");
    target.etReminderTime = finder.castView(view, R.id.etReminderTime, "field 'etReminderTime'");
    // Tapping the time field opens the picker through a debouncing listener, so rapid repeat taps
    // do not open it more than once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickReminderTimePicker();
        }
      });
    view = finder.findRequiredView(source, R.id.radioAfter, "field 'radioAfter'");
    target.radioAfter = finder.castView(view, R.id.radioAfter, "field 'radioAfter'");
    view = finder.findRequiredView(source, R.id.radioBefore, "field 'radioBefore'");
    target.radioBefore = finder.castView(view, R.id.radioBefore, "field 'radioBefore'");
    // The button is looked up only to attach its click handler and is not stored in a field, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btnSetReminder, "method 'setReminder'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.setReminder();
        }
      });
  }

  /**
   * Clears the view fields only; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.layoutRoot = null;
    target.lvReminderEvent = null;
    target.tvEventName = null;
    target.layoutSetReminder = null;
    target.layoutList = null;
    target.tvSetReminderHeader = null;
    target.etReminderFor = null;
    target.etReminderTime = null;
    target.radioAfter = null;
    target.radioBefore = null;
  }
}
