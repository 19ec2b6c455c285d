// Stand-in for the Espressif ESP-Touch library (not served): the outcome of one provisioning run.
package com.espressif.iot.esptouch;

public interface IEsptouchResult {

    /** True if a device answered. */
    boolean isSuc();

    /** True if the task was interrupted. */
    boolean isCancelled();
}
