/*
 * Keeps request listeners in a list and by id, and delivers each AIRequest as its Destination
 * selects. With no targets it goes to every listener whose id is not excluded; otherwise it goes
 * to each listed target that is registered and not excluded.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities;

import android.util.LongSparseArray;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIRequestListener;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIRequester;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused"})

public class AIRequestSender implements AIRequester {
    private List<AIRequestListener> listeners = new ArrayList<>();
    private LongSparseArray<AIRequestListener> listenersById = new LongSparseArray<>();

    private boolean contains(long[] ids, long id) {
        for (long i : ids) {
            if (i == id)
                return true;
        }

        return false;
    }

    public long addListener(AIRequestListener listener) {
        listeners.add(listener);
        // A second listener with the same id stays in the list but replaces the first in the map,
        // so broadcasts reach both and targeted sends reach only the later one.
        listenersById.put(listener.getId(), listener);

        return listener.getId();
    }

    @Override
    public AIRequestSender send(AIRequest request) {
        long[] targets = request.destination.getTargets();
        long[] excluded = request.destination.getExcluded();
        if (targets.length == 0) {
            for (AIRequestListener listener : listeners) {
                if (!contains(excluded, listener.getId())) {
                    listener.onRequest(request);
                }
            }
        } else {
            // A target listed twice is delivered twice; unregistered ids are skipped.
            for (long i : targets) {
                AIRequestListener listener = listenersById.get(i);
                if (listener == null || contains(excluded, listener.getId()))
                    continue;
                listener.onRequest(request);
            }
        }
        return this;
    }

    public AIRequestSender sendAsync(AIRequest request) {
        // Each call delivers on a new thread, not the caller's.
        new Thread(() -> send(request)).start();
        return this;
    }
}
