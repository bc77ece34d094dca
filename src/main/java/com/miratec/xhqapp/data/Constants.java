package com.miratec.xhqapp.data;

public class Constants {
    /**
     * Team levels, indexed by the child position of the team group; the group has at most this
     * many children.
     */
    public static final int[] VALUE_LEVELS = {1, 2, 3};
}
