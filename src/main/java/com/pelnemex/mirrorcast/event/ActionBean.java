/*
 * Holds an action's start and end times and a list of Points, each an x, y position with a delay
 * value; toString prints the times and every point.
 */
package com.pelnemex.mirrorcast.event;

import java.util.List;

public class ActionBean {
    private long startTime;
    private long endTime;
    private List<Point> points;

    public long getEndTime() {
        return endTime;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean; it is null
     * until setPoints is called.
     */
    public List<Point> getPoints() {
        return points;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Keeps the given list as is, without copying it.
     */
    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "ActionBean{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", points=" + points +
                '}';
    }

    /**
     * Fields are set only by the constructor and exposed only through getters, so a Point does not
     * change after it is built.
     */
    public static class Point {
        private float x;
        private float y;
        private long delayTime;

        public Point(float x, float y, long delayTime) {
            this.x = x;
            this.y = y;
            this.delayTime = delayTime;
        }

        public long getDelayTime() {
            return delayTime;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        @Override
        public String toString() {
            return "Point{" +
                    "x=" + x +
                    ", y=" + y +
                    ", delayTime=" + delayTime +
                    '}';
        }
    }
}
