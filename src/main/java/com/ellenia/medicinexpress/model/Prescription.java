/*
 * Maps a prescription record to and from JSON with Gson, each field tied by @SerializedName to a
 * snake_case key such as prescription_id.
 */
package com.ellenia.medicinexpress.model;

import com.google.gson.annotations.SerializedName;

public class Prescription {
	@SerializedName("prescription_id")
	public String prescriptionId = "";

	@SerializedName("patient_name")
	public String patientName = "";

	@SerializedName("doctor_name")
	public String doctorName = "";

	/**
	 * Because the initializers run, a key missing from the JSON leaves these longs at 0.
	 */
	@SerializedName("prescription_date")
	public long prescriptionDate = 0;

	@SerializedName("uploaded_date")
	public long uploadedDate = 0;

	@SerializedName("patient_email")
	public String patientEmail = "";

	@SerializedName("patient_phone")
	public String patientPhone = "";

	@SerializedName("image")
	public String image = "";

	@SerializedName("relation")
	public String relation = "";
	
	@SerializedName("relation_id")
	public String relationId = "";
}
