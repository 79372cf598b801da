// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetector (no model is available here). It finds
// faces by a simple rule on the given pixels: skin-coloured pixels (the RGB rule of Kovac et al.) grouped
// into 4-connected regions; a region whose box is at least minFaceSize of the image's shorter side and is
// at least 40% skin counts as a face. With tracking on, a face keeps the id of the previous frame's face
// whose box it overlaps. process() answers through a real gms Task.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class FaceDetector implements Closeable {
    private final FaceDetectorOptions options;
    private List<Face> lastFaces = new ArrayList<>();
    private int nextTrackingId = 1;
    private boolean closed;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        TaskCompletionSource<List<Face>> source = new TaskCompletionSource<>();
        if (closed) {
            source.setException(new IllegalStateException("This detector is already closed!"));
        } else {
            // The task is already complete when process returns, and the image's rotation is never
            // applied, whereas ML Kit detects in the background on the upright image.
            source.setResult(detect(image.getBitmapInternal()));
        }
        return source.getTask();
    }

    @Override
    public void close() {
        closed = true;
    }

    static boolean isSkin(int argb) {
        int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && max - min > 15 && Math.abs(r - g) > 15 && r > g && r > b;
    }

    private synchronized List<Face> detect(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean[] seen = new boolean[w * h];
        // ML Kit compares the head's width with the image's width; here the shorter side of the
        // box is compared with the shorter side of the image.
        int minSide = (int) (options.minFaceSize * Math.min(w, h));
        List<Face> faces = new ArrayList<>();
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int start = 0; start < pixels.length; start++) {
            if (seen[start] || !isSkin(pixels[start])) continue;
            int left = w, top = h, right = 0, bottom = 0, count = 0;
            seen[start] = true;
            queue.add(start);
            while (!queue.isEmpty()) {
                int p = queue.poll();
                int x = p % w, y = p / w;
                count++;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
                int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                for (int n : next) {
                    if (n >= 0 && !seen[n] && isSkin(pixels[n])) {
                        seen[n] = true;
                        queue.add(n);
                    }
                }
            }
            int bw = right - left + 1, bh = bottom - top + 1;
            if (Math.min(bw, bh) >= minSide && count * 10 >= bw * bh * 4) {
                Rect box = new Rect(left, top, right + 1, bottom + 1);
                faces.add(new Face(box, options.trackingEnabled ? trackingIdFor(box) : null));
            }
        }
        lastFaces = faces;
        return faces;
    }

    private int trackingIdFor(Rect box) {
        for (Face last : lastFaces) {
            if (Rect.intersects(last.getBoundingBox(), box)) return last.getTrackingId();
        }
        return nextTrackingId++;
    }
}
