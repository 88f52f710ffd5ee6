package com.galvonor.message.im.example;

import com.galvonor.message.im.InstantMessagingException;
import com.galvonor.message.im.TextMessage;
import com.galvonor.message.im.connection.MessageSender;
import com.galvonor.message.im.profile.ContactGroup;
import com.galvonor.message.im.profile.UserProfile;
import com.galvonor.message.im.server.MessageServer;
import com.galvonor.message.im.server.ProfileMessage;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Example of instant messaging: starts a server, registers and logs in two users, sends a text message from
 * one to the other and prints the logged clients.
 */
public class MessagingExample {

    /**
     * Runs the example.
     * 
     * @param args not used.
     * @throws InstantMessagingException if the server cannot start or a message cannot be sent.
     * @throws IOException if no free port is found.
     * @throws InterruptedException if interrupted while waiting for the server.
     */
    public static void main(String[] args) throws InstantMessagingException, IOException, InterruptedException {
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        MessageServer server = new MessageServer(port);
        server.startServer();
        System.out.println("server started on port " + port);

        String[] users = {"ann", "bob"};
        MessageSender[] senders = new MessageSender[users.length];
        for (int i = 0; i < users.length; i++) {
            // A persistent sender keeps its connection, so its user stays logged in on it.
            senders[i] = new MessageSender("localhost", port, true);
            UserProfile profile = new UserProfile(users[i], "secret-" + users[i], users[i].toUpperCase(), null, null);
            senders[i].sendMessage(new ProfileMessage(ProfileMessage.CREATE_USER, users[i], profile,
                    new ContactGroup("friends"), users[i], "server"));
            senders[i].sendMessage(new ProfileMessage(ProfileMessage.GET_PROFILE, users[i], profile, null, users[i],
                    "server"));
        }
        for (int i = 0; i < 100 && server.getLoggedClients().size() < users.length; i++) {
            Thread.sleep(50);
        }
        senders[0].sendMessage(new TextMessage("Hello, bob!", "ann", "bob"));
        System.out.println("ann sent \"Hello, bob!\" to bob");
        System.out.println("logged clients: " + server.getLoggedClients());
        server.stopServer();
        System.out.println("server stopped, logged clients: " + server.getLoggedClients());
    }
}
