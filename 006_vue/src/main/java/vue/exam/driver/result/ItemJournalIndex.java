/*
 * Builds a filtered view of the question journal. rebuild takes the entries from an
 * ItemJournalSource, keeps those whose section records outcomes, collects their distinct display
 * items, and links their sections into a tree of SectionEntry objects by walking up each entry's
 * parent chain. The getters answer position and lookup queries against the state of the last
 * rebuild, so rebuild must run before they return anything. Two static helpers support table
 * export: resolveFieldIndexes turns field names into column positions of an ExchangeFileSection,
 * and writeSection uses those positions to copy every record into a TableWriter.
 */
package vue.exam.driver.result;

import com.dorlera.xfile.ExchangeFileRecord;
import com.dorlera.xfile.ExchangeFileSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vue.exam.driver.control.items.ItemAttribute;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemJournalSource;

/**
 * 问题登记项索引；根据问题登记项，收集所属节有效的登记项、其中的显示问题以及这些登记项所在的节。
 */
public class ItemJournalIndex
{
  /**
   * Valid entries in source order; getEntries returns this list itself rather than a read-only
   * view, so its contents change on the next rebuild.
   */
  private final List<ItemJournalEntry> entries = new ArrayList<ItemJournalEntry>();
  /**
   * Distinct display items, in order of first appearance across the valid entries.
   */
  private final List<ItemAttribute> items = new ArrayList<ItemAttribute>();
  /**
   * Indexed sections in creation order; within one upward walk a child is always added before its
   * parent.
   */
  private final List<ProviderTreeNode> sections = new ArrayList<ProviderTreeNode>();
  private final Map<ProviderTreeNode, SectionEntry> sectionIndex =
    new HashMap<ProviderTreeNode, SectionEntry>();
  /**
   * When nonzero, rebuild keeps every entry regardless of outcome recording and takes a different
   * path through the parent walk; ResponseFileExporter also reads it.
   */
  public static int IS_TEST_AS;
  public static int flowFlag;
  private static final String[] STRINGS;

  static {
    String[] encoded = { "", "" };
    STRINGS = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      STRINGS[n] = decode(encoded[n]);
    }
  }

  /** 按字符位置循环异或，还原加密保存的字符串常量。 */
  private static String decode(String encoded)
  {
    // Uses the same position-modulo-5 XOR scheme as DiagnosticResultExporter, but with this
    // class's own masks.
    char[] chars = encoded.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int mask;
      switch (n % 5) {
        case 0:
          mask = 126;
          break;
        case 1:
          mask = 14;
          break;
        case 2:
          mask = 37;
          break;
        case 3:
          mask = 57;
          break;
        default:
          mask = 35;
          break;
      }
      chars[n] = (char) (chars[n] ^ mask);
    }
    return new String(chars).intern();
  }
  
  /**
   * 获取所有有效的问题登记项，出现顺序等同于其在
   * {@link ItemJournalSource#getEntries()} 中的出现顺序。
   * 
   * @return 所有的有效的问题登记项。
   */
  public List<ItemJournalEntry> getEntries()
  {
    return entries;
  }

  /**
   * 获取指定问题登记项在索引表中的索引。
   * 
   * @param entry 指定的问题登记项。
   * @return 如果指定的问题登记项有效，则返回该项在索引表中的索引，否则返回-1。
   */
  public int indexOfEntry(ItemJournalEntry entry)
  {
    return entries.indexOf(entry);
  }

  /**
   * 获取指定的显示问题在索引表中的索引，出现顺序等同于其在有效问题登记项中的首次出现顺序。
   * 
   * @param item 指定的显示问题对象。
   * @return 指定的显示问题对象在索引表中的索引，不存在时返回-1。
   */
  public int indexOfItem(ItemAttribute item)
  {
    return items.indexOf(item);
  }

  /**
   * 获取有效问题登记项中的所有显示问题，不含重复项。
   * 
   * @return 只读的显示问题集合。
   */
  public List<ItemAttribute> getItems()
  {
    return Collections.unmodifiableList(items);
  }

  /**
   * 获取指定节所对应的节条目。
   * 
   * @param section 指定的节。
   * @return 指定节的对应的节条目。
   */
  public SectionEntry getSectionEntry(ProviderTreeNode section)
  {
    // Returns null for a section that the last rebuild did not index.
    return sectionIndex.get(section);
  }

  /**
   * 获取指定节在索引表中的索引。
   * 
   * @param section 指定的节。
   * @return 如果该节有效则返回其索引，否则返回-1。
   */
  public int indexOfSection(ProviderTreeNode section)
  {
    return sections.indexOf(section);
  }

  /**
   * 获取本问题登记项索引所索引的所有有效节。
   * 
   * @return 索引的所有有效的节。
   */
  public List<ProviderTreeNode> getSections()
  {
    return Collections.unmodifiableList(sections);
  }

  /**
   * 根据指定的问题登记项来源，重新建立该索引对象。
   * 
   * @param itemJournalSource 指定的问题登记项来源。
   */
  public void rebuild(ItemJournalSource itemJournalSource)
  {
    // All four collections are cleared first, so a rebuild never mixes in results from an earlier
    // source.
    sections.clear();
    entries.clear();
    sectionIndex.clear();
    items.clear();
    ItemJournalEntry[] itemJournalEntries =
      itemJournalSource.getItems();
    for (ItemJournalEntry itemJournalEntry : itemJournalEntries) {
      ProviderTreeNode provider =
        itemJournalEntry.getProvider();
      // An entry is dropped when its provider's SectionControl does not record outcomes, unless
      // IS_TEST_AS is nonzero.
      if (!provider.getProvider(SectionControl.class).isRecordOutcome() && IS_TEST_AS == 0) {
        continue;
      }
      entries.add(itemJournalEntry);
      ItemAttribute[] attributes = itemJournalEntry.getItems();
      for (ItemAttribute item : attributes) {
        // The linear contains check keeps the list free of duplicates while preserving first-seen
        // order.
        boolean itemsContains = items.contains(item);
        if (!itemsContains) {
          items.add(item);
        }
      }
      ProviderTreeNode section = provider;
      SectionEntry preSectionEntry = null;
      // With IS_TEST_AS zero, take S under P under top-level R. The walk adds S and then P, and
      // links S under P. R ends the walk because it has no parent and is not the starting section.
      // A later entry in T under P adds T, finds P already indexed and links T under it.
      for (;;) {
        // 沿上级节向上遍历；没有上级的顶层节只在它就是起始节时处理。
        boolean hasParent = false;
        ProviderTreeNode sectionParent = null;
        if (section != null) {
          sectionParent = section.getParent();
          if (IS_TEST_AS == 0) {
            hasParent = sectionParent != null;
            if (!hasParent) {
              sectionParent = section;
            }
          }
        }
        // Ends the walk on a null section or on a top-level section other than the start. When
        // IS_TEST_AS is nonzero, it also ends whenever the parent is not the starting section.
        if (!hasParent && sectionParent != provider) {
          break;
        }
        boolean sectionsContains = sections.contains(section);
        if (sectionsContains) {
          // The starting section is already indexed, so it and its ancestors were linked by an
          // earlier entry and nothing remains to do.
          if (preSectionEntry == null) {
            break;
          }
          SectionEntry availableSectionEntry =
            sectionIndex.get(section);
          // Meeting an indexed ancestor joins the newly built chain to the existing tree and ends
          // the walk, since everything above it is already linked.
          SectionEntry.setParent(preSectionEntry, availableSectionEntry);
          SectionEntry.addChild(availableSectionEntry, preSectionEntry);
          break;
        }
        else {
          sections.add(section);
          SectionEntry sectionEntry =
            new SectionEntry(section, sections.size() - 1);
          sectionIndex.put(section, sectionEntry);
          if (preSectionEntry != null) {
            SectionEntry.setParent(preSectionEntry, sectionEntry);
            SectionEntry.addChild(sectionEntry, preSectionEntry);
          }
          preSectionEntry = sectionEntry;

          section = section.getParent();
        }
      }
      SectionEntry lastCreatedSection =
        sectionIndex.get(provider);
      // The journal entry is attached to the SectionEntry of its own starting section.
      SectionEntry.addEntry(lastCreatedSection, itemJournalEntry);
    }
  }

  /**
   * Column k of each row takes the record field at serialIndex[k], and the record name becomes the
   * row key. Only writer failures are wrapped into an unchecked exception.
   */
  public static void writeSection(ExchangeFileSection section,
    TableWriter tableWriter, int[] serialIndex)
  {
    Iterator<ExchangeFileRecord> i;
    try {
      i = section.getRecords();
      while (i.hasNext()) {
        ExchangeFileRecord record = i.next();
        TableRow row = new TableRow(tableWriter);

        for (int k = 0; k < serialIndex.length; k++) {
          row.setValue(k, record.getField(serialIndex[k]));
        }
        tableWriter.writeRow(record.getName(), row);
      }
    }
    catch (TableWriter.TableWriterException e) {
      throw new RuntimeException(STRINGS[0], e);
    }
  }

  /**
   * Maps each name to its field position in the section, keeping the given order. For names a and
   * b at fields 3 and 0, the result is {3, 0}, ready for writeSection. An unknown name aborts with
   * a message ending in that name.
   */
  public static int[] resolveFieldIndexes(ExchangeFileSection section,
    String[] fieldNameSerial)
  {
    int[] fieldIndexSerial = new int[fieldNameSerial.length];
    for (int i = 0; i < fieldIndexSerial.length; i++) {
      int fieldIndex = section.getFieldIndex(fieldNameSerial[i]);
      if (fieldIndex < 0) {
        throw new RuntimeException(STRINGS[1]
            + fieldNameSerial[i]);
      }
      else {
        fieldIndexSerial[i] = fieldIndex;
      }
    }
    return fieldIndexSerial;
  }
}
