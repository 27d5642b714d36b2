/*
 * Holds an item's identity, content areas and properties, copied when the item is made, plus a
 * list of enemies that grows through addEnemies. Every getter returns a read-only view.
 */
package com.dorlera.exam.geck.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An item with fixed content areas and properties.
 */
public class DefaultItem implements Item {
  private final String identity;
  private final List<ContentArea> contentAreas;
  private final Map<String, String> properties;
  private final List<Item> enemies = new ArrayList<Item>();

  public DefaultItem(String identity, List<ContentArea> contentAreas, Map<String, String> properties) {
    this.identity = identity;
    // Copying means later changes to the caller's list or map do not reach the item.
    this.contentAreas = new ArrayList<ContentArea>(contentAreas);
    this.properties = new HashMap<String, String>(properties);
  }

  @Override
  public String getIdentity() {
    return identity;
  }

  @Override
  public List<ContentArea> getContentAreas() {
    return Collections.unmodifiableList(contentAreas);
  }

  @Override
  public Map<String, String> getProperties() {
    return Collections.unmodifiableMap(properties);
  }

  @Override
  public List<Item> getEnemies() {
    return Collections.unmodifiableList(enemies);
  }

  @Override
  public void addEnemies(List<Item> newEnemies) {
    // Enemies are only ever appended; duplicates are kept and none are removed.
    enemies.addAll(newEnemies);
  }

  @Override
  public String toString() {
    return identity;
  }
}
