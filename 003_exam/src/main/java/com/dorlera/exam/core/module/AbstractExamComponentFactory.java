package com.dorlera.exam.core.module;

import com.dorlera.exam.driver.ui.util.JacozoomInitializer;
import com.dorlera.exam.module.ExamComponent;
import com.dorlera.util.Validator;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ByteArrayResource;

/**
 * The default component factory loads module jars from the classpath and manages their configuration.
 */
public abstract class AbstractExamComponentFactory<I extends PluginInitialization> implements BeanFactoryAware, ExamComponentFactory<I> {
    private static final Logger LOG = Logger.getLogger(AbstractExamComponentFactory.class);
    private static final ModuleData[] EMPTY = new ModuleData[0];

    /**
     * Keyed by content id. Adding again for the same id replaces the earlier entry.
     */
    private final Map<String, I> componentCache;
    private ModuleData[] moduleData;
    private final List<Plugin> modules;
    private BeanFactory parentBeanFactory;
    private AtomicBoolean bridgeInitialized;

    protected AbstractExamComponentFactory() {
        this.bridgeInitialized = new AtomicBoolean(false);
        componentCache = new HashMap<String, I>();
        moduleData = EMPTY;
        // The classpath scan happens here, but module bean factories are built only in
        // initModules, once a parent factory is known.
        moduleData = ModuleLocator.discover();
        modules = new ArrayList<Plugin>();
    }

    /**
     * Adds the specified {@link ExamComponent} initialization result to the cache.
     * @param contentId The ID of the node to which the exam component is bound.  This should not be null.
     * @param initialization The result of the initialization.  This should not be null.
     */
    protected void addToComponentCache(String contentId, I initialization) {
        componentCache.put(contentId, initialization);
    }

    /**
     * Answers the component (if any) identified by the given id.
     * @param contentId The ID of the component to locate.  This should not be null.
     * @return The component (or null if not available).
     */
    protected I checkCache(String contentId) { 
        return componentCache.get(contentId);
    }

    public ExamComponentDescriptor describeImplementation(ExamComponentDescriptor request) {
        Validator.notNull("request", request);
        ExamComponentDescriptor implementation = null;
        // Plugins are asked in classpath order. When several modules offer the same name,
        // organization and major version, the first one wins.
        for (Plugin plugin : modules) {
            implementation = plugin.describeImplementation(request);
            if (implementation != null) {
                break;
            }
        }
        return implementation;
    }

    /**
     * Answers the discovered module data.
     * @return The data rather than a copy.
     */
    public ModuleData[] getModuleData() {
        return moduleData;
    }

    /**
     * Answers the loaded modules.
     * @return The collection of modules rather than a copy.
     */
    public List<Plugin> getModules() {
        return modules;
    }

    /**
     * Attempts to make the given instance of {@link ExamComponent}.
     * @param request Describes the exam component being requested.  This should not be null.
     * @return An instance of the component.
     */
    protected ExamComponent make(ExamComponentDescriptor request) {
        Validator.notNull("request", request);
        try {
            // This is checked on every call, so after a failed attempt initialization is tried
            // again on the next make.
            if (!JacozoomInitializer.wasInitialized()) {
                JacozoomInitializer.initialize();
            }
        }
        catch (Throwable throwable) {
            // A failed Jacozoom initialization is logged and otherwise ignored.
            LOG.warn(throwable);
        }
        ExamComponent rendered = null;
        for (Plugin plugin : modules) {
            rendered = plugin.make(request);
            if (rendered != null) {
                break;
            }
        }

        // No loaded module offers the component. The message names the organization, the name and
        // the full requested version.
        if (rendered == null) {
            throw new NullPointerException(String.format("Unable to create %s's %s component (version %s)",
                    request.getOrganization(), request.getName(), request.getVersion()));
        }
        return rendered;
    }

    /**
     * Creates module specific Spring bean factories based on the module-context.xml files.
     * This must only occur after a bean factory has been provided.
     */
    protected void initModules() {
        if (parentBeanFactory == null) {
            throw new IllegalStateException("Cannot init exam component modules without a parent bean factory.");
        }
        for (ModuleData moduleDatum : moduleData) {
            // Each module gets its own factory with the shared one as parent. Module beans can
            // refer to shared beans, but not to beans of other modules.
            XmlBeanFactory factory = new XmlBeanFactory(new ByteArrayResource(moduleDatum.getModuleContextXML()), parentBeanFactory);
            List<ExamComponentDescriptor> descriptors;
            try {
                descriptors = ExamComponentDescriptor.parseExamComponentXML(new ByteArrayInputStream(moduleDatum.getExamComponentsXML()));
            }
            catch (Exception e) {
                // One malformed examComponents.xml aborts initialization. Modules added before it
                // stay in the list.
                throw new RuntimeException(e);
            }
            for (ExamComponentDescriptor descriptor : descriptors) {
                LOG.info("Loading " + descriptor);
            }
            // Plugins are appended, so each call adds one plugin per discovered module.
            modules.add(new Plugin(factory, descriptors));
        }
    }

    /**
     * Releases the components that have been managed by this factory.
     */
    public void restoreComplete() {
        releaseComponents();
    }

    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        Validator.notNull("beanFactory", beanFactory);
        this.parentBeanFactory = beanFactory;
        // Modules are loaded only from here. Until a bean factory is set there are no plugins, and
        // every make fails.
        initModules();
    }

    /**
     * Shuts down the factory.
     */
    public void shutdown() {
        releaseComponents();
    }

    /**
     * Iterates through the cached components and releases them (if not already done).
     */
    private void releaseComponents() {
        for (I initialization : componentCache.values()) {
            ExamComponent component = initialization.getComponent();
            // This guard means restoreComplete followed by shutdown releases each component once.
            // The cache is not cleared, so released entries stay.
            if (!component.isReleased()) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(String.format("Releasing component %s%n", component.getClass().getSimpleName()));
                }
                component.release();
            }
            else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(String.format("Component %s was already released.%n", component.getClass().getSimpleName()));
                }
            }
        }
    }       
}
