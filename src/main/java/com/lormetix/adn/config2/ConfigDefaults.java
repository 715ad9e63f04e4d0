/*
 * Shared integer constants: the default cache age in milliseconds, on and off flag values, and
 * aliases that resolve to those same values.
 */
package com.lormetix.adn.config2;

public interface ConfigDefaults {
    /////////// Default Values
    public final static Integer CACHE_MAX_AGE_MS = 500;

    public final static Integer ON = 1;
    public final static Integer OFF = 0;
    public final static Integer NO_OP_INT = OFF;

    public final static Integer NO_OP_INT_ALIAS = NO_OP_INT;
    public final static Integer ON_ALIAS = ON;
    public final static Integer ON_ALIAS_2 = ON_ALIAS;
    /////////// end Values

}
