package app.util;

import android.app.Application;
import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.a_2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores one protobuf message in a private app file. Reads and writes lock on the store instance,
 * so they never overlap.
 */
public class ProtoCacheStore {
    public final Application application;

    public final String fileName;

    public ProtoCacheStore(Application application, String fileName) {
        this.application = application;
        this.fileName = fileName;
    }

    public <T extends a_2> MaybeResult<T> loadCache(final MessageParser<T> messageParser) {
        return MaybeResult.of(ReadCacheCall.create(this, messageParser));
    }

    public CompletableResult saveCache(final a_2 message) {
        return CompletableResult.of(WriteCacheCall.create(this, message));
    }

    public static Object writeCache(ProtoCacheStore cacheStore,
                                    a_2 cache) throws IOException {
        synchronized (cacheStore) {
            // MODE_PRIVATE replaces the existing file contents.
            try (FileOutputStream output = cacheStore.application.openFileOutput(
                    cacheStore.fileName, Context.MODE_PRIVATE)) {
                output.write(cache.i());
            }

            return cache;
        }
    }

    public static a_2 readCache(ProtoCacheStore cacheStore,
                                MessageParser messageParser) throws IOException {
        synchronized (cacheStore) {
            a_2 cacheMessage;
            try (FileInputStream input = cacheStore.application.openFileInput(cacheStore.fileName)) {
                cacheMessage = (a_2) messageParser.parse(input);
            } catch (InvalidProtocolBufferException | FileNotFoundException e) {
                Logging.log("Recoverable exception while reading cache: " + e.getMessage());
                cacheMessage = null;
            }

            return cacheMessage;
        }
    }
}
