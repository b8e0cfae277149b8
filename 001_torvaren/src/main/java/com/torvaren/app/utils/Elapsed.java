package com.torvaren.app.utils;

/**
 * 경과 시간 측정: 생성 시각부터 측정한다.
 */
public class Elapsed {
    private final long start;

    public Elapsed() {
        // Wall-clock milliseconds, so the result follows any change of the system clock.
        this.start = System.currentTimeMillis();
    }

    public long milliSeconds() {
        return System.currentTimeMillis() - this.start;
    }
}
