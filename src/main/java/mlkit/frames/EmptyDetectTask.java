/*
 * Callable that reads the shared MobileVisionBase logger field and returns null; the static
 * INSTANCE lets callers reuse one object.
 */
package mlkit.frames;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.concurrent.Callable;

import t4.h_2;

public final class EmptyDetectTask implements Callable {
    public static final EmptyDetectTask INSTANCE = new EmptyDetectTask();

    @Override
    public final Object call() {
        h_2 logger = MobileVisionBase.w;
        return null;
    }
}
