package com.ellenia.medicinexpress.model;

/**
 * What the checkout steps collect: user, patient, delivery and billing details, the coupon, the
 * OTP and the totals. It is saved and read back as Gson JSON in the preference
 * "pref_user_detail" (PrefHelper), so its parts are static nested classes with no-arg
 * constructors. Every String starts as "" so callers can read lengths without a null check.
 */
public class CheckoutInfo {

    public CheckoutTotalsInfo checkoutTotalsInfo;

    /**
     * Copied from the cart: non-zero when the order needs a prescription.
     */
    public int prescriptionRequired;

    public String prescriptionId = "";

    private String couponCode = "";
    private String otp = "";

    private UserInfo userInfo = new UserInfo();
    private PatientInfo patientInfo = new PatientInfo();
    private DeliveryAddress deliveryAddress = new DeliveryAddress();
    private BillingAddress billingAddress = new BillingAddress();

    public CheckoutInfo() {
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public PatientInfo getPatientInfo() {
        return patientInfo;
    }

    public DeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }

    public BillingAddress getBillingAddress() {
        return billingAddress;
    }

    /**
     * The person who places the order.
     */
    public static class UserInfo {
        private String firstName = "";
        private String lastName = "";
        private String contactNumber = "";
        private String email = "";
        private String corporateEmail = "";
        private String referralCode = "";
        private boolean isCorporateAvailing;
        private boolean isUserLoggedIn;
        /**
         * 1 when the corporate account pays the order (the OTP step answers this), else 0.
         */
        private int isCashless;

        public UserInfo() {
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getContactNumber() {
            return contactNumber;
        }

        public void setContactNumber(String contactNumber) {
            this.contactNumber = contactNumber;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getCorporateEmail() {
            return corporateEmail;
        }

        public void setCorporateEmail(String corporateEmail) {
            this.corporateEmail = corporateEmail;
        }

        public String getReferralCode() {
            return referralCode;
        }

        public void setReferralCode(String referralCode) {
            this.referralCode = referralCode;
        }

        public boolean isCorporateAvailing() {
            return isCorporateAvailing;
        }

        public void setIsCorporateAvailing(boolean isCorporateAvailing) {
            this.isCorporateAvailing = isCorporateAvailing;
        }

        public boolean isUserLoggedIn() {
            return isUserLoggedIn;
        }

        public void setIsUserLoggedIn(boolean isUserLoggedIn) {
            this.isUserLoggedIn = isUserLoggedIn;
        }

        public void setIsCashless(int isCashless) {
            this.isCashless = isCashless;
        }
    }

    /**
     * The patient the prescription is for. Filled only when the cart needs a prescription.
     */
    public static class PatientInfo {
        private String patientName = "";
        private String doctorName = "";
        /**
         * The relation's id as the server knows it; relationValue is its display text.
         */
        private String relation = "";
        private String relationValue = "";
        private String prescriptionContactNumber = "";
        private String patientEmail = "";
        /**
         * Epoch seconds.
         */
        private long prescriptionDate;

        public PatientInfo() {
        }

        public String getPatientName() {
            return patientName;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getRelation() {
            return relation;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public String getRelationValue() {
            return relationValue;
        }

        public void setRelationValue(String relationValue) {
            this.relationValue = relationValue;
        }

        public String getPrescriptionContactNumber() {
            return prescriptionContactNumber;
        }

        public void setPrescriptionContactNumber(String prescriptionContactNumber) {
            this.prescriptionContactNumber = prescriptionContactNumber;
        }

        public String getPatientEmail() {
            return patientEmail;
        }

        public void setPatientEmail(String patientEmail) {
            this.patientEmail = patientEmail;
        }

        public long getPrescriptionDate() {
            return prescriptionDate;
        }

        public void setPrescriptionDate(long prescriptionDate) {
            this.prescriptionDate = prescriptionDate;
        }
    }

    /**
     * The name and address lines that the delivery and billing addresses share. state is the
     * state's code, stateValue its display name.
     */
    public static class Address {
        private String firstName = "";
        private String lastName = "";
        private String line1 = "";
        private String line2 = "";
        private String city = "";
        private String state = "";
        private String stateValue = "";
        private String pincode = "";

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getLine1() {
            return line1;
        }

        public void setLine1(String line1) {
            this.line1 = line1;
        }

        public String getLine2() {
            return line2;
        }

        public void setLine2(String line2) {
            this.line2 = line2;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getStateValue() {
            return stateValue;
        }

        public void setStateValue(String stateValue) {
            this.stateValue = stateValue;
        }

        public String getPincode() {
            return pincode;
        }

        public void setPincode(String pincode) {
            this.pincode = pincode;
        }
    }

    /**
     * Where the order goes.
     */
    public static class DeliveryAddress extends Address {
        /**
         * The preferred delivery time as chosen (its display text). getDeliveryTimeValue and
         * getDeliveryTime both read this one value.
         */
        private String deliveryTime = "";

        public String getDeliveryTimeValue() {
            return deliveryTime;
        }

        public void setDeliveryTimeValue(String deliveryTime) {
            this.deliveryTime = deliveryTime;
        }

        public String getDeliveryTime() {
            return deliveryTime;
        }
    }

    /**
     * The billing address; when isSameToDeliveryAddress is set it holds a copy of the delivery
     * address.
     */
    public static class BillingAddress extends Address {
        private boolean isSameToDeliveryAddress;

        public boolean isSameToDeliveryAddress() {
            return isSameToDeliveryAddress;
        }

        public void setIsSameToDeliveryAddress(boolean isSameToDeliveryAddress) {
            this.isSameToDeliveryAddress = isSameToDeliveryAddress;
        }
    }
}
