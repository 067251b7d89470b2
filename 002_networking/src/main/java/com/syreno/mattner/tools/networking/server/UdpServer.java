/*
 * Binds a UDP socket and starts a receive thread during construction, which calls the subclass's
 * onReceive for each datagram until a receive fails, which also happens after close.
 */
package com.syreno.mattner.tools.networking.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public abstract class UdpServer
{
    private DatagramSocket serverSocket;
    /**
     * Shared by every packet: a datagram longer than 1024 bytes is cut, and any data kept after
     * onReceive returns is overwritten by the next receive.
     */
    private byte[] receiveData = new byte[1024];
    private DatagramPacket receivePacket;

    public UdpServer(int port) throws SocketException
    {
        serverSocket = new DatagramSocket(port);

        new Thread()
        {
            @Override
            public void run()
            {
                while (true)
                {
                    try
                    {
                        receivePacket = new DatagramPacket(receiveData, receiveData.length);
                        serverSocket.receive(receivePacket);

                        onReceive(receivePacket);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }.start();
    }

    public void send(byte[] bytes, String ip, int port) throws IOException
    {
        // The ip string may be a literal address or a host name, which getByName resolves first.
        serverSocket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(ip), port));
    }

    public void close()
    {
        serverSocket.close();
    }

    public abstract void onReceive(DatagramPacket receivePacket);
}
