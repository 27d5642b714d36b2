/*
 * A Swing focus traversal policy whose tab order is a list of components, installed on the nearest
 * container that holds every registered component. addComponents appends the prime input's view to
 * the order and records it, plus each content component's view, in a set. install then climbs from
 * their parents to a common ancestor and makes that container a focus traversal policy provider
 * using this policy. Next and previous lookups step through the order list only. They return null
 * at either end and for any component not in the list.
 */
package vue.exam.driver.ui.controllers;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.JComponent;

import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.InputComponent;

public class FocusOrderPolicy extends FocusTraversalPolicy {
  
  /**
   * The traversal order; each addComponents call appends exactly one view, the prime input's.
   */
  private final LinkedList<Component> order = new LinkedList<Component>();
  /**
   * Every registered view, used only to locate the root container. As a HashSet it collapses
   * duplicates and iterates in no set order, which does not change the common ancestor that is
   * found.
   */
  private final Set<Component> components = new HashSet<Component>();
  
  
  public FocusOrderPolicy addComponents(
      final InputComponent prime, final ContentComponent[] components) {
    
    if(prime == null) {
      throw new IllegalArgumentException(strings[0]);
    }
    if(components == null) {
      throw new IllegalArgumentException(strings[1]);
    }
    
    // Only the prime view enters the traversal order. Content views only widen the container
    // search.
    final JComponent primeView = prime.getComponent();
    
    order.add(primeView);
    this.components.add(primeView);

    for(final ContentComponent c : components) {
      this.components.add(c.getComponent());
    }
    
    return this;
  }
  
  
  /**
   * Returns the lowest container holding both arguments, or null if either is null or no shared
   * container exists. It tests equality, direct parenthood and ancestry in each direction, and
   * otherwise retries with container2's parent. For example, for siblings A and B under P, the
   * retry with (A, P) finds that P.isAncestorOf(A) is true and returns P.
   */
  protected static Container findCommonAncestor(final Container container1,
      final Container container2) {

    Container ancestor = null;

    if (container1 != null && container2 != null) {
      if (container1.equals(container2)) {
        ancestor = container1;
      }
      else if (container1.equals(container2.getParent())) {
        ancestor = container1;
      }
      else if (container1.isAncestorOf(container2)) {
        ancestor = container1;
      }
      else if (container2.isAncestorOf(container1)) {
        ancestor = container2;
      }
      else {
        ancestor = findCommonAncestor(container1, container2.getParent());
      }
    }
    return ancestor;
  }
  
  
  private Container findRootContainer() {
    Container root = null;
    
    // Starts at the first component's parent and narrows the result with each later one. A null
    // parent, or no shared ancestor, throws at once.
    for(final Component c : components) {
      if(root == null) {
        root = c.getParent();
      }
      else {
        root = findCommonAncestor(root, c.getParent());
      }
      if(root == null) {
        throw new IllegalStateException(strings[2]);
      }
    }
    
    return root;
  }
  
  
  /**
   * Must run after addComponents so the component set can yield a root container.
   */
  public void install() {
    final Container root = findRootContainer();
    root.setFocusTraversalPolicyProvider(true);
    root.setFocusTraversalPolicy(this);
  } 
    
  
  @Override
  public Component getComponentAfter(
      Container container, Component component) {
    // indexOf gives -1 for an unknown component, so idx becomes 0 and the idx > 0 test returns
    // null rather than the first element.
    final int idx = order.indexOf(component) + 1;

    Component element = null;
    
    if (idx > 0 && idx < order.size()) {
      element = order.get(idx);
    }
    return element;
  }
  
  
  @Override
  public Component getComponentBefore(
      Container container, Component component) {
    // An unknown component gives -2 and the first element gives -1; both fail idx > -1, so null is
    // returned.
    final int idx = order.indexOf(component) - 1;
    
    Component element = null;
    
    if (idx > -1 && idx < order.size()) {
      element = order.get(idx);
    }
    return element;
  }
  
  
  @Override
  public Component getDefaultComponent(Container container) {
    return getFirstComponent(container);
  }
  
  
  @Override
  public Component getFirstComponent(Container container) {
    // LinkedList.getFirst throws NoSuchElementException while the order is empty; the container
    // argument is ignored.
    return order.getFirst();
  }
  
  
  @Override
  public Component getLastComponent(Container container) {
    return order.getLast();
  }
  
  
  private static final String[] strings = {
    decode(""),
    decode(""),
    decode(""),
  };
  
  
  // XOR-decodes an obfuscated string literal.
  private static String decode(final String value) {
    final char[] chars = value.toCharArray();
    for(int i = 0; i < chars.length; i++) {
      int key;
      // The five keys cycle by index mod 5, and each char is XORed with its key.
      switch(i % 5) {
        case 0:
          key = 89;
          break;
        case 1:
          key = 111;
          break;
        case 2:
          key = 15;
          break;
        case 3:
          key = 123;
          break;
        default:
          key = 35;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
