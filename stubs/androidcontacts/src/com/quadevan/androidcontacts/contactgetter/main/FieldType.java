// Stands in for com.quadevan.androidcontacts.contactgetter (a copy of AndroidContacts), an outside library which no registry serves.
package com.quadevan.androidcontacts.contactgetter.main;

/** Which data ContactsGetterBuilder reads besides each contact's display name. */
public enum FieldType {
    PHONE_NUMBERS,
    /** The contact's name; the display name is read whether or not this is asked for. */
    NAME_DATA
}
