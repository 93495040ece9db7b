/*
 * Declares one no-argument callback, contro, that returns nothing.
 */
package com.norteria.legendhouse.model.iapi;

public interface Contro{

    void contro();

}
