/*
 * Wakes threads waiting on a private lock: notifyWaiters sets the volatile notified flag and calls
 * notifyAll inside one synchronized block, and seekFinished forwards to it.
 */
package unnamed;

abstract class Notifier {

    private final String name;
    private volatile boolean notified;
    private final Object lock;
    final MediaPlayerWrapper player;

    protected Notifier(MediaPlayerWrapper wrapper, String name) {
        player = wrapper;
        lock = new Object();
        this.name = name;
    }

    private void logState(String message) {
    }

    public void seekFinished() {
        notifyWaiters();
    }

    public void notifyWaiters() {
        logState("notifier is acquiring lock");
        try {
            synchronized (lock) {
                // The flag is set before notifyAll under the same lock, so any thread woken by it
                // already sees notified as true.
                notified = true;
                lock.notifyAll();
            }
        } finally {
            logState("notifier released lock");
        }
    }
}
