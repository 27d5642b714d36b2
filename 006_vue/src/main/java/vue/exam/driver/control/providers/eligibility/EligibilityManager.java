package vue.exam.driver.control.providers.eligibility;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderTreeNode;

public final class EligibilityManager implements EligibilityService
{
   /**
    * Encoded message texts, decoded when the class is loaded.
    */
   private final static String[] STRINGS = new String[31];

   static
   {
      final String[] encoded = {
         "", "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", ""
      };
      for (int i = 0; i < encoded.length; i++)
      {
         STRINGS[i] = decode(encoded[i]);
      }
   }

   /**
    * The <code>Category</code> used to log messages.
    */
   private final static Category log =
      Logger.getLogger(EligibilityManager.class);

   /**
    * A comparator used to sort the children of a node that has a
    * maximum selection count.
    */
   private final static Comparator<EligibilityNode> ORDER = new EligibilityOrder(null);

   /**
    * Used to access and create <code>EligibilityNode</code> objects.
    */
   private final EligibilityResolver store;

   /**
    * Set to <code>true</code> by {@link #initialize(ContentMask)}; until
    * then, all operations other than {@link #isInitialized()} and
    * {@link #initialize(ContentMask)} throw an
    * <code>IllegalStateException</code>.
    */
   private boolean initialized;

   /**
    * Contains all <code>EligibilityNode</code> nodes that have been visited
    * while traversing the eligibility tree.
    */
   private final Set<EligibilityNode> visited = new HashSet<EligibilityNode>();

   /**
    * Constructs a new <code>EligibilityManager</code>.
    *
    * @param store Used to access and create the
    * <code>EligibilityNode</code> objects tracked by the manager.
    */
   public EligibilityManager(final EligibilityResolver store)
   {
      Validator.notNull(STRINGS[0], store);
      this.store = store;
   }

   /**
    * Reverses the character-wise XOR encoding of a message text.
    *
    * @param encoded the encoded text.
    *
    * @return the decoded, interned text.
    */
   private static String decode(final String encoded)
   {
      final char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         final int key;
         switch (i % 5)
         {
            case 0:
               key = 45;
               break;
            case 1:
               key = 101;
               break;
            case 2:
               key = 34;
               break;
            case 3:
               key = 6;
               break;
            default:
               key = 110;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   /**
    * Marks the content indicated by <code>node</code> as deselected.
    * When the content is not already excluded and is an exposure
    * controlled item, it is excluded; the eligibility tree is then
    * recalculated.
    *
    * @param node Identifies the content to be deselected.
    *
    * @param provider The current <code>ProviderTreeNode</code>.
    *
    * @throws IllegalArgumentException When <code>node</code> or
    * <code>provider</code> is <code>null</code>.
    *
    * @throws IllegalStateException When the <code>initialize()</code>
    * operation has not yet been performed.
    */
   @Override
   public void deselect(
         final ContentNode node, final ProviderTreeNode provider)
   {
      checkInitialized();
      if (node == null)
      {
         throw new IllegalArgumentException(STRINGS[20]);
      }
      if (provider == null)
      {
         throw new IllegalArgumentException(STRINGS[7]);
      }
      if (!store.isExcluded(node))
      {
         if (EligibilityGraph.isItem(node) && store.isExposureControlled(node))
         {
            store.excludeContent(node);
         }
         recalculate();
      }
   }

   /**
    * Records a <tt>SELECTED</tt> exclusion for the content indicated by
    * <code>node</code>, unless one is already recorded, and propagates
    * the selection through the eligibility tree.
    *
    * @param node Identifies the content to be selected.
    *
    * @param provider The current <code>ProviderTreeNode</code>.
    *
    * @throws IllegalArgumentException When <code>node</code> or
    * <code>provider</code> is <code>null</code>.
    *
    * @throws IllegalStateException When the <code>initialize()</code>
    * operation has not yet been performed.
    */
   @Override
   public void select(final ContentNode node, final ProviderTreeNode provider)
   {
      checkInitialized();
      if (node == null)
      {
         throw new IllegalArgumentException(STRINGS[20]);
      }
      if (provider == null)
      {
         throw new IllegalArgumentException(STRINGS[7]);
      }
      final String contentName = node.getContentName();
      UUID uuid = store.getRevisionGuid(node);
      String guid = uuid == null ? null : uuid.toString().toUpperCase();
      ExclusionRecord record = store.lookupExclusion(contentName, guid);
      Set<Exclusion> exclusions = record.getReasons();
      if (!exclusions.contains(Exclusion.SELECTED))
      {
         store.recordExclusion(contentName, guid, Exclusion.SELECTED);

         // start or continue propagating the selections with content exclusions
         propagateSelection(node, provider);
      }
   }

   /**
    * Throws an <code>IllegalStateException</code> if the
    * <code>initialized</code> field is <code>false</code>.
    *
    * @throws IllegalStateException When <code>initialized</code>
    * is <code>false</code>.
    *
    * @see #initialized
    */
   private void checkInitialized()
   {
      if (!initialized)
      {
         throw new IllegalStateException(
               STRINGS[24]);
      }
   }

   /**
    * Processes the entries of a <code>ContentMask</code>: an exclusion is
    * added for each of its entries, then the children of each node named
    * by its node entries are attached. Entries whose names are not found
    * in the eligibility tree are logged.
    *
    * @param mask The <code>ContentMask</code> to
    * process.
    *
    * @throws IllegalStateException When the <code>EligibilityManager</code>
    * has already been initialized.
    */
   @Override
   public void initialize(final ContentMask mask)
   {
      if (initialized)
      {
         throw new IllegalStateException(STRINGS[26]);
      }
      Validator.notNull(STRINGS[28], mask);
      for (final Iterator<ContentMaskEntry> it = mask.getEntries().iterator();
           it.hasNext();)
      {
         final ContentMaskEntry entry = it.next();
         final EligibilityNode node = store.findByName(entry.getName(), null);
         if (node == null)
         {
            log.warn(STRINGS[30] + entry.getName() + STRINGS[27]);
            store.recordExclusion(entry.getName(), null, entry.getValue());
         }
         else
         {
            store.recordExclusion(entry.getName(), node.getUuid(), entry.getValue());
         }
      }
      for (final Iterator<ContentMaskEntry> it = mask.getNodeEntries().iterator();
           it.hasNext();)
      {
         final ContentMaskEntry entry = it.next();
         final EligibilityNode node = store.findByName(entry.getName(), null);
         if (node == null)
         {
            log.warn(STRINGS[29] + entry.getName() + STRINGS[25]);
         }
         else
         {
            store.excludeNode(node);
         }
      }
      initialized = true;
   }

   /**
    * Returns the Eligibility for an element of the content pool.
    *
    * @param node identifies the node whose Eligibility should be
    * returned.
    *
    * @return contains the current Eligibility of the specified
    * <code>node</code>.
    *
    * @throws IllegalArgumentException When <code>node</code> is
    * <code>null</code>.
    *
    * @throws NoSuchElementException When unable to find the
    * <code>EligibilityNode</code> corresponding to the argument.
    *
    * @throws IllegalStateException When invoked prior to the
    * {@link #initialize(ContentMask)} invocation.
    */
   @Override
   public Eligibility getEligibility(final ContentNode node)
   {
      checkInitialized();
      if (node == null)
      {
         throw new IllegalArgumentException(STRINGS[5]);
      }
      final EligibilityNode en = store.getNode(node.getContentKey());
      if (en == null)
      {
         throw new NoSuchElementException(STRINGS[22] + node.getContentName()
            + STRINGS[23] + node.getContentType() + STRINGS[21]);
      }
      return en.getEligibility();
   }

   /**
    * Returns a list containing the immediate children of the argument
    * node whose eligibility rank is less than the rank of the specified
    * <code>Eligibility</code>.
    *
    * @param node identifies the node whose immediate children
    * should be returned if they are ranked below the specified value.
    *
    * @param rank the <code>Eligibility</code> whose rank the children
    * are compared against.
    *
    * @return the children ranked below <code>rank</code>; empty when
    * there are none.
    *
    * @throws IllegalArgumentException When the <code>node</code> or
    * <code>rank</code> argument value is <code>null</code>.
    *
    * @throws NoSuchElementException When no corresponding
    * <code>EligibilityNode</code> can be located.
    *
    * @throws IllegalStateException When invoked prior to the
    * {@link #initialize(ContentMask)} invocation.
    */
   @Override
   public List<ContentNode> getLowerRankedChildren(
         final ContentNode node, final Eligibility rank)
   {
      checkInitialized();
      if (node == null)
      {
         throw new IllegalArgumentException(STRINGS[5]);
      }
      if (rank == null)
      {
         throw new IllegalArgumentException(STRINGS[2]);
      }
      if (store.findNode(node.getContentKey()) == null)
      {
         throw new NoSuchElementException(STRINGS[3] + node.getContentName()
            + STRINGS[4] + node.getContentType() + STRINGS[1]);
      }
      final List<ContentNode> results =
         new ArrayList<ContentNode>(node.childCount());
      for (final ContentNode child: node.getChildren())
      {
         if (store.getNode(child.getContentKey()).getEligibility().getRank()
                < rank.getRank())
         {
            results.add(child);
         }
      }
      return results;
   }


   /**
    * Applies the exclusions for the argument <tt>node</tt>; when the node
    * is an item, also applies them for the keys resolved from the item
    * and the content it references. The eligibility tree is then
    * recalculated.
    *
    * @param node the selected <tt>ContentNode</tt>.
    *
    * @param provider the current <tt>ProviderTreeNode</tt>.
    */
   @Override
   public void propagateSelection(
         final ContentNode node, final ProviderTreeNode provider)
   {
      checkInitialized();
      store.applyExclusions(node.getContentKey(), provider);
      if (EligibilityGraph.isItem(node))
      {
         final ContentNode referenced = store.readReferenced(node);
         for (final ContentKey child: store.resolveItemKeys(node, referenced))
         {
            store.applyExclusions(child, provider);
         }
      }
      recalculate();
   }

   /**
    * Returns the exclusion reasons recorded by the store.
    *
    * @return A <code>Map</code> of <code>String</code> keys and values.
    *
    * @throws IllegalStateException When invoked prior to the
    * {@link #initialize(ContentMask)} invocation.
    */
   @Override
   public Map<String, String> getSelections()
   {
      checkInitialized();
      return store.getExclusionReasons();
   }

   @Override
   public boolean isInitialized()
   {
      return initialized;
   }

   /**
    * Updates the eligibility of all nodes reachable from the root
    * of the eligibility tree.
    */
   private void recalculate()
   {
      resolve(store.getRoot());
   }

   /**
    * Calculates the eligibility of selectable nodes in a
    * bottom up traversal of the eligibility tree.
    *
    * @param node a node in the eligibility tree.
    */
   private void resolve(final EligibilityNode node)
   {
      visit(node);
      visited.clear();
   }

   /**
    * Traverses the eligibility tree updating each node starting
    * with the child nodes and moving up to the top of the tree.
    * Nodes already visited are skipped.
    *
    * @param node a node in the eligibility tree.
    */
   private void visit(final EligibilityNode node)
   {
      if (!visited.add(node))
      {
         return;
      }
      for (final EligibilityNode child: node.getChildren())
      {
         visit(child);
      }
      updateEligibility(node);
   }

   /**
    * Binds the content indicated by <code>node</code> to the provider,
    * unless the provider is already bound, and recalculates the
    * eligibility of the resulting node.
    *
    * @param provider The current <code>ProviderTreeNode</code>.
    *
    * @param node Identifies the content to be acquired.
    *
    * @throws IllegalArgumentException When <code>provider</code>
    * or <code>node</code> is <code>null</code>.
    *
    * @throws IllegalStateException When the eligibility tree has not
    * yet been initialized.
    */
   @Override
   public void acquire(
      final ProviderTreeNode provider, final ContentNode node)
   {
      checkInitialized();
      if (provider == null)
      {
         throw new IllegalArgumentException(STRINGS[7]);
      }
      if (node == null)
      {
         throw new IllegalArgumentException(STRINGS[6]);
      }
      if (!store.isBound(provider))
      {
         final EligibilityNode base = store.bindItem(provider, node);
         resolve(base);
      }
   }

   /**
    * Binds the content indicated by <code>node</code> as a child for the
    * provider and recalculates the eligibility of the resulting node.
    *
    * @param provider The current <code>ProviderTreeNode</code>.
    *
    * @param node Identifies the content.
    *
    * @throws IllegalArgumentException When <code>provider</code>
    * or <code>node</code> is <code>null</code>.
    *
    * @throws IllegalStateException When the eligibility tree has not
    * yet been initialized.
    */
   @Override
   public void release(
      final ProviderTreeNode provider, final ContentNode node)
   {
      checkInitialized();
      if (provider == null)
      {
         throw new IllegalArgumentException(STRINGS[7]);
      }
      if (node == null)
      {
         throw new IllegalArgumentException(STRINGS[19]);
      }
      final EligibilityNode base = store.bindChild(provider, node);
      resolve(base);
   }

   /**
    * Walks from <code>cursor</code> through the following eligibility
    * levels and returns the first one that accepts the given exclusions,
    * or the last level reached when none does.
    */
   private static Eligibility findAccepting(
      final Eligibility cursor, Set<Exclusion> reasons)
   {
      Eligibility limit = Eligibility.NONE;
      for (Eligibility slide = cursor; slide != null; slide = slide.next())
      {
         limit = slide;
         if (limit.accepts(reasons))
         {
            break;
         }
      }
      return limit;
   }

   /**
    * Recalculates the eligibility of a node from its recorded exclusions,
    * then limits it by its referenced nodes (for items) or by its children
    * (for nodes with a maximum selection count).
    *
    * @param current the node potentially having its eligibility
    * changed.
    */
   private void updateEligibility(final EligibilityNode current)
   {
      if (current.equals(store.getRoot()))
      {
         return;
      }
      if (!current.getEligibility().isEligible())
      {
         return;  // already lowest possible mark; can't change
      }
      final Eligibility previousEligibility = current.getEligibility();
      final Set<Exclusion> reasons = store.lookupExclusion(
         current.getContentName(), current.getUuid()).getReasons();
      if (current.isExposureControlled())
      {
         current.setEligibility(findAccepting(current.getEligibility(), reasons));
      }
      else
      {
         current.setEligibility(reasons.contains(Exclusion.SELECTED) ?
            Eligibility.NONE : Eligibility.STRICT);
      }

      boolean logged = false;
      final StringBuilder buffer = new StringBuilder();
      if (current.getEligibility().isEligible())
      {
         if (current.isItem())
         {
            // raise the eligibility to the highest level required
            // by the exclusions of any referenced node
            final ContentKey[] children =
               store.getReferencedKeys(current.getContentKey());
            EligibilityNode limiter = current;
            ExclusionRecord limited = store.lookupExclusion(
               current.getContentName(), current.getUuid());
            Eligibility maximum = current.getEligibility();
            for (int i = 0, n = children.length; i < n &&
                                                 maximum.isEligible();
                 ++i)
            {
               final EligibilityNode child = store.findNode(children[i]);
               final ExclusionRecord record =
                  store.lookupExclusion(child.getContentName(), child.getUuid());
               // find the next "selectable" eligibility level
               final Eligibility floor = findAccepting(
                     Eligibility.STRICT, record.getEffectiveReasons());
               if (floor.compareTo(maximum) > 0)
               {
                  maximum = floor;
                  limited = record;
                  limiter = child;
               }
            }
            if (!current.getEligibility().equals(maximum))
            {
               buffer.setLength(0);
               buffer.append(STRINGS[13])
                     .append(current.getContentName())
                     .append(STRINGS[17])
                     .append(current.getEligibility())
                     .append(STRINGS[14])
                     .append(maximum)
                     .append(STRINGS[10])
                     .append(limiter.getContentName())
                     .append(STRINGS[8])
                     .append(limited.getReasons())
                     .append(STRINGS[1]);
               log.info(buffer.toString());
               current.setEligibility(maximum);
               logged = true;
            }
         }
         else if (current.isMaxSelectSet())
         {
            // take the eligibility of the child at the maximum
            // selection count in sorted order
            final EligibilityNode[] tmp = new EligibilityNode[ current.getChildren().length ];
            System.arraycopy(current.getChildren(),0, tmp,0, current.getChildren().length);
            final List<EligibilityNode> list = new ArrayList(Arrays.asList(tmp));
            Collections.sort(list, ORDER);
            final EligibilityNode limiter =
               list.get(Math.min(list.size(), current.getMaxSelectCount()) -1);
            final Eligibility maximum = limiter.getEligibility();
            if (!current.getEligibility().equals(maximum))
            {
               final ExclusionRecord limited = store.lookupExclusion(
                  limiter.getContentName(), limiter.getUuid());
               buffer.setLength(0);
               buffer.append(STRINGS[12])
                     .append(current.getContentName())
                     .append(STRINGS[17])
                     .append(current.getEligibility())
                     .append(STRINGS[14])
                     .append(maximum)
                     .append(STRINGS[15])
                     .append(limiter.getContentName())
                     .append(STRINGS[8])
                     .append(limited.getReasons())
                     .append(STRINGS[1]);
               log.info(buffer.toString());
               current.setEligibility(maximum);
               logged = true;
            }
         }
      }
      if (!current.getEligibility().equals(previousEligibility) && !logged)
      {
         buffer.setLength(0);
         buffer.append(current.isItem() ?
               STRINGS[11] : STRINGS[9])
               .append(STRINGS[18])
               .append(current.getContentName())
               .append(STRINGS[17])
               .append(previousEligibility)
               .append(STRINGS[14])
               .append(current.getEligibility())
               .append(STRINGS[16])
               .append(reasons)
               .append('.');
         log.info(buffer.toString());
      }
   }
}
