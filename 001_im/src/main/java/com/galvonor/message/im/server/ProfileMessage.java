package com.galvonor.message.im.server;

import com.galvonor.message.im.Message;
import com.galvonor.message.im.profile.ContactGroup;
import com.galvonor.message.im.profile.UserProfile;

import java.util.List;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         This message object is used by the profiling operations like registration,
 *         deregistration and profile update.
 */
public class ProfileMessage extends Message {

    /**
     * Command value representing the account creation.
     */
    public static final String CREATE_USER = "create_user";

    /**
     * Command value representing the user profile update.
     */
    public static final String UPDATE_PROFILE = "update_profile";

    /**
     * Command value representing the user account deletion.
     */
    public static final String REMOVE_USER = "remove_user";

    /**
     * Command value representing the request for the user profile.
     */
    public static final String GET_PROFILE = "get_profile";

    /**
     * The profiling command.
     */
    private String command = null;

    /**
     * The username of the user that the message is for.
     */
    private String username = null;

    /**
     * User profile repository that is being modified/retrieved.
     * For registration processes this object is the one that holds the new user
     * data that should be used to crate new profile.
     */
    private UserProfile profile = null;

    /**
     * The user grouping updating repository.
     */
    private ContactGroup contacts = null;

    /**
     * The constructor. Initializes the message with the given parameters.
     * 
     * @param command the profiling request command.
     * @param username the username of the user that the request is being made for.
     * @param profile the user profile object.
     * @param contacts the contacts to check in or to be updated.
     */
    public ProfileMessage(String command, String username, UserProfile profile, ContactGroup contacts) {
        this.command = command;
        this.username = username;
        this.profile = profile;
        this.contacts = contacts;
    }

    /**
     * Creates a new profile message.
     * 
     * @param command the profiling request command.
     * @param username the username of the user that the request is being made for.
     * @param profile the user profile object.
     * @param contacts the contacts to check in or to be updated.
     * @param sender the sender address.
     * @param recipient the recipient address.
     */
    public ProfileMessage(String command, String username, UserProfile profile, ContactGroup contacts,
            Object sender, Object recipient) {
        this(command, username, profile, contacts);
        setSender(sender);
        addRecipient(recipient);
    }

    /**
     * Creates a new profile message.
     * 
     * @param command the profiling request command.
     * @param username the username of the user that the request is being made for.
     * @param profile the user profile object.
     * @param contacts the contacts to check in or to be updated.
     * @param sender the sender address.
     * @param recipients the recipient addresses.
     */
    public ProfileMessage(String command, String username, UserProfile profile, ContactGroup contacts,
            Object sender, List recipients) {
        this(command, username, profile, contacts);
        setSender(sender);
        addAllRecipients(recipients);
    }

    /**
     * This method retrieves the profiling command that is associated with the
     * message. It actually holds one of profiling operation codes
     * according to which the message should be handled.
     * 
     * @return the profile command.
     */
    public String getCommand() {
        // The command is one of CREATE_USER, UPDATE_PROFILE, REMOVE_USER or GET_PROFILE. Compare
        // with equals, not ==, because a command built elsewhere is a different String object.
        return command;
    }

    /**
     * Sets the profile command to the provided one.
     * 
     * @param command the profile command.
     */
    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Get username of the user that the profile message belongs to.
     * 
     * @return the username of the user that the profile message belongs to.
     */
    public String getUsername() {
        // The username names the account being acted on. With CREATE_USER it is the new account,
        // and the profile carries that user's data.
        return username;
    }

    /**
     * Sets username of the user that the profile message belongs to.
     * 
     * @param username of the user that the profile message belongs to.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * This method retrieves the user profile associated with the message. This
     * is something either an object with modifications for some user profile, or object
     * with updated user profile data, including username and password.
     * 
     * @return the profile.
     */
    public UserProfile getProfile() {
        // For CREATE_USER this profile holds the data for the new account. For an update it
        // carries the changed or updated profile data.
        return profile;
    }

    /**
     * Sets the new user profile to the provided one.
     * 
     * @param profile the user profile.
     */
    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    /**
     * This method retrieves the contact grouping associated with the message. This is
     * something that could provide the resultant user contacting orginazation when
     * updateing or the current organization in case of requesting operation.
     * 
     * @return the contacts.
     */
    public ContactGroup getContacts() {
        // On an update these are the groups to store. On a request they are the user's current
        // groups. The field starts null.
        return contacts;
    }

    /**
     * Sets the new contacts grouping to the provided one.
     * 
     * @param contacts the contacts.
     */
    public void setContacts(ContactGroup contacts) {
        this.contacts = contacts;
    }
}
