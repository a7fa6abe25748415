// Stands in for com.quadevan.androidcontacts.contactgetter (a copy of AndroidContacts), an outside library which no registry serves.
package com.quadevan.androidcontacts.contactgetter.main.contactsGetter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber;
import com.quadevan.androidcontacts.contactgetter.main.FieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Reads the phone's contacts through ContactsContract. Needs READ_CONTACTS. */
public class ContactsGetterBuilder {
    private final Context context;
    private final Set<FieldType> fields = EnumSet.noneOf(FieldType.class);
    private boolean onlyWithPhones;

    public ContactsGetterBuilder(Context context) {
        this.context = context;
    }

    /** Leaves out contacts that have no phone number. */
    public ContactsGetterBuilder onlyWithPhones() {
        onlyWithPhones = true;
        return this;
    }

    public ContactsGetterBuilder addField(FieldType... types) {
        fields.addAll(Arrays.asList(types));
        return this;
    }

    /**
     * One new T (made with its no-arg constructor) per contact, ordered by display name, with the
     * display name and, when PHONE_NUMBERS was added, the phone numbers filled in.
     */
    public <T extends ContactData> List<T> buildList(Class<T> type) {
        ContentResolver resolver = context.getContentResolver();
        Map<Long, T> byId = new LinkedHashMap<>();
        String selection = onlyWithPhones ? ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1" : null;
        try (Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                selection, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                T contact = newInstance(type);
                contact.setCompositeName(cursor.getString(1));
                byId.put(cursor.getLong(0), contact);
            }
        }
        // In this stub only PHONE_NUMBERS adds data, and a NAME_DATA field fills nothing beyond
        // the display name; the AndroidContacts library fills the matching ContactData parts for
        // each field that is added.
        if (fields.contains(FieldType.PHONE_NUMBERS) && !byId.isEmpty()) {
            try (Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    T contact = byId.get(cursor.getLong(0));
                    String number = cursor.getString(1);
                    if (contact != null && number != null) {
                        contact.getPhoneList().add(new PhoneNumber(number));
                    }
                }
            }
        }
        return new ArrayList<>(byId.values());
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " needs a public no-arg constructor", e);
        }
    }
}
