/*
 * Carries a request code, an optional payload and an optional completion Runnable, plus a
 * Destination of listener ids that AIRequestSender reads to choose recipients. runIfCode lets a
 * receiver act only on its own code, running its handler and then the request's completion.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIListner;

@SuppressWarnings({"unused"})

public class AIRequest {
    public final Destination destination = new Destination();
    private final int requestCode;
    private final Object data;
    private final Runnable runnable;

    public AIRequest(int requestCode, String sin, Runnable run, Object... data) {
        this.requestCode = requestCode;
        this.runnable = run;
        // Packs the varargs: none gives null, one gives that object itself, and more give the
        // Object[] array.
        if (data.length == 0) {
            this.data = null;
        } else if (data.length == 1) {
            this.data = data[0];
        } else {
            this.data = data;
        }

    }

    public AIRequest(int requestCode, Object... data) {
        // This constructor passes no completion Runnable, so run does nothing for requests built
        // this way.
        this(requestCode, "NULL", null, data);
    }

    public AIRequest sendTo(AIListner<Destination> destAIListner) {
        destAIListner.accept(destination);
        return this;
    }

    public void run() {
        if (runnable != null)
            runnable.run();
    }

    public void runIfCode(int requestCode, Runnable runnable) {
        if (requestCode == this.requestCode)
            runAndFinish(runnable);
    }

    // The caller's runnable runs first and the request's own completion second, both on the
    // calling thread.
    public void runAndFinish(Runnable runnable) {
        runnable.run();
        run();
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the result is
        // assigned, not here.
        return (T) this.data;
    }

    public interface requestor {

    }

    // Only AIRequest constructs it. The getters return copies and setExcluded copies its input, so
    // callers cannot change the stored arrays.
    public static final class Destination {
        private long[] targets;
        private long[] excluded;

        private Destination() {
            reset();
        }

        public Destination reset() {
            targets = new long[0];
            excluded = new long[0];
            return this;
        }

        public Destination setExcluded(long... ids) {
            this.excluded = new long[ids.length];
            System.arraycopy(ids, 0, this.excluded, 0, ids.length);
            return this;
        }

        public long[] getTargets() {
            long[] ret = new long[targets.length];
            System.arraycopy(targets, 0, ret, 0, ret.length);
            return ret;
        }

        public long[] getExcluded() {
            long[] ret = new long[excluded.length];
            System.arraycopy(excluded, 0, ret, 0, ret.length);
            return ret;

        }
    }
}
