// Stand-in for the Espressif ESP-Touch library (not served): instead of SmartConfig, one UDP datagram with the Wi-Fi credentials.
package com.espressif.iot.esptouch;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * executeForResult() sends {"ssid":..,"bssid":..,"pwd":..} (UTF-8 JSON) from a fresh UDP socket to
 * system properties zc.esptouch.host (default 255.255.255.255) : zc.esptouch.port (default 7001), then
 * waits on that socket up to zc.esptouch.timeout ms (default 10000) for any answer datagram.
 */
public class EsptouchTask implements IEsptouchTask {

    private final String apSsid;
    private final String apBssid;
    private final String apPassword;
    private DatagramSocket socket;
    private boolean interrupted;

    /**
     * isSsidHidden and context are ignored in this stub, while the ESP-Touch library uses
     * isSsidHidden in its SmartConfig run.
     */
    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, Context context) {
        this.apSsid = apSsid;
        this.apBssid = apBssid;
        this.apPassword = apPassword;
    }

    @Override
    public IEsptouchResult executeForResult() {
        DatagramSocket s;
        try {
            synchronized (this) {
                if (interrupted) {
                    return new Result(false, true);
                }
                socket = s = new DatagramSocket();
            }
            s.setBroadcast(true);
            byte[] data = new JSONObject().put("ssid", apSsid).put("bssid", apBssid).put("pwd", apPassword)
                    .toString().getBytes("UTF-8");
            InetAddress host = InetAddress.getByName(System.getProperty("zc.esptouch.host", "255.255.255.255"));
            int port = Integer.parseInt(System.getProperty("zc.esptouch.port", "7001"));
            s.send(new DatagramPacket(data, data.length, host, port));
            s.setSoTimeout(Integer.parseInt(System.getProperty("zc.esptouch.timeout", "10000")));
            byte[] buffer = new byte[1024];
            s.receive(new DatagramPacket(buffer, buffer.length));
            return new Result(true, false);
        } catch (IOException | JSONException e) {
            return new Result(false, isInterrupted());
        } finally {
            synchronized (this) {
                if (socket != null) {
                    socket.close();
                }
            }
        }
    }

    @Override
    public synchronized void interrupt() {
        interrupted = true;
        if (socket != null) {
            socket.close();
        }
    }

    private synchronized boolean isInterrupted() {
        return interrupted;
    }

    /**
     * This stub's result holds only the two flags; the library's result also reports the answering
     * device's BSSID and IP address.
     */
    private static class Result implements IEsptouchResult {
        private final boolean suc;
        private final boolean cancelled;

        Result(boolean suc, boolean cancelled) {
            this.suc = suc;
            this.cancelled = cancelled;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
