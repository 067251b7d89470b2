/*
 * Starts the reading thread before the connection callback, so input callbacks can already run
 * while onConnectionEstablished is executing.
 */
package com.syreno.mattner.tools.networking.server;

import java.net.Socket;

import lombok.NonNull;

public class ClientAcceptionHandlerImpl implements ClientAcceptionHandler
{
    @Override
    public void onClientAccepted(@NonNull Socket client, @NonNull Server server)
    {
        new ServerInputReadingThread(client, server).start();

        if (server.getOnConnectionEstablished() != null)
            server.getOnConnectionEstablished().accept(client);
    }
}
