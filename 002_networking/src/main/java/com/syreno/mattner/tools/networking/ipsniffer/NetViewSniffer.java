/*
 * Runs a host-listing command, reads its whole standard output, cuts host names out of it and
 * resolves each name on its own thread, passing every resolved address to the listener. The
 * command is chosen once per class load from the operating system name.
 */
package com.syreno.mattner.tools.networking.ipsniffer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;

public class NetViewSniffer
{
    private static String os = System.getProperty("os.name").toLowerCase();
    private static String netViewCommand;

    static
    {
        netViewCommand = "dsquery computer -limit 0";

        // Only names containing "nux" switch to net view; every other system keeps the dsquery
        // command.
        if (os.contains("nux"))
            netViewCommand = "net view";
    }

    public static void sniff(ISniffListener listener) throws IOException
    {
        Process process = Runtime.getRuntime().exec(netViewCommand);

        try
        {
            read(process, listener);
        }
        finally
        {
            // Runs after read has drained the output, so the process is stopped whether parsing
            // finished or threw.
            process.destroy();
        }
    }

    private static void read(Process process, ISniffListener listener) throws IOException
    {
        InputStreamReader reader = new InputStreamReader(process.getInputStream());
        int c;
        String output = "";

        while (true)
            if ((c = reader.read()) == -1)
                break;
            else
                output += (char)c;

        // Each host follows a "=" and ends at the next ","
        String[] splits = output.split("=");

        // Index 0 is the text before the first "=", so it is skipped; for output CN=alpha,OU=x
        // this yields alpha and then x.
        for (int i = 1; i < splits.length; i++)
        {
            String address = splits[i].split(",")[0];

            if (!address.isEmpty())
            {
                try
                {
                    // Lookups run in parallel and may finish after sniff returns, so the listener
                    // can be called concurrently and late; names that fail to resolve are dropped
                    // silently.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            InetAddress inetAddress = null;

                            try
                            {
                                inetAddress = InetAddress.getByName(address);
                            }
                            catch (Exception e1) {}

                            if (inetAddress != null)
                                listener.onSniffed(inetAddress);
                        }
                    }.start();
                }
                catch (Exception e) {}
            }
        }
    }
}
