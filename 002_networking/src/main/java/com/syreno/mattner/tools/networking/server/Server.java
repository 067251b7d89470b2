/*
 * TCP server that accepts clients on a background thread, keeps them in a shared list and runs one
 * reading thread per client, reporting events through optional callbacks. start must be called
 * before any other method, since the socket, list and accept thread are created there. Writes are
 * serialized on the server instance, and the removal paths close a socket before dropping it from
 * the list.
 */
package com.syreno.mattner.tools.networking.server;

import com.syreno.mattner.tools.misc.TriConsumer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

@Data
public class Server
{
    @Getter(AccessLevel.NONE)
    private final ClientAcceptionHandler clientAcceptionHandler = new ClientAcceptionHandlerImpl();
    /**
     * Size of the fresh buffer each reading thread allocates per read; a change takes effect on
     * the next read.
     */
    private int inputBufferSize = 256;
    @Setter(AccessLevel.NONE)
    private ServerSocket serverSocket;
    @Setter(AccessLevel.NONE)
    private List<Socket> clientSockets;
    @Setter(AccessLevel.NONE)
    private ClientAcceptionThread clientAcceptionThread;
    /**
     * Receives the client, the number of bytes read and the buffer, whose bytes past that count
     * stay zero.
     */
    private TriConsumer<Socket, Integer, byte[]> onInput;
    private Consumer<Socket> onConnectionEstablished;
    private Runnable onClose;
    private boolean showMessages = false;
    private ReentrantLock writeLock = new ReentrantLock();

    public void start(int port) throws IOException
    {
        serverSocket = new ServerSocket(port);
        // Synchronized because the accept thread, the reading threads and the writers all change
        // it concurrently.
        clientSockets = Collections.synchronizedList(new ArrayList<>());
        clientAcceptionThread = new ClientAcceptionThread(this);

        clientAcceptionThread.start();
    }

    public void removeClient(@NonNull Socket clientSocket) throws IOException
    {
        clientSocket.close();

        clientSockets.remove(clientSocket);

        if (showMessages)
            System.out.println("Removed client id = " + System.identityHashCode(clientSocket));
    }

    /**
     * Called by a reading thread when its stream ends or fails; a close failure is only printed,
     * so the client is still removed.
     */
    public void handleLostClient(@NonNull Socket clientSocket)
    {
        try
        {
            clientSocket.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        if (showMessages)
            System.out.println("Lost client id = " + System.identityHashCode(clientSocket));

        clientSockets.remove(clientSocket);
    }

    public synchronized void writeBroadcast(@NonNull byte[] bytes)
    {
        // Iterate over a copy, writeToClient may remove closed clients
        for (Socket client : new ArrayList<>(clientSockets))
            writeToClient(client, bytes);
    }

    /**
     * A client that is already closed is removed instead of written to; write failures are printed
     * and leave the client in the list.
     */
    public synchronized void writeToClient(@NonNull Socket client, @NonNull byte[] bytes)
    {
        try
        {
            if (client.isClosed())
            {
                System.out.println("Connection to client " + System.identityHashCode(client) + " lost");

                this.removeClient(client);

                return;
            }

            client.getOutputStream().write(bytes);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Closing the server socket makes the pending accept fail and ends the accept thread; closing
     * each client makes its reader report a lost connection.
     */
    public void close()
    {
        if (onClose != null)
            onClose.run();

        try
        {
            clientSockets.forEach(socket ->
            {
                try
                {
                    socket.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            });

            serverSocket.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
