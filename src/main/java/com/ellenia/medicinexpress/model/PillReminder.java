/*
 * SugarRecord row for one pill reminder, with a long date and text and boolean settings.
 */
package com.ellenia.medicinexpress.model;

import com.orm.SugarRecord;

public class PillReminder extends SugarRecord {
    public long date;
    public String frequency;
    public String reminderFor;
    public String routine;
    public boolean isMute;
    public boolean isAfter;
}
