/*
 * Holds broadcast targets and hands them out in turns. Each get returns the entry at the cursor
 * and moves the cursor on, wrapping to the start, and get returns null while nothing has been
 * added.
 */
package com.evlatra.cvr.broadcast;

import java.util.ArrayList;
import java.util.List;

public class BroadcastCandidate {

    private List<BroadcastPortIp> list;

    private int index;

    public BroadcastCandidate() {

        list = new ArrayList<>();
        index = 0;
    }

    public void add(BroadcastPortIp broadcastPortIp) {
        list.add(broadcastPortIp);
    }

    public BroadcastPortIp get() {

        if (empty()) {
            return null;
        }

        return getByTurns();
    }

    public boolean exists() {
        return !empty();
    }

    private boolean empty() {
        return list.isEmpty();
    }

    private BroadcastPortIp getByTurns() {

        BroadcastPortIp port = list.get(index);
        // With three entries the cursor runs 0, 1, 2, 0; entries are only added, never removed, so
        // the modulo keeps the cursor in range.
        index = (index + 1) % list.size();
        return port;
    }
}
