/*
 * Integration tests for the TCP and UDP servers over loopback with real client sockets. Before
 * each test a new server starts on a port found free by binding port 0, and every accepted
 * server-side socket is queued through the connection callback. After each test the server is
 * closed. Waits are bounded at 10 seconds, so a missing event fails the test instead of blocking
 * it.
 */
package com.syreno.mattner.tools.networking.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ServerTest
{
    private final Server server = new Server();
    /**
     * Server-side sockets in the order the server reported them as connected.
     */
    private final BlockingQueue<Socket> connected = new LinkedBlockingQueue<>();
    private int port;

    @BeforeEach
    void start() throws Exception
    {
        // Port 0 lets the system choose a free port. The socket is closed at once so the server
        // can bind that port.
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        server.setOnConnectionEstablished(connected::add);
        server.start(port);
    }

    @AfterEach
    void close()
    {
        server.close();
    }

    private Socket connect() throws Exception
    {
        Socket client = new Socket("127.0.0.1", port);
        // Bounds each blocking read on this client to 10 seconds.
        client.setSoTimeout(10_000);
        return client;
    }

    private static String read(Socket client, int length) throws Exception
    {
        return new String(client.getInputStream().readNBytes(length));
    }

    /**
     * Spins until the condition holds or 10 seconds pass, then asserts it. Server threads change
     * the client list asynchronously, so this is needed before depending on that list.
     */
    private static void await(BooleanSupplier condition)
    {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline)
            Thread.onSpinWait();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void answersOneClientAndBroadcastsToAll() throws Exception
    {
        BlockingQueue<String> inputs = new LinkedBlockingQueue<>();
        server.setOnInput((client, length, bytes) ->
        {
            // Only the first length bytes of the buffer belong to this input.
            inputs.add(new String(bytes, 0, length));
            server.writeToClient(client, "echo".getBytes());
        });
        try (Socket first = connect(); Socket second = connect())
        {
            // Both clients must be registered before the broadcast, or one of them could miss it.
            await(() -> server.getClientSockets().size() == 2);
            first.getOutputStream().write("hi".getBytes());

            assertEquals("hi", inputs.poll(10, TimeUnit.SECONDS));
            // readNBytes blocks until exactly 4 bytes arrive or the timeout fires.
            assertEquals("echo", read(first, 4));
            server.writeBroadcast("all".getBytes());
            assertEquals("all", read(first, 3));
            assertEquals("all", read(second, 3));
        }
    }

    @Test
    void dropsALostClientAndClosesEveryClientOnClose() throws Exception
    {
        CountDownLatch closed = new CountDownLatch(1);
        server.setOnClose(closed::countDown);
        try (Socket lost = connect(); Socket kept = connect())
        {
            // Taken as the server side of lost, because lost connects first.
            Socket lostOnServer = connected.poll(10, TimeUnit.SECONDS);
            await(() -> server.getClientSockets().size() == 2);
            lost.close();
            // The server is expected to drop a client whose peer has closed.
            await(() -> !server.getClientSockets().contains(lostOnServer));

            // Writing to a dropped client is expected neither to throw nor to add it back, so the
            // count stays at 1.
            server.writeToClient(lostOnServer, "late".getBytes());
            assertEquals(1, server.getClientSockets().size());

            server.close();
            // A count of zero right after close shows the close callback ran before close
            // returned.
            assertEquals(0, closed.getCount());
            // A read of -1 means end of stream: the server closed its side of the remaining
            // connection.
            assertEquals(-1, kept.getInputStream().read());
            assertTrue(server.getServerSocket().isClosed());
        }
    }

    @Test
    void udpServerReceivesWhatItSends() throws Exception
    {
        int udpPort;
        try (DatagramSocket free = new DatagramSocket(0))
        {
            udpPort = free.getLocalPort();
        }
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        UdpServer udpServer = new UdpServer(udpPort)
        {
            @Override
            public void onReceive(DatagramPacket receivePacket)
            {
                // The packet's buffer can be longer than the datagram, so getLength limits the
                // text to the received bytes.
                received.add(new String(receivePacket.getData(), 0, receivePacket.getLength()));
            }
        };

        // The server sends to its own port, so its own receive loop should get the datagram.
        udpServer.send("ping".getBytes(), "127.0.0.1", udpPort);

        assertEquals("ping", received.poll(10, TimeUnit.SECONDS));
    }
}
