/*
 * Builds TemplatedDialog instances that share one set of collaborators. The constructor checks and
 * stores the dialog manager, Swix loader, response store, resources, component factory and UI
 * context. createDialog then passes five of them to each new dialog's constructor and sets the
 * component factory, template locator, dialog name and content nodes afterward. The labels used in
 * the checks are restored from scrambled form once, when the class is initialised.
 */
package vue.exam.driver.ui.dialog;

import com.dorlera.util.Validator;

import java.util.Collection;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.UiContext;
import vue.exam.driver.ui.components.ComponentFactory;
import vue.exam.driver.ui.generation.swix.SwixLoader;
import vue.exam.driver.ui.generation.templating.model.TemplatedDialog;

public final class TemplatedDialogFactory {
	private final DialogManager dialogManager;
	private final ResponsePersistence store;
	private final ResourceContainer resources;
	private final ComponentFactory renderer;
	private final SwixLoader swixLoader;
	
	private final UiContext displayContext;
	
	/**
	 * The indices do not follow parameter order: for example, index 0 goes with the store and
	 * index 3 with the dialog manager.
	 */
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	public TemplatedDialogFactory(DialogManager dialogManager, SwixLoader swixLoader,
			ResponsePersistence store, ResourceContainer resources,
			ComponentFactory renderer, UiContext displayContext) {
		// Each collaborator is passed to Validator.notNull with its label before any field is
		// assigned.
		Validator.notNull(STRINGS[3], dialogManager);
		Validator.notNull(STRINGS[5], swixLoader);
		Validator.notNull(STRINGS[0], store);
		Validator.notNull(STRINGS[4], resources);
		Validator.notNull(STRINGS[2], renderer);
		Validator.notNull(STRINGS[1], displayContext);
		this.dialogManager = dialogManager;
		this.swixLoader = swixLoader;
		this.store = store;
		this.resources = resources;
		this.renderer = renderer;
		this.displayContext = displayContext;
	}
	
	// Builds a templated dialog for the given template, name and content nodes
	public DialogHost createDialog(String templateLocator, String dialogName,
			Collection<ContentNode> nodes) {
		// Each call builds a new dialog; only the collaborators are shared between dialogs.
		TemplatedDialog dialog =
				new TemplatedDialog(dialogManager, swixLoader, store, resources, displayContext);
		
		dialog.setTemplateLocator(templateLocator);
		dialog.setDialogName(dialogName);	
		dialog.setNodes(nodes);
		// Unlike the other five collaborators, the renderer goes in through a setter rather than
		// the constructor.
		dialog.setComponentFactory(renderer);
		
		return dialog;
	}
	
	// Restores a string stored in scrambled form
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		// Cycles five XOR keys by character position modulo 5; the restored string is interned.
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 33;
				break;
			case 1:
				key = 97;
				break;
			case 2:
				key = 101;
				break;
			case 3:
				key = 17;
				break;
			default:
				key = 96;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
