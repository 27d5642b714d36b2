/*
 * Fans audit calls out to a list of Auditor beans that initialize builds from the bean factory and
 * the provider's content node. For each configured evaluator whose engine type maps to an existing
 * bean name an auditor is created; the tree root also gets a fallback auditor, and a default
 * auditor is added only when the list is still empty. Each auditor is then started with the tree
 * node and its own config node, and only after that is the provider marked initialized.
 * recordEvent, collectData and getAuditedKeys all throw IllegalStateException until then, and
 * afterwards pass each call to the auditors in list order.
 */
package vue.exam.driver.control.providers.audit;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.state.Event;
import vue.exam.driver.control.providers.BaseServiceProvider;
import vue.exam.driver.control.sequencing.JournalEntry;

public final class DefaultAuditProvider extends BaseServiceProvider implements AuditProvider {
   private static final String[] STRINGS;
   private static final Category log;
   private static final String fallbackBeanName;
   private static final String defaultBeanName;
   /**
    * Used by initialize to test for and create auditor beans by name; the constructor rejects
    * null.
    */
   private final SecondaryBeanFactory beanFactory;
   /**
    * Null until initialize runs, then filled in order: evaluator auditors, the root fallback, then
    * the default.
    */
   private Collection<Auditor> auditors;
   /**
    * Set only as the last step of initialize, so it stays false if any auditor's start throws.
    */
   private boolean initialized;

   static {
      fallbackBeanName = decrypt("");
      defaultBeanName = decrypt("");
      STRINGS = new String[] {
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt(""),
         decrypt("")
      };
      log = Logger.getLogger(DefaultAuditProvider.class);
   }

   // Reverses the XOR obfuscation applied to the string constants.
   private static String decrypt(String encoded) {
      // Each character is XORed with one of five keys, chosen by its position mod 5, and the
      // result is interned.
      char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         int key;
         switch (index % 5) {
            case 0:
               key = 123;
               break;
            case 1:
               key = 114;
               break;
            case 2:
               key = 2;
               break;
            case 3:
               key = 31;
               break;
            default:
               key = 34;
               break;
         }
         chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars).intern();
   }

   public DefaultAuditProvider(SecondaryBeanFactory beanFactory) {
      // Registers this provider under the AuditProvider interface type.
      super(AuditProvider.class);
      Validator.notNull(STRINGS[6], beanFactory);
      this.beanFactory = beanFactory;
   }

   @Override
   public void recordEvent(AuditProvider.AuditEvent event, long timestamp) {
      int guard = AuditProvider.AuditEvent.guard;
      Validator.notNull(STRINGS[3], event);
      if (!this.initialized) {
         throw new IllegalStateException(STRINGS[2]);
      }
      // Every auditor sees the event in list order with the same timestamp.
      for (Auditor auditor : this.auditors) {
         auditor.handleEvent(event, timestamp);
         if (guard != 0) {
            break;
         }
      }
   }

   @Override
   public Map<String, Object> collectData(JournalEntry entry, boolean includeAll) {
      int guard = AuditProvider.AuditEvent.guard;
      Validator.notNull(STRINGS[7], entry);
      if (!this.initialized) {
         throw new IllegalStateException(STRINGS[2]);
      }
      // Results are merged with putAll in auditor order, so a later auditor's value replaces an
      // earlier one for the same key; auditors returning null add nothing.
      Map<String, Object> data = new HashMap<>();
      for (Auditor auditor : this.auditors) {
         Map<String, Object> auditorData = auditor.collectData(entry, includeAll);
         if (auditorData != null) {
            data.putAll(auditorData);
         }
         if (guard != 0) {
            break;
         }
      }
      return data;
   }

   @Override
   public Collection<String> getAuditedKeys() {
      int guard = AuditProvider.AuditEvent.guard;
      // Builds the union of all auditors' keys and logs a warning naming the later auditor's class
      // for each key it repeats. For example, auditors A {x, y} and B {y} give {x, y} plus one
      // warning about y from B.
      Collection<String> keys = new HashSet<>();
      if (!this.initialized) {
         throw new IllegalStateException(STRINGS[2]);
      }
      for (Auditor auditor : this.auditors) {
         for (String key : auditor.getAuditedKeys()) {
            boolean duplicate = keys.contains(key);
            if (guard != 0) {
               return keys;
            }
            if (duplicate) {
               log.warn(STRINGS[5] + key + STRINGS[4] + auditor.getClass().getName());
               // Removing and then re-adding the key leaves the set unchanged, so duplicates only
               // cause the warning.
               keys.remove(key);
            }
            keys.add(key);
            if (guard != 0) {
               return keys;
            }
         }
      }
      return keys;
   }

   @Override
   public String getProviderName() {
      // Returns the interface's name, not this class's.
      return AuditProvider.class.getName();
   }

   @Override
   protected void initialize() {
      int guard = AuditProvider.AuditEvent.guard;
      ContentNode node = this.getTreeNode().getContentNode();
      this.auditors = new ArrayList<>();
      Map<Auditor, ContentNode> configs = new HashMap<>();
      boolean createDefault;
      configure: {
         if (node.getAttribute(AttributeKey.EVALUATOR) != null) {
            // The EVALUATOR attribute is expected to hold an array of evaluation content nodes.
            ContentNode[] evaluators = (ContentNode[]) node.getAttribute(AttributeKey.EVALUATOR);
            for (int index = 0; index < evaluators.length; index++) {
               ContentNode evaluator = evaluators[index];
               EvaluationEngineType engineType = (EvaluationEngineType) evaluator.getAttribute(AttributeKey.EVALUATION_ENGINE);
               // The bean name is the engine type's string form plus a fixed suffix; evaluators
               // with no such bean are skipped silently.
               String beanName = engineType.toString() + STRINGS[1];
               createDefault = this.beanFactory.containsBean(beanName);
               if (guard != 0) {
                  break configure;
               }
               if (createDefault) {
                  Auditor auditor = (Auditor) this.beanFactory.create(beanName);
                  this.auditors.add(auditor);
                  // Each evaluator auditor is later started with its own evaluator node as config.
                  configs.put(auditor, evaluator);
                  log.debug(STRINGS[0] + beanName);
               }
            }
         }
         // the root of the provider tree always gets an auditor
         if (this.getTreeNode().getParent() == null) {
            // The fallback auditor is configured with this provider's own content node.
            Auditor auditor = (Auditor) this.beanFactory.create(fallbackBeanName);
            configs.put(auditor, node);
            this.auditors.add(auditor);
         }
         // The list can only be empty here on a non-root node whose evaluators matched no bean.
         createDefault = this.auditors.isEmpty();
      }

      if (createDefault) {
         Auditor auditor = (Auditor) this.beanFactory.create(defaultBeanName);
         configs.put(auditor, node);
         this.auditors.add(auditor);
      }

      Iterator<Auditor> iterator = this.auditors.iterator();
      while (true) {
         if (iterator.hasNext()) {
            Auditor auditor = iterator.next();
            // Each auditor is started with the node recorded for it in configs.
            auditor.start(this.getTreeNode(), configs.get(auditor));
            if (guard != 0) {
               break;
            }
            continue;
         }
         this.initialized = true;
         break;
      }

      if (Event.guard != 0) {
         guard++;
         AuditProvider.AuditEvent.guard = guard;
      }
   }
}
