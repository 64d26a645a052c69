/*
 * Plain holder for the results of an IP address lookup: host, location, organisation and phone.
 */
package com.ellenia.medicinexpress.model;

public class IpInfo {
     public String ip;
     public String hostname;
     public String city;
     public String region;
     public String country;
     public String loc;
     public String org;
     public String phone;
 }
