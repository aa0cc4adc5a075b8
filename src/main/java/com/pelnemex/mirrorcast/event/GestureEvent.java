package com.pelnemex.mirrorcast.event;

import java.util.List;

/**
 * A touch gesture from a reverse-control peer: the points in order, each with its delay after
 * the one before.
 */
public class GestureEvent {
    private List<PointerPoint> points;

    public GestureEvent(List<PointerPoint> points) {
        this.points = points;
    }

    public List<PointerPoint> getPoints() {
        return points;
    }

    public static class PointerPoint {
        private float x;
        private float y;
        private long delay;

        public PointerPoint(float x, float y, long delay) {
            this.x = x;
            this.y = y;
            this.delay = delay;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public long getDelay() {
            return delay;
        }
    }
}
