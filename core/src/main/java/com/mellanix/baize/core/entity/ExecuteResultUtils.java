/*
 * Builds a plain ExecuteResult from content, state, duration and message, leaving id and execute
 * type null.
 */
package com.mellanix.baize.core.entity;

public class ExecuteResultUtils {

    public static ExecuteResult build(String content, ExecuteResult.ExecuteState state, Long durationMs, String stateMsg) {
        return ExecuteResult.builder().content(content).state(state).durationMs(durationMs).stateMsg(stateMsg).build();
    }
}
