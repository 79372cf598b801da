/*
 * Schedules named image URIs for background work. enqueue writes into the small channel's buffer
 * under that channel's lock and marks the buffer. It then places a Task in the channel's
 * pendingTask slot and submits it to the runner only if this call installed it. A caller that
 * finds a task already pending submits nothing and leaves delivery to that task.
 */
package app.dispatch;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import app.data.Fetcher;
import app.work.TaskRunner;

public final class Dispatcher {

    public final TaskQueue queue;

    public final TaskRunner runner;

    public final String name;

    public final Channel smallChannel = new Channel(false);

    public final Channel largeChannel = new Channel(true);

    public final AtomicMarkableReference<String> pendingName =
            new AtomicMarkableReference<>(null, false);

    public Dispatcher(String name, Fetcher fetcher, TaskRunner runner) {
        this.name = name;
        this.queue = new TaskQueue(fetcher);
        this.runner = runner;
    }

    public final void enqueue(String name, String imageUri) {
        Channel channel = smallChannel;
        synchronized (channel) {
            AtomicMarkableReference<HttpResponse> buffer =
                    channel.buffer;
            // If update returns false, nothing is marked or scheduled; holding the lock keeps each
            // update and its mark change together.
            if (!buffer.getReference().update(name, imageUri)) {
                return;
            }
            buffer.set(buffer.getReference(), true);
        }

        Task task = new Task(channel);
        AtomicReference<Callable<Void>> pending = channel.pendingTask;
        boolean needSubmit = false;
        // When the CAS fails but get() then sees null, the slot was cleared between the two reads,
        // so the loop retries instead of leaving the update with no task.
        while (true) { // CAS spin
            boolean set = pending.compareAndSet(null, task);
            if (set) {
                needSubmit = true;         // we published the task -> we are responsible for submit
                break;
            } else {
                if (pending.get() != null) {
                    break;                 // a task is already pending; no need to submit
                } // else retry CAS
            }
        }
        if (needSubmit) {
            runner.submit(task);
        }
    }

    public final class Channel {

        public final AtomicReference<Callable<Void>> pendingTask =
                new AtomicReference<>(null);

        public final boolean isLarge;

        public final AtomicMarkableReference<HttpResponse> buffer;

        public Channel(boolean isLarge) {
            this.isLarge = isLarge;
            HttpResponse httpResponse = new HttpResponse(isLarge ? 8192 : 1024);
            this.buffer = new AtomicMarkableReference<>(httpResponse, false);
        }

    }

}
