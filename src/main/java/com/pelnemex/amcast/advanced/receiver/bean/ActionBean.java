/*
 * Holds one recorded touch action: a start time, an end time and an ordered list of points, each
 * with x and y coordinates and a delay. The class is plain data with getters, setters and a
 * toString for logging; nothing here interprets the values.
 */
package com.pelnemex.amcast.advanced.receiver.bean;

import java.util.List;

public class ActionBean {
    private long startTime;
    private long endTime;
    /**
     * Stays null until setPoints is called, and toString then prints "null" for it.
     */
    private List<Point> points;

    public long getStartTime() {
        return startTime;
    }

    public List<Point> getPoints() {
        return points;
    }

    public long getEndTime() {
        return endTime;
    }


    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // Points print through List.toString, which calls Point.toString on each one.
        return "ActionBean{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", points=" + points +
                '}';
    }

    /**
     * Its fields are set only by the constructor and have no setters, so a Point cannot change
     * after it is built.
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
