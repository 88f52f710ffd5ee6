package com.galvonor.message.im.profile;

import java.util.Comparator;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         An object that implements the given behavior for the
 *         contact comaprison.
 *         Must provide a <code>compareContact</code> method that
 *         will be invoked when comparing contacts, and
 *         a <code>compareGroup</code> method that will be invoked
 *         when comparing contact groups.
 *         The sort methods of ContactGroup take an instance of this class.
 */
public class ContactComparatorBase implements Comparator {

    /**
     * Compares its two arguments for order.
     * 
     * @param obj1 the first object to be compared.
     * @param obj2 the second object to be compared.
     * 
     * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater
     *         than the second.
     */
    public int compare(Object obj1, Object obj2) {
        // ContactGroup sorting is given this object. Keep the usual sign rule: negative, zero or
        // positive as the first item is less than, equal to or greater than the second.
        if (obj1 instanceof Contact && obj2 instanceof Contact) {
            return compareContact((Contact) obj1, (Contact) obj2);
        }
        if (obj1 instanceof ContactGroup && obj2 instanceof ContactGroup) {
            return compareGroup((ContactGroup) obj1, (ContactGroup) obj2);
        }
        return 0;
    }

    /**
     * Compares the arguments.
     * 
     * @param contact1 the first argument.
     * @param contact2 the second argument.
     * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater
     *         than the second.
     */
    protected int compareContact(Contact contact1, Contact contact2) {
        // Subclasses override this to order contacts. The base returns 0, so every pair of
        // contacts compares equal.
        return 0;
    }

    /**
     * Compares its two arguments for order.
     * 
     * @param group1 the first argument.
     * @param group2 the second argument.
     * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater
     *         than the second.
     */
    protected int compareGroup(ContactGroup group1, ContactGroup group2) {
        // Subclasses override this to order groups. The base returns 0 for every pair of groups.
        return 0;
    }
}
