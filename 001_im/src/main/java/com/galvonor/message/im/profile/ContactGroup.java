package com.galvonor.message.im.profile;

import com.galvonor.message.im.MessagingObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Named group of contacts that may contain sub-groups.
 */
public class ContactGroup extends MessagingObject {

    /**
     * Collection of contacts.
     */
    public Collection contact = new TreeSet();

    /**
     * The group name.
     */
    private String groupName = null;

    /**
     * List of contacts.
     */
    private List contacts = new ArrayList();

    /**
     * List of the sub-groups this node has.
     */
    private List subGroups = new ArrayList();

    /**
     * The parameserized constructor that simply instantiates the contact group.
     * 
     * @param groupName the name of this contact group.
     */
    public ContactGroup(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Sets the groiup name.
     * 
     * @param groupName the group name.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Gets the group name.
     * 
     * @return the group name.
     */
    public String getGroupName() {
        // Unlike a contact name, a group name can change through setGroupName, so a name lookup in
        // a parent group depends on the current name.
        return groupName;
    }

    /**
     * Adds the specified contact to the group. The ownership over the contact
     * is transfered to the contact group and modifications of the contact over the group
     * would be pointless.
     * 
     * @param contact the new contact to add.
     */
    public void addContact(Contact contact) {
        contacts.add(contact);
    }

    /**
     * Removes the contact by the specified name.
     * If no such contact exists then nothing would be removed.
     * 
     * @param contactName the name of the contact to remove.
     * @return the removed contact.
     */
    public Contact removeContact(String contactName) {
        // Removal by name. When no contact has that name, nothing changes and no contact is
        // returned.
        Contact contact = getContact(contactName);
        contacts.remove(contact);
        return contact;
    }

    /**
     * Removes the specified contact by it's object instance.
     * If there is no matching contact among the existing ones
     * then nothing would be deleted.
     * 
     * @param contact the contact to be removed.
     */
    public void removeContact(Contact contact) {
        contacts.remove(contact);
    }

    /**
     * Checks if contact by the specified name is registered in the group.
     * 
     * @param contactName the name of the contact to look for.
     * @return true if the contact exists; otherwise, returns false.
     */
    public boolean containsContact(String contactName) {
        // Matches by name, so two separate Contact objects with the same name cannot be told apart
        // here. Use the Contact overload to check a specific instance.
        return getContact(contactName) != null;
    }

    /**
     * Checks if contact by the specified instance is registered in the group.
     * 
     * @param contact the instance to search.
     * @return true if the contact exists; otherwise, returns false.
     */
    public boolean containsContact(Contact contact) {
        // Neither Contact nor MessagingObject overrides equals, so a match here means the same
        // instance.
        return contacts.contains(contact);
    }

    /**
     * Get the contact by it's name.
     * 
     * @param contactName the name of the contact.
     * @return the requested contact.
     */
    public Contact getContact(String contactName) {
        // Contacts are kept in an ArrayList in insertion order until sortContacts reorders them.
        for (Iterator it = contacts.iterator(); it.hasNext();) {
            Contact contact = (Contact) it.next();
            if (contactName.equals(contact.getContactName())) {
                return contact;
            }
        }
        return null;
    }

    /**
     * Gets all of the contacts currently present in the group.
     * 
     * @return list of all contained Contact instances.
     */
    public List getAllContacts() {
        // Covers only this group's own contacts. Contacts inside sub-groups are reached through
        // getAllSubGroups.
        return new ArrayList(contacts);
    }

    /**
     * Clears all contacts from this group.
     */
    public void clearContacts() {
        contacts.clear();
    }

    /**
     * Adds another sub-group to this group as subordinate node. Note that this
     * action transfers the ownership over the sub-group to this group, so group
     * modification of the contact is discourage and is actually pointless.
     * 
     * @param group the sub-group that will be added to this group.
     */
    public void addSubGroup(ContactGroup group) {
        subGroups.add(group);
    }

    /**
     * Removes a sub-group from this group nodes by the group name. If no such group exist
     * then nothing would be removed.
     * 
     * @param groupName the name of the group to remove.
     * @return the removed group.
     */
    public ContactGroup removeSubGroup(String groupName) {
        // Removing a sub-group takes its whole subtree with it, so the contacts held there are no
        // longer reachable from this group.
        ContactGroup group = getSubGroup(groupName);
        subGroups.remove(group);
        return group;
    }

    /**
     * Removes a sub-group from this group nodes by the specified instance.
     * If there is no matching group among this group subordinated groups
     * then nothing would be removed.
     * If such group exists, it would be removed by name of its object instance.
     * 
     * @param group the group to remove.
     */
    public void removeSubGroup(ContactGroup group) {
        if (subGroups.contains(group)) {
            removeSubGroup(group.getGroupName());
        }
    }

    /**
     * Checks if a sub-group has been added to this contact group nodes given the group name.
     * 
     * @param groupName the name of the group to be checked.
     * @return true if the group with such name found; false otherwise.
     */
    public boolean containsSubGroup(String groupName) {
        // Matches by name. Two different group objects with the same name look alike here.
        return getSubGroup(groupName) != null;
    }

    /**
     * Checks if a sub-group has been added to this contact group nodes given the group specified.
     * 
     * @param group The group to search for.
     * @return true if the group with such object exists; false otherwise.
     */
    public boolean containsSubGroup(ContactGroup group) {
        // ContactGroup does not override equals, so this matches only the same instance.
        return subGroups.contains(group);
    }

    /**
     * Get the specific sub-group from this group nodes.
     * 
     * @param groupName the name of the requested sub-group.
     * @return the requested sub-group.
     */
    public ContactGroup getSubGroup(String groupName) {
        // Sub-groups nest, and each level holds its own list. Walk getAllSubGroups to reach groups
        // deeper down.
        for (Iterator it = subGroups.iterator(); it.hasNext();) {
            ContactGroup group = (ContactGroup) it.next();
            if (groupName.equals(group.getGroupName())) {
                return group;
            }
        }
        return null;
    }

    /**
     * Gets all of the sub-groups currently present in the group.
     * 
     * @return list of all contained ContactGroup instances.
     */
    public List getAllSubGroups() {
        // Sub-groups keep insertion order until sorted. sortSubGroups orders only this level,
        // while sortRecursive also reaches inside each sub-group.
        return new ArrayList(subGroups);
    }

    /**
     * Clears all sub-groups in this group nodes. After this call
     * the group would have no sub-groups, which means we cannot get
     * some of the existing contacts in sub-groups!
     */
    public void clearSubGroups() {
        subGroups.clear();
    }

    /**
     * Sorts the contacts within this group using the comparator provided.
     * NOTE: this is a destructive operation.
     * 
     * @param comparator the comparator to use for sorting the contacts.
     */
    public void sortContacts(ContactComparatorBase comparator) {
        Collections.sort(contacts, comparator);
    }

    /**
     * Sorts the sub-groups within this group using the comparator provided.
     * Each of the sub-groups would not be sortedin this operation.
     * NOTE: this is a destructive operation.
     * 
     * @param comparator the comparator to use for sorting the groups.
     */
    public void sortSubGroups(ContactComparatorBase comparator) {
        Collections.sort(subGroups, comparator);
    }

    /**
     * Sorts all items that are contained within the current group and
     * it's sub-groups. The operation generally implies that all items
     * would be sorted using the specified comparator.
     * NOTE: this is a destructive operation.
     * 
     * @param comparator the comparator to use for sorting the items both contacts and groups.
     */
    public void sortRecursive(ContactComparatorBase comparator) {
        sortContacts(comparator);
        sortSubGroups(comparator);
        for (Iterator it = subGroups.iterator(); it.hasNext();) {
            ((ContactGroup) it.next()).sortRecursive(comparator);
        }
    }
}
