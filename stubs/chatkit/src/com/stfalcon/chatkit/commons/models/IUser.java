// Stand-in for the outside library com.stfalcon.chatkit (IUser), which no Maven registry serves.
package com.stfalcon.chatkit.commons.models;

/** The author of a message; getId() is compared with the adapter's sender id. */
public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
