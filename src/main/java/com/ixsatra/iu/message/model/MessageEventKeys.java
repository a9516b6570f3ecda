/*
 * Holds the key under which a truth-game answer is posted.
 */
package com.ixsatra.iu.message.model;

/** Event-bus keys of the message module. */
public class MessageEventKeys {
    public static final String TRUTH_ANSWER = "msg_truth_answer";
}
