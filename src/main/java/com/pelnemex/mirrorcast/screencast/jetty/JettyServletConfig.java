/*
 * Wires the embedded Jetty servlet context: one filter sees requests and forwards on every path,
 * each endpoint gets its own exact path, and a catch-all servlet takes every other path.
 */
package com.pelnemex.mirrorcast.screencast.jetty;

import com.pelnemex.mirrorcast.screencast.servlet.CameraSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.ControllerServlet;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorAudioServlet;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.PptSocketServlet;

import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class JettyServletConfig {
    public static void registerServlets(ServletContextHandler context) {
        // Only REQUEST and FORWARD dispatches pass through RequestFilter; INCLUDE, ERROR and ASYNC
        // dispatches skip it.
        EnumSet<DispatcherType> all = EnumSet.of(DispatcherType.REQUEST, DispatcherType.FORWARD);
        // 请求拦截
        context.addFilter(new FilterHolder(new RequestFilter()), "/*", all);
        // 信令连接
        context.addServlet(new ServletHolder(new ChannelSocketServlet()), "/channel.do");
        // 屏幕镜像
        context.addServlet(new ServletHolder(new MirrorSocketServlet()), "/mirror.do");
        // 语音镜像
        context.addServlet(new ServletHolder(new MirrorAudioServlet()), "/mirrorVoice.do");
        // 摄像头
        context.addServlet(new ServletHolder(new CameraSocketServlet()), "/camera.do");
        // 其余请求
        context.addServlet(new ServletHolder(new ControllerServlet()), "/*");
        context.addServlet(new ServletHolder(new PptSocketServlet()), "/ppt.do");

    }
}
