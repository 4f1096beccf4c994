package com.support.serviceloader.packet;

/**
 * Queue a packet goes to: data work or image work.
 */
public enum TaskPacketType {
	Task_DATA, Task_IMAGE
}
