package com.bytedance.ads.convert.hume.readapk;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bytedance.ads.convert.flat.binder.ServiceBinder;
import com.bytedance.ads.convert.flat.tail.ApkTail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The promotion channel read from APK files the test builds; ServiceBinder on Robolectric's bind-service shadow. */
@RunWith(RobolectricTestRunner.class)
public class HumeSDKTest {
    private static final String CHANNEL = "{\"hume_channel_id\":\"ch-77\"}";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // HumeSDK keeps static state, so it is reset before each test to read its own APK.
        HumeSDK.initialized = false;
        HumeSDK.extras = new String[3];
    }

    /**
     * A minimal zip with one entry and no comment, so its last 22 bytes are the
     * end-of-central-directory record.
     */
    private static byte[] zip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[64]);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** The zip with a signing block holding the pairs, laid before its central directory. */
    private static byte[] signed(int[] ids, String[] values, long badLength) throws Exception {
        byte[] zip = zip();
        ByteBuffer eocd = ByteBuffer.wrap(zip, zip.length - 22, 22).slice().order(ByteOrder.LITTLE_ENDIAN);
        // Offset 16 of the end record holds where the central directory starts.
        int cdOffset = eocd.getInt(16);
        ByteArrayOutputStream pairs = new ByteArrayOutputStream();
        for (int i = 0; i < ids.length; i++) {
            byte[] value = values[i].getBytes(StandardCharsets.UTF_8);
            // Each pair is an 8-byte length, a 4-byte id and the value; the length counts id and
            // value, e.g. 4 + 8 = 12 for "xxtailxx". A positive badLength replaces it to build a
            // broken block.
            ByteBuffer pair = ByteBuffer.allocate(12 + value.length).order(ByteOrder.LITTLE_ENDIAN);
            pair.putLong(badLength > 0 ? badLength : 4 + value.length).putInt(ids[i]).put(value);
            pairs.write(pair.array());
        }
        // The size excludes its own leading 8 bytes: pairs, trailing size (8) and the 16-byte
        // magic; one 20-byte pair gives 44, and the block is 52 bytes.
        long size = pairs.size() + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size).put(pairs.toByteArray()).putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The block sits before the central directory, so the recorded offset moves forward by the
        // block length.
        eocd.putInt(16, cdOffset + block.capacity());
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        apk.write(zip, 0, cdOffset);
        apk.write(block.array());
        apk.write(zip, cdOffset, zip.length - cdOffset);
        return apk.toByteArray();
    }

    private String channelOf(byte[] apk) throws Exception {
        File file = File.createTempFile("app", ".apk");
        file.deleteOnExit();
        Files.write(file.toPath(), apk);
        // getChannel is given the file named by sourceDir, here the APK just written.
        app.getApplicationInfo().sourceDir = file.getAbsolutePath();
        return HumeSDK.getChannel(app);
    }

    @Test
    public void channelComesFromTheSigningBlock() throws Exception {
        // The first pair carries the JSON channel; the second pair is expected to leave "tail" in
        // extras[2].
        assertEquals("ch-77", channelOf(signed(new int[]{-1721342362, 1903654776}, new String[]{CHANNEL, "xxtailxx"}, 0)));
        assertEquals("tail", HumeSDK.extras[2]);
    }

    @Test
    public void channelComesFromTheTailWhenTheBlockHasNone() throws Exception {
        byte[] data = CHANNEL.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        apk.write(zip());
        apk.write(data);
        // Tail layout: JSON bytes, their length as 2 little-endian bytes, then ApkTail.MAGIC; the
        // 27-byte JSON gives 0x1B, 0x00.
        apk.write(new byte[]{(byte) data.length, (byte) (data.length >> 8)});
        apk.write(ApkTail.MAGIC);
        assertEquals("ch-77", channelOf(apk.toByteArray()));
    }

    @Test
    public void noChannelInAPlainOrBrokenApk() throws Exception {
        // A zip without a signing block or tail yields an empty string, not null.
        assertEquals("", channelOf(zip()));
        // Puts HumeSDK back to its uninitialized state so the second APK is read from scratch.
        reset();
        // A pair length of 9999 runs past the block; this must give no channel rather than an
        // exception.
        assertEquals("", channelOf(signed(new int[]{-1721342362}, new String[]{CHANNEL}, 9999)));
    }

    @Test
    public void serviceBinderBindsConvertsInvokesAndUnbinds() throws Exception {
        ComponentName name = new ComponentName(app, "com.example.ChannelService");
        Binder binder = new Binder();
        // invoke returns this descriptor, so getting it back shows the call went through the bound
        // service.
        binder.attachInterface(null, "channel-service");
        shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
        assertEquals("channel-service", execute(app, name));
        // After a successful call the connection has been unbound exactly once.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        // An unbindable component must make execute return null instead of waiting.
        shadowOf(app).declareComponentUnbindable(name);
        assertNull(execute(app, name));

        // A binding answered with onNullBinding must also end the wait with null.
        Context nullBinding = new ContextWrapper(app) {
            @Override
            public boolean bindService(Intent service, ServiceConnection connection, int flags) {
                new Handler(Looper.getMainLooper()).post(() -> connection.onNullBinding(service.getComponent()));
                return true;
            }
        };
        assertNull(execute(nullBinding, name));
    }

    /** ServiceBinder waits for the connection, which arrives on the main looper: run it on another thread. */
    private String execute(Context context, ComponentName name) throws Exception {
        final ServiceBinder<IBinder, String> serviceBinder = new ServiceBinder<>(context, new Intent().setComponent(name),
                new ServiceBinder.BinderConverter<IBinder, String>() {
                    @Override
                    public IBinder toService(IBinder service) {
                        return service;
                    }

                    @Override
                    public String invoke(IBinder service) throws android.os.RemoteException {
                        return service.getInterfaceDescriptor();
                    }
                });
        final AtomicReference<String> result = new AtomicReference<>();
        Thread thread = new Thread(() -> result.set(serviceBinder.execute()));
        thread.start();
        // Idles the main looper in 20 ms steps for up to 5 s so the queued connection callbacks
        // get delivered.
        long deadline = System.currentTimeMillis() + 5000;
        while (thread.isAlive() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(20);
        }
        assertFalse("still waiting for the service", thread.isAlive());
        return result.get();
    }
}
