/*
 * Shows a cancelable dialog for choosing how documents are sorted, by document date or reminder
 * date and ascending or descending. The constructor inflates the dialog, binds its views, shows
 * it, and marks the option passed in as pressed. Tapping an option marks it, posts a
 * DocumentSortEvent with that option's code on the shared bus, and closes the dialog. The posted
 * codes match the constructor's switch, so opening the dialog again with the last posted code
 * highlights the same row.
 */
package com.ellenia.medicinexpress.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellenia.medicinexpress.event.DocumentSortEvent;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.pmhlc.zigy.R;

public class SortDocumentsDialog {

	private int sortOption;
	private Dialog dialog;

	@Bind(R.id.tvDocumentDateAscending)
	TextView tvDocumentDateAscending;
	@Bind(R.id.tvDocumentDateDescending)
	TextView tvDocumentDateDescending;
	@Bind(R.id.tvReminderDateAscending)
	TextView tvReminderDateAscending;
	@Bind(R.id.tvReminderDateDescending)
	TextView tvReminderDateDescending;

	public SortDocumentsDialog(Context context, int sortOption) {
		this.sortOption = sortOption;
		dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_sort_documents);
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// This bind must come before the switch below, because every highlight helper reads the
		// bound TextViews, and they are null until bind runs.
		ButterKnife.bind(this, dialog);
		dialog.show();
		// 1/2: document date asc/desc, 3/4: reminder date asc/desc, 0: none
		switch (sortOption) {

			// A code outside 0 to 4, for example 7, matches no case, so no row's pressed state is
			// changed.
			case 1:
				sortDocumentDateAscending();
				break;
			case 2:
				sortDocumentDateDescending();
				break;
			case 3:
				sortReminderDateAscending();
				break;
			case 4:
				sortReminderDateDescending();
				break;
			case 0:
				sortReminderDateNone();
				break;


		}
	}


	/**
	 * Each click handler runs in three steps: update the highlight, post the option's code, then
	 * dismiss. If a posted number changes, the matching case in the constructor must change too.
	 */
	@OnClick(R.id.tvDocumentDateAscending)
	public void sortDocumentDateAscendingClick() {
		sortDocumentDateAscending();
		BusProvider.getInstance().post(new DocumentSortEvent(1));
		dialog.dismiss();
	}

	@OnClick(R.id.tvDocumentDateDescending)
	public void sortDocumentDateDescendingClick() {
		sortDocumentDateDescending();
		BusProvider.getInstance().post(new DocumentSortEvent(2));
		dialog.dismiss();
	}

	@OnClick(R.id.tvReminderDateAscending)
	public void sortReminderDateAscendingClick() {
		sortReminderDateAscending();
		BusProvider.getInstance().post(new DocumentSortEvent(3));
		dialog.dismiss();
	}

	@OnClick(R.id.tvReminderDateDescending)
	public void sortReminderDateDescendingClick() {
		sortReminderDateDescending();
		BusProvider.getInstance().post(new DocumentSortEvent(4));
		dialog.dismiss();
	}


	/**
	 * Each highlight helper sets exactly one row pressed and clears the other three, so at most
	 * one option looks selected.
	 */
	private void sortDocumentDateAscending() {
		tvDocumentDateAscending.setPressed(true);
		tvDocumentDateDescending.setPressed(false);
		tvReminderDateAscending.setPressed(false);
		tvReminderDateDescending.setPressed(false);
	}

	private void sortDocumentDateDescending() {
		tvDocumentDateAscending.setPressed(false);
		tvDocumentDateDescending.setPressed(true);
		tvReminderDateAscending.setPressed(false);
		tvReminderDateDescending.setPressed(false);
	}


	private void sortReminderDateAscending() {
		tvDocumentDateAscending.setPressed(false);
		tvDocumentDateDescending.setPressed(false);
		tvReminderDateAscending.setPressed(true);
		tvReminderDateDescending.setPressed(false);
	}

	private void sortReminderDateDescending() {
		tvDocumentDateAscending.setPressed(false);
		tvDocumentDateDescending.setPressed(false);
		tvReminderDateAscending.setPressed(false);
		tvReminderDateDescending.setPressed(true);
	}

	/**
	 * Clears all four rows; the constructor uses this for code 0.
	 */
	private void sortReminderDateNone() {
		tvDocumentDateAscending.setPressed(false);
		tvDocumentDateDescending.setPressed(false);
		tvReminderDateAscending.setPressed(false);
		tvReminderDateDescending.setPressed(false);
	}


}
