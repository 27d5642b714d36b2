/*
 * Builds an exam result exchange file and writes it to disk. The constructor puts five built-in
 * section providers after the caller's providers. export first runs indexItems, which fills the
 * shared entries, groups, item positions and definition indexes. It then lets each provider fill a
 * table, and after that adds the item history, events, journal comment, timing and review sections
 * built from the history recorder, the sequencer and the provider tree. An existing output file is
 * renamed aside before writing and deleted once the write has finished without an exception.
 */
package vue.exam.driver.result;

import com.dorlera.exam.xfile.ExamResultFile;
import com.dorlera.exam.xfile.StartupFile;
import com.dorlera.xfile.ExchangeFile;
import com.dorlera.xfile.ExchangeFileException;
import com.dorlera.xfile.ExchangeFileRecord;
import com.dorlera.xfile.ExchangeFileSection;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.state.Event;
import vue.exam.core.util.FileUtils;
import vue.exam.driver.control.items.ItemAttribute;
import vue.exam.driver.control.providers.ProviderSource;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.audit.AuditProvider;
import vue.exam.driver.control.providers.audit.AuditRecord;
import vue.exam.driver.control.providers.audit.ItemHistoryAuditor;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.providers.timing.TimingRecord;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemJournalSource;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.sequencing.ReviewAction;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.history.HistoryRecorder;
import vue.exam.driver.history.event.HistoryEvent;
import vue.exam.driver.info.DeliveryInfo;

/**
 * Every field after the static ones is filled either by the constructor or by indexItems during
 * export, so each private builder depends on export having called indexItems first.
 */
final class ExamResultWriter implements ResultExporter {

   private static final Category logger;
   private static final String[] strings;
   /**
    * An EnumMap iterates in the enum's declaration order, so that order, not insertion order,
    * fixes the column order of the item history section.
    */
   private static final Map<ItemHistoryAuditor.HistoryField, String> columnLabels;
   /**
    * Formats each audit record's millisecond timestamp as the first column of an item history
    * record.
    */
   private static final DateFormat timestampFormat;
   private final HistoryRecorder historyRecorder;
   private final ItemJournalSource sequencer;
   private final ProviderSource providers;
   /**
    * Keyed by one field value of each definition data record, with the record's name parsed as an
    * integer as the value; filled at the end of indexItems.
    */
   private final Map<String, Integer> recordIndexes;
   /**
    * Holds one ItemEntry per sequencer item whose container records outcome, in the order the
    * sequencer returns them.
    */
   final List<ItemEntry> entries;
   private final ExchangeFile exchangeFile;
   private final StartupFile startupFile;
   private final File outputFile;
   private final DeliveryInfo examInfo;
   private final List<ExportableSection> sectionProviders;
   private final WriterFactory writerFactory;
   /**
    * Lets the review and timing sections turn a container into the numeric id of its group.
    */
   private final Map<ProviderTreeNode, ItemGroup> nodesByContainer;
   /**
    * Holds the zero-based first-seen position of each distinct item attribute across all entries.
    */
   private final Map<ItemAttribute, Integer> itemPositions;
   /**
    * A list used as a set, so each membership test scans every attribute seen so far.
    */
   private final Collection<ItemAttribute> seenItems;
   /**
    * Holds every group in creation order, which is also ascending id order.
    */
   private final Collection<ItemGroup> nodes;


   ExamResultWriter(StartupFile startup_file, File outputFile, DeliveryInfo examInfo, ProviderSource rootProvider, ItemJournalSource sequencer, HistoryRecorder historyRecorder, List<ExportableSection> sectionProviders, WriterFactory writerFactory) {
      // This value is read from a static of TableWriter.TableWriterException; the loops in this
      // class test it and stop or skip work when it is nonzero.
      int flag = TableWriter.TableWriterException.flag;
      this.recordIndexes = new HashMap<String, Integer>();
      this.entries = new LinkedList<ItemEntry>();
      this.nodesByContainer = new HashMap<ProviderTreeNode, ItemGroup>();
      this.seenItems = new LinkedList<ItemAttribute>();
      this.itemPositions = new HashMap<ItemAttribute, Integer>();
      this.nodes = new LinkedList<ItemGroup>();
      this.startupFile = startup_file;
      this.outputFile = outputFile;
      this.examInfo = examInfo;
      this.providers = rootProvider;
      this.sequencer = sequencer;
      this.historyRecorder = historyRecorder;
      this.writerFactory = writerFactory;
      // Copying the list leaves the caller's list unchanged, and because the built-ins are
      // appended, export writes the caller's sections before them.
      ArrayList basicProviders = new ArrayList(sectionProviders);
      basicProviders.add(new StartupInfoProvider(startup_file));
      basicProviders.add(new ExamInfoProvider(startup_file));
      basicProviders.add(new ItemSectionProvider(startup_file));
      basicProviders.add(new ScoreSectionProvider(startup_file));
      basicProviders.add(new TimingSectionProvider(startup_file));
      this.sectionProviders = basicProviders;
      // Only the file name, not the directory, names the exchange file; the section descriptors
      // come from ExamResultFile.
      this.exchangeFile = new ExchangeFile(outputFile.getName(), strings[17], ExamResultFile.descriptors);
      if(flag != 0) {
         Event.count++;
      }
   }

   /**
    * Returns null when the recorder has no events, so export adds no events section; otherwise
    * there is one six-field record per event, named 1, 2, 3 in the recorder's iteration order.
    */
   private ExchangeFileSection buildEventsSection() {
      int flag = TableWriter.TableWriterException.flag;
      Collection events = this.historyRecorder.getEvents();
      if(events.isEmpty()) {
         return null;
      }

      ExchangeFileSection e_section = new ExchangeFileSection(this.exchangeFile, strings[22], strings[10], ExamResultFile.EVENTS_FIELDS);

      try {
         int e_entry = 1;

         for(Iterator e_iter = events.iterator(); e_iter.hasNext(); ++e_entry) {
            HistoryEvent event = (HistoryEvent)e_iter.next();
            e_section.appendRecord(String.valueOf(e_entry), new String[]{event.getTimeStamp(), event.getComponentType(), event.getComponentName(), event.getTrigger(), event.getEventCode(), event.getEventData()});
            if(flag != 0) {
               break;
            }
         }

         return e_section;
      }
      catch (Exception e) {
         // Any exception raised while building the records, checked or not, is rethrown as a
         // RuntimeException with the original as its cause.
         throw new RuntimeException(strings[21], e);
      }
   }

   /**
    * Always returns a section with a header made of one leading column plus every column label.
    * For a resumed exam the section stays without records, and export then leaves it out of the
    * file.
    */
   private ExchangeFileSection buildItemHistorySection() {
      int flag = TableWriter.TableWriterException.flag;
      // The extra slot holds the leading timestamp column, so twelve labels give thirteen columns.
      ArrayList xSection = new ArrayList(columnLabels.values().size() + 1);
      xSection.add(strings[9]);
      xSection.addAll(columnLabels.values());
      ExchangeFileSection e_section = new ExchangeFileSection(this.exchangeFile, strings[11], strings[10], (String[])xSection.toArray(new String[xSection.size()]));
      if(!this.examInfo.getState().isResumed()) {
         HashMap historyByAuditor = new HashMap(this.entries.size() * 2);
         ArrayList historyEventCodes = new ArrayList(this.entries.size() * 2);
         Iterator entryIter = this.entries.iterator();

         while(entryIter.hasNext()) {
            ItemEntry e_entry = (ItemEntry)entryIter.next();
            ItemJournalEntry journalEntry = ItemEntry.journalEntryOf(e_entry);
            // History is gathered only when the container's node enables item history and the
            // journal entry has started; entries that were never started add no records.
            if(((Boolean)journalEntry.getContainer().getNode().getAttribute(AttributeKey.ITEM_HISTORY_ENABLED)).booleanValue() && journalEntry.isStarted()) {
               AuditProvider auditor = journalEntry.getContainer().getProvider(AuditProvider.class);
               // The audit provider returns a map of collected data, and the list of audit records
               // is stored in it under a fixed key; entries without that list are skipped.
               Map history = auditor.collectData(journalEntry, false);
               List auditRecords = (List)history.get(strings[12]);
               if(auditRecords != null) {
                  Iterator recordIter = auditRecords.iterator();

                  // Maps each record to the entry it came from; once the iterator is exhausted,
                  // the whole list is added to the combined list and the loop ends.
                  do {
                     if(!recordIter.hasNext()) {
                        historyEventCodes.addAll(auditRecords);
                        break;
                     }

                     AuditRecord rec = (AuditRecord)recordIter.next();
                     historyByAuditor.put(rec, e_entry);
                  } while(flag == 0);
               }
            }

            if(flag != 0) {
               break;
            }
         }

         // Records from all entries are sorted together into one sequence, and the comparator
         // receives the record-to-entry map so that it can consult each record's entry.
         Collections.sort(historyEventCodes, new HistoryOrderComparator(this, historyByAuditor));
         int recordNumber = 1;
         Iterator sortedIter = historyEventCodes.iterator();

         while(sortedIter.hasNext()) {
            AuditRecord record = (AuditRecord)sortedIter.next();
            ArrayList record_fields = new ArrayList(xSection.size());
            record_fields.add(timestampFormat.format(new Date(record.getTimestamp())));
            Iterator labelIter = columnLabels.entrySet().iterator();

            while(labelIter.hasNext()) {
               Map.Entry entryKey = (Map.Entry)labelIter.next();
               // A field missing from a record is written as an empty string, so every record
               // keeps the header's column count: a record holding only GUID and RESPONSE still
               // gets thirteen fields, eleven of them empty after the timestamp.
               Object entryValue = record.getFields().get(entryKey.getKey());
               if(flag != 0) {
                  break;
               }

               record_fields.add(entryValue == null?"":String.valueOf(entryValue));
            }

            try {
               // Record names count up from 1 in sorted order, and recordNumber advances even when
               // the append throws.
               e_section.appendRecord(String.valueOf(recordNumber++), record_fields);
            } catch (ExchangeFileException e) {
               throw new RuntimeException(strings[13], e);
            }

            if(flag != 0) {
               return e_section;
            }
         }
      }

      return e_section;
   }

   /**
    * Adds one record per journal entry that begins a timed or untimed review in a container
    * recording outcome, and returns null when no entry qualifies so that export leaves the section
    * out.
    */
   private ExchangeFileSection buildReviewSection() {
      int flag = TableWriter.TableWriterException.flag;
      ExchangeFileSection e_section = new ExchangeFileSection(this.exchangeFile, strings[7], strings[8], ExamResultFile.REVIEW_FIELDS);
      JournalEntry[] journal = this.sequencer.getEntries();
      int length = journal.length;
      int index = 0;
      int count;

      while(true) {
         if(index < length) {
            JournalEntry journalEntry = journal[index];
            count = hasSectionControl(journalEntry)?1:0;
            if(flag != 0) {
               break;
            }

            if((count != 0 || flag != 0) && (journalEntry.getAction() == SequencerAction.BEGIN_UNTIMED_REVIEW || journalEntry.getAction() == SequencerAction.BEGIN_TIMED_REVIEW)) {
               String[] sectionControl = new String[e_section.getFieldCount()];
               String groupId = "";
               // A review on the root container gets an empty group id, while any other container
               // uses the id indexItems gave to its group.
               if(!this.providers.getRootNode().equals(journalEntry.getContainer())) {
                  ItemGroup e_rec = this.nodesByContainer.get(journalEntry.getContainer());
                  groupId = Integer.toString(ItemGroup.idOf(e_rec));
               }

               sectionControl[0] = groupId;
               // The cast holds because only entries whose action begins a review get this far.
               sectionControl[1] = ((ReviewAction)journalEntry).getReviewType().toString();
               sectionControl[2] = Long.toString(journalEntry.getStartTime());
               sectionControl[3] = Long.toString(journalEntry.getEndTime());

               try {
                  // Record names come from the running record count, so they start at 0, unlike
                  // the events section, which starts at 1.
                  e_section.appendRecord(String.valueOf(e_section.getRecordCount()), sectionControl);
               } catch (ExchangeFileException e) {
                  throw new RuntimeException(strings[6], e);
               }
            }

            ++index;
            if(flag == 0) {
               continue;
            }
         }

         // count is reused here to hold the number of records, which decides whether the section
         // is returned.
         count = e_section.getRecordCount();
         break;
      }

      if(count > 0) {
         return e_section;
      } else {
         return null;
      }
   }

   /**
    * Builds a twelve-column timing section. A live exam gets one record per timer of the root
    * timing provider, and a resumed exam copies records from its earlier result file. Returns null
    * when no records were added.
    */
   private ExchangeFileSection buildTimingSection() {
      int flag = TableWriter.TableWriterException.flag;
      ExchangeFileSection timingSection = new ExchangeFileSection(this.exchangeFile, strings[24], strings[25], new String[]{strings[33], strings[40], strings[36], strings[27], strings[39], strings[31], strings[30], strings[32], strings[26], strings[35], strings[29], strings[37]});
      // The root provider's timer list can include timers whose records name other containers, and
      // each record's own container picks its group column below.
      TimingProvider adjustedTimingProvider = this.providers.getRootNode().getProvider(TimingProvider.class);
      List originalSectionTimers = adjustedTimingProvider.getTimers();
      int count;
      counted: {
         timersDone: {
            if(this.examInfo.getState().isResumed()) {
               // A resumed exam copies the time adjustments of its earlier result file instead of the live timers.
               ExamResultFile adjustmentData = (new ExamResultFileLoader()).loadResultFile(new File(this.startupFile.getResultsDirectory(), this.startupFile.getResultsFileName()));

               try {
                  ExchangeFileSection originalTimingSectionTimers = adjustmentData.getTimeAdjustmentDataSection();
                  if(originalTimingSectionTimers != null) {
                     // Collects the timer ids already present in a section of this exchange file,
                     // so that section has to be put in before this method runs; export does this
                     // by building timing after the section providers.
                     Set timerIds = new HashSet();
                     Iterator timerRecords = this.exchangeFile.getSection(strings[38]).getRecords();
                     int timerIdIndex = this.exchangeFile.getSection(strings[38]).getFieldIndex(strings[34]);
                     int originalTimerId = originalTimingSectionTimers.getFieldIndex(strings[33]);

                     while(true) {
                        if(timerRecords.hasNext()) {
                           timerIds.add(((ExchangeFileRecord)timerRecords.next()).getField(timerIdIndex));
                           if(flag != 0) {
                              break;
                           }

                           continue;
                        }

                        int recordIndex = 0;

                        do {
                           if(recordIndex >= originalTimingSectionTimers.getRecordCount()) {
                              break;
                           }

                           // Keeps an earlier record only if its timer id is in the current set:
                           // with current ids {1, 3} and earlier records for timers 1, 2 and 3,
                           // only the records for 1 and 3 are copied, each with its original name
                           // and fields.
                           count = timerIds.contains(originalTimingSectionTimers.getRecord(recordIndex).getField(originalTimerId))?1:0;
                           if(flag != 0) {
                              break counted;
                           }

                           if(count != 0) {
                              timingSection.appendRecord(originalTimingSectionTimers.getRecord(recordIndex).getName(), originalTimingSectionTimers.getRecord(recordIndex).getFields());
                           }

                           ++recordIndex;
                        } while(flag == 0);
                        break;
                     }
                  }
               } catch (ExchangeFileException e) {
                  throw new RuntimeException(strings[23] + adjustmentData.getName(), e);
               }

               // A resumed exam skips the live timer records below and goes straight to the record
               // count.
               if(flag == 0) {
                  break timersDone;
               }
            }

            try {
               Iterator timerIter = originalSectionTimers.iterator();

               do {
                  if(!timerIter.hasNext()) {
                     break;
                  }

                  TimingRecord item = (TimingRecord)timerIter.next();
                  String[] fields = new String[timingSection.getFieldCount()];
                  // A timer that belongs to the root provider's own container gets an empty group
                  // column, and so does a timer whose container indexItems never grouped, because
                  // its lookup gives null.
                  count = adjustedTimingProvider.getContainer().equals(item.getContainer())?1:0;
                  if(flag != 0) {
                     break counted;
                  }

                  ItemGroup grp = null;
                  if(count == 0) {
                     grp = this.nodesByContainer.get(item.getContainer());
                  }

                  fields[0] = String.valueOf(item.getTimerId());
                  fields[1] = item.getTimerType().toString();
                  fields[2] = item.getScope().toString();
                  fields[3] = grp != null?Integer.toString(ItemGroup.idOf(grp)):"";
                  fields[4] = Long.toString(item.getTimeLimit());
                  fields[5] = Long.toString(item.getTimeUsed());
                  fields[6] = Long.toString(item.getTimeRemaining());
                  fields[7] = Long.toString(item.getStartTime());
                  fields[8] = Long.toString(item.getEndTime());
                  fields[9] = Long.toString(item.getPausedTime());
                  fields[10] = Long.toString(item.getAdjustment());
                  fields[11] = Long.toString(item.getExtension());
                  // As in the review section, record names are the zero-based running record
                  // count.
                  timingSection.appendRecord(String.valueOf(timingSection.getRecordCount()), fields);
               } while(flag == 0);
            } catch (ExchangeFileException e) {
               throw new RuntimeException(strings[28], e);
            }
         }

         count = timingSection.getRecordCount();
      }

      if(count > 0) {
         return timingSection;
      } else {
         return null;
      }
   }

   /**
    * Adds one record per entry whose journal entry has a comment, named by the item name, and
    * returns null when no entry has one.
    */
   private ExchangeFileSection buildJournalSection() {
      int flag = TableWriter.TableWriterException.flag;
      ExchangeFileSection e_section = new ExchangeFileSection(this.exchangeFile, strings[2], strings[4], new String[]{strings[0], strings[3], strings[5]});
      Iterator entryIter = this.entries.iterator();

      while(entryIter.hasNext()) {
         ItemEntry e_entry = (ItemEntry)entryIter.next();
         ItemJournalEntry journalEntry = ItemEntry.journalEntryOf(e_entry);
         String rationale = journalEntry.getComment();
         if(flag != 0) {
            return null;
         }

         // Null and empty comments are both skipped, so an entry with an empty comment adds no
         // record.
         if(rationale != null && rationale.length() > 0) {
            String[] s_rec = new String[e_section.getFieldCount()];
            s_rec[0] = strings[3];
            s_rec[1] = journalEntry.getItemName();
            s_rec[2] = journalEntry.getComment();

            try {
               e_section.appendRecord(journalEntry.getItemName(), s_rec);
            } catch (ExchangeFileException e) {
               throw new RuntimeException(strings[1], e);
            }
         }

         if(flag != 0) {
            break;
         }
      }

      if(e_section.getRecordCount() > 0) {
         return e_section;
      } else {
         return null;
      }
   }

   /**
    * Turns the startup file's checked exception into a RuntimeException, so a failure to read the
    * definition data stops the export.
    */
   private ExchangeFileSection getDefinitionSection() {
      ExchangeFileSection definitionData;
      try {
         definitionData = this.startupFile.getDefinitionData();
      } catch (ExchangeFileException e) {
         throw new RuntimeException(strings[18], e);
      }

      return definitionData;
   }

   /**
    * Works in three passes. The first groups the qualifying journal items by container, the second
    * numbers the distinct item attributes, and the third indexes the definition data records.
    * Group ids are consecutive from 0 in creation order.
    */
   private void indexItems() {
      int flag = TableWriter.TableWriterException.flag;
      ItemJournalEntry[] journal = this.sequencer.getItems();
      int groupCount = 0;
      int length = journal.length;
      int index = 0;

      entryLoop:
      while(index < length) {
         ItemJournalEntry journalEntry = journal[index];
         ProviderTreeNode container = journalEntry.getContainer();
         if(hasSectionControl(journalEntry) || flag != 0) {
            ItemEntry entry = new ItemEntry(journalEntry, null);
            this.entries.add(entry);
            ItemGroup group;
            linked: {
               // Items of a container that already has a group join that group, so each container
               // gets at most one group.
               if(this.nodesByContainer.containsKey(container)) {
                  group = this.nodesByContainer.get(container);
                  if(flag == 0) {
                     break linked;
                  }
               }

               group = new ItemGroup(container, groupCount++, null);
               this.nodes.add(group);
               this.nodesByContainer.put(container, group);
               ItemGroup child = group;
               ProviderTreeNode parent = container.getParent();

               // Creates groups for the enclosing containers up to the first known one or the root.
               while(parent != null) {
                  boolean known = this.nodesByContainer.containsKey(parent);
                  if(flag != 0) {
                     continue entryLoop;
                  }

                  if(known) {
                     // A group is marked nested only when it is attached under a parent group, so
                     // a container whose parent is the root stays a top-level group.
                     ItemGroup.markNested(child);
                     ItemGroup.addChild(this.nodesByContainer.get(parent), child);
                     parent = null;
                     continue;
                  }

                  // An ancestor with no parent is taken to be the root, and it never gets a group
                  // of its own through this walk.
                  if(parent.getParent() == null) {
                     parent = null;
                     continue;
                  }

                  ItemGroup parentGroup = new ItemGroup(parent, groupCount++, null);
                  this.nodes.add(parentGroup);
                  this.nodesByContainer.put(parent, parentGroup);
                  ItemGroup.markNested(child);
                  ItemGroup.addChild(parentGroup, child);
                  child = parentGroup;
                  parent = parent.getParent();
                  if(flag != 0) {
                     break;
                  }
               }
            }

            // The entry goes into its own container's group, whether that group was found or newly
            // created.
            ItemGroup.addEntry(group, entry);
            ItemEntry.markGrouped(entry);
         }

         ++index;
         if(flag != 0) {
            break;
         }
      }

      Iterator entryIter = this.entries.iterator();
      boolean more = entryIter.hasNext();

      scan:
      while(more) {
         // Positions are given on first sight across entries in order: if the first entry has A
         // and B and the second has B and C, then A is 0, B is 1 and C is 2.
         for(ItemAttribute item : ItemEntry.journalEntryOf((ItemEntry)entryIter.next()).getItemAttributes()) {
            // more briefly holds whether the attribute was already seen; it is reset from the
            // entry iterator after the inner loop, so this value does not end the scan.
            more = this.seenItems.contains(item);
            if(flag != 0) {
               continue scan;
            }

            if(!more) {
               this.seenItems.add(item);
               this.itemPositions.put(item, Integer.valueOf(this.seenItems.size() - 1));
            }

            if(flag != 0) {
               break;
            }
         }

         if(flag != 0) {
            break;
         }

         more = entryIter.hasNext();
      }

      // Definition data is required, and a startup file without it ends the export with a
      // RuntimeException.
      ExchangeFileSection definitionData = this.getDefinitionSection();
      if(definitionData == null) {
         throw new RuntimeException(strings[19]);
      }

      int fieldIndex = definitionData.getFieldIndex(strings[20]);
      Iterator records = definitionData.getRecords();

      while(records.hasNext()) {
         ExchangeFileRecord e_rec = (ExchangeFileRecord)records.next();
         // A record name that is not an integer throws NumberFormatException, and when two records
         // share a key the later record wins.
         this.recordIndexes.put(e_rec.getField(fieldIndex), Integer.valueOf(Integer.parseInt(e_rec.getName())));
         if(flag != 0) {
            break;
         }
      }
   }

   /**
    * Reports whether the entry's container has outcome recording switched on through its
    * SectionControl provider; indexItems and the review section use it to choose which entries to
    * include.
    */
   private static boolean hasSectionControl(JournalEntry journalEntry) {
      return journalEntry.getContainer().getProvider(SectionControl.class).isRecordOutcome();
   }

   /**
    * Produces and writes the whole file. The order of steps matters, because the builders read the
    * groups made by indexItems, and the timing section reads a section written by an earlier step.
    */
   @Override
   public void export() {
      int flag = TableWriter.TableWriterException.flag;
      // This must come first: the journal, history, review and timing builders all read the
      // entries and groups it fills.
      this.indexItems();

      // Each provider writes into a fresh table, and only a table with at least one record becomes
      // a section of the file.
      for(ExportableSection sectionProvider : this.sectionProviders) {
         ExchangeTableWriter table = new ExchangeTableWriter(this.exchangeFile, sectionProvider.getSectionName(), sectionProvider.getFieldNames());
         sectionProvider.write(table);
         if(table.getRecordCount() > 0) {
            this.exchangeFile.putSection(table.getSection());
         }

         if(flag != 0) {
            break;
         }
      }

      // The item history section is added only when it has at least one record, so a resumed exam
      // or an exam without history leaves it out.
      ExchangeFileSection itemHistorySection = this.buildItemHistorySection();
      if(itemHistorySection != null && itemHistorySection.getRecordCount() > 0) {
         this.exchangeFile.putSection(this.buildItemHistorySection());
      }

      ExchangeFileSection eventsSection = this.buildEventsSection();
      if(eventsSection != null) {
         this.exchangeFile.putSection(eventsSection);
      }

      ExchangeFileSection journalSection = this.buildJournalSection();
      if(journalSection != null) {
         this.exchangeFile.putSection(journalSection);
      }

      // Timing is built after the provider sections, because on a resumed exam it reads timer ids
      // from a section that is already in the exchange file.
      ExchangeFileSection timingSection = this.buildTimingSection();
      if(timingSection != null) {
         this.exchangeFile.putSection(timingSection);
      }

      ExchangeFileSection reviewSection = this.buildReviewSection();
      if(reviewSection != null) {
         this.exchangeFile.putSection(reviewSection);
      }

      File tempFile = null;
      // An existing output file is moved to a unique name before writing; if that rename fails,
      // export stops before anything is written.
      if(this.outputFile.exists()) {
         tempFile = FileUtils.renameToUnique(this.outputFile);
         if(tempFile == null) {
            throw new RuntimeException(strings[14] + this.outputFile + '\'');
         }
      }

      BufferedWriter writer = null;

      try {
         // The factory's writer must actually be a BufferedWriter, or the cast throws
         // ClassCastException, which no catch clause here handles.
         writer = (BufferedWriter)this.writerFactory.createWriter(this.outputFile);
         this.exchangeFile.write(writer);
      } catch (ExchangeFileException e) {
         throw new RuntimeException(strings[16], e);
      } catch (FileNotFoundException e) {
         // This clause has to come before the IOException clause, because FileNotFoundException is
         // a subclass of IOException and Java rejects a catch clause that cannot be reached.
         throw new RuntimeException(strings[14] + this.outputFile + '\'', e);
      } catch (IOException e) {
         throw new RuntimeException(strings[16], e);
      } finally {
         // A failure to close is only logged, so it never turns a completed write into an
         // exception.
         if(writer != null) {
            try {
               writer.close();
            } catch (IOException e) {
               logger.error(strings[15] + e.getMessage());
            }
         }

      }

      // This line runs only when the write finished without an exception, so a failed write leaves
      // the renamed copy of the earlier output on disk.
      FileUtils.deleteIfExists(tempFile);
   }

   static {
      // Runs once at class load: it fills the 42-entry constant table first, then the logger, the
      // column labels and the timestamp format, which reads strings[41] and so depends on the
      // table being filled before it.
      strings = new String[42];
      strings[0] = decode(unmask(""));
      strings[1] = decode(unmask(""));
      strings[2] = decode(unmask(""));
      strings[3] = decode(unmask(""));
      strings[4] = decode(unmask(""));
      strings[5] = decode(unmask(""));
      strings[6] = decode(unmask(""));
      strings[7] = decode(unmask(""));
      strings[8] = decode(unmask(""));
      strings[9] = decode(unmask(""));
      strings[10] = decode(unmask(""));
      strings[11] = decode(unmask(""));
      strings[12] = decode(unmask(""));
      strings[13] = decode(unmask(""));
      strings[14] = decode(unmask(""));
      strings[15] = decode(unmask(""));
      strings[16] = decode(unmask(""));
      strings[17] = decode(unmask(""));
      strings[18] = decode(unmask(""));
      strings[19] = decode(unmask(""));
      strings[20] = decode(unmask(""));
      strings[21] = decode(unmask(""));
      strings[22] = decode(unmask(""));
      strings[23] = decode(unmask(""));
      strings[24] = decode(unmask(""));
      strings[25] = decode(unmask(""));
      strings[26] = decode(unmask(""));
      strings[27] = decode(unmask(""));
      strings[28] = decode(unmask(""));
      strings[29] = decode(unmask(""));
      strings[30] = decode(unmask(""));
      strings[31] = decode(unmask(""));
      strings[32] = decode(unmask(""));
      strings[33] = decode(unmask(""));
      strings[34] = decode(unmask(""));
      strings[35] = decode(unmask(""));
      strings[36] = decode(unmask(""));
      strings[37] = decode(unmask(""));
      strings[38] = decode(unmask(""));
      strings[39] = decode(unmask(""));
      strings[40] = decode(unmask(""));
      strings[41] = decode(unmask(""));
      logger = Logger.getLogger(ExamResultWriter.class);
      // Labels for twelve history fields are registered, and each becomes a column after the
      // leading timestamp column of the item history section.
      columnLabels = new EnumMap<ItemHistoryAuditor.HistoryField, String>(ItemHistoryAuditor.HistoryField.class);
      timestampFormat = new SimpleDateFormat(strings[41]);
      columnLabels.put(ItemHistoryAuditor.HistoryField.EXAM_STATE, decode(unmask("")));
      columnLabels.put(ItemHistoryAuditor.HistoryField.GUID, decode(unmask("")));
      columnLabels.put(ItemHistoryAuditor.HistoryField.RESPONSE, decode(unmask("")));
      columnLabels.put(ItemHistoryAuditor.HistoryField.ALT_RESPONSE, decode(unmask("")));
      columnLabels.put(ItemHistoryAuditor.HistoryField.IS_CORRECT, decode(unmask("")));
      columnLabels.put(ItemHistoryAuditor.HistoryField.TIME_SECONDS, decode(unmask("")));
      columnLabels.put(ItemHistoryAuditor.HistoryField.WEIGHT, decode(unmask("")));
      columnLabels.put(ItemHistoryAuditor.HistoryField.TIME_MILLESECONDS, decode(unmask("")));
      columnLabels.put(ItemHistoryAuditor.HistoryField.COMMENT_TIME, decode(unmask("")));
      columnLabels.put(ItemHistoryAuditor.HistoryField.PLOT_TIME, decode(unmask("")));
      columnLabels.put(ItemHistoryAuditor.HistoryField.THETA, decode(unmask("")));
      columnLabels.put(ItemHistoryAuditor.HistoryField.SEM, decode(unmask("")));
   }

   // String constants are stored XOR-masked and decoded once at class load.
   private static char[] unmask(String s) {
      // Arrays of two or more characters are returned unchanged, and only a one-character array
      // has its single character XORed before decode runs.
      char[] chars = s.toCharArray();
      int length;
      do {
         length = chars.length;
         if(length >= 2) {
            return chars;
         }
      } while(length == 0);

      chars[0] ^= 0x29;
      return chars;
   }

   /**
    * XORs every character in place with one of five keys chosen by position modulo 5, so positions
    * 2 and 7 use the same key. The result is then interned, so equal constants share one String
    * instance.
    */
   private static String decode(char[] chars) {
      int i = 0;
      do {
         int key;
         switch(i % 5) {
         case 0:
            key = 88;
            break;
         case 1:
            key = 81;
            break;
         case 2:
            key = 20;
            break;
         case 3:
            key = 58;
            break;
         default:
            key = 41;
            break;
         }

         chars[i] = (char)(chars[i] ^ key);
         ++i;
      } while(i < chars.length);

      return new String(chars).intern();
   }
}
