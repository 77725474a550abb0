package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * A main-thread Handler that can be paused with its screen. Messages that arrive while paused are
 * kept (when isDispatchEnabled says so) and delivered in order on resume(), so a screen never
 * handles a message while it is in the background. Posted Runnables are not held back.
 */
public abstract class SafeHandler extends Handler {

    public final ArrayList<Message> pendingMessages = new ArrayList<>();

    public boolean paused;

    public SafeHandler() {
        super(Looper.getMainLooper());
    }

    public SafeHandler(Looper looper) {
        super(looper);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // Taken from the front to keep arrival order. Each one is queued again, so it runs after
        // messages already queued, and is held again if the handler pauses first.
        while (!pendingMessages.isEmpty()) {
            sendMessage(pendingMessages.remove(0));
        }
    }

    /**
     * Whether a message that arrives while paused is kept for resume(); otherwise it is dropped.
     */
    public boolean isDispatchEnabled(Message msg) {
        return handleCallbackMessage(msg);
    }

    public boolean handleCallbackMessage(Message msg) {
        return true;
    }

    public abstract void processMessage(Message msg);

    @Override
    public void handleMessage(Message msg) {
        if (paused) {
            if (isDispatchEnabled(msg)) {
                // The looper recycles msg once handleMessage returns, so a copy is kept instead of
                // msg itself.
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                pendingMessages.add(copy);
            }
        } else {
            processMessage(msg);
        }
    }
}
