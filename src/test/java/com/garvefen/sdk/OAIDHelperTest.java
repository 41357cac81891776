/*
 * Checks how OAIDHelper hands device ids to its listener and on which thread. Each delivery is
 * recorded as the id, an @, and whether it ran on the main looper.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bun.miitmdid.interfaces.IdSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OAIDHelperTest {
    private final List<String> ids = new ArrayList<>();
    private final OAIDHelper helper = new OAIDHelper(oaid -> ids.add(oaid + "@" + (Looper.myLooper() == Looper.getMainLooper())));

    /**
     * Minimal supplier that answers only isSupported and getOAID.
     */
    private static IdSupplier supplier(final boolean supported, final String oaid) {
        return new IdSupplier() {
            public boolean isSupported() { return supported; }
            public String getOAID() { return oaid; }
        };
    }

    @Test
    public void deviceWithoutTheNativeSdkGetsAnEmptyId() {
        helper.getDeviceIds(RuntimeEnvironment.getApplication());
        // Under Robolectric the native lookup finds nothing, yet the listener still runs once, on
        // the main thread.
        assertEquals("[@true]", ids.toString());
    }

    @Test
    public void suppliersIdIsHandedOnOnTheMainThread() throws Exception {
        helper.onSupport(supplier(false, "abc"));
        helper.onSupport(supplier(true, "00000000-0000-0000-0000-000000000000"));
        // Delivered from a separate thread, so the result appears only after the main looper is
        // idled below.
        Thread sdkThread = new Thread(() -> helper.onSupport(supplier(true, "a1b2-c3d4")));
        sdkThread.start();
        sdkThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        // The unsupported supplier and the all-zero id both arrive as empty ids, and only the real
        // id passes through. All three deliveries reach the listener on the main thread.
        assertEquals("[@true, @true, a1b2-c3d4@true]", ids.toString());
    }
}
