package vue.exam.simulator.model;

import com.dorlera.core.project.DefaultProjectFault;
import com.dorlera.core.project.ProjectFault;
import com.dorlera.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An entry of a simulation project: a script that takes the exam a number of times, with its
 * parameters and logging level. Its result and log files lie in the project's directory.
 */
public final class SimulationEntry {

    private final SimulationProject project;

    private String name;

    private String description;

    private int count;

    private int repeat;

    private File file;

    private SimulatorLoggingLevel level = SimulatorLoggingLevel.INFO;

    private boolean enabled;

    private SimulationType type;

    private ParameterSet parameters;

    private boolean dirty;

    public SimulationEntry(final SimulationProject project) {
        Validator.notNull("project", project);
        this.project = project;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
        dirty = true;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
        dirty = true;
    }

    /** Returns how many times the entry takes the exam. */
    public int getCount() {
        return count;
    }

    public void setCount(final int count) {
        this.count = count;
        dirty = true;
    }

    /** Returns the number of testing steps of the entry: one a time it takes the exam. */
    public int getStepCount() {
        return count;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(final int repeat) {
        this.repeat = repeat;
        dirty = true;
    }

    /** Returns the script file of the entry. */
    public File getFile() {
        return file;
    }

    public void setFile(final File file) {
        this.file = file;
        dirty = true;
    }

    public SimulatorLoggingLevel getLevel() {
        return level;
    }

    public void setLevel(final SimulatorLoggingLevel level) {
        this.level = level;
        dirty = true;
    }

    /** Same as {@link #getLevel()}. */
    public SimulatorLoggingLevel getLoggingLevel() {
        return level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        dirty = true;
    }

    public SimulationType getType() {
        return type;
    }

    public void setType(final SimulationType type) {
        this.type = type;
        dirty = true;
    }

    public ParameterSet getParameters() {
        if (parameters == null) {
            parameters = new ParameterSet(type);
        }
        return parameters;
    }

    public void setParameters(final ParameterSet parameters) {
        this.parameters = parameters;
        dirty = true;
    }

    private File directory() {
        final File root = project.getRootDirectory();
        return root == null ? new File(".") : root;
    }

    /** Returns the result file of one run of the entry. */
    public File getResultFile(final String runName, final int runCount) {
        return new File(directory(), name + '-' + runName + '-' + runCount + ".xml");
    }

    public boolean isLogEnabled() {
        return level == SimulatorLoggingLevel.DEBUG || level == SimulatorLoggingLevel.INFO;
    }

    public File getLogFile() {
        return new File(directory(), name + ".log");
    }

    /** Returns the file the script writes, none for a script entry. */
    public File getOutputFile() {
        return null;
    }

    /** Returns the file the simulator logs one run of the entry to. */
    public File getSimulatorLogFile(final String runName, final int runCount) {
        return new File(new File(directory(), "logs"), name + '-' + runName + '-' + runCount + ".log");
    }

    /** Checks whether the entry was changed since the project was opened or saved. */
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(final boolean dirty) {
        this.dirty = dirty;
    }

    /** Checks the entry: it needs a name, a kind, an existing script and a positive count. */
    public List<ProjectFault> validate() {
        final List<ProjectFault> faults = new ArrayList<ProjectFault>();
        if (name == null || name.trim().isEmpty()) {
            faults.add(new DefaultProjectFault(true, "An entry has no name"));
        }
        if (type == null) {
            faults.add(new DefaultProjectFault(true, "Entry " + name + " has no type"));
        }
        if (file == null || !file.exists()) {
            faults.add(new DefaultProjectFault(true, "The script of entry " + name + " does not exist: " + file));
        }
        if (count <= 0) {
            faults.add(new DefaultProjectFault(true, "Entry " + name + " runs no time"));
        }
        return faults;
    }
}
