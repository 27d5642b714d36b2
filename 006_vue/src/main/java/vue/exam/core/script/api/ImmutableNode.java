package vue.exam.core.script.api;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import vue.exam.core.content.ContentNode;

/**
 * An immutable representation of a ContentNode that may be passed to user scripts.
 *
 * @see ContentNode
 */
public final class ImmutableNode implements Scriptable
{
   private static final String NULL_PROXY_MESSAGE = decode("");

   private final ContentNode proxy;

   /**
    * Consturcts an ImmutableNode based on a ContentNode.
    *
    * @param node the node to create the ImmutableNode from.
    */
   public ImmutableNode(ContentNode node)
   {
      if (null == node) throw new IllegalArgumentException(NULL_PROXY_MESSAGE);
      proxy = node;
   }

   /**
    * Gets the children of this node.
    *
    * @return the children.
    */
   public List getChildren()
   {
      final List<ImmutableNode> li = new LinkedList<ImmutableNode>();
      final Iterator<ContentNode> i = proxy.childIterator();
      while (i.hasNext())
         li.add(new ImmutableNode(i.next()));
      return Collections.unmodifiableList(li);
   }

   /**
    * Gets the name of this node.
    *
    * @return the name.
    */
   public String getName()
   {
      return proxy.getContentName();
   }

   /**
    * Gets the parent of this node.
    *
    * @return the parent of this node.
    */
   public ImmutableNode getParent()
   {
      ContentNode temp = proxy.getParent();
      return null == temp ? null : new ImmutableNode(temp);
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
               key = 69;
               break;
            case 1:
               key = 46;
               break;
            case 2:
               key = 46;
               break;
            case 3:
               key = 54;
               break;
            default:
               key = 96;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      }
      while (i < chars.length);
      return new String(chars).intern();
   }
}
