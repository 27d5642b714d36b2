package vue.exam.driver.ui.components.documentsearch;

import java.util.List;

/**
 * Finds a text in the documents of the current item, one hit at a time.
 */
public interface DocumentSearchController {

	/**
	 * Outcome of one search step.
	 */
	enum SearchStatus {
		OK("hit found"), NO_HITS("no hits"), END_OF_DOCUMENT("end of document reached");

		public final String description;

		SearchStatus(String description) {
			this.description = description;
		}
	}

	/**
	 * Forgets the registered documents and the running search.
	 */
	void reset();

	/**
	 * Registers the identifier of a content block whose documents are searched.
	 */
	void register(String identifier);

	/**
	 * Forgets the running search.
	 */
	void resetSearch();

	/**
	 * Moves the search to the next hit of {@link DocumentSearchInfo#getPattern()}
	 * in the named items.
	 */
	SearchStatus search(DocumentSearchInfo info, List<String> itemNames);
}
