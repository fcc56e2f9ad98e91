package it.cynetix.sumo.utils;

/**
 * A countdown on wall-clock time: start and expire are in milliseconds of
 * System.currentTimeMillis().
 */
public class Cooldown {

    private String name;
    private long start;
    private long expire;

    public Cooldown(int seconds, String name) {
        this.name = name;
        this.start = System.currentTimeMillis();
        this.expire = start + 1000L * seconds;
    }

    /**
     * Whole seconds left, rounded down, e.g. 4 with 4.9 seconds to go; 0 in the last second and
     * once expired.
     */
    public int getSecondsLeft() {
        return (int) Math.max(0, (expire - System.currentTimeMillis()) / 1000L);
    }

    public boolean hasExpired() {
        return System.currentTimeMillis() >= expire;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }
}
