package com.support.serviceloader.packet;

/**
 * A unit of background work for ServiceLoader.sendPacket. handle() runs on a worker thread; a
 * packet with a task id is not queued again while one with the same id is queued or running.
 */
public class TaskPacket {

	private TaskPacketType priority = TaskPacketType.Task_DATA;
	private String taskId;

	public TaskPacket() {
	}

	public void handle() {
	}

	public void stop() {
	}

	public void setPriority(TaskPacketType priority) {
		this.priority = priority;
	}

	public TaskPacketType getPriority() {
		return priority;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskId() {
		return taskId;
	}
}
