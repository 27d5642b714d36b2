/*
 * Opens an exam repository file as an exam store, reads each assessment in full and runs the
 * platform support check on it, collecting every fault into one list. The single-argument validate
 * uses default search strategies. The store is closed in a finally block even when validation
 * throws, and if opening fails there is nothing to close.
 */
package com.dorlera.exam.validation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.Platform;
import vue.exam.core.content.RepositoryExamStore;
import vue.exam.core.repo.SearchStrategies;

public final class SupportedFeaturesRepositoryValidator implements RepositoryValidator {
	private final SupportedFeaturesNodeValidator nodeValidator;
	
	public SupportedFeaturesRepositoryValidator(
			@NotNull final Platform.DeliveryPlatform deliveryPlatform) {
		this.nodeValidator = 
				new SupportedFeaturesNodeValidator(deliveryPlatform);
	}
	
	@Override
	public List<ContentNodeFault> validate(
			@NotNull final File examFile) throws ExamStoreException {
		return validate(examFile, new SearchStrategies());
	}
	
	@Override
	public List<ContentNodeFault> validate(
			@NotNull final File examFile,
			final SearchStrategies searchStrategies) 
					throws ExamStoreException {
		ExamStore examStore = null;
		try {
			examStore = RepositoryExamStore.open(examFile, true, searchStrategies);

			return validateExamStore(examStore);
		} finally {
			if (examStore != null) {
				examStore.close();
			}
		}
	}
	
	private List<ContentNodeFault> validateExamStore(
			@NotNull final ExamStore examStore)
			throws ExamStoreException {
		final List<ContentNodeFault> nodeFaults = new ArrayList<>();

		// Each assessment name becomes a content key that is read, resolved and walked; faults
		// from all assessments accumulate in one list in assessment order.
		for (String assessmentName : examStore.getAssessmentNames()) {
			final ContentKey key = 
					examStore.getContentKey(NodeType.ASSESSMENT, assessmentName);
			final ContentNode assessmentNode = examStore.readContent(key, true, true);
			// A new resolver over the same store is created for each assessment; it holds no state
			// besides the store.
			validateNode(assessmentNode, new ContentNodeReferenceResolver(examStore), nodeFaults);
		}

		return nodeFaults;
	}

	private void validateNode(
			@NotNull final ContentNode contentNode,
			@NotNull final ContentNodeReferenceResolver resolver,
			@NotNull final List<ContentNodeFault> nodeFaults)
			throws ExamStoreException {
		// The top node is resolved first, so a REFERENCE assessment node is checked as its target.
		final ContentNode resolved = resolver.resolve(contentNode);
		nodeValidator.validate(resolved, nodeFaults, resolver);
	}
}
