/*
 * Declares one no-argument hook, specialHandle, that an implementer runs.
 */
package com.norteria.legendhouse.model.iapi;

public interface IFragemntSpecialHandle {
    void specialHandle();
}
