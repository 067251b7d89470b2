/*
 * Hook invoked once per accepted socket to set up its handling.
 */
package com.syreno.mattner.tools.networking.server;

import java.net.Socket;

import lombok.NonNull;

public interface ClientAcceptionHandler
{
    void onClientAccepted(@NonNull Socket client, @NonNull Server server);
}
