package com.galvonor.message.im.profile;

import com.galvonor.message.im.MessagingObject;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         User contact information. Simple unit of information that represents the contact between
 *         two users. The method provides only few basic attributes.
 *     Thread safety:
 *    This class is thread-safe.
 *    
 */
public class Contact extends MessagingObject {

    /**
     * The name of this contact.
     */
    private String contactName = null;

    /**
     * Contact group of this contact.
     */
    private ContactGroup contacts;

    /**
     * The contact status.
     */
    private String status = null;

    /**
     * Constructs basic contact for the specified user.
     * The contact name (user name) is the major peace of information
     * and it would not be modiffied later on.
     * 
     * @param contactName the name of the contact.
     */
    public Contact(String contactName) {
        this.contactName = contactName;
    }

    /**
     * Constructs basic contact for the specified user.
     * The contact name (user name) is the major peace of information
     * and it would not be modiffied later on.
     * 
     * @param contactName the name of the contact.
     * @param status the status of this contact.
     */
    public Contact(String contactName, String status) {
        this.contactName = contactName;
        this.status = status;
    }

    /**
     * Gets the name of this contact.
     * 
     * @return the name of this contact.
     */
    public String getContactName() {
        // The name is set only by the constructors and has no setter, so it serves as a fixed
        // identity. ContactGroup looks contacts up by this name.
        return contactName;
    }

    /**
     * Sets the contact status to the provided one.
     * 
     * @param status the status of this contact.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Get the status of this contact.
     * 
     * @return the status of this contact.
     */
    public String getStatus() {
        // Status is a free-form string that can change at any time through setStatus. It starts
        // null.
        return status;
    }
}
