package com.galvonor.message.im.profile;

import com.galvonor.message.im.MessagingObject;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         User profile structure. Currently this is simple data structure retaining such data about
 *         the user as password, screen name and email address.
 *         <p>
 *         Any attempt to change the username would be pointless and it must NOT be done.
 *     </p>
 *  Thread safety:
 *    This class is thread-safe.
 *    
 */
public class UserProfile extends MessagingObject {

    /**
     * A username for accessing the instant messaging service.
     */
    private String username = null;

    /**
     * The password to access the instant messaging service.
     */
    private String password = null;

    /**
     * The screen name for the instant messaging service.
     */
    private String screenName = null;

    /**
     * This repository keeps the email address of this user.
     */
    private String emailAddress = null;

    /**
     * In this repository we keep the visibility state of this profile.
     */
    private ProfileVisibility visibility = null;

    /**
     * Profile visibility. Represents the limitations applied to the user profile.
     */
    public ProfileVisibility profileVisibility;

    /**
     * Creates a new user profile for the given username.
     * 
     * @param username for username the profile should be instantiated.
     */
    public UserProfile(String username) {
        this.username = username;
    }

    /**
     * Creates a new user profile with the fields specified by the parameters.
     * This is the second constructor that is typically used while creating
     * new profile at client side.
     * 
     * @param username the prefered username.
     * @param password the prefered password.
     * @param screenName the prefered screen name.
     * @param emailAddress the user email address.
     * @param visibility the profile visibility structure.
     */
    public UserProfile(String username, String password, String screenName, String emailAddress,
            ProfileVisibility visibility) {
        this.username = username;
        this.password = password;
        this.screenName = screenName;
        this.emailAddress = emailAddress;
        this.visibility = visibility;
    }

    /**
     * Get the username for instant messaging service resgistration.
     * 
     * @return the username to use when accessing the service.
     */
    public String getUsername() {
        // The username has no setter and is fixed by the constructors. Profile and direct
        // connection messages refer to the profile through this name.
        return username;
    }

    /**
     * Sets a password for instant messaging service connection.
     * 
     * @param password the password to stored in the profile.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Get the password to use instant messaging service.
     * 
     * @return the password to use.
     */
    public String getPassword() {
        // A profile built from a username alone has no password until setPassword is called,
        // because the field starts null.
        return password;
    }

    /**
     * Sets a screen name for instant messaging service.
     * 
     * @param screenName the screen name of the profile.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Gets a screen name for instant messaging service.
     * 
     * @return the screen name of the profile.
     */
    public String getScreenName() {
        // The screen name is separate from the username. It can be changed freely, while the
        // username stays fixed.
        return screenName;
    }

    /**
     * Sets the new email address of the profile.
     * 
     * @param emailAddress the new email address.
     */
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * Gets a registered email address of this profile.
     * 
     * @return the stored email address.
     */
    public String getEmailAddress() {
        // The email address starts null for a profile created from a username alone.
        return emailAddress;
    }

    /**
     * Sets the profile visibility.
     * 
     * @param visibility the new visibility to set to the profile.
     */
    public void setVisibility(ProfileVisibility visibility) {
        this.visibility = visibility;
    }

    /**
     * Get the profile visibility.
     * 
     * @return the profile visibility.
     */
    public ProfileVisibility getVisibility() {
        // Visibility governs which operations this user may send and which messages the user may
        // receive. It starts null until it is given to the five-argument constructor or set
        // through setVisibility.
        return visibility;
    }
}
