/*
 * Service provider that supplies the external applications available to an exam content node and
 * its descendants. loadDescriptors reads the node's applications, either application nodes stored
 * directly or names looked up in the exam store, turns each through the resolver into a descriptor
 * and keeps them as a sorted set. getApplications for an item merges the item's own descriptors
 * with this store's and every ancestor store's, then maps them to Application instances. Those
 * instances are created once and cached only in the store on the assessment node; stores on lower
 * nodes hand caching up the provider tree.
 */
package vue.exam.driver.control.providers.appstore;

import com.dorlera.exam.core.module.services.FileResourceManager;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.providers.BaseServiceProvider;
import vue.exam.driver.control.providers.ServiceProviderFilter;
import vue.exam.driver.control.providers.ProviderTreeNode;

public final class DefaultApplicationStore extends BaseServiceProvider implements ApplicationStore {

	/**
	 * Validation and error texts used by this class, picked by position.
	 */
	private static final String[] messages = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
        /**
         * Typed zero-length array passed to toArray so the list converts to ContentNode[].
         */
        private static final ContentNode[] emptyNodes = new ContentNode[] {};
	
	private final ExamStore examStore;
	private final ApplicationDescriptorResolver descriptorResolver;
	
	/**
	 * Replaced as a whole by loadDescriptors; it starts empty so getDescriptors works before
	 * loading, and keeps descriptors in their natural order.
	 */
	private SortedSet<ApplicationDescriptor> descriptors = 
		new TreeSet<ApplicationDescriptor>();	

	/**
	 * Keyed by descriptor equals and hashCode; only the store on the assessment node fills it.
	 */
	private final Map<ApplicationDescriptor, Application> applicationCache =
		new HashMap<ApplicationDescriptor, Application>();
        
	public DefaultApplicationStore(ExamStore examStore,
                                       ResourceContainer resources,
                                       FileResourceManager resourceManager,                                        
                                       ApplicationDescriptorResolver descriptorResolver) {
		super(DefaultApplicationStore.class);
		// resources and resourceManager are only validated; neither is stored.
		Validator.notNull(messages[5], examStore);
                Validator.notNull(messages[7], resources);                                                
                Validator.notNull(messages[4], resourceManager);                
		Validator.notNull(messages[6], descriptorResolver);

		this.examStore = examStore;
		this.descriptorResolver = descriptorResolver;
	}
        
        private void cacheApplications(Set<ApplicationDescriptor> applications) {

		// Recurses one level up per call, casting the parent's provider to
		// DefaultApplicationStore, until it reaches the assessment node's store.
		ProviderTreeNode treeNode = getTreeNode();
		if (NodeType.ASSESSMENT.equals(treeNode.getNode().getType())) {
			for (ApplicationDescriptor desc: applications) {
				// Only descriptors without an entry get a new Application, so reloading keeps
				// existing instances.
				if (applicationCache.get(desc) == null)
					applicationCache.put(desc, desc.createApplication());
			}
		}
		else {
			DefaultApplicationStore store = (DefaultApplicationStore) treeNode.
				getParent().getProvider(ApplicationStore.class);
			store.cacheApplications(applications);
		}
	}         
        
	private SortedSet<ApplicationDescriptor> collectDescriptors(ContentNode itemNode) {
            
		// Only assessment, section and item nodes may carry applications; any other type raises
		// IllegalStateException.
		if (  !NodeType.ASSESSMENT.equals(itemNode.getType()) &&
			  !NodeType.SECTION.equals(itemNode.getType()) &&
			  !NodeType.ITEM.equals(itemNode.getType())) {

			throw new IllegalStateException(messages[1]);
		}
                
		final ContentNode[] appNodes = 
			(ContentNode[]) itemNode.getAttribute(AttributeKey.APPLICATIONS);

		// Direct application nodes take precedence; names are consulted only when APPLICATIONS is
		// null or empty.
		if (appNodes != null && appNodes.length > 0) {
			return toDescriptors(appNodes);                
		}
		else {
			List<ContentNode> list = new ArrayList<ContentNode>();                
			String[] appNames = 
				(String[]) itemNode.getAttribute(AttributeKey.APPLICATION_NAMES);
			
			if (appNames != null) {
                                                                
				// Names go through a set so a name listed twice is read once; the arbitrary set
				// order does not matter because the result is sorted.
				Set<String> appNameSet = new HashSet<String>();
				appNameSet.addAll(Arrays.asList(appNames));
	                        
				for (String name: appNameSet) {
					try {
                                                
						ContentKey appNameKey = 
							examStore.getContentKey(NodeType.APPLICATION, name);
						
						ContentNode appNode = examStore.readContent(appNameKey, false);
						list.add(appNode);
					}
            
					catch (ExamStoreException e) {
						// One failed lookup aborts the whole collection, wrapping the store
						// exception with the name in the message.
						throw new IllegalStateException(messages[2] + name + 
								messages[3], e);
					}
				}
			}
                        
			// With no names the list is empty and an empty set is returned.
			return toDescriptors(list.toArray(emptyNodes));                
		}
	}

        private SortedSet<Application> toApplications(SortedSet<ApplicationDescriptor> apps) {
		ProviderTreeNode treeNode = getTreeNode();
		if (NodeType.ASSESSMENT.equals(treeNode.getNode().getType())) {
			SortedSet<Application> applications = new TreeSet<Application>();
			for (ApplicationDescriptor desc: apps) {
				
				// A missing instance is created here as well, so descriptors never loaded into any
				// store still get an Application.
				if (applicationCache.get(desc) == null)
					applicationCache.put(desc, desc.createApplication());
				
				// The result is a TreeSet, so an Application that compares equal to one already
				// added is skipped.
				if (applications.contains(applicationCache.get(desc))) {
					continue;
				}
				applications.add(applicationCache.get(desc));
			}			
			return applications;
		}
		else {
			DefaultApplicationStore store = (DefaultApplicationStore) treeNode.getParent().getProvider(ApplicationStore.class);
			return store.toApplications(apps);
		}
	}  
        
	@Override
	public SortedSet<Application> getApplications(final ContentNode item) {

		// Null or non-item content is rejected with IllegalArgumentException; the second message
		// includes the offending type.
		if (item == null)
			throw new IllegalArgumentException(messages[9]);
		if (!item.getType().equals(NodeType.ITEM)) {
			throw new IllegalArgumentException(messages[8] + item.getType());
		}
        
		// The item's own descriptors are collected afresh on every call rather than taken from a
		// loaded store.
		final SortedSet<ApplicationDescriptor> apps = 
			new TreeSet<ApplicationDescriptor>(collectDescriptors(item));
        
		// Set union: descriptors that compare equal across item, this store and ancestors collapse
		// into one.
		apps.addAll(getDescriptors());

		Iterator<?> it =
			getTreeNode().getAncestorProviders(ApplicationStore.class, 
                                    ServiceProviderFilter.DEFAULT).iterator();
        
		while (it.hasNext()) {
			ApplicationStore store = (ApplicationStore) it.next();
			apps.addAll(store.getDescriptors());
		}

		return toApplications(apps);
	}	

	@Override
	public Class getServiceType() {
		return ApplicationStore.class;
	}

	@Override
	public String getServiceName() {
		// The service name is the fully qualified name of the ApplicationStore interface.
		return getServiceType().getName();
	}
        
	private ApplicationDescriptor toDescriptor(final ContentNode appNode) {
		if (!NodeType.APPLICATION.equals(appNode.getType()))
			throw new IllegalArgumentException(messages[0]);
		// The resolver picks a factory for the node, whose createDescriptor may return null;
		// toDescriptors skips such results.
		return descriptorResolver.resolve(appNode).createDescriptor();
	}
        
	private SortedSet<ApplicationDescriptor> toDescriptors(final ContentNode[] appNodes) {
		SortedSet<ApplicationDescriptor> apps = new TreeSet<ApplicationDescriptor>();
		for (ContentNode appNode: appNodes) {
			ApplicationDescriptor app = toDescriptor(appNode);
			if(app == null) continue;
			apps.add(app);
		}
		return apps;
	}
        
	@Override
	protected void loadDescriptors() {

		ContentNode itemNode = getTreeNode().getNode();
		// Loading replaces the set and pre-creates its Applications at assessment level, so later
		// getApplications calls reuse those instances.
		this.descriptors = collectDescriptors(itemNode);
		cacheApplications(descriptors);
	}	
	
	@Override
	public SortedSet<ApplicationDescriptor> getDescriptors() {
            // The read-only view wraps the current set; after loadDescriptors replaces the field,
            // an earlier view still shows the old set.
            return Collections.unmodifiableSortedSet(descriptors);
	}

	// Strings are kept XOR-masked with a five-value rolling key
	private static String decode(final String encoded) {
		// Each character is XORed with the key entry picked by its index modulo 5, and the result
		// is interned.
		char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			switch (n % 5) {
				case 0:
					chars[n] ^= 99;
					break;
				case 1:
					chars[n] ^= 82;
					break;
				case 2:
					chars[n] ^= 115;
					break;
				case 3:
					chars[n] ^= 83;
					break;
				default:
					chars[n] ^= 38;
					break;
			}
		}
		return new String(chars).intern();
	}
}
