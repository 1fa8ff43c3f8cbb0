/*
 * Home commands with ids counted from 7001 in declaration order, and a name map built at class
 * load for string lookup.
 */
package com.evlatra.cvr.enumeration;

import java.util.EnumSet;
import java.util.HashMap;

public enum HomeCommand implements Command {
    GET_DEVICE, MOVIE_REC;

    private static final int REGION = 7001;
    private static final HashMap<String, HomeCommand> nameToValueMap = new HashMap<String, HomeCommand>();

    static {
        for (HomeCommand value : EnumSet.allOf(HomeCommand.class)) {
            nameToValueMap.put(value.name(), value);
        }
    }

    public static boolean contains(String command) {
        return nameToValueMap.containsKey(command);
    }

    /**
     * Null for an unknown name.
     */
    public static HomeCommand forName(String name) {
        return nameToValueMap.get(name);
    }

    @Override
    public int getId() {
        // GET_DEVICE yields 7001 and MOVIE_REC yields 7002.
        return REGION + ordinal();
    }
}
