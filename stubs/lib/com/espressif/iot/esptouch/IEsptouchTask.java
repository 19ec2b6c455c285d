// Stand-in for the Espressif ESP-Touch library (not served): the provisioning task as callers hold it.
package com.espressif.iot.esptouch;

public interface IEsptouchTask {

    /** Blocks until a device answers, the wait runs out, or interrupt() is called. */
    IEsptouchResult executeForResult();

    void interrupt();
}
