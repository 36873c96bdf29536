/*
 * Runs submitted tasks one at a time on the main thread, leaving a fixed pause between the end of
 * one task and the start of the next. execute queues a task and starts the chain only when none is
 * running. executeNext posts the head of the queue and, once that task returns, schedules itself
 * again after delayMillis. The chain ends, and clears the running flag, when it finds the queue
 * empty.
 */
package com.ql.sdk.xingmainew;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.Queue;

public class TaskScheduler {
    private final Handler handler;
    private final Queue<Runnable> taskQueue;
    private final long delayMillis;  // 延迟时间（毫秒）
    /**
     * Stays true from the first dispatch until executeNext finds the queue empty, so a second
     * execute call only queues its task and does not start a parallel chain.
     */
    private boolean isTaskRunning;

    public TaskScheduler(long delayMillis) {
        this.handler = new Handler(Looper.getMainLooper());
        this.taskQueue = new LinkedList<>();
        this.delayMillis = delayMillis;
        this.isTaskRunning = false;
    }

    // 添加任务到队列并执行
    public synchronized void execute(Runnable task) {
        taskQueue.add(task);
        if (!isTaskRunning) {
            executeNext();
        }
    }

    // 执行队列中的下一个任务
    private synchronized void executeNext() {
        if (taskQueue.isEmpty()) {
            isTaskRunning = false;
            return;
        }
        isTaskRunning = true;
        Runnable task = taskQueue.poll();
        handler.post(() -> {
            task.run();
            // With delayMillis 500 and three queued tasks, each task starts 500 ms after the
            // previous one has returned.
            handler.postDelayed(this::executeNext, delayMillis);
        });
    }
}
