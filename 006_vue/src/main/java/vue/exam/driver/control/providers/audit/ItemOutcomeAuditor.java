/*
 * Captures, for each shown item, the value of one outcome variable taken from the nearest
 * evaluation provider, and stores it under variableName keyed by the item's target ContentKey.
 * start must run first: it checks that the config is an EVALUATION node and records the alias of
 * the one outcome variable whose name matches a fixed constant. On ITEM_ENTRY the variable is read
 * through the evaluator without being stored. On ITEM_EXIT, for a SHOW_ITEM entry, the value is
 * either read fresh or copied from the nearest earlier shown item when the sequencer's previous
 * entry shows the same provider. collectData later returns the stored values for a SHOW_ITEM
 * entry's target. Evaluator reads carry a step size found on the nearest ancestor with a matching
 * ordering type.
 */
package vue.exam.driver.control.providers.audit;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.DefaultProviderParams;
import com.dorlera.exam.driver.control.evaluators.EvaluationContext;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.control.sequencing.SequencerAction;

public class ItemOutcomeAuditor implements Auditor {
   private static final String[] STRINGS;
   private static final Category log;
   /**
    * Maps a variable name to its alias; only the first alias seen for a name is kept.
    */
   private final Map<String, String> aliases = new TreeMap<>();
   /**
    * Item target key to variable name to value; entries are added or overwritten by putValue and
    * never removed.
    */
   private Map<ContentKey, Map<String, Object>> values = new HashMap<ContentKey, Map<String, Object>>();
   private boolean started;
   private final String variableName;
   private final Sequencer sequencer;

   static {
      STRINGS = new String[] {
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt("")
      };
      log = Logger.getLogger(ItemOutcomeAuditor.class);
   }

   // Reverses the XOR obfuscation applied to the string constants.
   private static String decrypt(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         int key;
         switch (index % 5) {
            case 0:
               key = 122;
               break;
            case 1:
               key = 57;
               break;
            case 2:
               key = 65;
               break;
            case 3:
               key = 82;
               break;
            default:
               key = 23;
               break;
         }
         chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars).intern();
   }

   /**
    * Rejects a null sequencer and a null or empty variable name.
    */
   public ItemOutcomeAuditor(Sequencer sequencer, String variableName) {
      Validator.notNull(STRINGS[22], sequencer);
      Validator.notEmpty(STRINGS[21], variableName);
      this.sequencer = sequencer;
      this.variableName = variableName;
   }

   @Override
   public void handleEvent(AuditProvider.AuditEvent event, long timestamp) {
      if (!this.started) {
         throw new IllegalStateException(STRINGS[0]);
      }
      Validator.notNull(STRINGS[23], event);
      // Events are always applied to the sequencer's current journal entry, not to one passed in.
      JournalEntry current = this.sequencer.getCurrentEntry();
      if (event == AuditProvider.AuditEvent.ITEM_ENTRY) {
         ProviderTreeNode node = current.getProviderNode();
         String alias = this.aliases.get(STRINGS[8]);
         // The value is fetched here only to read it; nothing is stored until ITEM_EXIT.
         findEvaluator(alias, node).getVariable(alias, createParams(node));
      }

      if (event == AuditProvider.AuditEvent.ITEM_EXIT) {
         this.auditShowItem(current);
      }
   }

   private void auditShowItem(JournalEntry entry) {
      int guard = AuditProvider.AuditEvent.guard;
      // Entries that do not show an item are ignored.
      if (entry.getAction() == SequencerAction.SHOW_ITEM) {
         ItemJournalEntry current = (ItemJournalEntry) entry;
         ItemJournalEntry previous = null;
         // Scans backward from the current entry for the nearest earlier SHOW_ITEM. For entries
         // [SHOW_ITEM a, other, SHOW_ITEM b] with current b at index 2, index 1 is skipped and a
         // at index 0 becomes previous. At index 0, or if indexOf finds nothing, the loop never
         // runs and previous stays null.
         int index = this.sequencer.getEntryView().indexOf(current);
         while (index > 0) {
            index--;
            JournalEntry earlier = this.sequencer.getEntryView().getEntry(index);
            if (guard != 0) {
               return;
            }
            if (earlier.getAction() == SequencerAction.SHOW_ITEM) {
               previous = (ItemJournalEntry) earlier;
               break;
            }
         }

         // when the same item is shown next, the value recorded for the preceding item is reused
         boolean copyPrevious = false;
         if (this.sequencer.peekPrevious().getAction().equals(SequencerAction.SHOW_ITEM)
               && this.sequencer.peekPrevious().getProvider().equals(current.getProviderNode())) {
            copyPrevious = true;
         }

         // Copying needs a previous item to copy from, and auditItem throws if asked to copy with
         // none.
         if (previous == null) {
            copyPrevious = false;
         }

         log.debug(STRINGS[24] + current.getItemName() + (copyPrevious ? STRINGS[25] : ""));
         // Target and source names are both variableName, so a copy moves the earlier item's
         // stored value across under the same name.
         this.auditItem(current, previous, this.variableName, this.variableName, STRINGS[8], copyPrevious);
      }
   }

   @Override
   public void start(ProviderTreeNode node, ContentNode config) {
      Validator.notNull(STRINGS[18], node);
      Validator.notNull(STRINGS[16], config);
      Validator.isEqual(STRINGS[17], NodeType.EVALUATION, config.getContentType());
      // Aliases are recorded before started is set, so a failure here leaves the auditor unusable.
      this.recordOutcomeVariables(config);
      this.started = true;
   }

   private static EvaluationContext createParams(ProviderTreeNode node) {
      // STEP_SIZE is added only when one is found; otherwise a warning is logged and the params
      // carry no step size.
      Map params = new HashMap<>();
      Integer stepSize = findStepSize(node);
      if (stepSize != null) {
         params.put(AttributeKey.STEP_SIZE, stepSize);
         if (AuditProvider.AuditEvent.guard != 0) {
            log.warn(STRINGS[15]);
         }
      } else {
         log.warn(STRINGS[15]);
      }
      return new DefaultProviderParams(node, params);
   }

   private void recordOutcomeVariables(ContentNode config) {
      int guard = AuditProvider.AuditEvent.guard;
      Validator.notNull(STRINGS[10], config);
      Validator.isEqual(STRINGS[9], NodeType.EVALUATION, config.getContentType());
      // Assumes OUTCOME_VARIABLES is present; of all the variables, only the one whose name
      // matches the fixed constant is recorded, and its alias defaults to its name.
      ContentNode[] variables = (ContentNode[]) config.getAttribute(AttributeKey.OUTCOME_VARIABLES);
      for (ContentNode variable : variables) {
         String name = (String) variable.getAttribute(AttributeKey.VARIABLE_NAME);
         if (name.equals(STRINGS[8])) {
            String alias = (String) variable.getAttribute(AttributeKey.VARIABLE_ALIAS);
            if (alias == null) {
               alias = name;
            }

            if (!this.aliases.containsKey(name)) {
               this.aliases.put(name, alias);
            }
         }

         if (guard != 0) {
            break;
         }
      }
   }

   // Walks up the provider tree to the nearest evaluator that knows the variable.
   private static EvaluationProvider findEvaluator(String name, ProviderTreeNode start) {
      int guard = AuditProvider.AuditEvent.guard;
      ProviderTreeNode node = start;
      EvaluationProvider provider = node.getProvider(EvaluationProvider.class);
      // Stops at the first provider that has the variable or at the root. The root's provider is
      // returned even if it lacks the variable, so callers must check hasVariable.
      while (!provider.hasVariable(name) && node.getParent() != null) {
         node = node.getParent();
         provider = node.getProvider(EvaluationProvider.class);
         if (guard != 0) {
            break;
         }
      }
      return provider;
   }

   private static Integer findStepSize(ProviderTreeNode node) {
      ContentNode selection = (ContentNode) node.getContentNode().getAttribute(AttributeKey.SELECTION);
      // The first node, going up, whose selection ordering type matches decides the result, even
      // if it has no ORDER_PARAMETERS or STEP_SIZE and so returns null. Reaching the root with no
      // match throws.
      if (STRINGS[20].equals(selection.getAttribute(AttributeKey.ORDERING_TYPE))) {
         Integer stepSize = null;
         ContentNode orderParameters = (ContentNode) selection.getAttribute(AttributeKey.ORDER_PARAMETERS);
         if (orderParameters != null) {
            stepSize = (Integer) orderParameters.getAttribute(AttributeKey.STEP_SIZE);
         }
         return stepSize;
      }
      if (node.getParent() != null) {
         return findStepSize(node.getParent());
      }
      throw new IllegalStateException(STRINGS[19]);
   }

   @Override
   public Map<String, Object> collectData(JournalEntry entry, boolean includeAll) {
      Validator.notNull(STRINGS[1], entry);
      if (!this.started) {
         throw new IllegalStateException(STRINGS[0]);
      }
      Map<String, Object> data = new HashMap<>();
      // Only SHOW_ITEM entries yield data; the stored values are copied into a new map, so callers
      // cannot change the stored entries.
      if (entry.getAction() == SequencerAction.SHOW_ITEM) {
         ItemJournalEntry itemEntry = (ItemJournalEntry) entry;
         ContentKey key = itemEntry.getItem().getTarget();
         if (this.values.containsKey(key)) {
            data.putAll(this.values.get(itemEntry.getItem().getTarget()));
         }
      }
      return data;
   }

   @Override
   public Collection<String> getAuditedKeys() {
      if (!this.started) {
         throw new IllegalStateException(STRINGS[0]);
      }
      // The single key reported is the configured variable name.
      List<String> keys = new ArrayList<>(2);
      keys.add(this.variableName);
      return keys;
   }

   private Object getValue(ContentKey key, String name) {
      Validator.notNull(STRINGS[4], key);
      Validator.notNull(STRINGS[3], name);
      Map<String, Object> itemValues = this.values.get(key);
      // Returns null when the item or name has nothing stored.
      if (itemValues != null && itemValues.containsKey(name)) {
         return itemValues.get(name);
      }
      return null;
   }

   private void auditItem(ItemJournalEntry current, ItemJournalEntry previous, String targetName, String sourceName, String variable, boolean copyPrevious) {
      int guard = AuditProvider.AuditEvent.guard;
      // Copying requires an earlier item.
      if (copyPrevious && previous == null) {
         throw new IllegalArgumentException(STRINGS[12]);
      }
      // The target key is needed because values are stored under it.
      if (current.getItem().getTarget() == null) {
         throw new IllegalStateException(STRINGS[13] + current.getItemName());
      }
      String alias = this.aliases.get(variable);
      ProviderTreeNode node = current.getProviderNode();
      EvaluationProvider provider = findEvaluator(alias, node);
      // If even the provider returned by findEvaluator lacks the alias, an error is logged and an
      // IllegalStateException is thrown.
      if (provider.hasVariable(alias)) {
         ContentKey key = current.getItem().getTarget();
         if (copyPrevious) {
            // If the earlier item has no stored value, getValue returns null and putValue's null
            // check rejects it.
            this.putValue(key, targetName, this.getValue(previous.getItem().getTarget(), sourceName));
            if (guard != 0) {
               this.putValue(key, targetName, provider.getVariable(alias, createParams(node)).objectValue());
            }
         } else {
            this.putValue(key, targetName, provider.getVariable(alias, createParams(node)).objectValue());
         }
         if (guard == 0) {
            return;
         }
      }
      log.error(STRINGS[11] + alias + STRINGS[6] + provider.getName());
      throw new IllegalStateException(STRINGS[14] + alias);
   }

   /**
    * Rejects null key, name or value, creates the per-item map on first use, and overwrites any
    * earlier value for the same name.
    */
   private void putValue(ContentKey key, String name, Object value) {
      Validator.notNull(STRINGS[4], key);
      Validator.notNull(STRINGS[3], name);
      Validator.notNull(STRINGS[2], value);
      log.debug(STRINGS[7] + key + STRINGS[6] + name + STRINGS[5] + value);
      Map<String, Object> itemValues = this.values.get(key);
      if (itemValues == null) {
         itemValues = new HashMap<>();
         this.values.put(key, itemValues);
      }

      itemValues.put(name, value);
   }
}
