/*
 * Gson turns these fields into the answer and headimage keys of the sent message, and
 * ChatLayoutHelper later reads the answer key back.
 */
package com.ixsatra.iu.message.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** The answer to a truth-game question, sent in a custom message with the answerer's avatar. */
public class TruthAnswerEntity extends BaseEntity {
    private String answer;
    private String headimage;

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }
}
