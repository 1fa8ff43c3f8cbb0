/*
 * Wraps a connection status, fixed at construction, in an AtomBoolean that value() reads.
 */
package com.evlatra.cvr.data;

public class Connection {


    private AtomBoolean status;


    public Connection(boolean status) {

        this.status = new AtomBoolean(status);
    }


    public boolean value() {

        return status.get();
    }


}
