/*
 * A process-wide singleton. queueCheck creates the Volley queue kept in VLCApplication.queue, only
 * once and only after the application has set its instance. The connect flag is set by the
 * add-device screen and cleared by the disconnect and home receivers.
 */
package com.alririx.MAZDA.CCkit.cckit;

import com.android.volley.toolbox.Volley;

import org.videolan.libvlc.VLCApplication;

/**
 * Holds the app's request queue and whether a dash cam session is open.
 */
public class CCKit {
    private static final CCKit instance = new CCKit();
    private boolean connect = false;

    public static CCKit getInstance() {
        return instance;
    }

    public void queueCheck() {
        if (VLCApplication.queue == null) {
            VLCApplication.queue = Volley.newRequestQueue(VLCApplication.getInstance());
        }
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    public boolean isConnect() {
        return connect;
    }
}
