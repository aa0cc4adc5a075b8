/*
 * Reports playback progress as a single double value to callers.
 */
package com.pelnemex.dlnasdk.inter;

public interface ProgressProvider {
    double getProgress();
}
