package com.dorlera.exam.geck;

import com.dorlera.exam.geck.item.EligibilityFilter;
import com.dorlera.exam.geck.item.EnemyItemsFilter;
import com.dorlera.exam.geck.item.Item;
import com.dorlera.exam.geck.message.MessageHandler;
import com.dorlera.exam.geck.message.ParseMessage;
import com.dorlera.exam.geck.message.Priority;
import com.dorlera.exam.geck.message.ValidationMessage;
import com.dorlera.exam.geck.validation.ConstraintValidator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Holds the LOFT constraints of one section, read from their XML text, with the items to select
 * from, and selects: a random choice of the selection number of items that meets every content
 * area bound, keeps enemies apart as the eligibility filter says and takes no more previously seen
 * items than permitted. Items and the selection number are fixed before selecting.
 */
public class Context {
  /** Random orders tried before a selection is given up. */
  private static final int ATTEMPTS = 100;

  private final ConstraintValidator validator = new ConstraintValidator(this);
  private final List<MessageHandler> messageHandlers = new ArrayList<MessageHandler>();
  private final Set<Item> items = new LinkedHashSet<Item>();
  private final Set<Item> previouslySeen = new HashSet<Item>();
  private Random random = new Random();
  private EligibilityFilter eligibilityFilter = new EnemyItemsFilter();
  private int selectionNumber;
  private boolean fixed;

  Context() {
  }

  /**
   * Reads the constraint document; what is wrong with it is reported by the validator.
   *
   * @param constraints the XML text of the constraints (a loft element)
   */
  public void setConstraints(InputStream constraints) {
    validator.read(constraints);
  }

  public ConstraintValidator getValidator() {
    return validator;
  }

  public void addMessageHandler(MessageHandler handler) {
    messageHandlers.add(handler);
  }

  public void removeMessageHandler(MessageHandler handler) {
    messageHandlers.remove(handler);
  }

  public Context setRandom(Random newRandom) {
    random = newRandom;
    return this;
  }

  public Context setEligibilityFilter(EligibilityFilter filter) {
    eligibilityFilter = filter;
    return this;
  }

  public void addItems(Collection<Item> newItems) {
    checkNotFixed();
    items.addAll(newItems);
  }

  public void setSelectionNumber(int number) {
    checkNotFixed();
    selectionNumber = number;
  }

  public void setInitialPreviouslySeenItems(Collection<Item> seen) {
    checkNotFixed();
    previouslySeen.addAll(seen);
  }

  /**
   * Fixes the items and the selection number; selecting needs them fixed.
   */
  public void makeFixed() {
    fixed = true;
  }

  private void checkNotFixed() {
    if (fixed)
      throw new IllegalStateException("The LOFT context is fixed");
  }

  public Set<Item> getItems() {
    return Collections.unmodifiableSet(items);
  }

  public int getSelectionNumber() {
    return selectionNumber;
  }

  /**
   * Selects items in an order drawn from the seed.
   *
   * @return the items selected, or null when no selection meets the constraints
   */
  public List<Item> select(long seed) {
    if (!fixed)
      throw new IllegalStateException("The LOFT context must be fixed before it selects");
    random.setSeed(seed);
    for (int attempt = 0; attempt < ATTEMPTS; attempt++) {
      List<Item> pool = new ArrayList<Item>(items);
      Collections.shuffle(pool, random);
      List<Item> chosen = new ArrayList<Item>();
      for (String area : validator.getConstrainedAreas()) {
        for (Item item : pool) {
          if (chosen.size() < selectionNumber && validator.countIn(area, chosen) < validator.getMinimum(area)
              && validator.isIn(area, item) && canAdd(item, chosen))
            chosen.add(item);
        }
      }
      for (Item item : pool) {
        if (chosen.size() < selectionNumber && canAdd(item, chosen))
          chosen.add(item);
      }
      if (chosen.size() == selectionNumber && validator.meetsBounds(chosen))
        return chosen;
    }
    report(new ValidationMessage(Priority.ERROR, "No selection of " + selectionNumber + " of the "
        + items.size() + " items meets the LOFT constraints"));
    return null;
  }

  private boolean canAdd(Item item, List<Item> chosen) {
    if (chosen.contains(item) || !eligibilityFilter.isEligible(item, chosen, validator.getEnemyPairsPermitted()))
      return false;
    for (String area : validator.getConstrainedAreas()) {
      if (validator.isIn(area, item) && validator.countIn(area, chosen) >= validator.getMaximum(area))
        return false;
    }
    int seenPermitted = validator.getPreviouslySeenPermitted();
    if (seenPermitted >= 0 && previouslySeen.contains(item)) {
      int seen = 0;
      for (Item other : chosen) {
        if (previouslySeen.contains(other))
          seen++;
      }
      return seen < seenPermitted;
    }
    return true;
  }

  /**
   * Hands the message to the message handlers.
   */
  public void report(ParseMessage message) {
    for (MessageHandler handler : new ArrayList<MessageHandler>(messageHandlers))
      handler.handle(message);
  }
}
