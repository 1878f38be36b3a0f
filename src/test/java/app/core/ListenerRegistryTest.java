package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenerRegistryTest {

    @Test
    public void singleThreadRunsJobsInSubmissionOrder() throws Exception {
        ListenerRegistry registry = new ListenerRegistry();
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        for (int i = 0; i < 5; i++) {
            final int n = i;
            registry.execute(() -> order.add(n));
        }
        registry.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), order);
    }

    @Test
    public void jobCancelledBeforeItStartsNeverRuns() throws Exception {
        ListenerRegistry registry = new ListenerRegistry();
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        AtomicBoolean ran = new AtomicBoolean();
        registry.execute(() -> {
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        JobContext job = registry.register(ctx -> {
            ran.set(true);
            return "result";
        });
        job.cancel();
        gate.countDown();
        registry.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(ran.get());
        assertEquals(null, job.result);
    }

    @Test
    public void runningTaskSeesTheCancelAndStops() throws Exception {
        ListenerRegistry registry = new ListenerRegistry();
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch stopped = new CountDownLatch(1);
        JobContext job = registry.register(ctx -> {
            started.countDown();
            while (!ctx.cancelled) {
                Thread.yield();
            }
            stopped.countDown();
            return null;
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        job.cancel();
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
    }
}
