/*
 * Process-wide store of received questions: ChatViewModel saves each one on its io thread, and
 * readers pick one at random. Both methods lock the same instance.
 */
package com.ixsatra.iu.message.model.local;

import com.ixsatra.iu.message.model.entity.TruthQuestionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The truth questions the server gave, kept for a question asked before the next one arrives. */
public class TruthQuestionRepository {
    private static final TruthQuestionRepository instance = new TruthQuestionRepository();
    private final List<TruthQuestionEntity> questions = new ArrayList<>();
    private final Random random = new Random();

    public static TruthQuestionRepository get() {
        return instance;
    }

    public synchronized void save(TruthQuestionEntity question) {
        questions.add(question);
    }

    /** One of the kept questions, or null when none came yet. */
    public synchronized TruthQuestionEntity getLocalQuestion() {
        // Example: with three kept questions, nextInt(3) picks index 0, 1 or 2; the same question
        // can come back, and duplicates are kept.
        return questions.isEmpty() ? null : questions.get(random.nextInt(questions.size()));
    }
}
