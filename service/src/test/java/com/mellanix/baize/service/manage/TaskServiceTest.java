/*
 * Tests TaskService: plain execution, observable tasks with status, listing, cancel and remove,
 * and handling of blank or unknown ids. Tasks are submitted with submit, watched with state and
 * waited on with poll, which FileServiceTest and ResourceFileServiceTest also import. The block
 * helper makes a task that stays RUNNING until its latch is released or it is interrupted.
 */
package com.mellanix.baize.service.manage;

import static com.mellanix.baize.service.manage.dto.ObservableTask.State.COMPLETED;
import static com.mellanix.baize.service.manage.dto.ObservableTask.State.FAILED;
import static com.mellanix.baize.service.manage.dto.ObservableTask.State.RUNNING;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;

import com.mellanix.baize.core.entity.UserPrincipal;
import com.mellanix.baize.core.support.SessionContext;
import com.mellanix.baize.service.manage.dto.ObservableTask;
import com.mellanix.baize.service.manage.dto.TaskStatusDTO;
import com.mellanix.baize.service.manage.dto.TaskThread;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class TaskServiceTest {

    @Resource
    private TaskService taskService;

    @Test
    void executeRunsPlainTask() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        taskService.execute(new TaskThread("plain", ran::countDown));
        assertThat(ran.await(5, TimeUnit.SECONDS)).isTrue();
    }

    @Test
    void taskRunsAsCreatorFailsWithMessageAndLeavesWorkerWithoutUser() throws Exception {
        SessionContext.setUser(new UserPrincipal(801L));
        var inside = new AtomicReference<UserPrincipal>();
        var after = new AtomicReference<Object>("unset");
        // The subclass records the session user in a finally block after the task body runs. That
        // way the worker thread's user is seen even though the body throws.
        String id = submit(new TaskThread("as-user", () -> {
            inside.set(SessionContext.getUser());
            throw new IllegalStateException("boom");
        }) {
            public void run() {
                try {
                    super.run();
                } finally {
                    after.set(SessionContext.getUser());
                }
            }
        });
        poll(() -> state(id) == FAILED);
        assertThat(taskService.getTaskStatusById(id).getErrorMsg()).isEqualTo("boom");
        assertThat(inside.get().getId()).isEqualTo(801L);
        // The task ran as the submitting user, and that user is gone from the worker thread once
        // the task finishes.
        assertThat(after.get()).isNull();
    }

    @Test
    void statusCompletesAndListPutsUnfinishedThenNewestFirst() throws Exception {
        String old = submit(() -> { });
        poll(() -> state(old) == COMPLETED);
        // The sleeps keep the three tasks' times apart so their order is fixed.
        Thread.sleep(20);
        CountDownLatch release = new CountDownLatch(1);
        String running = submit(block(release, new AtomicBoolean()));
        poll(() -> state(running) == RUNNING);
        Thread.sleep(20);
        String newer = submit(() -> { });
        poll(() -> state(newer) == COMPLETED);
        // Tasks from other tests share the service, so only these three ids are kept. The
        // unfinished task comes first, then the finished ones, newest first.
        assertThat(taskService.getAllTaskStatus()).extracting(TaskStatusDTO::getId)
                .filteredOn(List.of(old, running, newer)::contains).containsExactly(running, newer, old);
        release.countDown();
        poll(() -> state(running) == COMPLETED);
        TaskStatusDTO s = taskService.getTaskStatusById(running);
        assertThat(s.getProgress()).isEqualTo(100);
        // A completed task reports progress 100 and a duration equal to its end time minus its
        // start time.
        assertThat(s.getDuration()).isEqualTo(s.getEndTime().getTime() - s.getStartTime().getTime());
    }

    @Test
    void cancelInterruptsRunningTaskAndRemoveDropsFinishedOne() throws Exception {
        AtomicBoolean interrupted = new AtomicBoolean();
        String running = submit(block(new CountDownLatch(1), interrupted));
        poll(() -> state(running) == RUNNING);
        // Cancelling interrupts the worker, which the block helper notices in await and records.
        taskService.cancelTask(running);
        poll(interrupted::get);
        String done = submit(() -> { });
        poll(() -> state(done) == COMPLETED);
        taskService.removeTask(done);
        // Both the cancelled task and the removed task are gone from the list.
        assertThat(taskService.getAllTaskStatus()).extracting(TaskStatusDTO::getId).doesNotContain(running, done);
    }

    @Test
    void blankOrUnknownIdsDoNothingAndTaskWithoutThreadIsRefused() {
        for (String id : Arrays.asList(null, "", "unknown")) {
            taskService.cancelTask(id);
            taskService.removeTask(id);
            assertThat(taskService.getTaskStatusById(id)).isNull();
        }
        assertThatIllegalArgumentException().isThrownBy(() -> taskService.submitObservableTask(null));
        assertThatIllegalArgumentException()
                .isThrownBy(() -> taskService.submitObservableTask(new ObservableTask("no-thread", "n")));
        // The refused task was not registered under its id.
        assertThat(taskService.getTaskStatusById("no-thread")).isNull();
    }

    private String submit(Runnable body) {
        ObservableTask task = new ObservableTask(null, "t");
        // A TaskThread body is used as is, which keeps overrides like the one above; any other
        // Runnable is wrapped in a new TaskThread. The task is given a null id, and the id that
        // submitObservableTask returns is the one the tests use.
        task.setTaskThread(body instanceof TaskThread t ? t : new TaskThread("t", body));
        return taskService.submitObservableTask(task);
    }

    private static Runnable block(CountDownLatch latch, AtomicBoolean interrupted) {
        return () -> {
            try {
                // Waits at most 5 seconds, so a latch that is never released does not hold the
                // worker forever.
                latch.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                interrupted.set(true);
            }
        };
    }

    private ObservableTask.State state(String id) {
        // Null when the service has no status for the id.
        return Optional.ofNullable(taskService.getTaskStatusById(id)).map(TaskStatusDTO::getState).orElse(null);
    }

    static void poll(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 200 times at 25 ms each, about 5 seconds. It then asserts once more, so a
        // timeout fails the test instead of passing quietly.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertThat(condition.getAsBoolean()).isTrue();
    }
}
