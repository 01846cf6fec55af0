/*
 * Reads up to three strings embedded in the app's own APK and exposes one of them as a JSON extra
 * and a channel id. loadExtras runs lazily on the first getExtra or getChannel call. It looks the
 * strings up by id in the APK signing block, and if the first two are empty it reads the first one
 * from a trailer at the end of the file. getExtra returns the first non-empty of the first two
 * strings, and getChannel parses that string as a JSON object to pick out one key. The results
 * live in static state shared by all callers.
 */
package com.bytedance.ads.convert.hume.readapk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.bytedance.ads.convert.flat.error.SigningBlockException;
import com.bytedance.ads.convert.flat.signing.SigningBlockReader;
import com.bytedance.ads.convert.flat.tail.ApkTail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HumeSDK {

    /**
     * Slots are indexed like the ids in loadExtras; elements stay null until loadExtras fills
     * them, and the later checks treat null like an empty string.
     */
    public static String[] extras = new String[3];
    public static volatile boolean initialized = false;

    public static void loadExtras(Context context) {
        byte[][] bytes = null;

        // ids of the payload entries looked up in the APK signing block
        int[] ids = new int[] {-1721342362, 1903654775, 1903654776};
        String apkPath = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if(applicationInfo != null) {
                apkPath = applicationInfo.sourceDir;
            }
        } catch (Throwable e) {
        }
        // Without an APK path every slot is emptied, and the trailer fallback and trimming below
        // are skipped.
        if (TextUtils.isEmpty(apkPath)) {
            extras = new String[]{"", "", ""};
            return;
        }
        Map<Integer, ByteBuffer> payLoadMap = null;
        File apkFile = new File(apkPath);
        // Runs once; the loop only scopes the file handles, which are closed whether or not the
        // signing block is found.
        do {
            RandomAccessFile randomAccessFile = null;
            FileChannel apkChannel = null;
            try {
                randomAccessFile = new RandomAccessFile(apkFile, "r");
                apkChannel = randomAccessFile.getChannel();
                ByteBuffer apkSigningBlockBuffer = SigningBlockReader.findSigningBlock(apkChannel).first;
                payLoadMap = SigningBlockReader.readIdValues(apkSigningBlockBuffer);
            }  catch (SigningBlockException | IOException e) {
                // no payload map; the values are looked up elsewhere
            } finally {
                if (apkChannel != null) {
                    try {
                        apkChannel.close();
                    } catch (IOException e) {
                    }
                }
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                    }
                }
            }
        } while (false);
        if (payLoadMap != null) {
            bytes = new byte[3][];
            for (int i = 0; i < 3; i++) {
                ByteBuffer buffer = payLoadMap.get(ids[i]);
                if (buffer != null) {
                    // Copies only the bytes between position and limit, shifted by arrayOffset
                    // because the value may share a larger backing array; e.g. offset 8, position
                    // 0 and limit 5 copy bs[8..13).
                    byte[] bs = buffer.array();
                    int arrayOffset = buffer.arrayOffset();
                    bytes[i] = Arrays.copyOfRange(bs, arrayOffset + buffer.position(), arrayOffset + buffer.limit());
                }
            }
        }
        // An id absent from the map becomes an empty string; when no map was read, extras keeps
        // its earlier contents.
        if (bytes != null) {
            String[] strList = new String[3];
            for (int i = 0; i < 3; i++) {
                try {
                    if (bytes[i] != null) {
                        strList[i] = new String(bytes[i], "UTF-8");
                    } else {
                        strList[i] = "";
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    break;
                }
            }
            extras = strList;
        }
        // The trailer is read backwards from the end: the magic bytes, a two-byte length read by
        // ApkTail.readShort before them, and that many UTF-8 bytes before the length. E.g. a
        // 1000-byte file with an 8-byte magic has the length at 990, and for length 100 the data
        // lies at 890 to 990.
        if (extras.length >= 2 && TextUtils.isEmpty(extras[0]) && TextUtils.isEmpty(extras[1])) {
            String metaInfo = null;
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(apkFile, "r");
                long fileLen = randomAccessFile.length();
                byte[] magic = ApkTail.MAGIC;
                byte[] realMagic = new byte[magic.length];
                long index = fileLen - magic.length;
                randomAccessFile.seek(index);
                randomAccessFile.readFully(realMagic);

                boolean ret = ApkTail.isMagic(realMagic);
                if (ret) {
                    // read meta info
                    index = index - 2;
                    randomAccessFile.seek(index);
                    int pos = ApkTail.readShort(randomAccessFile);
                    // A length of zero or less means there is no data and yields an empty string.
                    if (pos > 0) {
                        index = index - pos;
                        randomAccessFile.seek(index);
                        byte[] data = new byte[pos];
                        randomAccessFile.readFully(data);
                        metaInfo = new String(data, "UTF-8");
                    } else {
                        metaInfo = "";
                    }
                } else {
                    metaInfo = "";
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only the first slot takes the trailer value; an exception before metaInfo is set
            // leaves it empty.
            extras[0] = metaInfo == null ? "" : metaInfo;
        }
        if (extras.length >= 3 && !TextUtils.isEmpty(extras[2])) {
            final int len = extras[2].length();
            // E.g. "ab123cd" (length 7) becomes "123"; any value of 4 characters or fewer becomes
            // empty.
            if (len > 4) {
                // drop the two characters on each side
                extras[2] = extras[2].substring(2, len - 2);
            } else {
                extras[2] = "";
            }
        }
    }

    /**
     * Returns an empty string when the extra is empty, is not a JSON object or lacks the key; e.g.
     * {"hume_channel_id":"42"} yields "42". Every value is read through getString into a string
     * map before the key is looked up.
     */
    public static String getChannel(Context context) {
        if (!initialized) {
            loadExtras(context);
            initialized = true;
        }

        String jsonExtra = getExtra(context);
        Map<String, String> map = null;

        // getExtra always returns a non-null string, so trim cannot throw here.
        if (!TextUtils.isEmpty(jsonExtra = jsonExtra.trim())) {
            try {
                JSONObject jsonObject = new JSONObject(jsonExtra);
                Iterator<?> it = jsonObject.keys();
                Map<String, String> parsed = new HashMap<>();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    parsed.put(key, jsonObject.getString(key));
                }
                map = parsed;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        String channel = "";
        if (map != null && map.containsKey("hume_channel_id")) {
            channel = map.get("hume_channel_id");
        }
        return channel;
    }

    /**
     * Prefers the first slot, which may come from the signing block or the trailer, over the
     * second; returns an empty string when both are empty.
     */
    public static String getExtra(Context context) {
        if (!initialized) {
            loadExtras(context);
            initialized = true;
        }

        if (!TextUtils.isEmpty(extras[0])) {
            return extras[0];
        } else if(!TextUtils.isEmpty(extras[1])){
            return extras[1];
        }
        return "";
    }
}
