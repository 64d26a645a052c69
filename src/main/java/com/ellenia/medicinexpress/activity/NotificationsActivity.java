/*
 * Shows the locally stored notifications in a RecyclerView, lets the user swipe rows away with a
 * Snackbar undo, and opens a notification's deep link when it is tapped. Each onResume reloads the
 * list from storage, rebuilds the adapter and swipe listener, marks everything read and posts
 * NotificationsUpdatedEvent. Rows whose expiryDate is 0 fetch their full content from the API in a
 * GetNotificationTask, which saves the result and redraws the row only if the holder still shows
 * it. The activity and its adapter hold the same list object, so removals in deleteNotification
 * are seen by the adapter.
 */
package com.ellenia.medicinexpress.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ellenia.medicinexpress.event.CartRefreshEvent;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.event.PincodeEvent;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.model.Notification;
import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.github.brnunes.swipeablerecyclerview.SwipeableRecyclerViewTouchListener;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.RetrofitError;

public class NotificationsActivity extends BaseActivity {

    @Bind(R.id.layoutRoot)
    View layoutRoot;
    @Bind(R.id.lvNotifications)
    RecyclerView lvNotifications;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;

    /**
     * Replaced by every loadNotifications call, around the list that call loaded.
     */
    private NotificationsAdapter adapter;
    private List<Notification> notifications;
    /**
     * Holds only the most recently swiped notification; any Snackbar's UNDO restores whatever this
     * field holds at that moment.
     */
    Notification lastDeletedNotification;
    /**
     * Kept so onResume can remove the previous listener before adding a new one; otherwise
     * listeners would pile up across resumes.
     */
    private SwipeableRecyclerViewTouchListener swipeTouchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        ButterKnife.bind(this);

        // Stays empty until onResume loads from storage.
        notifications = new ArrayList<>();
        setTitle(getString(R.string.title_activity_notifications));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadNotifications already attaches a fresh adapter; the swipe listener below is then
        // bound to the same RecyclerView.
        loadNotifications();
        lvNotifications.setLayoutManager(new LinearLayoutManager(this));
        lvNotifications.setAdapter(adapter);

        if (swipeTouchListener != null) {
            lvNotifications.removeOnItemTouchListener(swipeTouchListener);
        }
        swipeTouchListener =
                new SwipeableRecyclerViewTouchListener(lvNotifications,
                        new SwipeableRecyclerViewTouchListener.SwipeListener() {

                            @Override
                            public boolean canSwipe(int position) {
                                return true;
                            }

                            @Override
                            public void onDismissedBySwipeLeft(RecyclerView recyclerView, int[] reverseSortedPositions) {
                                // Positions arrive in descending order, so removing the higher
                                // index first keeps the lower ones valid: for [5, 2], row 5 is
                                // removed and index 2 still names the same item.
                                for (int position : reverseSortedPositions) {
                                    deleteNotification(position);
                                }
                            }

                            @Override
                            public void onDismissedBySwipeRight(RecyclerView recyclerView, int[] reverseSortedPositions) {
                                for (int position : reverseSortedPositions) {
                                    deleteNotification(position);
                                }
                            }
                        });
        lvNotifications.addOnItemTouchListener(swipeTouchListener);
        // Marks the freshly loaded list as read on every resume, then tells bus subscribers the
        // notification state changed.
        Notification.markAllAsRead(notifications);
        BusProvider.getInstance().post(new NotificationsUpdatedEvent());
        setTotalCartItem(PrefHelper.getCartTotalItems());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is brought forward with a new intent, listeners are notified again
        // without reloading the list.
        BusProvider.getInstance().post(new NotificationsUpdatedEvent());
    }

    private void deleteNotification(int position) {
        // Removing from the shared list updates the adapter's data. delete() then drops the row
        // from storage, and notifyDataSetChanged redraws every row.
        lastDeletedNotification = notifications.remove(position);
        lastDeletedNotification.delete();
        adapter.notifyDataSetChanged();
        Snackbar.make(layoutRoot, "Notification Deleted", Snackbar.LENGTH_LONG).setAction("UNDO", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastDeletedNotification != null) {
                    // Undo saves the object back and reloads the whole list, which re-sorts it,
                    // rebuilds the adapter and hides the empty text again.
                    lastDeletedNotification.save();
                    loadNotifications();
                }
            }
        }).show();
        // The empty text is only hidden again by loadNotifications, for example after an undo.
        if (notifications.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void loadNotifications() {
        // Replaces the list reference. A null or empty result shows the empty text, and only a
        // non-empty list is sorted, using Notification's own ordering.
        notifications = Notification.listAll(Notification.class);
        if (notifications == null || notifications.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
        }
        else{
            tvEmpty.setVisibility(View.GONE);
            Collections.sort(notifications);
        }
        // The adapter is built even for a null list; getItemCount then returns 0.
        adapter = new NotificationsAdapter(notifications);
        lvNotifications.setAdapter(adapter);
    }

    public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

        /**
         * The same list object the activity holds after loadNotifications, not a copy.
         */
        private List<Notification> notifications;

        public NotificationsAdapter(List<Notification> notifications) {
            this.notifications = notifications;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_notification_list_item, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(NotificationsAdapter.ViewHolder viewHolder, int i) {
            viewHolder.init(i);
        }

        @Override
        public int getItemCount() {
            return notifications == null ? 0 : notifications.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            Notification notification;
            ImageView ivIcon;
            ImageView ivBanner;
            ZigyTextView tvMessage;
            ProgressBar pbLoader;
            View layoutContent;

            public ViewHolder(View itemView) {
                super(itemView);
                ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
                ivBanner = (ImageView) itemView.findViewById(R.id.ivBanner);
                tvMessage = (ZigyTextView) itemView.findViewById(R.id.tvLongMessage);
                pbLoader = (ProgressBar) itemView.findViewById(R.id.pbLoader);
                layoutContent = itemView.findViewById(R.id.layoutContent);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, so it reflects deletions made since
                        // binding. The event is handled by onNotificationClickEvent below.
                        BusProvider.getInstance().post(new NotificationClickEvent(notifications.get(getAdapterPosition())));
                    }
                });
            }

            public void init(int position) {
                notification = notifications.get(position);
                updateUiValues(true, notification);
                // A zero expiryDate triggers a fetch. The loader is shown and the server copy is
                // requested by serverId while the locally stored values stay visible.
                if (notification.expiryDate == 0) {
                    pbLoader.setVisibility(View.VISIBLE);
                    layoutContent.setVisibility(View.VISIBLE);
                    new GetNotificationTask().execute(notification.serverId);
                }
            }

            /**
             * With success true, this draws the icon, message and banner. With false, it only
             * swaps the loader for the content and leaves the current values. Any exception is
             * printed and swallowed, so a drawing error never crashes the list.
             */
            public void updateUiValues(boolean success, Notification notification) {
                try {
                    if (success) {
                        Glide.with(NotificationsActivity.this)
                                .load(notification.iconUrl == null ? R.drawable.ic_large_notification
                                        : notification.iconUrl)
                                .placeholder(R.drawable.ic_large_notification)
                                .into(ivIcon);

                        // Fall back to the short message when there is no long message
                        tvMessage.setText(notification.longMessage == null? notification.shortMessage : notification.longMessage);

                        // Visibility is set in both branches because holders are recycled and may
                        // still show a previous row's banner state.
                        if (notification.bannerUrl == null) {
                            ivBanner.setVisibility(View.GONE);
                        } else {
                            ivBanner.setVisibility(View.VISIBLE);
                            Glide.with(NotificationsActivity.this).load(notification.bannerUrl).into(ivBanner);
                        }
                        layoutContent.setVisibility(View.VISIBLE);
                        pbLoader.setVisibility(View.GONE);
                    } else {
                        pbLoader.setVisibility(View.GONE);
                        layoutContent.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Fetches off the main thread; the result is shown only if the ViewHolder that started
             * it is still bound to the same row.
             */
            private class GetNotificationTask extends AsyncTask<Long, Void, Notification> {
                /**
                 * Initialised when init constructs the task, after notification is assigned, so
                 * this is the stored id of the row that started the fetch.
                 */
                private final Long rowId = notification.getId();

                @Override
                protected Notification doInBackground(Long... longs) {
                    Notification notification = null;
                    try {
                        GetNotificationResponse getNotificationResponse = ApiManager.getApiInterface().getNotification(new GetNotificationRequest(longs[0]));
                        // Only status 200 yields a notification; other statuses and a
                        // RetrofitError return null.
                        if (getNotificationResponse.status == 200) {
                            // The content gets the id of the row it was fetched for, so saving it
                            // updates that row.
                            getNotificationResponse.content.setId(rowId);
                            notification = getNotificationResponse.content;
                        }
                    } catch (RetrofitError e) {
                        e.printStackTrace();
                    }
                    return notification;
                }

                @Override
                protected void onPostExecute(Notification notification) {
                    super.onPostExecute(notification);
                    // A holder rebound to another row while the fetch ran holds a different id, so
                    // its UI is left alone. A fetched result is still saved either way, and a null
                    // rowId never counts as the same row.
                    boolean sameRow = rowId != null && rowId.equals(ViewHolder.this.notification.getId());
                    if (notification != null) {
                        notification.save();
                        if (sameRow) {
                            ViewHolder.this.notification = notification;
                        }
                    }
                    if (sameRow) {
                        // A failed fetch passes false here, which hides the loader.
                        updateUiValues(notification != null, notification);
                    }
                }
            }
        }
    }

    /**
     * Empty marker posted from onResume and onNewIntent.
     */
    public class NotificationsUpdatedEvent {
    }

    public class NotificationClickEvent {
        public Notification notification;

        public NotificationClickEvent(Notification notification) {
            this.notification = notification;
        }
    }

    /**
     * Request body for getNotification, carrying the notification's serverId.
     */
    public static class GetNotificationRequest {
        long id;

        public GetNotificationRequest(long id) {
            this.id = id;
        }
    }

    /**
     * doInBackground reads content only when status equals 200.
     */
    public static class GetNotificationResponse {
        int status;
        Notification content;
    }

    @Subscribe
    public void onNotificationClickEvent(NotificationClickEvent event) {
        Notification notification = event.notification;
        // A null or empty action is ignored. If handleDeeplinkAction returns null, nothing is
        // started.
        if (notification.onClickAction != null && notification.onClickAction.isEmpty() == false) {
            Intent i = Util.handleDeeplinkAction(this, notification.onClickAction);
            if (i != null) {
                startActivity(i);
            }
        }
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        // A login or logout refreshes the right-hand menu.
        updateRightMenu();
    }

    @Subscribe
    @Override
    public void onCartRefreshEvent(CartRefreshEvent event) {
        // Keeps the cart badge in step with the stored cart total.
        setTotalCartItem(PrefHelper.getCartTotalItems());
    }

    @Subscribe
    public void onPincodeEvent(PincodeEvent e) {
        // A change of hasFeIdChange sends the user to HomeCarouselActivity; any other pincode
        // change only refreshes the shown pincode.
        if (e.hasFeIdChange) {
            Intent in = new Intent(NotificationsActivity.this, HomeCarouselActivity.class);
            startActivity(in);
        } else {
            setPincode();
        }
    }
}
