package com.galvonor.message.im;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         Base for all messages. Provides a common ancestor for all different types of
 *         messages. Also provides basic implementation of stories of the message remitent
 *         and addressees.
 * 
 *         Thread safety: 
 *        This class is not thread safe since it is supposed to represent a 
 *        typical data structure which can be manipulated by multiple threads. 
 *        When it is possible that these threads will interact on operations
 *        on the objects, it is the responsibility of the user to handle synchronization.
 */
public abstract class Message extends MessagingObject {

    /**
     * Name of the sender.
     */
    private Object sender = null;

    /**
     * Collection of message consignees.
     */
    private List recipients = new ArrayList();

    /**
     * Timestamp of when the message has been generated.
     */
    private Date timestamp = new Date();

    /**
     * Default protected constructor.
     */
    protected Message() {
    }

    /**
     * Returns the sender of the message.
     * 
     * @return the name of the sender.
     */
    public Object getSender() {
        // The sender is typed as Object, so any address form may be stored. The field starts null
        // until it is set.
        return sender;
    }

    /**
     * Sets the name of the sender.
     * 
     * @param sender the name of the sender.
     */
    public void setSender(Object sender) {
        this.sender = sender;
    }

    /**
     * Gets all of the message consignees.
     * 
     * @return all of the message consignees.
     */
    public List getAllRecipients() {
        // Recipients are kept in an ArrayList that starts empty, so the order of addition is kept
        // and the same addressee may be added twice.
        return new ArrayList(recipients);
    }

    /**
     * Add another addressee on the recipient list.
     */
    public void addRecipient(Object recipient) {
        recipients.add(recipient);
    }

    /**
     * Adds each addressee of the list on the recipient list, in the order of the list.
     * 
     * @param recipients the addressees to add.
     */
    protected void addAllRecipients(List recipients) {
        this.recipients.addAll(recipients);
    }

    /**
     * Removes an addressee from the recipient list.
     * 
     * @param recipient the addressee to remove.
     */
    public void removeRecipient(Object recipient) {
        recipients.remove(recipient);
    }

    /**
     * Checks if the provided addressee is present in the recipient listing.
     * 
     * @param recipient the addressee to check.
     * @return true if the recipient is present in the recipient listing; otherwise, false.
     */
    public boolean containsRecipient(Object recipient) {
        return recipients.contains(recipient);
    }

    /**
     * Clear the recipient listing.
     */
    public void clearRecipients() {
        recipients.clear();
    }

    /**
     * Retrieves the timestamp of the message creation.
     * 
     * @return the message stamp.
     */
    public Date getTimestamp() {
        // The field is filled from new Date() when the object is built, so a timestamp that was
        // never set means construction time, not sending time.
        return timestamp;
    }

    /**
     * Sets the message creation timestamp.
     * 
     * @param timestamp the message stamp.
     */
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
