/*
 * Keeps a list of non-null broadcast addresses and hands them out in turn. reset clears the list,
 * add skips nulls, and getIp returns the current address and then advances with wrap-around, or
 * returns null when the list is empty.
 */
package com.evlatra.cvr.task.home;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class BroadcastCandidates
{
    private List<InetAddress> ipList;

    /**
     * Position of the next address getIp returns.
     */
    private int index;

    public BroadcastCandidates()
    {
        this.ipList = new ArrayList<InetAddress>(2);
        this.index = 0;
    }

    public void reset()
    {
        ipList.clear();
    }

    public void add(InetAddress ip)
    {
        if (isValid(ip))
        {
            ipList.add(ip);
        }
    }

    public InetAddress getIp()
    {
        InetAddress address;

        if (ipList.isEmpty())
        {
            address = null;
        }
        else
        {
            address = ipList.get(index);
            useIpByTurns();
        }

        return address;
    }

    private void useIpByTurns()
    {
        ++index;
        // Wraps around the list; with three addresses the index runs 0, 1, 2, 0.
        index %= ipList.size();
    }

    private boolean isValid(InetAddress ip)
    {
        // Nulls are dropped, so the failed lookups of a caller never enter the rotation.
        if (ip == null)
        {
            return false;
        }

        return true;
    }
}
