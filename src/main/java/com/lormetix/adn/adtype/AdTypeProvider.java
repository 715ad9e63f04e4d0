/*
 * Lets an object report an ad type as an int code.
 */
package com.lormetix.adn.adtype;

public interface AdTypeProvider {
    int getAdType();
}
