/*
 * Browse commands with numeric ids counted from 6001 in declaration order, plus a name map filled
 * at class load for string lookup.
 */
package com.evlatra.cvr.enumeration;

import java.util.EnumSet;
import java.util.HashMap;

public enum BrowseCommand implements Command {
    GET_FILE_LIST, GET_FILE_INFO, GET_FILE_THUMB, DELETE_FILE;

    private static final int REGION = 6001;
    private static final HashMap<String, BrowseCommand> nameToValueMap = new HashMap<String, BrowseCommand>();

    static {
        for (BrowseCommand value : EnumSet.allOf(BrowseCommand.class)) {
            nameToValueMap.put(value.name(), value);
        }
    }

    public static boolean contains(String command) {
        return nameToValueMap.containsKey(command);
    }

    /**
     * Null for any unknown name.
     */
    public static BrowseCommand forName(String name) {
        return nameToValueMap.get(name);
    }

    @Override
    public int getId() {
        // GET_FILE_LIST gives 6001 and DELETE_FILE gives 6004.
        return REGION + ordinal();
    }
}
