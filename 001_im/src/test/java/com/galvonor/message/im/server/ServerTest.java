package com.galvonor.message.im.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.galvonor.message.im.ConnectionInitializationException;
import com.galvonor.message.im.ConnectionStateException;
import com.galvonor.message.im.Message;
import com.galvonor.message.im.MessageSendingException;
import com.galvonor.message.im.TextMessage;
import com.galvonor.message.im.connection.MessageSender;
import com.galvonor.message.im.profile.Contact;
import com.galvonor.message.im.profile.ContactGroup;
import com.galvonor.message.im.profile.UserProfile;
import com.galvonor.util.config.ConfigManager;

/**
 * Tests of the message sender, the message server and its start, and their error paths.
 */
public class ServerTest {

    /** A free port for the server of each test. */
    private int port;

    /** The server of each test. */
    private MessageServer server;

    /**
     * A client on a raw socket that writes and reads serialized messages.
     */
    private static class Client {
        /** The connection to the server. */
        final Socket socket;

        /** Writes to the server. */
        final ObjectOutputStream out;

        /** Reads from the server, made at the first read. */
        ObjectInputStream in;

        /** Connects to the server. */
        Client(int port) throws IOException {
            socket = new Socket("localhost", port);
            socket.setSoTimeout(5000);
            out = new ObjectOutputStream(socket.getOutputStream());
        }

        /** Sends a message. */
        void send(Message message) throws IOException {
            out.writeObject(message);
            out.flush();
        }

        /** Reads the next message from the server. */
        Object read() throws Exception {
            if (in == null) {
                in = new ObjectInputStream(socket.getInputStream());
            }
            return in.readObject();
        }
    }

    /**
     * Starts a server on a free port.
     */
    @Before
    public void startServer() throws Exception {
        ServerSocket probe = new ServerSocket(0);
        port = probe.getLocalPort();
        probe.close();
        server = new MessageServer(port);
        server.startServer();
    }

    /**
     * Stops the server.
     */
    @After
    public void stopServer() {
        server.stopServer();
    }

    /**
     * A registration message for a user with a password.
     */
    private static ProfileMessage create(String username, String password) {
        ContactGroup contacts = new ContactGroup(username);
        contacts.addContact(new Contact("friend of " + username));
        return new ProfileMessage(ProfileMessage.CREATE_USER, username,
                new UserProfile(username, password, username.toUpperCase(), null, null), contacts, username, "server");
    }

    /**
     * A log-in message for a user with a password.
     */
    private static ProfileMessage logIn(String username, String password) {
        return new ProfileMessage(ProfileMessage.GET_PROFILE, username, new UserProfile(username, password, null,
                null, null), null, username, "server");
    }

    /**
     * Waits until the logged clients are the given ones.
     */
    private void assertLogged(String[] usernames) throws InterruptedException {
        HashSet expected = new HashSet(Arrays.asList(usernames));
        for (int i = 0; i < 100 && !expected.equals(server.getLoggedClients()); i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, server.getLoggedClients());
    }

    /**
     * A sender delivers messages, opening a connection for each or keeping one open.
     */
    @Test
    public void senderDeliversMessages() throws Exception {
        Client ann = new Client(port);
        ann.send(create("ann", "pw"));
        ann.send(logIn("ann", "pw"));
        assertEquals("ANN", ((ProfileMessage) ann.read()).getProfile().getScreenName());

        new MessageSender("localhost", port, false).sendMessage(new TextMessage("once", "x", "ann"));
        assertEquals("once", ((TextMessage) ann.read()).getText());

        MessageSender persistent = new MessageSender("localhost", port, true);
        persistent.sendMessage(create("bob", "pw"));
        persistent.sendMessage(logIn("bob", "pw"));
        assertLogged(new String[] {"ann", "bob"});
        TextMessage again = new TextMessage("first", "bob", "ann");
        persistent.sendMessage(again);
        again.setText("second");
        persistent.sendMessage(again);
        assertEquals("first", ((TextMessage) ann.read()).getText());
        assertEquals("second", ((TextMessage) ann.read()).getText());
    }

    /**
     * Registration, log-in, text delivery, profile update, direct connection, log-off, removal, and a
     * closed connection logging its user out.
     */
    @Test
    public void serverProcessesMessages() throws Exception {
        Client ann = new Client(port);
        Client bob = new Client(port);
        ann.send(create("ann", "a"));
        bob.send(create("bob", "b"));
        ann.send(logIn("ann", "a"));
        bob.send(logIn("bob", "b"));
        ProfileMessage annProfile = (ProfileMessage) ann.read();
        assertEquals(ProfileMessage.GET_PROFILE, annProfile.getCommand());
        assertTrue(annProfile.getContacts().containsContact("friend of ann"));
        assertEquals("bob", ((ProfileMessage) bob.read()).getUsername());
        assertLogged(new String[] {"ann", "bob"});

        ann.send(new TextMessage("hi bob", "ann", Arrays.asList(new Object[] {"carl", "bob"})));
        TextMessage text = (TextMessage) bob.read();
        assertEquals("hi bob", text.getText());
        assertEquals("ann", text.getSender());

        UserProfile changed = new UserProfile("bob", "b", "Robert", null, null);
        bob.send(new ProfileMessage(ProfileMessage.UPDATE_PROFILE, "bob", changed, null, "bob", "server"));
        bob.send(logIn("bob", "b"));
        ProfileMessage updated = (ProfileMessage) bob.read();
        assertEquals("Robert", updated.getProfile().getScreenName());
        assertTrue("contacts kept", updated.getContacts().containsContact("friend of bob"));

        ann.send(new DirectConnectionMessage("bob", "ann", "server"));
        DirectConnectionMessage direct = (DirectConnectionMessage) ann.read();
        assertEquals(bob.socket.getLocalPort(), direct.getRemotePort());
        assertEquals(bob.socket.getLocalAddress().getHostAddress(), direct.getRemoteAddress());

        bob.send(new LogoffMessage("bob", "bob", "server"));
        assertLogged(new String[] {"ann"});
        ann.send(new DirectConnectionMessage("bob", "ann", "server"));
        assertEquals(0, ((DirectConnectionMessage) ann.read()).getRemotePort());

        ann.send(new ProfileMessage(ProfileMessage.REMOVE_USER, "bob", null, null, "ann", "server"));
        ann.socket.close();
        assertLogged(new String[0]);
        Client again = new Client(port);
        again.send(logIn("bob", "b"));
        again.send(new DirectConnectionMessage("ann", "bob", "server"));
        assertTrue("a removed user cannot log in", again.read() instanceof DirectConnectionMessage);
    }

    /**
     * A wrong password logs nobody in and gets no answer; stopping logs everybody out and the server
     * starts again.
     */
    @Test
    public void wrongPasswordStopAndStartAgain() throws Exception {
        Client ann = new Client(port);
        ann.send(create("ann", "a"));
        ann.send(logIn("ann", "wrong"));
        ann.send(new DirectConnectionMessage("ann", "ann", "server"));
        assertTrue(ann.read() instanceof DirectConnectionMessage);
        assertLogged(new String[0]);
        ann.send(logIn("ann", "a"));
        assertLogged(new String[] {"ann"});

        assertThrows(ConnectionStateException.class, () -> server.startServer());
        server.stopServer();
        assertFalse(server.isStarted());
        assertTrue(server.getLoggedClients().isEmpty());
        server.startServer();
        assertTrue(server.isStarted());
        new MessageSender("localhost", port, false).sendMessage(logIn("ann", "a"));
    }

    /**
     * A server built from its configuration file or from a namespace; a missing or broken
     * configuration, and a bad port.
     */
    @Test
    public void configuration() throws Exception {
        assertEquals(4321, new MessageServer().getPort());
        File file = File.createTempFile("server", ".properties");
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        writer.write("port=" + port + "\n");
        writer.close();
        ConfigManager.getInstance().add("test.server", file.getAbsolutePath(), ConfigManager.CONFIG_PROPERTIES_FORMAT);
        assertEquals(port, new MessageServer("test.server").getPort());

        File broken = File.createTempFile("broken", ".properties");
        broken.deleteOnExit();
        ConfigManager.getInstance().add("test.broken", broken.getAbsolutePath(), ConfigManager.CONFIG_PROPERTIES_FORMAT);
        assertThrows(MessageServerException.class, () -> new MessageServer("test.broken"));
        assertThrows(MessageServerException.class, () -> new MessageServer("test.missing"));
        assertThrows(NullPointerException.class, () -> new MessageServer((String) null));
        assertThrows(IllegalArgumentException.class, () -> new MessageServer(0));
        assertThrows(IllegalArgumentException.class, () -> new MessageServer(65536));
        assertThrows(ConnectionInitializationException.class, () -> new MessageServer(port).startServer());
    }

    /**
     * A message without recipients, a null message, a bad port or address, and a server that is down
     * (the exception carries the message).
     */
    @Test
    public void senderErrors() throws Exception {
        MessageSender sender = new MessageSender("localhost", port, true);
        TextMessage message = new TextMessage("lost");
        assertThrows(ConnectionStateException.class, () -> sender.sendMessage(message));
        assertThrows(NullPointerException.class, () -> sender.sendMessage(null));
        assertThrows(IllegalArgumentException.class, () -> new MessageSender("localhost", 0, true));
        assertThrows(IllegalArgumentException.class, () -> new MessageSender("localhost", 65536, true));
        assertThrows(NullPointerException.class, () -> new MessageSender(null, port, true));

        server.stopServer();
        message.addRecipient("bob");
        MessageSendingException e = assertThrows(MessageSendingException.class,
            () -> new MessageSender("localhost", port, false).sendMessage(message));
        assertTrue(e.getOutMessage() == message);
        assertTrue(e.getCause() instanceof IOException);
    }

    /**
     * The start builds the configured server, starts it and prints its port.
     */
    @Test
    public void startFromConfiguration() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            MessageServer.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("Message server listening on port 4321", printed.toString().trim());
        new MessageSender("localhost", 4321, false).sendMessage(create("zoe", "z"));
    }
}
