package vue.exam.core.script.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ItemAttribute;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.audit.AuditProvider;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * An immutable representation of an item that may be passed to user scripts.
 */
public final class ImmutableItemImpl implements ImmutableItem
{
   private static final String NULL_PROXY_MESSAGE = decode("");

   private final ItemJournalEntry proxy;
   private final ImmutableSection parent;

   /**
    * Constructor.
    *
    * @param proxy  The real item model.
    * @param parent An immutable representation of item's parent section.
    */
   public ImmutableItemImpl(ItemJournalEntry proxy, ImmutableSection parent)
   {
      if (null == proxy) throw new IllegalArgumentException(NULL_PROXY_MESSAGE);
      this.proxy = proxy;
      this.parent = parent;
   }

   /**
    * Returns an immutable representation of an item's audit data.
    *
    * @return the map representing audit data.
    */
   @Override
   public Map<String, Object> getAuditData()
   {
      return proxy.getProvider().getProvider(AuditProvider.class).collectData(proxy, false);
   }

   /**
    * Gets the time in milliseconds spent in the item for a specific {@link TimingMode}
    * duration or sum of durations.
    *
    * @param modes An array of {@link TimingMode} indicating the duration(s) whose elapsed
    *              time is desired. If two or more {@link TimingMode} values are specified, the resulting
    *              elapsed time is the sum of those {@link TimingMode} durations.
    * @return the time elapsed for the specified {@link TimingMode} duration(s).
    */
   @Override
   public long getElapsedTime(TimingMode... modes)
   {
      return proxy.getElapsedTime(modes);
   }

   /**
    * Gets the value of the first response in the item.
    *
    * @return the value of the first response; null is returned if the item has no responses.
    */
   @Override
   public String getFirstResponseValue()
   {
      ResponseModel[] responses = proxy.getResponseModels();
      if (responses.length > 0) return responses[0].getLabel();
      else return null;
   }

   /**
    * Returns an immutable view of the IRT parameters stored with the ItemJournalEntry.
    *
    * @return An ImmutableIRTStatistics object.
    */
   @Override
   public ImmutableIRTStatistics getIRTStatistics()
   {
      return new ImmutableIRTStatistics(proxy.getIRTParameters());
   }

   @Override
   public UUID getMasterGUID()
   {
      return proxy.getItemUuid();
   }

   /**
    * Gets the max processing allowed for this item.
    *
    * @return the maximum processing time.
    */
   @Override
   public long getMaxProcessingTime()
   {
      return proxy.getMaxProcessingTime();
   }

   /**
    * Gets the maximum number of responses expected for this item.
    *
    * @return the maximum number of responses for the item.
    */
   @Override
   public int getMaxResponses()
   {
      int max = 0;
      for (final ResponseModel rm : proxy.getResponseModels())
         max += rm.getMinCount();
      return max;
   }

   /**
    * Gets the metadata for this item.
    *
    * @return the metadata attributes.
    */
   @Override
   public Map<String, Object> getMetadata()
   {
      return proxy.getProvider().getProvider(MetadataStore.class).getAllMetadata(proxy.getItem().getTarget());
   }

   /**
    * Gets the name of this item.
    *
    * @return the item name.
    */
   @Override
   public String getName()
   {
      return proxy.getName();
   }

   /**
    * Returns a list of objectives for this item.
    *
    * @return a list of ImmutableObjective objects.
    */
   @Override
   public List<ImmutableObjective> getObjectives()
   {
      List<ImmutableObjective> immutables = new ArrayList<ImmutableObjective>();
      for (final ItemAttribute obj : proxy.getObjectives())
         immutables.add(new ImmutableObjectiveImpl(obj));
      return immutables;
   }

   /**
    * Returns the parent of this item.
    *
    * @return the parent of this item.
    */
   @Override
   public ImmutableSection getParent()
   {
      return parent;
   }

   /**
    * Gets a response by linkage identity.
    *
    * @param responseLinkageIdentity The response identity to fetch.
    * @return the immutable response if one exists for the specified identity; null is returned if the response cannot be found.
    */
   @Override
   public ImmutableResponse getResponse(String responseLinkageIdentity)
   {
      for (final ImmutableResponse response : getResponses())
         if (response.getName().equalsIgnoreCase(responseLinkageIdentity))
            return response;
      return null;
   }

   /**
    * Returns an immutable representation of an item's responsePostProcessingRuleSet
    *
    * @return the immutable response post processing rule set
    */
   @Override
   public ImmutableResponseRuleSet getResponseRuleSet()
   {
      return new ImmutableResponseRuleSetImpl(proxy.getResponseRuleSet());
   }

   /**
    * Gets this entry's responses in an immutable form.
    *
    * @return an array of immutable representations of this entry's responses; an empty array is returned if no responses exist.
    */
   @Override
   public ImmutableResponse[] getResponses()
   {
      final ResponseModel[] responseInfos = proxy.getResponseModels();
      ImmutableResponse[] responses = new ImmutableResponse[responseInfos.length];
      int i = 0;
      for (final ResponseModel responseInfo : responseInfos)
         responses[i++] = new ImmutableResponse(this, responseInfo);
      return responses;
   }

   /**
    * Gets the title of this item.
    * If no title is assigned to the item (the null case), the item name is used.
    *
    * @return the item title.
    */
   @Override
   public String getTitle()
   {
      String title = proxy.getTitle();
      return title == null ? getName() : title;
   }

   /**
    * Gets this entry's revision GUID.
    *
    * @return the item journal entry revision GUID; may be null.
    */
   @Override
   public UUID getRevisionGUID()
   {
      return proxy.getSourceId();
   }

   /**
    * Gets an item variable that corresponds to the given name.
    *
    * @param variableName The variable name.
    * @return an immutable representation of the variable; null is returned
    * if there is no corresponding variable.
    */
   @Override
   public ImmutableVariable getVariable(String variableName)
   {
      Variable var = proxy.getVariable(variableName);
      if (var == null) return null;
      return new ImmutableVariableImpl(var);
   }

   /**
    * Gets the names of all variables in this entry.
    *
    * @return the <code>Set</code> of variable names.
    */
   @Override
   public Set<String> getVariableNames()
   {
      Set<Variable> vars = proxy.getVariables();
      Set<String> names = new HashSet<String>(vars.size());
      for (final Variable var : vars)
         names.add(var.getName());
      return names;
   }

   /**
    * Returns the title associated with the specified variable name.
    *
    * @param variableName A variable name corresponding to the desired variable.
    * @return the title for the variable, or null if one is not specified.
    */
   @Override
   public String getVariableTitle(String variableName)
   {
      Variable var = proxy.getVariable(variableName);
      return var == null ? null : var.getTitle();
   }

   /**
    * Returns the value of a variable by its name.
    *
    * @param variableName The name of the variable.
    * @return The value of the variable, or null if no variable of the
    * specified name exists.
    */
   @Override
   public String getVariableValue(String variableName)
   {
      Variable var = proxy.getVariable(variableName);
      return var == null ? null : var.valueAsString();
   }

   /**
    * Gets the defined variables as a <code>Set</code> of ImmutableVariable objects.
    *
    * @return the variables.
    * @see Variable
    */
   @Override
   public Set<ImmutableVariable> getVariables()
   {
      Collection<Variable> vars = proxy.getVariables();
      Set<ImmutableVariable> immutables = new HashSet<ImmutableVariable>(vars.size());
      for (Variable var : vars)
      {
         immutables.add(new ImmutableVariableImpl(var));
      }
      return immutables;
   }

   /**
    * Determines if this entry is currently answered or not.
    * An entry is answered when it has responses and is not skipped.
    *
    * @return true if the item is answered; false otherwise.
    */
   @Override
   public boolean isAnswered()
   {
      return (proxy.getResponseModels() != null && proxy.getResponseModels().length > 0) && !proxy.isAllSkipped();
   }

   /**
    * Determines if this entry is complete and logically can no longer be used.
    *
    * @return true if the delivery engine is finished using the entry; false otherwise.
    */
   @Override
   public boolean isComplete()
   {
      return proxy.isComplete();
   }

   /**
    * Determines if this entry's response(s) considered correct by the entry itself.
    *
    * @return true if the entry is correct; false otherwise.
    */
   @Override
   public boolean isCorrect()
   {
      return proxy.isCorrect();
   }

   /**
    * Determines if this entry presents full screen content.
    *
    * @return true if the entry presents in full screen mode; false otherwise.
    */
   @Override
   public boolean isFullScreen()
   {
      for (final ResponseModel rm : proxy.getResponseModels())
         if (rm.isAnswerable())
            return true;
      return false;
   }

   /**
    * Determines if this entry has been presented or delivered to a user
    * at least once.
    *
    * @return true if the entry has been presented to the user; false otherwise.
    */
   @Override
   public boolean isPresented()
   {
      return proxy.isStarted();
   }

   /**
    * Determines if this entry has been scored or not.
    *
    * @return true if the entry has been scored; false otherwise.
    */
   @Override
   public boolean isScored()
   {
      return proxy.isScored();
   }

   /**
    * Determines if this entry is skipped or not.
    *
    * @return true if the entry should not be answered; false otherwise.
    */
   @Override
   public boolean isSkipped()
   {
      return proxy.isAllSkipped();
   }

   /**
    * Decodes a string by XOR-ing each character with a rotating five-value key.
    */
   private static String decode(String encoded)
   {
      char[] chars = encoded.toCharArray();
      int i = 0;
      do
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 28;
               break;
            case 1:
               key = 43;
               break;
            case 2:
               key = 83;
               break;
            case 3:
               key = 7;
               break;
            default:
               key = 111;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      }
      while (i < chars.length);
      return new String(chars).intern();
   }
}
