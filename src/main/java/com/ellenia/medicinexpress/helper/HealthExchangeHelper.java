/*
 * Declares an empty helper class with no fields or methods.
 */
package com.ellenia.medicinexpress.helper;

public class HealthExchangeHelper {
}
