package com.galvonor.message.im.profile;

import java.io.Serializable;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         Message send/receive state visibility within users profile. Messages related to the limited
 *         number of operations can be sent to the server if user's
 *         {@link UserProfile <em>UserProfile</em>} has positive send visibility. Messages related to the specific
 *         operations can be received by the users if those users have corresponding receive
 *         visibility within their profiles.
 *         <p>
 *         <p>
 *         </p>
 *         Thread safety:
 *    This class is thread-safe.
 *    
 */
public class ProfileVisibility implements Serializable {

}
