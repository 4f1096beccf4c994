package com.briletix.teacher.activity;

import com.briletix.teacher.R;

/**
 * Chat with customer service. Started with no extras. The peer is the service chat account
 * "847199", the conversation that the message list shows in its 客服 row.
 */
public class ServiceChatActivity extends ChatActivity {

	static final String SERVICE_CHAT_ID = "847199";

	@Override
	void initPeer() {
		userId = SERVICE_CHAT_ID;
		username = getString(R.string.chat_service_name);
	}
}
