package vue.exam.driver.init;

import com.dorlera.core.ui.component.TextClipboardHandler;
import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.sysinfo.SystemInformation;
import com.dorlera.util.Environment;
import com.dorlera.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;

import vue.exam.core.persistence.TransactionLog;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceRetrievalException;
import vue.exam.core.script.DriverScript;
import vue.exam.driver.ClipboardPolicy;
import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.Driver;
import vue.exam.driver.RecommendationCalculator;
import vue.exam.driver.breaks.SectionBreakController;
import vue.exam.driver.breaks.SectionBreakPoint;
import vue.exam.driver.control.providers.RuntimeAssessment;
import vue.exam.driver.control.providers.eligibility.ContentMask;
import vue.exam.driver.control.providers.eligibility.ContentMaskEntry;
import vue.exam.driver.control.providers.eligibility.ContentMaskSerializer;
import vue.exam.driver.history.HistoryRecorder;
import vue.exam.driver.info.DeliveryType;
import vue.exam.driver.info.InfoOwner;
import vue.exam.driver.info.AdministratorInfo;
import vue.exam.driver.info.CenterInfo;
import vue.exam.driver.info.DeliveryInfo;
import vue.exam.driver.info.InstallationDirectories;
import vue.exam.driver.info.ResourceEntry;
import vue.exam.driver.result.DeliveryLogWriter;
import vue.exam.driver.result.ResultWriter;
import vue.exam.driver.state.DeliveryStateConfigurator;
import vue.exam.driver.state.DriverStateConfigurator;
import vue.exam.driver.ui.components.ComponentRegistry;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.ZoomFactor;
import vue.exam.driver.ui.controller.UIController;

/**
 * This is the base class for driver initialization classes.
 * <p>
 * The operations in this class assist in making the various components of the driver subsystem and then wiring those components together into a set of interrelated objects.
 */
public abstract class BaseDeliveryInitializer implements DeliveryInitializer {

	protected static final String LINE_SEPARATOR;
	private static final Category LOG;
	private static final SectionBreakPoint[] SECTION_BREAK_DESCRIPTORS;
	private static final String[] SPRING_XML_CONFIGURATION;

	private static final String[] STRINGS;
	private GenericApplicationContext context = new GenericApplicationContext();
	private String displayAdaptorID;
	private ShutdownListener listener;
	private Set<File> maskFiles;
	private File restartExposureFilePath;

	//  Decodes the string table and the remaining constants.
	static {
		final String[] strings = new String[56];
		strings[0] = decode(toKeyedChars(""));
		strings[1] = decode(toKeyedChars(""));
		strings[2] = decode(toKeyedChars(""));
		strings[3] = decode(toKeyedChars(""));
		strings[4] = decode(toKeyedChars(""));
		strings[5] = decode(toKeyedChars(""));
		strings[6] = decode(toKeyedChars(""));
		strings[7] = decode(toKeyedChars(""));
		strings[8] = decode(toKeyedChars(""));
		strings[9] = decode(toKeyedChars(""));
		strings[10] = decode(toKeyedChars(""));
		strings[11] = decode(toKeyedChars(""));
		strings[12] = decode(toKeyedChars(""));
		strings[13] = decode(toKeyedChars(""));
		strings[14] = decode(toKeyedChars(""));
		strings[15] = decode(toKeyedChars(""));
		strings[16] = decode(toKeyedChars(""));
		strings[17] = decode(toKeyedChars(""));
		strings[18] = decode(toKeyedChars(""));
		strings[19] = decode(toKeyedChars(""));
		strings[20] = decode(toKeyedChars(""));
		strings[21] = decode(toKeyedChars(""));
		strings[22] = decode(toKeyedChars(""));
		strings[23] = decode(toKeyedChars(""));
		strings[24] = decode(toKeyedChars(""));
		strings[25] = decode(toKeyedChars(""));
		strings[26] = decode(toKeyedChars(""));
		strings[27] = decode(toKeyedChars(""));
		strings[28] = decode(toKeyedChars(""));
		strings[29] = decode(toKeyedChars(""));
		strings[30] = decode(toKeyedChars(""));
		strings[31] = decode(toKeyedChars(""));
		strings[32] = decode(toKeyedChars(""));
		strings[33] = decode(toKeyedChars(""));
		strings[34] = decode(toKeyedChars(""));
		strings[35] = decode(toKeyedChars(""));
		strings[36] = decode(toKeyedChars(""));
		strings[37] = decode(toKeyedChars(""));
		strings[38] = decode(toKeyedChars(""));
		strings[39] = decode(toKeyedChars(""));
		strings[40] = decode(toKeyedChars(""));
		strings[41] = decode(toKeyedChars(""));
		strings[42] = decode(toKeyedChars(""));
		strings[43] = decode(toKeyedChars(""));
		strings[44] = decode(toKeyedChars(""));
		strings[45] = decode(toKeyedChars(""));
		strings[46] = decode(toKeyedChars(""));
		strings[47] = decode(toKeyedChars(""));
		strings[48] = decode(toKeyedChars(""));
		strings[49] = decode(toKeyedChars(""));
		strings[50] = decode(toKeyedChars(""));
		strings[51] = decode(toKeyedChars(""));
		strings[52] = decode(toKeyedChars(""));
		strings[53] = decode(toKeyedChars(""));
		strings[54] = decode(toKeyedChars(""));
		strings[55] = decode(toKeyedChars(""));
		STRINGS = strings;
		LINE_SEPARATOR = System.getProperty(decode(toKeyedChars("")));
		LOG = Logger.getLogger(BaseDeliveryInitializer.class);
		SPRING_XML_CONFIGURATION = new String[] { decode(toKeyedChars("")) };
		SECTION_BREAK_DESCRIPTORS = new SectionBreakPoint[0];
	}

	/**
	 * Constructs an instance of this class.
	 */
	protected BaseDeliveryInitializer() {
		super();

		final XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(context);
		reader.loadBeanDefinitions(getSpringXMLConfiguration());

		return;
	}

	/**
	 * Defines information about the administrator.
	 *
	 * @return Administrator information.
	 */
	protected BeanDefinition defineAdministrator() {
		final ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();

		constructorArguments.addIndexedArgumentValue(0, STRINGS[21]);

		return new RootBeanDefinition(AdministratorInfo.class, constructorArguments, null);
	}

	/**
	 * Defines information about the center.
	 *
	 * @return Center information.
	 */
	protected BeanDefinition defineCenterInformation() {
		final ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();

		constructorArguments.addGenericArgumentValue(STRINGS[10]);

		return new RootBeanDefinition(CenterInfo.class, constructorArguments, null);
	}

	/**
	 * Defines information about the delivery.
	 *
	 * @return Delivery information definition.
	 */
	protected BeanDefinition defineDeliveryInformation() {
		final ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();

		constructorArguments.addIndexedArgumentValue(0, Integer.toString(Integer.MAX_VALUE));
		constructorArguments.addIndexedArgumentValue(1, DeliveryType.EXAM);
		constructorArguments.addIndexedArgumentValue(2, getOperatingMode());
		constructorArguments.addIndexedArgumentValue(3, 1);
		constructorArguments.addIndexedArgumentValue(4, Boolean.FALSE);
		constructorArguments.addIndexedArgumentValue(5, new RuntimeBeanReference(BeanType.ASSESSMENT.getName()));
		constructorArguments.addIndexedArgumentValue(6, new RuntimeBeanReference(BeanType.SEQUENCER_STACK.getName()));
		constructorArguments.addIndexedArgumentValue(7, 0L);
		constructorArguments.addIndexedArgumentValue(8, true);
		constructorArguments.addIndexedArgumentValue(9, STRINGS[11]);

		final RootBeanDefinition beanDefinition =
			new RootBeanDefinition(DeliveryInfo.class, constructorArguments, null);

		beanDefinition.setSingleton(true);

		return beanDefinition;
	}

	/**
	 * Defines the state machine programmer bean definition for the delivery state machine.
	 *
	 * @return State machine programmer bean definition.
	 */
	protected BeanDefinition defineDeliveryStateMachineProgrammer() {
		final ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();

		constructorArguments.addGenericArgumentValue(new RuntimeBeanReference(BeanType.GUARD_FACTORY.getName()));
		constructorArguments.addGenericArgumentValue(new RuntimeBeanReference(BeanType.ACTION_FACTORY.getName()));

		return new RootBeanDefinition(DeliveryStateConfigurator.class, constructorArguments, null);
	}

	/**
	 * Defines the <code>Driver</code> class instance.
	 *
	 * @return Bean definition for managing navigation through the delivery.
	 */
	protected static BeanDefinition defineDriver() {
		final MutablePropertyValues valuesList = new MutablePropertyValues();
		final RootBeanDefinition beanDefinition = new RootBeanDefinition(Driver.class, valuesList);

		valuesList.addPropertyValue(STRINGS[30], new RuntimeBeanReference(
			BeanType.ASSESSMENT.getName()));
		valuesList.addPropertyValue(STRINGS[42], new RuntimeBeanReference(
			BeanType.SHUTDOWN_LISTENER.getName()));
		valuesList.addPropertyValue(STRINGS[37], new RuntimeBeanReference(BeanType.EXAM.getName()));
		valuesList.addPropertyValue(STRINGS[49], new RuntimeBeanReference(BeanType.CRITICAL_FAILURE_HANDLER.getName()));
		valuesList.addPropertyValue(STRINGS[34], new RuntimeBeanReference(
			BeanType.NAVIGATION_STATE_MACHINE.getName()));
		valuesList.addPropertyValue(STRINGS[36], new RuntimeBeanReference(
			BeanType.PROGRAMMABLE_NAVIGATION_STATE_MACHINE.getName()));
		valuesList.addPropertyValue(STRINGS[48], new RuntimeBeanReference(
			BeanType.NAVIGATION_STATE_MACHINE_PROGRAMMER.getName()));
		valuesList.addPropertyValue(STRINGS[43], new RuntimeBeanReference(
			BeanType.EXAM_STORE.getName()));
		valuesList.addPropertyValue(STRINGS[33], new RuntimeBeanReference(
			BeanType.SYSTEM_JOBS.getName()));
		valuesList.addPropertyValue(STRINGS[46], new RuntimeBeanReference(
			BeanType.DELIVERY_STATE_MACHINE.getName()));
		valuesList.addPropertyValue(STRINGS[29], new RuntimeBeanReference(
			BeanType.PROGRAMMABLE_DELIVERY_STATE_MACHINE.getName()));
		valuesList.addPropertyValue(STRINGS[45], new RuntimeBeanReference(
			BeanType.DELIVERY_STATE_MACHINE_PROGRAMMER.getName()));
		valuesList.addPropertyValue(STRINGS[44], new RuntimeBeanReference(
			BeanType.RESOURCE_CONTAINER.getName()));
		valuesList.addPropertyValue(STRINGS[41], new RuntimeBeanReference(
			BeanType.TRANSACTIONAL_SYSTEM.getName()));
		valuesList.addPropertyValue(STRINGS[35], new RuntimeBeanReference(
			BeanType.UI_CONTROLLER.getName()));
		valuesList.addPropertyValue(STRINGS[39], new RuntimeBeanReference(
			BeanType.DIALOG_MANAGER.getName()));
		valuesList.addPropertyValue(STRINGS[40], new RuntimeBeanReference(
			BeanType.APPLICATION_CONTROLLER.getName()));
		valuesList.addPropertyValue(STRINGS[38], new RuntimeBeanReference(
			BeanType.RESPONSE_FILE_ARCHIVING_SERVICE.getName()));
		valuesList.addPropertyValue(STRINGS[31], new RuntimeBeanReference(
			BeanType.EXTERNAL_ITEM_MESSAGE_SERVICE.getName()));
		valuesList.addPropertyValue(STRINGS[28], new RuntimeBeanReference(
			BeanType.MEDIA_ENCRYPTION_BRIDGE.getName()));
		valuesList.addPropertyValue(STRINGS[47], new RuntimeBeanReference(
			BeanType.EXAM_COMPONENT_FACTORY.getName()));
		valuesList.addPropertyValue(STRINGS[32], new RuntimeBeanReference(
			BeanType.DELIVERY_RECORDER.getName()));

		return beanDefinition;
	}

	/**
	 * Defines the driver script bean.
	 *
	 * @return Driver script bean definition.
	 */
	protected BeanDefinition defineDriverScript() {
		final ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();

		constructorArguments.addGenericArgumentValue((Object) null);

		return new RootBeanDefinition(DriverScript.class, constructorArguments, null);
	}

	/**
	 * Overrides should provide the information for this definition.
	 *
	 * @return Examination information.
	 */
	protected abstract BeanDefinition defineExamInformation();

	/**
	 * Defines the exam store.
	 *
	 * @return Exam store bean definition.
	 *
	 * @throws UnsupportedOperationException Always, unless overridden.
	 */
	protected BeanDefinition defineExamStore() {
		throw new UnsupportedOperationException(STRINGS[2]
			+ getClass().getName() + '.');
	}

	/**
	 * Defines how history is recorded.
	 *
	 * @return History processing control definition.
	 */
	protected static BeanDefinition defineHistoryRecorder() {
		final ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();

		constructorArguments.addGenericArgumentValue(new RuntimeBeanReference(BeanType.TRANSACTIONAL_SYSTEM.getName()));

		return new RootBeanDefinition(HistoryRecorder.class, constructorArguments, null);
	}

	/**
	 * Defines the immutable simulator system.
	 *
	 * @return Immutable simulator system bean definition.
	 *
	 * @throws UnsupportedOperationException Always, unless overridden.
	 */
	protected BeanDefinition defineImmutableSimulatorSystem() {
		throw new UnsupportedOperationException(STRINGS[2]
			+ getClass().getName() + '.');
	}

	/**
	 * Defines the installation location in the file system.
	 *
	 * @return Installation directories.
	 */
	protected BeanDefinition defineInstallation() {
		final ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();
		final File installLocation = new File(System.getProperty(STRINGS[51]));

		constructorArguments.addIndexedArgumentValue(0, installLocation);
		constructorArguments.addIndexedArgumentValue(1, installLocation);
		constructorArguments.addIndexedArgumentValue(2, installLocation);
		constructorArguments.addIndexedArgumentValue(3, installLocation);
		constructorArguments.addIndexedArgumentValue(4, installLocation);
		constructorArguments.addIndexedArgumentValue(5, installLocation);
		constructorArguments.addIndexedArgumentValue(6, installLocation);
		constructorArguments.addIndexedArgumentValue(7, installLocation);

		return new RootBeanDefinition(InstallationDirectories.class, constructorArguments, null);
	}

	/**
	 * Defines the state machine programmer bean definition for the navigation state machine.
	 *
	 * @return State machine programmer bean definition.
	 */
	protected static BeanDefinition defineNavigationStateMachineProgrammer() {
		final ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();

		constructorArguments.addGenericArgumentValue(new RuntimeBeanReference(BeanType.GUARD_FACTORY.getName()));
		constructorArguments.addGenericArgumentValue(new RuntimeBeanReference(BeanType.ACTION_FACTORY.getName()));

		return new RootBeanDefinition(DriverStateConfigurator.class, constructorArguments, null);
	}

	/**
	 * Defines the bean definition for providing a port number value.
	 *
	 * @return Port number provider bean definition.
	 */
	protected BeanDefinition definePortNumberProvider() {
		final ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();

		constructorArguments.addIndexedArgumentValue(0, -1);

		return new RootBeanDefinition(PortNumberProvider.class, constructorArguments, null);
	}

	/**
	 * Defines the result writer.
	 *
	 * @return Bean definition for writing results.
	 */
	protected BeanDefinition defineResultWriter() {
		return new RootBeanDefinition(ResultWriter.class);
	}

	/**
	 * Overrides should provide the customized version.
	 *
	 * @return Bean definition for creation of the assessment control processing.
	 */
	protected BeanDefinition defineRuntimeAssessment() {
		final ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();

		constructorArguments.addGenericArgumentValue(new RuntimeBeanReference(BeanType.EXAM.getName()));
		constructorArguments.addGenericArgumentValue(getAssessmentDurationOverride());
		constructorArguments.addGenericArgumentValue(getDurationAdjustment());
		constructorArguments.addGenericArgumentValue(new RuntimeBeanReference(BeanType.EXAM_STORE.getName()));
		constructorArguments.addGenericArgumentValue(new RuntimeBeanReference(BeanType.LOADER.getName()));
		constructorArguments.addGenericArgumentValue(new RuntimeBeanReference(BeanType.SEQUENCER_STACK.getName()));
		constructorArguments.addGenericArgumentValue(new RuntimeBeanReference(BeanType.TRANSACTIONAL_SYSTEM.getName()));
		constructorArguments.addGenericArgumentValue(new RuntimeBeanReference(BeanType.RANDOM.getName()));
		constructorArguments.addGenericArgumentValue(new RuntimeBeanReference(
			BeanType.ACCOMMODATION_CONTROLLER.getName()));

		return new RootBeanDefinition(RuntimeAssessment.class, constructorArguments, null);
	}

	/**
	 * Defines the section break processing.
	 *
	 * @return Section break processing bean definition.
	 */
	protected BeanDefinition defineSectionBreak() {
		final ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();

		constructorArguments.addIndexedArgumentValue(0,
			new RuntimeBeanReference(BeanType.SEQUENCER_STACK.getName()));
		constructorArguments.addIndexedArgumentValue(1, BaseDeliveryInitializer.SECTION_BREAK_DESCRIPTORS);

		return new RootBeanDefinition(SectionBreakController.class, constructorArguments, null);
	}

	/**
	 * Defines the transaction log bean definition.
	 *
	 * @return Transaction log definition.
	 */
	protected BeanDefinition defineTransactionLog() {
		return new RootBeanDefinition(TransactionLog.class);
	}

	/**
	 * Defines the transactional system.
	 *
	 * @return Bean definition for configuring the transactional system instance.
	 */
	private static BeanDefinition defineTransactionalSystem() {
		final ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();

		constructorArguments.addIndexedArgumentValue(0, new RuntimeBeanReference(BeanType.TRANSACTION_LOG.getName()));
		constructorArguments.addIndexedArgumentValue(1, new RuntimeBeanReference(
			BeanType.TRANSACTION_EXECUTOR_FACTORY.getName()));

		return new RootBeanDefinition(TransactionalSystem.class, constructorArguments, null);
	}

	/**
	 * Defines the user interface controller.
	 *
	 * @return User interface controller definition.
	 */
	protected BeanDefinition defineUIController() {
		final ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();

		constructorArguments.addGenericArgumentValue(new RuntimeBeanReference(BeanType.RESOURCE_CONTAINER.getName()));
		constructorArguments.addGenericArgumentValue(new RuntimeBeanReference(
			BeanType.DELIVERY_PAGE_COMPONENT_FACTORY.getName()));
		constructorArguments.addGenericArgumentValue(Collections.EMPTY_MAP);
		constructorArguments.addGenericArgumentValue(new RuntimeBeanReference(
			BeanType.LOOK_AND_FEEL_CONTROLLER.getName()));
		constructorArguments.addGenericArgumentValue(getDisplayAdaptorID());

		final RootBeanDefinition beanDefinition =
			new RootBeanDefinition(BaseDeliveryInitializer.class, constructorArguments, null);

		beanDefinition.setFactoryMethodName(STRINGS[55]);

		return beanDefinition;
	}

	/**
	 * Defines the user information.
	 *
	 * @return User information bean definition.
	 */
	protected BeanDefinition defineUser() {
		final ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();

		constructorArguments.addIndexedArgumentValue(0, STRINGS[21]);
		constructorArguments.addIndexedArgumentValue(1, STRINGS[22]);
		constructorArguments.addIndexedArgumentValue(2, "");
		constructorArguments.addIndexedArgumentValue(3, STRINGS[13]);
		constructorArguments.addIndexedArgumentValue(4, "");
		constructorArguments.addIndexedArgumentValue(5, STRINGS[16]);
		constructorArguments.addIndexedArgumentValue(6, new InfoOwner(new String[] {
			STRINGS[17],
			STRINGS[14],
			STRINGS[23], },
			STRINGS[20],
			STRINGS[18],
			STRINGS[15], STRINGS[19]));
		constructorArguments.addIndexedArgumentValue(7, (Object) null);

		return new RootBeanDefinition(ResourceEntry.class, constructorArguments, null);
	}

	/**
	 * Defines the class for writing out entries for the delivery level log.
	 *
	 * @return Delivery log writer.
	 */
	protected BeanDefinition defineDeliveryLogWriter() {
		final ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();

		return new RootBeanDefinition(DeliveryLogWriter.class, constructorArguments, null);
	}

	/**
	 * Defines the type that writes out the delivery record.
	 *
	 * @return Delivery recorder bean definition.
	 */
	protected static BeanDefinition defineDeliveryRecorder() {
		final ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();

		constructorArguments.addGenericArgumentValue(new RuntimeBeanReference(BeanType.EXAM.getName()));
		constructorArguments.addGenericArgumentValue(new RuntimeBeanReference(BeanType.TRANSACTIONAL_SYSTEM.getName()));

		return new RootBeanDefinition(DeliveryRecorder.class, constructorArguments, null);
	}

	/**
	 * Provides an override of the assessment duration.
	 *
	 * @return Assessment duration override; zero by default.
	 */
	protected long getAssessmentDurationOverride() {
		return 0;
	}

	/**
	 * Returns a bean referenced by the enumeration.
	 *
	 * @param type Bean reference type value.
	 *
	 * @return Bean object reference.
	 *
	 */
	protected final Object getBean(final BeanType type) {
		if (type != null) {
			return context.getBean(type.getName());
		}
		throw new IllegalArgumentException(STRINGS[8]);
	}

	/**
	 * Returns the display adaptor to use for this application.
	 *
	 * @return Adaptor identifier for display initialization; may be null.
	 */
	protected String getDisplayAdaptorID() {
		return displayAdaptorID;
	}

	/**
	 * Provides an adjustment of the duration applied to the exam.
	 *
	 * @return Assessment duration adjustment; zero by default.
	 */
	protected long getDurationAdjustment() {
		return 0;
	}

	/**
	 * Returns a copy of the mask file locations, creating them on first use.
	 *
	 * @return Set of mask file paths.
	 */
	protected final Iterable<File> getMaskFilePaths() {
		if (maskFiles == null) {
			maskFiles = makeMaskFiles();
		}
		return new HashSet<File>(maskFiles);
	}

	/**
	 * Returns the operating mode for this delivery.
	 *
	 * @return Clipboard operating mode.
	 */
	protected ClipboardPolicy getOperatingMode() {
		return ClipboardPolicy.NONE;
	}

	/**
	 * Returns the location of the restart exposure file, creating the path on first use.
	 *
	 * @return Path to the restart exposure file.
	 *
	 * @throws IllegalStateException Thrown if the restart exposure file is not supported.
	 *
	 * @see #isRestartExposureFileSupported
	 * @see #makeRestartExposureFilePath
	 */
	protected final File getRestartExposureFilePath() {
		if (isRestartExposureFileSupported()) {
			if (restartExposureFilePath == null) {
				restartExposureFilePath = makeRestartExposureFilePath();
			}
			return restartExposureFilePath;
		}
		throw new IllegalStateException(STRINGS[52]);
	}

	/**
	 * Returns the shutdown listener.
	 *
	 * @return Shutdown listener.
	 *
	 * @see #makeShutdownListener
	 */
	protected final ShutdownListener getShutdownListener() {
		if (listener == null) {
			listener = makeShutdownListener();
		}
		return listener;
	}

	/**
	 * Returns a map of content sources to version values.
	 *
	 * @return Map containing source identifiers as keys and source version numbers as values.
	 */
	protected Map<String, Integer> getSourceToVersion() {
		return new HashMap<String, Integer>(0);
	}

	/**
	 * Returns the Spring XML configuration resource locations.
	 *
	 * @return Array of spring configuration resource locations.
	 */
	protected String[] getSpringXMLConfiguration() {
		return BaseDeliveryInitializer.SPRING_XML_CONFIGURATION;
	}

	/**
	 * Initializes the restart exposure file.
	 */
	private void initializeRestartExposureFile() {
		final boolean supported = isRestartExposureFileSupported();
		final ContentMask contentMask = (ContentMask) context.getBean(BeanType.CONTENT_MASK.getName());
		final ContentMaskSerializer maskSerializer =
			(ContentMaskSerializer) context.getBean(BeanType.CONTENT_MASK_SERIALIZER.getName());

		contentMask.setEnabled(supported);
		if (supported) {
			final File activeFile = makeRestartExposureFilePath();

			contentMask.setFile(activeFile);
			contentMask.setVersions(getSourceToVersion());
			if (activeFile.exists() && maskSerializer.canRead(activeFile)) {
				for (final ContentMaskEntry item: maskSerializer.read(activeFile)) {
					contentMask.restore(item);
				}
			} else {
				//  The file is missing or unreadable, so start with an empty mask.
				try {
					final StringBuilder out = new StringBuilder();

					if (activeFile.exists()) {
						out.append(STRINGS[3])
							.append(activeFile.getName()).append(
							STRINGS[7]);
					}
					out.append(STRINGS[4])
						.append(activeFile).append(
						STRINGS[5]);
					BaseDeliveryInitializer.LOG.info(out.toString());
					contentMask.apply(Collections.emptyMap());
				} catch (final Exception exception) {
					throw new IllegalStateException(
						STRINGS[6],
						exception);
				}
			}
		}
		return;
	}

	/**
	 * Returns whether the restart exposure file is supported.
	 *
	 * @return True if supported.
	 */
	protected boolean isRestartExposureFileSupported() {
		return false;
	}

	/**
	 * Indicates whether this creator should produce a simulation.
	 *
	 * @return True signals a simulation call for driver components.
	 */
	protected boolean isSimulation() {
		return false;
	}

	/**
	 * Creates a new component.
	 *
	 * @param resources Resource retrieval engine.
	 * @param componentType Component type identifier.
	 * @param defaultComponentName Default class name for the named component type.
	 * @param constructorArgumentTypes List of argumentTypes for the constructor.
	 * @param constructorArguments Arguments supplied to the constructor.
	 *
	 * @return Dynamically instantiated class instance, or null if none is defined.
	 *
	 * @throws ResourceRetrievalException Thrown if the create attempt fails.
	 */
	private static Object makeComponent(final ResourceContainer resources, final String componentType,
		final String defaultComponentName, final Class[] constructorArgumentTypes,
		final Object[] constructorArguments) throws ResourceRetrievalException {
		final String componentName = resources.getPropertyResource(componentType, defaultComponentName);

		if (componentName != null) {
			if (!componentName.isEmpty()) {
				try {
					final Class<?> componentClass = Class.forName(componentName);

					if (componentClass != null) {
						try {
							return componentClass.getConstructor(constructorArgumentTypes).newInstance(
								constructorArguments);
						} catch (final Exception exception) {
							throw new ResourceRetrievalException(
								STRINGS[27], exception);
						}
					}
				} catch (final ClassNotFoundException exception) {
					throw new ResourceRetrievalException(STRINGS[24]
						+ componentName + "", exception);
				}
			} else {
				throw new ResourceRetrievalException(
					STRINGS[26] + componentType
					+ STRINGS[25] + defaultComponentName + "");
			}
		}
		return null;
	}

	/**
	 * Creates and returns the delivery configuration, which is registered as a singleton in the application context.
	 *
	 * @return Delivery configuration.
	 */
	protected DeliveryConfiguration makeDeliveryConfiguration() {
		return new StubbedDeliveryConfiguration();
	}

	/**
	 * @param displayAdaptorID Adaptor identifier for display initialization.
	 */
	public void setDisplayAdaptorID(final String displayAdaptorID) {
		this.displayAdaptorID = displayAdaptorID;
	}

	/**
	 * Returns the locations of all mask files known by the implementation.
	 *
	 * @return Set of mask file paths; empty by default.
	 */
	protected Set<File> makeMaskFiles() {
		return Collections.emptySet();
	}

	/**
	 * Creates the restart exposure file path.
	 *
	 * @return Restart exposure file path.
	 *
	 * @throws UnsupportedOperationException Always. This operation should be overridden.
	 */
	protected File makeRestartExposureFilePath() {
		throw new UnsupportedOperationException(STRINGS[2]
			+ getClass().getName() + '.');
	}

	/**
	 * Creates the shutdown listener for this application.
	 *
	 * @return Shutdown listener.
	 */
	protected ShutdownListener makeShutdownListener() {
		return new StubbedShutdownListener();
	}

	/**
	 * @see vue.exam.driver.init.DeliveryInitializer#makeSystem()
	 */
	@Override
	public final Driver makeSystem() {
		LOG.info(STRINGS[50] + Environment.getVersion() + "");

		//  Log the system
		SystemInformation.logSystemInfo();

		registerBeanDefinitions();
		initializeRestartExposureFile();
		populateContentMask();
		context.refresh();

		return (Driver) context.getBean(BeanType.DRIVER.getName());
	}

	/**
	 * Creates the user interface controller.
	 *
	 * @param resources Resource retrieval engine.
	 * @param componentManager Information about content providers used to construct the display components.
	 * @param scaleFactors List of zoom factors for the application.
	 * @param lookAndFeelController Look-and-Feel controller used to create the icons and look and feel of the engine.
	 * @param adaptorID Adaptor identifier to select; may be null.
	 *
	 * @return User interface controller.
	 */
	public static UIController makeUIController(final ResourceContainer resources,
		final ComponentRegistry componentManager, final Map<String, Integer> scaleFactors,
		final LookAndFeelController lookAndFeelController, final String adaptorID) {
		try {
			final UIController uiController =
				(UIController) makeComponent(resources, STRINGS[0],
					STRINGS[1], UIController.contextTypes,
					new Object[] { resources, componentManager, lookAndFeelController, });

			if (adaptorID != null) {
				lookAndFeelController.selectAdaptor(adaptorID);
			}
			if (scaleFactors != null) {
				if (!scaleFactors.isEmpty()) {
					uiController.getLookAndFeelController().setZoomFactors(
						BaseDeliveryInitializer.makeZoomFactors(scaleFactors, uiController));
				}
			}
			return uiController;
		} catch (final Exception exception) {
			throw new IllegalStateException(exception);
		}
	}

	/**
	 * Returns zoom factors based on the provided font size settings.
	 *
	 * @param scaleFactors Map of font size identifiers to integer values.
	 * @param uiController User interface controller.
	 *
	 * @return Zoom factors.
	 */
	private static ZoomFactor[] makeZoomFactors(final Map<String, Integer> scaleFactors,
		final UIController uiController) {
		Validator.notNull(STRINGS[54], scaleFactors);
		Validator.notNull(STRINGS[53], uiController);

		final List<ZoomFactor> zoomFactors = new ArrayList<ZoomFactor>(scaleFactors.entrySet().size());
		final double fontBaselineHeight =
			uiController.getLookAndFeelController().getFont(LookAndFeelController.FontCategory.MESSAGE,
				96).getSize();

		for (final Map.Entry<String, Integer> scaleFactorEntry: scaleFactors.entrySet()) {
			final Integer height = scaleFactorEntry.getValue();
			final ZoomFactor zoom =
				BaseDeliveryInitializer.getZoomFactorFromFontSize(scaleFactorEntry.getKey(), height,
					fontBaselineHeight);

			zoomFactors.add(zoom);
		}
		return zoomFactors.toArray(new ZoomFactor[zoomFactors.size()]);
	}

	/**
	 * Returns the zoom factor for the display font and size combination.
	 *
	 * @param fontKey Font category key.
	 * @param fontHeight Font height.
	 * @param fontBaselineHeight Baseline font height adjusted.
	 *
	 * @return Zoom factor.
	 */
	private static ZoomFactor getZoomFactorFromFontSize(final String fontKey, final int fontHeight,
		final double fontBaselineHeight) {
		final double adjustedHeight =
			UserInterfaceUtilities.getDPIAdjustedFontSize(fontHeight, 96);
		final ZoomFactor zoom = new ZoomFactor(fontKey, adjustedHeight / fontBaselineHeight);

		return zoom;
	}

	/**
	 * Populates the content mask instance with the items read from the mask files.
	 */
	private void populateContentMask() {
		final ContentMask contentMask = (ContentMask) context.getBean(BeanType.CONTENT_MASK.getName());
		final ContentMaskSerializer reader =
			(ContentMaskSerializer) context.getBean(BeanType.CONTENT_MASK_SERIALIZER.getName());

		for (final File maskLocation: getMaskFilePaths()) {
			for (final ContentMaskEntry item: reader.read(maskLocation)) {
				contentMask.add(item);
			}
		}
		return;
	}

	/**
	 * Defines beans for the delivery implementation.
	 */
	protected final void registerBeanDefinitions() {
		final DefaultListableBeanFactory registry = context.getDefaultListableBeanFactory();

		try {
			//
			//  Register all bean definitions.
			//
			registry.registerBeanDefinition(BeanType.ASSESSMENT.getName(), defineRuntimeAssessment());
			registry.registerBeanDefinition(BeanType.ADMINISTRATOR.getName(), defineAdministrator());
			registry.registerBeanDefinition(BeanType.CENTER.getName(), defineCenterInformation());
			if (getShutdownListener() != null) {
				registry.registerSingleton(BeanType.SHUTDOWN_LISTENER.getName(), getShutdownListener());
			}
			registry.registerSingleton(BeanType.OPERATING_MODE.getName(), getOperatingMode());
			TextClipboardHandler.setPolicy(getOperatingMode());
			registry.registerBeanDefinition(BeanType.DELIVERY.getName(), defineDeliveryInformation());
			registry.registerBeanDefinition(BeanType.DELIVERY_STATE_MACHINE_PROGRAMMER.getName(),
				defineDeliveryStateMachineProgrammer());
			registry.registerBeanDefinition(BeanType.DRIVER.getName(), defineDriver());
			registry.registerBeanDefinition(BeanType.DRIVER_SCRIPT.getName(), defineDriverScript());
			registry.registerBeanDefinition(BeanType.EXAM.getName(), defineExamInformation());
			registry.registerBeanDefinition(BeanType.EXAM_STORE.getName(), defineExamStore());
			registry.registerBeanDefinition(BeanType.HISTORY_RECORDER.getName(), defineHistoryRecorder());
			registry.registerBeanDefinition(BeanType.INSTALLATION.getName(), defineInstallation());
			registry.registerBeanDefinition(BeanType.NAVIGATION_STATE_MACHINE_PROGRAMMER.getName(),
				defineNavigationStateMachineProgrammer());
			registry.registerBeanDefinition(BeanType.RESULT_WRITER.getName(), defineResultWriter());
			registry.registerBeanDefinition(BeanType.TRANSACTIONAL_SYSTEM.getName(), defineTransactionalSystem());
			registry.registerBeanDefinition(BeanType.TRANSACTION_LOG.getName(), defineTransactionLog());
			registry.registerBeanDefinition(BeanType.UI_CONTROLLER.getName(), defineUIController());
			registry.registerBeanDefinition(BeanType.USER.getName(), defineUser());
			registry.registerSingleton(BeanType.SOURCE_TO_VERSION.getName(), getSourceToVersion());
			registry.registerSingleton(BeanType.DELIVERY_CONFIGURATION.getName(), makeDeliveryConfiguration());
			registry.registerBeanDefinition(BeanType.SECTION_BREAK.getName(), defineSectionBreak());
			registry.registerBeanDefinition(BeanType.PORT_NUMBER_PROVIDER.getName(), definePortNumberProvider());
			registry.registerBeanDefinition(BeanType.DELIVERY_RECORDER.getName(), defineDeliveryRecorder());
			registry.registerBeanDefinition(BeanType.DELIVERY_LOG_WRITER.getName(), defineDeliveryLogWriter());
			if (isSimulation()) {
				registry.registerBeanDefinition(BeanType.IMMUTABLE_SIMULATOR_SYSTEM.getName(),
					defineImmutableSimulatorSystem());
			}
			//
			//  Revise the registry.
			//
			reviseBeanRegistry(registry);
		} catch (final BeansException exception) {
			throw new IllegalStateException(STRINGS[12], exception);
		}
		return;
	}

	/**
	 * Releases the application context. This must be explicitly called.
	 */
	protected void release() {
		context.destroy();
		context = null;
		return;
	}

	/**
	 * Provides for revision of the bean registry. This method is invoked prior to the creation of singleton instances
	 * for each bean defined within the registry.
	 *
	 * @param registry Bean registry.
	 */
	protected void reviseBeanRegistry(final BeanDefinitionRegistry registry) {
		final RecommendationCalculator recs = (RecommendationCalculator) getBean(BeanType.CALC_RECOMMENDATIONS);

		LOG.info(STRINGS[9] + recs.calculate());
		return;
	}

	/**
	 * Provides for revision of the bean registry with the use of another XML resource to provide revised or
	 * alternative bean definitions.
	 *
	 * @param xmlLocator Classpath path and name for an XML document containing alternative bean definitions.
	 */
	protected void reviseXMLBeans(final String xmlLocator) {
		final BeanDefinitionRegistry registry = new XmlBeanFactory(new ClassPathResource(xmlLocator));

		for (final String beanName: registry.getBeanDefinitionNames()) {
			context.registerBeanDefinition(beanName, registry.getBeanDefinition(beanName));
		}
		return;
	}

	/**
	 * Makes the system and starts the driver.
	 *
	 * @see vue.exam.driver.init.DeliveryInitializer#run()
	 */
	@Override
	public void run() {
		makeSystem().start();
		return;
	}

	/**
	 * Converts an encoded string to characters, adjusting single-character values.
	 *
	 * @param text Encoded text.
	 *
	 * @return Characters to decode.
	 */
	private static char[] toKeyedChars(final String text) {
		final char[] chars = text.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 0x3d;
		}
		return chars;
	}

	/**
	 * Decodes characters with a repeating five-value key.
	 *
	 * @param chars Characters to decode in place.
	 *
	 * @return Decoded, interned string.
	 */
	private static String decode(final char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			final int key;

			switch (index % 5) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 43;
					break;
				case 3:
					key = 30;
					break;
				default:
					key = 61;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
