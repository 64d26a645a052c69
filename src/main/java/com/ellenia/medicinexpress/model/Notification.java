/*
 * Stores notifications in the local database through SugarRecord. Static helpers work over all
 * stored rows: removing expired ones, counting unread ones and marking a list as read. Sorting
 * uses compareTo, which orders rows by database id from highest to lowest.
 */
package com.ellenia.medicinexpress.model;

import com.ellenia.medicinexpress.utility.Util;
import com.orm.SugarRecord;

import java.util.Date;
import java.util.List;

public class Notification extends SugarRecord implements Comparable<Notification> {

    private static int MAX_NOTIFICATIONS_STORED = 10;

    public long serverId;
    public String shortMessage;
    public String longMessage;
    public long expiryDate;
    public String title;
    public String onClickAction;
    public boolean isRead;

    public String iconUrl;
    public String bannerUrl;

    public Notification(){
        super();
    }

    public static void deleteUnnecessaryNotifications() {
        List<Notification> notifications = Notification.listAll(Notification.class);
        Date today = new Date();
        for (Notification notification : notifications) {
            try {
                // A zero or negative expiryDate means the row is kept. A failure while converting
                // or deleting one row is printed, and the loop moves on to the next row.
                if (notification.expiryDate > 0 && Util.getDate(notification.expiryDate).before(today))
                    notification.delete();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static int getUnreadNotificationsCount(){
        List<Notification> notifications = Notification.listAll(Notification.class);
        int count = 0;
        for(Notification notification : notifications){
            if(!notification.isRead){
                count++;
            }
        }
        return count;
    }

    public static void markAllAsRead(List<Notification> notifications) {
        Notification notification;
        for (int i = 0; i < notifications.size(); i++) {
            notification = notifications.get(i);
            notification.isRead = true;
            // Each row is saved on its own, so marking a list causes one database write per
            // notification.
            notification.save();
        }
    }

    @Override
    public int compareTo(Notification o) {
        // The comparison is reversed, so rows with ids 5 and 9 sort as 9 then 5. getId must be
        // non-null for both rows.
        return o.getId().compareTo(this.getId());
    }
}
