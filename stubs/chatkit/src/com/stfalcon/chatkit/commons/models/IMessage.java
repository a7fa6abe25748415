// Stand-in for the outside library com.stfalcon.chatkit (IMessage), which no Maven registry serves.
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

/** A chat message as the messages list shows it. */
public interface IMessage {
    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
