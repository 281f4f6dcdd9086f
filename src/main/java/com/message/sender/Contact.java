/*
 * Holds one call-log entry's number, call type, date and duration as strings, set once in the
 * constructor and read through getters.
 */
package com.message.sender;

public class Contact {

    String number;

    /**
     * ContactAdapter picks the row icon by comparing this value to "OUTGOING", "INCOMING" or
     * "MISSED".
     */
    String callType;

    String date;

    String Duration;


    public Contact(String number, String callType, String date, String duration) {
        this.number = number;
        this.callType = callType;
        this.date = date;
        Duration = duration;
    }

    public String getNumber() {
        return number;
    }

    public String getCallType() {
        return callType;
    }

    public String getDate() {
        return date;
    }

    public String getDuration() {
        return Duration;
    }
}
