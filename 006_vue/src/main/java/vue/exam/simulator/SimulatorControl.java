/*
 * Control surface a simulation uses to drive a simulated delivery: attributes, status, advancing
 * or ending the assessment, acting on the current item, the job settings and the progress handler.
 */
package vue.exam.simulator;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import vue.exam.core.script.api.ImmutableSection;
import vue.exam.core.script.api.ImmutableSystem;

public interface SimulatorControl extends ImmutableSystem
{
	void setAttribute(String name, Object value);
	void endAssessment();
	SimulatorProgressHandler getProgressHandler();
	Object getPlaceholder();
	Map<String, Object> getAttributes();
	SimulationJob getSettings();
	SimulationRun asDriverContext();
	void setStatus(String message);
	boolean advance();
	List<String> lookupSections(Collection<ImmutableSection> unseenHistory);
	void suspendCurrentItem();
	void resumeCurrentItem();
	void setProgressHandler(SimulatorProgressHandler progressHandler);
}
