/*
 * Accept loop that runs on its own thread until the server socket closes or an accept fails,
 * registering each new client and passing it to the handler.
 */
package com.syreno.mattner.tools.networking.server;

import java.beans.ConstructorProperties;
import java.io.IOException;
import java.net.Socket;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties("server")))
public class ClientAcceptionThread extends Thread
{
    private final Server server;
    private final ClientAcceptionHandler clientAcceptionHandler = new ClientAcceptionHandlerImpl();

    @Override
    public void run()
    {
        while (!server.getServerSocket().isClosed())
        {
            Socket client = tryAccept();

            if (client == null) break;

            clientAcceptionHandler.onClientAccepted(client, server);
        }
    }

    private Socket tryAccept()
    {
        try
        {
            Socket client = server.getServerSocket().accept();

            // Added to the list before the handler runs, so broadcasts reach the client from the
            // start.
            server.getClientSockets().add(client);

            // Disables Nagle buffering so small writes go out at once.
            client.setTcpNoDelay(true);

            return client;
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
