package com.dorlera.exam.geck.item;

import java.util.List;
import java.util.Map;

/**
 * An item a LOFT selection may pick: its identity, the content areas it counts towards, its
 * properties and the items it must not be delivered with (its enemies).
 */
public interface Item {
  String getIdentity();

  List<ContentArea> getContentAreas();

  Map<String, String> getProperties();

  List<Item> getEnemies();

  void addEnemies(List<Item> enemies);
}
