/*
 * Its fields become the id, question and headimage JSON keys; ChatLayoutHelper reads question back
 * to show it and to answer it.
 */
package com.ixsatra.iu.message.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** A question of the truth game, sent in a custom message with the asker's avatar. */
public class TruthQuestionEntity extends BaseEntity {
    private long id;
    private String question;
    private String headimage;

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }
}
