/*
 * Public-field holder for loaded string data, a message and a cities flag.
 */
package com.ellenia.medicinexpress.event;

import java.util.List;

public class CitiesOrLocalitiesLoadedEvent {
    public List<String> data;
    public String message;
    public boolean isCitiesLoaded;
}
