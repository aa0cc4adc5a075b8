package com.pelnemex.mirrorcast.screencast.process;

class PlaceholderRunnable implements Runnable {
    @Override
    public void run() {
    }
}
