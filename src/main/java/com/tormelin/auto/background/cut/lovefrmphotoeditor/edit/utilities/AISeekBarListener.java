/*
 * Implements SeekBar.OnSeekBarChangeListener by forwarding each of its three callbacks to a
 * separate single-method listener set through chained setters; a callback whose listener is null
 * is ignored.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities;

import android.widget.SeekBar;

@SuppressWarnings("unused")

public class AISeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private progress progressListener;
    private start startListener;
    private stop stopListener;

    /**
     * All three start null, so a bare instance ignores every event.
     */
    public AISeekBarListener() {
        progressListener = null;
        startListener = null;
        stopListener = null;
    }

    public AISeekBarListener setProgressListener(progress aiListner) {
        progressListener = aiListner;
        return this;
    }

    public AISeekBarListener setStartListener(start aiListner) {
        startListener = aiListner;
        return this;
    }

    public AISeekBarListener setStopListener(stop aiListner) {
        stopListener = aiListner;
        return this;
    }

    /**
     * Takes the other instance's current start listener; later changes to the other instance do
     * not carry over.
     */
    public AISeekBarListener copyStart(AISeekBarListener other) {
        return setStartListener(other.startListener);
    }

    public AISeekBarListener copyStop(AISeekBarListener other) {
        return setStopListener(other.stopListener);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progressListener != null)
            progressListener.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (startListener != null)
            startListener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (stopListener != null)
            stopListener.onStopTrackingTouch(seekBar);
    }

    /**
     * progress, start and stop each mirror one OnSeekBarChangeListener method, so a lambda can
     * supply just that one.
     */
    public interface progress {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

    public interface start {
        void onStartTrackingTouch(SeekBar seekBar);
    }

    public interface stop {
        void onStopTrackingTouch(SeekBar seekBar);
    }
}
