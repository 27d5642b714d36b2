package vue.exam.simulator;

import com.dorlera.util.Validator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;

/**
 * A simulation session: the exam store its runs take the exam from, and the listener told about
 * their progress. Closing the session closes the store.
 */
public class SimulatorSessionManager implements SimulatorEventListener {

    private static final Category LOG = Logger.getLogger(SimulatorSessionManager.class);

    private final ExamStore examStore;

    private final SimulatorEventListener listener;

    public SimulatorSessionManager(final ExamStore examStore, final SimulatorEventListener listener) {
        Validator.notNull("examStore", examStore);
        Validator.notNull("listener", listener);
        this.examStore = examStore;
        this.listener = listener;
    }

    public ExamStore getExamStore() {
        return examStore;
    }

    @Override
    public void onProgress(final SimulatorProgressEvent event) {
        listener.onProgress(event);
    }

    /** Closes the exam store. */
    public void close() {
        try {
            examStore.close();
        } catch (final ExamStoreException e) {
            LOG.error("Cannot close the exam store", e);
        }
    }
}
