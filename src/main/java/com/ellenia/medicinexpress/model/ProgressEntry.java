/*
 * A dated key, value and unit reading tied to a member, persisted through SugarRecord.
 */
package com.ellenia.medicinexpress.model;

import com.orm.SugarRecord;

public class ProgressEntry extends SugarRecord {

	public String key;
	public String value;
	public String unit;
	public long date;
	public Long memberId;

	public ProgressEntry() {

	}
}
