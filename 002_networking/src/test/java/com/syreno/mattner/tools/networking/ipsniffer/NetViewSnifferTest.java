/*
 * Runs the host sniffer against the real machine. It drains the reported hosts until one is named
 * localhost, then expects that host's address to be the loopback address.
 */
package com.syreno.mattner.tools.networking.ipsniffer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class NetViewSnifferTest
{
    @Test
    void reportsTheHostsOfTheDirectoryQuery() throws Exception
    {
        BlockingQueue<InetAddress> sniffed = new LinkedBlockingQueue<>();

        NetViewSniffer.sniff(sniffed::add);

        InetAddress host;
        // Each poll waits up to 10 seconds. If nothing arrives, host becomes null and the test
        // fails on the assertion below.
        do
            host = sniffed.poll(10, TimeUnit.SECONDS);
        while (host != null && !host.getHostName().equals("localhost"));
        assertEquals("127.0.0.1", host.getHostAddress());
    }
}
