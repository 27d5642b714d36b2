/*
 * Receives SimulatorProgressEvent objects, each a fixed report on one simulation job: its state,
 * run count, steps done, and the output files and messages at the time it was made.
 */
package vue.exam.simulator;

import java.util.ArrayList;
import java.util.List;

/**
 * Told about the progress of simulation runs.
 */
public interface SimulatorEventListener {

    /**
     * The progress of a simulation run.
     */
    final class SimulatorProgressEvent {

        /** The states of a run. */
        public enum SimulationState {
            STARTED,
            COMPLETED_SUCCESSFULLY,
            ALL_COMPLETED_SUCCESSFULLY,
            FAILED
        }

        /** Control flag; it stays false. */
        public static boolean abortFlag;

        private final SimulationJob job;
        private final List<String> outputFiles;
        private final List<String> messages;
        private final SimulationState state;
        private final int runCount;
        private final int steps;

        public SimulatorProgressEvent(final SimulationJob job, final List<String> outputFiles,
                final List<String> messages, final SimulationState state, final int runCount, final int steps) {
            this.job = job;
            // Copies both lists, so later changes to the caller's lists don't show in the event;
            // the getters return these copies, which anyone holding the event can still change.
            this.outputFiles = new ArrayList<String>(outputFiles);
            this.messages = new ArrayList<String>(messages);
            this.state = state;
            this.runCount = runCount;
            this.steps = steps;
        }

        public SimulationJob getJob() {
            return job;
        }

        public List<String> getOutputFiles() {
            return outputFiles;
        }

        public List<String> getMessages() {
            return messages;
        }

        public SimulationState getState() {
            return state;
        }

        public int getRunCount() {
            return runCount;
        }

        /** Returns the testing steps done. */
        public int getSteps() {
            return steps;
        }
    }

    /**
     * Called with each progress event; the launcher, for one, prints its state, job name and
     * messages.
     */
    void onProgress(SimulatorProgressEvent event);
}
