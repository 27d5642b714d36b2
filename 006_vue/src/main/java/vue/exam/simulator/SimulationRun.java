package vue.exam.simulator;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import com.dorlera.util.Validator;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;

import vue.exam.core.script.GroovyScriptInterpreter;
import vue.exam.driver.Driver;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.init.StubbedStartupListener;
import vue.exam.simulator.SimulatorEventListener.SimulatorProgressEvent;
import vue.exam.simulator.model.SimulationEntry;
import vue.exam.simulator.model.SimulationProject;
import vue.exam.simulator.model.SimulatorLoggingLevel;

/**
 * Implementation of {@link SimulationJob} representing an unique run of a model. Differently from models, which are
 * referenced only with a {@link SimulationEntry} object, this class holds all data needed for the execution, like
 * result file for example. Moreover this class provides methods to support simulation progress reporting.
 * 
 * @see vue.exam.simulator.SimulationJob
 */
public final class SimulationRun implements SimulationJob {

    private final String name;
    private final SimulationEntry model;
    private final SimulationProject resultModel;
    private final int runCount;
    private final int totalRuns;
    private final int lastRunIndex;
    private final int runIndex;
    private List<String> logMessages;
    private SecondaryBeanFactory beanFactory;

    private static final String[] stringTable;

    // Decodes the XOR-encoded string table.
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 6;
                        break;
                    case 1:
                        key = 24;
                        break;
                    case 2:
                        key = 106;
                        break;
                    case 3:
                        key = 55;
                        break;
                    default:
                        key = 108;
                        break;
                }
                chars[position] ^= key;
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        stringTable = decoded;
    }

    /**
     * Initializes a new instance of this class.
     *
     * @param resultModel
     *            the result warehouse where model metadata (statistics, etc) will be stored
     * @param model
     *            a specification used to create the system under simulation
     * @param logMessages
     *            a list which stores messages while executing
     * @param runCount
     *            which run is currently executed
     * @param totalRuns
     *            total runs are needed
     * @param name
     *            the name of this run
     * @param runIndex
     *            the relative run (run count for an uniq model) (e.g. 3 means that it is the third
     *            run on that model)
     * @param lastRunIndex
     *            counter of last run in relation to a single model
     */
    public SimulationRun(final SimulationProject resultModel, final SimulationEntry model,
            final List<String> logMessages, final int runCount, final int totalRuns,
            final String name, final int runIndex, final int lastRunIndex) {
        Validator.notNull(stringTable[9], resultModel);
        Validator.notNull(stringTable[6], model);
        Validator.notNull(stringTable[11], logMessages);
        Validator.notNull(stringTable[8], runCount);
        Validator.notNull(stringTable[7], totalRuns);
        Validator.notNull(stringTable[10], name);

        this.resultModel = resultModel;
        this.model = model;
        this.logMessages = logMessages;
        this.runCount = runCount;
        this.totalRuns = totalRuns;
        this.name = name;
        this.runIndex = runIndex;
        this.lastRunIndex = lastRunIndex;
    }
    
    /**
     * Executes this job. Creates the {@link vue.exam.driver.Driver} of the system under simulation, runs it and
     * notifies progress to the initializer.
     *
     * @throws IllegalStateException
     *             if the failure handler has detected a critical failure
     * @throws IllegalStateException
     *             if the secondary bean factory is not set
     */
    @Override
	public void execute(final SimulationInitializer initializer, final List<String> outputFiles) {
        GroovyScriptInterpreter interpreter = null;

        final SimulatorProgressEvent progress = new SimulatorProgressEvent(this, outputFiles,
                                                    logMessages,
                                                    SimulatorProgressEvent.SimulationState.STARTED,
                                                    runCount,
                                                    getStepCount());
        initializer.onProgress(progress);

        try {
            // Register a stubbed startup listener
            final Driver driver = initializer.makeSystem();
            driver.setWaitForShutdown(false);
            driver.addStartupListener(new StubbedStartupListener());

            // Attach the failure handler to the driver
            final SimulatorFailureHandler failureHandler =  (SimulatorFailureHandler)createBean(BeanType.CRITICAL_FAILURE_HANDLER);
            failureHandler.setDriver(driver);

            // Create the script interpreter
            interpreter = (GroovyScriptInterpreter)createBean(BeanType.GROOVY_INTERPRETER);
            final SimulatorProgressHandler progressHandler = (SimulatorProgressHandler)createBean(BeanType.RESULT_WRITER);
            progressHandler.setSimulatorControl((SimulatorControl)createBean(BeanType.IMMUTABLE_SIMULATOR_SYSTEM));
            driver.start(false);

            if (failureHandler.hasCriticalFailure()) {
                throw new IllegalStateException(stringTable[5]);
            }
            if(isLastRun()){
            	progressHandler.writeResult(getResult());
            }
            
            // In case of success notify to listeners
            final SimulatorProgressEvent notifyTermination = new
            		SimulatorProgressEvent(this,
            							outputFiles,
            							logMessages,
                                        isFinalRun()?
                                                SimulatorProgressEvent.SimulationState.ALL_COMPLETED_SUCCESSFULLY:
                                                SimulatorProgressEvent.SimulationState.COMPLETED_SUCCESSFULLY,
                                                runCount,
                                        1);
            initializer.onProgress(notifyTermination);
        } finally {

            // Release interpreter resources
            if(interpreter != null) {
                interpreter.release();
            }
        }
    }

    /**
     * {@inheritDoc} <br />
     * <b>Note:</b> similar to <code>Thread</code>, name of an instance of this class depends on the number of run.
     */
    @Override
    public String runLabel(final int runCount, final int total){
        return stringTable[3] + runCount + stringTable[4] + total + stringTable[2];
    }

    private Object createBean(BeanType beanType){
        if(beanFactory == null){
            throw new IllegalStateException(stringTable[12]);
        }
        if(beanType == null){
            throw new IllegalArgumentException(stringTable[13]);
        }

        return beanFactory.create(beanType.getName());
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Gets the current run count inside total runs.
     *
     * @return {@link SimulationRun#runCount}
     */
    @Override
    public int getRunCount() {
        return runCount;
    }

    @Override
    public String getDisplayName() {
        return getModelName() + stringTable[1] + getName() + ')';
    }

    @Override
    public File getResultFile() {
        return model.getResultFile(this.name, this.getRunCount());
    }

    @Override
    public SimulatorLoggingLevel getLoggingLevel() {
        return model.getLoggingLevel();
    }

    @Override
    public String getModelName() {
        return model.getName();
    }

    @Override
    public File getLogFile() {
        return getModel().getLogFile();
    }

    public SimulationEntry getModel() {
        return model;
    }

    /**
     * Gets the index of this run relative to the runs of the same model.
     *
     * @return {@link SimulationRun#runIndex}
     */
    public int getRunIndex() {
        return runIndex;
    }

    @Override
    public SimulationProject getResult() {
        return resultModel;
    }

    @Override
    public int getStepCount() {
        return model.getStepCount();
    }

    /**
     * Provides informations about current run position inside a set of run on a single model.
     *
     * @return {@code true} if current run is the last run on a single model
     */
    public boolean isLastRun() {
        return runIndex == lastRunIndex;
    }

    /**
     * Provides informations about current run position inside a set of run on a single model.
     *
     * @return {@code true} if current run is the first run on a single model
     */
    public boolean isFirstRun() {
        return runIndex == 1;
    }

    @Override
    public boolean isFinalRun() {
        return runCount == totalRuns;
    }

    @Override
    public boolean isResultReady() {
        return getResult().isReady();
    }

    @Override
    public boolean isLogEnabled() {
        return getModel().isLogEnabled();
    }

    /**
     * Adds a message, tagged with the model name and the run count, to the log messages.
     *
     * @param message
     *            the message
     */
    @Override
    public void logMessage(final String message) {
        logMessages.add(message + stringTable[14] + getModelName() + stringTable[15] + getRunCount() + stringTable[16]);
    }

    /**
     * Gets all files generated by this simulation. If logging is disabled, the log file is not
     * contained into the result set.
     *
     * @return a {@link Set} containing all output files of this simulation
     */
    @Override
    public Set<File> getOutputFiles() {
        final Set<File> result = new HashSet<File>(2);

        if (getModel().getOutputFile() != null) {
            result.add(getModel().getOutputFile());
        }

        if (isLogEnabled()) {
            result.add(getModel().getLogFile());
        }

        return result;
    }

    @Override
    public void registerBean(BeanDefinitionRegistry registry) {
        RootBeanDefinition simulatorLogFileBean = new RootBeanDefinition();
        simulatorLogFileBean.setBeanClass(File.class);
        simulatorLogFileBean.setConstructorArgumentValues(new ConstructorArgumentValues());

        File simulatorLogDir = getModel().getSimulatorLogFile(getName(), getRunCount());

        if(!simulatorLogDir.getParentFile().exists()){
            //noinspection ResultOfMethodCallIgnored
            simulatorLogDir.getParentFile().mkdirs();
        }

        simulatorLogFileBean.getConstructorArgumentValues().addGenericArgumentValue(simulatorLogDir.getAbsolutePath());
        registry.registerBeanDefinition(stringTable[0], simulatorLogFileBean);
    }

    @Override
    public void setBeanFactory(SecondaryBeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    /**
     * Gets the total work, in testing steps, to be done with all declared models.
     *
     * @param model
     *            currently opened model
     * @return the total testing steps to be done
     */
    public static int totalWork(final ProjectContract model) {
        int result = 0;

        for (final SimulationEntry sme : model.getEntries()) {
            result += sme.getStepCount() * model.getRunList().size();

            if(SimulatorProgressEvent.abortFlag){
            	break;
            }
        }

        return result;
    }
}
