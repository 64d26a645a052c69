/*
 * Plain record of a pincode with its branch id, fe_id, state and type.
 */
package com.ellenia.medicinexpress.model;

public class PincodeData {

    public String branch_id;
    public String fe_id;
    public String pincode;
    public String state;
    public String type;

}
