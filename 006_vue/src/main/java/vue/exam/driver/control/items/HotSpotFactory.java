/*
 * Converts content nodes into HotSpotArea objects, one per node, taking each node's name and its
 * HOT_SPOT_POINTS array. toHotSpots walks an array and hands each element to toHotSpot, which
 * checks that the node is a bounded region before building the area. The class has only static
 * methods and a private constructor, so it is used without an instance.
 */
package vue.exam.driver.control.items;

import com.dorlera.util.Validator;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.state.Event;

/**
 * HotSpotFactory helps with conversion from tree nodes to hot spot definitions.
 * Only bounded region is supported at the moment.
 * 
 */
public class HotSpotFactory {

  /**
   * Prevents instantiation.
   */
  private HotSpotFactory(){
  }

  public static List<HotSpotArea> toHotSpots(final ContentNode[] nodes){
    final boolean verbose = HotSpotArea.verbose;
    // A null array is rejected; an empty array gives an empty list.
    Validator.notNull(strings[1], nodes);
    // The list is sized to the input and keeps the node order.
    final List<HotSpotArea> list = new ArrayList<>(nodes.length);
    for(final ContentNode n : nodes){
      if(verbose)break;
      list.add(toHotSpot(n));
    }
    if(Event.flags != 0)HotSpotArea.verbose = !verbose;
    return list;
  }

  public static HotSpotArea toHotSpot(final ContentNode node){
    Validator.notNull(strings[0], node);
    // Only bounded-region nodes are accepted; any other node type fails the check.
    Validator.isEqual(strings[0], NodeType.HOT_SPOT_BOUNDED_REGION, node.getType());
    final String name = node.getName();
    // The cast fails with ClassCastException if the attribute holds anything other than a Point
    // array.
    final Point[] points = (Point[])node.getAttribute(AttributeKey.HOT_SPOT_POINTS);
    return new HotSpotArea(name, points);
  }

  private static final String[] strings;

  static {
    final String[] a = new String[2];
    for(int n = 0; n < a.length; n++){
      final char[] _chars = "".toCharArray();
      int i = 0;
      // each character is xor-ed with a five-value key, at least once
      do{
        final int j;
        switch(i % 5){
          case 0:
            j = 60;
            break;
          case 1:
            j = 105;
            break;
          case 2:
            j = 127;
            break;
          case 3:
            j = 79;
            break;
          default:
            j = 30;
            break;
        }
        _chars[i] = (char)(_chars[i] ^ j);
        i++;
      }while(i < _chars.length);
      a[n] = new String(_chars).intern();
    }
    strings = a;
  }
}
