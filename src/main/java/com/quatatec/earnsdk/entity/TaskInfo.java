/*
 * Task lists returned by HttpApi.getTaskInfo, held in two lists, dayList and oneList, each exposed
 * only through a getter.
 */
package com.quatatec.earnsdk.entity;

import java.util.List;

public class TaskInfo {
    private List<TaskItem> dayList;
    private List<TaskItem> oneList;

    public List<TaskItem> getDayList() {
        return dayList;
    }

    public List<TaskItem> getOneList() {
        return oneList;
    }

    /**
     * A taskId whose status is 2 is the value to pass to HttpApi.getTaskReward.
     */
    public static class TaskItem {
        public int taskId; // 8..14
        public int status; // 1 running, 2 claimable, 3 claimed

        public int getTaskId() {
            return taskId;
        }

        public int getStatus() {
            return status;
        }
    }
}
