/*
 * One chat message: sender, receiver, time, content and an int type.
 */
package com.soltanor.lianlianpai.model;

import java.util.Date;

/**
 * 消息数据Model
 */

public class ChatMessage {
        public String sender;
        public String receiver;
        public Date time;
        public String content;
        public int type;
}
