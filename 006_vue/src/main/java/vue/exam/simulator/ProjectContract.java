/*
 * Describes a simulation project: the entries to run and their order, the files it takes, its
 * template and data files, result types, notes and the strict and verbose settings. It also holds
 * where the project and its repository are stored.
 */
package vue.exam.simulator;

import java.io.File;
import java.util.Collection;
import java.util.List;

import vue.exam.simulator.model.SimulationEntry;
import vue.exam.simulator.model.SimulationSummaryResultType;

/**
 * A simulation project: its entries, files and settings.
 */
public interface ProjectContract {

    void addFile(File file);

    void addEntry(SimulationEntry param);

    boolean containsFile(File file);

    List<File> getFiles();

    File getTemplateFile();

    File getDataFile();

    String getProjectName();

    String getDescription();

    List<SimulationEntry> getEntries();

    Collection<SimulationSummaryResultType> getResultTypes();

    List<String> getNotes();

    /** Same as {@link #getNotes()}: one run of every entry a note. */
    default List<String> getRunList() {
        return getNotes();
    }

    boolean isStrict();

    boolean isVerbose();

    /**
     * Entries keep an order that callers change with these index-based moves.
     */
    void moveEntryDown(int indx);

    void moveEntryUp(int indx);

    void removeFile(File file);

    void removeEntry(SimulationEntry param);

    void setStrict(boolean strict);

    void setTemplateFile(File dir);

    void setDataFile(File file);

    void setVerbose(boolean verbose);

    void setProjectFile(File file);

    void setRepositoryFile(File path);
}
