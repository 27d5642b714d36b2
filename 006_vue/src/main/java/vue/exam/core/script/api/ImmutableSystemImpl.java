/*
 * Builds read-only views for scripts on demand from the driver objects given to the constructor.
 * The exam, assessment and current-item views all read through the provider source, the only
 * argument that is checked. The other arguments are passed to their own wrappers or handed back as
 * they are. Each view getter creates a new wrapper on every call, so two calls return distinct
 * objects. Nothing in this class acts on the Action enum.
 */
package vue.exam.core.script.api;

import com.dorlera.util.Validator;

import vue.exam.core.content.ExamStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.providers.ProviderSource;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.sequencing.JournalProvider;
import vue.exam.driver.info.AdministratorInfo;
import vue.exam.driver.info.CenterInfo;
import vue.exam.driver.info.DeliveryInfo;
import vue.exam.driver.info.InstallationDirectories;
import vue.exam.driver.info.ResourceEntry;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * The delivery system as scripts see it: read-only views of the exam, its sections, the delivery,
 * the candidate, the test centre and the administrator, with the actions a script may ask for.
 */
public class ImmutableSystemImpl implements ImmutableSystem {

    /** The actions a script may ask the system for. */
    public enum Action {
        /** Go on to the next item. */
        ADVANCE,
        /** End the assessment. */
        END_ASSESSMENT
    }

    /**
     * The source of the sequencer and the root node; every exam, section and item view built here
     * reads through it.
     */
    private final ProviderSource providerSource;
    private final ResourceContainer resources;
    private final CenterInfo centerInfo;
    private final DeliveryInfo deliveryInfo;
    private final ExamStore examStore;
    private final ResourceEntry user;
    private final InstallationDirectories installation;
    private final ImmutableDriverScript driverScript;
    private final AdministratorInfo administratorInfo;
    private final LookAndFeelController lookAndFeelController;

    protected ImmutableSystemImpl(final ProviderSource providerSource, final ResourceContainer resources,
            final CenterInfo centerInfo, final DeliveryInfo deliveryInfo, final ExamStore examStore,
            final ResourceEntry user, final InstallationDirectories installation,
            final ImmutableDriverScript driverScript, final AdministratorInfo administratorInfo,
            final LookAndFeelController lookAndFeelController) {
        // Only providerSource is checked; any other argument may be null, and its getter then
        // returns null or passes null on to its wrapper.
        Validator.notNull("providerSource", providerSource);
        this.providerSource = providerSource;
        this.resources = resources;
        this.centerInfo = centerInfo;
        this.deliveryInfo = deliveryInfo;
        this.examStore = examStore;
        this.user = user;
        this.installation = installation;
        this.driverScript = driverScript;
        this.administratorInfo = administratorInfo;
        this.lookAndFeelController = lookAndFeelController;
    }

    @Override
    public ImmutableDelivery getDeliveryInformation() {
        return new ImmutableDeliveryImpl(deliveryInfo);
    }

    @Override
    public ImmutableItem getCurrentItem() {
        final JournalProvider sequencer = providerSource.getSequencer();
        // With no sequencer, or one not yet started, there is no current item, so null is returned
        // without asking for an outcome.
        if (sequencer == null || !sequencer.isStarted()) {
            return null;
        }
        final JournalEntry entry = sequencer.getOutcome();
        // The outcome may be an entry other than an item; instanceof is also false for null, so
        // both cases return null.
        if (!(entry instanceof ItemJournalEntry)) {
            return null;
        }
        final ItemJournalEntry item = (ItemJournalEntry) entry;
        // Pairs the item with a fresh view of the section node its journal entry records, built on
        // the same provider source.
        return new ImmutableItemImpl(item, new ImmutableSectionImpl(item.getSectionNode(), providerSource));
    }

    public ImmutableExam getExam() {
        return new ImmutableExamImpl(providerSource);
    }

    /** Returns the assessment, the root section of the exam. */
    public ImmutableSection getAssessment() {
        return new ImmutableSectionImpl(providerSource.getRootNode(), providerSource);
    }

    public ImmutableCenter getCenter() {
        return new ImmutableCenter(centerInfo);
    }

    public ImmutableUser getUser() {
        return new ImmutableUserImpl(user);
    }

    public ImmutableAdministrator getAdministrator() {
        return new ImmutableAdministratorImpl(administratorInfo);
    }

    /**
     * Returned as given to the constructor, not wrapped; the installation, resources, exam store
     * and look-and-feel getters below do the same.
     */
    public ImmutableDriverScript getDriverScript() {
        return driverScript;
    }

    public InstallationDirectories getInstallation() {
        return installation;
    }

    public ResourceContainer getResources() {
        return resources;
    }

    public ExamStore getExamStore() {
        return examStore;
    }

    public LookAndFeelController getLookAndFeelController() {
        return lookAndFeelController;
    }
}
