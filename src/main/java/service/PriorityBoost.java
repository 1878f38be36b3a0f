package service;

import app.color.ProcessPriorityQueue;

import frame.FrameClock;

/**
 * The finger-down priority boost: a boost is asked for at most three times within the queue's
 * one-second window.
 */
public final class PriorityBoost {
    public static final FrameClock frameClock = new FrameClock(7, new ProcessPriorityQueue(3));
}
