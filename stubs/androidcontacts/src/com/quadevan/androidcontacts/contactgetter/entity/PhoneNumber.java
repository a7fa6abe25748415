// Stands in for com.quadevan.androidcontacts.contactgetter (a copy of AndroidContacts), an outside library which no registry serves.
package com.quadevan.androidcontacts.contactgetter.entity;

/** One phone number of a contact, as stored in ContactsContract. */
public class PhoneNumber {
    private final String mainData;

    public PhoneNumber(String mainData) {
        this.mainData = mainData;
    }

    /** The number as the user typed it (e.g. "+98 912-345 6789"). */
    public String getMainData() {
        return mainData;
    }
}
