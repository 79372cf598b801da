// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetectorOptions: the builder members the face
// tracker sets. Only tracking and the minimum face size change what the stand-in detector does.
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
    public static final int LANDMARK_MODE_NONE = 1;
    public static final int CONTOUR_MODE_NONE = 1;
    public static final int CLASSIFICATION_MODE_NONE = 1;
    public static final int PERFORMANCE_MODE_FAST = 1;

    final boolean trackingEnabled;
    final float minFaceSize;

    private FaceDetectorOptions(boolean trackingEnabled, float minFaceSize) {
        this.trackingEnabled = trackingEnabled;
        this.minFaceSize = minFaceSize;
    }

    public static class Builder {
        private boolean tracking;
        private float minFaceSize = 0.1f;

        /**
         * The mode is dropped, so these setters never add landmarks, contours or classifications
         * as ML Kit's would.
         */
        public Builder setLandmarkMode(int mode) {
            return this;
        }

        public Builder setContourMode(int mode) {
            return this;
        }

        public Builder setClassificationMode(int mode) {
            return this;
        }

        public Builder setPerformanceMode(int mode) {
            return this;
        }

        public Builder enableTracking() {
            tracking = true;
            return this;
        }

        public Builder setMinFaceSize(float size) {
            minFaceSize = size;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(tracking, minFaceSize);
        }
    }
}
