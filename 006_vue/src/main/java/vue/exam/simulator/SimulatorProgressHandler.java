package vue.exam.simulator;

import com.dorlera.util.Validator;

import java.io.IOException;
import java.util.Map;

import vue.exam.simulator.model.SimulationProject;

/**
 * Writes the result of the simulation runs of a model: the attributes the run's scripts set on the
 * simulator control become notes of the result project, which is then saved to its file.
 */
public class SimulatorProgressHandler {

    private SimulatorControl control;

    public void setSimulatorControl(final SimulatorControl control) {
        Validator.notNull("control", control);
        this.control = control;
        control.setProgressHandler(this);
    }

    public SimulatorControl getSimulatorControl() {
        return control;
    }

    /**
     * @throws IllegalStateException if the project cannot be saved
     */
    public void writeResult(final SimulationProject result) {
        Validator.notNull("result", result);
        if (control != null) {
            for (final Map.Entry<String, Object> attribute : control.getAttributes().entrySet()) {
                result.addNote(attribute.getKey() + '=' + attribute.getValue());
            }
        }
        try {
            result.saveProject(result.getProjectFile());
        } catch (final IOException e) {
            throw new IllegalStateException("Cannot save the simulation result " + result.getProjectFile(), e);
        }
    }
}
