/*
 * Callback that receives each host address a sniffer resolves.
 */
package com.syreno.mattner.tools.networking.ipsniffer;

import java.net.InetAddress;

public interface ISniffListener
{
    public void onSniffed(InetAddress inetAddress);
}
