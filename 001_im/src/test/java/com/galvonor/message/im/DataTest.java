/*
 * Checks the message, contact, profile, exception and connection-pool classes through their public
 * methods, mostly by asserting what each call returns or leaves behind. Three helpers support the
 * tests: ByName gives a real ordering to the comparator hooks, names flattens a sorted list into
 * one string so an order can be checked in a single assert, and travel round-trips an object
 * through Java serialization to check that state survives the trip. The pool test works on the
 * process-wide singleton, so it clears that first and leaves it empty at the end.
 */
package com.galvonor.message.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;

import org.junit.Test;

import com.galvonor.message.im.connection.ConnectionManager;
import com.galvonor.message.im.profile.Contact;
import com.galvonor.message.im.profile.ContactComparatorBase;
import com.galvonor.message.im.profile.ContactGroup;
import com.galvonor.message.im.profile.ProfileVisibility;
import com.galvonor.message.im.profile.UserProfile;
import com.galvonor.message.im.server.ProfileMessage;

/**
 * Tests of the data classes: messages, contacts, profiles and the connection pool, and the rules they rest on.
 */
public class DataTest {

    /**
     * Orders contacts and groups by name, the way a client sorts its list.
     */
    private static class ByName extends ContactComparatorBase {
        /**
         * Natural String order of contact names, so "cid ann bob" sorts to "ann bob cid".
         */
        protected int compareContact(Contact contact1, Contact contact2) {
            return contact1.getContactName().compareTo(contact2.getContactName());
        }

        /**
         * Same ordering for groups; the sort test relies on it to turn sub-groups "z a" into "a
         * z".
         */
        protected int compareGroup(ContactGroup group1, ContactGroup group2) {
            return group1.getGroupName().compareTo(group2.getGroupName());
        }
    }

    /**
     * The names of a list of contacts or groups, in order.
     */
    private static String names(java.util.List items) {
        // Joins names with a trailing space after each one, which the final trim removes.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            // Anything that is not a Contact is cast to ContactGroup, so only lists of those two
            // kinds can be passed.
            buffer.append(item instanceof Contact ? ((Contact) item).getContactName()
                    : ((ContactGroup) item).getGroupName()).append(' ');
        }
        // An empty list gives the empty string.
        return buffer.toString().trim();
    }

    /**
     * Serializes and reads back an object, as the client and the server do.
     */
    private static Object travel(Object object) throws IOException, ClassNotFoundException {
        // Serializes into memory only, so no socket is needed to test what survives transport.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        // Closing flushes the object stream, so the byte array holds the whole object before it is
        // read back.
        out.close();
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    /**
     * A text message keeps its text, sender, recipients in order, attributes and timestamp, also after
     * travelling serialized.
     */
    @Test
    public void textMessage() throws Exception {
        // The list holds "bob" twice, so the test can show that duplicate recipients are kept.
        TextMessage message = new TextMessage("hello", "ann", Arrays.asList(new Object[] {"bob", "cid", "bob"}));
        message.addRecipient("dan");
        message.removeRecipient("cid");
        // removeRecipient("cid") drops only "cid", and "dan" is appended after the original ones:
        // bob, bob, dan.
        assertEquals(Arrays.asList(new Object[] {"bob", "bob", "dan"}), message.getAllRecipients());
        assertTrue(message.containsRecipient("dan") && !message.containsRecipient("cid"));
        // setAttribute returns the previous value: null on the first set, then "happy" when it is
        // replaced by "calm".
        assertNull(message.setAttribute("mood", "happy"));
        assertEquals("happy", message.setAttribute("mood", "calm"));
        // A fixed Date rather than the current time, so the round-trip comparison is exact.
        Date when = new Date(1000);
        message.setTimestamp(when);

        TextMessage copy = (TextMessage) travel(message);
        assertEquals("hello", copy.getText());
        assertEquals("ann", copy.getSender());
        assertEquals(message.getAllRecipients(), copy.getAllRecipients());
        assertEquals("calm", copy.getAttribute("mood"));
        assertEquals(when, copy.getTimestamp());

        // Clearing the returned list leaves the message with its 3 recipients, so getAllRecipients
        // must hand out a copy.
        message.getAllRecipients().clear();
        assertEquals(3, message.getAllRecipients().size());
        assertEquals("calm", message.removeAttribute("mood"));
        message.setAttribute("a", "b");
        message.clearAttributes();
        assertTrue(message.getAllAttributes().isEmpty());
        message.clearRecipients();
        assertTrue(message.getAllRecipients().isEmpty());
        assertNull(new TextMessage().getText());
        // The cast to Object selects the single-recipient constructor instead of the list one, so
        // the result is a one-element list.
        assertEquals(Arrays.asList(new Object[] {"bob"}), new TextMessage("x", "ann", (Object) "bob").getAllRecipients());
        // Even the text-only constructor fills in a timestamp.
        assertTrue(new TextMessage("x").getTimestamp() != null);
    }

    /**
     * Contacts and sub-groups by name and by instance; a contact's status.
     */
    @Test
    public void contactGroupLookups() {
        ContactGroup friends = new ContactGroup("friends");
        Contact ann = new Contact("ann", "online");
        Contact otherAnn = new Contact("ann");
        friends.addContact(ann);
        assertTrue(friends.containsContact("ann") && friends.containsContact(ann));
        // containsContact(Contact) matches by instance: a second contact with the same name is not
        // found.
        assertFalse("by instance", friends.containsContact(otherAnn));
        // Removing the other instance must leave ann in the group, as the next assert shows.
        friends.removeContact(otherAnn);
        assertTrue(friends.getContact("ann") == ann);
        assertEquals("online", ann.getStatus());
        // The group holds the same Contact object, so a status change is visible through
        // getContact.
        ann.setStatus("away");
        assertEquals("away", friends.getContact("ann").getStatus());
        assertNull(friends.getContact("bob"));
        // Removing a name that is absent returns null and does not throw.
        assertNull(friends.removeContact("bob"));
        assertTrue(friends.removeContact("ann") == ann);
        assertTrue(friends.getAllContacts().isEmpty());
        friends.addContact(ann);
        friends.clearContacts();
        assertFalse(friends.containsContact("ann"));

        ContactGroup work = new ContactGroup("work");
        ContactGroup otherWork = new ContactGroup("work");
        friends.addSubGroup(work);
        assertTrue(friends.containsSubGroup("work") && friends.containsSubGroup(work));
        // Sub-groups follow the same rule: a separate group named "work" is not found by instance.
        assertFalse(friends.containsSubGroup(otherWork));
        friends.removeSubGroup(otherWork);
        assertTrue(friends.getSubGroup("work") == work);
        // Renaming after insertion changes name lookups: the group is found as "job" and no longer
        // as "work".
        work.setGroupName("job");
        assertFalse(friends.containsSubGroup("work"));
        assertTrue(friends.removeSubGroup("job") == work);
        friends.addSubGroup(work);
        friends.removeSubGroup(work);
        assertTrue(friends.getAllSubGroups().isEmpty());
        friends.addSubGroup(work);
        friends.clearSubGroups();
        assertNull(friends.getSubGroup("job"));
    }

    /**
     * A comparator subclass sorts contacts, sub-groups, and with sortRecursive the nested groups; the
     * base comparator keeps the order.
     */
    @Test
    public void sortingWithAComparatorSubclass() {
        ContactGroup root = new ContactGroup("root");
        ContactGroup nested = new ContactGroup("m");
        String[] contactNames = {"cid", "ann", "bob"};
        for (int i = 0; i < contactNames.length; i++) {
            root.addContact(new Contact(contactNames[i]));
            nested.addContact(new Contact(contactNames[i]));
        }
        ContactGroup deep = new ContactGroup("z");
        deep.addContact(new Contact("eve"));
        deep.addContact(new Contact("dan"));
        nested.addSubGroup(deep);
        nested.addSubGroup(new ContactGroup("a"));
        root.addSubGroup(new ContactGroup("y"));
        root.addSubGroup(nested);

        // The base comparator leaves the insertion order "cid ann bob" unchanged.
        root.sortContacts(new ContactComparatorBase());
        assertEquals("cid ann bob", names(root.getAllContacts()));
        root.sortContacts(new ByName());
        assertEquals("ann bob cid", names(root.getAllContacts()));
        // sortContacts sorts only this group; the nested group keeps "cid ann bob".
        assertEquals("cid ann bob", names(nested.getAllContacts()));
        root.sortSubGroups(new ByName());
        // The sub-groups "y" then "m" become "m y", while the nested group's "z a" is left alone.
        assertEquals("m y", names(root.getAllSubGroups()));
        assertEquals("z a", names(nested.getAllSubGroups()));

        // sortRecursive sorts contacts and sub-groups at every depth, down to the "deep" group
        // inside "m".
        root.sortRecursive(new ByName());
        assertEquals("ann bob cid", names(nested.getAllContacts()));
        assertEquals("a z", names(nested.getAllSubGroups()));
        assertEquals("dan eve", names(deep.getAllContacts()));
        // A contact compared with a group gives 0, so mixed items keep their relative order.
        assertEquals(0, new ByName().compare(new Contact("b"), new ContactGroup("a")));
    }

    /**
     * A user profile holds its data and travels serialized inside a profile message.
     */
    @Test
    public void userProfile() throws Exception {
        // Every field is filled in, so each getter on the deserialized copy can be checked.
        UserProfile profile = new UserProfile("ann", "secret", "Ann", "ann@example.org", new ProfileVisibility());
        profile.setScreenName("Annie");
        ContactGroup contacts = new ContactGroup("all");
        contacts.addContact(new Contact("bob"));
        // The profile and the contact group travel inside the ProfileMessage, and both come back
        // readable.
        ProfileMessage message = (ProfileMessage) travel(new ProfileMessage(ProfileMessage.CREATE_USER, "ann",
                profile, contacts, "ann", "server"));
        UserProfile copy = message.getProfile();
        assertEquals("ann", copy.getUsername());
        assertEquals("secret", copy.getPassword());
        assertEquals("Annie", copy.getScreenName());
        assertEquals("ann@example.org", copy.getEmailAddress());
        assertTrue(copy.getVisibility() != null);
        assertTrue(message.getContacts().containsContact("bob"));
        // The final constructor argument becomes the only recipient.
        assertEquals(Arrays.asList(new Object[] {"server"}), message.getAllRecipients());

        UserProfile bare = new UserProfile("bob");
        // The one-argument constructor leaves the password null until it is set.
        assertNull(bare.getPassword());
        bare.setPassword("pw");
        bare.setEmailAddress("bob@example.org");
        // A null visibility is accepted without an exception.
        bare.setVisibility(null);
        assertEquals("pw", bare.getPassword());
        assertEquals("bob@example.org", bare.getEmailAddress());
    }

    /**
     * The one shared pool: by name (a taken name refused), with generated keys that differ, lookups,
     * names, removal and clearing, and the NullPointerExceptions.
     */
    @Test
    public void connectionManager() throws Exception {
        ConnectionManager manager = ConnectionManager.getInstance();
        assertTrue(manager == ConnectionManager.getInstance());
        // The pool is a shared singleton, so entries from other tests are removed before counting.
        manager.clearConnections();
        Connection first = new Connection() { };
        Connection second = new Connection() { };
        assertTrue(manager.addConnection("main", first));
        // A name already taken is refused, and the first connection keeps the name.
        assertFalse(manager.addConnection("main", second));
        assertTrue(manager.getConnection("main") == first);
        // Adding without a name generates a key; adding the same connection twice gives two
        // different keys.
        String key1 = manager.addConnection(second);
        String key2 = manager.addConnection(second);
        assertFalse(key1.equals(key2));
        Set names = manager.getConnectionNames();
        // "main" plus the two generated keys make 3 names.
        assertEquals(3, names.size());
        assertTrue(names.contains("main") && names.contains(key1) && names.contains(key2));
        assertTrue(manager.containsConnection(key1));
        assertTrue(manager.removeConnection(key1));
        // A second removal of the same key returns false.
        assertFalse(manager.removeConnection(key1));
        assertNull(manager.getConnection(key1));
        manager.clearConnections();
        assertTrue(manager.getConnectionNames().isEmpty());

        // Null names, null connections and null keys are each rejected with a
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> manager.addConnection(null, first));
        assertThrows(NullPointerException.class, () -> manager.addConnection("x", null));
        assertThrows(NullPointerException.class, () -> manager.addConnection((Connection) null));
        assertThrows(NullPointerException.class, () -> manager.removeConnection(null));
        assertThrows(NullPointerException.class, () -> manager.containsConnection(null));
        assertThrows(NullPointerException.class, () -> manager.getConnection(null));
        // The failed calls must not have added anything to the pool.
        assertTrue(manager.getConnectionNames().isEmpty());
    }

    /**
     * An exception keeps its message and cause, and a sending failure the message it could not send.
     */
    @Test
    public void exceptionsKeepMessageAndCause() {
        IOException cause = new IOException("down");
        TextMessage message = new TextMessage("hi");
        // The message that could not be sent travels with the exception, next to the text and the
        // cause.
        MessageSendingException e = new MessageSendingException(message, "not sent", cause);
        assertEquals("not sent", e.getMessage());
        assertTrue(e.getCause() == cause);
        assertTrue(e.getOutMessage() == message);
        // The constructor without a cause also keeps the outgoing message.
        assertTrue(new MessageSendingException(message, "x").getOutMessage() == message);
        assertEquals("bad state", new ConnectionStateException("bad state").getMessage());
    }
}
