// Stand-in for the outside library com.stfalcon.chatkit (MessageContentType), which no Maven registry serves.
package com.stfalcon.chatkit.commons.models;

/** Marks a message class that may carry content other than text. */
public interface MessageContentType extends IMessage {
}
