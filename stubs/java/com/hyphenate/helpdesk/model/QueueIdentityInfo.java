package com.hyphenate.helpdesk.model;

import java.io.Serializable;

/**
 * Stand-in for the helpdesk chat SDK's service queue (skill group) identity, which
 * IntentBuilder.setScheduleQueue takes.
 */
public class QueueIdentityInfo implements Serializable {

	private final String queueName;

	public QueueIdentityInfo(String queueName) {
		this.queueName = queueName;
	}
}
