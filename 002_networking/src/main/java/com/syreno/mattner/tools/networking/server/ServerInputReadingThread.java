/*
 * Reads one client's stream in a loop on its own thread, passing each chunk to the server's input
 * callback until the stream ends or a read fails, then hands the client to the server as lost.
 */
package com.syreno.mattner.tools.networking.server;

import java.beans.ConstructorProperties;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import lombok.Data;
import lombok.RequiredArgsConstructor;

@Data
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"client", "server"})))
public class ServerInputReadingThread extends Thread
{
    private final Socket client;
    private final Server server;
    private boolean end = false;
    private byte[] inputBuffer;

    @Override
    public void run()
    {
        while (!end && client.isConnected() && !client.isClosed())
            this.handleInput();
    }

    private void handleInput()
    {
        // A new array per read, so a buffer passed to the callback is not overwritten by the next
        // read.
        inputBuffer = new byte[server.getInputBufferSize()];

        int length = tryRead();

        if (length == -1)
        {
            server.handleLostClient(client);
            end = true;

            return;
        }

        if (server.getOnInput() != null)
            server.getOnInput().accept(client, length, inputBuffer);
    }

    private int tryRead()
    {
        try
        {
            return client.getInputStream().read(inputBuffer);
        }
        catch (SocketException e)
        {
            System.out.println("Lost connection to client: " + client.getInetAddress());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Both failure kinds map to -1, the same value read returns at end of stream.
        return -1;
    }
}
