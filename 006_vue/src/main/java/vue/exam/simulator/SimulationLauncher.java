package vue.exam.simulator;

import com.dorlera.core.log.LogDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.ExamStore;
import vue.exam.core.content.RepositoryExamStore;
import vue.exam.core.repo.SearchStrategies;
import vue.exam.simulator.model.SimulationEntry;
import vue.exam.simulator.model.SimulationProject;
import vue.exam.simulator.model.SimulatorLoggingLevel;

/**
 * Starts the delivery program on a compiled exam, the way the simulator does: it opens the repository
 * (the exam store a compile wrote), makes a simulation session on it, a result project with one model
 * of the assessment, and one run of that model, and hands them to the simulation initializer, which
 * builds the delivery and runs it. The progress of the run is printed.
 * <p>
 * Arguments: the repository file, then optionally the assessment to run (the first of the store by
 * default) and the directory of the results (the repository's directory by default).
 */
public final class SimulationLauncher {

    private SimulationLauncher() {
    }

    public static void main(final String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: SimulationLauncher <repository> [assessment] [result directory]");
            System.exit(2);
        }
        final File repository = new File(args[0]).getAbsoluteFile();
        final ExamStore store = RepositoryExamStore.open(repository, true, new SearchStrategies());
        final String assessment = args.length > 1 ? args[1] : store.getAssessmentNames()[0];
        final File results = args.length > 2 ? new File(args[2]) : repository.getParentFile();
        System.out.println("Repository " + repository + ", assessment " + assessment);

        final SimulatorSessionManager session = new SimulatorSessionManager(store, event ->
                System.out.println(event.getState() + ": " + event.getJob().getDisplayName() + " " + event.getMessages()));

        final SimulationProject project = new SimulationProject((key, parameters) -> ResourceLoader.getMessage(key));
        project.setRepositoryFile(repository);
        project.setProjectFile(new File(results, assessment + ".simulation"));
        final SimulationEntry model = new SimulationEntry(project);
        model.setName(assessment);
        model.setCount(1);
        model.setLevel(SimulatorLoggingLevel.INFO);
        project.addEntry(model);

        final List<String> messages = new ArrayList<String>();
        final SimulationRun run = new SimulationRun(project, model, messages, 1, 1, "run", 1, 1);
        new SimulationInitializer(session, run, new LogDispatcher()).run();
        for (final String message : messages) {
            System.out.println(message);
        }
    }
}
