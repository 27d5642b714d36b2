package vue.exam.simulator;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import java.io.File;
import java.util.List;
import java.util.Set;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import vue.exam.simulator.model.SimulationProject;
import vue.exam.simulator.model.SimulatorLoggingLevel;

/**
 * A job of the simulator: one run over a compiled exam.
 */
public interface SimulationJob {

    void execute(SimulationInitializer initializer, List<String> outputFiles);

    String runLabel(int runCount, int total);

    String getName();

    int getRunCount();

    String getDisplayName();

    File getResultFile();

    SimulatorLoggingLevel getLoggingLevel();

    String getModelName();

    File getLogFile();

    SimulationProject getResult();

    int getStepCount();

    boolean isFinalRun();

    boolean isResultReady();

    boolean isLogEnabled();

    void logMessage(String message);

    Set<File> getOutputFiles();

    void registerBean(BeanDefinitionRegistry registry);

    void setBeanFactory(SecondaryBeanFactory beanFactory) throws BeansException ;

    /** Returns the file in which the run keeps the content it took: beside the result file. */
    default File getRestartExposureFilePath() {
        return new File(getResultFile().getParentFile(), getName() + ".mask");
    }

    /** Reports the status of the run: it goes to the run's messages. */
    default void setStatus(final String message) {
        logMessage(message);
    }
}
