package com.dorlera.exam.geck.item;

import java.util.Collection;

/**
 * Keeps enemies apart: a candidate is eligible while the pairs of enemies among the selected items,
 * the candidate included, stay within the number permitted.
 */
public class EnemyItemsFilter implements EligibilityFilter {
  @Override
  public boolean isEligible(Item candidate, Collection<Item> selected, int enemyPairsPermitted) {
    int pairs = 0;
    for (Item item : selected) {
      for (Item other : selected) {
        if (item != other && (item.getEnemies().contains(other) || other.getEnemies().contains(item)))
          pairs++;
      }
    }
    pairs /= 2;
    for (Item item : selected) {
      if (candidate.getEnemies().contains(item) || item.getEnemies().contains(candidate))
        pairs++;
    }
    return pairs <= enemyPairsPermitted;
  }
}
