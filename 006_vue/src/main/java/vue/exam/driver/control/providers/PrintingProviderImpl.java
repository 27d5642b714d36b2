/*
 * Turns the print queue attached to a provider-tree node into print jobs, then sends each job's
 * items to a shared printer. load builds the jobs, either from a script attribute parsed into a
 * PrintingScript or from the item children of each queue entry. printPending checks each job's
 * condition, reads its items from the exam store and prints them with the job's header and footer.
 * printFromTree runs printPending over a whole provider tree. Page counts come straight from the
 * printer.
 */
package vue.exam.driver.control.providers;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import com.dorlera.util.Validator;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.core.script.GroovyScriptInterpreter;
import vue.exam.core.script.api.ImmutableSectionImpl;
import vue.exam.core.script.api.ImmutableSystem;
import vue.exam.core.script.api.providers.PrintingScript;
import vue.exam.driver.control.printing.ItemListPrintingScript;
import vue.exam.driver.control.printing.ItemRef;
import vue.exam.driver.control.printing.PrintJob;

public class PrintingProviderImpl extends BaseServiceProvider implements
		PrintingProvider {
	private static final Category log = Logger.getLogger(PrintingProviderImpl.class);

	private final ImmutableSystem system;

	private final GroovyScriptInterpreter scriptParser;

	/**
	 * Stays an empty list until load finds a non-empty print queue, so printPending on a node
	 * without one prints nothing.
	 */
	private List<PrintJob> printJobs = Collections.emptyList();
	private final ProviderSource sectionContext;
	private final ExamStore examStore;
	private final ItemRef printer;
	private final SecondaryBeanFactory beanFactory;

	/**
	 * Log and validation messages looked up by index; index 16 is the bean name used to create
	 * each ConditionEvaluator.
	 */
	private static final String[] strings;

	static {
		strings = new String[17];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = decode("");
		}
	}

	/**
	 * Reverses the XOR masking of the message strings.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 74;
				break;
			case 1:
				mask = 31;
				break;
			case 2:
				mask = 45;
				break;
			case 3:
				mask = 20;
				break;
			default:
				mask = 63;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public PrintingProviderImpl(ImmutableSystem system,
			ProviderSource sectionContext, ExamStore itemExecutionSuite,
			GroovyScriptInterpreter scriptParser, ItemRef printer,
			SecondaryBeanFactory beanFactory) {
		super(PrintingProvider.class);
		Validator.notNull(strings[5], system);
		Validator.notNull(strings[2], sectionContext);
		Validator.notNull(strings[3], itemExecutionSuite);
		Validator.notNull(strings[4], scriptParser);
		Validator.notNull(strings[1], printer);
		Validator.notNull(strings[0], beanFactory);
		this.system = system;
		this.sectionContext = sectionContext;
		this.examStore = itemExecutionSuite;
		this.scriptParser = scriptParser;
		this.printer = printer;
		this.beanFactory = beanFactory;
	}

	@Override
	public int getPageCount() {
		return printer.getPageCount();
	}

	/**
	 * Resolves one item name through the exam store, and i appears only in log messages. Each
	 * failure (null or empty name, unknown item, unreadable content, ExamStoreException) is logged
	 * and yields null.
	 */
	private ContentNode readItemNode(int i, String name) {
		try {
			if (name == null) {
				log.error(strings[9] + i);
				return null;
			}

			if (name.length() < 1) {
				log.error(strings[10] + i);
				return null;
			}

			ContentKey key = examStore.getContentKey(NodeType.ITEM, name);

			if (key == null) {
				log.error(strings[6] + name
						+ strings[7] + i);
				return null;
			}

			ContentNode cn = examStore.readContent(key, false);
			if (cn == null) {
				log.error(strings[8] + name
						+ strings[7] + i);
			}
			return cn;
		} catch (ExamStoreException x) {
			log.error(x);
			return null;
		}
	}

	@Override
	public int getNumberOfPages() {
		return printer.getNumberOfPages();
	}

	@Override
	public String getClassName() {
		return getClass().getName();
	}

	private static List<String> collectItemNames(ContentNode node) {
		List<String> result = new LinkedList<String>();
		// Keeps only children typed ITEM, in child order.
		for (ContentNode child : (List<ContentNode>) (List) node.getChildren()) {
			if (NodeType.ITEM.equals(child.getContentType()))
				result.add(child.getContentName());
		}

		return result;
	}

	@Override
	protected void load() {
		ProviderTreeNode ptn = getTreeNode();
		ContentNode node = ptn.getNode();
		ContentNode[] printQueue = (ContentNode[]) node
				.getAttribute(AttributeKey.PRINT);
		if (printQueue == null || printQueue.length == 0)
			return;
		printJobs = new LinkedList<PrintJob>();
		// Each queue entry adds up to two jobs sharing its header and footer: one driven by its
		// script, and one listing its item children. An entry with both yields two jobs; one with
		// neither yields none.
		for (int i = 0, limit = printQueue.length; i < limit; ++i) {
			ContentNode cn = printQueue[i];
			try {

				ContentNode header = (ContentNode) cn
						.getAttribute(AttributeKey.PRINT_HEADER);
				ContentNode footer = (ContentNode) cn
						.getAttribute(AttributeKey.PRINT_FOOTER);
				String script = (String) cn.getAttribute(AttributeKey.SCRIPT);
				if (script != null) {
					PrintingScript psi = (PrintingScript) scriptParser
							.parseClass(script);
					// Each script is configured with the system and a section view of this tree
					// node and the section context.
					psi.configure(system, new ImmutableSectionImpl(getTreeNode(),
							sectionContext));
					printJobs
							.add(new PrintJob(cn, header, footer, psi));

				}

				List<String> itemNames = collectItemNames(cn);
				if (!itemNames.isEmpty()) {
					PrintingScript psi = new ItemListPrintingScript(itemNames);
					psi.configure(system, new ImmutableSectionImpl(getTreeNode(),
							sectionContext));
					printJobs
							.add(new PrintJob(cn, header, footer, psi));
				}
			} catch (Exception x) {
				// A failure in one queue entry is logged and the loop moves on to the next entry.
				// A script job already added for that entry stays in the list.
				log.error(node.getName() + strings[11]);
				log.error(x);
			}
		}
	}

	/**
	 * Prints every job whose condition evaluates to true and that resolves to
	 * at least one item.
	 */
	@Override
	public void printPending() {
		try {

			int cnt = 0;
			for (Iterator<PrintJob> iterator = printJobs.iterator(); iterator
					.hasNext();) {
				log.info(strings[15] + (++cnt));
				PrintJob next = iterator.next();
				ContentNode cn = next.getNode();

				// A new evaluator is created for each job and configured with the job's node
				// before its content key is evaluated.
				ConditionEvaluator evaluator = (ConditionEvaluator) beanFactory
						.create(strings[16]);
				evaluator.configure(cn);

				ConditionEvaluator.ConditionResult result = evaluator.evaluate(cn
						.getContentKey());

				// Any result other than TRUE skips the job.
				if (result != ConditionEvaluator.ConditionResult.TRUE) {
					log.info(strings[13]);
					continue;
				}

				String[] itemNames = next.getItemNames();
				List<ContentNode> finalItems = new LinkedList<ContentNode>();
				for ( int i = 0; i  < itemNames.length; ++i) {
					ContentNode node = readItemNode(i, itemNames[i]);
					if (node != null) {
						log.info(strings[14] + node.getName());
						finalItems.add(node);
					}
				}

				// Items that could not be read were dropped above; the job prints only if at least
				// one item remains.
				if (finalItems.isEmpty()) {
					log.info(strings[12]);
					continue;
				}

				printer.print((ContentNode[]) finalItems
						.toArray(new ContentNode[finalItems.size()]), next
						.getHeader(), next.getFooter());
			}

		} catch (Throwable x) {
			// The try encloses the whole loop, so an exception in one job also stops every later
			// job.
			log.error(x);
		}
	}

	/**
	 * Prints the pending jobs of the children first, then those of the node
	 * itself.
	 */
	public static void printFromTree(ProviderTreeNode node) {
		// Post-order walk: for a root with children A and B, where A has child A1, jobs print in
		// the order A1, A, B, root.
		if (node == null)
			return;

		for (Iterator it = node.childIterator(); it.hasNext();)
			printFromTree((ProviderTreeNode) it.next());

		PrintingProviderImpl provider = node
				.getProvider(PrintingProviderImpl.class);
		if (provider != null) {
			provider.printPending();
		}
	}
}
