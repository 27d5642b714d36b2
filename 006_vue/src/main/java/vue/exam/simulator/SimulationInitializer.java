/*
 * Builds and runs one simulated exam delivery for a SimulationJob. The constructor sends logging
 * to the job's result file and registers a LogInterceptor with the given dispatcher. It also maps
 * source files to version numbers and checks that the job's assessment exists in the session
 * manager's exam store. The define* overrides and reviseBeanRegistry supply the Spring bean
 * definitions the BaseDeliveryInitializer wires together, and the simulator factory bean is handed
 * back to the job. run() executes the job against this initializer, and in its finally block
 * releases it and unregisters the interceptor; a failure is reported as a FAILED progress event
 * and rethrown.
 */
package vue.exam.simulator;

import com.dorlera.core.log.LogAdapter;
import com.dorlera.core.log.LogDispatcher;
import com.dorlera.core.log.LogInterceptor;
import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import com.dorlera.util.Date;
import com.dorlera.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.MetadataRecord;
import vue.exam.core.content.MetadataType;
import vue.exam.core.resource.LanguageCode;
import vue.exam.driver.info.ExamInformation;
import vue.exam.driver.info.ExamReviewType;
import vue.exam.driver.init.BaseDeliveryInitializer;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.state.DeliveryStateMachine;

final class SimulationInitializer extends BaseDeliveryInitializer
	{
		/**
		 * These content maps and metadataByType are created empty, nothing in this class adds
		 * entries, and defineExamStore passes all four to SimulatorExamStore.
		 */
		private final Map<ContentKey, ContentNode[]> primaryContent = new HashMap<ContentKey, ContentNode[]>();
		private final Map<ContentKey, ContentNode[]> secondaryContent = new HashMap<ContentKey, ContentNode[]>();
		/**
		 * The assessment name with a leading double-quote character and the strings[0] suffix; it
		 * becomes argument 1 of ExamInformation.
		 */
		private final String examName;
		private final Map<ContentKey, ContentNode> contentNodes = new HashMap<ContentKey, ContentNode>();
		/**
		 * Registered in the constructor and unregistered in run's finally block, so each
		 * initializer is meant to be run once.
		 */
		private final LogInterceptor logInterceptor;
		private final Map<MetadataType, Map<ExamStore.ObjectBank, MetadataRecord[]>> metadataByType = new HashMap<MetadataType, Map<ExamStore.ObjectBank, MetadataRecord[]>>();

		private final SimulationJob settings;
		private final SimulatorSessionManager sessionManager;
		/**
		 * Read-only map from absolute file path to version number, built once in the constructor
		 * and returned by getSourceToVersion.
		 */
		private final Map<String, Integer> sourceVersions;

		static final Category log = Logger.getLogger(SimulationInitializer.class);

		SimulationInitializer(SimulatorSessionManager sessionManager, SimulationJob settings, LogDispatcher logDispatcher)
		{
			// These checks sit outside the try, so if Validator.notNull throws, that exception is
			// not wrapped by the catch below.
			Validator.notNull(strings[6], sessionManager);
			Validator.notNull(strings[7], settings);
			Validator.notNull(strings[1], logDispatcher);
			this.settings = settings;
			this.sessionManager = sessionManager;
			try
			{
				String simulatedModelName = settings.getName();

				File outputFile = settings.getResultFile();
                // The result file's directory is created before the file appender is attached to
                // it.
                if (!outputFile.getParentFile().exists()) {
				    log.info(strings[3] + outputFile.getParentFile().getAbsolutePath());
				    outputFile.getParentFile().mkdirs();
                }

				// Logging is reset and then pointed at this job's result file; run() resets it
				// again only after the final run.
				LogAdapter.reset();
				LogAdapter.addFileAppender(outputFile);

				Logger.getRootLogger().setLevel(settings.getLoggingLevel().getLevel());
				logInterceptor = new LogInterceptor(logDispatcher, false);
				logInterceptor.register();

				// The run label joins the model name, strings[5] and the current date; it is both
				// logged and printed to standard output.
				String name = settings.getModelName() + strings[5] + Date.now();
			    log.info(strings[4] + name);
				System.out.println(name);

				ExamStore contentExamStore = getExamStore();

				// The repository file gets version 0 and the job's result files follow in list
				// order, as traced at buildSourceVersions.
				sourceVersions = Collections.unmodifiableMap(
                        buildSourceVersions(settings.getResult().getRepositoryFile().getAbsolutePath(),
                        settings.getResult().getFiles()));

                // A missing assessment throws here, and the catch below wraps it again, so callers
                // see an IllegalStateException caused by an IllegalStateException.
                List<String> availableNames = Arrays.asList(contentExamStore.getAssessmentNames());
                if (!availableNames.contains(simulatedModelName)) {
                    throw new IllegalStateException(String.format(strings[2], simulatedModelName));
                }
				examName = '\"' + simulatedModelName + strings[0];
			}
			catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
		}

		@Override
		protected BeanDefinition defineDeliveryStateMachineProgrammer()
		{
			final ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();
			// The state machine starts on its own only while the job's result is not ready; once
			// isResultReady() is true this is false.
			boolean isAutoStart = !settings.isResultReady();
			// Generic, unindexed arguments, so Spring matches them to the DeliveryStateMachine
			// constructor by type rather than by position.
			constructorArguments.addGenericArgumentValue(new RuntimeBeanReference(BeanType.GUARD_FACTORY.getName()));
			constructorArguments.addGenericArgumentValue(new RuntimeBeanReference(BeanType.ACTION_FACTORY.getName()));
			constructorArguments.addGenericArgumentValue(isAutoStart);
			return new RootBeanDefinition(DeliveryStateMachine.class, constructorArguments, null);
		}

		@Override
		protected BeanDefinition defineExamInformation()
		{
			ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();
			// Indices 0 to 10 must follow the ExamInformation constructor's parameter order: 0 is
			// the job name, 1 is examName, and the rest are fixed values.
			constructorArguments.addIndexedArgumentValue(0, settings.getName());
			constructorArguments.addIndexedArgumentValue(1, examName);
			constructorArguments.addIndexedArgumentValue(2, strings[9]);
			constructorArguments.addIndexedArgumentValue(3, 12345);
			constructorArguments.addIndexedArgumentValue(4, 7654321);
			constructorArguments.addIndexedArgumentValue(5, 0);
			constructorArguments.addIndexedArgumentValue(6, "");
			constructorArguments.addIndexedArgumentValue(7, ExamReviewType.NOT_DEFINED);
			constructorArguments.addIndexedArgumentValue(8, strings[8]);
			constructorArguments.addIndexedArgumentValue(9, LanguageCode.ENGLISH_US);
			constructorArguments.addIndexedArgumentValue(10, 0);
			return new RootBeanDefinition(ExamInformation.class, constructorArguments, null);
		}

		@Override
		protected BeanDefinition defineExamStore() {
			ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();
			// The live store is fetched from the session manager when this definition is built.
			constructorArguments.addGenericArgumentValue(getExamStore());
			constructorArguments.addGenericArgumentValue(contentNodes);
			constructorArguments.addGenericArgumentValue(primaryContent);
			constructorArguments.addGenericArgumentValue(secondaryContent);
			constructorArguments.addGenericArgumentValue(metadataByType);
			return new RootBeanDefinition(SimulatorExamStore.class, constructorArguments, null);
		}

		@Override
		protected BeanDefinition defineImmutableSimulatorSystem() {
			ConstructorArgumentValues constructorArguments = new ConstructorArgumentValues();
			// Indices 0 to 14 follow SimulatorSystem's constructor parameters. Only index 0 is a
			// concrete object; the others are bean references by BeanType name, which Spring
			// resolves when SimulatorSystem is created.
			constructorArguments.addIndexedArgumentValue(0, settings);
			constructorArguments.addIndexedArgumentValue(1, new RuntimeBeanReference(BeanType.ASSESSMENT.getName()));
			constructorArguments.addIndexedArgumentValue(2, new RuntimeBeanReference(BeanType.RESOURCE_CONTAINER.getName()));
			constructorArguments.addIndexedArgumentValue(3, new RuntimeBeanReference(BeanType.CENTER.getName()));
			constructorArguments.addIndexedArgumentValue(4, new RuntimeBeanReference(BeanType.DELIVERY.getName()));
			constructorArguments.addIndexedArgumentValue(5, new RuntimeBeanReference(BeanType.EXAM_STORE.getName()));
			constructorArguments.addIndexedArgumentValue(6, new RuntimeBeanReference(BeanType.USER.getName()));
			constructorArguments.addIndexedArgumentValue(7, new RuntimeBeanReference(BeanType.INSTALLATION.getName()));
			constructorArguments.addIndexedArgumentValue(8, new RuntimeBeanReference(BeanType.DRIVER_SCRIPT.getName()));
			constructorArguments.addIndexedArgumentValue(9, new RuntimeBeanReference(BeanType.SEQUENCER_STACK.getName()));
			constructorArguments.addIndexedArgumentValue(10, new RuntimeBeanReference(BeanType.DELIVERY_STATE_MACHINE.getName()));
			constructorArguments.addIndexedArgumentValue(11, new RuntimeBeanReference(BeanType.ORDERING_BEAN_FACTORY.getName()));
			constructorArguments.addIndexedArgumentValue(12, new RuntimeBeanReference(BeanType.EVALUATION_ENGINE_FACTORY.getName()));
			constructorArguments.addIndexedArgumentValue(13, new RuntimeBeanReference(BeanType.ADMINISTRATOR.getName()));
			constructorArguments.addIndexedArgumentValue(14, new RuntimeBeanReference(BeanType.LOOK_AND_FEEL_CONTROLLER.getName()));
			return new RootBeanDefinition(SimulatorSystem.class, constructorArguments, null);
		}

		/**
		 * Public access to the protected getBean, for callers outside the initializer hierarchy.
		 */
		public Object getBeanByType(BeanType type){
			return getBean(type);
		}

		/**
		 * Not cached: each call asks the session manager again.
		 */
		public ExamStore getExamStore(){
			return sessionManager.getExamStore();
		}

		@Override
		protected Map<String, Integer> getSourceToVersion() {
     		return sourceVersions;
		}

		@Override
		protected String[] getSpringXMLConfiguration() {
			return springConfigFiles;
		}

		/**
		 * Example: repository path "/r/repo" and files [a, b] give {"/r/repo"=0, a=1, b=2}. A
		 * repeated path keeps only its last version, and that includes overwriting the
		 * repository's 0 if a listed file has the same path.
		 */
		private static Map<String, Integer> buildSourceVersions(String primaryFilePath, List<File> secondaryFiles) {
			Map<String, Integer> result = new HashMap<String, Integer>();
			result.put(primaryFilePath, 0);
			for (int i = 0; i < secondaryFiles.size(); i++) {
				File sourceFile = secondaryFiles.get(i);
				result.put(sourceFile.getAbsolutePath(), i +1);
			}
			return result;
		}

		private static final String[] springConfigFiles = new String[] {fromCharArrayXor(toCharArrayXor(""))};
		static final String[] noStrings = new String[] {};
		@Override
		protected boolean isRestartExposureFileSupported(){
			// Restart exposure support follows the job's logging flag.
			return settings.isLogEnabled();
		}

		@Override
		protected boolean isSimulation(){
			return true;
		}

		@Override
		protected Set<File> makeMaskFiles() {
			// The job's output files are the ones to mask.
			return settings.getOutputFiles();
		}

		@Override
		protected File makeRestartExposureFilePath(){
			return settings.getRestartExposureFilePath();
		}

		public void onProgress(SimulatorEventListener.SimulatorProgressEvent event) {
			sessionManager.onProgress(event);
		}

		/**
		 * Public entry point to the protected registerBeanDefinitions.
		 */
		public void registerBeans() {
			super.registerBeanDefinitions();
		}

		@Override
		protected void reviseBeanRegistry(BeanDefinitionRegistry registry)
		{
			// The base definitions go first; everything below adds to or replaces entries in the
			// registry they leave.
			super.reviseBeanRegistry(registry);

			RootBeanDefinition failureHandlerBean = new RootBeanDefinition(SimulatorFailureHandler.class);
			registry.registerBeanDefinition(BeanType.CRITICAL_FAILURE_HANDLER.getName(), failureHandlerBean);

			// The job registers its own bean definitions in the same registry.
			settings.registerBean(registry);

			// The simulator factory is fetched only after every registration above and is then
			// given to the job.
			reviseXMLBeans(xmlResourceName);
			SecondaryBeanFactory secondaryBeanFactory = (SecondaryBeanFactory) SimulationInitializer.this.getBean(BeanType.SIMULATOR_FACTORY);
			settings.setBeanFactory(secondaryBeanFactory);
		}

		private static final String xmlResourceName;

		static
        {
			xmlResourceName = fromCharArrayXor(toCharArrayXor(""));
        }

        @Override
        public void run()
		{
			// Collects the job's messages; on failure the error text is appended and the whole
			// list goes out with the FAILED event.
			List<String> messages = new ArrayList<String>();
			try	{
				settings.execute(this, messages);
				// The session manager and logging stay open between runs and are shut down only
				// after the final run.
				if (settings.isFinalRun()) {
					sessionManager.close();
					LogAdapter.reset();
				}
			}
			catch (Exception ex) {
				messages.add(strings[10]+ex.getMessage());
				onProgress(new SimulatorEventListener.SimulatorProgressEvent(settings,
																			 messages,
																			 new ArrayList<String>(),
																			 SimulatorEventListener.SimulatorProgressEvent.SimulationState.FAILED,
																			 settings.getRunCount(),
																			 settings.getStepCount()));
				log.error(strings[4]+ex.getMessage());
				// On failure the session is closed whether or not this was the final run.
				sessionManager.close();
				throw new IllegalStateException(ex);
			}
			finally {
				// Runs after both success and failure, balancing the interceptor registration done
				// in the constructor.
				release();
				logInterceptor.unregister();
				System.gc();
			}
		}
		/**
		 * Values looked up by index: the constructor uses 0 to 7, defineExamInformation uses 8 and
		 * 9, and run uses 4 and 10. The slot comments must stay in step with those uses.
		 */
		private static final String[] strings = {

		/*  0 */ fromCharArrayXor(toCharArrayXor("")),
		/*  1 */ fromCharArrayXor(toCharArrayXor("")),
		/*  2 */ fromCharArrayXor(toCharArrayXor("")),
		/*  3 */ fromCharArrayXor(toCharArrayXor("")),
		/*  4 */ fromCharArrayXor(toCharArrayXor("")),
		/*  5 */ fromCharArrayXor(toCharArrayXor("")),
		/*  6 */ fromCharArrayXor(toCharArrayXor("")),
		/*  7 */ fromCharArrayXor(toCharArrayXor("")),
		/*  8 */ fromCharArrayXor(toCharArrayXor("")),
		/*  9 */ fromCharArrayXor(toCharArrayXor("")),
		/* 10 */ fromCharArrayXor(toCharArrayXor("")),

		};


		/**
		 * Each character is XORed with one of five fixed masks chosen by its position mod 5; for
		 * example, index 6 gives 6 % 5 = 1, the second mask. brr aliases arr, so the passed array
		 * is changed in place. j always equals i. The result is interned.
		 */
		private static String fromCharArrayXor(char[] arr) {
			int j = 0;
			char[] brr = arr;
			for(int i = 0, n = arr.length; i < n; ++i, ++j) {
				switch(j % 5) {
					case 0:
						brr[i] = (char)(arr[i] ^ 'c');
						break;
					case 1:
						brr[i] = (char)(arr[i] ^ 'y');
						break;
					case 2:
						brr[i] = (char)(arr[i] ^ 'K');
						break;
					case 3:
						brr[i] = (char)(arr[i] ^ '~');
						break;
					default:
						brr[i] = (char)(arr[i] ^ ',');
						break;
				}
			}
			return new String(brr).intern();
		}

		// Only single-character strings carry this extra mask.
		private static char[] toCharArrayXor(String s) {
			// toCharArray returns a new array, so s itself is untouched. For a one-character
			// string, position 0 gets this mask and then fromCharArrayXor's first mask, while
			// longer or empty strings pass through unchanged.
			char[] arr = s.toCharArray();
			char[] brr = arr;
			if (arr.length == 1) {
				brr[0] = (char)(arr[0] ^ ',');
			}
			return brr;
		}
	}
