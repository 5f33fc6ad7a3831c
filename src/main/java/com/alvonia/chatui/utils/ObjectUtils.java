/*
 * saveObject and readObject pair up over one file per key, so saving under the same key replaces
 * the earlier object. Both print and swallow any exception.
 */
package com.alvonia.chatui.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps an object serialised in a file of the app's files dir named by the key.
 */
public class ObjectUtils {

    public static void saveObject(Context context, String key, Object object) {
        try {
            // Opening the stream creates or truncates the file before writeObject runs.
            // writeObject throws if anything reachable from the object is not Serializable.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
                    new File(context.getFilesDir(), key)));
            out.writeObject(object);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object readObject(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        // null comes back both for a missing file and for any read error.
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
