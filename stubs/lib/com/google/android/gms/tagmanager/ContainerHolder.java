// Stand-in for the Tag Manager ContainerHolder: keeps the container last read from the default container resource.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ContainerHolder {
    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }

    private final Context context;
    private final int resourceId;
    private volatile Container container = new Container(new JSONObject());
    private volatile Status status;
    private volatile String version = "";
    private volatile ContainerAvailableListener listener;

    ContainerHolder(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
        load();
    }

    public Container getContainer() {
        return container;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Reads the resource again into a new container (callbacks must be registered on it again) and
     * hands it to the listener. A failed read keeps the old container.
     */
    public void refresh() {
        load();
        ContainerAvailableListener l = listener;
        if (l != null && status.isSuccess()) {
            l.onContainerAvailable(this, version);
        }
    }

    public void setContainerAvailableListener(ContainerAvailableListener listener) {
        this.listener = listener;
    }

    /** The resource is UTF-8 JSON: {"version": "...", "values": {key: value, ...}}. */
    private synchronized void load() {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            JSONObject root = new JSONObject(new String(out.toByteArray(), "UTF-8"));
            container = new Container(root.getJSONObject("values"));
            version = root.optString("version", "");
            status = new Status(true);
        } catch (Exception e) {
            Log.w("TagManager", "Default container not read: " + e);
            status = new Status(false);
        }
    }
}
