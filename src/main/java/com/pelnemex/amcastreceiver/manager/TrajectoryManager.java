/*
 * Turns a recorded action into a drawable path and passes it to each listener, together with the
 * action's time span.
 */
package com.pelnemex.amcastreceiver.manager;

import android.graphics.Path;

import com.pelnemex.amcast.advanced.receiver.bean.ActionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轨迹路径分发
 */
public class TrajectoryManager {
    final Object lock = new Object();
    public boolean enabled = false;

    private final Map<String, TrajectoryListener> listenersByKey = new HashMap<>();
    private final List<TrajectoryListener> listeners = new ArrayList<>();
    private final List<Object> extras = new ArrayList<>();

    /**
     * A fresh Path is built for each non-null listener, so listeners never share an instance. The
     * first point starts the path and each later point adds a straight segment: points (0,0),
     * (5,5), (10,0) give a move to (0,0) and lines to (5,5) and (10,0). With no points the path is
     * empty. timeSpan is end time minus start time, and 10 is always passed as the duration.
     */
    public void dispatchTrajectory(ActionBean actionBean) {
        for (TrajectoryListener listener : listeners) {
            if (listener != null) {
                long timeSpan = actionBean.getEndTime() - actionBean.getStartTime();
                Path path = new Path();
                for (int i = 0; i < actionBean.getPoints().size(); i++) {
                    ActionBean.Point point = actionBean.getPoints().get(i);
                    if (i == 0) {
                        path.moveTo(point.getX(), point.getY());
                    } else {
                        path.lineTo(point.getX(), point.getY());
                    }
                }
                listener.onTrajectory(actionBean, path, 10, timeSpan);
            }
        }
    }

    public interface TrajectoryListener  {
         void onTrajectory(ActionBean actionBean, Path paint, long duration, long timeSpan);

    }

    private TrajectoryManager() {
    }

    public static TrajectoryManager getInstance() {
        return TrajectoryManager.TrajectoryHolder.instance;
    }

    private static class TrajectoryHolder {
        public static final TrajectoryManager instance = new TrajectoryManager();
    }
}
