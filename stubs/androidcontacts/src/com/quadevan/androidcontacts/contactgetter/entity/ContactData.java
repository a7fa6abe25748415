// Stands in for com.quadevan.androidcontacts.contactgetter (a copy of AndroidContacts), an outside library which no registry serves.
package com.quadevan.androidcontacts.contactgetter.entity;

import java.util.ArrayList;
import java.util.List;

/** One contact from the phone's address book; open so apps can subclass it. */
public class ContactData {
    private String compositeName;
    private final List<PhoneNumber> phoneList = new ArrayList<>();

    public ContactData() {
    }

    /** The contact's display name. */
    public String getCompositeName() {
        return compositeName;
    }

    public void setCompositeName(String compositeName) {
        this.compositeName = compositeName;
    }

    /** The contact's numbers; buildList adds to this list. */
    public List<PhoneNumber> getPhoneList() {
        return phoneList;
    }
}
