package com.dorlera.exam.geck.item;

import java.util.Collection;

/**
 * Decides whether an item may join the items a selection has already picked.
 */
public interface EligibilityFilter {
  /**
   * @param candidate the item to add
   * @param selected the items picked so far
   * @param enemyPairsPermitted how many pairs of enemies the selection may hold
   * @return true if the candidate may be added
   */
  boolean isEligible(Item candidate, Collection<Item> selected, int enemyPairsPermitted);
}
