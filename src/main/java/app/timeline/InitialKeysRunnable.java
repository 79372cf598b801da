/*
 * Runnable that adds one key view to a KeyframeView for each entry of its initialKeys array, in
 * array order; an empty array adds none.
 */
package app.timeline;

public final class InitialKeysRunnable implements Runnable {
    public final KeyframeView keyframeView;

    public InitialKeysRunnable(KeyframeView keyframeView) {
        this.keyframeView = keyframeView;
    }

    @Override
    public final void run() {
        KeyframeView keyframeView = this.keyframeView;
        int[] initialKeys = keyframeView.initialKeys;
        for (int key : initialKeys) {
            keyframeView.addKeyView(key);
        }
    }
}
