/*
 * Immutable system view with simulation controls, built by Spring from the fifteen arguments
 * SimulationInitializer.defineImmutableSimulatorSystem supplies. It keeps the job settings,
 * sequencer, state machine and exam store. advance and endAssessment act on the state machine only
 * from ReadyState and are synchronized, so a state check and its event are not interleaved between
 * the two. Item operations act on the sequencer's current item, and attributes are written through
 * setAttribute and read through a read-only view.
 */
package vue.exam.simulator;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.ExamStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableDriverScript;
import vue.exam.core.script.api.ImmutableSection;
import vue.exam.core.script.api.ImmutableSystemImpl;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.ProviderSource;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.info.AdministratorInfo;
import vue.exam.driver.info.CenterInfo;
import vue.exam.driver.info.DeliveryInfo;
import vue.exam.driver.info.InstallationDirectories;
import vue.exam.driver.info.ResourceEntry;
import vue.exam.driver.state.SystemStates;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.state.event.EndAssessmentEvent;
import vue.exam.driver.ui.controller.LookAndFeelController;

public final class SimulatorSystem extends ImmutableSystemImpl implements SimulatorControl
{
	@Override
	public SimulationRun asDriverContext()
	{
		// Works only when the job object is also a SimulationRun; any other job gets
		// IllegalArgumentException.
		if (settings instanceof SimulationRun) {
			return (SimulationRun) settings;
		} else {
			throw new IllegalArgumentException(strings[1]);
		}
	}

	@Override
	public SimulationJob getSettings() {
		return settings;
	}

	@Override
	public Map<String, Object> getAttributes() {
		// The returned view is backed by the live map, so later setAttribute calls show through
		// it.
		return Collections.unmodifiableMap(attributes);
	}

	private Map<String, Object> attributes = new HashMap<String, Object>();
	private final ExamStore              examStore;
	private final Sequencer              sequencer;
	private final StateMachine           stateMachine;
	private final SimulationJob          settings;
	/**
	 * Stays null until setProgressHandler is called.
	 */
	private       SimulatorProgressHandler progressHandler;

	/**
	 * Parameter order must match the indices 0 to 14 that
	 * SimulationInitializer.defineImmutableSimulatorSystem assigns.
	 */
	protected SimulatorSystem(SimulationJob settings,
	                          ProviderSource providerSource,
	                          ResourceContainer resourceContainer,
	                          CenterInfo centerInfo,
	                          DeliveryInfo deliveryInfo,
	                          ExamStore examStore,
	                          ResourceEntry resourceEntry,
	                          InstallationDirectories installationDirectories,
	                          ImmutableDriverScript driverScript,
	                          Sequencer sequencer,
	                          StateMachine stateMachine,
	                          SecondaryBeanFactory beanFactory,
	                          SecondaryBeanFactory secondaryBeanFactory,
	                          AdministratorInfo administratorInfo,
	                          LookAndFeelController lookAndFeelController)
	{
		super(providerSource, resourceContainer, centerInfo, deliveryInfo, examStore, resourceEntry, installationDirectories, driverScript, administratorInfo, lookAndFeelController);
		this.settings     = settings;
		this.sequencer    = sequencer;
		this.stateMachine = stateMachine;
		this.examStore    = examStore;
	}

	@Override
	public List<String> lookupSections(Collection<ImmutableSection> unseenHistory) {
		// The cast throws ClassCastException unless the injected store is a SimulatorExamStore,
		// the class SimulationInitializer.defineExamStore defines.
		return ((SimulatorExamStore)examStore).lookupSections(unseenHistory);
	}

	@Override
	public synchronized void endAssessment()
	{
		// Ending is allowed only from ReadyState; any other state throws with that state's name in
		// the message.
		if (!stateMachine.getCurrentState().equals(SystemStates.ReadyState)) {
			throw new IllegalStateException(strings[0] + stateMachine.getCurrentState().getStateName());
		}
		stateMachine.processEvent(new EndAssessmentEvent());
	}

	@Override
	public SimulatorProgressHandler getProgressHandler() {
		return progressHandler;
	}

	@Override
	public Object getPlaceholder()
	{
		// Always null.
		return null;
	}

	@Override
	public void setStatus(String message)
	{
		settings.setStatus(message);
	}

	@Override
	public synchronized boolean advance()
	{
		boolean result = false;
		// Unlike endAssessment, a state other than ReadyState does not throw here: no event is
		// sent and false is returned.
		if (stateMachine.getCurrentState().equals(SystemStates.ReadyState)) {
			stateMachine.processEvent(new AdvanceEvent());
			result = true;
		}
		return result;
	}

	@Override
	public void suspendCurrentItem() {
		Item item = sequencer.getCurrentItem();
		// Needs a current item from the sequencer; with none, IllegalStateException is thrown.
		if (item==null) {
			throw new IllegalStateException(strings[3]);
		}
		item.resume();
	}

	@Override
	public void resumeCurrentItem() {
		Item item = sequencer.getCurrentItem();
		// Needs a current item from the sequencer; with none, IllegalStateException is thrown.
		if (item==null) {
			throw new IllegalStateException(strings[2]);
		}
		item.finish();
	}

	@Override
	public void setProgressHandler(SimulatorProgressHandler progressHandler) {
		this.progressHandler = progressHandler;
	}

	@Override
	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}
	/**
	 * Messages by index: endAssessment uses 0, asDriverContext 1, resumeCurrentItem 2 and
	 * suspendCurrentItem 3.
	 */
	private static final String[] strings = {

		/*  0 */ decode(""),
		/*  1 */ decode(""),
		/*  2 */ decode(""),
		/*  3 */ decode("")
	};

	// Removes the rotating XOR mask from the stored message strings.
	private static String decode(String s) {
		// The mask cycles by position mod 5, so index 7 uses the third mask; XORing twice with the
		// same mask restores a character. The result is interned, so equal messages share one
		// instance.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char)(chars[i] ^ 77);
					break;
				case 1:
					chars[i] = (char)(chars[i] ^ 53);
					break;
				case 2:
					chars[i] = (char)(chars[i] ^ 92);
					break;
				case 3:
					chars[i] = (char)(chars[i] ^ 4);
					break;
				default:
					chars[i] = (char)(chars[i] ^ 117);
					break;
			}
		}
		return new String(chars).intern();
	}
}
